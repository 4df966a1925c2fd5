/*
 * Started service that plays one audio file at a time, driven by the status extra. For encrypted
 * files, it asks DecryUtils to decrypt into decry/ and starts playback from the main-thread
 * callback. Every new play releases the previous player first.
 */
package com.pelsalix.didiketang.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;

/**
 * 课件音频播放服务
 * status: 1 播放basePath下的fileName(isDescPt为true时播放decry/下解密后的文件), 0 暂停, 2 继续
 */
public class MusicService extends Service {

	private MediaPlayer mPlayer;

	/** 是否是由status 0暂停的 **/
	private boolean isPause = false;

	/**
	 * Set in onDestroy, so a decryption callback that arrives later does not create a new player.
	 */
	private boolean isDestroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			switch (intent.getIntExtra("status", -1)) {
			case 0:// 暂停
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					isPause = true;
				}
				break;
			case 1:// 播放
				final String basePath = intent.getStringExtra("basePath");
				final String fileName = intent.getStringExtra("fileName");
				if (intent.getBooleanExtra("isDescPt", false)) {
					// 解密完成(或已解密)后再播放
					DecryUtils.getInstance().exec(basePath, fileName, new DecryUtils.Decry() {

						@Override
						public void ReturnProgress(boolean progress) {
							if (progress && !isDestroyed) {
								play(new File(new File(basePath, "decry"), fileName));
							}
						}
					});
				} else {
					play(new File(basePath, fileName));
				}
				break;
			case 2:// 继续
				// Resumes only a pause made by status 0, not a player that finished or failed.
				if (mPlayer != null && isPause) {
					mPlayer.start();
					isPause = false;
				}
				break;
			}
		}
		// The system does not restart the service after killing it, so playback state is not
		// restored.
		return START_NOT_STICKY;
	}

	private void play(File file) {
		release();
		isPause = false;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(file.getAbsolutePath());
			// prepare is synchronous and blocks the calling thread until the file is ready.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the player, so later pause and resume commands see null and do
			// nothing.
			release();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		isDestroyed = true;
		release();
		super.onDestroy();
	}
}
