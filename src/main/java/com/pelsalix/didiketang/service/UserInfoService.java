/*
 * Wraps account SOAP calls: password and QQ login, registration, password change, feedback,
 * password recovery, free-trial sign-up, client version lookup, bound email lookup and avatar
 * upload. Each method puts its fields in a LinkedHashMap so the JSON key order is fixed. It
 * serialises the map with Gson and hands the string to HttpUtil.getSoap with a service method name
 * and a parameter name. The reply is read as a JSON array, as a JSON object with "result", "Error"
 * or "url", or as a Gson-mapped model, depending on the method. No state is shared between calls,
 * and a null reply gives null from every method except Rigister.
 */
package com.pelsalix.didiketang.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.model.Version;
import com.pelsalix.didiketang.utils.HttpUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService {
	/**
	 * @Title: login 
	 * @Description: 登录
	 * @param userName
	 * @param pwd
	 * @return UserInfo
	 */
	public UserInfo login(String userName, String pwd){
		// Stays null when the reply is neither a non-empty array nor an object with a non-empty
		// "Error".
		UserInfo userInfo = null;
		LinkedHashMap<String, String> userInfos = new LinkedHashMap<String, String>();
		userInfos.put("password", pwd);
		userInfos.put("username", userName);
		// The enterprise id is a fixed value sent with every login, not taken from the caller.
		userInfos.put("enterpriseid", "100037");
		Gson gson = new Gson();
		String value = gson.toJson(userInfos);
		Log.e("map", "username=" + userName);
		String result = HttpUtil.getSoap("AppLogin", "userInfo", value);
		if (result == null) {
			return null;
		} else {
			Log.e("result", result.toString());

			try {
				// A JSON array reply means success, and only its first element is used:
				// [{...},{...}] yields the first UserInfo, and an empty [] leaves userInfo null.
				JSONArray jsonArr = new JSONArray(result);
				List<UserInfo> userInfoList = gson.fromJson(jsonArr.toString(),
						new TypeToken<List<UserInfo>>() {
						}.getType());
				if(userInfoList != null && userInfoList.size() > 0){
					userInfo = userInfoList.get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					// optString returns an empty string for a missing key, so the emptiness test
					// separates an error object from any other object; the reply is parsed anew
					// for each of the three reads.
					if(new JSONObject(result).optString("Error") != null && !"".equals(new JSONObject(result).optString("Error"))){
						userInfo = new UserInfo();
						// The caller gets a UserInfo that carries only the error text, so it must
						// check the error before using other fields.
						userInfo.setError(new JSONObject(result).optString("Error"));
					}					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}

		return userInfo;
	}
	
//	qq登录
	public UserInfo qqLogin(String openid, String accesstokey, String nickname, String userimageurl){
		UserInfo userInfo = null;
		LinkedHashMap<String, String> userInfos = new LinkedHashMap<String, String>();
		userInfos.put("openid", openid);
		userInfos.put("accesstokey", accesstokey);
		userInfos.put("nickname", nickname);
		userInfos.put("userimageurl", userimageurl);
		Gson gson = new Gson();
		String value = gson.toJson(userInfos);
		String result = HttpUtil.getSoap("AppGetUserInfoByQQ", "qqinfo", value);
		if (result == null) {
			return null;
		} else {
			Log.i("result", result.toString());

			// Unlike login, the reply is mapped straight to a single UserInfo object with Gson,
			// with no array or "Error" handling around it.
			userInfo = gson.fromJson(result.toString(), new TypeToken<UserInfo>(){}.getType());

		}
		return userInfo;
	
		
	}
	
	//注册
	public String Rigister(String pwd, String userName, String email){
		String uid = "";
		LinkedHashMap<String, String> userInfos = new LinkedHashMap<String, String>();
		userInfos.put("password", pwd);
		userInfos.put("username", userName);
		userInfos.put("email", email);
		Gson gson = new Gson();
		String value = gson.toJson(userInfos);
		String result = HttpUtil.getSoap("AppRegister", "registerInfo", value);
		// Only the four code strings "0" to "3" are passed back. Any other reply leaves uid as the
		// empty string, and so does null, because the literals are the receivers of equals.
		if ("0".equals(result) || "1".equals(result) || "2".equals(result) || "3".equals(result)) {
			uid=result;

		}
		Log.e("uid", uid.toString());

		return uid;
	}
	
	
	//修改密码 
	public String update(String truename, String userid,  String sid, String pwd ,String newpwd){
		String result=null;
		LinkedHashMap<String, String> userInfos = new LinkedHashMap<String, String>();
		userInfos.put("username", truename);
		userInfos.put("userid", userid);
		userInfos.put("sid", sid);
		userInfos.put("ordpassword", pwd);
		userInfos.put("newpassword", newpwd);
		Gson gson = new Gson();
		String value = gson.toJson(userInfos);
		Log.e("result", "username=" + truename + ", userid=" + userid);
		// The raw reply is the fallback return value: if it is not a JSON object or has no
		// "result" key, the caller gets the body unchanged.
		result = HttpUtil.getSoap("AppChangePassword", "userinfo", value);
		if (result == null) {
			return null;
		} else {
			Log.e("result", result);
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("result"))
					result = json.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	//发送反馈
	public String sendFeedBack(String sid, String content, String UID, String contactway){
		      String result=null;
				LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
				paramters.put("sid", sid);
				paramters.put("content", content);
				paramters.put("userid", UID);
				paramters.put("contactway", contactway);
				Gson gson = new Gson();
				String param = gson.toJson(paramters);
				Log.e("value", param);
				result = HttpUtil.getSoap("AppAddSuggest", "suggestinfo", param);
				if (result == null) {
					return null;
				} else {
					Log.e("result", result);
					try {
						JSONObject json = new JSONObject(result);
						if(json.has("result"))//成功
							result = json.getString("result");
						// This is checked after "result", so an object holding both keys returns
						// the "Error" text.
						if(json.has("Error"))//有错误
							result = json.getString("Error");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

		      return result;
	}
	
	//忘记密码
	public String forgetPwd(String truename, String phone){
        String result=null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("username", "");
		paramters.put("truename", truename);
		paramters.put("userphone", phone);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		// Reply handling matches sendFeedBack: "result", then "Error" overriding it, and otherwise
		// the raw body.
		result = HttpUtil.getSoap("AppForgetPassword", "emailinfo", param);
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("result"))//成功
					result = json.getString("result");
				if(json.has("Error"))//有错误
					result = json.getString("Error");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("result", result.toString());

		}
      return result;
	}
	
	//免费体验
	public String freeExperience(String truename, String phone){
        String result=null;
        LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("truename", truename);
		paramters.put("phone", phone);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		// Uses the same AppRegister method and registerInfo parameter as Rigister, but sends only
		// truename and phone and returns the parsed text instead of checking for a code.
		result = HttpUtil.getSoap("AppRegister", "registerInfo", param);
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("result"))//注册成功
					result = json.getString("result");
				if(json.has("Error"))//有错误
					result = json.getString("Error");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("result", result.toString());

		}
		return result;
	}
	/**
	 * 
	 * @Title: updateVersion 
	 * @Description: 获取客户端版本信息
	 * 
	 * @return Version
	 */
	public Version updateVersion(){
		Version vm = null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		// The client id is fixed, so every call asks for the same client's version record.
		paramters.put("clientid", "2");
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		String result = HttpUtil.getSoap("AppGetClientInfo", "clientinfo", param);
		// The literal reply "anyType{}" is treated like null, as no version data; any other reply
		// is mapped to a Version by Gson.
		if (result == null || "anyType{}".equals(result)) {
			return null;
		} else {
			Log.i("result", result.toString());
			vm = gson.fromJson(result, new TypeToken<Version>(){}.getType());

		}
		return vm;
	}
	/**
	 * @Title: getEmailByUser 
	 * @Description: 获取注册用户绑定的邮箱
	 * @return Map<String,String>
	 * @param userName
	 */
	public Map<String,String>  getEmailByUser(String userName){
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("user", userName);
		Gson gson = new Gson();
		String param = gson.toJson(paramters);
		String result = HttpUtil.getSoap("AppGetEmailByUser", "userinfo", param);
		if (result == null ) {
			return null;
		} else {
			Map<String,String> map = new HashMap<String, String>();
			// For "anyType{}" the caller gets a one-entry map whose "result" key holds a no-data
			// message instead of null.
			if(result.equals("anyType{}")){
				map.put("result", "没有相关数据");
			}else{
			   // Gson builds the map from the reply's keys and values, replacing the empty HashMap
			   // made above.
			   map = gson.fromJson(result, new TypeToken<Map>(){}.getType());
			}
			Log.i("result", result.toString());
			return map;
		}
	}
	/**
	 * @Title: upLoadPictrue 
	 * @Description: 上传头像
	 * 
	 * @param userId
	 * @param sId
	 * @param params
	 * @param fileName 
	 * @return 头像地址
	 */
	public  String upLoadPictrue(String userId, String sId, String params, String fileName){
		String result = null;
		LinkedHashMap<String, String> paramters = new LinkedHashMap<String, String>();
		paramters.put("userid", userId);
		paramters.put("sid", sId);
		// The image data travels as a string inside the JSON parameters, next to its file name, in
		// the same single SOAP argument.
		paramters.put("image", params);
	    paramters.put("filename", fileName);
	    Gson gson = new Gson();
	    String param = gson.toJson(paramters);
	    Log.i("result", param.toString());
	    result = HttpUtil.getSoap("AppUploadHeadPortrait", "userimage", param);
	    if (result == null) {
			return null;
		} else {
			JSONObject json;
			Log.i("result", result.toString());
			try {
				json = new JSONObject(result);
				// When the reply object has "url", that address is returned; otherwise, or if the
				// reply is not JSON, the raw body is returned.
				if(json.has("url"))
					result = json.getString("url");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return result;
	}
}
