/*
 * Database row, keyed by chapterId through the xUtils @Id annotation, recording whether that
 * chapter's file is marked as encrypted. ChapterEncryptUtils reads and writes it.
 */
package com.jg.zz.CourseCenter.model;

import com.lidroid.xutils.db.annotation.Id;

public class ChapterEncrypt {

    @Id
    private String chapterId;
    private boolean isFileEncrypt;


    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public boolean isFileEncrypt() {
        return isFileEncrypt;
    }

    public void setFileEncrypt(boolean isEncrypt) {
        isFileEncrypt = isEncrypt;
    }
}
