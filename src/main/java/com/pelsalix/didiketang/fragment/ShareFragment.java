/*
 * Activity that lists shares in a pull-to-refresh XListView and lets a logged-in user post a new
 * one. onCreate builds mHandler, wires the views, then calls getShares, which posts message 0 for
 * the first fill. The refresh and load-more listeners set flag and post messages 1 and 2 from
 * background threads. mHandler then merges tempShares into shares on its own thread. A broadcast
 * receiver updates the review count of the row last opened, and onActivityResult chains login,
 * posting and list refresh.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jg.zz.MicroShare.ShareCommentActivity;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BaseActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.SharedDetailActivity;
import com.pelsalix.didiketang.adapter.ShareAdapter;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseActivity implements View.OnClickListener {
	// 本地已有分享信息
	private List<Share> shares;
	// 新分享信息
	private List<Share> tempShares;
	private ShareAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Page counter: reset to 1 by refresh, and increased by load more only when the network is
	 * available.
	 */
	private int pageNum = 1;
	// 是否没有更多
	private boolean isNoMore = false;
	// 是否最开始就有数据
	private boolean isFirst = false;
	// 是否获取成功
	private boolean isGet = true;
	private ShelfCityService service;
	private ImageButton mComment;
	private XListView mListView;
	private View mProgressBar;
	private View currentView = null;
	private int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_share);
		initHandler();
		initView();
		getShares();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Message 0 is the first load, 1 a pull-to-refresh and 2 a load more. Each one reads
		// tempShares and sets it to null after using a non-empty batch.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// isGet false marks that the first load has finished, which lets
					// onActivityResult retry it when nothing was shown.
					isGet = false;
					if (tempShares != null) {
						shares.clear();
						if (tempShares.size() > 0) {
							isFirst = true;
							shares.addAll(tempShares);
							mAdapter.notifyDataSetChanged();
							// A batch of fewer than 10 items is treated as the last page: with 7
							// items, load more is stopped and the no-more footer is shown.
							if (tempShares.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempShares = null;
							mProgressBar.setVisibility(View.GONE);
						} else {
							// 未获取数据
							mProgressBar.findViewById(R.id.msg_loding_lin)
									.setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin)
									.setVisibility(View.VISIBLE);
							((TextView) mProgressBar
									.findViewById(R.id.msg_get_fail_reason))
									.setText("暂时没有相关分享");
							// An empty but non-null result shows the "no shares yet" text with a
							// retry button; a null result, handled below, shows the "cannot be
							// fetched" text instead.
							msgGetFailListener();

						}
					} else {
						// 未获取数据
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.VISIBLE);
						((TextView) mProgressBar
								.findViewById(R.id.msg_get_fail_reason))
								.setText("相关分享暂时无法获得");
						msgGetFailListener();

					}
					break;
				case 1:
					mListView.setRefreshTime(getCurrentTime());
					mListView.stopRefresh(getCurrentTime());
					mListView.startPullLoad();

					// flag holds the latest user action, so if a load more began after this
					// refresh, the list is left alone and only the refresh header is reset.
					if (flag == 0) {
						if (tempShares != null) {
							shares.clear();
							if (tempShares.size() > 0) {
								shares.addAll(tempShares);
								mAdapter.notifyDataSetChanged();
								if (tempShares.size() < 10) {
									mListView.stopLoadMore();
									mListView.noMoreForShow();
								}
								tempShares = null;

								mProgressBar.setVisibility(View.GONE);
							} else {
								// 未获取数据
								mProgressBar.findViewById(R.id.msg_loding_lin)
										.setVisibility(View.GONE);
								mProgressBar.findViewById(R.id.msg_get_fail_lin)
										.setVisibility(View.VISIBLE);
								((TextView) mProgressBar
										.findViewById(R.id.msg_get_fail_reason))
										.setText("暂时没有相关分享");
								msgGetFailListener();
							}
						} else {
							// A null result on refresh keeps the current list and only shows a
							// timeout toast.
							UIUtils.showToast(ShareFragment.this, "网络请求超时",
									500);
						}
						isNoMore = false;
					}
					break;
				case 2:
					mListView.stopLoadMore();
					// Load more appends to shares instead of clearing it, so earlier pages stay
					// visible.
					if (flag == 1) {
						if (tempShares != null) {
							if (tempShares.size() > 0) {
								shares.addAll(tempShares);
								mAdapter.notifyDataSetChanged();
								if (tempShares.size() < 10) {
									mListView.stopLoadMore();
									mListView.noMoreForShow();
								}
								tempShares = null;
							}
						} else {
							UIUtils.showToast(ShareFragment.this, "网络请求超时",
									500);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * The retry button shows the loading panel again, hides the failure panel and reruns
	 * getShares.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						getShares();
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView() {
		mComment = (ImageButton) findViewById(R.id.share_img_comment);
		mListView = (XListView) findViewById(R.id.fragment_share_listview);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		// Both listeners are field initializers, which run when the object is constructed, so they
		// already exist before onCreate calls initView.
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳过头部和底部
				if (position != 0 && position != shares.size() + 1) {
					currentView = view;
					currentIndex = position - 1;
					Intent intent = new Intent(ShareFragment.this,
							SharedDetailActivity.class);
					intent.putExtra("share", (Serializable) shares.get(position - 1));
					startActivity(intent);
				}
			}
		});
		mComment.setOnClickListener(this);
		service = new ShelfCityService();
		shares = new ArrayList<Share>();
		mAdapter = new ShareAdapter(this);
		mAdapter.setShares(shares);
		mListView.setAdapter(mAdapter);
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter downloadIntentFilter = new IntentFilter(
				"com.pelsalix.book_phone.share");
		registerReceiver(mBroadCast, downloadIntentFilter);
	}

	private void getShares() {
		// Only posts message 0; the handler then works with whatever tempShares holds at that
		// moment.
		new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	private int flag = -1;
	/** 下拉刷新 */
	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			flag = 0;
			new Thread() {
				public void run() {
					// Message 1 is posted at once only if 2000 ms have passed since currentTime;
					// otherwise it is posted with a 2000 ms delay.
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					long interalTime = System.currentTimeMillis() - currentTime;
					if (interalTime >= 2000L) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessageDelayed(1,
								2000L);
					}

				};
			}.start();
		}
	};
	/** 上拉加载 */
	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {

		@Override
		public void onLoadMore() {
			flag = 1;
			// While isNoMore is true nothing is posted. With no network, pageNum stays unchanged
			// and message 2 arrives after 2000 ms, which stops the load-more footer.
			if (!isNoMore) {
				new Thread() {
					public void run() {
						if (HttpUtil.isNetworkAvailable(ShareFragment.this)) {
							pageNum++;
							mHandler.sendEmptyMessage(2);
						} else {
							isNoMore = false;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}

					};
				}.start();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// isFirst means the list already holds data; update is called now and again after
				// 50 ms.
				if (isFirst) {
					mListView.update();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.update();
						}
					}, 50);
				} else {
					// Otherwise the first load is retried only if it has finished without showing
					// data.
					if (!isGet) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						getShares();
					}
				}
				break;
			case 1:
				// requestCode 1 comes back from LoginActivity. After a successful login,
				// ShareCommentActivity opens directly with requestCode 0, so its result lands in
				// case 0 above.
				Intent intent = new Intent(this, ShareCommentActivity.class);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadCast);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_img_comment:
			// A null uid means the user is not logged in. Login then opens with requestCode 1, and
			// on success onActivityResult continues on to posting.
			String uid = GetUserInfo.getInstance(this).getUId();
             //如果为空说明未登录
             if (uid == null) {
            	 UIUtils.showToast(this, "您尚未登录，不能进行分享", 1000);
                 Intent intent=new Intent(this,LoginActivity.class);
                 startActivityForResult(intent,1);
             }else{
            	 Intent intent = new Intent(this, ShareCommentActivity.class);
     			startActivityForResult(intent, 0);
             } 
			break;

		default:
			break;
		}
	}

	/** 评论 */
	private BroadcastReceiver mBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.pelsalix.book_phone.share".equals(intent.getAction())) {
				if (currentView != null) {
					// Uses the index saved on the last item click. If the count extra is missing,
					// the current count is kept. currentView is then cleared, so a second
					// broadcast does not change the row again.
					Share share = shares.get(currentIndex);
					int count = intent.getIntExtra("count",
							share.getSubShareReviewCount());
					share.setSubShareReviewCount(count);
					TextView tv = (TextView) currentView
							.findViewById(R.id.fragment_share_tv_comment);
					tv.setText("评论(" + share.getSubShareReviewCount() + ")");
					currentView = null;

				}
			}

		}
	};

	/** 返回键 */
	public void doClick(View v) {
		// Bound to the back button, which closes this activity.
		finish();
	}
}
