/*
 * Callback the list invokes when the user asks for the next page of rows.
 */
package com.pelsalix.didiketang.widget.xlistview;

/** 上拉加载更多回调 */
public interface IXListViewLoadMore {
	public void onLoadMore();
}
