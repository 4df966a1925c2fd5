/*
 * Supplies the current search condition as a String to whoever holds an implementation.
 */
package com.jg.zz.AdressBook.interface_and_impl;

public interface SearchConditionIntf {
	
	public String getSearchCondition();

}
