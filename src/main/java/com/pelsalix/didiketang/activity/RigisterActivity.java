/*
 * Registration screen: it checks the form fields in order, sends name, email and password to
 * UserInfoService on a new thread, and reads the returned code in mHandler. Any code other than 0
 * to 3 counts as success; the handler then logs in with the same name and password on a second
 * thread and, when that returns a user, saves the credentials under "first_login" and opens
 * LoginActivity. Both worker threads report back through mHandler messages 0 and 1.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 功能：注册界面
 */
public class RigisterActivity extends Activity implements View.OnClickListener{
	private ImageView btCancel;
	private Button btConfirm;
	private Button mLogin;//登录按钮
	private EditText mName;//用户名
	private EditText mEmail;//邮件
	private EditText mPwd;//密码
	private EditText mRePwd;//重复密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigister);
		initView();
	}
	private void initView() {
		btCancel = (ImageView) findViewById(R.id.activity_rigister_cancel);
		btConfirm = (Button) findViewById(R.id.activity_rigister_confirm);
		mName = (EditText) findViewById(R.id.activity_rigister_name);
		mEmail = (EditText) findViewById(R.id.activity_rigister_e_mail);
		mPwd = (EditText) findViewById(R.id.activity_rigister_psw);
		mRePwd = (EditText) findViewById(R.id.activity_rigister_repas);
		mLogin = (Button) findViewById(R.id.activity_user_login);
		
		btCancel.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		mLogin.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_rigister_cancel:
			finish();
			break;
		// Checks run in order and each failure shows its toast and breaks out of the switch, so
		// only the first problem is reported and nothing is sent.
		case R.id.activity_rigister_confirm:
			if(TextUtils.isEmpty(mName.getText().toString())){
				UIUtils.showToast(this, "用户名不能为空", 1500);
				break;
			}if(TextUtils.isEmpty(mEmail.getText().toString())){
				UIUtils.showToast(this, "邮箱不能为空", 1500);
				break;
			}if(!EmailFormat(mEmail.getText().toString())){
				UIUtils.showToast(this, "不是邮箱格式", 1500);
				break;
			}
			if(TextUtils.isEmpty(mPwd.getText().toString())){
				UIUtils.showToast(this, "密码不能为空", 1500);
				break;
			}if(mPwd.getText().toString().trim().length()<6){
				UIUtils.showToast(this, "密码不能少于6位", 1500);
				break;
			}if(!mPwd.getText().toString().equals(mRePwd.getText().toString())){
				UIUtils.showToast(this, "两次密码不一致", 1500);
				break;
			}
			UIUtils.hideSystemKeyBoard(this,mRePwd);
			Rigiste();
			break;
		case R.id.activity_user_login:
			   // Going to login closes this screen, so back does not return here.
			   startActivity(new Intent(this, LoginActivity.class));
			   finish();
			   break;
		}
	}
	private boolean EmailFormat(String email) {
		Pattern pattern = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher mc = pattern.matcher(mEmail.getText().toString());
		return mc.matches();
	}
	private void Rigiste() {
		// The dialog cannot be cancelled by the user; each branch of message 0 closes it.
		UIUtils.showLoadingDialog(RigisterActivity.this, "", "正在为您注册，请稍后...", false);
		new Thread() {
			@Override
			public void run() {
				// Field text is read on the worker thread; the returned string is either a status
				// code or a new id.
				String userId = rigister(mPwd.getText().toString(),mName.getText().toString(),mEmail.getText().toString());
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = userId;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String userId = (String) msg.obj;
				Log.i("userId", userId.toString());
				// Codes 0 and 1 are plain failures, 2 means the name is taken and 3 the email.
				if (userId.equals("1")) {
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(RigisterActivity.this, "注册失败!", 2000);
				} else if (userId.equals("0")) {
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(RigisterActivity.this, "注册失败!", 2000);
				}else if (userId.equals("2")) {
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(RigisterActivity.this, "用户名已被注册!", 2000);
				}else if (userId.equals("3")) {
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(RigisterActivity.this, "邮箱已被注册!", 2000);
				} else {
					// Any other value is success; the login runs on its own thread and posts
					// message 1, and the dialog is closed without waiting for it.
					new Thread() {
						public void run() {
							UserInfo userInfo = login(
									mName.getText().toString(),
									mPwd.getText().toString());
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.obj = userInfo;
							mHandler.sendMessage(msg);
						};
					}.start();
					UIUtils.closeLoadingDianlog();
				}
				break;
			case 1:
				UIUtils.closeLoadingDianlog();
				UserInfo userInfo = (UserInfo) msg.obj;
				// A null user means the follow-up login failed, which is reported as a failed
				// registration.
				if (userInfo != null) {
					UIUtils.showToast(RigisterActivity.this, "注册已成功", 1500);
					// The new name and password become the ones the login screen fills in (as a login
					// saves them); it stores the user and the company record when the user logs in.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("username", mName.getText().toString().trim());
					params.put("password", mPwd.getText().toString().trim());
					SharedPreferencesUtils.saveSharedPreferences(RigisterActivity.this, params, "first_login");
					startActivity(new Intent(RigisterActivity.this, LoginActivity.class));
					RigisterActivity.this.finish();
				}else{
					UIUtils.showToast(RigisterActivity.this, "注册失败!", 2000);
				}

			default:
				break;
			}
		};

	};
	/**
	 * Arguments go in the order password, name, email, matching the service call.
	 */
	private String rigister(String pwd,String name,String email) {
		UserInfoService ls = new UserInfoService();
		return ls.Rigister(pwd, name,email);
	}
	private UserInfo login(String name, String pwd) {
		UserInfoService ls = new UserInfoService();
		return ls.login(name, pwd);
	}
}
