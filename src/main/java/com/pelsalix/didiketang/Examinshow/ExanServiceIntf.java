/*
 * Runs the two exam queries against a SOAP service. Each method packs the user id, sid and result
 * id into a JSON object and sends it as the "param" argument through HttpUtilss.getSoap. The reply
 * is parsed into an Examination with GsonUtils. getExamList calls the CheckExamSubmit operation
 * and getNsq calls CheckNMQSubmit. Both return null when the reply is null or contains "Error".
 */
package com.pelsalix.didiketang.Examinshow;

import android.content.Context;

import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.utils.HttpUtilss;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Package com.pelsalix.didiketang.Examinshow
 * @Description:考试相关
 */
public class ExanServiceIntf implements ExamIntf {
	private static ExanServiceIntf service;
	/**
	 * Static, so each constructor call overwrites it, and getExanService builds its instance with
	 * whatever context was stored last.
	 */
	private static Context mContext;

	public ExanServiceIntf(Context context) {
		super();
		mContext = context;
	}

	public static ExanServiceIntf getExanService() {
		if (service == null) {
			service = new ExanServiceIntf(mContext);
		}
		return service;
	}

	@Override
	public Examination getExamList(String userid, String sid, String resultid) {

		// LinkedHashMap keeps insertion order, so the JSON keys come out as customerid, sid,
		// resultid.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("customerid", userid);
		map.put("sid", sid);
		map.put("resultid", resultid);
		String json = GsonUtils.toJson(map);

		String resultjson = HttpUtilss.getSoap("CheckExamSubmit", "param", json);

		// Any reply containing "Error" anywhere is rejected, including a valid body that merely
		// contains that word.
		if (resultjson == null || resultjson.contains("Error")) {// 发生异常啦，或者返回内容是<Error
			return null;
		}
		Examination exam = GsonUtils.getFromGson(resultjson,
				Examination.class);

		return exam;
	}

	@Override
	public Examination getNsq(String userid, String sid, String resultid) {

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("customerid", userid);
		map.put("sid", sid);
		map.put("resultid", resultid);
		String json = GsonUtils.toJson(map);

		String resultjson = HttpUtilss
				.getSoap("CheckNMQSubmit", "param", json);

		if (resultjson == null || resultjson.contains("Error")) {// 发生异常啦，或者返回内容是<Error
			return null;
		}
		Examination exam = GsonUtils.getFromGson(resultjson,
				Examination.class);

		return exam;
	}

}
