/*
 * Collects a feedback text and a phone number, validates both on the main thread, then posts them
 * through UserInfoService on a worker thread. The worker stores the service reply in result and
 * signals mHandler with 0 when the reply equals "success", or with 1 otherwise. The handler runs
 * on the main thread: it closes the loading dialog and then either finishes the screen or shows
 * the reply as a toast. A TextWatcher keeps a countdown label in step with the typed length.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class FeedBackActivity extends Activity implements View.OnClickListener{

	private ImageView mCancel;
	private Button mSubmit;
	private EditText mFeedBack;
	private EditText mFeedBackPhone;
	private TextView feed_back_txt;
	private UserInfoService mService;
	/**
	 * Written by the worker thread before it posts its message, and read by handler case 1 to show
	 * the server's reply as the toast text.
	 */
	protected String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mCancel = (ImageView) findViewById(R.id.activity_feedback_top_cancel);
		mSubmit = (Button) findViewById(R.id.activity_feedback_top_finish);
		mFeedBack = (EditText) findViewById(R.id.feedback_edit);
		feed_back_txt = (TextView) findViewById(R.id.feed_back_txt);
		mFeedBackPhone =(EditText) findViewById(R.id.feedback_edit_phone);
		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mFeedBack.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The label shows 200 minus the current length, e.g. 185 characters typed shows
				// 15.
				int length = s.toString().length();
	
				feed_back_txt.setText(""+(200-length));
		
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			public void afterTextChanged(Editable s) {}

		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.activity_feedback_top_cancel:
			finish();
			break;
		case R.id.activity_feedback_top_finish:
			// Content is trimmed, so whitespace-only input counts as empty. The phone number is
			// not trimmed, so surrounding spaces make the pattern check fail.
			String content = mFeedBack.getText().toString().trim();
			if(StringUtil.isEmpty(content)){
				UIUtils.showToast(this, "内容不能为空", 500);
				break;
			}
			String mFeedPhone =  mFeedBackPhone.getText().toString();
			if(StringUtil.isEmpty(mFeedPhone)){
				UIUtils.showToast(this, "联系方式不能为空", 500);
				break;
			}
			// Checks run in order: content, then a non-empty phone, then its pattern. Each failure
			// breaks out of the switch before any dialog opens.
			if(!isMobileNO(mFeedBackPhone.getText().toString())){
				UIUtils.showToast(this, "请正确填写您的手机号码", 1500);
				break;
			}
			// The dialog opens before the thread starts and is closed only by mHandler or
			// onDestroy.
			UIUtils.showLoadingDialog(this, null, "发送中...", false);
			sendFeedBack(content);
			break;
		}
	}
	public boolean  isMobileNO(String mobiles){
		// Accepts exactly 11 digits: 13 plus any digit, or 15 or 18 plus any digit but 4, then 8
		// more digits. E.g. 13812345678 matches, while 15412345678 and 1381234567 do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[^4]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	} 
	/*
	 * 发送意见反馈
	 */
	private void sendFeedBack(final String content){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The service is created on the first send and reused for later sends.
				if(mService == null){
					mService = new UserInfoService();
				}
				String UID = GetUserInfo.getInstance(FeedBackActivity.this).getUId();
				// With no stored user id, "0" is sent in its place.
				if(StringUtil.isEmpty(UID))
					UID = "0";
				result = mService.sendFeedBack(GetUserInfo.getInstance(FeedBackActivity.this).getSId(), content,UID,mFeedBackPhone.getText().toString());
				// Only the exact string "success" counts; a null reply also goes to case 1.
				if("success".equals(result)){
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views and call finish.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(FeedBackActivity.this, "发送成功", 600);
				finish();
				break;
			case 1:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(FeedBackActivity.this, result, 600);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		// Closes a loading dialog still showing, e.g. when the screen is destroyed while a send is
		// running.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

}
