/*
 * A share cell that fetches the first page of replies for its share on a worker thread as soon as
 * it is built. It then handles the outcome through a Handler tied to the thread that created the
 * cell.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.GetUserInfo;

public class MicroSimpleShareCell extends SimpleShareCell implements
		Handler.Callback {

	public MicroSimpleShareCell(Context context, AttributeSet attrs,
			Share share,
			AddShareReplyCallBack addShareReplyCallBack) {
		super(context, attrs, share, addShareReplyCallBack);
		getReplays(1);
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so this
	 * handler exists when getReplays(1) starts its thread.
	 */
	private Handler mReplysHandler = new Handler(this);

	@Override
	protected void getReplays(final int pageNum) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				tempReplys = service.getProductShareReplay(GetUserInfo
						.getInstance(mContext).getUId(), GetUserInfo
						.getInstance(mContext).getSId(), mShare.getId(),
						String.valueOf(pageNum));
				if (tempReplys != null && tempReplys.size() > 0) {
					// 0 means replies arrived. 1 means the service returned null or an empty list.
					mReplysHandler.sendEmptyMessage(0);
				} else {
					mReplysHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The answer count is shown for both outcomes, but only message 0 hands the fetched
		// replies on.
		answerNum.setVisibility(View.VISIBLE);
		switch (msg.what) {

		case 0:
			onLoadMoreReplyFinish(tempReplys);

			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
