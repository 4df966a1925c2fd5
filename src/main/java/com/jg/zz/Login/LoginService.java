/*
 * Lazily created singleton that packs the user name, password and enterprise id into one JSON
 * object. It sends that object as the "userInfo" parameter of the "AppLogin" SOAP call through
 * ZZHttpHelper, and the reply goes to the given callback.
 */
package com.jg.zz.Login;

import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.ZZHttpHelper;

import java.util.LinkedHashMap;

/**
 * 登录(同步请求,须在子线程中调用)
 */
public class LoginService {

	private static LoginService loginService;

	/**
	 * synchronized so two threads making the first call still end up with one shared instance.
	 */
	public static synchronized LoginService getLoginService() {
		if (loginService == null) {
			loginService = new LoginService();
		}
		return loginService;
	}

	private LoginService() {
	}

	public void login(String userName, String pwd, ZZHttpHelper.HttpCallBack callBack) {
		// LinkedHashMap keeps insertion order, so Gson writes the fields as password, username,
		// enterpriseid.
		LinkedHashMap<String, String> userInfos = new LinkedHashMap<String, String>();
		userInfos.put("password", pwd);
		userInfos.put("username", userName);
		userInfos.put("enterpriseid", "100037");
		ZZHttpHelper.getHttpHelper().getSoap("AppLogin", "userInfo",
				GsonUtils.toJson(userInfos), callBack);
	}
}
