/*
 * Holds only a visibility value, kept as a string and settable only.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 时间轴事件
 */
public class TimeLineItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isVisible;

	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}

}
