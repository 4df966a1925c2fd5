/*
 * Turns a lesson kind into a new opening tool bound to the context given at construction; a fresh
 * tool is built on each call.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;

public class ZZCourseLessonToolFactory extends CourseLessonToolFactory
{
    private Context mContext;
    public ZZCourseLessonToolFactory(Context context)
    {
        mContext=context;
    }

    @Override
    public CourseLessonTool createLessonTool(CourseLessonType type)
    {
        CourseLessonTool targetTool;
        // A null type makes the switch throw NullPointerException; each of the three enum values
        // gets its own tool.
        switch (type)
        {
            case JGC:
                targetTool=new OpenJGCLessonTool(mContext);
                break;
            case VIDEO:
                targetTool=new OpenVideoLessonTool(mContext);
                break;
            case PDF:
                targetTool=new OpenPDFLessonTool(mContext);
                break;
            default:
                targetTool=null;
        }
        return targetTool;
    }
}
