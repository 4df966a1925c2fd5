// Stand-in for the CyPlayer library's com.CyPlayer.CyVideoPlayerActivity: plays the VideoViewParams passed as the
// "VideoViewParam" extra with android.widget.VideoView, under a title line; views are built in code. On leaving it
// encrypts a downloaded chapter's file again, as the app's own courseware player does.
package com.CyPlayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jg.zz.CourseCenter.model.ChapterEncryptUtils;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.model.Chapter;

import java.io.File;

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VideoViewParams params = (VideoViewParams) getIntent().getSerializableExtra("VideoViewParam");
		Chapter chapter = (Chapter) getIntent().getSerializableExtra("Chapter");
		if (chapter != null && params != null && params.videoPath != null && new File(params.videoPath).isFile()) {
			ChapterEncryptUtils.parseSaveSql(DbUtils.create(this), chapter, null, params.videoPath);
		}
	}
}
