/*
 * Persists the signed-in user's profile in the private "user_info" SharedPreferences file and
 * rebuilds it on demand, with one key per field. Callers normally go through getInstance. They
 * then use the paired setters and getters, or setUserInfo and getUserInfo to move a whole UserInfo
 * in and out. Every setter opens its own editor and commits at once, so each value is written
 * before the call returns. clear wipes every key in the file.
 */
package com.pelsalix.didiketang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelsalix.didiketang.model.UserInfo;

/**
 * 存储用户信息
 *
 */
@SuppressLint("NewApi")
public class GetUserInfo {

	private static GetUserInfo getUserInfo = null;

	/**
	 * Static, so every instance reads and writes through the preferences object stored by the most
	 * recent constructor call, including the instance held by getInstance.
	 */
	private static SharedPreferences settings;

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. Calling this constructor
	 * directly also replaces the shared settings field.
	 */
	public GetUserInfo(Context ctx) {
		settings = ctx.getSharedPreferences("user_info", 0);
	}

	/**
	 * Builds the instance on the first call only. The ctx passed on later calls is ignored, so the
	 * first caller's context is the one kept.
	 */
	public static GetUserInfo getInstance(Context ctx) {
		if (getUserInfo == null) {
			getUserInfo = new GetUserInfo(ctx);
		}
		return getUserInfo;
	}

	/**
	 * Returns false when the key has never been written or after clear.
	 */
	public Boolean isShowExamReport() {
		return settings.getBoolean("ShowExamReport", false);
	}
	public void setShowExamReport(Boolean ShowExamReport) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ShowExamReport", ShowExamReport);
		editor.commit();
	}

    public String getPassword() {
        return settings.getString("Password", null);
    }
	public void setPassword(String Password) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Password", Password);
		editor.commit();
	}

	public String getEpsName() {
		return settings.getString("EpsName", null);
	}

	public void setEpsName(String EpsName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("EpsName", EpsName);
		editor.commit();
	}
	
	public String getUserName() {
		return settings.getString("UserName", null);
	}

	public void setUserName(String UserName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("UserName", UserName);
		editor.commit();
	}
	
	public String getEmail() {
		return settings.getString("Email", null);
	}

	public void setEmail(String Email) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Email", Email);
		editor.commit();
	}
	
	/**
	 * Stored under the key "id". getUId reads the same key, so the two must change together.
	 */
	public void setUId(String id) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("id", id);
		editor.commit();
	}

	public String getUId() {
		return settings.getString("id", null);
	}
	
	public void setTrueName(String trueName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("trueName", trueName);
		editor.commit();
	}

	public String getTrueName() {
		return settings.getString("trueName", null);
	}

	public void setUserState(String UserState) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("UserState", UserState);
		editor.commit();
	}

	public String getUserState() {
		return settings.getString("UserState", null);
	}
	
	/**
	 * Holds UserInfo's userUrl value, and getUserInfo copies it back through setUserUrl.
	 */
	public void setUserImg(String userImg) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("UserImg", userImg);
		editor.commit();
	}

	public String getUserImg() {
		return settings.getString("UserImg", null);
	}

	public void setIntegral(String Integral) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Integral", Integral);
		editor.commit();
	}

	public String getIntegral() {
		return settings.getString("Integral", null);
	}
	
	public void setbalance(String balance) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("balance", balance);
		editor.commit();
	}

	public String getbalance() {
		return settings.getString("balance", null);
	}
	
	public void setFirstEntry(boolean isFirstEntry) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstEntry", isFirstEntry);
		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh store, or one emptied by clear, reports a first entry until
	 * setFirstEntry(false) is called.
	 */
	public boolean getFirstEntry() {
		return settings.getBoolean("firstEntry", true);
	}
	
	public void setSId(String SId) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SId", SId);
		editor.commit();
	}

	public String getSId() {
		return settings.getString("SId", null);
	}
	
	public void setPhone(String Phone) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Phone", Phone);
		editor.commit();
	}

	public String getPhone() {
		return settings.getString("Phone", null);
	}
	//默认头像
	public void setUserDefaultUrl(String userDefaultUrl) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userDefaultUrl", userDefaultUrl);
		editor.commit();
	}

	public String getUserDefaultUrl() {
		return settings.getString("userDefaultUrl", null);
	}
	
	//个人页面的大头像
	public void setUserBigUrl(String UserBigUrl) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("UserBigUrl", UserBigUrl);
		editor.commit();
	}

	public String getUserBigUrl() {
		return settings.getString("UserBigUrl", null);
	}
	
	public void setEnterpriseid(String Enterpriseid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Enterpriseid", Enterpriseid);
		editor.commit();
	}

	public String getEnterpriseid() {
		return settings.getString("Enterpriseid", null);
	}
	
	/**
	 * Copies sixteen fields, each committed by its own setter, so this makes sixteen separate
	 * writes. firstEntry is not part of UserInfo and keeps its stored value.
	 */
	public void setUserInfo(UserInfo userInfo) {
		setTrueName(userInfo.getTrueName());
		setEnterpriseid(userInfo.getEnterpriseid());
		setUserState(userInfo.getUserState());
		setUId(userInfo.getUserId());
		setUserName(userInfo.getUserName());
		setPassword(userInfo.getPassword());
		setIntegral(userInfo.getIntegral());
		setbalance(userInfo.getBalance());
		setEmail(userInfo.getEmail());
		setUserImg(userInfo.getUserUrl());
		setSId(userInfo.getSId());
		setEpsName(userInfo.getEpsName());
		setUserBigUrl(userInfo.getBigUserUrl());
		setUserDefaultUrl(userInfo.getDefaultUserUrl());
		setPhone(userInfo.getPhone());
		setShowExamReport(userInfo.isShowExamReport());
	}
	/**
	 * Builds a new UserInfo on every call. Unset string keys come back null and ShowExamReport
	 * comes back false, so after clear this returns an object holding only those defaults.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setDefaultUserUrl(getUserDefaultUrl());
		userInfo.setPhone(getPhone());
		userInfo.setTrueName(getTrueName());
		userInfo.setBigUserUrl(getUserBigUrl());
		userInfo.setUserState(getUserState());
		userInfo.setUserId(getUId());
		userInfo.setUserName(getUserName());
		userInfo.setPassword(getPassword());
		userInfo.setIntegral(getIntegral());
		userInfo.setBalance(getbalance());
		userInfo.setEmail(getEmail());
		userInfo.setUserUrl(getUserImg());
		userInfo.setSId(getSId());
		userInfo.setEnterpriseid(getEnterpriseid());
		userInfo.setEpsName(getEpsName());
		userInfo.setShowExamReport(isShowExamReport());
		return userInfo;
	}

	/**
	 * Removes every key in the file, including firstEntry, so getFirstEntry returns true again
	 * afterwards.
	 */
	public void clear() {
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
}
