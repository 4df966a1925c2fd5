/*
 * Review data with getters only. Nothing here sets any field but Error, so the others stay null or
 * 0 unless code writes the fields directly.
 */
package com.pelsalix.didiketang.model;

/**
 * 书籍评论
 */
public class Comment {

	private String UserName;
	private String ReviewText;
	private String CreateTime;// yyyy/MM/dd hh:mm:ss aa
	private float Rating;// 1-5 星
	private String UserImage;
	private String ProductName;
	/**
	 * The only settable field, so a caller can mark a failure on an existing object.
	 */
	private String Error;

	public String getUserName() {
		return UserName;
	}

	public String getReviewText() {
		return ReviewText;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public float getRating() {
		return Rating;
	}

	public String getUserImage() {
		return UserImage;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

}
