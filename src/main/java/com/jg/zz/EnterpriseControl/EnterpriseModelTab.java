/*
 * Serializable record of one enterprise module, stored with Code as its key through the xUtils Id
 * annotation. Code, Name, Show and SerialNo are only read here, and Show and SerialNo use the
 * meanings noted on their fields.
 */
package com.jg.zz.EnterpriseControl;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 企业模块 (M001-M010) 的名称、显示和顺序, 以 Code 为主键存入数据库
 */
public class EnterpriseModelTab implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String Code;
	private String Name;
	private int Show;// 0 显示, 1 隐藏
	private String SerialNo;// 1-6 首页模块位置, 7 资讯标题
	private String EnterpriseId;
	private String Error;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}

	public int getShow() {
		return Show;
	}

	public String getSerialNo() {
		return SerialNo;
	}

	public void setError(String error) {
		Error = error;
	}

}
