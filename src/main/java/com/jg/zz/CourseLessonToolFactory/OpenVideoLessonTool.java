/*
 * Opens a video chapter in CyVideoPlayerActivity, choosing between the downloaded file and the
 * chapter's video URL. The chosen path goes to ChapterEncryptUtils and then to the player inside a
 * VideoViewParams extra, with the Chapter itself attached as a serializable extra. A null chapter
 * only shows a toast.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.CyPlayer.CyVideoPlayerActivity;
import com.CyPlayer.VideoViewParams;
import com.jg.zz.CourseCenter.model.ChapterEncryptUtils;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.model.Chapter;

public class OpenVideoLessonTool extends CourseLessonTool
{

    private Context mContext;

    private String token;
    private DbUtils dbUtils;

    public OpenVideoLessonTool(Context context)
    {
        mContext = context;
        token="YOUR_TOKEN_HERE";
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
            VideoViewParams vvp = new VideoViewParams();
            // Only a status of exactly 3 selects the local file path built by ChapterHelper; any
            // other status uses the URL returned by getChapterVideoUrl.
            if (lesson.getStatus() == 3)
            {
                vvp.videoPath = ChapterHelper.getHelper().getCourseLessonTargetPath(lesson);
            }
            else
            {
                vvp.videoPath = (lesson.getChapterVideoUrl());
            }
            vvp.titleName = lesson.getChapterName();

            dbUtils = DbUtils.create(mContext);
            // The path chosen above, whether local or remote, is passed here, so both branches go
            // through this call.
            ChapterEncryptUtils.parseChapterEncrypt(dbUtils, lesson,
                    vvp.videoPath);

            Intent intent = new Intent(mContext,
                    CyVideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Chapter", lesson);
            intent.putExtra("VideoViewParam", vvp);
            intent.putExtras(bundle);

            mContext.startActivity(intent);
        }
    }
}
