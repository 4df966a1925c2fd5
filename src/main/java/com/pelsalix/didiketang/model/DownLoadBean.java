/*
 * Lazily created singleton that keeps a list of queued chapters and the chapter currently
 * downloading. putChapters creates the list on first use, so getChapters returns null until then.
 * removeChapters(String) drops only the first chapter with a matching id, while
 * removewBookChapters drops every chapter of a book.
 */
package com.pelsalix.didiketang.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载类
 */

public class DownLoadBean {

	private static DownLoadBean downLoadBean = null;
	private List<Chapter> chapters = null;
	//当前下载的chapter
	private Chapter currentDownLoadChapter = null;

	private DownLoadBean() {
		super();
	}

	public static DownLoadBean getInstance() {
		if (downLoadBean == null) {
			downLoadBean = new DownLoadBean();
		}
		return downLoadBean;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public void removeChapters() {
		if (chapters != null) {
			chapters.clear();
		}
	}

	public void putChapters(Chapter chapter) {
		if (chapters == null) {
			chapters = new ArrayList<Chapter>();
		}
		chapters.add(chapter);
	}

	public void removeChapters(String chapterId) {
		if (chapters == null || chapters.size() <= 0) {
			return;
		}
		int size = chapters.size();
		for (int i = 0; i < size; i++) {
			// chapterId must be non-null because equals is called on it; caching size is harmless
			// since the method returns right after the single removal.
			if (chapterId.equals(chapters.get(i).getChapterId())) {
				chapters.remove(i);
				return;
			}
		}
	}

	/**
	 *  移除所有bookId对应的chapter
	 *
	 */
	public void removewBookChapters(String bookId){
		if (chapters == null || chapters.size() <= 0) {
			return;
		}
		// After a removal the next element shifts into slot i, and i-- makes the loop test it
		// again. For example, with chapters of books [A, A, B], removing index 0 moves the second
		// A to index 0, which is then checked and removed too.
		for (int i = 0; i < chapters.size(); i++) {
			if (bookId.equals(chapters.get(i).getBookId())) {
				chapters.remove(i);
				i--;
			}
		}
	}

	public Chapter getCurrentDownLoadChapter() {
		return currentDownLoadChapter;
	}

	public void setCurrentDownLoadChapter(Chapter currentDownLoadChapter) {
		this.currentDownLoadChapter = currentDownLoadChapter;
	}

	public void removeCurrentDownLoadChapter(){
		this.currentDownLoadChapter=null;
	}

}
