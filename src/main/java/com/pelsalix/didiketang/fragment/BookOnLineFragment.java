/*
 * Shows a paged list of online books under an auto-rolling picture carousel, inside a
 * pull-to-refresh scroll view. The first load runs on a worker thread in getAllBooks, which
 * fetches the current page and the carousel pictures and then posts message 0. Later loads go
 * through getAllOnlineBooks, which fetches one page into new_result and posts message 1. The
 * handler, created in onCreate before any view exists, applies results on the main thread: it
 * replaces the list on refresh, appends when paging, and narrows the pull mode or hides the footer
 * when a page comes back short. pageIndex and isFresh are set by the listeners before each fetch
 * and read again by the handler.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.activity.DetailGoodActivity;
import com.pelsalix.didiketang.activity.FocusPicActivity;
import com.pelsalix.didiketang.activity.PopularActivity;
import com.pelsalix.didiketang.adapter.PopularBookAdapter;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.Mode;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.OnRefreshListener2;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;
import com.pelsalix.didiketang.widget.viewpager.AutoScrollViewPager;
import com.pelsalix.didiketang.widget.viewpager.AutoScrollViewPager.OnPagerClickCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BookOnLineFragment extends Fragment implements OnClickListener {
	/**
	 * Kept across onCreateView calls so the inflated layout and the loaded data outlive a
	 * recreated fragment view.
	 */
	private View view = null;
	private ViewGroup mDosLin;
	private LinearLayout mViewPager;
	private Button mShowPopbook, mShowNewbook;
	private ListView mPopListView;

	private PullToRefreshScrollView mScroll;

	private RelativeLayout mGoodRel;
	private ShelfCityService service;
	/**
	 * Written by the worker thread in getAllOnlineBooks and read by the handler only after message
	 * 1 arrives.
	 */
	protected List<Book> new_result;

	/** 用于装点点的ArrayList */
	private ArrayList<View> dots;

	private int currentPosition;
	private ImageView imageView;

	private PopularBookAdapter mAdapter;

	/**
	 * Shared with mAdapter; getAllBooks replaces the reference on its worker thread, and the
	 * message 0 handler passes the new list back to the adapter.
	 */
	protected List<Book> onlineBooks;
	private List<Pictrue> pictrues;

	private AutoScrollViewPager autoViewPager;

	private Handler mHandler;
	private View mProgressBar;

	/**
	 * 1-based page number sent to the service as a string.
	 */
	private int pageIndex = 1;// 页码
	/**
	 * A page with fewer than these 4 records is treated as the last page.
	 */
	private int pageSize = 4;// 每页的记录数（页的大小）
	/**
	 * True when the latest request came from a pull-down, so the handler replaces the list instead
	 * of appending to it.
	 */
	private boolean isFresh = false;

	private LinearLayout linearLayout;

	private View view1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates the layout and starts loading. Later calls detach the
		// cached view from its old parent, because a view with a parent cannot be added again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bookonline, container,
					false);
			initView(view);
			initListener();
			// Safe to post results here because initHandler already ran in onCreate.
			getAllBooks();
		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressWarnings("deprecation")
	private void initView(View view) {
		mDosLin = (ViewGroup) view.findViewById(R.id.docs_lin);
		mViewPager = (LinearLayout) view.findViewById(R.id.head_show_viewpager);
		mShowPopbook = (Button) view.findViewById(R.id.fragment_book_popular_btn);
		mShowNewbook = (Button) view.findViewById(R.id.fragment_book_new_btn);
		mPopListView = (NoScrollListView) view.findViewById(R.id.fragment_book_popular_listview);
		//加载更多
		view1 = LayoutInflater.from(getActivity()).inflate(R.layout.footview, null);
		linearLayout = (LinearLayout) view1.findViewById(R.id.footLine);
		view1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				isFresh = false;
				getAllOnlineBooks();	// 下一页数据
			}
		});
		mPopListView.addFooterView(view1);
		//去掉（defalut）或者增加（off）反弹效果（它的值为0（always）、1（ifContentScrolls）或2（never））
		mPopListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mGoodRel = (RelativeLayout) view.findViewById(R.id.fragment_bookcity_classification_good_rel);
		//错误显示
		mProgressBar = view.findViewById(R.id.activity_shelf_progressbar);
		mScroll = (PullToRefreshScrollView) view.findViewById(R.id.fragment_book_scrollview);
		// 网络
		service = new ShelfCityService();
		//补充内容
		onlineBooks = new ArrayList<Book>();
		// The adapter starts with null and then receives onlineBooks, so later clear and addAll
		// calls on that list appear after notifyDataSetChanged.
		mAdapter = new PopularBookAdapter(getActivity(), null);
		mAdapter.setBooks(onlineBooks);
		mPopListView.setAdapter(mAdapter);
		// 设置监听器
		mGoodRel.setOnClickListener(this);
		mShowPopbook.setOnClickListener(this);
		mShowNewbook.setOnClickListener(this);

		// 设置模式
		mScroll.setMode(Mode.BOTH);
		mScroll.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;	// 下拉刷新，初始为第一页
				isFresh = true;
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getAllOnlineBooks();	// 下拉刷新时，全部重新赋值
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Advances the page before fetching. After the first load of page 1, the first
				// pull-up requests "2".
				pageIndex++;
				isFresh = false;
				getAllOnlineBooks();	// 从第二页开始 分页加载
			}

		});

	}

	/**
	 * Reads pageIndex when the thread runs, so callers set pageIndex and isFresh first. The
	 * context is captured on the calling thread and not looked up from the worker.
	 */
	protected void getAllOnlineBooks() {
		final Context context = getActivity();
		new Thread() {
			public void run() {
				new_result = service.getOnlineBooklist(
						String.valueOf(pageIndex),
						GetUserInfo.getInstance(context).getUId(),
						GetUserInfo.getInstance(context).getSId());

				// Message 1 selects the refresh and paging branch of the handler.
				mHandler.sendEmptyMessage(1);
			};
		}.start();

	}

	private void initListener() {

		mPopListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked book is kept in a field so onActivityResult can update the same
				// object the adapter shows.
				book = onlineBooks.get(arg2);
		          Intent intent = new Intent(getActivity(), BookCityDetailActivity.class);
                intent.putExtra("id",book.getProductId());
                intent.putExtra("ReviewCount", book.getReviewCount());
                currentPosition = arg2-1;
                startActivityForResult(intent, RECORD_COMMENT_SUM);
			}
		});
	}
	private Book book;
    private int RECORD_COMMENT_SUM=11111;
    private int RESULT=111;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results with any other request or result code are ignored.
    	if(requestCode == RECORD_COMMENT_SUM && resultCode == RESULT){
    		// Missing extras default to isLook true, isComment false and commentNum 1. Counts are
    		// strings: a review count of "5" with commentNum 2 becomes "7", and a non-numeric
    		// count makes parseInt throw.
    		boolean isLook = data.getExtras().getBoolean("isLook", true);
    		boolean isComment = data.getExtras().getBoolean("isComment", false);
    		int commentNum = data.getExtras().getInt("commentNum", 1);
    		if(isComment){
    			book.setReviewCount((Integer.parseInt(book.getReviewCount())+commentNum)+"");
    		}
    		// Only this branch refreshes the adapter; a comment-only change shows once onResume
    		// calls notifyDataSetChanged.
    		if(isLook){
    			book.setClickCount((Integer.parseInt(book.getClickCount())+1)+"");
    			mAdapter.notifyDataSetChanged();
    		}
    	}
    }
	/**
	 * Builds the carousel from pictrues, one URL and one dot per picture, with the first dot drawn
	 * as selected. Each call clears the old dots and the old pager and builds a new
	 * AutoScrollViewPager, so repeated calls do not stack views.
	 */
	protected void showShuff() {
		List<String> pics = new ArrayList<String>();

		if (pics != null && pics.size() > 0) {
			pics.clear();
		}

		// 轮播图部分的功能实现：数据初始化
		for (int i = 0; i < pictrues.size(); i++) {
			pics.add(pictrues.get(i).getPictureUrl());
		}

		// 小点点显示部分的实现
		int size = pics.size();

		// 绑定数据
		// 点点布局参数
		LinearLayout.LayoutParams docParams = new LinearLayout.LayoutParams(12,
				12);
		// 左、上、右、下
		docParams.setMargins(5, 0, 5, 0);

		// Every dot is 12 by 12 pixels with 5-pixel side margins, as set in docParams.
		dots = new ArrayList<View>();
		mDosLin.removeAllViews(); // 移除所有dos
		for (int i = 0; i < size; i++) {
			imageView = new ImageView(getActivity()); // 动态创建ImageView
			imageView.setLayoutParams(docParams); // 加载布局参数

			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.bg_carousel_02); // 默认点点处于第一张
																			// 即此时被选中
			} else {
				imageView.setBackgroundResource(R.drawable.bg_carousel); // 默认其他的点点处于未选中
			}

			dots.add(imageView);
			mDosLin.addView(imageView);// 将ImageView加入到LinearLayout底部
		}

		// The pager receives the dots and both drawables so it can swap the selected dot as pages
		// turn. The click position indexes pictrues, which matches because pics was filled in the
		// same order.
		autoViewPager = new AutoScrollViewPager(getActivity(), dots,
				R.drawable.bg_carousel_02, R.drawable.bg_carousel,
				new OnPagerClickCallback() {

					@Override
					public void onPagerClick(int position) {
						startActivity(new Intent(getActivity(),
								FocusPicActivity.class).putExtra("pic",
								(Serializable) pictrues.get(position)));
					}
				});
		//去掉（defalut）或者增加（off）反弹效果（它的值为0（always）、1（ifContentScrolls）或2（never））
		autoViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		autoViewPager.setUriList(pics);
		autoViewPager.startRoll();

		mViewPager.removeAllViews(); // 移除全部
		mViewPager.addView(autoViewPager);

	}

	@Override
	public void onPause() {
		// autoViewPager stays null until showShuff runs. Rolling stops while paused and restarts
		// in onResume.
		if (autoViewPager != null) {
			autoViewPager.stopRoll();
		}
		super.onPause();
	}

	@Override
	public void onResume() {

		if (autoViewPager != null) {
			autoViewPager.startRoll();
		}

		// Repaints the list so counts changed in onActivityResult become visible.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// handleMessage runs on the main thread.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Ends the pull animation before the detach check, so the indicator resets
					// even when the fragment has no activity.
					mScroll.onRefreshComplete();
					if (getActivity() == null)
						break;
					// A null result only shows a fixed toast and keeps the current list.
					if (new_result != null) {// 刷新数据
						((TextView) (mProgressBar
								.findViewById(R.id.msg_get_fail_reason))).setVisibility(View.GONE);// 隐藏
						if(isFresh){
							mScroll.setMode(Mode.BOTH);
							if (new_result.size() > 0) {
								// Server errors arrive as a Book whose getError is set. The
								// handler shows it, disables pulling and keeps the existing list.
								if(!TextUtils.isEmpty(new_result.get(0).getError())){// 提示信息
									UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
									mScroll.setMode(Mode.DISABLED);// 禁用模式
									break;
								}
								
								if(onlineBooks!=null)
									onlineBooks.clear();
								else
									onlineBooks = new ArrayList<Book>();
								
								// With pageSize 4, a refresh returning 3 books leaves only
								// pull-down enabled.
								if(new_result.size()<pageSize)
									mScroll.setMode(Mode.PULL_FROM_START);
								onlineBooks.addAll(new_result);
								mAdapter.setBooks(onlineBooks);
								mAdapter.notifyDataSetChanged();
							}
							
						}else{
							if (new_result.size() > 0) {
								if(!TextUtils.isEmpty(new_result.get(0).getError())){
									UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
									mScroll.setMode(Mode.DISABLED);// 禁用模式
									break;
								}
								
								// Appends the page. A short page hides the footer and shows a
								// fixed toast. An empty page does the same without appending, and
								// pageIndex stays advanced.
								onlineBooks.addAll(new_result);
								if(new_result.size()<pageSize){
									mScroll.setMode(Mode.PULL_FROM_START);
									view1.setVisibility(View.GONE);
									linearLayout.setVisibility(View.GONE);
									UIUtils.showToast(getActivity(), "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\u4e86", 1500);
								}
								mAdapter.setBooks(onlineBooks);
								mAdapter.notifyDataSetChanged();
							}else{
								mScroll.setMode(Mode.PULL_FROM_START);
								view1.setVisibility(View.GONE);
								linearLayout.setVisibility(View.GONE);
								UIUtils.showToast(getActivity(), "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\u4e86", 1500);
							}
						}
						
					}else{
						UIUtils.showToast(getActivity(), "\u5df2\u663e\u793a\u5168\u90e8\u6570\u636e", 1500);
					}

					break;
				case 0:
					if (getActivity() == null)
						break;
					// The carousel is built only when the first picture carries no error.
					if (pictrues != null && pictrues.size() > 0 && TextUtils.isEmpty(pictrues.get(0).getError()))
						showShuff();
					if (onlineBooks != null && onlineBooks.size() > 0) {
						if(!TextUtils.isEmpty(onlineBooks.get(0).getError())){// 提示信息
							UIUtils.showToast(getActivity(), onlineBooks.get(0).getError(), 1500);
							mScroll.setMode(Mode.DISABLED);// 禁用模式
							mProgressBar.setVisibility(View.GONE);
						}else{
							mProgressBar.setVisibility(View.GONE);
							mAdapter.setBooks(onlineBooks);
							mAdapter.notifyDataSetChanged();
						}
						// Returns the list and the scroll view to the top after the first load.
						mPopListView.setSelection(0);
						mScroll.scrollTo(0, 0);
						mScroll.refreshDrawableState();
						mScroll.smoothScrollTo(0, 0L);
						mScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
					} else {
						// No books: the loading panel is swapped for the failure panel with a
						// fixed message, and the retry button is wired.
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.VISIBLE);
						((TextView) (mProgressBar
								.findViewById(R.id.msg_get_fail_reason)))
								.setText("\u6682\u65e0\u5b66\u4e60\u7684\u8bfe\u7a0b");

						msgGetFailListener();
					}

					break;

				default:
					break;
				}
			};
		};
	}

	/**
	 * Retry switches back to the loading panel and repeats getAllBooks with the current pageIndex.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						getAllBooks();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Handles the three views registered in initView; each opens another screen.
		switch (v.getId()) {
		case R.id.fragment_bookcity_classification_good_rel:
			startActivity(new Intent(getActivity(), DetailGoodActivity.class));
			break;

		case R.id.fragment_book_popular_btn:
			startActivity(new Intent(getActivity(), PopularActivity.class)
					.putExtra("isFire", true).putExtra("title", "\u70ed\u95e8"));
			break;

		case R.id.fragment_book_new_btn:
			startActivity(new Intent(getActivity(), PopularActivity.class)
					.putExtra("ifFire", false).putExtra("title", "\u65b0\u54c1"));
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the current page and then the carousel pictures on one worker thread. onlineBooks is
	 * replaced with a new list, so the adapter keeps the old list until message 0 calls setBooks.
	 */
	private void getAllBooks() {

		final Context context = getActivity();
		new Thread() {
			public void run() {
				List<Book> books = service.getOnlineBooklist(
						String.valueOf(pageIndex),
						GetUserInfo.getInstance(context).getUId(),
						GetUserInfo.getInstance(context).getSId());
				// A null result becomes an empty list, so the handler's size check reaches the
				// failure panel and does not throw.
				onlineBooks = books != null ? books : new ArrayList<Book>();
				pictrues = service.getPopularPictrue(GetUserInfo.getInstance(context).getEnterpriseid());

				mHandler.sendEmptyMessage(0);
			};
		}.start();

	}
}
