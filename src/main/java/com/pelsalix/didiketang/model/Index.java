/*
 * Pairs a file list with a key. The key is write-only here, and the list is held by reference.
 */
package com.pelsalix.didiketang.model;

import java.util.List;

/**
 * 课件包索引: 文件列表和Key
 */
public class Index {

	private List<IndexFile> files;
	private String key;

	public List<IndexFile> getFiles() {
		return files;
	}

	public void setFiles(List<IndexFile> files) {
		this.files = files;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
