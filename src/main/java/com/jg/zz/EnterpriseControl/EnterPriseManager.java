/*
 * Loads an enterprise's basic record and its list of tab modules from a SOAP service, keeps them
 * in the local SQLite database through xUtils DbUtils, and holds a copy of each in static fields
 * for the running app. A usual flow is to fetch from the server, save to SQLite, then set the
 * in-memory copies. The runtime getters return the in-memory copy and, if it is null, load it from
 * SQLite using the logged-in user's enterprise id. The static fields are shared by every
 * EnterPriseManager instance, so setting them through one manager is seen by all.
 */
package com.jg.zz.EnterpriseControl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterPriseManager implements EnterPriseManagerIntf {
	public static final String AppGetEnterpriseInfo = "AppGetEnterpriseInfo";
	public static final String EnterPriseModulesInfo = "getEnterPriseModulesFromServer";
	private Context mContext;
	private UserInfo mUserInfo;
	/**
	 * Static, so it outlives any single manager; once non-null it is returned without rereading
	 * SQLite until replaced through the setter.
	 */
	private static EnterpriseModel enterpriseModelInstance = null;
	private static List<EnterpriseModelTab> enterpriseModelTabsInstance=null;
	private DbUtils dbUtils;
	public EnterPriseManager(Context ctx){
		this.mContext = ctx;
    	// The user captured here supplies the ids for every later server request and SQLite lookup
    	// made by this instance.
    	mUserInfo = GetUserInfo.getInstance(ctx).getUserInfo();
    	dbUtils = DbUtils.create(ctx);
	}
	
	/**
	 * 从服务器获取企业基本信息
	 */
	public EnterpriseModel getEnterPriseModelFromServer(){
		EnterpriseModel enterpriseModel = null;
		// LinkedHashMap keeps insertion order, so the JSON parameter lists customerid, sid and
		// enterpriseid in that order.
		LinkedHashMap<String, String> userinfo = new LinkedHashMap<String, String>();
		userinfo.put("customerid", mUserInfo.getUserId());
		userinfo.put("sid", mUserInfo.getSId());
		userinfo.put("enterpriseid", mUserInfo.getEnterpriseid());
		String param = GsonUtils.toJson(userinfo);
		String json = HttpUtil.getSoap(AppGetEnterpriseInfo, "param", param);
		// A null reply, or any reply containing the text "Error", opens the login screen, and the
		// method returns null.
		if (json == null || json.contains("Error")) {
			Intent i = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(i);
		} else {
			enterpriseModel=GsonUtils.getFromGson(json, EnterpriseModel.class);
		}
		return enterpriseModel;
	}
	/***
	 * 从服务器这边取企业的Tab模块信息
	 */
	public List<EnterpriseModelTab> getEnterpriseModelsFromServer(String EnterpriseId){
		List <EnterpriseModelTab> modelTabs=null;
		LinkedHashMap<String, String> userinfo = new LinkedHashMap<String, String>();
		userinfo.put("enterpriseid", EnterpriseId);
		Gson gson2 = new Gson();
		String param = gson2.toJson(userinfo);
		// This service takes its JSON under the parameter name "userinfo", not "param" as in the
		// request above.
		String json = HttpUtil.getSoap(EnterPriseModulesInfo, "userinfo", param);
		if (json==null){
			modelTabs=null;
		}else {
			Log.e("---tab -info-", "-----" +json);
			// The list is created before parsing so that the catch branch can add to it; a
			// successful parse replaces it with Gson's list.
			modelTabs = new ArrayList<EnterpriseModelTab>();
			try {
				// A reply that is not a JSON array throws here. For example, {"Error":"x"} goes to
				// the catch branch and yields one tab whose error is "x".
				JSONArray jsonArray = new JSONArray(json);
				Gson gson =new Gson();
				modelTabs = gson.fromJson(jsonArray.toString(), new TypeToken<List<EnterpriseModelTab>>() {}.getType());
			}catch (JSONException e) {
				e.printStackTrace();
				if(json!=null){
					try {
						JSONObject jsonObject = new JSONObject(json);
		    			EnterpriseModelTab enterpriseModelTab = new EnterpriseModelTab();
		    			// If the object has no "Error" key, getString throws, the inner catch
		    			// swallows it, and the empty list is returned.
		    			enterpriseModelTab.setError(jsonObject.getString("Error"));
		    			modelTabs.add(enterpriseModelTab);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
	    		}
			}
		}
	return modelTabs;
}
	/***
	 * 从本地取企业模块信息。
	 */
	public EnterpriseModel getEnterPriseModelFromSqlite(){
		EnterpriseModel enterpriseModel =null;
		try{
		 // Looks up the row whose @Id enterpriseId equals the user's enterprise id; a missing row
		 // or a DbException both give null.
		 enterpriseModel=dbUtils.findById(EnterpriseModel.class,mUserInfo.getEnterpriseid());
		}catch (DbException e){
		};
		return enterpriseModel;
	}
	/****
	 * 从本地取企业模块类别信息。
	 */
	public  List<EnterpriseModelTab> getEnterPriseModelTabFromSqlite(){
		List<EnterpriseModelTab> enterpriseModelTabList=null;
		try{
			Selector select =Selector.from(EnterpriseModelTab.class);
			// Restricts the query to tabs stored under the current user's enterprise id, so tabs
			// of other enterprises in the same table are skipped.
			select.where("EnterpriseId", "=",mUserInfo.getEnterpriseid());
    	    // On a DbException the log line runs and null is returned.
    	    enterpriseModelTabList=dbUtils.findAll(select);
       }catch (DbException e){
    	   Log.e("---DBExce:",e.getMessage());
       }
		return enterpriseModelTabList;
	}
	/***
	 * 保存本地企业模块信息。
	 */
	public void saveEnterPriseModelToSqlite(EnterpriseModel enterpriseModel){
		try{
	    	// saveOrUpdate replaces an existing row with the same enterpriseId instead of adding a
	    	// second one; failures are silently ignored.
	    	dbUtils.saveOrUpdate(enterpriseModel);
		}catch(DbException e){
			
		}
	}
	/***
	 * 保存本地企业模块类别信息。
	 */
	public void saveEnterPriseModelTabToSqlite(List<EnterpriseModelTab> enterpriseModelTabList){
		try{
	    	dbUtils.saveOrUpdateAll( enterpriseModelTabList);
		}catch(DbException e){
			Log.e("---DBExce:",e.getMessage());	
		}
	}

	/****
	 * 设置内存中的企业模块信息
	 */
	public void setAppRuntimeEnterpriseModel(EnterpriseModel enterpriseModel){
		enterpriseModelInstance = enterpriseModel;
	}
	/***
	 * 设置内存中的企业模块标签信息
	 */
	public void setAppRuntimeEnterpriseModelTab(List<EnterpriseModelTab> enterpriseModelTabss){
		enterpriseModelTabsInstance = enterpriseModelTabss;
	}
	/**
	 *取出内存中的企业模块标签信息，如果没有则取本地的。
	 */
	public  List<EnterpriseModelTab> getAppRuntimeEnterpriseModelTab(){
		// If SQLite also returns null, the field stays null and the next call queries SQLite
		// again.
		if(enterpriseModelTabsInstance == null)
			enterpriseModelTabsInstance =getEnterPriseModelTabFromSqlite();
		return enterpriseModelTabsInstance;
	}
	/**
	 * 取出内存中的企业模块信息，如果没有则取本地的。
	 */
	public EnterpriseModel getAppRuntimeEnterpriseModel(){
		// Same lazy fallback as the tab list: memory first, then SQLite by the user's enterprise
		// id.
		if(enterpriseModelInstance == null)
			enterpriseModelInstance =getEnterPriseModelFromSqlite();
		return enterpriseModelInstance;
	}



}
