/*
 * Serializable news item. Id, title, date and review count have both getters and setters,
 * PictureUrl and Error have only getters, and FileSizeCount has only a setter.
 */
package com.jg.zz.information.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class NewsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int Id;
	private String Title;
	private String CreateTime;// yyyy-MM-dd
	private int ReviewCount;
	private String PictureUrl;
	private int FileSizeCount;
	private String Error;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getReviewCount() {
		return ReviewCount;
	}

	public void setReviewCount(int reviewCount) {
		ReviewCount = reviewCount;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setFileSizeCount(int fileSizeCount) {
		FileSizeCount = fileSizeCount;
	}

	public String getError() {
		return Error;
	}

}
