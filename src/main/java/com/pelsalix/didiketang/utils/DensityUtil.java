/*
 * Converts dp to pixels and rounds to the nearest integer; for example, 10 dp at density 1.5 gives
 * (int)15.5 = 15.
 */
package com.pelsalix.didiketang.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
