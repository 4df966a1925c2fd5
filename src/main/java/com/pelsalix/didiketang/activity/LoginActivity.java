/*
 * Runs the sign-in screen. If a user id is already stored, it starts the main tab screen instead.
 * Otherwise it fills the name and password fields from stored values or intent extras, checks the
 * input, and logs in on a worker thread. The login callback stores the user and enterprise details
 * and posts codes to mHandler; code 0 saves the credentials and starts a second thread that loads
 * the enterprise tabs, which posts 5 on success or 6 on failure. The version check runs at once if
 * the server version is known, otherwise when mGetServerVersionHandler receives message 0.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterPriseManagerIntf;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.EnterpriseControl.EnterpriseModelTab;
import com.jg.zz.Login.LoginService;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.jg.zz.VersionController.VersionCtrollerFactory;
import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.ZZHttpHelper;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.NetWorkUtils;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener{
	private ImageView btCancel;//X号
	private TextView btRigister;//注册
	private Button btConfirm;//立即登录
	private Button mFree;//免费使用
	private ImageView lin_user, lin_pass, userhead,ivPass;

	private Button mForgetPwd,mQQLogin;

	/**
	 * Focus flags read by the text watchers, so a field's clear icon changes only while that field
	 * has focus.
	 */
	private boolean nameHasFocus,pwdHasFocus;


	private EditTextWithDelete mName;
	private EditTextWithDelete mPwd;
	private Handler mHandler;
	private MyApplication myApplication;
	private UserInfoService ls;

	/**
	 * Set by the login callback and read later by updateEnterpriseMsg and updateMainTabInfo for
	 * the enterprise id, so it must be set before either runs.
	 */
	private UserInfo mUserInfo;
	private EnterPriseManagerIntf enterPriseManager,enterPriseManagerInfo;
	private List<EnterpriseModelTab> enterpriseModelTabs;
	private Dialog dialog;
    private  Dialog dialogSure;
	private String user,jPushMsg;
	private String name,pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		String ser_id = GetUserInfo.getInstance(this).getUId();
		if(!TextUtils.isEmpty(ser_id)){
			Intent i2 = new Intent(this, MainTabActivityReconsitution.class);
			startActivity(i2);
			finish();
		}
		// Kept so a push payload that arrived before login can be handed on to the main screen
		// after a successful login.
		jPushMsg = getIntent().getStringExtra("PushMsg");
		name=getIntent().getStringExtra("name");
		pwd=getIntent().getStringExtra("pwd");
		myApplication = (MyApplication) getApplication();
		initHandler();
		// The application may not have fetched the server version yet; in that case a handler is
		// registered and checkVersion runs when message 0 arrives.
		if(myApplication.getServerVersion() == null){
			registGetServerVersionHandler();
		}else{
			checkVersion();
		}
		userhead=(ImageView)findViewById(R.id.uesrhead);
		lin_user=(ImageView)findViewById(R.id.lin_user);
		lin_pass=(ImageView)findViewById(R.id.lin_pass);
		initView();
	}
	private void registGetServerVersionHandler(){
		myApplication.registerServerVersionHandler(mGetServerVersionHandler);
	}
	private void checkVersion(){
		VersionCtrollerFactory.VerSionController verSionController = VersionCtrollerFactory.createVersionControllerFromFactory(this);
		verSionController.checkVersion(myApplication.getLocalVersion(), myApplication.getServerVersion());
	}
	private void initView() {
		btCancel = (ImageView) findViewById(R.id.activity_user_login_cancel);
		btRigister = (TextView) findViewById(R.id.activity_user_rigister);
		btConfirm = (Button) findViewById(R.id.activity_user_login_confirm);
		ivPass=(ImageView)findViewById(R.id.pass_imageview);
		mName=(EditTextWithDelete)findViewById(R.id.activity_login_newname);
	    mName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Both icon sets are swapped on focus change, so whichever field has focus is
				// shown highlighted.
				nameHasFocus=hasFocus;
				 if (hasFocus) {
					 userhead.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.unnormal));
					 lin_user.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.qie1));
					 lin_pass.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.qie2));
		
					 // The clear icon appears only when the field already holds text; an empty
					 // focused field shows none.
					 mName.setClearIconVisible(mName.getText().length() > 0 ? true : false);
                 } else {
                	 userhead.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.normal));
	  				 lin_user.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.qie2));
	  				 lin_pass.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.qie1));
	  				 mName.setClearIconVisible(false);
                 }
				
			}
		});
		mName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(nameHasFocus){
				    mName.setClearIconVisible(s.length() > 0 ? true : false);
				}
               
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mPwd=(EditTextWithDelete)findViewById(R.id.activity_login_newpwd);
		mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pwdHasFocus=hasFocus;
				if (hasFocus) {
	                    ivPass.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.unpassw));
					    
					    mPwd.setClearIconVisible(mPwd.getText().length() > 0 ? true : false);
				 } else {
	                    ivPass.setImageBitmap(BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.passw));
					    
					    mPwd.setClearIconVisible(false);
				}
				
			}
		});
		mPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(pwdHasFocus){
				    mPwd.setClearIconVisible(s.length() > 0 ? true : false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mForgetPwd = (Button) findViewById(R.id.activity_user_login_forgetpwd);// 忘记密码
		
		
        mFree= (Button) findViewById(R.id.free);// 免费使用按钮
        mQQLogin = (Button) findViewById(R.id.qq_login_btn);// qq登录按钮
        Button btnLogin=(Button)findViewById(R.id.activity_login_newlogin);
        Button btnForgetPwd=(Button)findViewById(R.id.activity_login_forgetpwd);
		btnLogin.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btRigister.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		mForgetPwd.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mFree.setOnClickListener(this);
		// Prefill order: the stored user name wins over the intent's "name" extra, and the
		// password always comes from the "pwd" extra.
		if(!TextUtils.isEmpty(GetUserInfo.getInstance(this).getUserName())){
			mName.setText(GetUserInfo.getInstance(this).getUserName());
		}else{
			mName.setText(name);
		}
		mPwd.setText(pwd);

		// Credentials saved under "first_login" by mHandler case 0 override both fields, so the
		// last successful login is shown. Both the "username" and "password" keys are read once
		// the map is non-empty.
		Map<String, ?> usersMap = SharedPreferencesUtils.getAllSharedPreferences(this, "first_login");
		if(usersMap != null && !usersMap.isEmpty()){
			mName.setText(usersMap.get("username").toString());
			mPwd.setText(usersMap.get("password").toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_user_login_cancel://返回
			finish();
			break;
		case R.id.activity_user_login_confirm://立即登录
			if (TextUtils.isEmpty(mName.getText().toString())) {
				UIUtils.showToast(this, "用户名不能为空", 1500);
				break;
			}
			if (TextUtils.isEmpty(mPwd.getText().toString())) {
				UIUtils.showToast(this, "密码不能为空", 1500);
				break;
			}
			// Spaces are trimmed before counting, so "  abc  " counts as 3 characters and is
			// rejected even though the raw text is longer.
			if (mPwd.getText().toString().trim().length() < 6) {
				UIUtils.showToast(this, "密码不能少于6位", 1500);
				break;
			}
			UIUtils.hideSystemKeyBoard(this, mPwd);
			// A result of -1 is treated as no connection, and no login request is made.
			if (NetWorkUtils.getAPNType(this) == -1) {
				UIUtils.showToast(this, "未能成功连接至服务器，请重试", 1500);
				break;
			}
			Login();
			break;
		case R.id.activity_user_login_forgetpwd://忘记密码
			Intent i4 = new Intent(LoginActivity.this, ForgetPWActivity.class);
			this.startActivity(i4);
			break;
		case R.id.activity_user_rigister://注册
			Intent i = new Intent(this, RigisterActivity.class);
			this.startActivity(i);
			this.finish();
			break;
		case R.id.activity_login_newlogin://首先登录
			// Unlike the confirm button, this path checks only that both fields are non-empty
			// before logging in.
			if (TextUtils.isEmpty(mName.getText().toString())) {
				UIUtils.showToast(this, "用户名不能为空", 1500);
				break;
			}
			if (TextUtils.isEmpty(mPwd.getText().toString())) {
				UIUtils.showToast(this, "密码不能为空", 1500);
				break;
			}
			UIUtils.hideSystemKeyBoard(this, mPwd);
			if (NetWorkUtils.getAPNType(this) == -1) {
				UIUtils.showToast(this, "未能成功连接至服务器，请重试", 1500);
				break;
			}
			Login();
			break;
		case R.id.activity_login_forgetpwd://忘记密码
			Intent i5= new Intent(LoginActivity.this, ForgetPWActivity.class);
			this.startActivity(i5);
			break;

		case R.id.free://免费使用
			Intent i2 = new Intent(this, FreeActivity.class);
			this.startActivity(i2);
			break;

		}
	}
	@Override
	protected void onDestroy() {
		// Closes the shared loading dialog that Login opened, so it does not stay up after the
		// screen is destroyed.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
	private void Login() {
		// The dialog stays up until a handler case 1, 3, 5 or 6 closes it, or the activity is
		// destroyed.
		UIUtils.showLoadingDialog(LoginActivity.this, "", "正在登录中，请稍候...", false);
		new Thread() {
			public void run() {
				LoginService loginService = LoginService.getLoginService();
				ZZHttpHelper.HttpCallBack callBack = new ZZHttpHelper.HttpCallBack() {

					@Override
					public void callSucc(String succResult) {
						// Any response whose lower-cased text contains "error" is treated as a
						// failure. It is parsed as a map, and its first value becomes the toast
						// text sent through mHandler code 1.
						if (succResult.toLowerCase().contains("error")) {
							//当前请求有异常
							Map result = GsonUtils.getFromGson(succResult, Map.class);
							Log.e("--succResultError--", "--" + result.values().iterator().next().toString());
							Message msg = new Message();
							msg.obj = result.values().iterator().next().toString();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							Log.e("--succResult--", "--" + succResult);
							//解析result
							List resultLists = GsonUtils.getListFromGson(succResult,
									new TypeToken<List<UserInfo>>() {
									}.getType());
							// Only the first user in the returned list is used; the password is
							// taken from the field rather than from the server reply.
							UserInfo userInfo = (UserInfo) resultLists.get(0);
							userInfo.setPassword(mPwd.getText().toString());
							mUserInfo = userInfo;
							GetUserInfo.getInstance(LoginActivity.this).setUserInfo(userInfo);
							GetUserInfo.getInstance(LoginActivity.this).setPassword(mPwd
									.getText().toString()
									+ "");

							GetUserInfo.getInstance(LoginActivity.this).setEnterpriseid(userInfo.getEnterpriseid());
						    GetUserInfo.getInstance(LoginActivity.this).setShowExamReport(userInfo.isShowExamReport());
							// Runs on the thread that delivers callSucc. It fetches the enterprise
							// model in the same call and reports through mHandler code 0 or 1.
							updateEnterpriseMsg();

						}
					}

					@Override
					public void callFail(String error) {
						// Network failures always show the same fixed message; the raw error is
						// only logged.
						Message msg = new Message();
						msg.obj = "无法连接服务器,请检查网络环境";
						Log.e("--error--", "--" + error);
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				};
				loginService
						.login(mName.getText().toString(), mPwd.getText().toString(),
								callBack);
			};
		}.start();
	}

	/**
	 * Created in initHandler and registered with the application to be told when the server
	 * version is ready.
	 */
	private Handler mGetServerVersionHandler;
	private void initHandler() {
		mGetServerVersionHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// Code 0 means the server version is now available, so the deferred version check
				// runs.
				case 0:
					checkVersion();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}


		};
		// Codes used by the login flow: 0 means the enterprise model is saved, 1 is an error with
		// an optional message, 5 means the tabs are loaded and the main screen opens, and 6 means
		// loading the tabs failed.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// 保存登录账号密码，再拉取主页标签信息
					String name= mName.getText().toString().trim();
					String psw= mPwd.getText().toString().trim();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("username", name);
					params.put("password", psw);
					SharedPreferencesUtils.saveSharedPreferences(LoginActivity.this, params, "first_login");
					updateMainTabInfo();
					break;
				case 1:
					UIUtils.closeLoadingDianlog();
					// Code 1 from updateEnterpriseMsg carries no text, so only the dialog closes
					// and no toast appears.
					if (msg.obj != null) {
						UIUtils.showToast(LoginActivity.this, ""+msg.obj.toString(), 600);
					}
					break;
				case 2:
					if (user.equals("1")) {
						UIUtils.showToast(LoginActivity.this, "已发送成功", 600);
						dialogSure.dismiss();
						dialog.dismiss();
					} else if (user.equals("0")) {
						UIUtils.showToast(LoginActivity.this, "已发送失败", 600);
					}
					break;
				case 3:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(LoginActivity.this, "QQ登录失败,请重试", 1500);
					break;
				case 5:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(LoginActivity.this, "登录成功", 600);
					Intent intent = new Intent(LoginActivity.this, MainTabActivityReconsitution.class);

					// The push payload is forwarded only when one was received, so the main screen
					// can act on it.
					if (!TextUtils.isEmpty(jPushMsg)) {
						intent.putExtra("PushMsg", jPushMsg);
					}
					startActivity(intent);
					finish();
					break;
				case 6:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(LoginActivity.this,
							"获取初始化信息失败，请检查网络环境", 600);
					break;
				}

			}
		};
	}
	private void updateEnterpriseMsg(){
		// The manager created here is also used by updateMainTabInfo to store the tabs, so this
		// method must run first.
		enterPriseManager=new EnterPriseManager(this);
		EnterpriseModel enterpriseModel=enterPriseManager.getEnterPriseModelFromServer();
		if(enterpriseModel!=null){
			// The enterprise id from the logged-in user is copied onto the fetched model before it
			// is kept in memory and saved to SQLite.
			enterpriseModel.setEnterpriseId(mUserInfo.getEnterpriseid());
			enterPriseManager.setAppRuntimeEnterpriseModel(enterpriseModel);
			enterPriseManager.saveEnterPriseModelToSqlite(enterpriseModel);
			mHandler.sendEmptyMessage(0);
		}else{
			mHandler.sendEmptyMessage(1);
		}
	}
	private void updateMainTabInfo() {
		 // The tab fetch runs on its own thread because it is started from the main-thread
		 // handler; the result comes back through mHandler.
		 new  Thread(new Runnable() {
			 
    	 		@Override
			 public void run() {
				// A separate manager fetches the tabs, but the list is stored through
				// enterPriseManager from updateEnterpriseMsg.
				enterPriseManagerInfo=new EnterPriseManager(LoginActivity.this);
				  enterpriseModelTabs = enterPriseManagerInfo.getEnterpriseModelsFromServer(mUserInfo.getEnterpriseid());
				    // A null or empty tab list counts as failure (code 6), so login finishes only
				    // when at least one tab is returned.
				    if(enterpriseModelTabs!=null&&enterpriseModelTabs.size()>0){
						enterPriseManager.setAppRuntimeEnterpriseModelTab(enterpriseModelTabs);
						enterPriseManager.saveEnterPriseModelTabToSqlite(enterpriseModelTabs);
						mHandler.sendEmptyMessage(5);
					}else{
						mHandler.sendEmptyMessage(6);
					}
    		        }
		        }).start();
	
}
}
