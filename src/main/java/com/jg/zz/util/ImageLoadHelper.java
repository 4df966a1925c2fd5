/*
 * Holds the Universal Image Loader instance, fetched once in a static block when the class first
 * loads.
 */
package com.jg.zz.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadHelper {

	private static ImageLoader imageLoader;
	
	static {
		imageLoader = ImageLoader.getInstance();
	}
	
	public static void ImageLoad(String mPath,ImageView imageView) {
		
	}
	
}
