package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 单元格中的图片
 */
public class ContentGridItemImg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String itemId;
	private double height;
	private double width;
	private double x;
	private double y;
	private int zIndex;
	private double angle;
	private double scaleX;
	private double scaleY;
	private double skewX;
	private double skewY;
	private double translateX;
	private double translateY;
	private String fontFamily;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private String assetType;
	private String assetPath;
	private String thumbnails;
	private String background;
	private String foreground;
	private int opacity;
	private double score;

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public void setSkewX(double skewX) {
		this.skewX = skewX;
	}

	public void setSkewY(double skewY) {
		this.skewY = skewY;
	}

	public void setTranslateX(double translateX) {
		this.translateX = translateX;
	}

	public void setTranslateY(double translateY) {
		this.translateY = translateY;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setScore(double score) {
		this.score = score;
	}

}
