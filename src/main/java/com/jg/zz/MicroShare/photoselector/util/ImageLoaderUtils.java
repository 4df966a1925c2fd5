/*
 * Initializes the shared ImageLoader with the configuration from ImageLoaderConfigSetting only
 * when it is not yet initialized, so later calls from any screen do nothing.
 */
package com.jg.zz.MicroShare.photoselector.util;

import android.content.Context;

import com.jg.zz.util.ImageLoaderConfigSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes sure ImageLoader is set up before the photo screens use it.
 */
public class ImageLoaderUtils {

	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfigSetting.fromContext(context)
					.getImageLoaderConfiguration());
		}
	}
}
