/*
 * Serializable description of one page: its id, the size and background of its animated component,
 * a stage-switch string, an autoNext flag, the list of SaveItemList entries and a visibility flag.
 * Width and height are doubles, autoNext is a boxed Boolean that starts null, and isVisable starts
 * false.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保存界面信息类。
 */
public class SavePageInfo implements Serializable {
	private static final long serialVersionUID = -4209045886115943942L;

	// 页面ID
	private String pageId;

	// 动画组件的长
	private double height;

	// 动画组件的宽
	private double width;

	// 动画组件的背景
	private String background;

	// 动画组件的行为，保存行为和点击图片的链接路径，例如http://www.baidu.com
	private String stageSwitch;

	/**
	 * Boxed rather than primitive, so it has three states (true, false and unset); unboxing a null
	 * into a boolean throws NullPointerException.
	 */
	private Boolean autoNext;

	private List<SaveItemList> saveItemList;

	private boolean isVisable = false;

	
	/**
     * 获取autoNext。
     * @return 返回autoNext。
     */
    public Boolean getAutoNext() {
        return autoNext;
    }

    /**
     * 设置autoNext。
     * @param autoNext autoNext.
     */
    public void setAutoNext(Boolean autoNext) {
        this.autoNext = autoNext;
    }

    public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getStageSwitch() {
		return stageSwitch;
	}

	public void setStageSwitch(String stageSwitch) {
		this.stageSwitch = stageSwitch;
	}

	/**
	 * Returns the stored list itself, so edits made by the caller change this page's items.
	 */
	public List<SaveItemList> getSaveItemList() {
		return saveItemList;
	}

	public void setSaveItemList(List<SaveItemList> saveItemList) {
		this.saveItemList = saveItemList;
	}

	public boolean isVisable() {
		return isVisable;
	}

	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}

}
