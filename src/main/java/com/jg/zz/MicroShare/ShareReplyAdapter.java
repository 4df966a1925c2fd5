/*
 * Turns a list of ShareReply into rows. Each row is a newly inflated layout whose text view shows
 * the author's name with a colon, then the content, styled by ZZSpannableFactory using
 * ShareReply.styles. The list starts empty. One updateReplies appends a batch at the end, and the
 * other inserts one reply at the top. None of the mutators call notifyDataSetChanged, so callers
 * must do that themselves.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.util.ZZSpannableFactory;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.ShareReply;

import java.util.ArrayList;
import java.util.List;

public class ShareReplyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ShareReply> mReplies;
	
	public  List<ShareReply> getmReplies() {
		return mReplies;
	}
	public ShareReplyAdapter(Context context){
		mContext = context;
		mReplies = new ArrayList<ShareReply>();
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// The list is null only after setmReplies(null).
		return mReplies == null ?0: mReplies.size();
	}
	@Override
	public Object getItem(int position) {
		return mReplies.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareReply reply = mReplies.get(position);
		String[] text = new String[2];
		text[0] = reply.getShareByUserName()+":";
		text[1] = reply.getShareContent();
		// convertView is ignored, so every call inflates a new row.
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.share_detail_replay, null);
		TextView textView = (TextView) view.findViewById(R.id.replay_text);
		textView.setPadding(20, 10, 10, 10);
		textView.setText(ZZSpannableFactory
				.createSpannableStringFromFactory(mContext, text, ShareReply.styles));
		return view;
	}
	public void setmReplies(List<ShareReply> mReplies) {
		// Keeps the caller's list itself, so later updates and clears change that same list.
		this.mReplies = mReplies;
	}
	public void updateReplies(List<ShareReply> updateReplies){
		mReplies.addAll(updateReplies);
	}
	public void updateReplies(ShareReply reply){
		mReplies.add(0, reply);
	}
	public void removeAllRelies(){
		mReplies.clear();
	}
	
}
