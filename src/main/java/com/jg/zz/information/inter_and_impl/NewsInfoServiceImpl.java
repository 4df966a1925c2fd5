/*
 * Implements the news service over SOAP through a lazily created shared instance. Each call puts
 * its arguments into an ordered map, serializes the map to JSON with GsonUtils, and sends it as
 * one string parameter through HttpUtil.getSoap to a remote method named by the interface
 * constants. Responses are parsed back into NewsInfo or NewsReview objects. A response judged
 * unusable yields null, so callers must check for null.
 */
package com.jg.zz.information.inter_and_impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.information.model.NewsFile;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.utils.HttpUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class NewsInfoServiceImpl implements InformationServiceIntf{
	
	private static NewsInfoServiceImpl service;
	
	private static Context mContext;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static NewsInfoServiceImpl getServiceInstance()
	{
		if(null == service)
		{
		    service = new NewsInfoServiceImpl();
		}		
		return service;
	}
	@Override
	public List<NewsInfo> getAllNewsInfo(String userId, String sid,
			String enterpriseId, String page) {
		
		List<NewsInfo> list = null;
		
		// A LinkedHashMap keeps insertion order, so the JSON keys go out as userid, sid,
		// enterpriseid, page.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		
		map.put("userid", userId);
		map.put("sid", sid);
		map.put("enterpriseid", enterpriseId);
		map.put("page", page);
		String value = GsonUtils.toJson(map);
		
		String result = HttpUtil.getSoap(APPGETNEWS, NEWSINFO_DETAIL_PARAM, value);
		
		// An empty response, or any text containing "Error", leaves the result null instead of
		// throwing.
		if(!TextUtils.isEmpty(result)&&!result.contains("Error")){
			Log.e("---result", "--result-"+result);
			list = GsonUtils.getListFromGson(result, new TypeToken<List<NewsInfo>>() {
			}.getType());
		}
		
		return list;
	}

	@Override
	public NewsInfo getOneNews(String userId, String sid, String enterpriseId) {

		NewsInfo info = null;
		
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		
		map.put("userid", userId);
		map.put("sid", sid);
		// The third argument is sent under the key newid.
		map.put("newid", enterpriseId);
		String value = GsonUtils.toJson(map);
		
		String result  = HttpUtil.getSoap(AppGetOneNewInfo, "newinfo",value);
		
		if(!TextUtils.isEmpty(result)&&!result.contains("Error")){
			
			// The whole response is parsed as a single NewsInfo object.
			info = GsonUtils.getFromGson(result, NewsInfo.class);
		}
		
		return info;
	}

	@Override
	public List<NewsReview> getNewsReviews(String userId, String sid,
			String newsId, String page) {
		
		List<NewsReview> list = null;
		
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		
		linkedHashMap.put("userid", userId);
		linkedHashMap.put("sid", sid);
		linkedHashMap.put("newid", newsId);
		linkedHashMap.put("page", page);
		
		String value = GsonUtils.toJson(linkedHashMap);
		
		String results = HttpUtil.getSoap(AppGetNewReview, "newinfo",value);
		
		// Here only a null response is screened out, together with any response containing
		// "Error".
		if(results!=null&&!results.contains("Error")){
			
			list = (List<NewsReview>) GsonUtils.getListFromGson(results, new TypeToken<List<NewsReview>>() {}.getType());
		}
		
		return list;
	}

	@Override
	public void downloadNewsFiles(NewsFile newsFile) {

	}

	@Override
	public String getDownloadNewsFileLocalPath(String fileId) {
		return null;
	}

	@Override
	public String AppAddNewReiview(NewsReview review, String sid) {

		LinkedHashMap<String , String> linkedHashMap = new LinkedHashMap<String, String>();
		
		linkedHashMap.put("userid", review.getUserId());
		linkedHashMap.put("sid", sid);
		linkedHashMap.put("newid", review.getNewsId());
		linkedHashMap.put("reviewtxt", review.getCommentText());
		
		String value = GsonUtils.toJson(linkedHashMap);
		
		// The raw response text is returned unparsed, for the caller to interpret.
		String flag = HttpUtil.getSoap(AppAddNewReiview, "newinfo",value);
		
		return flag;
	}

}
