/*
 * Changes the logged-in user's password. alterPW reads and trims the three fields and validates
 * them on the UI thread, then shows a loading dialog and calls UserInfoService.update on a
 * background thread. That thread stores the returned status in alterStatus and posts message 0 to
 * mHandler. On the main thread, mHandler closes the dialog, then either saves the new password
 * locally and finishes, or reports a wrong old password. The fields pwd, newPwd and alterStatus
 * are shared by the click handler, the worker thread and the handler.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Package com.pelsalix.didiketang.activity
 * @Description:修改密码
 */
@SuppressLint("HandlerLeak")
public class AlterPassWordActivity extends Activity implements View.OnClickListener {
	private Button btCancle;
	private Button btSure;
	private Button btHelp;

	private EditTextWithDelete etOldPwd;
	private EditTextWithDelete etNewPwd;
	private EditTextWithDelete etReNewPwd;

	private RelativeLayout mUpdatePwd;

	private UserInfo userInfo;
	private UserInfoService service;
	/**
	 * Written by the worker thread and read by mHandler after message 0; any value other than
	 * "success", including null, is shown as a wrong old password.
	 */
	private String alterStatus;
	private String pwd;
	private String newPwd;
	private String rePwd;
	/**
	 * Created with no Looper argument while the activity is constructed, so it is bound to the
	 * main thread and handleMessage may touch the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0://修改密码
					UIUtils.closeLoadingDianlog();
					if ("success".equals(alterStatus)) {
						UIUtils.showToast(AlterPassWordActivity.this, "修改密码成功", 1500);
						// Updates the stored user state and password only after a successful change.
						GetUserInfo.getInstance(AlterPassWordActivity.this).setUserState("1");
						GetUserInfo.getInstance(AlterPassWordActivity.this).setPassword(newPwd);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("password", newPwd);
						// The new password is also stored under the key "password" in the
						// "first_login" preferences, as well as through GetUserInfo.
						SharedPreferencesUtils.saveSharedPreferences(AlterPassWordActivity.this, params, "first_login");
						finish();
					} else {
						UIUtils.showToast(AlterPassWordActivity.this, "原密码错误", 1500);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_pwd);
		initView();
		initListener();
	}

	private void initView() {
		// Read once here; the worker thread later uses its user name, id and sid, so it must not
		// be null when the user submits.
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		etOldPwd = (EditTextWithDelete) findViewById(R.id.update_pwd_tv1);
		etNewPwd = (EditTextWithDelete) findViewById(R.id.update_pwd_tv2);
		etReNewPwd = (EditTextWithDelete) findViewById(R.id.update_pwd_tv3);

		btCancle = (Button) findViewById(R.id.update_pwd_cancel);
		btSure = (Button) findViewById(R.id.update_pwd_sure);
		btHelp = (Button) findViewById(R.id.update_pwd_help);
		mUpdatePwd=(RelativeLayout)findViewById(R.id.update_pwd_rel);

	}

	private void initListener() {
		btCancle.setOnClickListener(this);
		btSure.setOnClickListener(this);
		btHelp.setOnClickListener(this);
		mUpdatePwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_cancel://取消
				finish();
			break;

			// Tapping this layout and tapping the help button both open the same forgot-password
			// screen.
			case R.id.update_pwd_rel://帮助
				startActivity(new Intent(this, ForgetPWActivity.class));
				break;
			case R.id.update_pwd_sure://确定修改密码
				alterPW();
				break;
			case R.id.update_pwd_help://帮助
				startActivity(new Intent(this,ForgetPWActivity.class));
				break;
			default:
				break;
		}
	}

	private void alterPW() {
		UIUtils.hideSystemKeyBoard(this, etOldPwd);
		pwd=etOldPwd.getText().toString().trim();
		newPwd=etNewPwd.getText().toString().trim();
		rePwd=etReNewPwd.getText().toString().trim();

		// Checks run in order and stop at the first failure, so only one toast appears. For
		// example, old "abc123" with new "abc12" fails the 6 to 20 length check before the
		// equality check is reached.
		if (StringUtil.isEmpty(pwd)) {
			UIUtils.showToast(this, "原密码不能为空", 500);
			return;
		}
		if (StringUtil.isEmpty(newPwd)) {
			UIUtils.showToast(this, "新密码不能为空", 500);
			return;
		}

		else if (newPwd.length() < 6 || newPwd.length() > 20) {
			UIUtils.showToast(this, "密码长度为6-20个字符", 500);
			return;
		}

		// Both values were trimmed, so an old password "abc123" and a new one " abc123 " count as
		// the same.
		if (pwd.equals(newPwd)) {
			UIUtils.showToast(this, "原密码和新密码一致,请输入不同的密码", 500);
			return;
		} else if (!newPwd.equals(rePwd)) {// 如果刚输入的新密码2次不匹配
			UIUtils.showToast(this, "新密码两次输入不一致", 500);
			return;
		}
		// 网络连接 提交
		UIUtils.showLoadingDialog(this, "", "修改中...", false);
		// The network call runs off the main thread, and it reads pwd and newPwd after alterPW has
		// returned.
		new Thread() {

			@Override
			public void run() {
				// Created lazily on the first submission and reused for later ones.
				if (service == null) {
					service = new UserInfoService();
				}
				alterStatus = service.update(
						userInfo.getUserName(),
						userInfo.getUserId(),
						userInfo.getSId(),
						pwd,
						newPwd);
				mHandler.sendEmptyMessage(0);
			}

		}.start();

	}



	@Override
	protected void onDestroy() {
		// Closes any loading dialog still showing, so it does not outlive the activity's window.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

}
