/*
 * Serializable set of per-course flags recording whether the user has upvoted, downloaded and
 * viewed a course, plus upvote and view counts; DataStore's inner tables hold instances of it. The
 * xUtils @Id sits on the int id, which the constructor leaves at 0 until setId is called.
 */
package com.pelsalix.didiketang.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class CourseIsLike implements Serializable {
	private static final long serialVersionUID = -998556949332177234L;
	@Id
	private int id;
	private  boolean  isUpVote; //是否点赞 true--点赞了   false--没点赞
	private boolean isPullOrDown; //是否下载 true--下载了 false--没下载
	private  boolean isLook;// 是否浏览 true--浏览了 false--没浏览

	private int clickNum; // 点赞数量
	private int isLookNum;// 浏览数量

	/**
	 * Argument order differs from field order: download flag, view flag, upvote flag, then view
	 * count before upvote count. Two swapped ints or booleans still compile, so check the order at
	 * call sites.
	 */
	public CourseIsLike(boolean isPullOrDown,boolean isLook,
			boolean isUpVote,int isLookNum, int clickNum) {
		super();
		this.isUpVote=isUpVote;
		this.isPullOrDown = isPullOrDown;
		this.isLook = isLook;
		this.isLookNum=isLookNum;
		this.clickNum=clickNum;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getIsLookNum() {
		return isLookNum;
	}

	public void setIsLookNum(int isLookNum) {
		this.isLookNum = isLookNum;
	}

	public boolean isLook() {
		return isLook;
	}

	public void setLook(boolean isLook) {
		this.isLook = isLook;
	}

	public boolean isPullOrDown() {
		return isPullOrDown;
	}

	public void setPullOrDown(boolean isPullOrDown) {
		this.isPullOrDown = isPullOrDown;
	}

	public boolean isUpVote() {
		return isUpVote;
	}

	public void setUpVote(boolean isLike) {
		this.isUpVote = isLike;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
