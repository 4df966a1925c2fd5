/*
 * Abstract detail-page cell that shows one Share with its replies in an XListView and pages
 * through them. Subclasses implement getReplays to fetch a given page; onRefresh resets the
 * inherited pageNum to 1 and empties the adapter first, while onLoadMore moves on to the next
 * page. Whichever result callback runs updates ShareReplyAdapter and stops both the refresh and
 * load-more indicators.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jg.zz.information.view.XListView;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareReply;

import java.util.List;

/**
 * 
 * 分享详细页面
 * 
 */
public abstract class DetailShareCell extends ShareCell implements
		XListView.IXListViewListener {

	protected ShareReplyAdapter mAdapter;
	protected XListView mListView;

	public DetailShareCell(Context context, AttributeSet attrs, Share share,
			AddShareReplyCallBack callback, ShareReplyAdapter adapter,
			XListView Listview) {
		super(context, attrs, share, callback);
		this.mAdapter = adapter;
		this.mListView = Listview;
		// Hides showmore_content, found among this cell's own views, on the detail page.
		findViewById(R.id.showmore_content).setVisibility(View.GONE);
	}

	/**
	 * Must fetch the given page and report it; pages count from 1.
	 */
	protected abstract void getReplays(int pageNum);

	// 追加评论
	@Override
	protected void onLoadMoreReplyFinish(List<ShareReply> list) {

		mAdapter.updateReplies(list);
		// The reply count shown is the adapter's total after appending, so it grows page by page.
		setReplayNum(mAdapter.getCount());
		mAdapter.notifyDataSetChanged();
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	// 刷新评论
	@Override
	void onReflushMoreReplyFinish(List<ShareReply> list) {

		mAdapter.setmReplies(list);
		mAdapter.notifyDataSetChanged();
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// Clearing before the fetch keeps replies from earlier pages out of the new page 1.
		mAdapter.removeAllRelies();
		getReplays(1);
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request; the cell steps it back when the request
		// fails.
		pageNum++;
		getReplays(pageNum);
	}
}
