/*
 * Serializable bean for a book or course product. It pairs descriptive data such as name, author,
 * price, picture and summaries with local download bookkeeping (status, type, progress and the
 * downloading user) and its chapter list. Counts, score and price stay as Strings, while status,
 * progress and the serial flag are ints. With xUtils storage, the product id is the primary key.
 * toString prints every field, including the chapters.
 */
package com.pelsalix.didiketang.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.List;

/**
 * 书--目录--图片jsonArray书 Generic Bean for Book Information
 */
public class Book implements Serializable {
	
	private static final long serialVersionUID = -998556949332177047L;
	@Id
	private String ProductId;// 产品编号
	private String ProductName;// 产品名称
	private String Score;// 评分
	private String Author;// 作者
	private String ClickCount;// 点赞数
	/**
	 * Price is held as text, so the free-or-paid test needs a string comparison or a parse by the
	 * caller.
	 */
	private String Price;// 价格（0免费，余大于0收费）
	private String PictureUrl;// 图片
	private String AuthorShortContent; // 作者简介
	/**
	 * No initializer is given, so status and progress start at 0; Chapter's status, by contrast,
	 * starts at -1.
	 */
	private int status;// 下载状态
	private String type;// 下载类型
	private int progress;// 下载状进度

	private String ReviewCount;// 书评组

	private String ProductShortContent;// 书简介
	/**
	 * The getter and setter pass this list by reference, so a caller that edits the returned list
	 * changes this Book's chapters directly.
	 */
	private List<Chapter> Chapters;// 目录列表

	private String Error;
	private String downloadUserId;// 下载课程的用户
	private int IsSerialize;// 是否是连载课程 0.单章课程 1.连载课程

	private String ProductWebBoUrl; //课程详情

	public String getDownloadUserId() {
		return downloadUserId;
	}

	public void setDownloadUserId(String downloadUserId) {
		this.downloadUserId = downloadUserId;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReviewCount() {
		return ReviewCount;
	}

	public void setReviewCount(String reviewCount) {
		ReviewCount = reviewCount;
	}

	public String getAuthorShortContent() {
		return AuthorShortContent;
	}

	public void setAuthorShortContent(String authorShortContent) {
		AuthorShortContent = authorShortContent;
	}

	public String getProductShortContent() {
		return ProductShortContent;
	}

	public void setProductShortContent(String productShortContent) {
		ProductShortContent = productShortContent;
	}

	public List<Chapter> getChapters() {
		return Chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		Chapters = chapters;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getClickCount() {
		return ClickCount;
	}

	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getIsSerialize() {
		return IsSerialize;
	}

	public void setIsSerialize(int isSerialize) {
		IsSerialize = isSerialize;
	}

	public String getProductWebBoUrl() {
		return ProductWebBoUrl;
	}

	public void setProductWebBoUrl(String productWebBoUrl) {
		ProductWebBoUrl = productWebBoUrl;
	}

	/**
	 * Chapters is expanded through List.toString, which calls each Chapter's own toString, so
	 * output grows with the number of chapters.
	 */
	@Override
	public String toString() {
		return "Book [ProductId=" + ProductId + ", ProductName=" + ProductName
				+ ", Score=" + Score + ", Author=" + Author + ", ClickCount="
				+ ClickCount + ", Price=" + Price + ", PictureUrl="
				+ PictureUrl + ", AuthorShortContent=" + AuthorShortContent
				+ ", status=" + status + ", progress=" + progress
				+ ", ReviewCount=" + ReviewCount + ", type=" + type
				+ ", ProductShortContent=" + ProductShortContent
				+ ", Chapters=" + Chapters + ", IsSerialize=" + IsSerialize + ", ProductWebBoUrl="
				+ ProductWebBoUrl + ", Error=" + Error + "]";
	}

}
