/*
 * Base for share cells that show replies as styled text rows inside replysLayout. Subclasses
 * supply getReplays(page). The two overridden hooks either append a page of replies or replace
 * every row. Both build each row the same way: the author's name with a colon, then the content,
 * styled with ShareReply.styles, and both make smallthree visible.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.util.ZZSpannableFactory;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareReply;

import java.util.List;

public abstract class SimpleShareCell extends ShareCell{

	public SimpleShareCell(Context context, AttributeSet attrs, Share share, AddShareReplyCallBack addShareReplyCallBack) {
		super(context, attrs, share, addShareReplyCallBack);
	}

	protected abstract void getReplays(int page);

	@Override
	protected void onLoadMoreReplyFinish(List<ShareReply> replies){
		// replayNum grows by the size of each appended page.
		replayNum += replies.size();
		for ( ShareReply reply : replies) {
			String[] text = new String[2];
			text[0] = reply.getShareByUserName()+":";
			text[1] = reply.getShareContent();
			TextView textView = new TextView(mContext,null);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setPadding(10, 10, 10, 10);
			textView.setText(ZZSpannableFactory
					.createSpannableStringFromFactory(mContext, text, ShareReply.styles));
			replysLayout.addView(textView);
		}
		// The shown count comes from tempReplys.size(), not from replayNum.
		answerNum.setText(tempReplys.size()+"人回答 | ");
		smallthree.setVisibility(View.VISIBLE);
	}

	@Override
	void onReflushMoreReplyFinish(List<ShareReply> replies){
		// All existing rows are removed first, so the layout holds only this batch. These rows get
		// a left padding of 20, compared with 10 for appended rows.
		replysLayout.removeAllViews();
		for ( ShareReply reply : replies) {
			String[] text = new String[2];
			text[0] = reply.getShareByUserName()+":";
			text[1] = reply.getShareContent();
			TextView textView = new TextView(mContext,null);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setPadding(20, 10, 10, 10);
			textView.setText(ZZSpannableFactory
					.createSpannableStringFromFactory(mContext, text, ShareReply.styles));
			replysLayout.addView(textView);
		}
		smallthree.setVisibility(View.VISIBLE);
	}
}
