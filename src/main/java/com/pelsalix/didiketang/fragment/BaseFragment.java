/*
 * Fragment counterpart of BaseActivity's clock helper: a new formatter per call, 24-hour time in
 * the default zone.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

	/** 当前时间,用于列表的刷新时间 **/
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
