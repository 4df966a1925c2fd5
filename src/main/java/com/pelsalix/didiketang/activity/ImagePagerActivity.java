/*
 * Reads the picture list and start index from the launching intent and hands them to a
 * PhotoAdapter on the pager.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jg.zz.util.view.imagePager.PhotoPager.PhotoAdapter;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;

import java.util.List;

/**
 * Full-screen pager over the pictures passed as "imgs" (a List of Pictrue), opened on "index".
 * Tapping a picture closes it.
 */
public class ImagePagerActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The cast is unchecked. A missing extra yields null and closes the screen at once.
		List<Pictrue> imgs = (List<Pictrue>) getIntent().getSerializableExtra("imgs");
		if (imgs == null) {
			finish();
			return;
		}
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PhotoAdapter(this, imgs));
		// A missing index opens the first picture, and ViewPager clamps an out-of-range index to
		// the nearest page.
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}
}
