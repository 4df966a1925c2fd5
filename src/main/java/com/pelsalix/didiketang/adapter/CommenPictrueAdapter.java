/*
 * Backs a grid with a list of image URLs. Each cell is inflated once and its ImageView is cached
 * in a ViewHolder tag. The URL for the current position goes to the shared ImageLoader with one
 * set of display options.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.utils.ImageLoderUtil;

import java.util.List;

/**
 * One square cell per picture URL, loaded with ImageLoader.
 */
public class CommenPictrueAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Held by reference, so the grid shows later changes only after notifyDataSetChanged.
	 */
	private List<String> urls;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;

	public CommenPictrueAdapter(List<String> urls, Context ctx) {
		super();
		this.urls = urls;
		this.ctx = ctx;
		// Both are fetched once, so every cell uses the same loader and options.
		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_grid_pictrue, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_grid_pictrue_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled cells alike, so a reused cell is pointed at the new URL.
		mLoad.displayImage(urls.get(position), viewHolder.img, mOption);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
