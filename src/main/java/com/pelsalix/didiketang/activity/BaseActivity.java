/*
 * Base for activities: keeps a reference to the activity itself for subclasses and formats the
 * current time.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

	/** 当前Activity,在onCreate中赋值 **/
	protected Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/** 当前时间,用于列表的刷新时间 **/
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// A new formatter per call means no SimpleDateFormat state is shared. The output is 19
		// characters on a 24-hour clock in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
