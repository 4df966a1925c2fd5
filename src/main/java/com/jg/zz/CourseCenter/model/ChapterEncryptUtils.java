/*
 * Keeps per-chapter encryption records in step with the files. parseSaveSql encrypts a chapter's
 * file and saves the outcome under the chapter id. parseChapterEncrypt reads that record and
 * decrypts the file only when the record says it is encrypted.
 */
package com.jg.zz.CourseCenter.model;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.model.Chapter;

public class ChapterEncryptUtils {

	public static void parseChapterEncrypt(DbUtils dbUtils,Chapter lesson,String path){

		// Starts from a not-encrypted default, which stays in effect when the table does not exist
		// or the lookup throws.
		ChapterEncrypt chapterEncrypt = new ChapterEncrypt();
		chapterEncrypt.setFileEncrypt(false);
		chapterEncrypt.setChapterId(lesson.getChapterId());
		try {
			if(dbUtils.tableIsExist(ChapterEncrypt.class)) {
				chapterEncrypt = dbUtils.findById(ChapterEncrypt.class, lesson.getChapterId());
				if(chapterEncrypt==null) {
					chapterEncrypt = new ChapterEncrypt();
					chapterEncrypt.setChapterId(lesson.getChapterId());
					chapterEncrypt.setFileEncrypt(false);
				}
			}
		} catch (DbException e) {
			Log.e("--error-",""+e.getMessage());
		}

		// For example, a chapter whose encryption succeeded in parseSaveSql has true here, so the
		// file at path is decrypted; a chapter with no record is left as it is.
		if (chapterEncrypt.isFileEncrypt()) {
			FileEnDecrypt.parseDecrypt(dbUtils,path);
		}
		Log.e("---播放--","---"+ chapterEncrypt.isFileEncrypt());
	}

	public static void parseSaveSql(DbUtils dbUtils,Chapter lesson,ChapterEncrypt chapterEncrypt,String path){
		boolean encrypted = FileEnDecrypt.parseEncrypt(dbUtils, path);

		try {
			chapterEncrypt = new ChapterEncrypt();
			chapterEncrypt.setChapterId(lesson.getChapterId());
			// Marked encrypted only when parseEncrypt succeeded.
			chapterEncrypt.setFileEncrypt(encrypted);
			dbUtils.saveOrUpdate(chapterEncrypt);
		} catch (DbException e) {
			Log.e("-----",e.getMessage());
		}
	}


}
