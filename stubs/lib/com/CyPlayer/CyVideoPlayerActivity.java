// Stand-in for the CyPlayer library's com.CyPlayer.CyVideoPlayerActivity: plays the VideoViewParams passed as the
// "VideoViewParam" extra with android.widget.VideoView, under a title line; views are built in code.
package com.CyPlayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class CyVideoPlayerActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoViewParams params = (VideoViewParams) getIntent().getSerializableExtra("VideoViewParam");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setPadding(20, 20, 20, 20);
		layout.addView(title);
		videoView = new VideoView(this);
		layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		if (params == null || params.videoPath == null || params.videoPath.length() == 0) {
			title.setText("无法播放视频");
			return;
		}
		title.setText(params.titleName);
		videoView.setMediaController(new MediaController(this));
		// a local path or a stream URL
		videoView.setVideoPath(params.videoPath);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
