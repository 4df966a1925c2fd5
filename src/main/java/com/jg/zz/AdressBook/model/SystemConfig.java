/*
 * Stored through the xUtils database annotations with userId as the primary key. The last request
 * time is plain text in the format noted on its field, so any comparison of it is left to callers.
 */
package com.jg.zz.AdressBook.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 通讯录同步配置, 每个用户一条
 */
public class SystemConfig {

	@Id
	private String userId;
	private String lastRequestAdressBookTime;// yyyy-MM-dd

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLastRequestAdressBookTime() {
		return lastRequestAdressBookTime;
	}

	public void setLastRequestAdressBookTime(String lastRequestAdressBookTime) {
		this.lastRequestAdressBookTime = lastRequestAdressBookTime;
	}

}
