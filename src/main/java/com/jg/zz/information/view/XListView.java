/*
 * Merges the base XListView's two separate callbacks into one IXListViewListener. The fixed
 * mRefresh and mLoadMore objects only forward to mListener. setXListViewListener installs the
 * refresh forwarder, and setPullLoadEnable installs the load-more forwarder or passes null.
 * stopRefresh calls the base version with null.
 */
package com.jg.zz.information.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;

/**
 * 资讯/分享页面用的XListView：同一个下拉刷新列表，刷新和加载更多走一个IXListViewListener。
 */
public class XListView extends com.pelsalix.didiketang.widget.xlistview.XListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private IXListViewRefreshListener mRefresh = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			// mListener is read on every call, so it can be set after the forwarder is installed.
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
	};

	private IXListViewLoadMore mLoadMore = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
		// Setting the listener also installs the refresh forwarder, so callers need no separate
		// call to enable refresh.
		setPullRefreshEnable(mRefresh);
	}

	public void setPullLoadEnable(boolean enable) {
		// false passes null to the base method instead of the forwarder.
		setPullLoadEnable(enable ? mLoadMore : null);
	}

	public void stopRefresh() {
		stopRefresh(null);
	}
}
