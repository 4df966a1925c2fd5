/*
 * A picture's file name and content as two strings, settable only, with no getters.
 */
package com.pelsalix.didiketang.model;

/**
 * 分享中上传的图片: 文件名和内容
 */
public class UpLoadPicture {

	private String picturename;
	private String picture;

	public void setPicturename(String picturename) {
		this.picturename = picturename;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
