/*
 * Plays one saved video asset in a custom VideoView that is built in onResume and added to the
 * content layout. The item and base folder come from the intent. Items flagged by isDescPt are
 * read from a "decry/" subfolder under the base path. Pausing the activity pauses playback,
 * resuming continues it, and the full-screen toggle just closes the screen.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.SaveItemList;
import com.pelsalix.didiketang.widget.VideoView.VideoView;

public class VideoViewPlayActivity extends Activity {
	private VideoView mVideoView;
	private SaveItemList saveItem;
	private RelativeLayout lin;
	private String basePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置视频屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		initView();
	}
	private void initView() {
		saveItem = (SaveItemList) this.getIntent().getSerializableExtra("saveItem");
		basePath = this.getIntent().getStringExtra("basePath");
		lin = (RelativeLayout)findViewById(R.id.content_lin);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mVideoView!=null)
		mVideoView.pause();
		
	}
	@Override
	protected void onResume() {
		super.onResume();		
		if(mVideoView!=null){
			mVideoView.resume();
		}else{
			// The player is built only on the first resume; later resumes reuse it and continue
			// playback.
			mVideoView = new VideoView(this);
			lin.addView(mVideoView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		String path = "";
		if(saveItem.isDescPt()){
			path = basePath+"decry/" +saveItem.getAssetPath();
		}else{
			path = basePath+saveItem.getAssetPath();
		}
		mVideoView.setOnFullScreenListener(new VideoView.onFullScreenListener() {
			@Override
			public void onFullScreen(boolean isFull) {
				finish();
				}
			});
			// Passes both the raw parts and the resolved path; e.g. basePath "/a/" and asset
			// "v.mp4" give "/a/decry/v.mp4" when isDescPt is true, and "/a/v.mp4" otherwise.
			mVideoView.setVideoPath(basePath,saveItem.getAssetPath(), path);
		mVideoView.start();
		}
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.setVisibility(View.GONE);
		lin.removeView(mVideoView);
		mVideoView = null;
	}
}
