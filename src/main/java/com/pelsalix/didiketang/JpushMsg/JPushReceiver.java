/*
 * Every broadcast it receives, whatever its action, starts one activity. It picks the main tabs
 * when GetUserInfo holds a non-empty user id, and the login screen otherwise, and carries the push
 * extra along.
 */
package com.pelsalix.didiketang.JpushMsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * 用户点开推送通知时,把推送的Json串(PushMsg)交给主界面处理,未登录时先经过登录界面
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i;
		if (!TextUtils.isEmpty(GetUserInfo.getInstance(context).getUId())) {
			i = new Intent(context, MainTabActivityReconsitution.class);
		} else {
			i = new Intent(context, LoginActivity.class);
		}
		// The extra is copied as it is, and is null if the push carried none.
		i.putExtra("PushMsg", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		// Needed because the receiver's context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
