/*
 * Shows a share cell whose replies are fetched one page at a time on a worker thread and handed to
 * the main thread through mReplysHandler. The inherited tempReplys field carries the page: the
 * worker writes it and handleMessage reads it when message 0 arrives.
 */
package com.jg.zz.VocationalFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jg.zz.MicroShare.AddShareReplyCallBack;
import com.jg.zz.MicroShare.SimpleShareCell;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * 
 * 职业世界:
 * 			微共享简单的cell实体类
 */
public class VocationalShareSimpleCell extends SimpleShareCell implements Handler.Callback {
	
	
	/**
	 * Bound to the looper of the thread that builds the cell, so handleMessage runs on that thread
	 * and not on the worker.
	 */
	private Handler mReplysHandler = new Handler(this);
	
	
	public VocationalShareSimpleCell(Context context, AttributeSet attrs,
			Share share, AddShareReplyCallBack addShareReplyCallBack) {
		super(context, attrs, share,addShareReplyCallBack );
		// The first page of replies is requested as soon as the cell is constructed.
		getReplays(1);    
	}

	@Override
	protected void getReplays(final int pageNum) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				tempReplys = service.getProductShareReplay(GetUserInfo
						.getInstance(mContext).getUId(), GetUserInfo
						.getInstance(mContext).getSId(), mShare.getId(),
						String.valueOf(pageNum));
				
				// A null or empty page sends message 1, which only makes answerNum visible and
				// passes nothing to onLoadMoreReplyFinish.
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
			onLoadMoreReplyFinish(tempReplys);
			break;
        case 1:
        	break ;
		default:
			break;
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing in the
		// base class.
		return false;
	}



}
