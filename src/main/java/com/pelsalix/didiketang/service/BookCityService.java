/*
 * Fetches paged lists of exams, questionnaires and exam reports for a customer and session from a
 * SOAP service. Each method puts its query fields in a LinkedHashMap, serialises them with Gson
 * into one JSON string, and passes it as the "param" argument of HttpUtilss.getSoap under a fixed
 * method name. A JSON array reply becomes a list of Examination. A JSON object reply is read as an
 * error and wrapped in a one-element list. The class holds no fields, so each call is independent.
 */
package com.pelsalix.didiketang.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.utils.HttpUtilss;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BookCityService 
 * @Description: 书城服务
 */

public class BookCityService {

	 /**
	 * 获取未完成的试卷列表
	 * @param customerId
	 * @param sid
	 * @param isfinish 未使用，固定传 false
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<Examination> getExamnation(String customerId,String sid,String isfinish,String pageIndex,String pageSize){
		// Stays null only when the call returns null; every other path returns a list.
		List<Examination> mList = null;
		// A LinkedHashMap keeps insertion order, so the JSON keys go out as customerid, sid,
		// isfinish, pageindex, pagesize.
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("customerid", customerId);
		paramters.put("sid", sid);
		// The literal "false" is sent whatever isfinish holds; this selects unfinished exams,
		// while getLookExamnation sends "true" to the same service method.
		paramters.put("isfinish", "false");
		paramters.put("pageindex", pageIndex);
		paramters.put("pagesize", pageSize);
		Gson gson = new Gson();
		// For example customerId "7", sid "s1", pageIndex "1" and pageSize "10" give
		// {"customerid":"7","sid":"s1","isfinish":"false","pageindex":"1","pagesize":"10"}.
		String param = gson.toJson(paramters);
		Log.e("value", param);
		String result = HttpUtilss.getSoap("GetExamList", "param", param);
		// A null reply reaches the caller as null, not as an empty list, so callers must check for
		// null.
		if(result == null){
			return null;
		}else{
			Log.e("result", result.toString());
			// An empty list is made first so the error branch has a list to add its entry to; a
			// successful parse replaces it.
			mList = new ArrayList<Examination>();
		try {
			// Building a JSONArray first is a shape test: a reply that is not an array throws
			// JSONException and goes to the error branch before Gson is used.
			JSONArray jsonArr = new JSONArray(result);
			// Gson maps each array element to an Examination by field name; an empty array "[]"
			// gives an empty list.
			mList = gson.fromJson(jsonArr.toString(),new TypeToken<List<Examination>>(){}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
			if(result != null){
				try {
					// The reply is read again as an object, and its "Error" string is carried in
					// an otherwise bare Examination, e.g. {"Error":"x"} yields a one-element list
					// whose error is "x".
					JSONObject json = new JSONObject(result);
					Examination examination = new Examination();
					examination.setError(json.getString("Error"));
		    		
					mList.add(examination);
				} catch (Exception e1) {
					// If the reply is neither an array nor an object with "Error", the parse or
					// getString throws, and the method returns the empty list made above.
					e1.printStackTrace();
				}
				
			}
			
		}
		}
		return mList;
	}
	
	/**
	 * 获取已完成的试卷列表
	 * @param customerId
	 * @param sid
	 * @param isfinish 未使用，固定传 true
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<Examination> getLookExamnation(String customerId,String sid,String isfinish,String pageIndex,String pageSize){
		// Same steps as getExamnation, but isfinish is fixed to "true" to list finished exams.
		List<Examination> mList = null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("customerid", customerId);
		paramters.put("sid", sid);
		paramters.put("isfinish", "true");
		paramters.put("pageindex", pageIndex);
		paramters.put("pagesize", pageSize);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		Log.e("value", param);
		String result = HttpUtilss.getSoap("GetExamList", "param", param);
		if(result == null){
			return null;
		}else{
			Log.e("result", result.toString());
			mList = new ArrayList<Examination>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			mList = gson.fromJson(jsonArr.toString(),new TypeToken<List<Examination>>(){}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					Examination examination = new Examination();
					examination.setError(json.getString("Error"));
		    		
					mList.add(examination);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			
		}
		}
		return mList;
	}
	/**
	 * @Title: getQuestionNaire 
	 * @Description: 获取未完成的问卷列表
	 * @param customerId
	 * @param sid
	 * @param isfinish 未使用，固定传 false
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<Examination> getQuestionNaire(String customerId,String sid,String isfinish,String pageIndex,String pageSize){
		// Same steps as getExamnation, but it calls GetNMQList so the Examination entries describe
		// questionnaires, with isfinish fixed to "false".
		List<Examination> mList = null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("customerid", customerId);
		paramters.put("sid", sid);
		paramters.put("isfinish", "false");
		paramters.put("pageindex", pageIndex);
		paramters.put("pagesize", pageSize);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		String result = HttpUtilss.getSoap("GetNMQList", "param", param);
		if(result == null){
			return null;
		}else{
			
			Log.e("---result--", "---"+result.toString());
			mList = new ArrayList<Examination>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			mList = gson.fromJson(jsonArr.toString(),new TypeToken<List<Examination>>(){}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					Examination examination = new Examination();
					examination.setError(json.getString("Error"));
		    		
					mList.add(examination);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			
		}
		}
		return mList;
	}
	
	/**
	 * 获取已完成的问卷列表
	 * @param customerId
	 * @param sid
	 * @param isfinish 未使用，固定传 true
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<Examination> getLookQuestionNaire(String customerId,String sid,String isfinish,String pageIndex,String pageSize){
		// Questionnaire counterpart of getLookExamnation: it calls GetNMQList with isfinish
		// "true".
		List<Examination> mList = null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("customerid", customerId);
		paramters.put("sid", sid);
		paramters.put("isfinish", "true");
		paramters.put("pageindex", pageIndex);
		paramters.put("pagesize", pageSize);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		Log.e("value", param);
		String result = HttpUtilss.getSoap("GetNMQList", "param", param);
		if(result == null){
			return null;
		}else{
			Log.e("result", result.toString());
			mList = new ArrayList<Examination>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			mList = gson.fromJson(jsonArr.toString(),new TypeToken<List<Examination>>(){}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					Examination examination = new Examination();
					examination.setError(json.getString("Error"));
		    		
					mList.add(examination);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			
		}
		}
		return mList;
	}
	
	
	/**
	 * @Title: getAllReportTest 
	 * @Description: 获取测试报告列表
	 * @param customerId
	 * @param sid
	 * @param pageIndex
	 * @param pageSize
	 * @return 
	 */
	public List<Examination> getAllReportTest(String customerId,String sid,String pageIndex,String pageSize){
		// Unlike the list methods above, it sends no isfinish key, only customerid, sid, pageindex
		// and pagesize, to GetExamReportList; the reply is parsed the same way.
		List<Examination> mList = null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("customerid", customerId);
		paramters.put("sid", sid);
		paramters.put("pageindex", pageIndex);
		paramters.put("pagesize", pageSize);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		Log.e("value", param);
		
		String result = HttpUtilss.getSoap("GetExamReportList", "param", param);
		if(result == null){
			return null;
		}else{
			Log.e("result", result.toString());
			mList = new ArrayList<Examination>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			mList = gson.fromJson(jsonArr.toString(),new TypeToken<List<Examination>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					Examination examination = new Examination();
					examination.setError(json.getString("Error"));
		    		
					mList.add(examination);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			
		}
		}
		return mList;
	}
}
