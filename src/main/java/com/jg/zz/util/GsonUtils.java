/*
 * All conversions share one Gson instance, which Gson allows across threads.
 */
package com.jg.zz.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json与对象互转
 */
public class GsonUtils {

	private static Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/** json转对象 **/
	public static <T> T getFromGson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/** json转列表,type如new TypeToken<List<T>>(){}.getType() **/
	@SuppressWarnings("rawtypes")
	public static List getListFromGson(String json, Type type) {
		// Returns a raw List, so callers cast it; its elements are built according to the given
		// Type.
		return gson.fromJson(json, type);
	}
}
