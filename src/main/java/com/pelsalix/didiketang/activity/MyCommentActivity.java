/*
 * Lists the signed-in user's course comments in an XListView with pull-to-refresh and load-more.
 * Each load calls service.getMyCommentProduct on a new thread with the user's ids and pageNum. The
 * result goes into tempComment, or into the message for later pages, and mHandler applies it on
 * the main thread. Message 0 is the first load, 1 a refresh and 2 the next page. Any page shorter
 * than ten rows is treated as the last. The mProgressBar overlay shows loading, or a failure panel
 * whose retry button runs the first load again.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.MyCommentAdapter;
import com.pelsalix.didiketang.model.Comment;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private XListView mListView;
	private View mProgressBar;
	private MyCommentAdapter mAdapter;
	private ShelfCityService service;
	private List<Comment> commentProducts;
	private List<Comment> tempComment;
	private Handler mHandler;
	/**
	 * The last page requested, starting at 1. Refresh resets it to 1, load-more increments it, and
	 * an empty page rolls it back.
	 */
	private int pageNum = 1;
	/**
	 * Set by the load-more thread on a short page or when offline. Message 2 reads it to show the
	 * end-of-list footer and then resets it. While it is true, new load-more requests are ignored.
	 */
	private boolean isNoMore = false;
	private UserInfo userInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		// The handler is created before any load and initView sets userInfo, so both exist before
		// getComment's thread uses them.
		initHandler();
		initView();
		getComment();
	}

	private void initView() {
		userInfo = GetUserInfo.getInstance(MyCommentActivity.this).getUserInfo();
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mListView = (XListView) findViewById(R.id.fragment_comment_listView);
		mBack = (ImageView) findViewById(R.id.activity_share_detail_cancel);
		service = new ShelfCityService();
		commentProducts = new ArrayList<>();
		mAdapter = new MyCommentAdapter(this);
		mAdapter.setComments(commentProducts);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(this.mRefreshListener);
		mListView.setPullLoadEnable(this.mLoadMoreListener);
		mBack.setOnClickListener(this);
		service = new ShelfCityService();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					// First load. A non-empty result whose first item carries error text shows
					// that error as a toast instead of the rows. Otherwise the rows replace the
					// list.
					case 0:
						if (tempComment != null) {
							if (tempComment.size() > 0) {
								if (!TextUtils.isEmpty(tempComment.get(0).getError())) {
									UIUtils.showToast(MyCommentActivity.this, tempComment.get(0).getError(), 1500);
								} else {
									commentProducts.clear();
									commentProducts.addAll(tempComment);
									mAdapter.notifyDataSetChanged();
									// A short page is the last one. For example, 7 rows stops
									// load-more and shows the end-of-list footer.
									if (tempComment.size() < 10) {
										mListView.stopLoadMore();
										mListView.noMoreForShow();
									}
									tempComment = null;
								}
								mProgressBar.setVisibility(View.GONE);
							} else {
								// An empty result shows the failure panel with the same
								// no-comments text whether or not the network is up, and wires up
								// its retry button.
								if (HttpUtil.isNetworkAvailable(context)) {
									mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
									mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
									((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("目前，您未对相关课程做出评论");
									msgGetFailListener();
								} else {
									mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
									mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
									((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("目前，您未对相关课程做出评论");
									msgGetFailListener();
								}
							}
						} else {
							// A null result shows the failure panel when offline. When online, it
							// only hides the loading spinner.
							if (!HttpUtil.isNetworkAvailable(context)) {
								mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
								mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
								((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关评论");
								msgGetFailListener();
							} else {
								mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
							}
						}
						break;
					// Refresh result. The rows replace the list, and a short page again marks the
					// end.
					case 1:
						mListView.setRefreshTime(getCurrentTime());
						if (tempComment != null) {
							if (commentProducts != null && commentProducts.size() > 0) {
								commentProducts.clear();
							} else {
								commentProducts = new ArrayList<Comment>();
							}
							commentProducts.clear();
							commentProducts.addAll(tempComment);
							mAdapter.setComments(commentProducts);
							mAdapter.notifyDataSetChanged();
							mListView.startPullLoad();
							if (tempComment.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempComment = null;
						} else {
							// A null refresh result shows a timeout toast and leaves the old rows
							// on screen.
							UIUtils.showToast(MyCommentActivity.this, "网络请求超时", 500);
						}
						mListView.stopRefresh(getCurrentTime());
						// Cleared so load-more works again after a refresh.
						isNoMore = false;
						break;
					case 2 :
						// obj is null for the offline case, which sends an empty message, so no
						// rows are added then. An empty list adds nothing either.
						if (msg.obj != null) {
							commentProducts.addAll((List<Comment>) msg.obj);
						}
						mAdapter.notifyDataSetChanged();
						mListView.stopLoadMore();
						if (isNoMore) {
							mListView.noMoreForShow();
						}
						isNoMore = false;
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Wires the retry button on the failure panel to show the spinner again and repeat the first
	 * load.
	 */
	private void msgGetFailListener(){
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getComment();
			}
		});
	}

	// 获取评论数据
	private void getComment() {
		new Thread(){
			public void run() {
				// Written on the worker thread and read by the handler only after message 0
				// arrives.
				tempComment = service.getMyCommentProduct(userInfo.getUserId(), userInfo.getSId(), String.valueOf(pageNum));
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			new Thread() {
				@Override
				public void run() {
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					tempComment = service.getMyCommentProduct(userInfo.getUserId(), userInfo.getSId(), String.valueOf(pageNum));
					long interalTime = System.currentTimeMillis() - currentTime;
					// Refresh results are held back so the pull animation lasts a while. For
					// example, a fetch of 500 ms is followed by a 2000 ms delay, so about 2.5 s in
					// total; a fetch of 2300 ms is applied at once.
					if (interalTime >= 2000L) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessageDelayed(1, 2000L);
					}
				}
			}.start();
		}
	};

	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			if (!isNoMore) {
				new Thread() {
					@Override
					public void run() {
						if (HttpUtil.isNetworkAvailable(MyCommentActivity.this)) {
							pageNum++;
							List<Comment> addCommentProducts = service.getMyCommentProduct(userInfo.getUserId(), userInfo.getSId(), String.valueOf(pageNum));
							if (addCommentProducts != null && addCommentProducts.size() > 0) {
								// Rows are passed in message 2 and added to the shared list there,
								// on the main thread, before the adapter is told.
								if (addCommentProducts.size() < 10) {
									isNoMore = true;
								}
							} else {
								// An empty or null page undoes the increment, so the next
								// load-more asks for the same page again.
								pageNum--;
								isNoMore = false;
							}
							// Hands over the fetched list, possibly null or empty, for the main
							// thread to append.
							mHandler.obtainMessage(2, addCommentProducts).sendToTarget();
						} else {
							// When offline, message 2 arrives after 2 s with no rows, so the
							// handler shows the end-of-list footer and then clears the flag.
							isNoMore = true;
							mHandler.sendEmptyMessageDelayed(2,2000);
						}
					}
				}.start();
			}
		}
	};

	/**
	 * Only the back button is handled; it closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_share_detail_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
