/*
 * Pages through a caller-supplied list of fragments and lets FragmentStatePagerAdapter save and
 * restore their state. The commit of each page update is deferred to the container's message
 * queue.
 */
package com.jg.zz.util.view.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** 按给定的fragment列表分页的FragmentStatePagerAdapter */
public class ZZFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Starts as an empty list, so getCount returns 0 until setFragmentList runs.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public ZZFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and returns this so the call can be chained.
	 */
	public ZZFragmentStatePagerAdapter setFragmentList(List<Fragment> fragments) {
		mFragments = fragments;
		return this;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * 提交放到下一轮消息：ViewPager(support-v4 r7)在setCurrentItem时立即populate，而这常发生在宿主fragment的
	 * 事务执行当中(onActivityCreated)，此时再executePendingTransactions会抛出递归执行的异常
	 */
	@Override
	public void finishUpdate(final ViewGroup container) {
		container.post(new Runnable() {
			@Override
			public void run() {
				ZZFragmentStatePagerAdapter.super.finishUpdate(container);
			}
		});
	}
}
