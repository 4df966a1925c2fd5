/*
 * Builds share links by replacing www in the base URL with a company name, then appending a fixed
 * path and an id.
 */
package com.pelsalix.didiketang.utils;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;

/**
 * 分享链接
 */
public class AllShareUrl {

	/** 企业地址:将BaseUrl中的www换成企业名 **/
	private static String getBase(String epsName) {
		// String.replace swaps every www in the base URL, not just the first one.
		return ZZWebUrlStringFactory.BaseInfo.BaseUrl.replace("www", epsName);
	}

	/** 课程分享 **/
	public static String getShareVideo(String epsName, String chapterId) {
		return getBase(epsName) + "/appLogin/share/video/" + chapterId;
	}

	/** 资讯分享 **/
	public static String getShareNewInfo(String epsName, int newsId) {
		return getBase(epsName) + "/appLogin/news/appwebnews/" + newsId;
	}
}
