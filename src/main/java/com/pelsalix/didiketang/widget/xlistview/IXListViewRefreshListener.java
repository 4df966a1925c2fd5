/*
 * Callback the list invokes when the user triggers a reload from the top.
 */
package com.pelsalix.didiketang.widget.xlistview;

/** 下拉刷新回调 */
public interface IXListViewRefreshListener {
	public void onRefresh();
}
