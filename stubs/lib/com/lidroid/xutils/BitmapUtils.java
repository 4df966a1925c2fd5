// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a local file (a path or a file:// uri) or an http(s) url into an ImageView on a small thread
 * pool and shows it on the main thread, keeping recent bitmaps in memory. Only the last uri asked
 * for an ImageView is shown in it. Called with a callback, the callback shows the bitmap instead.
 */
public class BitmapUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> shownUris = new WeakHashMap<ImageView, String>();
	/**
	 * Bitmaps are kept only in this memory cache, up to 8 MB counted in pixel bytes. xUtils' own
	 * BitmapUtils also keeps a disk cache, so here a bitmap that was evicted, or one asked for by
	 * a new instance, is read from its source again.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final BitmapSize screenSize;
	private final Object pauseLock = new Object();
	private boolean paused;

	public BitmapUtils(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenSize = new BitmapSize(dm.widthPixels, dm.heightPixels);
	}

	public void display(ImageView container, String uri) {
		display(container, uri, null, null);
	}

	public void display(ImageView container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public void display(ImageView container, String uri, BitmapLoadCallBack<ImageView> callBack) {
		display(container, uri, null, callBack);
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public void pauseTasks() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resumeTasks() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private void display(final ImageView container, final String uri, BitmapDisplayConfig config,
			final BitmapLoadCallBack<ImageView> callBack) {
		final BitmapDisplayConfig cfg = config == null ? new BitmapDisplayConfig() : config;
		shownUris.put(container, uri);
		if (uri == null || uri.length() == 0) {
			if (callBack != null) {
				// An empty uri leaves the view as it is and gives the callback a null drawable,
				// whereas xUtils' BitmapUtils passes the config's load-failed drawable.
				callBack.onLoadFailed(container, uri, null);
			}
			return;
		}
		final BitmapSize maxSize = cfg.isShowOriginal() ? null
				: cfg.getBitmapMaxSize() != null ? cfg.getBitmapMaxSize() : screenSize;
		final String key = maxSize == null ? uri : uri + "#" + maxSize.getWidth() + "x" + maxSize.getHeight();
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			show(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		// While this loads, the view keeps its old image, unlike xUtils, which first shows the
		// config's loading drawable.
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap bitmap = load(uri, maxSize);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(shownUris.get(container))) {
							return;
						}
						if (bitmap != null) {
							show(container, uri, bitmap, cfg, BitmapLoadFrom.URI, callBack);
						} else if (callBack != null) {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		});
	}

	private void show(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from, BitmapLoadCallBack<ImageView> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else {
			container.setImageBitmap(bitmap);
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static Bitmap load(String uri, BitmapSize maxSize) {
		byte[] data;
		try {
			InputStream in;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				in = new URL(uri).openStream();
			} else {
				in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= maxSize.getWidth()
					&& options.outHeight / (sample * 2) >= maxSize.getHeight()) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
