/*
 * VideoView that reports a double tap as a request to leave full screen, by calling
 * onFullScreenListener with false.
 */
package com.pelsalix.didiketang.widget.VideoView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 课件里的视频播放控件：双击退出全屏（回调onFullScreenListener）。
 */
public class VideoView extends android.widget.VideoView {

	public interface onFullScreenListener {
		public void onFullScreen(boolean isFull);
	}

	private onFullScreenListener mFullScreenListener;
	private GestureDetector mGesture;

	public VideoView(Context context) {
		super(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// onDown must return true, or the detector never receives the taps that make up a
				// double tap.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mFullScreenListener != null) {
					mFullScreenListener.onFullScreen(false);
				}
				return true;
			}
		});
	}

	public void setOnFullScreenListener(onFullScreenListener listener) {
		mFullScreenListener = listener;
	}

	/** path为要播放的文件（加密课件已解密到basePath/decry/下的assetPath） */
	public void setVideoPath(String basePath, String assetPath, String path) {
		// basePath and assetPath are not used; only path is played, so callers must pass the
		// already decrypted file.
		setVideoPath(path);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events the gesture detector consumes skip the base VideoView handling.
		return mGesture.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
