/*
 * Shows a paged list of question shares in a pull-to-refresh scroll view and opens the detail,
 * search and my-questions screens from it. The first page is fetched on a plain thread into
 * tempShares and reported to mHandler as message 0. Later loads from pull-down, pull-up or the
 * question broadcast run through HttpUtilss into new_tempShares and are reported as message 1.
 * Each trigger sets pageNum and isFresh before fetching, and the handler reads isFresh to choose
 * between replacing and appending rows. The handler also sets the scroll view's pull mode from how
 * many rows came back.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.ShareAdapter;
import com.pelsalix.didiketang.fragment.SearchFragment;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.Mode;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.OnRefreshListener2;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class KnowledgeQuesActivity extends BaseActivity {
	@ViewInject(R.id.acitivity_knowledgeques_listView)
	private NoScrollListView mListView;
	/**
	 * Backed by the shares list handed over in initView, and handed the list again after each
	 * message-1 update.
	 */
	private ShareAdapter mAdapter;
	@ViewInject(R.id.acitivity_knowledgeques_scrollview)
	private PullToRefreshScrollView mScrollView;
	@ViewInject(R.id.acitivity_knowledgeques_btnsearch)
	private ImageView btnSearch;
	@ViewInject(R.id.acitivity_knowledgeques_myrel)
	private RelativeLayout myRel;
	private ShelfCityService service;
	/**
	 * Rows currently shown; the item click listener indexes it by list position, so it must match
	 * what the adapter displays.
	 */
	private ArrayList<Share> shares;
	/**
	 * 1-based page number sent to the service as a string; pull-down and the broadcast reset it to
	 * 1, and pull-up raises it before fetching.
	 */
	protected int pageNum = 1;
	/**
	 * True for page-1 reloads, whose rows replace the list and whose result waits on a delay;
	 * false for pull-up, whose rows are appended.
	 */
	private boolean isFresh = false;
	/**
	 * Overlay holding the loading and failure layouts; it is hidden once rows arrive.
	 */
	protected View mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_knowledgeques);
		// Fills the @ViewInject fields, so it must run after setContentView and before initView
		// uses mListView, mScrollView and the buttons.
		ViewUtils.inject(context);
		initView();
		// initView has already created service and shares, which the fetch and its handler need.
		getShare();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelsalix.book_phone.question");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mReceiver, intentFilter);
		
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast reloads from page 1 the way pull-down does, so the result replaces the
			// rows already shown.
			if (intent.getAction().equals("com.pelsalix.book_phone.question")) {
				pageNum = 1;
				isFresh = true;
				getAllShare();
			}
			
		}
	};
	/**
	 * 监听信息获取失败监听
	 */
	private void msgGetFailListener() {
		// The retry button puts the overlay back into its loading state and refetches the same
		// pageNum through the first-load path.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(
								View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						getShare();
					}
				});
	}
	/**
	 * Runs the request off the UI thread and leaves the result in tempShares; message 0 makes the
	 * UI-thread handler read it.
	 */
	private void getShare(){
		new Thread() {
			public void run() {
				tempShares = service.getProductShare(GetUserInfo.getInstance(context).getUId(), GetUserInfo.getInstance(context).getSId(), String.valueOf(pageNum), "0");
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		service = new ShelfCityService();
		shares = new ArrayList<Share>();
		mAdapter = new ShareAdapter(context);
		mAdapter.setShares(shares);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, 
						SharedDetailActivity.class);
				// The Share row travels as a Serializable extra, with its solve state and poster
				// name as separate extras.
				intent.putExtra("share", (Serializable) shares.get(position));
				intent.putExtra("status", shares.get(position).getSolveState());
				intent.putExtra("current", "0");
				intent.putExtra("title", shares.get(position).getShareByUserName());
				startActivityForResult(intent, 0);
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(KnowledgeQuesActivity.this,SearchFragment.class).putExtra("Share", "Share"));
			}
		});
		myRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(KnowledgeQuesActivity.this,MyQuestionActivity.class));
			}
		});
		// OnRefreshListener2 gives separate callbacks for pulling down from the top and pulling up
		// from the bottom.
		mScrollView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNum = 1;
				isFresh = true;
		        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
		          
		        // 显示最后更新的时间  
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getAllShare();
				// Hides the overlay so a leftover loading or failure view does not cover the list
				// while the pull is handled.
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// After the first page this requests page 2, 3 and so on; the handler appends
				// those rows.
				pageNum = pageNum +1;
				isFresh = false;
				getAllShare();
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Fetches pageNum into new_tempShares on HttpUtilss and always reports back as message 1.
	 */
	protected void getAllShare() {
		HttpUtilss.execute(new Runnable() {
			
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				new_tempShares = service.getProductShare(GetUserInfo.getInstance(context).getUId(), GetUserInfo.getInstance(context).getSId(), String.valueOf(pageNum), "0");
				// For a reload, a fetch that took at least 2000 ms is reported at once; a quicker
				// one is reported after a full 2000 ms delay. For example, a 500 ms fetch reaches
				// the handler about 2500 ms after it started.
				if(isFresh){
					long interalTime = System.currentTimeMillis() -currentTime;
					if(interalTime>=2000){
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
				
			}
		});
	}

	/**
	 * Built on the UI thread, so handleMessage touches views there while the worker threads only
	 * set fields and send messages.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:					//首次加载列表的结果
				// A null or empty first page shows the failure layout with retry. An error text on
				// the first row means the server refused: show it and disable pulling.
				if(tempShares != null){
					if(tempShares.size() > 0){
						if(!TextUtils.isEmpty(tempShares.get(0).getError())){
							UIUtils.showToast(KnowledgeQuesActivity.this, tempShares.get(0).getError(), 1500);
							mScrollView.setMode(Mode.DISABLED);
						}else{
							shares.addAll(tempShares);
							mAdapter.notifyDataSetChanged();
							if(tempShares.size() < 10){													//判断是否大于每一页应该加载的消息条数
								mScrollView.setMode(Mode.PULL_FROM_START);
							}else{
								mScrollView.setMode(Mode.BOTH);
							}
							// Cleared only once its rows are copied into shares.
							tempShares = null;
						}
						mProgressBar.setVisibility(View.GONE);
					}else{
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
								View.VISIBLE);
						((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason))
								.setText("暂时没有相关问答");
						msgGetFailListener();
					}
				}else{
					mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
					mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
							View.VISIBLE);
					((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason))
							.setText("暂时没有相关问答");
					msgGetFailListener();
				}
				break;
			case 1:
				// Stops the pull indicator first, so it ends whatever the result was.
				mScrollView.onRefreshComplete();
				if(new_tempShares != null){
					if(isFresh){
						// A reload first allows both pulls, then narrows that to PULL_FROM_START
						// for a short page or DISABLED on error. An empty reload leaves the rows
						// and the overlay as they were.
						mScrollView.setMode(Mode.BOTH);
						if(new_tempShares.size()>0){
							if(!TextUtils.isEmpty(new_tempShares.get(0).getError())){
								UIUtils.showToast(KnowledgeQuesActivity.this, new_tempShares.get(0).getError(), 1500);
								mScrollView.setMode(Mode.DISABLED);
							}else{
								// Clearing keeps the same list object the click listener reads; a
								// new list is made only when shares is null or already empty.
								if(shares != null && shares.size()>0)
									shares.clear();
								else 
									shares = new ArrayList<Share>();
								if(new_tempShares.size() < 10)											//判断是否大于每一页应该加载的消息条数
									mScrollView.setMode(Mode.PULL_FROM_START);
								shares.addAll(new_tempShares);
								mAdapter.setShares(shares);
								mAdapter.notifyDataSetChanged();
								
							}
							mProgressBar.setVisibility(View.GONE);
						}
					}else{
						// Appending a page: fewer than 10 rows, or none at all, means the last
						// page, so pull-up is turned off and a toast says so.
						if(new_tempShares.size()>0){
							if(!TextUtils.isEmpty(new_tempShares.get(0).getError())){
								UIUtils.showToast(KnowledgeQuesActivity.this, new_tempShares.get(0).getError(), 1500);
								mScrollView.setMode(Mode.DISABLED);
							}else{
								if(shares == null)
									shares = new ArrayList<Share>();
								shares.addAll(new_tempShares);
								if(new_tempShares.size() < 10){
									mScrollView.setMode(Mode.PULL_FROM_START);
									UIUtils.showToast(context, "已经是最后一页了", 1500);
								}
							}
							// Re-handing the list keeps the adapter on the same object the click
							// listener indexes, even if shares was just recreated.
							mAdapter.setShares(shares);
							mAdapter.notifyDataSetChanged();
						}else {
							mScrollView.setMode(Mode.PULL_FROM_START);
							UIUtils.showToast(context, "已经是最后一页了", 1500);
						}
					}
				}
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	/**
	 * Ends the activity whatever view is passed.
	 */
	public void doClick(View v) {
		finish();
	}
	/**
	 * Written by the getShare thread; read and then cleared by message 0.
	 */
	protected List<Share> tempShares;
	/**
	 * Written by the getAllShare task; read by message 1.
	 */
	protected List<Share> new_tempShares;
}
