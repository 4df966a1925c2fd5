// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.bitmap.callback;

/** Where a displayed bitmap came from. */
public enum BitmapLoadFrom {
	/**
	 * This stub has no DISK_CACHE value, which xUtils 2's enum has.
	 */
	MEMORY_CACHE, URI
}
