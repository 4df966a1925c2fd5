/*
 * Serializable bean for one picture entry from a JSON array: an id code, an image url, a default
 * picture, a picture value, a saved link, joined name text and an error. All of them are Strings
 * with plain accessors, and toString prints every one.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * JSONArray图片 Generic Bean for Pictrue Information
 */
public class Pictrue implements Serializable {
	private static final long serialVersionUID = -6576182897164304839L;
	private String PictureId;// 综合id： 课程01；浏览量02；点赞量03；课程图04，章节图05；评论图片06，目录09
	private String PictureUrl;// 图片url
	private String DefaultPicture;
	private String Picture;
	private String Link;// 保存的链接
	/**
	 * Several names arrive already joined into this one String; no separator is defined here, so
	 * any splitting is left to the reader.
	 */
	private String PictureText;// 保存的是多个名称拼接的字符串
	private String Error;
	public String getError() {
		return Error;
	}
	public void setError(String error) {
		Error = error;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getPictureId() {
		return PictureId;
	}
	public void setPictureId(String pictureId) {
		PictureId = pictureId;
	}
	public String getDefaultPicture() {
		return DefaultPicture;
	}
	public void setDefaultPicture(String defaultPicture) {
		DefaultPicture = defaultPicture;
	}
	public String getPictureUrl() {
		return PictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getPictureText() {
		return PictureText;
	}
	public void setPictureText(String pictureText) {
		PictureText = pictureText;
	}
	@Override
	public String toString() {
		return "Pictrue [PictureId=" + PictureId + ", PictureUrl=" + PictureUrl
				+ ", DefaultPicture=" + DefaultPicture + ", Picture=" + Picture
				+ ", Link=" + Link + ", PictureText=" + PictureText
				+ ", Error=" + Error + "]";
	}

}
