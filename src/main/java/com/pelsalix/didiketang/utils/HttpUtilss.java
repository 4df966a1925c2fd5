/*
 * Runs work on a shared pool of three threads and forwards SOAP calls to HttpUtil. Callers can
 * make the blocking call inside a Runnable passed to execute.
 */
package com.pelsalix.didiketang.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程池中调用服务端接口
 */
public class HttpUtilss {

	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	/** 在后台线程中执行 **/
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/** 同步调用服务端方法,失败时返回null **/
	public static String getSoap(String methodName, String paramName, String json) {
		return HttpUtil.getSoap(methodName, paramName, json);
	}
}
