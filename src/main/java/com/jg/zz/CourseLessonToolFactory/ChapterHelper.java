/*
 * Builds on-disk locations for downloaded chapters and reads each chapter's saved download status
 * and progress from the local database. The static context must be assigned before either path
 * method is called, because both read its files directory. getCourseLessonTargetPath asks
 * CourseLessonTypeMapController which kind the chapter type maps to, so every type mapped to PDF
 * shares the extension "pdf".
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.model.Chapter;

public class ChapterHelper {

    private static ChapterHelper helper;
    public static Context context;

    public static ChapterHelper getHelper() {
        if (helper == null) {
            helper = new ChapterHelper();
        }
        return helper;
    }


    public String getCourseLessonTargetPath(Chapter chapter) {
        String type;
        // Example: bookId 12, chapterId 34 and type "DOCX" map to PDF and give
        // .../BookTown/DownLoad/12/34.pdf, while type "MP4" keeps its own case and gives
        // .../BookTown/DownLoad/12/34.MP4.
        if (CourseLessonTypeMapController.getMapController().getTypeEnum(chapter.getChapterType()) == CourseLessonToolFactory.CourseLessonType.PDF) {
            type = "pdf";
        } else {
            type = chapter.getChapterType();
        }
        return context.getFilesDir().getPath()
                + "/BookTown/DownLoad/"
                + chapter.getBookId()
                + "/"
                + chapter.getChapterId()
                + "." + type;
    }

    public String getCourseLessonParentDictoryPath(Chapter chapter) {
        return context.getFilesDir().getPath()
                + "/BookTown/DownLoad/"
                + chapter.getBookId();
    }


    public int getChapterLocalDownloadStatus(DbUtils dbUtils, String cpaterId) {
        // -1 is returned when no row has this id or when the query throws DbException.
        int status = -1;
        try {
            Chapter chapterOnlyLocal = dbUtils.findById(Chapter.class, cpaterId);
            if (chapterOnlyLocal != null) {
                status = chapterOnlyLocal.getStatus();
            }
        } catch (DbException e) {

        }
        return status;
    }

    public int getChapterLocalDownloadPercent(DbUtils dbUtils, String cpaterId) {
        // Stays 0 when no row exists or when the lookup fails.
        int Percent = 0;
        try {
            Chapter chapterOnlyLocal = dbUtils.findById(Chapter.class, cpaterId);
            if (chapterOnlyLocal != null) {
                Percent = chapterOnlyLocal.getProgress();
            }
        } catch (DbException e) {

        }
        return Percent;
    }
}
