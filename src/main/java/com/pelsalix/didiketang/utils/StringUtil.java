/*
 * Null-tolerant string checks, and number parsing that trims spaces and falls back to 0.
 */
package com.pelsalix.didiketang.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** 为null或去空格后为空时返回true **/
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 转换失败时返回0 **/
	public static double toDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转换失败时返回0 **/
	public static int toInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return (int) toDouble(str);
		}
	}
}
