/*
 * Requests a trial account: the user enters a name and a phone number, which are checked locally
 * and then sent through freeExperience on a worker thread. The worker stores the reply in
 * sendfreeResult and posts message 2 to mHandler. On the main thread the handler closes the
 * loading dialog. On "success" it saves the name through GetUserInfo and closes; otherwise it
 * shows the reply as a toast.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeActivity extends Activity implements View.OnClickListener {
	private ImageView back_main;
	private EditText edName;
	private EditText edPhone;
	private Button freeBut;
	private Handler mHandler;
	private UserInfoService userServer;
	/**
	 * Holds the reply of getEmailByUser, written on the worker thread before message 1 is posted.
	 */
	private Map<String, String> getEmail = null;
	private EditText mInput;
	private Button butCommit;

	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private int currentStatus = ONE;
	private String sendfreeResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freeexperience);
		initView();
		// The handler is built in onCreate, before any click can start a worker that posts to it.
		initHandler();
	}

	private void initView() {
		userServer = new UserInfoService();

		edName = (EditText) findViewById(R.id.ed_name);
		edPhone = (EditText) findViewById(R.id.ed_phone);
		freeBut = (Button) findViewById(R.id.freeUse);
		butCommit = (Button) findViewById(R.id.commit);
		mInput = (EditText) findViewById(R.id.forget_pw_user);
		back_main = (ImageView) findViewById(R.id.back_main);
		back_main.setOnClickListener(this);
		butCommit.setOnClickListener(this);
		freeBut.setOnClickListener(this);
	}

	/**
	 * 根据用户名或邮箱地址取得完整的邮箱名
	 */
	private void getEmailByUser(final String user) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getEmail = userServer.getEmailByUser(user);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[^4]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private void sendFreeMessage() {
		// Checks stop at the first failure: an empty name, an empty phone, then a phone whose
		// length is not exactly 11, e.g. 10 digits. No loading dialog opens until all three pass.
		if (TextUtils.isEmpty(edName.getText().toString())) {
			UIUtils.showToast(this, "请输入您的姓名", 1500);
			return;
		} else if (TextUtils.isEmpty(edPhone.getText().toString())) {
			UIUtils.showToast(this, "请输入您的手机号码", 1500);
			return;
		} else if (edPhone.getText().toString().length() != 11) {
			UIUtils.showToast(this, "请输入正确的手机号码", 1500);
			return;
		}
		UIUtils.showLoadingDialog(this, "正在发送...", null, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The reply goes into a field rather than into the message; the handler reads it
				// after receiving what 2.
				sendfreeResult = userServer.freeExperience(edName.getText()
						.toString(), edPhone.getText().toString());
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					UIUtils.closeLoadingDianlog();
					// Success needs the exact reply "success"; any other text becomes the toast
					// message.
					if (StringUtil.isNotEmpty(sendfreeResult) && sendfreeResult.equals("success")) {
						UIUtils.showToast(FreeActivity.this, "体验账户密码已发送至您的手机，请注意查收", 500);
						GetUserInfo
						.getInstance(FreeActivity.this)
						.setUserName(edName.getText().toString());
						FreeActivity.this.finish();
					} else {
						UIUtils.showToast(FreeActivity.this, sendfreeResult, 500);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog still open if the screen goes away while a request is running.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freeUse:
			sendFreeMessage();
			break;
		case R.id.back_main:
			// The back icon takes the same path as the hardware back key.
			this.onBackPressed();
			break;
		case 2:
			UIUtils.showLoadingDialog(this, null, "发送中...", false);
			sendFreeMessage();
			break;
		case 3:
			this.finish();
			break;
		}
	}

}
