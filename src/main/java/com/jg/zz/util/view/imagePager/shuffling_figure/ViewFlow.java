package com.jg.zz.util.view.imagePager.shuffling_figure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 一次显示适配器中一项的轮播控件，左右滑动切换，切换时通知ViewSwitchListener和FlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private View mCurrentView;
	private int mCurrentPosition = 0;
	private ViewSwitchListener mSwitchListener;
	private FlowIndicator mIndicator;
	private GestureDetector mGesture;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setSelection(mCurrentPosition + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mSwitchListener = l;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentView = null;
		mCurrentPosition = 0;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		int old = mCurrentPosition;
		mCurrentPosition = position;
		removeAllViewsInLayout();
		mCurrentView = mAdapter.getView(position, mCurrentView, this);
		addViewInLayout(mCurrentView, 0, generateDefaultLayoutParams(), true);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onScrolled(position * getWidth(), 0, old * getWidth(), 0);
			mIndicator.onSwitched(mCurrentView, position);
		}
		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(mCurrentView, position);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mCurrentView != null) {
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}
}
