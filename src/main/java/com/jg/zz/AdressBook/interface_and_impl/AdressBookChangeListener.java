/*
 * Callback through which AdressBookManager pushes the current contact list to each registered
 * observer.
 */
package com.jg.zz.AdressBook.interface_and_impl;

import com.pelsalix.didiketang.model.UserInfo;

import java.util.List;

public interface AdressBookChangeListener {
	public void updateAdressBook(List<UserInfo> adressBooks);
}
