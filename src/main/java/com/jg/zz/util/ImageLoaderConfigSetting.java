/*
 * Builds the Universal Image Loader configuration once per process. fromContext creates the single
 * instance, points its disc cache at imageloader/Cache in the app's own cache directory, then
 * builds the display options and the configuration that uses them as defaults. Callers read the
 * result through getImageLoaderConfiguration.
 */
package com.jg.zz.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelsalix.didiketang.R;

import java.io.File;

public class ImageLoaderConfigSetting {

	private Context context;
	
	private static ImageLoaderConfigSetting setting = null;
	
	private File cacheDir;

	
	private ImageLoaderConfiguration imageLoaderConfiguration;
	
	private DisplayImageOptions displayImageOptions;
	
	private ImageLoaderConfigSetting(){
		
		super();
	}
	
	public static ImageLoaderConfigSetting fromContext(Context context) {

		// Only the first call's context is kept; later calls return the existing instance and
		// ignore their argument.
		if (null == setting) {
			setting = new ImageLoaderConfigSetting();
			setting.context = context;
			setting.cacheDir = StorageUtils.getOwnCacheDirectory(
					context.getApplicationContext(), "imageloader/Cache");
			// The options must be built before the configuration, which takes them as its default
			// display options.
			setting.initDisplayImageOption();
			setting.initImageLoaderConfiguration();
		}
		return setting;
	}
	
	public ImageLoaderConfiguration getImageLoaderConfiguration() {
		return imageLoaderConfiguration;
	}
	
	private void initDisplayImageOption(){
		// One placeholder drawable covers loading, an empty URL and failure. Images fade in over
		// 100 ms and are cached in memory and on disc.
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_defaultk) 
				.showImageForEmptyUri(R.drawable.ic_defaultk) 
				.showImageOnFail(R.drawable.ic_defaultk).cacheInMemory(true) 
				.cacheOnDisc(true) 
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	private void initImageLoaderConfiguration() {
		
		
		// Sets four loader threads at one below normal priority and a 2 MB frequency-limited
		// memory cache (2 * 1024 * 1024 bytes). Newest requests run first, and MD5 file names are
		// used in the unlimited disc cache. Timeouts are 5 s to connect and 30 s to read.
		imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context) 
				.threadPoolSize(4) // 线程池线程数量 
				.threadPriority(Thread.NORM_PRIORITY - 1) // 线程优先级 
				.denyCacheImageMultipleSizesInMemory() 
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) 
				.memoryCacheSize(2 * 1024 * 1024) 
				.discCacheSize(50 * 1024 * 1024) 
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) 
				.tasksProcessingOrder(QueueProcessingType.LIFO) 
				.discCacheFileCount(100) // 缓存图片的个数 
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径 
				.defaultDisplayImageOptions(displayImageOptions) 
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) 
				.writeDebugLogs()
				.build();
	}
	
	/**
	 * Changes only this field; a configuration that is already built keeps the options it was
	 * given.
	 */
	public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}
}
