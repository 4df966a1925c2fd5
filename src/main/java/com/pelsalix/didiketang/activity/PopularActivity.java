/*
 * Shows popular or new books in a paged list with pull-to-refresh and load-more. The "ifFire"
 * extra picks which ShelfCityService query each request uses, and pageNum tracks the page. Worker
 * threads fetch pages and hand them to mHandler through tempBooks or the message object. On the
 * main thread the handler merges them into books, the list the adapter shares. A page with fewer
 * than 30 books is treated as the last one, and tapping a row opens BookCityDetailActivity for
 * that book.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.PopularBookAdapter;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三大热门书籍或新品-显示更多的书籍Activity
 */
@SuppressLint("SimpleDateFormat")
public class PopularActivity extends BaseActivity {
	/**
	 * 书城数据服务
	 */
	private ShelfCityService service;
	/**
	 * Messages: 0 is the first load, 1 is a pull-to-refresh, and 2 is a load-more; the worker
	 * threads hand over their data through tempBooks and the message object.
	 */
	private Handler mHandler;
	/**
	 * 头部标题
	 */
	private TextView mTitle;
	/**
	 * 热门书籍列表
	 */
	private List<Book> books, tempBooks;
	/**
	 * 提示信息
	 */
	private View mProgressBar;
	/**
	 * http请求参数
	 */
	private int pageNum = 1;
	/**
	 * 最后一页的标识,若为true,则请求不能出发
	 */
	private boolean isNoMore = false;
	/**
	 * 是否热门标识书籍
	 */
	private boolean isFire;
	/**
	 * 主要显示的数据内容
	 */
	private XListView mListView;
	/**
	 * It holds the same books list object, so any change to books shows after
	 * notifyDataSetChanged.
	 */
	private PopularBookAdapter mAdapter;

