/*
 * Adds a pull-down header and a load-more footer to a ListView. Dragging down while the first row
 * is visible grows the header's inner height by the finger distance divided by 1.8; releasing past
 * mHeaderReadyHeight calls onRefresh, otherwise the header collapses. The footer calls onLoadMore
 * when tapped or when scrolling stops on the last row. The caller ends each request with
 * stopRefresh, stopLoadMore or noMoreForShow, which reset the mPullRefreshing and mPullLoading
 * flags that block duplicate requests; a load-more is also refused while a refresh runs.
 */
package com.pelsalix.didiketang.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的ListView。头部占第0行，拉过临界高度松手即刷新；
 * 点击底部或滚动到底部时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Last raw Y of the touch; -1 means no gesture is being tracked, and up or cancel sets it
	 * back.
	 */
	private float mLastY = -1;
	/**
	 * The caller's listener; scroll events always arrive at this view first and are forwarded
	 * here.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Header height past which a release refreshes, and the height held during a refresh: 60 dp,
	 * e.g. 180 px at density 3.
	 */
	private int mHeaderReadyHeight;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mPullLoading = false;
	/**
	 * Set by noMoreForShow; blocks startLoadMore and keeps the end-of-list hint until
	 * setPullLoadEnable or startPullLoad clears it.
	 */
	private boolean mNoMore = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Registers through super so this view receives scroll callbacks itself; the overridden
		// setOnScrollListener only stores the caller's listener.
		super.setOnScrollListener(this);
		// 10 dp in pixels, e.g. 30 at density 3; used for padding and as the unit of the ready
		// height.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mHeaderReadyHeight = pad * 6;

		// 头部：外层随内容高度变化，内容高度即下拉的距离
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(pad, pad, pad, pad);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// Height 0 hides the header at rest; the LinearLayout.LayoutParams created here are what
		// setHeaderHeight later casts and edits.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it is list position 0 and getFirstVisiblePosition()
		// == 0 means the header row is on screen.
		addHeaderView(header, null, false);

		// 底部：未开启加载更多时内容隐藏，高度为0
		LinearLayout footer = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(pad, pad, pad, pad);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint = new TextView(context);
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterHint);
		mFooterContent.setVisibility(View.GONE);
		// A tap on the footer passes the same guards as the scroll-to-bottom path.
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer row always exists, so getCount() includes it whether or not load-more is
		// enabled.
		addFooterView(footer, null, false);
	}

	/** 开启下拉刷新，传null关闭 */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
		// Turning refresh off collapses any open header; turning it on changes nothing visible
		// until a pull.
		if (listener == null) {
			setHeaderHeight(0);
		}
	}

	/** 开启加载更多，传null关闭 */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		// Enabling or disabling resets all footer state, including the no-more flag, to the idle
		// hint.
		mPullLoading = false;
		mNoMore = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
		mFooterContent.setVisibility(listener != null ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	/** 结束刷新，time不为null时同时更新刷新时间 */
	public void stopRefresh(String time) {
		// Passing null ends the refresh and leaves the shown time as it was.
		if (time != null) {
			setRefreshTime(time);
		}
		mPullRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		// After noMoreForShow the end-of-list hint stays instead of going back to the idle text.
		if (!mNoMore) {
			mFooterHint.setText("查看更多");
		}
	}

	/** 没有更多数据：底部显示提示，不再加载 */
	public void noMoreForShow() {
		mNoMore = true;
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("没有更多了");
	}

	/** 重新允许加载更多 */
	public void startPullLoad() {
		mNoMore = false;
		// While a load runs its loading hint is left in place; stopLoadMore sets the idle text
		// later.
		if (!mPullLoading) {
			mFooterHint.setText("查看更多");
		}
	}

	/** 回到顶部并刷新列表 */
	public void update() {
		// Does nothing when refresh is disabled or already running, so repeated calls never fire
		// onRefresh twice.
		if (mRefreshListener != null && !mPullRefreshing) {
			setSelection(0);
			startRefresh();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// The header is held open at the ready height until stopRefresh collapses it.
		setHeaderHeight(mHeaderReadyHeight);
		mHeaderHint.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		// Every caller checks mRefreshListener first, so this line is only reached with a listener
		// set.
		mRefreshListener.onRefresh();
	}

	private void startLoadMore() {
		// All four must hold: a listener, no load running, more data available, and no refresh
		// running.
		if (mLoadMoreListener != null && !mPullLoading && !mNoMore && !mPullRefreshing) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
			mLoadMoreListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no stored position, tracking starts from the current point, so the first move gives
		// a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header changes only while refresh is enabled, idle and row 0 visible; once
			// partly open it also shrinks on upward moves. Example: a 90 px drag adds 90 / 1.8 =
			// 50 px.
			if (mRefreshListener != null && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > mHeaderReadyHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned at the top so the drag resizes the header instead of
				// scrolling rows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// An open header that is not refreshing either refreshes or snaps shut on release;
			// with a 180 px ready height, 200 px refreshes and 150 px collapses.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (mRefreshListener != null && getHeaderHeight() > mHeaderReadyHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event still reaches ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Not passed to super: this view stays the real scroll listener and forwards to the stored
		// one.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// 停在底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// The last visible position equal to getCount() - 1 means the footer row is on screen;
			// the count check needs at least one data row besides header and footer, so an empty
			// list never loads more.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
