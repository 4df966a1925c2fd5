package com.pelsalix.didiketang.service;

/**
 * Holds no state and defines only a method that does nothing.
 */
public class BaseService {

	/**
	 * @Title: getLinkedHashMap
	 * @Description: 空方法，不做任何操作
	 */
	public void getLinkedHashMap(){
	
	}
}
