/*
 * Singleton that init installs as the process-wide default handler, keeping the handler it
 * replaces in mDefaultHandler. An uncaught exception is first written to a timestamped log under
 * the app's files directory and then passed on, so the usual crash handling still follows.
 */
package com.jg.zz.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获:将崩溃信息写入files/crash/下的日志文件,再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler crashHandler;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	public static synchronized CrashHandler getInstance() {
		if (crashHandler == null) {
			crashHandler = new CrashHandler();
		}
		return crashHandler;
	}

	private CrashHandler() {
	}

	public void init(Context context) {
		// Keeps the application context, since this handler lives for the whole process and must
		// not hold an Activity.
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Makes repeated init calls harmless: otherwise a second call would store this object as
		// its own previous handler and call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		// With no previous handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 保存崩溃日志 **/
	private void saveCrashInfo(Thread thread, Throwable ex) {
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
			// Names have one-second precision and FileWriter truncates, so two crashes in the same
			// second leave only the later log.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// Any failure while writing the log is swallowed so the original exception still
			// reaches the previous handler.
			e.printStackTrace();
		}
	}
}
