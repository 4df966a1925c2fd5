/*
 * Shows paged search results for the query passed in the launching intent's "searchKey" extra, and
 * lets the user search again, pull to refresh, load further pages and open a book's detail screen.
 * Each request to ShelfCityService.getSearchProductByName runs on a new background thread, writes
 * shared fields such as totalNum, tempBooks and isFail, then posts a message to mHandler. The
 * handler runs on the main thread, copies results into categorybooks, the list the adapter reads,
 * and sets the XListView footer state: message 0 answers the first load or a new search, 1 a pull
 * refresh and 2 a load-more. initView must run before getAllBooks, because it creates the service
 * and the list the handler fills.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.BookSearchResultAdapter;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookSearchResultActivity extends BaseActivity implements View.OnClickListener
{
	private Button mBack;
	private ImageButton mSearchBtn;
	private XListView mListView;
	private BookSearchResultAdapter mAdapter;
	private View mProgressBar;// 网络错误提示控件
	/**
	 * Reset to 1 by refresh and search, raised by load-more and lowered again when the requested
	 * page comes back empty.
	 */
	private int pageNum = 1;// 当前页码
	/**
	 * Handed to the adapter in initView; only search() and the handler change it, both on the main
	 * thread.
	 */
	private List<Book> categorybooks = null;
	/**
	 * Holds the page fetched by getAllBooks or a refresh until message 0 or 1 copies it.
	 */
	private List<Book> tempBooks = null;
	private String searchKey = "";
	private ShelfCityService service;
	private Handler mHandler;
	/**
	 * While true, onLoadMore starts no request; messages 0 and 1 set it back to false.
	 */
	private boolean isNoMore = false;// 是否已经加载完所有数据
	private int totalNum = 0;// 总数
	private Button mTxtCancel; // 取消按钮
	private EditText mSearchEdit; // 搜索edittext
	/**
	 * Written only by getAllBooks and read only by message 0.
	 */
	private boolean isFail = false; // 是否获取数据失败

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_search_result);
		searchKey = getIntent().getStringExtra("searchKey");
		initHandler();
		initView();
		initListener();
		// pageNum still holds its initial 1 here, so the first request asks for page 1.
		getAllBooks();
	}

	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			new Thread()
			{
				@Override
				public void run()
				{
					pageNum = 1;
					long time = System.currentTimeMillis();
					Map<String, Object> map = service.getSearchProductByName(GetUserInfo.getInstance(BookSearchResultActivity.this).getUId(),
							GetUserInfo.getInstance(BookSearchResultActivity.this).getSId(), searchKey, String.valueOf(pageNum));
					// When the call returns null, totalNum and tempBooks keep their earlier
					// values, and message 1 copies tempBooks only if it is non-null.
					if (map != null)
					{
						totalNum = (Integer) map.get("searchcount");
						tempBooks = (List<Book>) map.get("serchproducts");
					}
					// The result is posted no earlier than 2 s after the request began, so the
					// refresh header stays visible. For example, a 500 ms request posts at about
					// 2500 ms, and a 2500 ms request posts at once.
					long times = System.currentTimeMillis() - time;
					if (times >= 2000)
					{
						mHandler.sendEmptyMessage(1);
					} else
					{
						// 延迟2s后发送消息
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}

			}.start();
		}
	};

	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore()
	{
		@Override
		public void onLoadMore()
		{
			// When isNoMore is true this does nothing, so the footer keeps its current state.
			if (!isNoMore)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						if (HttpUtil.isNetworkAvailable(BookSearchResultActivity.this))
						{
							// The page number is raised before the request, so the request asks
							// for the next page.
							pageNum++;
							List<Book> addCategorybooks = null;
							Map<String, Object> map = service.getSearchProductByName(GetUserInfo.getInstance(BookSearchResultActivity.this).getUId(),
									GetUserInfo.getInstance(BookSearchResultActivity.this).getSId(), searchKey, String.valueOf(pageNum));
							if (map != null)
							{
								totalNum = (Integer) map.get("searchcount");
								addCategorybooks = (List<Book>) map.get("serchproducts");
							}
							if (addCategorybooks != null && addCategorybooks.size() > 0)
							{
								// categorybooks is the adapter's own list, so the new page is
								// passed to message 2 and added to it on the main thread.
								// The end of the results is detected only by exact equality with
								// the server total; if the count the server reports changes
								// between pages, this may never match.
								if (categorybooks.size() + addCategorybooks.size() == totalNum)
								{
									// 已加载完所有数据
									isNoMore = true;
								}
							} else
							{
								// Restores the page number after an empty or failed page, so the
								// next load-more asks for the same page again. For example, 3
								// becomes 4 for the request, then returns to 3.
								pageNum--;
								isNoMore = false;
							}
							// Sent in both branches; with a null obj the handler appends nothing
							// but still stops the footer.
							mHandler.sendMessage(mHandler.obtainMessage(2, addCategorybooks));
						} else
						{
							// With no network, further load-more calls are blocked until a refresh
							// or a new search resets isNoMore.
							isNoMore = true;
							// Message 2 has no obj here; because isNoMore is now true, the handler
							// shows the no-more footer.
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					}

				}.start();
			}
		}
	};
	/**
	 * Fetches page pageNum for searchKey and records whether the call returned a map; message 0 is
	 * sent at once, with no 2 s minimum as in a refresh.
	 */
	private void getAllBooks()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Map<String, Object> map = service.getSearchProductByName(GetUserInfo.getInstance(BookSearchResultActivity.this).getUId(),
						GetUserInfo.getInstance(BookSearchResultActivity.this).getSId(), searchKey, String.valueOf(pageNum));
				if (map != null)
				{
					isFail = false;
					totalNum = (Integer) map.get("searchcount");
					tempBooks = (List<Book>) map.get("serchproducts");
				} else
				{
					isFail = true;
				}
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						// Message 0 has three outcomes: books shown; an empty result; or a failed
						// call. The last two both show the failure panel and wire its retry
						// button.
						if (!isFail)
						{// 获取数据成功
							if (tempBooks != null && tempBooks.size() > 0)
							{
								categorybooks.clear();
								categorybooks.addAll(tempBooks);
								// 设置数量
								mAdapter.setSize(totalNum);
								mAdapter.notifyDataSetChanged();
								// Load-more is enabled first and then turned off again if page 1
								// already holds every result. For example, totalNum 8 with 8 books
								// gives the no-more footer.
								mListView.startPullLoad();
								isNoMore = false;
								if (categorybooks.size() == totalNum)
								{
									// 不允许加载，一页中无下一页数据
									mListView.stopLoadMore();
									mListView.noMoreForShow();
								}
								tempBooks = null;
								// The overlay is hidden only when books arrived; in the other
								// outcomes it stays up showing the failure panel.
								mProgressBar.setVisibility(View.GONE);
							} else
							{
								// 获取数据失败
								mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
								mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
								((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无相关信息");
								msgGetFailListener();
							}
						} else
						{
							// 获取数据失败
							mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
							((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无相关信息");
							msgGetFailListener();
						}
						break;
					case 1:
						// The list is replaced only when tempBooks is non-null; the header is
						// stopped in every case.
						mListView.setRefreshTime(getCurrentTime());
						if (tempBooks != null)
						{
							categorybooks.clear();
							categorybooks.addAll(tempBooks);
							mAdapter.setSize(totalNum);
							mAdapter.notifyDataSetChanged();
						}
						mListView.stopRefresh(getCurrentTime());
						mListView.startPullLoad();
						// Clearing the flag lets load-more run again after a refresh that earlier
						// reached the end.
						isNoMore = false;
						if (categorybooks.size() == totalNum)
						{
							// 不允许加载，一页中无下一页数据
							mListView.stopLoadMore();
							mListView.noMoreForShow();
						}
						break;
					case 2:
						if (msg.obj != null)
						{
							// The page is added here on the main thread; setSize then takes
							// totalNum from the latest response.
							categorybooks.addAll((List<Book>) msg.obj);
						}
						mAdapter.setSize(totalNum);
						mAdapter.notifyDataSetChanged();
						mListView.stopLoadMore();
						if (isNoMore)
						{
							mListView.noMoreForShow();
						}
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 设置{@code mProgressBar}中重新加载按钮的点击事件
	 */
	private void msgGetFailListener()
	{
		// Each call sets a new listener that replaces the old one. Retry shows the loading panel
		// again and reruns getAllBooks with the current searchKey and pageNum.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getAllBooks();
			}
		});
	}
	private void initView()
	{
		mBack = (Button) findViewById(R.id.activity_book_category_back);
		mListView = (XListView) findViewById(R.id.activity_category_xlistview);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mTxtCancel = (Button) findViewById(R.id.activity_txt_cancle);
		mSearchEdit = (EditText) findViewById(R.id.fragment_search_edit_search);
		mSearchBtn = (ImageButton) findViewById(R.id.fragment_search_btn_search);
		// With these flags, image loading pauses during a fling but not during a normal scroll.
		mListView.setOnScrollListener(new PauseOnScrollListener(MyApplication.getInstance().getBitmapUtils(), false, true));
		mSearchEdit.setText(searchKey);
		mSearchBtn.setImageResource(R.drawable.bookimg);
		mBack.setOnClickListener(this);
		mTxtCancel.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);

		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		service = new ShelfCityService();
		categorybooks = new ArrayList<Book>();
		mAdapter = new BookSearchResultAdapter(this);
		// The adapter gets this same list object, so later clear and addAll calls show once
		// notifyDataSetChanged runs.
		mAdapter.setBooks(categorybooks);
		mListView.setAdapter(mAdapter);
	}

	private void initListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The click position is shifted by one, treating position 0 as a row that comes
				// before the books.
				Book book = categorybooks.get(arg2 - 1);
				Intent intent = new Intent(BookSearchResultActivity.this, BookCityDetailActivity.class);
				intent.putExtra("id", book.getProductId());
				intent.putExtra("ReviewCount", book.getReviewCount());
				intent.putExtra("isSerialize", book.getIsSerialize());
				startActivity(intent);
			}
		});
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action starts a search, and returning true consumes
				// it; other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					search();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 书籍搜索
	 */
	private void search()
	{
		UIUtils.hideSystemKeyBoard(this, mSearchEdit);
		searchKey = mSearchEdit.getText().toString().trim();
		// A query that is empty after trimming shows a toast, sends no request and keeps the
		// current results.
		if (StringUtil.isEmpty(searchKey))
		{
			UIUtils.showToast(this, "搜索内容不能为空", 600);
		} else
		{
			mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
			mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			// pageNum is set to 1 before getAllBooks, so a new search asks for page 1, as a
			// pull refresh does.
			pageNum = 1;
			if (categorybooks != null&&categorybooks.size()>0)
			{
				categorybooks.clear();
			}
			// The cleared list is shown at once, so old results do not remain under the loading
			// overlay.
			mAdapter.notifyDataSetChanged();
			getAllBooks();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_book_category_back:// 返回
				finish();
				break;
			case R.id.fragment_search_btn_search:
				search();
				break;
			case R.id.activity_txt_cancle: // 取消
				// Cancel only clears the text and hides the keyboard; the current results and
				// searchKey stay as they are.
				mSearchEdit.setText("");
				UIUtils.hideSystemKeyBoard(this, mSearchEdit);
				break;
		}
	}
}
