/*
 * Fills a grid of image cells from a list of URL strings, loading each one through the
 * application's BitmapUtils with decodes capped at a square of the given width. When the full flag
 * is false, the last position shows a fixed share icon in place of its URL's image; when it is
 * true, every position loads its URL. The flag is changed through setFull and read on every
 * getView call.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;

import java.util.List;

public class ShareImgGvAdapter extends BaseAdapter {

	private Context ctx;
	private List<String> urls;
	private BitmapUtils mLoad; 
	private BitmapDisplayConfig mOption ;
	private int width = 0;

	public ShareImgGvAdapter(List<String> urls, Context ctx, int Width) {
		super();
		this.ctx = ctx;
		this.urls = urls;
		this.mLoad = MyApplication.getInstance().getBitmapUtils();
		this.mOption = new BitmapDisplayConfig();
		width = Width;
		
		// The cap is width by width: a Width of 200 limits decoded bitmaps to 200 by 200, while
		// the cell itself is given a fixed 100 by 100 pixel size below.
		BitmapSize size = new BitmapSize(width, width);
		mOption.setBitmapMaxSize(size);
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

	private boolean isFull = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.comment_pictrue_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.commen_pictrue_item_imageview);
			
			// The fixed 100 by 100 pixel layout params are set once at inflation and kept when the
			// cell is reused.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
			viewHolder.img.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The scale type is set on every bind because a recycled cell may have held either kind of
		// image. With three URLs and isFull false, positions 0 and 1 load their images and
		// position 2 shows the share icon, so the third URL is never loaded.
		if(isFull){
			viewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mLoad.display(viewHolder.img, urls.get(position),mOption);
		}else{
			// when not full, the last cell shows the share icon instead of an image
			if(position==urls.size()-1){
				viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.img.setImageResource(R.drawable.share);
			}else{
				viewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mLoad.display(viewHolder.img, urls.get(position),mOption);
			}
			
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

}
