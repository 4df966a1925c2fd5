/*
 * Shows one network image per page from a list of URIs, advances one page every ROLL_INTERVAL
 * milliseconds while rolling, and keeps a row of indicator dots in step with the selected page.
 * setUriList installs an adapter that builds an ImageView for each position and loads it through
 * the shared ImageLoader; a tap reports that position to the callback. startRoll posts the first
 * delayed message, and the handler re-posts itself after each advance until stopRoll clears the
 * flag and drops the queued message. Dots are restyled from the page-change listener, so swipes
 * and timed advances both update them.
 */
package com.pelsalix.didiketang.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播的图片ViewPager：每页一张网络图片，翻页时切换底部小圆点，点击图片回调位置。
 */
@SuppressLint("ViewConstructor")
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Receives the adapter position of a tapped page; the callback may be null, and then taps do
	 * nothing.
	 */
	public interface OnPagerClickCallback {
		public void onPagerClick(int position);
	}

	/**
	 * Delay in milliseconds between automatic advances, also used before the first advance after
	 * startRoll.
	 */
	private static final int ROLL_INTERVAL = 4000;
	private Context mContext;
	private List<View> mDots;
	private int mFocusedId, mNormalId;
	private OnPagerClickCallback mCallback;
	private List<String> mUriList;
	/**
	 * True between startRoll and stopRoll; the handler checks it, so a message already being
	 * handled schedules no further advance once stopped.
	 */
	private boolean mRolling = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps with modulo: with 3 URIs, item 2 goes to (2+1)%3 = 0. With no list or an empty
			// one nothing moves and the chain stops, which also avoids a modulo by zero.
			if (mRolling && mUriList != null && mUriList.size() > 0) {
				setCurrentItem((getCurrentItem() + 1) % mUriList.size(), true);
				sendEmptyMessageDelayed(0, ROLL_INTERVAL);
			}
		}
	};

	public AutoScrollViewPager(Context context, List<View> dots, int focusedId, int normalId,
			OnPagerClickCallback callback) {
		super(context);
		mContext = context;
		mDots = dots;
		mFocusedId = focusedId;
		mNormalId = normalId;
		mCallback = callback;
		// Dot i gets the focused background exactly when i equals the selected position, so dots
		// are matched to pages by index.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setBackgroundResource(i == position ? mFocusedId : mNormalId);
				}
			}
		});
	}

	public void setUriList(List<String> uriList) {
		mUriList = uriList;
		// A new adapter is installed on every call, and it reads the field mUriList on each call
		// rather than keeping its own list.
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUriList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(mUriList.get(position), image);
				// position is captured per page, so the callback receives the index that page was
				// created for.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.onPagerClick(position);
						}
					}
				});
				// The same view is added to the container and returned as the page key, which
				// isViewFromObject matches by identity and destroyItem removes.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	/** 开始自动轮播 */
	public void startRoll() {
		// The guard keeps repeated startRoll calls from queueing more than one chain of messages.
		if (!mRolling) {
			mRolling = true;
			mHandler.sendEmptyMessageDelayed(0, ROLL_INTERVAL);
		}
	}

	/** 停止自动轮播 */
	public void stopRoll() {
		mRolling = false;
		// Removing the pending message lets a later startRoll begin a single fresh chain.
		mHandler.removeMessages(0);
	}
}
