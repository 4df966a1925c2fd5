/*
 * Write-only payload for a new share: setters fill the title, text, ids and pictures. There are no
 * getters, so only code reading the fields directly gets them back out.
 */
package com.pelsalix.didiketang.model;

import java.util.List;

/**
 * 发表分享的内容, 整个对象转成JSON提交
 */
public class ShareContent {

	private String sharetitle;
	private String sharecontent;
	private String productid;
	private String customerid;
	private String sid;
	/**
	 * Held by reference, so changes to the list after setPictures still show in the payload.
	 */
	private List<UpLoadPicture> pictures;

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setPictures(List<UpLoadPicture> pictures) {
		this.pictures = pictures;
	}

}
