/*
 * Declares HTTP operations built on xUtils RequestParams and RequestCallBack: get with a String
 * callback, post, download to a target path with a File callback, and upload.
 */
package com.jg.zz.util;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public interface HttpService {

	public void get(String url, RequestParams requestParams,
			RequestCallBack<String> requestCallBack);

	public void post(String url, RequestParams requestParams,
			RequestCallBack requestCallBack);

	public void downloadSource(String url, String target,
			RequestParams requestParams,
			RequestCallBack<File> requestCallBack);

	public void uploadSource(String url, RequestParams requestParams,
			RequestCallBack requestCallBack);

}
