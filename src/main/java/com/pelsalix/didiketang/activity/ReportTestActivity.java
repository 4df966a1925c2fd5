/*
 * Lists exam reports page by page for the user ids from GetUserInfo and opens the study report for
 * a tapped row. onCreate builds the views and loads the first page through getAllReportTest;
 * pulling down reloads from page 0 and pulling up asks for the next page through getReportTest.
 * Both loaders hand a Runnable to HttpUtilss.execute that stores the service's list in result or
 * new_result and posts message 0 or 1 to mHandler. The handler then updates the adapter, the pull
 * mode and the loading or failure view, so pageIndex, isFresh, result and new_result are shared
 * between those Runnables and the handler.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.ReportAdapter;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.service.BookCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：考试情况报表
 */
@SuppressLint("HandlerLeak")
public class ReportTestActivity extends BaseActivity{
	private PullToRefreshScrollView mListView;
	protected int pageIndex = 0;// 页码。从0开始
	protected int pageSize = 10; // 每次获取多少条记录。
	private boolean isFresh = false; // 下拉刷新时true，否则false
	private BookCityService service;
	/**
	 * Contains the loading layout and the failure layout with its retry button; hidden once the
	 * first page has rows.
	 */
	private View mProgressBar;
	private NoScrollListView mList;
	private ReportAdapter mAdapter;

	/**
	 * Rows the adapter shows; the first load replaces it, a refresh clears and refills it, and a
	 * pull-up appends to it.
	 */
	protected List<Examination> result;
	protected List<Examination> new_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporttest);
		initView();
		getAllReportTest();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		service = new BookCityService();
		mProgressBar = findViewById(R.id.activity_test_progressbar);
		mListView = (PullToRefreshScrollView) findViewById(R.id.fragment_test_xlistview);
		mList = (NoScrollListView) findViewById(R.id.fragment_test_popular_listview);
		result = new ArrayList<Examination>();


		mAdapter = new ReportAdapter(ReportTestActivity.this);
		mAdapter.setBooks(result);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes result because the adapter shows that list; the report id, the
				// title, type "0" and the "test" marker go to ReportStudyActivity.
				Intent intent = new Intent(ReportTestActivity.this, ReportStudyActivity.class).
						putExtra("ReportId", result.get(arg2).getReportId()).putExtra("type","0").
						putExtra("name",result.get(arg2).getTitle()).putExtra("test","test");

				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 0;
				isFresh = true;
				String label = DateUtils.formatDateTime(ReportTestActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 更新下拉刷新的时间
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				getReportTest();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advanced before the request; message 1 steps it back if the result is null, so
				// the next pull-up asks for the same page again.
				pageIndex++;
				isFresh = false;
				getReportTest();
			}
		});
	}


	protected void getReportTest() {
		HttpUtilss.execute(new Runnable() {

			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();

				new_result = service.getAllReportTest(GetUserInfo.getInstance(ReportTestActivity.this).getUId(),GetUserInfo.getInstance(ReportTestActivity.this).getSId(),String.valueOf(pageIndex), String
						.valueOf(pageSize));

				// A refresh that took under 2000 ms is answered 2000 ms after it finished, e.g.
				// 500 ms of work lands about 2500 ms after the start; a slower one is answered at
				// once.
				if (isFresh) {
					long internalTime = System.currentTimeMillis() - currentTime;
					if (internalTime >= 2000) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessageDelayed(1,
								2000L);
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}

			}
		});
	}

	/**
	 * Used by onCreate and the retry button; it replaces result, so message 0 must hand the new
	 * list to the adapter.
	 */
	private void getAllReportTest() {
		HttpUtilss.execute(new Runnable() {

			@Override
			public void run() {
				result = service.getAllReportTest(GetUserInfo.getInstance(ReportTestActivity.this).getUId(),GetUserInfo.getInstance(ReportTestActivity.this).getSId(),String.valueOf(pageIndex), String
						.valueOf(pageSize));


				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 0:

					if (result != null) {
						if (result.size() > 0) {

							// An error comes back as a first row with error text; it is shown and
							// pulling is disabled so no further page is requested.
							if (!TextUtils
									.isEmpty(result.get(0).getError())) {
								UIUtils.showToast(
										ReportTestActivity.this, result
												.get(0).getError(),
										1500);
								mListView
										.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {

								mAdapter.setBooks(result);
								mAdapter.notifyDataSetChanged();
								// Fewer than 10 rows means the whole list is in, so only pull-down
								// stays on, e.g. 7 rows leave pull-up off.
								if (result.size()
										< 10) {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
							mProgressBar.setVisibility(View.GONE);
						} else {
							// Empty and null lists both show the same failure text and wire the
							// retry button.
							mProgressBar.findViewById(R.id.msg_loding_lin).
									setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin).
									setVisibility(View.VISIBLE);
							((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有考试情况报表");
							msgGetFailListener();
						}

					} else {
						mProgressBar.findViewById(R.id.msg_loding_lin).
								setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).
								setVisibility(View.VISIBLE);
						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有考试情况报表");
						msgGetFailListener();
					}
					break;
				case 1:
					mListView.onRefreshComplete();
					if (new_result != null) {
						if (isFresh == true) {
							// A refresh with a non-null result turns pull-up back on; an empty one
							// still does so but keeps the old rows.
							mListView
									.setMode(PullToRefreshBase.Mode.BOTH);
							if (new_result.size() > 0) {
								if(result!=null){result.clear();}else{result = new ArrayList<Examination>();};

								if (new_result.size() < pageSize) {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}

								result.addAll(new_result);

							}
						} else
						{
							// With pageSize 10, a pull-up returning 4 rows appends them, turns
							// pull-up off and reports the last page; 0 rows does the same but adds
							// nothing.
							if (new_result.size() > 0) {
								result.addAll(new_result);
								if (new_result.size() < pageSize) {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									UIUtils.showToast(
											ReportTestActivity.this,
											"已经是最后一页了", 1500);
								}
							} else {
								mListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								UIUtils.showToast(
										ReportTestActivity.this,
										"已经是最后一页了", 1500);
							}
						}
						mAdapter.setBooks(result);
						mAdapter.notifyDataSetChanged();
					} else if (!isFresh) {
						// A failed pull-up undoes the increment made in onPullUpToRefresh.
						pageIndex--;
					}

			}

		};

	};

	/**
	 * 加载失败监听事件
	 */
	private void msgGetFailListener() {
		// Retry swaps back to the loading layout and repeats the first load.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).
						setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).
						setVisibility(View.GONE);
				getAllReportTest();
			}
		});
	}

	public void doClick(View v) {
		finish();
	}
}
