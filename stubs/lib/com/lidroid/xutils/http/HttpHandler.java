// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download over HttpURLConnection, run on a background thread; the callbacks are posted to the
 * main thread. With autoResume and an existing target it asks for the rest (Range) and appends.
 * With autoRename the file takes the name from the reply's Content-Disposition, when there is one.
 * After cancel() no more callbacks are made.
 */
public class HttpHandler implements Runnable {

	private static final long PROGRESS_INTERVAL_MS = 300;

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<File> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	/**
	 * This stub gives no callback on cancel, while xUtils 2's RequestCallBack has an onCancelled
	 * method that it calls when a request is cancelled.
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		try {
			File file = download();
			if (cancelled) {
				return;
			}
			final ResponseInfo<File> info = new ResponseInfo<File>(file);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (final HttpException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		} catch (final IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		}
	}

	private File download() throws IOException, HttpException {
		long existing = autoResume && target.exists() ? target.length() : 0;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		try {
			if (existing > 0) {
				c.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = c.getResponseCode();
			if (code == 416 && existing > 0) {
				// the file is already complete
				return rename(c);
			}
			if (code >= 300) {
				throw new HttpException(code + " " + c.getResponseMessage());
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				existing = 0;
			}
			long length = c.getContentLength();
			final long total = length < 0 ? -1 : existing + length;
			long current = existing;
			long lastReport = 0;
			InputStream in = c.getInputStream();
			FileOutputStream out = new FileOutputStream(target, existing > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while (!cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && (now - lastReport >= PROGRESS_INTERVAL_MS || current == total)) {
						lastReport = now;
						reportProgress(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return rename(c);
		} catch (IOException e) {
			if (cancelled) {
				return target;
			}
			throw e;
		} finally {
			c.disconnect();
		}
	}

	private void reportProgress(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private File rename(HttpURLConnection c) {
		String disposition = c.getHeaderField("Content-Disposition");
		if (!autoRename || disposition == null || !disposition.contains("filename=")) {
			return target;
		}
		String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
		int semicolon = name.indexOf(';');
		if (semicolon >= 0) {
			name = name.substring(0, semicolon).trim();
		}
		File renamed = new File(target.getParentFile(), new File(name).getName());
		if (name.length() == 0 || renamed.exists() || !target.renameTo(renamed)) {
			return target;
		}
		return renamed;
	}

	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