	/**
	 * 标题
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popular);
		/** 初始化所需要的所有 控件的handler */
		initHandler();
		/** 接受上一个Activity是否热门的还是最新的书籍 */
		isFire = getIntent().getBooleanExtra("ifFire", true);
		// Read before initView sets it on the header. Requests start only after initView has
		// created service and books, which the threads and handler use.
		title = getIntent().getStringExtra("title");
		/** 初始化与控件绑定事件 */
		initView();
		/** 异步请求数据 */
		if (isFire)
			getAllBooks();
		else
			getAllNews();
	}

	/**
	 * Loads page pageNum of new books into tempBooks, then sends the same first-load message 0 as
	 * getAllBooks.
	 */
	private void getAllNews() {
		new Thread() {
			public void run() {
				tempBooks = service.getNewBook(String.valueOf(pageNum));
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/** 初始化所需要的所有 控件的handler */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// A null tempBooks is treated as a failed request and shows a generic reason.
					// An empty list shows a "nothing yet" reason. A result of, say, 12 books fills
					// the list and turns off load-more.
					if (tempBooks != null) {
						books.clear();
						if (tempBooks.size() > 0) {
							books.addAll(tempBooks);
							mAdapter.notifyDataSetChanged();
							if (tempBooks.size() < 30) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}

							// Cleared so a later message cannot reuse a consumed result.
							tempBooks = null;
							// 进度条控制
							mProgressBar.setVisibility(View.GONE);
						} else {
							mProgressBar.findViewById(R.id.msg_loding_lin)
									.setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin)
									.setVisibility(View.VISIBLE);
							if (isFire)
								((TextView) mProgressBar
										.findViewById(R.id.msg_get_fail_reason))
										.setText("暂时没有热门信息");
							else
								((TextView) mProgressBar
										.findViewById(R.id.msg_get_fail_reason))
										.setText("暂时没有新品信息");
							msgGetFailListener();
						}
					} else {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.VISIBLE);
						((TextView) mProgressBar
								.findViewById(R.id.msg_get_fail_reason))
								.setText("相关信息暂时无法获得");
						msgGetFailListener();
					}
					break;
				case 1:// 下拉刷新获得数据
					mListView.setRefreshTime(getCurrentTime());
					if (tempBooks != null) {
						books.clear();
						books.addAll(tempBooks);
						mAdapter.notifyDataSetChanged();
						// Load-more is turned back on after a refresh, then turned off again if
						// this first page is short.
						mListView.startPullLoad();
						if (tempBooks.size() < 30) {
							mListView.stopLoadMore();
							mListView.noMoreForShow();
						}
						tempBooks = null;
					} else {
						UIUtils.showToast(PopularActivity.this, "请求超时", 500);
					}
					mListView.stopRefresh(getCurrentTime());
					// Reset so load-more can run again after a refresh, even if it had reached the
					// end.
					isNoMore = false;
					break;
				case 2:// 上拉加载的重新绑定数据结果
					// obj is null when there was no network or the service returned null; the list
					// is still refreshed and the footer stopped.
					if (msg.obj != null)
						books.addAll((List<Book>) msg.obj);
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					if (isNoMore)
						mListView.noMoreForShow();
					break;
				}
			}
		};
	}

	/**
	 * The retry button restores the loading view and reruns the first-load request for the current
	 * pageNum.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)// 重新获取数据
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						if (isFire)

							getAllBooks();
						else
							getAllNews();
					}
				});
	}

	/** 异步请求数据 */
	private void getAllBooks() {
		new Thread() {
			public void run() {
				tempBooks = service.getPopularBook(String.valueOf(pageNum));
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mTitle = (TextView) findViewById(R.id.activity_popoular_title);
		mListView = (XListView) findViewById(R.id.activity_popoular_xlistview);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);

		mTitle.setText(title);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted by one before indexing books, so position 1
				// opens books.get(0).
				Book book = books.get(position - 1);
				Intent intent = new Intent(PopularActivity.this,
						BookCityDetailActivity.class);
				intent.putExtra("id", book.getProductId());
				intent.putExtra("ReviewCount", book.getReviewCount());
				intent.putExtra("isSerialize", book.getIsSerialize());
				startActivity(intent);
			}
		});

		service = new ShelfCityService();

		/** 获取初始化的数据 */
		books = new ArrayList<Book>();
		mAdapter = new PopularBookAdapter(this);
		mAdapter.setBooks(books);
		mListView.setAdapter(mAdapter);
	}

	// 下拉刷新
	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			new Thread() {
				public void run() {
					// A refresh always restarts from the first page.
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					if (isFire) {
						tempBooks = service.getPopularBook(String
								.valueOf(pageNum));
					} else {
						tempBooks = service.getNewBook(String.valueOf(pageNum));
					}
					// The handler always waits at least 2 s. A 500 ms request is still posted
					// after a further 2000 ms, about 2.5 s in all, while a 3 s request posts at
					// once.
					long interalTime = System.currentTimeMillis() - currentTime;
					if (interalTime >= 2000) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			}.start();
		}
	};
	// 上拉加载
	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			// Once isNoMore is set, no thread starts until a refresh clears it.
			if (!isNoMore)
				new Thread() {
					public void run() {
						// The worker thread passes the new page in message 2, where it is added
						// to books and the adapter is told.
						if (HttpUtil.isNetworkAvailable(PopularActivity.this)) {
							// The page is advanced before the request and rolled back when it
							// comes back null or empty. For example, an empty page 2 returns
							// pageNum to 1, so the next attempt asks for page 2 again.
							pageNum += 1;
							List<Book> addBooks;
							if (isFire) {
								addBooks = service.getPopularBook(String
										.valueOf(pageNum));
							} else {
								addBooks = service.getNewBook(String
										.valueOf(pageNum));
							}
							if (addBooks != null && addBooks.size() > 0) {
								// The load-more threshold is 30, the same as the first-load and
								// refresh checks.
								if (addBooks.size() < 30) {
									isNoMore = true;
								}
							} else {
								pageNum -= 1;
								isNoMore = false;
							}
							mHandler.obtainMessage(2, addBooks).sendToTarget();
						} else {
							// With no network the end-of-list state is shown after 2 s, using a
							// null object; a pull-to-refresh clears it.
							isNoMore = true;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					}
				}.start();
		}
	};

	/**
	 * Closes this screen.
	 */
	public void terminate(View v) {
		finish();
	}
}
