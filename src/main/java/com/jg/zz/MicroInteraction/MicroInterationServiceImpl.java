/*
 * Fetches one page of entries with a SOAP call named GetGameList, sending the parameters as JSON
 * in a single "param" value. The reply is parsed into MicroInterationModel objects. It returns
 * null when the reply is null or contains "Error". getMicroInteraService creates one shared
 * instance on first use, built from the context held in a static field.
 */
package com.jg.zz.MicroInteraction;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.utils.HttpUtilss;

import java.util.LinkedHashMap;
import java.util.List;

public class MicroInterationServiceImpl implements MicroInterationServiceIntf {
	
	private static Context mContext;
	private static MicroInterationServiceImpl service;
	public  MicroInterationServiceImpl(Context context)
	{
		// Writes the static field, so the latest constructed instance sets the context for all
		// instances.
		MicroInterationServiceImpl.mContext=context;
	}
	
	public static MicroInterationServiceImpl getMicroInteraService()
	{
		// Built once on the first call, then the same instance is returned.
		if(service==null)
		{
			service=new MicroInterationServiceImpl(mContext);
		}
		
		return service ;
	}

	@Override
	public List<MicroInterationModel> getMircroInterationList(
			String enterpriseid, String customerid, String pageindex,
			String pagesize, String sid) {
		// Insertion order is kept, so the JSON keys are written in the order they are put.
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();

		map.put("enterpriseid", enterpriseid);
		map.put("customerid", customerid);
		map.put("pageindex", pageindex);
		map.put("sid", sid);
		map.put("pagesize", pagesize);
		String  value = GsonUtils.toJson(map);

		String results = HttpUtilss.getSoap(
				"GetGameList",
				"param",value);
		// A reply containing "Error" anywhere is treated as a failure, as is a null reply.
		if (results!=null&&!results.contains("Error")) {
			List<MicroInterationModel> miModels = (List<MicroInterationModel>) GsonUtils.getListFromGson(
					results, new  TypeToken<List<MicroInterationModel>>() {}.getType());
			return miModels;
		}
		return null;
	}
}
