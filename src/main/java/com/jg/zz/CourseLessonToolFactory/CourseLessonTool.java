/*
 * Base type whose subclasses each open one chapter in a viewer.
 */
package com.jg.zz.CourseLessonToolFactory;

import com.pelsalix.didiketang.model.Chapter;

public abstract class CourseLessonTool
{
    public abstract void openCourseLesson(Chapter lesson);
}
