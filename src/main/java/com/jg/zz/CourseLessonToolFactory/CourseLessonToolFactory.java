package com.jg.zz.CourseLessonToolFactory;

public abstract class CourseLessonToolFactory
{
    /**
     * Every lesson type maps to exactly one tool in ZZCourseLessonToolFactory.
     */
    public enum CourseLessonType
    {
        JGC,
        VIDEO,
        PDF

    }
    /**
     *  创建 打开CourseLesson 的 工具类
     *
     * @param type CourseLessonType.JGC  .VIDEO  .PDF
     */
     public abstract  CourseLessonTool createLessonTool(CourseLessonType type);
}
