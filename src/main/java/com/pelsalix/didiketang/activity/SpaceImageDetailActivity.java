/*
 * Loads the picture at the intent's path through the application-wide BitmapUtils.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelsalix.didiketang.R;

/**
 * Shows one course picture, given as the file "path", over the whole screen; a tap closes it.
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_image_detail);
		ImageView img = (ImageView) findViewById(R.id.space_image_detail_img);
		String path = getIntent().getStringExtra("path");
		// Without a path the view keeps its layout image, and a tap still closes the screen.
		if (path != null) {
			MyApplication.getInstance().getBitmapUtils().display(img, path);
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Zero animations make the close instant.
				overridePendingTransition(0, 0);
			}
		});
	}
}
