/*
 * Callback that receives an updated list; the raw List type leaves the element type unchecked.
 */
package com.jg.zz.AdressBook.interface_and_impl;

import java.util.List;

public interface UpdateMsgListener {
	public void updateList(List list);
}
