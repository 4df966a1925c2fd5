/*
 * Uses one view, the menu container, in two places: onResume always shows it, and toggle flips it
 * between VISIBLE and GONE. The routing in onCreate runs on every creation, including recreation.
 */
package com.pelsalix.didiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.fragment.MenuFragment;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * Reached from the guide's start button and from the forgotten-password screen. Hosts MenuFragment
 * as its side menu and sends the user on: to the main tabs when a user id is stored (the menu stays
 * beneath them), otherwise to the login screen.
 */
public class MyMainActivity extends FragmentActivity {

	private View mMenuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_main);
		mMenuLayout = findViewById(R.id.my_main_menu);
		// After recreation the FragmentManager restores the existing MenuFragment, so adding it
		// only on a first creation avoids a duplicate menu.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.my_main_menu, new MenuFragment()).commit();
		}
		String userId = GetUserInfo.getInstance(this).getUId();
		if (!TextUtils.isEmpty(userId)) {
			startActivity(new Intent(this, MainTabActivityReconsitution.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			// Without a user this screen closes, so it is not left beneath the login screen.
			finish();
		}
	}

	/**
	 * A menu entry hides the menu once its screen is open; coming back shows it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMenuLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示或隐藏侧边菜单
	 */
	public void toggle() {
		// GONE rather than INVISIBLE, so the hidden menu takes no layout space.
		if (mMenuLayout.getVisibility() == View.VISIBLE) {
			mMenuLayout.setVisibility(View.GONE);
		} else {
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	}
}
