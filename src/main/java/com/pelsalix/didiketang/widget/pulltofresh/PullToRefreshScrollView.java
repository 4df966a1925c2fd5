/*
 * Wraps a new ScrollView as the refreshable view and tells the base whether it is scrolled to the
 * top or the bottom.
 */
package com.pelsalix.didiketang.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** 包着一个ScrollView的下拉刷新控件 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// At the bottom when the visible bottom reaches the child's height; for example, scrollY
		// 400 plus height 600 against a 1000 px child is ready. An empty ScrollView counts as
		// ready at the bottom.
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}

	/** 滚动内容到y，duration为0时立即到位 */
	public void smoothScrollTo(int y, long duration) {
		// A positive duration only selects the smooth path; its length is not otherwise used.
		if (duration > 0) {
			getRefreshableView().smoothScrollTo(0, y);
		} else {
			getRefreshableView().scrollTo(0, y);
		}
	}
}
