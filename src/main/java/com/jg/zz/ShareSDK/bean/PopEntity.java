/*
 * Image ID and caption text for one popup entry, fixed at construction and exposed through getters
 * only.
 */
package com.jg.zz.ShareSDK.bean;

/**
 * 弹出窗实体类
 * 
 * */
public class PopEntity {
	private int imgID;
	private String txt;
	public PopEntity(int imgID, String txt) {
		super();
		this.imgID = imgID;
		this.txt = txt;
	}
	/**
	 * @return
	 *         图片ID
	 */
	public int getImgID() {
		return imgID;
	}
	/**
	 * @return
	 *         说明文字
	 */
	public String getTxt() {
		return txt;
	}
	
}
