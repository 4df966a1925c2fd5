/*
 * Drives a password-recovery screen as a small state machine held in currentStatus. ONE, TWO and
 * THREE each redraw the shared views for their step. A commit on step one looks up the mailbox for
 * the entered user on a worker thread, and on success the handler stores it in email and moves to
 * step two. The next button sends name and phone to forgetPwd, again on a worker thread. Workers
 * leave their replies in fields and post message 1 or 2 to mHandler, which runs on the main
 * thread, closes the loading dialog and updates the screen or finishes.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码的Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class ForgetPWActivity extends Activity implements View.OnClickListener {
	private TextView mNameTxt;// 姓名
	private TextView mPhoneTxt;// 手机号码
	private TextView mPromptTxt;
	private Button mCommit;
	private TextView mEmailName;
	private RelativeLayout mEmailRel;
	private EditText mInput;
	/**
	 * Step codes for currentStatus; the top back button and the hardware back key both map each
	 * step to the one before it.
	 */
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private int currentStatus = ONE;

	/**
	 * Mailbox name from the lookup, shown on step two by TWO().
	 */
	private String email = "";
	private UserInfoService mService;
	private ImageView mBack;
	private Handler mHandler;
	/**
	 * Lookup reply written by the worker and read by handler case 1; null is answered with a retry
	 * toast.
	 */
	private Map<String, String> getEmailResult = null;
	/**
	 * Reply of forgetPwd, written by the worker and read by handler case 2; any text other than
	 * "success" is shown to the user as is.
	 */
	private String sendEmailResult = "";

	private LinearLayout linFirst;
	private LinearLayout linSecond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pw);
		initView();
		// mHandler must exist before any worker posts to it; building it in onCreate, before any
		// click can be handled, ensures that.
		initHandler();
	}

	private void initView() {


		// Created here so the service exists before any click can start a worker that uses it.
		mService = new UserInfoService();

		mNameTxt = (TextView) findViewById(R.id.activity_forget_yzmnum);
		mPhoneTxt = (TextView) findViewById(R.id.activity_forget_phonenum);
		mPromptTxt = (TextView) findViewById(R.id.forget_pw_prompt);
		mCommit = (Button) findViewById(R.id.forget_pw_commit);
		mBack = (ImageView) findViewById(R.id.back);
		mInput = (EditText) findViewById(R.id.forget_pw_user);
		mEmailRel = (RelativeLayout) findViewById(R.id.forget_email_show_rel);
		mEmailName = (TextView) findViewById(R.id.forget_pw_email_name);
		Button btnNext = (Button) findViewById(R.id.activity_forgetnext);
		Button btnSure = (Button) findViewById(R.id.activity_forget_sure);

		linFirst = (LinearLayout) findViewById(R.id.actiivty_forget_first);
		linSecond =(LinearLayout) findViewById(R.id.actiivty_forget_second);
		btnNext.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	

	/**
	 * 根据用户名或邮箱地址取得完整的邮箱名
	 */
	private void getEmailByUser(final String user) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getEmailResult = mService.getEmailByUser(user);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[^4]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	private void SendEmail(){
		// Any open dialog is closed first, so the step-two path, which opens one before calling
		// here, does not leave it showing when validation fails.
		UIUtils.closeLoadingDianlog();
		if (TextUtils.isEmpty(mNameTxt.getText().toString())) {
			UIUtils.showToast(this, "请输入您的姓名", 1500);
			return;
		} else if (TextUtils.isEmpty(mPhoneTxt.getText().toString())) {
			UIUtils.showToast(this, "请输入您的手机号码", 1500);
			return;
		}  else if (mPhoneTxt.getText().toString().length()!=11) {
			UIUtils.showToast(this, "请输入正确的手机号码", 1500);
			return;
		}
		UIUtils.showLoadingDialog(this, "正在发送...", null, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				sendEmailResult = mService.forgetPwd(
						mNameTxt.getText().toString(),
						mPhoneTxt.getText().toString());
				// The reply travels in sendEmailResult, not in the message; the handler reads it
				// once what 2 arrives.
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					UIUtils.closeLoadingDianlog();
					if (getEmailResult != null) {
						// A result of "1" means the user was found: the email is saved, the screen
						// moves to step two, and break skips the wrong-user toast. Any other value
						// shows that toast.
						if (getEmailResult.get("result").equals("1")) {
							email = getEmailResult.get("email");
							TWO();
							break;
						}
						UIUtils.showToast(ForgetPWActivity.this, "用户名输入错误", 500);
					} else {
						UIUtils.showToast(ForgetPWActivity.this, "获取失败,请重试", 500);
					}
					break;
				case 2:
					UIUtils.closeLoadingDianlog();
					// On the exact reply "success", the entered name is saved as the user name
					// through GetUserInfo before the screen closes.
					if (StringUtil.isNotEmpty(sendEmailResult) && sendEmailResult.equals("success")) {
						UIUtils.showToast(ForgetPWActivity.this, "新密码已发送你手机,请查收", 500);
						GetUserInfo
						.getInstance(ForgetPWActivity.this)
						.setUserName(mNameTxt.getText().toString());
						finish();
					} else {
						UIUtils.showToast(ForgetPWActivity.this, sendEmailResult, 500);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_forgetnext:
			SendEmail();
			break;
		case R.id.back:
			// Back moves one step back: step one closes, step two returns to one, step three
			// returns to two. Status 4 restores the first layout and resets to 1.
			switch (currentStatus) {
			case ONE: // 第一个页面
				finish();
				break;
			case TWO: // 第二个页面的返回按键
				ONE();
				break;
			case THREE: // 第三页面的返回按钮
				TWO();
				break;
			case 4:
				linFirst.setVisibility(View.VISIBLE);
				linSecond.setVisibility(View.GONE);
				currentStatus = 1;
				break;

			}
			break;
		case R.id.forget_pw_commit:
			switch (currentStatus) {
			case ONE: // 第一个页面
				// Trimmed, so input that is only spaces is rejected as empty.
				String user = mInput.getText().toString().trim();
				if (StringUtil.isEmpty(user)) {
					UIUtils.showToast(this, "用户名或邮箱不能为空", 500);
					return;
				}
				UIUtils.showLoadingDialog(this, null, "获取中...", false);
				getEmailByUser(user);
				break;
			case TWO: // 第二个页面点击“发送”
				UIUtils.showLoadingDialog(this, null, "发送中...", false);
				SendEmail();
				break;
			case THREE: // 第三页面点击返回登录页面
				finish();
				break;

			}
			break;
		case R.id.activity_forget_sure:
			// Opens MyMainActivity and closes this screen, so pressing back there does not return
			// here.
			startActivity(new Intent(this, MyMainActivity.class));
			finish();
			break;
		}
	}

	/**
	 * 手机按返回键时对手机返回键判断
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down is handled, so holding the key does not step back repeatedly.
		// The key is consumed for every status, and a status outside ONE to THREE does nothing.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			switch (currentStatus) {
			case ONE: // 第一个页面
				finish();
				break;
			case TWO: // 第二个页面
				ONE();
				break;
			case THREE: // 第三个页面
				TWO();
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Step one: hides the prompt and mailbox row and shows the input field again.
	 */
	private void ONE() {
		currentStatus = ONE;
		mPromptTxt.setVisibility(View.GONE);
		mCommit.setText("下一步");
		mEmailRel.setVisibility(View.GONE);
		mInput.setVisibility(View.VISIBLE);

	}

	/**
	 * Step two: shows the prompt and the looked-up email in place of the input field.
	 */
	private void TWO() {
		currentStatus = TWO;
		mPromptTxt.setVisibility(View.VISIBLE);
		mPromptTxt.setText("发送验证邮件到您的邮箱");
		mCommit.setText("发送");
		mEmailRel.setVisibility(View.VISIBLE);
		mEmailName.setText(email);
		mInput.setVisibility(View.GONE);
		
	}

	/**
	 * Step three changes the prompt and button texts and hides the mailbox row, leaving mInput's
	 * visibility as it was.
	 */
	private void THREE() {
		currentStatus = THREE;
		mPromptTxt.setVisibility(View.VISIBLE);
		mPromptTxt.setText("验证邮件已发送至您的邮箱，请前往验证");
		mCommit.setText("返回登录页面");
		mEmailRel.setVisibility(View.GONE);
		
	}
}
