package com.jg.zz.AdressBook.interface_and_impl;

/**
 * Lets a fragment ask its host to swap between the address book and search views.
 */
public interface SwitchFragmentControllerIntf {
	
	public enum FragmentName{AdBookFragment, SearchAdBookFragment};
	
	/**
	 * 实现界面切换
	 * @param from 源fragment
	 * @param to 目标fragment
	 */
	public void switchFragment(FragmentName from, FragmentName to);
}
