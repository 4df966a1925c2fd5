/*
 * Lists the question-and-answer shares for one product in a pull-to-refresh list with paging. Each
 * fetch (initial load, pull refresh, load more, and reload after a broadcast) calls
 * ShelfCityService on a new background thread, leaves its result in a field or a captured list,
 * and sends mHandler a message: 0 for the initial load, 1 for refresh, 2 for load more and 3 for
 * reload. The handler then updates shares and the adapter on the main thread. A page with fewer
 * than 10 items marks the end of the data. A receiver registered in onCreate and unregistered in
 * onDestroy updates the comment count of the last opened row and reloads page 1.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jg.zz.MicroShare.ShareCommentActivity;
import com.pelsalix.didiketang.R;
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

/**
 * 绘本问答
 */
public class BookShareFragment extends BaseFragment{

	private XListView mListView;
	private View mProgressBar;
	private ShareAdapter mAdapter;
	private Handler mHandler;
	private List<Share> shares;
	private List<Share> tempShares;
	private ShelfCityService service;
	private String productId;
	private Button btnCommen;
	/**
	 * 1-based number of the last page requested: load more increments it and steps it back on a
	 * null result, while refresh and message 3 reset it to 1.
	 */
	private int pageNum = 1;
	/**
	 * Set once a page returns fewer than 10 items; load more sends no request while it is true,
	 * and refresh and reload clear it.
	 */
	private boolean isNoMore = false;
	/**
	 * Becomes true when the initial load has filled the list; refreshShare then only asks the list
	 * to update.
	 */
	private boolean isFirst = false;
	/**
	 * Stays true until message 0 is handled, so refreshShare does not retry while the initial
	 * request is still pending.
	 */
	private boolean isGet = true;
	/**
	 * Row and shares index of the item last opened, kept so the broadcast can update that row's
	 * comment count.
	 */
	private View currentView = null;
	private int currentIndex = 0;
	private View view = null;
	private List<Share> shareReplays;
	protected List<Share> tempNewShares;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent with every request and passed to the question activity.
		productId = getArguments().getString("id");
		// The handler is created here on the main thread, so every message is processed on that
		// thread.
		initHandler();
		
