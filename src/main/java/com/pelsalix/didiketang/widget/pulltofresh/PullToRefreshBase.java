/*
 * Vertical layout of header, refreshable view and footer; header and footer start at height 0 and
 * grow as the user pulls. onInterceptTouchEvent claims a vertical drag past touch slop when the
 * mode allows that end and the subclass reports its view is at that edge. onTouchEvent then sizes
 * the header or footer to half the drag. On release past mReadyHeight, it enters refreshing and
 * calls the listener. While refreshing, touches go to the children until onRefreshComplete
 * collapses both ends.
 */
package com.pelsalix.didiketang.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalix.didiketang.R;

/**
 * 可下拉刷新、上拉加载的容器：头部、可刷新的View、底部竖向排列，拉过临界高度松手即回调。
 * 布局里写在它里面的子View放进可刷新的View中。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * mMode uses these values as the set of ends that may be pulled; mCurrentMode uses them as the
	 * end actually in use.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface ILoadingLayout {
		public void setLastUpdatedLabel(CharSequence label);
	}

	private T mRefreshableView;
	private LoadingLayout mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	// 当前（或下一次）刷新的方向
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing = false;
	/**
	 * When true, setRefreshing also calls the listener, as if the user had pulled.
	 */
	private boolean mAutoMatic = false;
	private boolean mBeingDragged = false;
	private float mInitialY;
	/**
	 * mReadyHeight is 60 dp, for example 120 px at density 2. A header or footer taller than this
	 * on release starts a refresh.
	 */
	private int mTouchSlop, mReadyHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The attribute is read as a Mode ordinal, so the order of the XML values must match this
		// enum; the default is pull from start.
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReadyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多");
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView is needed because this class's addView redirects children into the
		// refreshable view. Height 0 hides header and footer until they are pulled, and weight 1
		// gives the middle view the remaining space.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的View已在底部 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Children declared in XML go into the refreshable view, which must be a ViewGroup or this
	 * cast throws.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** 下一次setRefreshing按下拉刷新处理 */
	public void setCurrentMode() {
		// Needed after a pull-up, because mCurrentMode keeps the last end that was dragged.
		mCurrentMode = Mode.PULL_FROM_START;
	}

	/** 为true时setRefreshing会回调刷新监听 */
	public void setAutoMatic(boolean autoMatic) {
		mAutoMatic = autoMatic;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		// Each call returns a new proxy, but they all write the same label on both header and
		// footer.
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setLabel(label);
				mFooter.setLabel(label);
			}
		};
	}

	/** 进入刷新状态，doScroll为true时显示头部（或底部） */
	public void setRefreshing(boolean doScroll) {
		startRefreshing(doScroll, mAutoMatic);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		// Collapses both ends and restores their hints, whichever one was refreshing.
		mHeader.reset("下拉刷新");
		mFooter.reset("上拉加载更多");
	}

	private LoadingLayout currentLayout() {
		// Any mode other than PULL_FROM_END means the header.
		return mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
	}

	private void startRefreshing(boolean show, boolean notify) {
		mRefreshing = true;
		LoadingLayout layout = currentLayout();
		// When show is false, the layout stays collapsed, but mRefreshing still blocks new drags.
		layout.setHeight(show ? mReadyHeight : 0);
		layout.setHint("正在加载...");
		layout.mProgress.setVisibility(View.VISIBLE);
		if (notify && mListener != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mListener.onPullUpToRefresh(this);
			} else {
				mListener.onPullDownToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No interception while disabled or refreshing, so children keep receiving every touch.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This Y is the drag origin for both interception and the height computed in
			// onTouchEvent.
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// For example, with a slop of 16 px, a 20 px move down while at the top starts a
			// pull-down. Moves within the slop leave the touch to the child.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
				mBeingDragged = true;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
				mBeingDragged = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture, which then goes to onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that arrive without a claimed drag, or during a refresh, get default handling.
		if (!mBeingDragged || mRefreshing) {
			return super.onTouchEvent(ev);
		}
		LoadingLayout layout = currentLayout();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The height is half the finger travel. For example, 150 px down gives 75 px, which
			// exceeds a 60 px mReadyHeight at density 1 and shows the release hint.
			int height = (int) (Math.abs(ev.getY() - mInitialY) / 2);
			layout.setHeight(height);
			if (height > mReadyHeight) {
				layout.setHint("松开刷新");
			} else {
				layout.setHint(layout == mHeader ? "下拉刷新" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// The decision uses the last height set during MOVE, not the position of the up event.
			if (layout.getLayoutParams().height > mReadyHeight) {
				// A user pull always notifies the listener, whatever mAutoMatic is.
				startRefreshing(true, true);
			} else {
				layout.setHeight(0);
			}
			break;
		}
		return true;
	}

	/** 头部/底部：进度圈、提示和最后更新时间 */
	private static class LoadingLayout extends LinearLayout {
		private ProgressBar mProgress;
		private TextView mHint, mLabel;

		public LoadingLayout(Context context, String hint) {
			super(context);
			setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			addView(mProgress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER);
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			texts.setPadding(pad, 0, pad, 0);
			mHint = new TextView(context);
			mHint.setText(hint);
			mLabel = new TextView(context);
			mLabel.setTextSize(12);
			mLabel.setVisibility(View.GONE);
			texts.addView(mHint);
			texts.addView(mLabel);
			addView(texts);
		}

		void setHeight(int height) {
			// Only valid after this layout is added to its parent, because getLayoutParams is null
			// before that.
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		void setHint(String hint) {
			mHint.setText(hint);
		}

		void setLabel(CharSequence label) {
			mLabel.setText(label);
			// The label stays hidden until the first call to setLabel.
			mLabel.setVisibility(View.VISIBLE);
		}

		void reset(String hint) {
			mProgress.setVisibility(View.GONE);
			mHint.setText(hint);
			setHeight(0);
		}
	}
}
