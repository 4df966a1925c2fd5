/*
 * Serializable description of one stage component: size, position, stacking, transform, font,
 * colors, asset paths, and nested Content, action and timeline data. Many properties have setters
 * but no getters here, such as angle, skews, translations, font settings, text count, foreground,
 * opacity and score. ContentGridItemImg extends this class, so any field added here also appears
 * on grid-cell images.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 舞台组件信息 (Content.xml 中的 saveItemList)
 */
public class SaveItemList implements Serializable {

	/**
	 * Fixed version id. The nested Content and TimeLineItemInfo are Serializable too.
	 */
	private static final long serialVersionUID = 1L;

	private String itemName;
	private String itemId;
	/**
	 * Geometry is held as double, so fractional sizes and coordinates are kept as read.
	 */
	private double height;
	private double width;
	private double x;
	private double y;
	/**
	 * Stacking order as a plain int, 0 unless set.
	 */
	private int zIndex;
	private double angle;
	/**
	 * Scale is 0.0 if never set.
	 */
	private double scaleX;
	private double scaleY;
	private double skewX;
	private double skewY;
	/**
	 * longText and showDiv are plain flags, false unless set.
	 */
	private boolean longText;
	private boolean showDiv;
	private boolean descPt;// 资源是否加密
	private double translateX;
	private double translateY;
	/**
	 * fontFamily is a string and fontSize an int; neither has a getter here.
	 */
	private String fontFamily;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private String assetType;// Image / Text / Line / Topic / TopicDrag / TextGrid / TPageGroup / Movie / Sound
	private int textCount;
	/**
	 * The asset path and thumbnails are plain strings, returned unchanged.
	 */
	private String assetPath;
	private String thumbnails;
	private String background;
	private String foreground;
	/**
	 * Opacity is an int here, and score is a double, unlike the string score in Content.
	 */
	private int opacity;
	private double score;
	/**
	 * The component's detailed content; null unless setContent is called.
	 */
	private Content content;
	/**
	 * Action info is both readable and writable, and is null unless set.
	 */
	private AssetActionInfo assetActionInfo;
	/**
	 * Timeline data is write-only here, with no getter.
	 */
	private TimeLineItemInfo timeLineItemInfo;

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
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

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getzIndex() {
		return zIndex;
	}

	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getScaleX() {
		return scaleX;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public double getScaleY() {
		return scaleY;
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

	public boolean isLongText() {
		return longText;
	}

	public void setLongText(boolean longText) {
		this.longText = longText;
	}

	public boolean isShowDiv() {
		return showDiv;
	}

	public void setShowDiv(boolean showDiv) {
		this.showDiv = showDiv;
	}

	public boolean isDescPt() {
		return descPt;
	}

	public void setDescPt(boolean descPt) {
		this.descPt = descPt;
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

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public void setTextCount(int textCount) {
		this.textCount = textCount;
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

	public String getBackground() {
		return background;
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

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public AssetActionInfo getAssetActionInfo() {
		return assetActionInfo;
	}

	public void setAssetActionInfo(AssetActionInfo assetActionInfo) {
		this.assetActionInfo = assetActionInfo;
	}

	public void setTimeLineItemInfo(TimeLineItemInfo timeLineItemInfo) {
		this.timeLineItemInfo = timeLineItemInfo;
	}

}
