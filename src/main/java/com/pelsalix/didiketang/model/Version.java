/*
 * Plain holder for the client version, read only through getters and never set here.
 */
package com.pelsalix.didiketang.model;

/**
 * 客户端版本信息
 */
public class Version {

	private String URL;// 安装包地址
	private String Version;// 如 1.2.3

	public String getURL() {
		return URL;
	}

	public String getVersion() {
		return Version;
	}

}
