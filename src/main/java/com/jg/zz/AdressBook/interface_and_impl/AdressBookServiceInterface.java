package com.jg.zz.AdressBook.interface_and_impl;

import com.pelsalix.didiketang.model.UserInfo;

import java.util.List;

/**
 * Address book operations that act on a single contact, plus fetching contacts changed since a
 * given time.
 */
public interface AdressBookServiceInterface {

	/**
	 * 添加联系人到 通讯录
	 * @param UserInfo
	 */
	public boolean addUserInfo(UserInfo UserInfo);
	
	/**
	 * 更新联系人到 通讯录
	 * @param UserInfo
	 */
	public boolean updateUserInfo(UserInfo UserInfo);
	
	/**
	 * 获取更新点的联系人列表
	 * @param leastUpdateTime 上次更新的时间
	 */
	public List<UserInfo> getUpdatedUserInfo(String leastUpdateTime);
	
	/**
	 * 给本人发送消息
	 * @param UserInfo
	 */
	public void sendMsg(UserInfo UserInfo);
	
	/**
	 * 将联系人从通讯录中删除
	 * @param UserInfo
	 */
	public boolean removePeoleAdressBook(UserInfo UserInfo);
	
	/**
	 * 打电话
	 * @param UserInfo
	 */
	public void callPeople(UserInfo UserInfo);
	
	/**
	 * 下载图片
	 * @param downloadUrl
	 * @param targetPath
	 */
	public void downloadUserImage(String downloadUrl, String targetPath);
}
