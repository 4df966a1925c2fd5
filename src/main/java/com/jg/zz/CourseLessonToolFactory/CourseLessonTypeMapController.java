/*
 * Maps lowercase file-type names to the three lesson kinds used by the tool factory, holding one
 * shared table that is created on first access. Video formats map to VIDEO, office formats and pdf
 * map to PDF, and "jgc" maps to JGC. Every instance method works on the shared singleton's table
 * rather than on this, so callers should go through getMapController.
 */
package com.jg.zz.CourseLessonToolFactory;

import java.util.HashMap;

public class CourseLessonTypeMapController {
    private HashMap<String, CourseLessonToolFactory.CourseLessonType > lessonTypeHashMap;

    private static CourseLessonTypeMapController mapController;

    /**
     * Not synchronized: the table is built and filled only on the first call, so later additions
     * or removals persist for the life of the process.
     */
    public static CourseLessonTypeMapController getMapController() {
        if (mapController == null) {
            mapController = new CourseLessonTypeMapController();
            mapController.lessonTypeHashMap = new HashMap<String, CourseLessonToolFactory.CourseLessonType>();

            mapController.lessonTypeHashMap.put("jgc", CourseLessonToolFactory.CourseLessonType.JGC);
            mapController.lessonTypeHashMap.put("wmv", CourseLessonToolFactory.CourseLessonType.VIDEO);
            mapController.lessonTypeHashMap.put("rmvb", CourseLessonToolFactory.CourseLessonType.VIDEO);
            mapController.lessonTypeHashMap.put("avi", CourseLessonToolFactory.CourseLessonType.VIDEO);
            mapController.lessonTypeHashMap.put("mp4", CourseLessonToolFactory.CourseLessonType.VIDEO);

            mapController.lessonTypeHashMap.put("pdf", CourseLessonToolFactory.CourseLessonType.PDF);
            mapController.lessonTypeHashMap.put("doc", CourseLessonToolFactory.CourseLessonType.PDF);
            mapController.lessonTypeHashMap.put("docx", CourseLessonToolFactory.CourseLessonType.PDF);
            mapController.lessonTypeHashMap.put("ppt", CourseLessonToolFactory.CourseLessonType.PDF);
            mapController.lessonTypeHashMap.put("pptx", CourseLessonToolFactory.CourseLessonType.PDF);
            mapController.lessonTypeHashMap.put("xlsx", CourseLessonToolFactory.CourseLessonType.PDF);
            mapController.lessonTypeHashMap.put("xls", CourseLessonToolFactory.CourseLessonType.PDF);
        }
        return mapController;
    }

    public CourseLessonToolFactory.CourseLessonType getTypeEnum(String key){
        // The key is lowercased first, so "PDF" and "pdf" both give PDF; an unmapped name returns
        // null, and a null key throws NullPointerException.
        return mapController.lessonTypeHashMap.get(key.toLowerCase());
    }

    public void addTypeMap(String type_name,CourseLessonToolFactory.CourseLessonType type){
        // An existing mapping is never replaced, and the name is stored exactly as given, without
        // lowercasing.
        if(mapController.lessonTypeHashMap.containsKey(type_name)==false){
            mapController.lessonTypeHashMap.put(type_name,type);
        }
    }

    public void removeAll(){
        mapController.lessonTypeHashMap.clear();
    }

    public void removeType(String type){
        mapController.lessonTypeHashMap.remove(type.toLowerCase());
    }

}
