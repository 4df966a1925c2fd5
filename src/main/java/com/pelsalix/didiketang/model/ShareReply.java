/*
 * Holds one reply on a shared item as a serializable bean, with plain string fields read and
 * written through getters and setters and no checks of its own. Besides the fields, it exposes a
 * key string, a pair of style resource ids and two result codes as shared constants for code that
 * loads and shows replies.
 */
package com.pelsalix.didiketang.model;

import com.pelsalix.didiketang.R;

import java.io.Serializable;

public class ShareReply implements Serializable {
	public static final String ShareReply="ShareReply";
	/**
	 * Two style resources in fixed index order: the first is for the reply author's name and the
	 * second is for the reply text.
	 */
	public static final int[] styles={R.style.replyPersonNameStyle, R.style.replyContentStyle};	
	public static final int GetRelaysSucc=0;//获取评论成功
	public static final int GetRelaysFail=1;//获取评论失败
	private static final long serialVersionUID = 5807531166995956777L;
	private String Id;//回复ID
	private String ShareByUserName;//评论人名
	private String ShareContent;//评论内容
	private String CreateTime;//建立时间
	private String UserImageUrl;//用户头像
	private String BestAnswer;//最佳答案
	/**
	 * Kept as the string it was set to, not as a boolean, and this class never interprets its
	 * value.
	 */
	private String IsMyReview;//是否为我的评论
	private String Error;//错误信息
	public String getError() {
		return Error;
	}
	public void setError(String error) {
		Error = error;
	}
	public String getIsMyReview() {
		return IsMyReview;
	}
	public void setIsMyReview(String isMyReview) {
		IsMyReview = isMyReview;
	}
	public String getBestAnswer() {
		return BestAnswer;
	}
	public void setBestAnswer(String bestAnswer) {
		BestAnswer = bestAnswer;
	}
	public String getUserImageUrl() {
		return UserImageUrl;
	}
	public void setUserImageUrl(String userImageUrl) {
		UserImageUrl = userImageUrl;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}		
	public String getShareByUserName() {
		return ShareByUserName;
	}
	public void setShareByUserName(String shareByUserName) {
		ShareByUserName = shareByUserName;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order and prints null for any field that is unset.
		return "ShareReply [Id=" + Id + ", ShareByUserName=" + ShareByUserName
				+ ", ShareContent=" + ShareContent + ", CreateTime="
				+ CreateTime + ", UserImageUrl=" + UserImageUrl
				+ ", BestAnswer=" + BestAnswer + ", IsMyReview=" + IsMyReview
				+ ", Error=" + Error + "]";
	}
}
