/*
 * Queues courseware decryption on one background thread. Each job copies basePath/relPath to a
 * .tmp file and inverts its head through FileEnDecryptManager. It then renames the file to
 * basePath/decry/relPath and posts the outcome to the main thread. Because the executor has one
 * thread, jobs run one at a time in submission order.
 */
package com.pelsalix.didiketang.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jg.zz.util.FileHelper;

/**
 * 课件资源解密:资源文件前100个字节按位取反(异或0xFF),其余为原文。
 * 解密后的文件放在basePath/decry/下,与原文件相对路径相同。
 */
public class DecryUtils {

	private static final int ENCRYPT_LENGTH = 100;

	private static DecryUtils decryUtils;

	/** 单线程依次解密,同一文件不会同时写 **/
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Bound to the main looper, so Decry callbacks always run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Lazily created under the class lock, so the whole app shares one executor and one queue.
	 */
	public static synchronized DecryUtils getInstance() {
		if (decryUtils == null) {
			decryUtils = new DecryUtils();
		}
		return decryUtils;
	}

	private DecryUtils() {
	}

	/** 解密完成回调(主线程) **/
	public interface Decry {
		public void ReturnProgress(boolean progress);
	}

	/**
	 * 在后台解密basePath/relPath到basePath/decry/relPath,已解密过的不再解密
	 * @param decry 回调,可为null
	 */
	public void exec(final String basePath, final String relPath, final Decry decry) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				boolean succ = decryFile(new File(basePath, relPath),
						new File(new File(basePath, "decry"), relPath));
				if (decry != null) {
					final boolean result = succ;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							decry.ReturnProgress(result);
						}
					});
				}
			}
		});
	}

	private boolean decryFile(File source, File target) {
		// An existing target counts as done, with no work. Writing to .tmp and renaming last keeps
		// a half-written file from ever appearing under the final name.
		if (target.exists()) {
			return true;
		}
		File temp = new File(target.getPath() + ".tmp");
		try {
			target.getParentFile().mkdirs();
			FileHelper.createFile(temp.getPath(), new FileInputStream(source));
			boolean stillEncrypted = FileEnDecryptManager.getInstance().decrypt(temp.getPath(), ENCRYPT_LENGTH);
			// Success needs both conditions: decrypt reports the file as no longer encrypted, and
			// the rename succeeds.
			return !stillEncrypted && temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		}
	}
}
