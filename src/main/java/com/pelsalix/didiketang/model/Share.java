/*
 * Serializable bean for one shared experience post tied to a product. It holds the post id,
 * product id and name, title, content, author name and avatar url, the attached Pictrue list,
 * reply count, creation time, solve state, comment text and an error. Apart from the reply count,
 * every value is a String.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 心得实体类 Generic Bean for Share Information
 */
public class Share implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Public constant with the same name as the class, referred to from outside as Share.Share.
	 */
	public static final String Share = "Share";
	private String Id;
	private String ProductId;// 产品编号
	private String ShareTitle;
	private String ShareContent;// 内容
	private String ProductName;
	private String ShareByUserName;// 发布人名称
	private String ShareByUserNameUrl;// 人名称头像图片url
	private List<Pictrue> SharePictures;// 图片列表
	/**
	 * An int, so it reads 0 when never set, while the String fields stay null.
	 */
	private int SubShareReviewCount;// 回复次数
	private String CreateTime;// 创建时间
	/**
	 * Kept as a String, so the negative codes are matched as text such as "-1" rather than as
	 * numbers.
	 */
	private String SolveState;// 解决状态-1"您还未上传心得",（-2表示主页屏蔽心得评论信息）
								// 1：已解决、2：未解决、3共享
	private String CommentText;// 备注信息

	private String Error;

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getSolveState() {
		return SolveState;
	}

	public void setSolveState(String solveState) {
		SolveState = solveState;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getShareTitle() {
		return ShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		ShareTitle = shareTitle;
	}

	public String getShareContent() {
		return ShareContent;
	}

	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}

	public String getShareByUserName() {
		return ShareByUserName;
	}

	public void setShareByUserName(String shareByUserName) {
		ShareByUserName = shareByUserName;
	}

	public String getShareByUserNameUrl() {
		return ShareByUserNameUrl;
	}

	public void setShareByUserNameUrl(String shareByUserNameUrl) {
		ShareByUserNameUrl = shareByUserNameUrl;
	}

	public List<Pictrue> getSharePictures() {
		return SharePictures;
	}

	/**
	 * Stores the given list directly, so later changes by the caller show up through
	 * getSharePictures.
	 */
	public void setSharePictures(List<Pictrue> sharePictures) {
		SharePictures = sharePictures;
	}

	public int getSubShareReviewCount() {
		return SubShareReviewCount;
	}

	public void setSubShareReviewCount(int subShareReviewCount) {
		SubShareReviewCount = subShareReviewCount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	/**
	 * Covers every field, including CommentText and Error; SharePictures is expanded through each
	 * Pictrue's toString.
	 */
	@Override
	public String toString() {
		return "Share{" +
				"Id='" + Id + '\'' +
				", ProductId='" + ProductId + '\'' +
				", ShareTitle='" + ShareTitle + '\'' +
				", ShareContent='" + ShareContent + '\'' +
				", ProductName='" + ProductName + '\'' +
				", ShareByUserName='" + ShareByUserName + '\'' +
				", ShareByUserNameUrl='" + ShareByUserNameUrl + '\'' +
				", SharePictures=" + SharePictures +
				", SubShareReviewCount=" + SubShareReviewCount +
				", CreateTime='" + CreateTime + '\'' +
				", SolveState='" + SolveState + '\'' +
				", CommentText='" + CommentText + '\'' +
				", Error='" + Error + '\'' +
				'}';
	}

	public String getCommentText() {
		return CommentText;
	}

	public void setCommentText(String commentText) {
		CommentText = commentText;
	}
}
