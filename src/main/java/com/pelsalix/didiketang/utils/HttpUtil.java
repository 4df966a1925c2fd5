/*
 * Wraps ZZHttpHelper's callback-style SOAP call as a method that returns a string, and exposes its
 * network check.
 */
package com.pelsalix.didiketang.utils;

import android.content.Context;

import com.jg.zz.util.ZZHttpHelper;

/**
 * 同步调用服务端接口(须在子线程中调用)
 */
public class HttpUtil {

	/**
	 * 调用服务端方法
	 * @param methodName 方法名
	 * @param paramName 参数名
	 * @param json 参数(json)
	 * @return 返回的结果,失败时为null
	 */
	public static String getSoap(String methodName, String paramName, String json) {
		// One-element array, so the anonymous callback can store a value. The method returns
		// whatever callSucc stored before getSoap returned, and null otherwise.
		final String[] result = new String[1];
		ZZHttpHelper.getHttpHelper().getSoap(methodName, paramName, json,
				new ZZHttpHelper.HttpCallBack() {

					@Override
					public void callSucc(String succResult) {
						result[0] = succResult;
					}

					@Override
					public void callFail(String error) {
						result[0] = null;
					}
				});
		return result[0];
	}

	/** 判断网络是否可用 **/
	public static boolean isNetworkAvailable(Context context) {
		return ZZHttpHelper.isNetworkAvailable(context);
	}
}
