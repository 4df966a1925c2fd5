/*
 * Searches shares by a typed key and shows the results in a list with pull-to-refresh and
 * load-more. Each search, refresh or load-more runs its request on a worker thread, passing the
 * service the user's two ids, a page number and the key. The worker then messages mHandler on the
 * main thread: 0 for a new search, 1 for a refresh, 2 for load-more. tempShares carries search and
 * refresh results from the worker to the handler, while pageNum and isNoMore track paging. Tapping
 * a row opens the detail screen, and a broadcast from that screen updates the row's comment count.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.ShareAdapter;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookShareFragmentActivity extends BaseActivity{

	private EditText mSearchEdit; // 搜索输入框

	// 当前请求的页码
	private int pageNum = 1;

	private ImageButton mSearchBtn; // 查询按钮

	private View mProgressBar; // 加载进度视图

	private XListView mListView; // 分享列表ListView

	// 是否没有更多数据
	private boolean isNoMore = false;
	/**
	 * Set true once a search result has been shown; refreshShare uses it to choose between
	 * updating the list and running a new search.
	 */
	private boolean isFirst = false;// 是否已加载到数据

	private ShelfCityService service;
	private ShareAdapter mAdapter;
	private Handler mHandler;
	private List<Share> shares;
	/**
	 * Written by the worker threads in getShare and onRefresh and read by the handler for messages
	 * 0 and 1; null means the request gave no list, and the handler sets it back to null after
	 * copying its rows.
	 */
	private List<Share> tempShares;
	/**
	 * The trimmed search text. getShare overwrites it from the edit box, and refresh and load-more
	 * reuse it.
	 */
	private String sharekey;
	/**
	 * The "Share" intent extra: the value "Share" selects the Q&A hint and icon, and any other
	 * value selects the course ones.
	 */
	private String share;
	private List<Share> shareReplays;
	private Button mBack;
	private Button mTxtCancel;
	private String id;
	/**
	 * True until the first search message is handled; after that, refreshShare may retry a search
	 * that showed nothing.
	 */
	private boolean isGet = true;
	/**
	 * The tapped row's view, kept for the broadcast receiver together with currentIndex, its
	 * position in shares.
	 */
	private View currentView = null;
	private int currentIndex = 0;
	private View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharesearch);
		// The passed key fills the edit box in initView, and getShare reads it back from there, so
		// the first search uses this key.
		sharekey = this.getIntent().getStringExtra("searchKey");
		share=this.getIntent().getStringExtra("Share");
		// The handler must exist before getShare's worker posts to it, and initView must run first
		// because getShare reads mSearchEdit and mProgressBar.
		initHandler();
		initView();
		getShare();

	}
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A search's result set replaces the rows in shares, and isGet is
				// set false so refreshShare may retry a failed first load.
				case 0:// 加载数据完成使用
					isGet = false;
					if (tempShares != null) {
						if (tempShares.size() > 0) {
							// A non-empty error field on the first row marks the result as an
							// error reply rather than data.
							if (!TextUtils.isEmpty(tempShares.get(0).getError())) {
								UIUtils.showToast(context, "暂无相关数据", 1500);
							} else {
								isFirst = true;
								shares.clear();
								shares.addAll(tempShares);
								mAdapter.notifyDataSetChanged();
								// A page of fewer than 10 rows counts as the last one. For
								// example, 7 rows turns on the no-more footer at once, while 10
								// rows leaves load-more open.
								if (tempShares.size() < 10) {
									mListView.stopLoadMore();
									mListView.noMoreForShow();
								}
								tempShares = null;
								
							}
							mProgressBar.setVisibility(View.GONE);
						} else {// 没有数据
							// An empty list hides the spinner and shows the failure panel with its
							// message.
							mProgressBar.setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin)
									.setVisibility(View.VISIBLE);
							((TextView) mProgressBar
									.findViewById(R.id.msg_get_fail_reason))
									.setText("暂时没有相关信息");
						}
						
					} else {// 获取数据失败
						mProgressBar.setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.VISIBLE);
						((TextView) mProgressBar
								.findViewById(R.id.msg_get_fail_reason))
								.setText("暂时没有相关信息");
					}
					break;
				case 1:// 刷新完用
					// 设置刷新时间
					mListView.setRefreshTime(getCurrentTime());
					// 获取数据成功
					if (tempShares != null) {
						if (tempShares.isEmpty() || !TextUtils.isEmpty(tempShares.get(0).getError())) {// 没有获得数据
							UIUtils.showToast(context, "暂无相关数据", 1500);
						} else {
							if (shares != null && shares.size() > 0) {
								shares.clear();
							} else {
								// If a new list is created here, setShares below hands it to the
								// adapter, so the activity and the adapter keep sharing one list.
								shares = new ArrayList<Share>();
							}
							shares.addAll(tempShares);
							mAdapter.setShares(shares);
							mAdapter.notifyDataSetChanged();
							// Turns load-more back on in case an earlier short page had ended it.
							mListView.startPullLoad();
							if (tempShares.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempShares = null;
						}

					} else {// 获取数据失败
						UIUtils.showToast(BookShareFragmentActivity.this, "暂无相关数据", 500);
					}

					mListView.stopRefresh(getCurrentTime());
					// After a refresh the list starts again from the first page, so more pages may exist.
					isNoMore = false;
					break;
				case 2:// 加载更多
					// The rows were already appended by the runnable posted from onLoadMore, which
					// runs before this message.
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();

					if (isNoMore) {// 本页数量小于10时，加载完显示没有更多
						mListView.noMoreForShow();
					}
					break;
				default:
					break;
				}
			}
		};

	}

	// 加载失败监听
	private void msgGetFailListener() {
		// The retry button shows the loading panel again and searches with whatever text is now in
		// the box.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						getShare();
					}
				});
	}

	@TargetApi(9)
	private void initView() {
		mSearchEdit = (EditText) findViewById(R.id.fragment_search_edit_search);
		mBack = (Button) findViewById(R.id.activity_book_category_back);
		mTxtCancel = (Button) findViewById(R.id.activity_txt_cancle);
		mTxtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSearchEdit.setText("");
				UIUtils.hideSystemKeyBoard(BookShareFragmentActivity.this,
						mSearchEdit);
			}
		});
		mListView = (XListView) findViewById(R.id.fragment_bookshare_listView);

		mSearchBtn = (ImageButton) findViewById(R.id.fragment_search_btn_search);
		// 为搜索按钮添加监听事件
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShare();

			}
		});

		mListView.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		// 设置拉刷新和加载更多监听器
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mSearchEdit.setText(sharekey);
		// The hint and button icon depend on which kind of search the caller asked for.
		if(share.equals("Share")){
			mSearchEdit.setHint("知识问答:输入搜索内容");
			mSearchBtn.setImageResource(R.drawable.knownimg);
		}else{
			mSearchEdit.setHint("课程名称:输入搜索内容");
			mSearchBtn.setImageResource(R.drawable.bookimg);
		}
		// 搜索框设置完成按钮监听搜索
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				switch (actionId) {
				// Only the keyboard's search action is consumed. Other actions return false so
				// they keep their default handling.
				case EditorInfo.IME_ACTION_SEARCH:
					result = true;
					getShare();
					break;
				default:
					break;
				}
				return result;
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		service = new ShelfCityService();
		shares = new ArrayList<Share>();
		mAdapter = new ShareAdapter(this);
		mAdapter.setShares(shares);
		// 设置adapter
		mListView.setAdapter(mAdapter);
		// 列表项点击监听，第0项为列表头部
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long arg3) {
				// Position 0 is the list header, so a data row sits at position - 1. For example,
				// tapping position 3 opens shares.get(2).
				if (position != 0) {
					currentView = view;
					currentIndex = position - 1;
					Intent intent = new Intent(BookShareFragmentActivity.this,
							SharedDetailActivity.class);
					intent.putExtra("share", (Serializable) shares.get(position - 1));
					intent.putExtra("status", shares.get(position - 1).getSolveState());
					intent.putExtra("current", "0");
					startActivity(intent);
				}
			}
		});
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// screen.
		IntentFilter downloadIntentFilter = new IntentFilter(
				"com.pelsalix.book_phone.share");
		registerReceiver(mBroadCast, downloadIntentFilter);
	}
	// 详情页返回评论数后更新当前项
	private BroadcastReceiver mBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.pelsalix.book_phone.share".equals(intent.getAction())){

				if(currentView != null){
					Share share = shares.get(currentIndex);
					// A broadcast without a "count" extra leaves the row's current count
					// unchanged.
					int count =  intent.getIntExtra("count",share.getSubShareReviewCount());
					share.setSubShareReviewCount(count);
					TextView tv = (TextView)currentView.findViewById(R.id.fragment_share_tv_comment);
					tv.setText("评论("+share.getSubShareReviewCount()+")");
					// Clearing the view means only the first broadcast after a tap updates a row.
					currentView = null;
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadCast);
		super.onDestroy();
	}

	/*
	 * 加载更多监听
	 */
	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			// Once a short page has set isNoMore, further pulls make no request.
			if (!isNoMore) {
				new Thread() {
					@Override
					public void run() {
						if (HttpUtil.isNetworkAvailable(BookShareFragmentActivity.this)) {
                            // The page number is raised before the request and lowered again if
                            // the result is null, so the same page is asked for next time. For
                            // example, 1 becomes 2, the request fails, it goes back to 1, and the
                            // next pull tries page 2 again.
                            pageNum++;
                            final List<Share> tms = service.getAppSearchProductShare( GetUserInfo.getInstance(BookShareFragmentActivity.this).getUId(),
                                    GetUserInfo.getInstance(BookShareFragmentActivity.this).getSId(),
                                    String.valueOf(pageNum),
                                    sharekey);
                            if(tms!=null){
                                if(tms.size()>0){
                                    // Rows are appended on the main thread, ahead of the
                                    // handler's message 2 that tells the adapter.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            shares.addAll(tms);
                                        }
                                    });
                                }
                                // A page of fewer than 10 rows ends paging. Message 2 then shows
                                // the no-more footer.
                                if(tms.size()<10){
                                    isNoMore=true;
                                }
                            }else{
                                pageNum--;
                                isNoMore=false;
                            }
                            // Sent in every networked case, including a null result, so the
                            // footer's loading state always stops.
                            mHandler.sendEmptyMessage(2);
						} else {
							isNoMore = false;
							// With no network, message 2 still arrives after 2 seconds to stop the
							// footer spinner, and paging stays open.
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					}
				}.start();
			}
		}
	};

	/*
	 * 刷新监听
	 */
	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			new Thread() {
				@Override
				public void run() {
					// Refresh always fetches page 1 with the search key.
					pageNum = 1;//设为第1页
					long currentTime = System.currentTimeMillis();
					// Writes tempShares from the worker thread; message 1 reads it on the main
					// thread.
					tempShares = service.getAppSearchProductShare(GetUserInfo
							.getInstance(BookShareFragmentActivity.this).getUId(),
							GetUserInfo.getInstance(BookShareFragmentActivity.this)
									.getSId(), String.valueOf(pageNum), sharekey);
					long interalTime = System.currentTimeMillis()
							- currentTime;
					// 刷新动画至少显示2秒
					if (interalTime >= 2000) {
						mHandler.sendEmptyMessage(1);
					} else {
						// A fast request waits the full 2 seconds on top of its own time. For
						// example, a 500 ms request finishes the refresh after about 2.5 s.
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			}.start();
		}
	};

	// 已有数据时刷新列表，否则重新搜索
	public void refreshShare() {
		// With results already shown, the list is updated now and again 50 ms later on the main
		// thread.
		if (isFirst) {
			mListView.update();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.update();
				}
			}, 50);
		} else if (!isGet) {
			mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(
					View.VISIBLE);
			mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
					View.GONE);
			getShare();
		}
	}

	private void getShare() {
		UIUtils.hideSystemKeyBoard(BookShareFragmentActivity.this,
				mSearchEdit);
		// The key is taken from the box at search time, so refresh and load-more keep using the
		// last searched text even if the box is edited later.
		sharekey = mSearchEdit.getText().toString().trim();
		// Because of the trim, input made only of spaces also stops here with the toast and makes
		// no request.
		if (StringUtil.isEmpty(sharekey)) {
			UIUtils.showToast(this, "搜索内容不能为空", 600);
		} else {
			mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(
					View.VISIBLE);
			mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
					View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			// A new search starts at page 1, and load-more increments before its request, so the
			// first load-more asks for page 2.
			pageNum = 1;
			isNoMore = false;
			// Turns load-more back on, which a short page in an earlier search may have ended.
			mListView.startPullLoad();
			// Clears rows left from an earlier request before the new worker replaces tempShares.
			if (tempShares != null && tempShares.size() > 0) {
				tempShares.clear();
			}
			mAdapter.notifyDataSetChanged();

			new Thread() {
				public void run() {
					// The worker reads pageNum, which is 1 at this point, and message 0 then
					// replaces the list with the rows in tempShares.
					tempShares = service.getAppSearchProductShare(GetUserInfo
							.getInstance(BookShareFragmentActivity.this).getUId(),
							GetUserInfo.getInstance(BookShareFragmentActivity.this)
									.getSId(), String.valueOf(pageNum), sharekey);
					mHandler.sendEmptyMessage(0);
				};
			}.start();
		}
	}

}
