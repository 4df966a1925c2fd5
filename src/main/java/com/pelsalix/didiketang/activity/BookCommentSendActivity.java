/*
 * Collects a text review and a star score for the book passed in the "book" extra, then submits
 * them. On submit the text and score are validated, a loading dialog is shown, the keyboard is
 * hidden and a worker thread calls ShelfCityService.sendComment. The worker stores the reply in
 * result and posts what 0 to mHandler when the reply equals "success", otherwise what 1. The
 * handler runs on the main thread: it closes the dialog and either reports success and finishes,
 * or shows an error toast.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jg.zz.util.KeyboardHelper;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;

@SuppressLint("HandlerLeak")
public class BookCommentSendActivity extends Activity implements View.OnClickListener{

	private Button mCancel;
	
	private Button mSubmit;
	
	private TextView mTitle;
	
	private EditText mCommentContent;
	
	private TextView mChangeNum;
	
	private RatingBar mRB;
	
	private Book book = null;
	
	private ShelfCityService mService;
	
	/**
	 * Starts at 5 so an untouched rating bar still submits a five-star score.
	 */
	private int score = 5;
	
	protected String result;
	
	/**
	 * Result code handed back to the caller through setResult on success.
	 */
	private int RESULT = 222;
	
	/**
	 * Set on the worker thread before what 0 is posted, so the handler reads true when it builds
	 * the result intent.
	 */
	private boolean isComment = false;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(BookCommentSendActivity.this, "提交成功", 500);
				// The broadcast is sent before isComment is added, so only the result intent
				// carries that extra.
				Intent intent = new Intent("com.pelsalix.book_phone.commen");
				BookCommentSendActivity.this.sendBroadcast(intent);
				intent.putExtra("isComment", isComment);
				setResult(RESULT, intent);
				BookCommentSendActivity.this.finish();
				break;
			case 1:
				UIUtils.closeLoadingDianlog();
				// Shown for every reply other than "success"; the case then falls through to
				// default, which does nothing more.
				UIUtils.showToast(BookCommentSendActivity.this, "暂不支持表情发送", 500);
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		initView();
		initListener();
	}

	/**
	 * 初始化view对象
	 */
	private void initView() {
		// book must be supplied by the caller, since its product name is read immediately below.
		book = (Book) getIntent().getSerializableExtra("book");
		mCancel = (Button)findViewById(R.id.back);
		mSubmit = (Button)findViewById(R.id.comment_send_commit);
		mTitle 	= (TextView)findViewById(R.id.activity_comment_top_title);
		mCommentContent = (EditText)findViewById(R.id.comment_content_edit);
		mChangeNum = (TextView)findViewById(R.id.comment_content_num);
		mRB = (RatingBar)findViewById(R.id.comment_score_rb);
		mTitle.setText("评论-"+book.getProductName());
	}
	

	/**
	 * 设置监听
	 */
	private void initListener() {
		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mCommentContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = mCommentContent.getText().toString();
				// Shows the characters left out of 200, counting untrimmed text: 15 typed
				// characters give "185/200".
				mChangeNum.setText((200-content.length())+"/200");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Truncates fractional ratings, e.g. 3.5 becomes 3 and 0.5 becomes 0, which the
				// submit check then rejects.
				score = (int)rating;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog left open if the screen goes away while a submission is still
		// running.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

	/**
	 * 发送评论
	 * @param content
	 */
	private void sendComment(final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Created lazily on the worker thread and kept for later submissions.
				if (mService==null) {
					mService  = new ShelfCityService();
				}
				String UID = GetUserInfo.getInstance(BookCommentSendActivity.this).getUId();
				String sid = GetUserInfo.getInstance(BookCommentSendActivity.this).getSId();
				result = mService.sendComment(UID,sid,book.getProductId(),content,String.valueOf(score));
				if ("success".equals(result)) {
					isComment = true;
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}	
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			BookCommentSendActivity.this.finish();
			break;
		case R.id.comment_send_commit:
			// Trimmed, so text made only of spaces counts as empty.
			String content = mCommentContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				UIUtils.showToast(BookCommentSendActivity.this, "请先输入评论内容", 500);
				return;
			}
			if (score<1) {
				UIUtils.showToast(BookCommentSendActivity.this, "至少评一颗星", 500);
				return;
			}
			UIUtils.showLoadingDialog(BookCommentSendActivity.this, null, "提交中...", false);
			KeyboardHelper keyboard = new KeyboardHelper(this);
			keyboard.hiddenKeyboard(mCommentContent);
			sendComment(content);
			break;
		default:
			break;
		}
	}
}
