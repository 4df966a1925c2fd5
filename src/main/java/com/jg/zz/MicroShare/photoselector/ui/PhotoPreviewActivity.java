/*
 * Pages through the photos list, which also backs the pager adapter, so a removal changes what the
 * pager reports. A missing extra gives an empty pager. Leaving by back returns no result data;
 * only the delete button sets RESULT_OK.
 */
package com.jg.zz.MicroShare.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jg.zz.MicroShare.photoselector.model.PhotoModel;
import com.jg.zz.MicroShare.photoselector.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;

import java.util.ArrayList;

/**
 * 图片预览: pages through the "photos" extra from "position". With "isShow" a 删除 button
 * removes the shown photo and returns its "index" and the remaining "photos".
 */
public class PhotoPreviewActivity extends Activity {

	private ArrayList<PhotoModel> photos;
	private ViewPager mPager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		photos = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("photos");
		// A missing extra becomes an empty list, so getCount and the delete check need no null
		// tests.
		if (photos == null) {
			photos = new ArrayList<PhotoModel>();
		}
		mPager = (ViewPager) findViewById(R.id.photo_preview_pager);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, so an identity comparison is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(PhotoPreviewActivity.this);
				ImageLoader.getInstance().displayImage(
						"file://" + photos.get(position).getOriginalPath(), img);
				container.addView(img);
				return img;
			}

			// Pages scrolled out of range are removed from the container so only nearby ImageViews
			// stay alive.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra(CommonUtils.EXTRA_POSITION, 0));

		findViewById(R.id.photo_preview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View deleteBtn = findViewById(R.id.photo_preview_delete);
		// Nothing here hides the button; without "isShow" it keeps the visibility given in the
		// layout.
		if (getIntent().getBooleanExtra("isShow", false)) {
			deleteBtn.setVisibility(View.VISIBLE);
		}
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards remove(index), which would throw on an empty list.
				if (photos.isEmpty()) {
					return;
				}
				// Example: with three photos and page 1 showing, photos becomes [p0, p2] and index
				// 1 is returned to the caller.
				int index = mPager.getCurrentItem();
				photos.remove(index);
				Intent data = new Intent();
				data.putExtra("index", index);
				data.putExtra("photos", photos);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