		IntentFilter downloadIntentFilter = new IntentFilter("com.pelsalix.book_phone.question");
		getActivity().registerReceiver(mBroadCast, downloadIntentFilter);
	}

	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			mProgressBar.setVisibility(View.GONE);
			// The network call runs on a background thread; the result is handed to mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A pull refresh always asks for page 1.
					pageNum=1;
					long currentTime=System.currentTimeMillis();
					tempShares = service.getProductShare(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), String.valueOf(pageNum), productId);
					
					// If the fetch took under 2 seconds, the message is delayed a full 2000 ms
					// rather than the remainder; for example, a 300 ms fetch is handled about 2300
					// ms after the refresh began.
					long interalTime=System.currentTimeMillis()-currentTime;
					if (interalTime>=2000) {
						mHandler.sendEmptyMessage(1);
					}else {
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			}).start();
		}
	};
	

	/**
	 * 上拉加载更多监听
	 */

	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			mProgressBar.setVisibility(View.GONE);
			if(!isNoMore){
				new Thread(){
					public void run() {
						if (HttpUtil.isNetworkAvailable(getActivity())) {
							// The page number is increased before the request and stepped back
							// when the result is null, so the same page is asked for next time.
							pageNum++;
							final List<Share> addShares = service.getProductShare(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), String.valueOf(pageNum), productId);
							if (addShares != null) {
								if (addShares.size()>0) {
									// The add is posted to the handler before message 2 is sent,
									// so the main thread appends the items before
									// notifyDataSetChanged runs.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											shares.addAll(addShares);
										}
									});
								}
								// Example: a page of 7 items ends paging, while a page of exactly
								// 10 allows another request.
								if (addShares.size()<10) {
									isNoMore = true;
								}
							}else {
								pageNum--;
								isNoMore = false;
							}
							mHandler.sendEmptyMessage(2);
						}else {
							// When offline, no page is requested, and message 2 arrives after 2
							// seconds to stop the footer.
							isNoMore=false;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					}
				}.start();
			}
		}
	};

	@SuppressLint("HandlerLeak") private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Initial load: a null or empty result shows the failure panel with a retry
				// button; a first item carrying error text only shows a toast; otherwise the items
				// are appended.
				case 0:
					isGet=false;
					if (tempShares == null) {
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无记录");
						msgGetFailListener();
					}else if(tempShares.size()>0){
						if (!TextUtils.isEmpty(tempShares.get(0).getError())) {
							UIUtils.showToast(getActivity(), "暂无相关问答", 1500);
					      }else {
								isFirst=true;
								shares.addAll(tempShares);
								mAdapter.setShares(shares);
								mAdapter.notifyDataSetChanged();
								if (tempShares.size()<10) {
									mListView.stopLoadMore();
									mListView.noMoreForShow();
								}
								// Cleared after use, so each result is consumed only once.
								tempShares = null;
						   }
						mProgressBar.setVisibility(View.GONE);
					}else {
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无记录");
						msgGetFailListener();
					}
					break;

				case 1:
					// Refresh replaces the list contents with page 1 and re-enables pulling for
					// more; isNoMore is reset even when nothing new arrived.
					mListView.setRefreshTime(getCurrentTime());
					if (tempShares != null && tempShares.size() > 0) {
						if (!TextUtils.isEmpty(tempShares.get(0).getError())) {
							UIUtils.showToast(getActivity(),"暂无相关问答", 1500);
						}else {
							if (shares != null && shares.size()>0) {
								shares.clear();
							}else {
								shares = new ArrayList<Share>();
							}
							shares.addAll(tempShares);
							mAdapter.setShares(shares);
							mAdapter.notifyDataSetChanged();
							mListView.startPullLoad();
							if (tempShares.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempShares = null;
						}
					} else {
						UIUtils.showToast(getActivity(),"暂无更多信息", 500);
					}
					mListView.stopRefresh(getCurrentTime());
					isNoMore=false;
					break;
					
				case 2:
					// Load-more result: the items were already appended by the posted runnable, so
					// this only redraws and stops the footer.
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					if (isNoMore) {
						mListView.noMoreForShow();
					}
					break;
				// Message 3 reloads page 1 after a question broadcast; the adapter stays pointed
				// at shares.
				case 3:
					if(tempNewShares!=null&&tempNewShares.size()>0){
						if (!TextUtils.isEmpty(tempNewShares.get(0).getError())) {
							UIUtils.showToast(getActivity(), "暂无相关问答", 1500);
							} else {
							if (shares != null && shares.size() > 0) {
								shares.clear();
							}
							shares.addAll(tempNewShares);
							// Paging restarts, so the next load more asks for page 2.
							pageNum = 1;
							isNoMore = false;
							mAdapter.setShares(shares);
							mAdapter.notifyDataSetChanged();
						}
					}
					mProgressBar.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		};
	}
	
	/**
	 * The retry button hides the failure panel, shows loading again and reruns getShare with the
	 * current pageNum.
	 */
	private void msgGetFailListener(){
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getShare();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and loaded only once; on later calls the cached view is detached
		// from its old parent, since a view can be added to only one parent.
		if(view==null){
			view=inflater.inflate(R.layout.fragment_bookshare, container, false);
			initView(view);
			getShare();
		}else if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		return view;
	}
	
 
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.fragment_bookshare_listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		mProgressBar = view.findViewById(R.id.activity_shelf_progressbar);
		btnCommen = (Button) view.findViewById(R.id.fragment_bookshare_question);
		btnCommen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ShareCommentActivity.class).putExtra("productId", productId));
			}
		});
		// The service and list are created here, so getShare must run after initView, as
		// onCreateView does.
		service = new ShelfCityService();
		shares = new ArrayList<Share>();
		mAdapter = new ShareAdapter(getActivity());
		mAdapter.setShares(shares);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// 第 0 项为列表头
				if (position != 0) {
					currentView = itemView;
					// List positions are one ahead of shares indexes because of the header row.
					currentIndex = position-1;
					Intent intent = new Intent(getActivity(), SharedDetailActivity.class);
					intent.putExtra("share", (Serializable)shares.get(position-1));
					intent.putExtra("current", "0");
					startActivity(intent);
				}
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(mBroadCast);
		super.onDestroy();
	}

	/**
	 * Called from outside: once data is loaded it updates the list twice, the second time after 50
	 * ms; if the initial load finished without data, it retries; while that first request is
	 * pending, it does nothing.
	 */
	public void refreshShare(){
		if(isFirst){
			mListView.update();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.update();
				}
			}, 50);
		}else if(!isGet){
			mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
			mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
			getShare();
		}
	}
 
	private BroadcastReceiver mBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.pelsalix.book_phone.question".equals(intent.getAction())) {
				if (currentView != null) {
					Share share = shares.get(currentIndex);
					// The "count" extra falls back to the current count when absent; the row's
					// text is changed directly, and currentView is cleared so one opening leads to
					// one update.
					int count = intent.getIntExtra("count", share.getSubShareReviewCount());
					share.setSubShareReviewCount(count);
					TextView tv = (TextView) currentView.findViewById(R.id.fragment_share_tv_comment);
					tv.setText("评论("+share.getSubShareReviewCount()+")");
					currentView = null;
				}
				// Page 1 is reloaded on every matching broadcast, whether or not a row was
				// updated.
				getNewShare();
			}
		}
	};
	
	/**
	 * Fetches the current pageNum; message 0 handles both the first load and retries.
	 */
	private void getShare(){
		new Thread(){
			public void run() {
				tempShares = service.getProductShare(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), String.valueOf(pageNum), productId);
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	/**
	 * 重新获取问答数据并刷新列表
	 */
	protected void getNewShare() {
		// The progress bar shown here is hidden again by message 3, which always works on page 1.
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				tempNewShares = service.getProductShare(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), String.valueOf(1), productId);
				mHandler.sendEmptyMessage(3);
			};
		}.start();
	}
	
}
