/*
 * Supplies the views for a looping image carousel built from a list of image URLs, each image
 * loaded by the Universal Image Loader singleton. getItem and getItemId simply echo the position,
 * and getView maps any position onto the list, so the same URLs repeat for as long as the flow
 * scrolls. An optional click listener given to setOnClickListener is attached to every container
 * that getView hands out after it is set.
 */
package com.jg.zz.util.view.imagePager.shuffling_figure;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 此Adapter的数据源是mUrls
 * 
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * Must be non-empty: getView divides by its size, so an empty list throws ArithmeticException.
	 * With 3 URLs, position 7 shows the URL at index 1.
	 */
	private List<String> mUrls;
	private Context mContext;
	private LayoutInflater mInflater;
	private View.OnClickListener onClickListener;

	public ImageAdapter(List<String> mUrls, Context mContext) {
		this.mUrls = mUrls;
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reports an effectively unbounded count so the flow can keep scrolling; getView
		// wraps the position around mUrls.size().
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A container is created only when nothing is recycled; a recycled view must be a
		// LinearLayout, because it is cast to one below.
		if (convertView == null) {
			convertView = new LinearLayout(mContext);
			convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// A fresh ImageView is built on every call, even for a recycled container, so the old
		// image view is dropped rather than reused.
		ImageView mImageView = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setLayoutParams(params);
		// Position is wrapped around the URL count so the images repeat in a loop.
		ImageLoader.getInstance().displayImage(mUrls.get(position % mUrls.size()), mImageView);
		// 复用的容器先清空，再放入当前图片
		((LinearLayout) convertView).removeAllViews();
		((LinearLayout) convertView).addView(mImageView);
		if(onClickListener!=null){
			convertView.setOnClickListener(onClickListener);
		}

		return convertView;
	}
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
