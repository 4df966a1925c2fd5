/*
 * A name and an int length, so a length cannot exceed Integer.MAX_VALUE bytes.
 */
package com.pelsalix.didiketang.model;

/**
 * 课件包索引中的一个文件: 名称和字节长度
 */
public class IndexFile {

	private String name;
	private int length;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

}
