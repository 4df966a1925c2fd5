/*
 * Serializable bean for one chapter. It combines content from the source data (name, pictures,
 * description, price, type, video id and url) with local download state: progress, status, file
 * size and the two byte counters. A chapter points to its book through bookId rather than an
 * object reference. With xUtils storage the chapter id is the primary key.
 */
package com.pelsalix.didiketang.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 * 目录 Generic Bean for Chapter Information
 */
public class Chapter implements Serializable {
	
	private static final long serialVersionUID = -8034627100934400524L;
	/**
	 * ChapterId is the xUtils primary key, so each stored chapter is identified by it.
	 */
	@Id
	private String ChapterId;// id
	private String ChapterName;// 名称
	private List<String> ChapterPictures;// 图片
	private String ChapterShortContent;// 描述
	private String ChapterPrice;// 价格（0免费，余大于0收费）

	private int progress;// 下载进度
	/**
	 * Links the chapter to its Book by product id; DownLoadBean.removewBookChapters matches
	 * chapters on this value.
	 */
	private String bookId;// 书籍ID
	private String fileSize;// 文件大小
	private String chapterPic;
	/**
	 * Starts at -1 rather than 0, so a newly built chapter can be told apart from one whose
	 * download status has been set.
	 */
	private int status = -1;// 下载状态
	@Transient
	private String ChapterBrowsenum; // 浏览量
	private String ChapterType;
	private String ChapterVideoUrl; // 课程视频地址

	private String ChapterVideoId; // 课程视频id
	@Transient
	private String ChapterUpvote;
	@Transient
	private String Chapterisupvote;

	/**
	 * Both byte counters are longs, unlike the String fileSize, so comparing them with fileSize
	 * needs a parse first.
	 */
	private long currentSize;// 文件下载进度 ,自定义添加
	private long frontSize;   //文件已存在的大小

	public String getChapterisupvote() {
		return Chapterisupvote;
	}

	public void setChapterisupvote(String chapterisupvote) {
		Chapterisupvote = chapterisupvote;
	}

	public String getChapterUpvote() {
		return ChapterUpvote;
	}

	public void setChapterUpvote(String chapterUpvote) {
		ChapterUpvote = chapterUpvote;
	}

	public void setChapterBrowsenum(String chapterBrowsenum) {
		ChapterBrowsenum = chapterBrowsenum;
	}

	public String getChapterBrowsenum() {
		return ChapterBrowsenum;
	}

	public String getChapterId() {
		return ChapterId;
	}

	public void setChapterId(String chapterId) {
		ChapterId = chapterId;
	}

	public String getChapterName() {
		return ChapterName;
	}

	public void setChapterName(String chapterName) {
		ChapterName = chapterName;
	}

	public String getChapterShortContent() {
		return ChapterShortContent;
	}

	public List<String> getChapterPictures() {
		return ChapterPictures;
	}

	public void setChapterPictures(List<String> chapterPictures) {
		ChapterPictures = chapterPictures;
	}

	public void setChapterShortContent(String chapterShortContent) {
		ChapterShortContent = chapterShortContent;
	}

	public String getChapterPrice() {
		return ChapterPrice;
	}

	public void setChapterPrice(String chapterPrice) {
		ChapterPrice = chapterPrice;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getChapterPic() {
		return chapterPic;
	}

	public void setChapterPic(String chapterPic) {
		this.chapterPic = chapterPic;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getFrontSize() {
		return frontSize;
	}

	public void setFrontSize(long frontSize) {
		this.frontSize = frontSize;
	}

	/**
	 * Leaves out type, video, upvote, browse and byte-counter fields, so logged output does not
	 * show them.
	 */
	@Override
	public String toString() {
		return "Chapter [ChapterId=" + ChapterId + ", ChapterName="
				+ ChapterName + ", ChapterPictures=" + ChapterPictures
				+ ", ChapterShortContent=" + ChapterShortContent
				+ ", ChapterPrice=" + ChapterPrice + ", progress=" + progress
				+ ", bookId=" + bookId + ", fileSize=" + fileSize + ", status="
				+ status + "]";
	}

	public String getChapterType() {
		return ChapterType;
	}

	public void setChapterType(String chapterType) {
		ChapterType = chapterType;
	}

	public String getChapterVideoId() {
		return ChapterVideoId;
	}

	public void setChapterVideoId(String chapterVideoId) {
		ChapterVideoId = chapterVideoId;
	}

	public String getChapterVideoUrl() {
		return ChapterVideoUrl;
	}

	public void setChapterVideoUrl(String chapterVideoUrl) {
		ChapterVideoUrl = chapterVideoUrl;
	}

}
