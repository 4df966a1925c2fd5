/*
 * Builds a request URL by joining the WebUrl's base URL, route filter, method name and a JSON
 * parameter segment with slashes. It also holds BaseInfo, a group of static string settings.
 */
package com.jg.zz.WEBURL;

import com.jg.zz.util.GsonUtils;

public class ZZWebUrlStringFactory extends WebUrlStringFactory {

    @Override
    public String createWebUrlStringFromFactory(WebUrl weburl) {
        // 获得url
        String webString = weburl.getUrl();
        webString = webString + '/' + weburl.getRouteFilter();
        webString = webString + '/' + weburl.getMethodName();
        String paramBody = GsonUtils.toJson(weburl.toString());
        webString = webString + '/' + paramBody;
        return webString;
    }

    /**
     * The fields are public static but not final, so any caller can reassign them at run time.
     */
    public final static class BaseInfo {

        public static String OSType        = "2";

        public static String appLogin      = "appLogin";

        public static String appLoginpreview      = "appLoginpreview";

        public static String apploginstudy = "apploginstudyv12";

        public static String apploginreport = "apploginreport";

        public static String BaseUrl       = "http://www.service.example";

    }

}
