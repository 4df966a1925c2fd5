/*
 * Plain bean for one comment on a news item and, unlike NewsInfo, not Serializable. NewsId and
 * UserId are strings here while NewsInfo.Id is an int, so matching a comment to its news item
 * needs a conversion.
 */
package com.jg.zz.information.model;

/**
 * 资讯评论
 */
public class NewsReview {

	private String NewsId;
	private String UserId;
	private String TrueName;
	private String UserImgUrl;
	private String CommentText;
	private String CreateTime;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getUserImgUrl() {
		return UserImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		UserImgUrl = userImgUrl;
	}

	public String getCommentText() {
		return CommentText;
	}

	public void setCommentText(String commentText) {
		CommentText = commentText;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
