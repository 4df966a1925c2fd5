/*
 * Supplies a ViewPager with one PhotoView per Pictrue. Each page view is built on demand and added
 * to the container. That same view is the page key, which isViewFromObject matches by identity and
 * destroyItem removes.
 */
package com.jg.zz.util.view.imagePager.PhotoPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalix.didiketang.model.Pictrue;

import java.util.List;

/**
 * One PhotoView page per picture.
 */
public class PhotoAdapter extends PagerAdapter {
	private Context mContext;
	private List<Pictrue> mPhotos;

	public PhotoAdapter(Context context, List<Pictrue> photos) {
		mContext = context;
		mPhotos = photos;
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every instantiation builds a new view. Views removed in destroyItem are not reused.
		PhotoView photoView = new PhotoView(mContext, mPhotos.get(position));
		container.addView(photoView);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
