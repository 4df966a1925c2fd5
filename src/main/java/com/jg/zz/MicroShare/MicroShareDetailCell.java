/*
 * Concrete detail cell that loads replies for its Share from the service on a worker thread,
 * starting with the current page as soon as it is built. The worker stores the page in the
 * inherited tempReplys and signals mReplysHandler with 0 for a non-empty page or 1 otherwise.
 * handleMessage then runs on the handler's thread, shows the reply count, decides whether more can
 * be pulled, and either appends the page or steps the page number back.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jg.zz.information.view.XListView;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * 分享详细页面
 */
public class MicroShareDetailCell extends DetailShareCell implements
		Handler.Callback {

	public MicroShareDetailCell(Context context, AttributeSet attrs,
			Share share, AddShareReplyCallBack callback,
			ShareReplyAdapter adapter, XListView Listview) {
		super(context, attrs, share, callback, adapter, Listview);
		getReplays(pageNum);
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so this
	 * Handler exists when the constructor calls getReplays; it binds to the Looper of the thread
	 * that builds the cell.
	 */
	private Handler mReplysHandler = new Handler(this);

	@Override
	protected void getReplays(final int pageNum) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				tempReplys = service.getProductShareReplay(
						GetUserInfo.getInstance(mContext).getUId(),
						GetUserInfo.getInstance(mContext).getSId(),
						mShare.getId(), String.valueOf(pageNum));
				// A null result and an empty page are both reported as 1.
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
		answerNum.setVisibility(View.VISIBLE);
		switch (msg.what) {
		case 0:
			// A page under 10 replies is taken as the last: 7 replies turn pull-load off, 10 keep
			// it on.
			if (tempReplys.size() < 10) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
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
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
