/*
 * Keeps one instance that fetches the contacts changed since a given time from a remote service.
 * creatAdressBookService must run first: it stores the context and current user, and
 * getAdressBookServiceInstance throws until it has. getUpdatedUserInfo builds every request from
 * the user stored at that first creation.
 */
package com.jg.zz.AdressBook.interface_and_impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;

import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("unused")
public class AdressBookServiceImpl implements AdressBookServiceInterface {

	private static AdressBookServiceImpl adressBookService;
	private Context context;
	private UserInfo userInfo;

	/**
	 * 初始化通讯录管理类对象
	 */
	private AdressBookServiceImpl() {
	}

	/**
	 * 获取实例的方法，尚未创建时抛出异常
	 */
	public static AdressBookServiceImpl getAdressBookServiceInstance() {
		// Throws rather than creating an instance here, because no context or user would be
		// available to store.
		if (adressBookService == null) {
			throw new NullPointerException("Has not creatAdressBook! please call creatAdressBookService first");
		}
		return adressBookService;
	}

	/**
	 * 获取实例的方法 为了防止出现空指针都都先创建好，然后再返回
	 * 
	 * @param context
	 *            上下文
	 * @param userInfo
	 *            当前用户
	 */
	public static AdressBookServiceImpl creatAdressBookService(Context context, UserInfo userInfo) {
		// Only the first call stores its arguments; later calls return the existing instance and
		// ignore the new context and user.
		if (adressBookService == null) {
			adressBookService = new AdressBookServiceImpl();
			adressBookService.context = context;
			adressBookService.userInfo = userInfo;
		}
		return adressBookService;
	}

	/**
	 * 添加联系人到 通讯录
	 * 
	 * @param UserInfo
	 */
	@Override
	public boolean addUserInfo(UserInfo UserInfo) {
		return false;
	}

	/**
	 * 更新联系人到 通讯录
	 * 
	 * @param UserInfo
	 */
	@Override
	public boolean updateUserInfo(UserInfo UserInfo) {
		return false;
	}

	/**
	 * 获取更新点的联系人列表
	 * 
	 * @param date
	 *            上次更新的时间
	 */
	@Override
	public List<UserInfo> getUpdatedUserInfo(String date) {
		// LinkedHashMap keeps the four keys in the order they are put before the map is turned
		// into JSON; userInfo must already be set by creatAdressBookService or the next line
		// throws.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userInfo.getUserId());
		map.put("sid", userInfo.getSId());
		map.put("time", date);
		map.put("enterpriseid", userInfo.getEnterpriseid());
		String value = GsonUtils.toJson(map);
		String result = HttpUtil.getSoap("AppGetNewAddressBook", "timeinfo", value);
		List<UserInfo> userInfoList = null;
		// A null response, or one containing the text Error, yields null rather than an empty
		// list, so callers must check for null.
		if (result != null && !result.contains("Error")) {
			userInfoList = (List<UserInfo>) GsonUtils.getListFromGson(result, new TypeToken<List<UserInfo>>() {
			}.getType());
		}
		return userInfoList;
	}

	@Override
	public void sendMsg(UserInfo UserInfo) {

	}

	/**
	 * 将联系人从通讯录中删除
	 * 
	 * @param UserInfo
	 */
	@Override
	public boolean removePeoleAdressBook(UserInfo UserInfo) {
		return false;
	}

	@Override
	public void callPeople(UserInfo UserInfo) {

	}

	@Override
	public void downloadUserImage(String downloadUrl, String targetPath) {

	}

}
