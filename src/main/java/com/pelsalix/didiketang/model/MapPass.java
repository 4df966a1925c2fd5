/*
 * Wraps one map from node id to page order. It is null until setMap is called.
 */
package com.pelsalix.didiketang.model;

import java.util.Map;

/**
 * 树节点Id与页面顺序的对应关系
 */
public class MapPass {

	private Map<String, Integer> map;

	public Map<String, Integer> getMap() {
		return map;
	}

	public void setMap(Map<String, Integer> map) {
		this.map = map;
	}

}
