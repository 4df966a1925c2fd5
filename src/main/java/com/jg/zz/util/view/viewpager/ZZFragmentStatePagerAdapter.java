package com.jg.zz.util.view.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** 按给定的fragment列表分页的FragmentStatePagerAdapter */
public class ZZFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public ZZFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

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
}
