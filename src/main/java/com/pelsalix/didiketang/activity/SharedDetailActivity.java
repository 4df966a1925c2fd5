/*
 * Shows one shared question with its header, pictures and paged replies, and lets the signed-in
 * user post a reply, mark a best answer or delete a reply. Each server call runs on a new plain
 * thread and reports back to mHandler by message code: 0 for the first load, 1 and 2 for
 * pull-to-refresh pages, 3 to 8 for send, delete and best-answer results. The handler cases run on
 * the main thread, and they alone change replys, the list the adapter shows, after initView.
 * initHandler and initView must run before the first load, and onResume must fill UID and SID
 * before a reply is sent.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jg.zz.MicroShare.ShareCommentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.CommentImgGvAdapterF;
import com.pelsalix.didiketang.adapter.ShareReplyShowAdapter;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareReply;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.TimeUtils;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollGridView;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.RoundImageView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享评论
 *
 */
@SuppressLint("HandlerLeak")
public class SharedDetailActivity extends Activity {

	private TextView mTitle;
	private ImageView mIcon;

	private TextView commencount;
	private RoundImageView img;
	private TextView date, from;
	private TextView name;
	private TextView title;
	private TextView content;
	private NoScrollGridView mImgGv;
	private NoScrollListView mReplyLv; // 回复列表
	private LinearLayout mReplySendLin; // 回复部分
	private EditText mReplyInput;
	private Button mComment, mSend;
	private TextView mGet, mHideTv;
	private ShelfCityService service;
	private ImageLoader mLoder;
	private PullToRefreshScrollView mScrollView;
	private DisplayImageOptions mOption;
	private ImageView mBack;
	/**
	 * Created in initHandler on the main thread. Every background thread here posts its result to
	 * it rather than touching views.
	 */
	private Handler mHandler;
	/**
	 * Shared with the reply adapter. After initView it is changed only by handler cases 0, 1 and
	 * 5, while sendReply and deleteMyShare read items from it by index.
	 */
	private List<ShareReply> replys;
	private ShareReplyShowAdapter mAdapter;
	private Share share;
	/**
	 * One-based page number sent to the server. Pull-down resets it to 1, pull-up adds one, and
	 * case 2 subtracts one after a failed fetch, so a failed page 3 leaves it at 2 and the next
	 * pull-up asks for 3 again.
	 */
	private int pageNum = 1;
	/**
	 * When true, case 1 replaces the list with the new page. When false, the page is appended.
	 */
	private boolean isFresh = true;// 刷新标志
	/**
	 * The fetch thread clears it when a page holds fewer than 10 replies. Case 1 then allows only
	 * pull-down and sets it back to true.
	 */
	private boolean isMore = true;// 加载更多标志
	private View mProgressBar;
	/**
	 * Filled in onResume. The reply entry treats an empty UID as not logged in.
	 */
	private String UID = "";
	private String SID = "";
	/**
	 * Index into replys of the reply being answered, used only when isMe is false.
	 */
	private int currentIndex = 0;
	/**
	 * True posts the reply against the share itself. False posts it against the reply at
	 * currentIndex with a quoted prefix.
	 */
	private boolean isMe = true;
	/**
	 * Server answer to sendReply, shown as the toast text in case 4.
	 */
	protected String result;
	private String current;
	private String status;
	private String titleshare;
	/**
	 * From the "isMy" extra. When true, the reply entry is hidden and the title is overridden.
	 */
	private boolean isMY = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailshare);
		// Extras are read before initView, because initView uses current, status and titleshare.
		current = getIntent().getStringExtra("current");
		status = getIntent().getStringExtra("status");
		titleshare = getIntent().getStringExtra("title");
		initHandler();
		initView();
		initListener();
		// The first load must start after initView and initHandler. Its thread reads share and
		// posts message 0 with the replies, and all of these are created there.
		getProductShareReplay();

		// The answer broadcast leads to setBestAnswer, and the cancel broadcast deletes a reply.
		// Both receivers are unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelsalix.book_phone.answer");

		registerAppReceiver(mReceiverAnswer, intentFilter);

		IntentFilter intentFiltercancle = new IntentFilter();
		intentFiltercancle.addAction("com.pelsalix.book_phone.cancle");

		registerAppReceiver(mReceiverAnswercancle, intentFiltercancle);
	}

	/**
	 * On API 33 and up, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching these
	 * receivers. Older versions use the two-argument call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initView() {

		// Must be non-null, since initData and every fetch thread dereference share.
		share = (Share) getIntent().getSerializableExtra("share");
		mIcon = (ImageView) findViewById(R.id.activity_share_bestimg);
		// Status "1" shows the best-answer icon. An empty status leaves the icon as the layout
		// sets it.
		if (!TextUtils.isEmpty(status)) {
			if (status.equals("1")) {
				mIcon.setVisibility(View.VISIBLE);
			} else {
				mIcon.setVisibility(View.GONE);
			}
		}
		isMY = getIntent().getBooleanExtra("isMy", false);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		service = new ShelfCityService();
		mLoder = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		mTitle = (TextView) findViewById(R.id.share_tv_title);
		if (!TextUtils.isEmpty(titleshare)) {
			mTitle.setText(titleshare + "的提问");
		}
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.share_detail_scroll);
		mScrollView.setOnRefreshListener(new PullToListener());
		img = (RoundImageView) findViewById(R.id.fragment_share_user_img);
		date = (TextView) findViewById(R.id.fragment_share_tv_date);
		name = (TextView) findViewById(R.id.fragment_share_tv_user_name);
		name.getPaint().setFakeBoldText(true);
		title = (TextView) findViewById(R.id.fragment_share_tv_item_title);
		content = (TextView) findViewById(R.id.fragment_share_tv_item_content);
		from = (TextView) findViewById(R.id.fragment_share_tv_from);
		commencount = (TextView) findViewById(R.id.fragment_share_tv_comment);

		mImgGv = (NoScrollGridView) findViewById(R.id.fragment_shared_img_gridview);
		mBack = (ImageView) findViewById(R.id.activity_share_detail_cancel);
		mReplyLv = (NoScrollListView) findViewById(R.id.reply_list);
		replys = new ArrayList<ShareReply>();
		mGet = (TextView) findViewById(R.id.share_reply_focuse_get);
		mReplyInput = (EditText) findViewById(R.id.share_reply_send_edit);
		mReplySendLin = (LinearLayout) findViewById(R.id.share_reply_send_lin);
		mHideTv = (TextView) findViewById(R.id.hide_tv);
		mSend = (Button) findViewById(R.id.send_reply_btn);
		mComment = (Button) findViewById(R.id.share_img_comment);
		// Runs after the title set above, so "我的分享" wins over the asker's name.
		if (isMY) {
			mGet.setVisibility(View.GONE);
			mTitle.setText("我的分享");
		}
		// The "current" extra must parse as an int, or parseInt throws here. initData later
		// replaces this adapter once the first page arrives.
		mAdapter = new ShareReplyShowAdapter(SharedDetailActivity.this, Integer
				.parseInt(current), status);
		replys = new ArrayList<ShareReply>();
		mAdapter.setData(replys);
		mAdapter.setStatus(status);
		mReplyLv.setAdapter(mAdapter);
	}

	protected void setBestAnswer(final String id) {
		new Thread() {
			@Override
			public void run() {
				// Uses the credentials from GetUserInfo. Exactly "success" posts case 7, and any
				// other answer is kept in resultAnswer and shown by case 8.
				resultAnswer = service.AppSetBestProductShareReview(GetUserInfo
						.getInstance(SharedDetailActivity.this).getUId(),
						GetUserInfo.getInstance(SharedDetailActivity.this)
								.getSId(), share.getId(), id);
				if ("success".equals(resultAnswer)) {
					mHandler.sendEmptyMessage(7);
				} else {
					mHandler.sendEmptyMessage(8);
				}

			}
		}.start();
	}

	@Override
	protected void onResume() {

		// Credentials are reread on each resume, so a login done in LoginActivity takes effect
		// when the user returns.
		UID = GetUserInfo.getInstance(this).getUId();
		SID = GetUserInfo.getInstance(this).getSId();
		super.onResume();
	}

	private void initListener() {

		mGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no UID the input stays hidden, a toast is shown and the login screen opens.
				if (StringUtil.isEmpty(UID)) {
					UIUtils.showToast(SharedDetailActivity.this, "您尚未登录，不能进行评论",
							500);
					Intent intent = new Intent(SharedDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					mReplySendLin.setVisibility(View.VISIBLE);
					mHideTv.setVisibility(View.VISIBLE);
					// Focusable must be set before requestFocus, or the EditText cannot take focus
					// for the keyboard.
					mReplyInput.setFocusable(true);
					mReplyInput.setFocusableInTouchMode(true);
					mReplyInput.requestFocus();
					UIUtils.showOrHideSystemKeyBoard(SharedDetailActivity.this);
					isMe = true;
				}
			}
		});
		mHideTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mReplySendLin.setVisibility(View.GONE);
				mHideTv.setVisibility(View.GONE);
				UIUtils.hideSystemKeyBoard(SharedDetailActivity.this,
						mReplyInput);
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input of only spaces counts as empty even though the
				// watcher below enabled the button.
				String replyTxt = mReplyInput.getText().toString().trim();
				if (StringUtil.isNotEmpty(replyTxt)) {
					// The input is cleared before the thread starts, and the text travels only as
					// the sendReply argument.
					mReplyInput.setText("");
					UIUtils.showLoadingDialog(SharedDetailActivity.this, null,
							"提交中...", false);
					UIUtils.hideSystemKeyBoard(SharedDetailActivity.this,
							mReplyInput);
					mReplySendLin.setVisibility(View.GONE);
					mHideTv.setVisibility(View.GONE);
					sendReply(replyTxt);
				} else {
					UIUtils.showToast(SharedDetailActivity.this, "回复不能为空", 500);
				}
			}
		});
		// Opens the same input as mGet but with no login check, so UID may still be empty when
		// sendReply runs.
		mComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mReplySendLin.setVisibility(View.VISIBLE);
				mHideTv.setVisibility(View.VISIBLE);
				mReplyInput.setFocusable(true);
				mReplyInput.setFocusableInTouchMode(true);
				mReplyInput.requestFocus();
				UIUtils.showOrHideSystemKeyBoard(SharedDetailActivity.this);
				isMe = true;
			}
		});
		// Enables the send button on any untrimmed text and disables it when the field is empty.
		mReplyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = mReplyInput.getText().toString();
				if (content.length() > 0) {
					mSend
							.setBackgroundResource(R.drawable.activity_share_reply_send_drawable);
					mSend
							.setTextColor(getResources().getColor(R.color.white));
					mSend.setEnabled(true);
				} else {
					mSend
							.setBackgroundResource(R.drawable.activity_share_reply_send_press_drawable);
					mSend.setTextColor(getResources().getColor(R.color.gr));
					mSend.setEnabled(false);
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
	}

	/**
	 * Both are written by worker threads and read only after their handler message arrives: case 6
	 * and case 8 respectively.
	 */
	protected String resultCancle;
	protected String resultAnswer;

	private void deleteMyShare() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Deletes the reply at deleteIndex, which the cancel receiver sets before calling.
				// Exactly "1" posts case 5, which removes that same index. Any other answer posts
				// case 6.
				resultCancle = service.deleteShare(replys.get(deleteIndex)
						.getId(), GetUserInfo.getInstance(
						SharedDetailActivity.this).getUId(), GetUserInfo
						.getInstance(SharedDetailActivity.this).getSId());
				if ("1".equals(resultCancle)) {
					mHandler.sendEmptyMessage(5);
				} else {
					mHandler.sendEmptyMessage(6);
				}

			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 0 opens ShareCommentActivity, with the share's
		// product id.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Intent intent = new Intent(SharedDetailActivity.this,
					ShareCommentActivity.class);
			intent.putExtra("productId", share.getProductId());
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendReply(final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads UID and SID from onResume. When replying to a reply whose author is X, the
				// text "ok" is sent as "回复 X : ok" against that reply's id.
				if (isMe) {
					result = service.sendReply(share.getProductId(), share
							.getId(), content, UID, SID);
				} else {
					result = service.sendReply(share.getProductId(), replys
							.get(currentIndex).getId(), "回复 "
							+ replys.get(currentIndex).getShareByUserName()
							+ " : " + content, UID, SID);
				}
				// Exactly "success" posts case 3, and anything else posts case 4 with result as
				// the toast.
				if ("success".equals(result)) {
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Runs once from case 0 after the first page, binding the header from share and the reply list
	 * from replys.
	 */
	private void initData() {

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		String url = share.getShareByUserNameUrl();
		if (!TextUtils.isEmpty(url)) {
			mLoder.displayImage(url, img, mOption);
		}
		name.setText(share.getShareByUserName());
		title.setText(share.getShareTitle());
		// Reparses the server time from the 12-hour pattern with an AM/PM marker into 24-hour
		// "yyyy-MM-dd HH:mm".
		date.setText(TimeUtils.getStrToFormat(share.getCreateTime(),
				"yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd HH:mm"));
		String shareContent = share.getShareContent();
		if (StringUtil.isNotEmpty(shareContent)) {
			content.setVisibility(View.VISIBLE);
			content.setText(shareContent);
		}
		String productName = share.getProductName();
		if (StringUtil.isNotEmpty(productName)) {
			from.setText(productName);
		}
		// Taken from the share here. Cases 1 and 5 later replace it with the adapter's count.
		commencount.setText("回答：" + share.getSubShareReviewCount());
		final List<Pictrue> pictrues = share.getSharePictures();
		if (pictrues != null && pictrues.size() > 0) {
			mImgGv.setVisibility(View.VISIBLE);
			// A first picture whose default-picture value equals "aaa" is removed from the share's
			// own list, so the pager below receives the trimmed list too.
			if (pictrues.get(0).getDefaultPicture().equals("aaa")) {
				pictrues.remove(0);
			}
			CommentImgGvAdapterF adapter = new CommentImgGvAdapterF(pictrues,
					this);
			mImgGv.setAdapter(adapter);
			mImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(SharedDetailActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("imgs", (Serializable) pictrues);
					intent.putExtra("index", arg2);
					startActivity(intent);
				}
			});
		} else {
			mImgGv.setVisibility(View.GONE);
		}

		// An error text on the first reply marks a failed load. It is shown as a toast and pulling
		// is switched off.
		if (replys != null && replys.size() > 0) {
			if (!TextUtils.isEmpty(replys.get(0).getError())) {
				UIUtils.showToast(SharedDetailActivity.this, replys.get(0)
						.getError(), 1500);
				mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mAdapter = new ShareReplyShowAdapter(SharedDetailActivity.this,
						replys, Integer.parseInt(current), status);
				mReplyLv.setAdapter(mAdapter);
				if (replys.size() > 0) {
					mReplyLv.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					// Fewer than 10 replies means no further page, so only pull-down stays
					// enabled. Otherwise the mode is left as it was.
					if (replys.size() < 10) { // 数据小于10条，不再加载更多
						mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					mReplyLv.setVisibility(View.GONE);
				}
			}
		}
		// Hidden on every path, including an empty reply list.
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 获取评论内容
	 */
	private void getProductShareReplay() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Credentials come from GetUserInfo because UID and SID are only set in onResume,
				// which runs after onCreate starts this thread.
				List<ShareReply> tempReplys = service
						.getProductShareReplay(GetUserInfo.getInstance(
								SharedDetailActivity.this).getUId(),
								GetUserInfo.getInstance(
										SharedDetailActivity.this).getSId(),
								share.getId(), String.valueOf(pageNum));
				// The replies reach replys, the list the adapter shows, in case 0 on the main thread.
				mHandler.obtainMessage(0, tempReplys).sendToTarget();
			}
		}).start();
	}

	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread from onCreate, so every case may touch views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					List<ShareReply> tempReplys = (List<ShareReply>) msg.obj;
					// A null or empty first page leaves replys empty, but initData still binds the
					// header.
					if (tempReplys != null && tempReplys.size() > 0) {
						replys.addAll(tempReplys);
					}
					initData();
					break;
				case 1:
					List<ShareReply> page = (List<ShareReply>) msg.obj;
					// An empty page keeps the old replies even on pull-down, because clearing
					// happens only inside this check.
					if (page.size() > 0) {
						if (isFresh) {
							replys.clear();
						}
						replys.addAll(page);
					}
					mScrollView.onRefreshComplete();
					if (replys.size() > 0) {
						if (!TextUtils.isEmpty(replys.get(0).getError())) {
							UIUtils.showToast(SharedDetailActivity.this,
									replys.get(0).getError(), 1500);
							mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							mReplyLv.setVisibility(View.VISIBLE);
							mAdapter.setStatus(status);
							mAdapter.notifyDataSetChanged();
							commencount.setText("回答：" + mAdapter.getCount());
						}
					} else {
						mReplyLv.setVisibility(View.GONE);
					}
					// For example, page 2 returning 4 replies cleared isMore in the thread, so
					// pull-up is switched off here.
					if (!isMore) {
						mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						isMore = true;
					}
					break;
				case 2:
					mScrollView.onRefreshComplete();
					UIUtils.showToast(SharedDetailActivity.this, "获取信息失败", 500);
					// Undoes the increment from the failed pull so the same page is requested
					// again.
					pageNum--;
					break;
				case 3:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(SharedDetailActivity.this, "评论成功", 500);
					mScrollView.onRefreshComplete();
					// After a successful post, the reply list is reloaded through the widget's own
					// refresh, and the question broadcast is sent.
					mScrollView.setCurrentMode();
					mScrollView.setAutoMatic(true);
					mScrollView.setRefreshing(true);
					Intent intent = new Intent("com.pelsalix.book_phone.question");
					sendBroadcast(intent);
					break;
				case 4:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(SharedDetailActivity.this, result, 1500);
					break;
				case 5:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(SharedDetailActivity.this, "删除成功", 600);
					// Removes the index the server just deleted, then refreshes the count from the
					// adapter.
					replys.remove(deleteIndex);
					mAdapter.notifyDataSetChanged();
					commencount.setText("回答：" + mAdapter.getCount());
					Intent intentCancle = new Intent(
							"com.pelsalix.book_phone.question");
					sendBroadcast(intentCancle);
					break;
				case 6:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(SharedDetailActivity.this, resultCancle,
							600);
					break;
				case 7:
					UIUtils.showToast(SharedDetailActivity.this, "成功", 600);
					// Sets status to "1" so the icon shows. The adapter receives the new status in
					// case 1 of the refresh started below.
					status = "1";
					mIcon.setVisibility(View.VISIBLE);
					mScrollView.onRefreshComplete();
					mScrollView.setCurrentMode();
					mScrollView.setAutoMatic(true);
					mScrollView.setRefreshing(true);
					Intent intentAnswer = new Intent(
							"com.pelsalix.book_phone.question");
					sendBroadcast(intentAnswer);
					break;
				case 8:
					UIUtils.showToast(SharedDetailActivity.this, resultAnswer,
							600);
					break;
				default:
					break;
				}
			}
		};
	}

	BroadcastReceiver mReceiverAnswer = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pelsalix.book_phone.answer")) {
				setBestAnswer(intent.getStringExtra("id"));
			}
		}
	};

	BroadcastReceiver mReceiverAnswercancle = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pelsalix.book_phone.cancle")) {
				// The "position" extra must be an integer string. It becomes the index into replys
				// for deleteMyShare and case 5.
				deleteIndex = Integer.parseInt(intent.getStringExtra("position")
				);
				deleteMyShare();
			}
		}
	};

	/**
	 * Written by the cancel receiver on the main thread, then read by the delete thread and by
	 * case 5.
	 */
	private int deleteIndex;

	@Override
	protected void onDestroy() {
		// Dismisses any loading dialog and releases both receivers registered in onCreate.
		UIUtils.closeLoadingDianlog();
		unregisterReceiver(mReceiverAnswer);
		unregisterReceiver(mReceiverAnswercancle);
		super.onDestroy();
	}

	/**
	 * 获取内容
	 */
	private void getPullProductShareReplay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				List<ShareReply> tempReplys = service
						.getProductShareReplay(GetUserInfo.getInstance(
								SharedDetailActivity.this).getUId(),
								GetUserInfo.getInstance(
										SharedDetailActivity.this).getSId(),
								share.getId(), String.valueOf(pageNum));
				long interalTime = System.currentTimeMillis() - currentTime;// 计算花费的时间

				// A null list counts as a failed fetch and posts case 2 after the same minimum
				// delay.
				if (tempReplys != null) {
					// A short page means the server has no more replies after it.
					if (tempReplys.size() < 10) {
						isMore = false;
					}
					// Keep the refresh indicator up for at least 2000 ms in total. A fetch that
					// took 500 ms posts its result after a further 1500 ms; one that took 2300 ms
					// posts at once. Case 1 puts the page into replys on the main thread.
					if (interalTime >= 2000) {
						mHandler.sendMessage(mHandler.obtainMessage(1, tempReplys));
					} else {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1, tempReplys),
								2000 - interalTime);
					}
				} else {
					if (interalTime >= 2000) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessageDelayed(2,
								2000 - interalTime);
					}
				}
			}
		}).start();
	}

	private class PullToListener implements
			PullToRefreshBase.OnRefreshListener2<ScrollView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// 设置为初始化页码
			pageNum = 1;
			isFresh = true;
			// BOTH turns pull-up back on after a short page limited the widget to pull-down.
			mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			getPullProductShareReplay();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Case 2 undoes this increment if the fetch fails.
			++pageNum;
			isFresh = false;
			getPullProductShareReplay();
		}
	}
}
