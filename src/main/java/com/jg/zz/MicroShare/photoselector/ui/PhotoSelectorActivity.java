/*
 * Loads every MediaStore image path once in onCreate, on the main thread, into mPhotos, which the
 * grid adapter reads. Tapping a cell toggles that photo in selected, up to max. After each change
 * the finish label is refreshed to count/max and the grid is redrawn. Cancel ends the screen
 * without a result.
 */
package com.jg.zz.MicroShare.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jg.zz.MicroShare.photoselector.model.PhotoModel;
import com.jg.zz.MicroShare.photoselector.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片: every picture on the device in a grid, newest first. At most the caller's maximum
 * can be ticked; 完成 returns them as the ArrayList extra "photos".
 */
public class PhotoSelectorActivity extends Activity {

	/**
	 * Filled once in onCreate; images added while the screen is open do not appear.
	 */
	private List<PhotoModel> mPhotos;
	/**
	 * Holds the same PhotoModel instances as mPhotos, so contains and remove match by identity.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private int max;
	private Button mFinishBtn;
	private PhotoGridAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_selector);
		// Defaults to 1 when the caller gives no max; a max of 0 refuses every selection.
		max = getIntent().getIntExtra(CommonUtils.EXTRA_MAX, 1);
		mPhotos = getPhotos();

		GridView gridView = (GridView) findViewById(R.id.photo_selector_grid);
		mAdapter = new PhotoGridAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoModel photo = mPhotos.get(position);
				// Removal is checked before the limit, so a ticked photo can always be unticked.
				// Example with max 2 and two ticked: tapping a third shows the toast and leaves
				// the selection unchanged.
				if (selected.contains(photo)) {
					selected.remove(photo);
				} else if (selected.size() >= max) {
					Toast.makeText(PhotoSelectorActivity.this, "最多只能选择" + max + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(photo);
				}
				updateFinishBtn();
				// The whole grid is redrawn so the tapped cell's checkbox reflects the change.
				mAdapter.notifyDataSetChanged();
			}
		});

		mFinishBtn = (Button) findViewById(R.id.photo_selector_finish);
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// The list goes in as a Serializable under "photos"; if nothing is ticked, an
				// empty list comes back.
				bundle.putSerializable("photos", selected);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.photo_selector_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs only after mFinishBtn is assigned, which updateFinishBtn depends on.
		updateFinishBtn();
	}

	private void updateFinishBtn() {
		mFinishBtn.setText("完成(" + selected.size() + "/" + max + ")");
	}

	/**
	 * 查询本机所有图片，最新的在前
	 */
	private List<PhotoModel> getPhotos() {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		// Only the DATA column is asked for, so column 0 is the file path; rows come newest first
		// by DATE_ADDED. A null cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new PhotoModel(cursor.getString(0)));
			}
			cursor.close();
		}
		return photos;
	}

	class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoSelectorActivity.this).inflate(
						R.layout.item_photo_selector, null);
			}
			// Views are looked up on every bind, since no holder is kept in the tag.
			ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_selector_img);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.item_photo_selector_check);
			PhotoModel photo = mPhotos.get(position);
			ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), img);
			// The checkbox is set on every bind because a recycled cell still shows the tick state
			// of its previous photo.
			check.setChecked(selected.contains(photo));
			return convertView;
		}
	}
}
