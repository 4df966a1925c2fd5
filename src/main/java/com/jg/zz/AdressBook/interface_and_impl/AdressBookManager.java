/*
 * Keeps one lazily created instance that holds the current contact list and the registered change
 * listeners. Callers get it with getManager, register listeners, and call updateAdressBook to swap
 * in a new list; each registered listener then receives that list in registration order. The
 * instance methods reach state through the static instance, which is the same object as this.
 */
package com.jg.zz.AdressBook.interface_and_impl;

import com.pelsalix.didiketang.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录管理类
 */
public class AdressBookManager {

	private static AdressBookManager manager;
	private List<AdressBookChangeListener> adressBookChangeListeners;
	private List<UserInfo> adressBooks;

	/**
	 * 通讯录管理类构造方法
	 */
	private AdressBookManager() {
	}

	/**
	 * 获取通讯录管理类实例
	 */
	public static AdressBookManager getManager() {
		// The two lists are created only on the first call, so later calls return the same
		// instance with its listeners and data intact.
		if (manager == null) {
			manager = new AdressBookManager();
			// 初始化各变量
			manager.adressBookChangeListeners = new ArrayList<AdressBookChangeListener>();
			manager.adressBooks = new ArrayList<UserInfo>();
		}
		return manager;
	}

	/**
	 * 添加通讯录监听
	 * 
	 * @param adressBookChangeListener
	 */
	public void addAdressBookChangeListeners(AdressBookChangeListener adressBookChangeListener) {
		manager.adressBookChangeListeners.add(adressBookChangeListener);
	}

	public void removeAdressBookChangeListeners(AdressBookChangeListener adressBookChangeListener) {
		manager.adressBookChangeListeners.remove(adressBookChangeListener);
	}

	/**
	 * 获取当前的通讯录列表
	 */
	public List<UserInfo> getAdressBooks() {
		// Returns the stored list object itself, so changes a caller makes to it are seen by every
		// other holder without any notification.
		return manager.adressBooks;
	}
	
	/**
	 * 更新通讯录列表
	 */
	public void updateAdressBook(List<UserInfo> adressBooks) {
		// The reference is replaced rather than copied, and a null list is stored and handed to
		// listeners as is.
		manager.adressBooks = adressBooks;
		notifyListenersDataChanged();
	}

	public void notifyListenersDataChanged() {
		for (AdressBookChangeListener listener : manager.adressBookChangeListeners) {
			listener.updateAdressBook(manager.adressBooks);
		}
	}

}
