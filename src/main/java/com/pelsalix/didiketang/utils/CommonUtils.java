/*
 * Euclidean distance between two integer points; for example, (0,0) to (3,4) gives 5.
 */
package com.pelsalix.didiketang.utils;

public class CommonUtils {

	/** 计算两点间的距离 **/
	public static double calcDis(int x1, int y1, int x2, int y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
}
