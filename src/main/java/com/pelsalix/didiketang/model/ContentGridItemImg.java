/*
 * Adds no fields; only its own serialVersionUID differs from SaveItemList.
 */
package com.pelsalix.didiketang.model;

/**
 * 表格单元格里的图片：与页面元素（SaveItemList）的属性相同。
 */
public class ContentGridItemImg extends SaveItemList {

	private static final long serialVersionUID = 1L;
}
