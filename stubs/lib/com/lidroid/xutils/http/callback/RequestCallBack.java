// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Request callbacks, all called on the main thread. */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * In xUtils 2 the callback sets how often onLoading runs (1000 ms by default), whereas here
	 * HttpHandler fixes the interval at 300 ms.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
