/*
 * One stored search: the xUtils @Id annotation marks id as the key, and type has a setter but no
 * getter.
 */
package com.pelsalix.didiketang.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 搜索历史记录, type 区分课程搜索和分享搜索
 */
public class History {

	@Id
	private int id;
	private String text;
	private String type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

}
