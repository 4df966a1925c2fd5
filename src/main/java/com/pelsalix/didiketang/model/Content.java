/*
 * Serializable bag of one component's properties. Positions, colors, grid counts and border width
 * are all kept as strings, while drag items, drag answers, grid cells and attached resources are
 * kept as lists. Parsing the strings into numbers is left to whoever reads them.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组件内容 (文本、题目、连线、拖拽题、九宫格)
 */
public class Content implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable after fields are added. Java
	 * serialization also needs every object in the lists to be Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String point1X;
	private String point1Y;
	private String background;
	private String foreground;
	/**
	 * Score has a setter but no getter here.
	 */
	private String score;
	/**
	 * Row and column counts are text, so readers must parse them, for example "3" to 3, and must
	 * handle null when a count is absent.
	 */
	private String rowCount;
	private String columnCount;
	private String borderWidth;
	private String text;
	/**
	 * These lists are null until set, unlike assResList.
	 */
	private List<TopicDragItemAnswerInfo> topicDragItemAnswerInfos;
	private List<TopicDragItemInfo> topicDragItemInfos;
	private List<ContentGridItem> contentGridItems;
	/**
	 * The only list created up front. It has no setter, so callers add to the list the getter
	 * returns.
	 */
	private List<AssResInfo> assResList = new ArrayList<AssResInfo>();

	public String getPoint1X() {
		return point1X;
	}

	public void setPoint1X(String point1X) {
		this.point1X = point1X;
	}

	public String getPoint1Y() {
		return point1Y;
	}

	public void setPoint1Y(String point1Y) {
		this.point1Y = point1Y;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getForeground() {
		return foreground;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public String getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(String columnCount) {
		this.columnCount = columnCount;
	}

	public String getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(String borderWidth) {
		this.borderWidth = borderWidth;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<TopicDragItemAnswerInfo> getTopicDragItemAnswerInfos() {
		return topicDragItemAnswerInfos;
	}

	public void setTopicDragItemAnswerInfos(List<TopicDragItemAnswerInfo> topicDragItemAnswerInfos) {
		this.topicDragItemAnswerInfos = topicDragItemAnswerInfos;
	}

	public List<TopicDragItemInfo> getTopicDragItemInfos() {
		return topicDragItemInfos;
	}

	public void setTopicDragItemInfos(List<TopicDragItemInfo> topicDragItemInfos) {
		this.topicDragItemInfos = topicDragItemInfos;
	}

	public List<ContentGridItem> getContentGridItems() {
		return contentGridItems;
	}

	public void setContentGridItems(List<ContentGridItem> contentGridItems) {
		this.contentGridItems = contentGridItems;
	}

	public List<AssResInfo> getAssResList() {
		return assResList;
	}

}
