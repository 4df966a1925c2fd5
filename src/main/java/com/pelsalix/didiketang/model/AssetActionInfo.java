/*
 * Serializable record of one action on an asset: the asset name, an event, an action and a time,
 * all kept as Strings with no parsing or validation.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

public class AssetActionInfo implements Serializable {

	private static final long serialVersionUID = 1375020617225289170L;
	private String AssetName;// 资料名称
	private String assetEvent;// 行为事件
	private String assetAction;// 行为
	/**
	 * Time is stored as text, so its format and any ordering depend entirely on whoever fills it
	 * in.
	 */
	private String time;// 时间

	public String getAssetEvent() {
		return assetEvent;
	}

	public void setAssetEvent(String assetEvent) {
		this.assetEvent = assetEvent;
	}

	public String getAssetAction() {
		return assetAction;
	}

	public void setAssetAction(String assetAction) {
		this.assetAction = assetAction;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAssetName() {
		return AssetName;
	}

	public void setAssetName(String assetName) {
		AssetName = assetName;
	}

}
