/*
 * Read-only holder of a base URL, a route filter and a method name, with no setters and no code
 * joining them.
 */
package com.jg.zz.WEBURL;

/**
 * 网页地址的组成: 基地址、路由和方法名
 */
public class WebUrl {

	private String url;
	private String routeFilter;
	private String methodName;

	public String getUrl() {
		return url;
	}

	public String getRouteFilter() {
		return routeFilter;
	}

	public String getMethodName() {
		return methodName;
	}

}
