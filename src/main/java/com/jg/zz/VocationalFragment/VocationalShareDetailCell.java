/*
 * Detail cell for a share that loads its own replies. The constructor requests page pageNum, a
 * worker thread stores the result in the inherited tempReplys, and mReplysHandler reports back on
 * the thread that built the cell. A non-empty page goes to onLoadMoreReplyFinish, while an empty
 * or failed one ends the list's loading animations.
 */
package com.jg.zz.VocationalFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jg.zz.MicroShare.AddShareReplyCallBack;
import com.jg.zz.MicroShare.DetailShareCell;
import com.jg.zz.MicroShare.ShareReplyAdapter;
import com.jg.zz.information.view.XListView;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.GetUserInfo;

public class VocationalShareDetailCell extends DetailShareCell implements Handler.Callback {
	/**
	 * Built with this as its callback on the thread that creates the cell, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler mReplysHandler = new Handler(this);
	@SuppressWarnings("deprecation")
	public VocationalShareDetailCell(Context context, AttributeSet attrs,
			Share share, AddShareReplyCallBack addShareReplyCallBack,
			ShareReplyAdapter adapter, XListView listView) {
		super(context, attrs, share, addShareReplyCallBack, adapter, listView);

		getReplays(pageNum);
	}

	/**
	 * 分享评论加载
	 * 
	 * @param pageNum
	 */
	@Override
	protected void getReplays(final int pageNum) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				tempReplys = service.getProductShareReplay(GetUserInfo
						.getInstance(mContext).getUId(), GetUserInfo
						.getInstance(mContext).getSId(), mShare.getId(),
						String.valueOf(pageNum));
				// An empty page is handled the same way as a failed request.
				if (tempReplys != null && tempReplys.size() > 0) {
					mReplysHandler.sendEmptyMessage(0);
				} else {
					mReplysHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// The answer count view is shown whichever way the load ends.
		answerNum.setVisibility(View.VISIBLE);
		switch (msg.what) {
		case 0:
			onLoadMoreReplyFinish(tempReplys);
			break;

		case 1:
			// A failed load-more steps the page back, so that page is asked for again.
			if (pageNum > 1) {
				pageNum--;
			}
			mListView.stopLoadMore();
			mListView.stopRefresh();
			break;
		}

		// Returning false lets the Handler also run its own handleMessage, which is empty for a
		// plain Handler.
		return false;
	}
}
