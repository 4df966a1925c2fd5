/*
 * Entry screen that either skips to the main tabs or shows a three-page swipe guide. If a stored
 * user id exists, it starts the main tab activity and finishes. Otherwise it shows the pager, fed
 * from the drawables in pics. The adapter inflates one page per image, and only the last page
 * shows a start button, which opens MyMainActivity and closes the guide.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.utils.GetUserInfo;

@SuppressLint("HandlerLeak")
public class StartPageActivity extends Activity {
	private ViewPager mPage;
	/**
	 * Guide images in page order; their length is the pager's page count.
	 */
	private int[] pics={R.drawable.firsrm,R.drawable.secm,R.drawable.thirdm};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpage);
		mPage=(ViewPager)findViewById(R.id.pager);
		String userId = GetUserInfo.getInstance(StartPageActivity.this).getUId();
		// A non-empty id means a user was saved before, so the guide is skipped.
		if(!TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(StartPageActivity.this, MainTabActivityReconsitution.class);
			startActivity(intent);
			finish();
		} else {
			mPage.setVisibility(View.VISIBLE);
			mPage.setAdapter(new ImagePagerAdapter(pics));

		}		
	}

	/** * 适配器 */
	private class ImagePagerAdapter extends PagerAdapter {

		private int[] images;
		private LayoutInflater inflater;


		ImagePagerAdapter(int[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);	
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			final View imageLayout = inflater.inflate(R.layout.item_guide_image, view, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final Button mStartBtn = (Button) imageLayout.findViewById(R.id.page_start_btn);
		    // Position 2 is the last of the three pages, so changing the length of pics means
		    // changing this index too.
		    if(position==2){
		    	mStartBtn.setVisibility(View.VISIBLE);
		 	}else{
		 		mStartBtn.setVisibility(View.GONE);
		 	}
		    mStartBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(StartPageActivity.this,MyMainActivity.class));
					finish();
				}
			});
			imageView.setImageResource(images[position]);
			// The same view is added and returned, so isViewFromObject can match page and key by
			// equality and destroyItem can remove it later.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * The empty restore and null save mean the adapter keeps no state when the activity is
		 * recreated.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

}
