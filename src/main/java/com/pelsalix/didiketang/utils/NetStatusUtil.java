/*
 * Classifies the device's active connection as WIFI, GPRS or NONETWORK through
 * ConnectivityManager. The constructor stores one snapshot in status. The three is* checks and
 * getCurrentStatus read that snapshot, which changes only when updateCurrentStatus runs.
 * checkNetStatus queries the live state but stores nothing.
 */
package com.pelsalix.didiketang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/*
 * 实现类：NetStatusUtil 
 */

public class NetStatusUtil implements INetStatusUtil {
	private Context mContext;
	private INetStatusUtil.NetStatus status;

	public NetStatusUtil(Context context) {
		this.mContext = context;
		this.status = checkNetStatus();
	}

	@Override
	public boolean isWIFI() {
		return status == NetStatus.WIFI;
	}

	@Override
	public boolean isGPRS() {
		return status == NetStatus.GPRS;
	}

	@Override
	public boolean isNONETWORK() {
		return status == NetStatus.NONETWORK;
	}

	@Override
	public NetStatus checkNetStatus() {
		NetStatus tmpStatus = NetStatus.NONETWORK;
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network the result stays NONETWORK. Any type other than mobile or Wi-Fi,
		// such as ethernet, also ends as NONETWORK.
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				Log.e("networkInfo.getExtraInfo()",
						"networkInfo.getExtraInfo() is "
								+ networkInfo.getExtraInfo());
				tmpStatus = NetStatus.GPRS;
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				tmpStatus = NetStatus.WIFI;
			}
		}
		return tmpStatus;
	}

	@Override
	public NetStatus getCurrentStatus() {
		return status;
	}

	@Override
	public void updateCurrentStatus() {
		status = checkNetStatus();
	}

}
