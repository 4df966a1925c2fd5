/*
 * Pairs a TabHost with a ViewPager so that the two stay on the same index. Index 0 is a
 * MicroShareFragment and index 1 is a VocationFragment. A tab click sets both the tab and the
 * page. A swipe sets the tab and reports a screen name to the analytics tracker. The new-share
 * button opens ShareCommentActivity for a result, with a product id chosen by the current tab, and
 * that result is passed on to the fragment at the current tab index. onCreateView's setup order
 * matters: tabs and fragments must exist before the adapter and the click listeners are built.
 */
package com.jg.zz.MainTabHost.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.jg.zz.MicroShare.MicroShareFragment;
import com.jg.zz.MicroShare.ShareCommentActivity;
import com.jg.zz.VocationalFragment.VocationFragment;
import com.jg.zz.util.view.viewpager.ZZFragmentStatePagerAdapter;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 实习的上半部分viewpager和tabhost混合页面
 * 
 */
public class VocationnalAndMicroShareSwitchFragment extends Fragment {

	/**
	 * Set to the hosting activity in onCreate, and later cast to FragmentActivity to reach the
	 * support FragmentManager, so the host must be one.
	 */
	private Context mContext;
	private TabHost mTabhost;
	private ViewPager mViewPager;
	private ZZFragmentStatePagerAdapter mViewpagerAdapter;
	/**
	 * Position i holds the fragment for tab i and page i; onActivityResult depends on this match.
	 */
	private List<android.support.v4.app.Fragment> fragments;
	// 标签名以及其位置对应关系
	private Map<String, Integer> tabNameWithIndexes;

	// 新增微分享按钮的view
	private ImageView mNewShareBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated through mContext and not attached to container; the fragment machinery adds the
		// returned view itself.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.vocationnal_microshare_switch_fragment, null);
		mTabhost = (TabHost) view.findViewById(R.id.tabhost);
		mViewPager = (ViewPager) view.findViewById(R.id.fragment_viewparent);
		mNewShareBtn = (ImageView) view.findViewById(R.id.new_microshare);

		// 初始化所需要的fragmet
		initFragments();
		// 初始化viewpager的适配器
		initViewPagerAdapter();
		// 初始化tabhost和viewpager的键入事件监听
		initTabhostAndViewpagerListener();

		initNewShareBtn();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the tab index as a list index, which works because tabs and fragments are both
		// numbered 0 and 1.
		fragments.get(mTabhost.getCurrentTab()).onActivityResult(requestCode,
				resultCode, data);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Selecting page 1 before page 0 turns the final call into a real change. ViewPager
		// ignores a request for the page already shown, so onPageSelected(0) then fires and sets
		// the tracker's screen name for the first page.
		mTabhost.setCurrentTab(1);
		mViewPager.setCurrentItem(1);
		
		mTabhost.setCurrentTab(0);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 初始化所需要的fragmeng
	 */
	private void initFragments() {
		// A TabHost found by id must be set up before addTab is called.
		mTabhost.setup();
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		fragments = new ArrayList<Fragment>();
		tabNameWithIndexes = new HashMap<String, Integer>();
		// 添加默认fragment
		// 添加第一个fragment 校园微分享
		MicroShareFragment microshare = MicroShareFragment.NewInstance(false,
				null);
		TabNameWithIndex index1 = new TabNameWithIndex();
		index1.index = 0;
		index1.tagId = mContext.getResources().getString(R.string.inschool);

		LinearLayout l1 = (LinearLayout) mInflater.inflate(
				R.layout.tabhost_item, null);
		TextView r = (TextView) l1.findViewById(R.id.tabitem_name);
		r.setText(index1.tagId);

		// Both tabs point at the pager's own view, so the TabHost only tracks selection and the
		// pager shows the content.
		mTabhost.addTab(mTabhost.newTabSpec(index1.tagId).setIndicator(l1)
				.setContent(R.id.fragment_viewparent));
		tabNameWithIndexes.put(index1.tagId, index1.index);
		// Inserted at the same index as its tab, so the tab order and the page order match.
		fragments.add(0, microshare);

		// 添加第二个fragment 校外微分享
		VocationFragment vocationFragment = new VocationFragment();
		TabNameWithIndex index2 = new TabNameWithIndex();
		index2.index = 1;
		index2.tagId = mContext.getResources().getString(R.string.outschool);

		LinearLayout l2 = (LinearLayout) mInflater.inflate(
				R.layout.tabhost_item, null);
		TextView r2 = (TextView) l2.findViewById(R.id.tabitem_name);
		r2.setText(index2.tagId);

		mTabhost.addTab(mTabhost.newTabSpec(index2.tagId).setIndicator(l2)
				.setContent(R.id.fragment_viewparent));
		tabNameWithIndexes.put(index2.tagId, index2.index);
		fragments.add(1, vocationFragment);

	}

	/**
	 * 初始化tabhost的
	 */
	private void initTabhost() {

	}

	/**
	 * 初始化viewpager的适配器
	 */
	private void initViewPagerAdapter() {
		// Built over the list that initFragments filled, so it must run after that method; pages
		// come and go through the activity's fragment manager.
		mViewpagerAdapter = new ZZFragmentStatePagerAdapter(
				((FragmentActivity) mContext).getSupportFragmentManager())
				.setFragmentList(fragments);
		mViewPager.setAdapter(mViewpagerAdapter);
	}

	/**
	 * 初始化tab和view的事件监听
	 */
	private void initTabhostAndViewpagerListener() {
		// 设置tabhost的点击监听
		TabWidget tabwidget = mTabhost.getTabWidget();
		// Equals the number of tabs added in initFragments, two here.
		final int count = tabwidget.getChildCount();
		// 点击tab
		for (int i = 0; i != count; ++i) {
			// Final copy so that each listener keeps its own tab index.
			final int index = i;
			// Replaces each indicator's click handling so that a tap moves both the tab and the
			// pager.
			tabwidget.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置tab的点击并且设置viewpager的位置
					mTabhost.setCurrentTab(index);
					mViewPager.setCurrentItem(index);
				}
			});
		}

		// 设置viewpager的滑动监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 滑动的时候根据选择的fragment设置当前的tab
				mTabhost.setCurrentTab(position);

				// 设置BI使用
				String tempname = "";
				// Page 0 reports the in-school name, and any other position reports the
				// out-of-school name.
				if (position == 0) {
					tempname = "校内";
				} else {
					tempname = "校外";
				}
				// The tracker comes from the application object, which must be a MyApplication for
				// this cast.
				MyApplication appliction = (MyApplication) getActivity().getApplication();
				Tracker mTracker;
				mTracker = appliction
						.getTracker(MyApplication.TrackerName.APP_TRACKER);
				mTracker.setScreenName(tempname);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 设置新增微分享按钮
	 */
	private void initNewShareBtn() {
		mNewShareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String productString = "";
				// Tab 0 sends "0" and tab 1 sends "-1"; any other index would leave the empty
				// string.
				switch (mTabhost.getCurrentTab()) {
				case 0:
					// 校内微分享
					productString = "0";
					break;
				case 1:
					// 校外实习分享
					productString = "-1";
					break;
				}

				Intent intent = new Intent(mContext,
						ShareCommentActivity.class);
				intent.putExtra("productId", productString);
				// Started from the fragment with request code 0, so the result comes back to this
				// fragment's onActivityResult and is passed on.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Temporary holder for a tab's label and position while the tabs are built.
	 */
	private class TabNameWithIndex {
		public int index;
		public String tagId;
	}

}
