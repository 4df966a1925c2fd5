/*
 * Holds the eight values of one time-line event as strings, including the flag-like ones, each
 * written through its own setter. It implements Serializable, so instances can go through Java
 * serialization as a whole object.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 时间轴事件
 */
public class TimeLineItemInfo implements Serializable {

	/**
	 * A fixed version number lets a serialized instance be read back after a recompile, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String isVisible;
	private String isLock;
	private String timeLength;
	private String name;
	private String isChecked;
	private String index;
	private String id;
	private String assetType;

	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}

	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

}
