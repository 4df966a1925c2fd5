/*
 * Converts date strings between SimpleDateFormat patterns by parsing with one pattern and
 * formatting the resulting Date with another.
 */
package com.pelsalix.didiketang.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description：时间工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	/** 
	* 将日期字符串从一种格式转换成另一种格式 
	* @param str 
	* @param formatFront 
	* @param formatAfter 
	* @return 转换后的字符串，解析失败时为null 
	*/ 
	public static String getStrToFormat(String str,String formatFront,String formatAfter) { 
		String formatStr=null;
	     Date date = null; 
	     try {
			date = getDateTimeByStr(str, formatFront);
	     } catch (ParseException e) {
			e.printStackTrace();
		}
	     // A parse failure is printed and leaves date null, so the method returns null instead of
	     // throwing.
	     if (date!=null) {
	    	 SimpleDateFormat format = new SimpleDateFormat(formatAfter);  
	    	 formatStr=format.format(date);
		}
	     return formatStr; 
	} 
	
	/**
	 * 按格式解析日期字符串
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static Date getDateTimeByStr(String dateStr, String format) throws ParseException {
	   // Locale.ENGLISH makes month and day names parse the same on any device. The output
	   // formatter in getStrToFormat uses the default locale instead.
	   SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
	   return sdf.parse(dateStr);
	}
}
