/*
 * Shows a settings screen with three rows: about, feedback and version check. About and feedback
 * open their activities directly. The version row shows a loading dialog and fetches version info
 * on a background thread into the shared version field, then posts message 0. mHandler then
 * compares that value with the installed version on its own thread and offers an upgrade when they
 * differ. The inflated layout is kept in view and reused across onCreateView calls.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.AboutMeActivity;
import com.pelsalix.didiketang.activity.FeedBackActivity;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Version;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.UIUtils;

@SuppressLint("HandlerLeak")
public class SettingFragment extends Fragment implements View.OnClickListener {

	private View view = null;
    
    /**
     * 关于按钮
     */
	private RelativeLayout mAboutRel;
    /**
     * 意见反馈按钮
     */
	private RelativeLayout mFeedBack;
    /**
     * 版本升级按钮
     */
	private RelativeLayout mUpdateRel;
	
	// 获取新版本信息
	private UserInfoService mService;
	//新版本的版本信息
	private Version version = null;
	
	/**
	 * Runs on the thread whose Looper it was created with, and reads version, which the
	 * updateVesrion thread writes before it posts message 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 版本检测结束
			case 0:
				UIUtils.closeLoadingDianlog();
				// 检测新版本失败
				if (version == null) {
					UIUtils.showToast(getActivity(), "版本获取失败,请重试", 600);
				} else {
				    
					try {
						// Any difference between the two strings triggers the upgrade prompt, not
						// only a higher remote version. Afterwards version is reset to null, so a
						// later check that fails shows the failure toast instead of reusing old
						// data.
						String currentVersion = MyApplication.getInstance()
								.getVersionCode(getActivity());
						// 如果当前版本与获取到的版本号不一样,启动升级
						if (!currentVersion.equals(version.getVersion())) {
							UIUtils.showUpdateVersion(getActivity()
									.getApplicationContext(), version.getURL());
						}
						// 处理之后将version置为空
						version = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}

		};
	};
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        //设置Fragment的界面布局
		if (view == null) {
			// Inflated only once, with attachToRoot false so the fragment framework attaches it
			// itself.
			view = inflater.inflate(R.layout.fragment_setting, container, false);
            //初始化Fragment界面控件
			initView(view);
		} else {
			// A reused view may still be attached to the container of an earlier call; adding a
			// view that already has a parent throws IllegalStateException, so it is detached
			// first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

    /**
     * 初始化Fragment的界面控件
     * @param view  Fragment的界面布局
     */
	private void initView(View view) {
		mAboutRel = (RelativeLayout) view.findViewById(R.id.fragment_setting_about_rel);
		mFeedBack = (RelativeLayout) view.findViewById(R.id.fragment_setting_feedback_rel);
		mUpdateRel = (RelativeLayout) view.findViewById(R.id.fragment_setting_update_rel);

		// 设置点击事件
		mAboutRel.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mUpdateRel.setOnClickListener(this);
    }
	
	/**
	 * 获取最新版本信息
	 */
	private void updateVesrion() {

		// Keeps the network call off the main thread. The service is created on the first check
		// and reused afterwards.
		new Thread() {
			public void run() {
				if (mService == null) {
					mService = new UserInfoService();
				}
                //获取版本信息
				version = mService.updateVersion();
                //发送消息
				mHandler.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	public void onDestroy() {
		// Closes a loading dialog that may still be open if the fragment is destroyed during a
		// version check.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//版本升级按钮被点击
		case R.id.fragment_setting_update_rel:
            //显示加载框
			UIUtils.showLoadingDialog(getActivity(), null, "检测中...", false);
			//获取新版本信息
			updateVesrion();
			break;
		//点击关于
		case R.id.fragment_setting_about_rel:
            //跳转到关于我们
			startActivity(new Intent(getActivity(),AboutMeActivity.class));
			break;
		//点击反馈
		case R.id.fragment_setting_feedback_rel:
            //跳转到意见反馈
			startActivity(new Intent(getActivity(),FeedBackActivity.class));
			break;
		}
	}

}
