/*
 * Settings screen with entries for an update check, an about page and feedback. The update check
 * shows a loading dialog and then compares the application's local version with its server
 * version; when the application has no server version yet, a handler is registered with it and
 * runs the comparison once message 0 arrives. checkVersion closes the dialog in both paths.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.jg.zz.VersionController.VersionCtrollerFactory;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.model.Version;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;

/**
 * 设置界面
 *  
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the local and server versions and accepts the waiting handler; set in onCreate after
	 * initView, and the listeners read it only on click, after onCreate has returned.
	 */
	private MyApplication myApplication;
	private RelativeLayout mUpdateRel;
	private RelativeLayout mAboutRel;
	private RelativeLayout mFeedBack;
	private UserInfoService mService; // 业务逻辑处理对象
	private Version version = null;
	private UserInfo mUserInfo;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				UIUtils.closeLoadingDianlog();
				if (version == null) {
					UIUtils.showToast(SettingActivity.this, "版本获取失败,请重试",
							600);
				} else {
					try {
						String currentVersion = MyApplication.getInstance()
								.getVersionCode(SettingActivity.this);

						if (!currentVersion.equals(version.getVersion())) {

							UIUtils.showUpdateVersion(getApplicationContext(),
									version.getURL());

						}
						version = null;

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				break;
			default:
				break;
			}
		}

	};
	private Handler mGetServerVersionHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);
		mUserInfo = GetUserInfo.getInstance(this).getUserInfo();
		initView();
		myApplication = (MyApplication) getApplication();
		// Must run before any update click, since updateVesrion may register
		// mGetServerVersionHandler.
		initHandler();
	}

	/***
	 * 初始化UI资源
	 */
	private void initView() {
		mAboutRel =(RelativeLayout)findViewById(R.id.fragment_setting_about_rel);
		mFeedBack = (RelativeLayout)findViewById(R.id.fragment_setting_feedback_rel);
		mUpdateRel = (RelativeLayout)findViewById(R.id.fragment_setting_update_rel);

		mAboutRel.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mUpdateRel.setOnClickListener(this);
	}

	/***
	 * 关闭点击事件
	 */
	public void doClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.fragment_setting_update_rel:
			// 获取版本号
			UIUtils.showLoadingDialog(this, null, "检测中...", true);
			updateVesrion();
			break;

		case R.id.fragment_setting_about_rel:
			// 关于我们
			startActivity(new Intent(this, AboutMeActivity.class));
			break;

		case R.id.fragment_setting_feedback_rel:
			// 意见反馈
			startActivity(new Intent(this, FeedBackActivity.class));
			break;

		default:
			break;
		}
	}
	/**
	 * 初始化handler对象
	 */
	private void initHandler() {

		// Created in onCreate on the main thread, so checkVersion can close the dialog and show a
		// toast; message 0 is taken as the signal that the server version is ready.
		mGetServerVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					checkVersion();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * 检查版本,没有版本号则等待查询
	 */
	private void  updateVesrion() {
		// A null server version means it is not known yet, so the check is deferred to the handler
		// instead of comparing against null.
		if (myApplication.getServerVersion() == null) {
			registGetServerVersionHandler();
		}
		else
		{
			checkVersion();
		}
	}

	/**
	 * 注册后台线程更新版本后显示版本号的Handler
	 * 
	 */
	private void registGetServerVersionHandler() {
		myApplication.registerServerVersionHandler(mGetServerVersionHandler);
	}
	/**
	 * 检测版本
	 */
	private void checkVersion() {

		UIUtils.closeLoadingDianlog();
		// A false result from the controller shows the already-latest toast; the true case is left
		// to the controller.
		VersionCtrollerFactory.VerSionController verSionController = VersionCtrollerFactory
				.createVersionControllerFromFactory(this);
		if (!verSionController.checkVersion(
				myApplication.getLocalVersion(),
				myApplication.getServerVersion())) {
			UIUtils.showToast(this, "已是最新版本", 600);
		}
	}


}
