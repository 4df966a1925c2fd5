/*
 * One option of a question. Index, title and correctness are readable, while id, material and
 * selection state are write-only.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 试题选项
 */
public class TopicOptionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String index;
	private String title;
	/**
	 * Kept as a string, so a check must compare text, for example "True".equals(getRight()).
	 */
	private String right;// "True" 为正确答案
	private String material;
	/**
	 * Selection state is also text, not a boolean.
	 */
	private String isSelected;

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

}
