/*
 * AdapterView that creates every adapter item once, lays the items out left to right with
 * mScrollWidth between them, and shifts them left by mOffsetX. A drag changes mOffsetX and
 * requests a layout, and onLayout clamps the offset to the content width. A tap is hit-tested
 * against the children. A data change or a new adapter removes all children and zeroes the offset,
 * so the next layout rebuilds them.
 */
package com.pelsalix.didiketang.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：所有项从左到右排开，手指左右拖动滚动，点击项回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollWidth = 0; // 相邻两项的间距
	/**
	 * Pixels the content is shifted left; onLayout keeps it between 0 and the total content width
	 * minus the view width.
	 */
	private int mOffsetX = 0; // 已滚动的距离
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once scrolling starts, stops parents such as a vertical list from taking over
				// the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is positive when the finger moves left, which moves the content left.
				mOffsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested, because every child is laid out at the full height.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position, because children are added
						// in adapter order and never recycled.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	/** 设置相邻两项的间距（像素） */
	public void setScrollWidth(int scrollWidth) {
		mScrollWidth = scrollWidth;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	private void reset() {
		// The next layout pass sees no children and inflates the items again from the adapter.
		removeAllViewsInLayout();
		mOffsetX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到让position项靠左显示 */
	@Override
	public void setSelection(int position) {
		// Only positions that already have a child count, so before the first layout this does
		// nothing.
		if (position >= 0 && position < getChildCount()) {
			// getLeft already includes the current offset, so adding it puts that child at x = 0
			// after clamping.
			mOffsetX += getChildAt(position).getLeft();
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		// Children are created only when there are none, that is, on the first layout or after
		// reset.
		if (getChildCount() == 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// true suppresses a requestLayout per child while inside onLayout.
				addViewInLayout(child, -1, lp, true);
			}
		}
		// 每次都重新测量，图片加载完成后宽度会变
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			// A positive fixed width is used exactly; WRAP_CONTENT or MATCH_PARENT lets the child
			// pick its own width.
			child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			total += child.getMeasuredWidth() + (i > 0 ? mScrollWidth : 0);
		}
		// For example, three 200 px items spaced by 10 in a 500 px view give a total of 620, so
		// the offset stays within 0..120. Content narrower than the view clamps to 0.
		mOffsetX = Math.max(0, Math.min(mOffsetX, total - (right - left)));
		int x = -mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth() + mScrollWidth;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		// The gesture detector sees every event, even ones a child consumes.
		return super.dispatchTouchEvent(ev) || handled;
	}
}
