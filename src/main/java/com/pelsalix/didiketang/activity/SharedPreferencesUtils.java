/*
 * Both methods open the named file in private mode. Writes go through one editor and are committed
 * synchronously.
 */
package com.pelsalix.didiketang.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 按文件名读写SharedPreferences
 */
public class SharedPreferencesUtils {

	/** 读取文件中所有的值 **/
	public static Map<String, ?> getAllSharedPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
	}

	/** 保存params中的值(存为字符串) **/
	public static void saveSharedPreferences(Context context, Map<String, Object> params,
			String name) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Every value is stored as text: Integer 5 becomes "5" and null becomes "null", so
			// reads must use strings.
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.commit();
	}
}
