/*
 * Hosts a two-page exam screen in which a ViewPager pairs two tab buttons in a custom header with
 * two fragments, and a thin line under one tab marks the current page. onCreate binds the header
 * views, registers the page listener, then builds the fragment list and opens page 1. Tab clicks
 * move the pager, and pager selections update currentIndex and swap which underline is visible. An
 * optional TitleTxt extra replaces the title and the right tab's label.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.fragment.ExaminationFragment;
import com.pelsalix.didiketang.fragment.ExaminationLookFragment;
import com.pelsalix.didiketang.fragment.SearchFragment;

import java.util.ArrayList;

public class OnlineTestActivity extends FragmentActivity implements
		View.OnClickListener {
	// 标题
	private TextView mTitle;
	private ViewPager mPager;
	// 左侧图标
	private ImageView mImgLeft;
	// 右侧图标
	private ImageView mImgRight;
	// 左侧文字
	private TextView mNameLeft;
	// 右侧文字
	private TextView mNameRight;
	// 选中文字下方的线
	private TextView mLineLeft;
	private TextView mLineRight;
	// 搜索按钮
	private ImageView mBtnSearch;
	// 当前页面下标
	private int currentIndex = -1;
	private RelativeLayout mLocal, mOnLine;
	// 所有页面集合
	private ArrayList<Fragment> fs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_online);
		initView();
		// initListener needs mPager from initView, and it runs before initData so the listener is
		// already in place when initData picks the starting page.
		initListener();
		initData();
		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		mBtnSearch = (ImageView) this.findViewById(R.id.fragment_homepage_btnsearch);
		// The search button is hidden here, so its case in onClick is reached only if its
		// visibility is changed later.
		mBtnSearch.setVisibility(View.GONE);
		
		mImgLeft = (ImageView) this.findViewById(R.id.fragment_homeimgleft);
		mImgRight = (ImageView) this.findViewById(R.id.fragment_homeimgright);
		mImgLeft.setImageResource(R.drawable.exmain);
		mImgRight.setImageResource(R.drawable.myexmain);
		mNameLeft = (TextView) this.findViewById(R.id.fragment_hometvleft);
		mNameRight = (TextView) this.findViewById(R.id.fragment_hometvright);
		mNameLeft.setText("参加考试");
		mNameRight.setText("查看考试");
		mLineLeft = (TextView) this.findViewById(R.id.fragment_homelineleft);
		mLineRight = (TextView) this.findViewById(R.id.fragment_homelineright);
		// The left underline starts visible, which matches page 1, the page initData opens first;
		// isOnLine sets this same state.
		mLineLeft.setVisibility(View.VISIBLE);
		mLineRight.setVisibility(View.GONE);
		mPager = (ViewPager) this.findViewById(R.id.pager);
		mLocal = (RelativeLayout) findViewById(R.id.btn_catelogue_bookshelf);
		mOnLine = (RelativeLayout) findViewById(R.id.btn_catelogue_bookcity);
		mTitle = (TextView) findViewById(R.id.fragment_homepage_tvtile);
		mTitle.setText("微考试");
		// A non-empty TitleTxt extra replaces the default title and relabels the right tab. A null
		// or empty value keeps both defaults, since TextUtils.isEmpty covers both cases.
		String titleTxt = this.getIntent().getStringExtra("TitleTxt");
		if (!TextUtils.isEmpty(titleTxt)) {
			((TextView) findViewById(R.id.fragment_homepage_tvtile)).setText(titleTxt);
			mNameRight.setText("查看试卷");
		}
		
		mLocal.setOnClickListener(this);
		mOnLine.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		// Marks the bookshelf tab as selected; the page listener changes only the underlines and
		// never this selected state.
		mLocal.setSelected(true);
		mOnLine.setSelected(false);

	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		
		fs = new ArrayList<Fragment>();
		fs.add(new ExaminationLookFragment());
		fs.add(new ExaminationFragment());
		mPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		// Opens page 1 without a scroll animation, so the screen starts on the examination
		// fragment.
		mPager.setCurrentItem(1, false);
	}

	/**
	 * @Description: viewpager适配器继承抽象类
	 */
	private class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for the position; valid positions run from 0 to
			// fs.size()-1.
			return fs.get(position);
		}

		@Override
		public int getCount() {
			return fs.size();
		}
	}

	private void initListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 is treated as page 1. With two pages, 0 shows the
				// right underline and 1 shows the left one.
				currentIndex = position;
				if (position == 0) {
					isLocal();
				} else {
					isOnLine();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_catelogue_bookshelf:
			// The guard skips a redundant jump when the pager already reports this page.
			// setCurrentItem with false switches without animation, and a real change comes back
			// through onPageSelected to update the underline.
			if (currentIndex != 0) {
				mPager.setCurrentItem(0, false);
			}
			break;
		case R.id.btn_catelogue_bookcity:
			if (currentIndex != 1) {
				mPager.setCurrentItem(1, false);
			}
			break;
		case R.id.fragment_homepage_btnsearch:
			Intent intentSearch = new Intent(OnlineTestActivity.this, SearchFragment.class);
			startActivity(intentSearch);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies to page 0: it hides the left underline and shows the right one.
	 */
	private void isLocal() {
		mLineLeft.setVisibility(View.GONE);
		mLineRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Applies to every other page: it shows the left underline, the same state initView sets.
	 */
	private void isOnLine() {
		mLineLeft.setVisibility(View.VISIBLE);
		mLineRight.setVisibility(View.GONE);
	}
	//退出按钮
	public void doClick(View v){
		finish();
		
	}
}
