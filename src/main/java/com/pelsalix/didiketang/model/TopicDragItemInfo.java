/*
 * One draggable option: an id and its display text, both plain strings.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 拖拽题的选项
 */
public class TopicDragItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
