/*
 * Supplies three Universal Image Loader option sets. Each is built lazily on its first request and
 * then returned as the same object from a static field. All three cache in memory and on disc,
 * scale with ImageScaleType.EXACTLY and decode to RGB_565, which uses two bytes per pixel instead
 * of the four of ARGB_8888. They differ in corner rounding, placeholders and EXIF handling.
 */
package com.pelsalix.didiketang.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelsalix.didiketang.R;

/**
 * Description：ImageLoder 工具类
 *
 */
public class ImageLoderUtil {

	private static DisplayImageOptions options;

	private static DisplayImageOptions roundedOptions;

	private static DisplayImageOptions roundedOptions2;
	
	/**
	 * Only this set honours EXIF orientation, and it applies no rounding.
	 */
	public static DisplayImageOptions getImageOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}
	
	/**
	 * Rounds corners with an 8-pixel radius and shows login_commentary while loading, for an empty
	 * URI and on failure.
	 */
	public static DisplayImageOptions getRoundedImageOptions() {
		if (roundedOptions == null) {
			roundedOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(8))
			.showImageForEmptyUri(R.drawable.login_commentary)
			.showImageOnFail(R.drawable.login_commentary)
			.showImageOnLoading(R.drawable.login_commentary)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return roundedOptions;
	}
	
	/**
	 * Uses a 120-pixel corner radius and sets no placeholder images.
	 */
	public static DisplayImageOptions getRoundedImageOptions2() {
		if (roundedOptions2 == null) {
			roundedOptions2 = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(120))
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return roundedOptions2;
	}
}
