/*
 * Opens a document chapter in MuPDFActivity. It takes the chapter's local target path, which ends
 * in .pdf for any type mapped to PDF, and hands that path to ChapterEncryptUtils. It then starts
 * the viewer with the same path as the intent data.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.jg.zz.CourseCenter.model.ChapterEncryptUtils;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.model.Chapter;

public class OpenPDFLessonTool extends CourseLessonTool
{


    private Context context;

    private DbUtils dbUtils;
    public  OpenPDFLessonTool(Context context)
    {
        this.context=context;
    }

    @Override
    public void openCourseLesson(Chapter lesson)
    {

        String path=ChapterHelper.getHelper().getCourseLessonTargetPath(lesson);

        dbUtils = DbUtils.create(context);
        ChapterEncryptUtils.parseChapterEncrypt(dbUtils, lesson,
                path);

        Uri uri = Uri.parse(path);
        Intent intent = new Intent(context,
                MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        intent.putExtra("ChapterName",(lesson.getChapterName()));

        // The viewer receives the whole Chapter as a serializable extra, along with its name under
        // "ChapterName".
        bundle.putSerializable("Chapter", lesson);
        intent.putExtras(bundle);
        intent.setData(uri);
        context.startActivity(intent);


    }
}
