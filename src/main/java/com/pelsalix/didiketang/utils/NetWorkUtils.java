/*
 * Classifies the active connection. It returns -1 when there is none or it is not connected, and 1
 * for Wi-Fi. A non-Wi-Fi network gives 2 when its extra info ends in wap, and 3 otherwise.
 */
package com.pelsalix.didiketang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型判断
 */
public class NetWorkUtils {

	/**
	 * 获取当前的网络状态
	 * @return -1:没有网络 1:WIFI网络 2:wap网络 3:net网络
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return -1;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		String extraInfo = networkInfo.getExtraInfo();
		// The check ignores case, so extra info ending in "WAP" also gives 2. Null extra info
		// gives 3.
		if (extraInfo != null && extraInfo.toLowerCase().endsWith("wap")) {
			return 2;
		}
		return 3;
	}
}
