/*
 * One grid cell's position and span, with optional text and image. It serializes together with its
 * ContentGridItemImg, which inherits Serializable from SaveItemList.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 九宫格中的单元格
 */
public class ContentGridItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row and column are ints and are 0 unless set.
	 */
	private int row;
	private int column;
	/**
	 * Spans are write-only in this class and stay 0 when never set.
	 */
	private int rowSpan;
	private int columnSpan;
	private String content;
	/**
	 * Null unless set.
	 */
	private ContentGridItemImg contentGridItemImg;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ContentGridItemImg getContentGridItemImg() {
		return contentGridItemImg;
	}

	public void setContentGridItemImg(ContentGridItemImg contentGridItemImg) {
		this.contentGridItemImg = contentGridItemImg;
	}

}
