/*
 * Opens a JGC chapter: it resolves the chapter's local file path, passes that path and a database
 * handle to ChapterEncryptUtils, and then starts BookPlayActivity for the chapter. A null chapter
 * only shows a toast.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.jg.zz.CourseCenter.model.ChapterEncryptUtils;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.activity.BookPlayActivity;
import com.pelsalix.didiketang.model.Chapter;

public class OpenJGCLessonTool extends CourseLessonTool
{


    private Context mContext;

    private String basePath;
    private DbUtils dbUtils;
    public  OpenJGCLessonTool(Context context)
    {
        mContext=context;
    }

    @Override
    public void openCourseLesson(Chapter lesson)
    {

        if (lesson == null)
        {
            Toast.makeText(mContext, "null lesson", Toast.LENGTH_LONG).show();
        }
        else
        {
            dbUtils = DbUtils.create(mContext);

            basePath = ChapterHelper.getHelper().getCourseLessonTargetPath(lesson);



            // This call completes before the activity is launched, so the player starts only after
            // it returns.
            ChapterEncryptUtils.parseChapterEncrypt(dbUtils, lesson,
                    basePath);

            Intent intent = new Intent(mContext,
                    BookPlayActivity.class);
            intent.putExtra("chapterId", lesson.getChapterId());
            intent.putExtra("bookId", lesson.getBookId());
            // The "bookName" extra carries the chapter's name, not a book name.
            intent.putExtra("bookName", lesson.getChapterName());

            mContext.startActivity(intent);
        }
    }
}
