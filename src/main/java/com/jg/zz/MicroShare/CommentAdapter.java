/*
 * Feeds a list view one row per Share, each row showing the sharer's name with a trailing colon
 * followed by the share text, styled in two parts through ZZSpannableFactory. getView inflates a
 * fresh row for every position and adds a single TextView to it, and the row swallows all touches.
 * updateList swaps the whole contents in place without telling the view, while updateReview puts
 * one share at the top and refreshes at once.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.util.ZZSpannableFactory;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept as is, so updateList and updateReview change that same list.
	 */
	private List<Share> mshare;
	static final class MyViewHolder {

		private TextView tvUserName, tvUserCommentContext;
		private LinearLayout mLinear;

	}

	private MyViewHolder mHolder;

	public CommentAdapter(Context context, List<Share> shares) {

		mContext = context;
		mshare = shares;
	}

	@Override
	public int getCount() {

		return mshare.size();
	}

	@Override
	public Object getItem(int position) {

		return mshare.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a new inflation, so rows are never reused and each row
		// holds exactly one added TextView instead of gaining one more per reuse.
		mHolder = new MyViewHolder();
		Share  share = mshare.get(position);

		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.commentitem, null);
		mHolder.mLinear = (LinearLayout) convertView
				.findViewById(R.id.commenttalk);
		convertView.setTag(mHolder);
		// For sharer name N and text T the parts are {"N:", "T"}, the first styled as a reply name
		// and the second as reply content.
		String[] strings = new String[] {share.getShareByUserName() + ":",
				share.getShareContent()};
		TextView textView = new TextView(mContext, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 8, 8, 0);
		textView.setLayoutParams(params);
		textView.setText(ZZSpannableFactory.createSpannableStringFromFactory(
				mContext, strings, new int[] {R.style.replyPersonNameStyle,
						R.style.replyContentStyle}));
		mHolder.mLinear.addView(textView);
		convertView.setClickable(false);
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes every touch, so the row neither highlights nor reports
				// taps.
				return true;

			}
		});
		convertView.setFocusableInTouchMode(false);
		convertView.setFocusable(false);
		return convertView;
	}

	/**
	 * Callers must call notifyDataSetChanged afterwards. A null current list is replaced by a copy
	 * of the argument; otherwise the existing list is emptied and refilled.
	 */
	public void updateList(List shares) {
		if (mshare == null) {
			mshare = new ArrayList(shares);

		} else {
			mshare.clear();
			mshare.addAll(shares);

		}
	}

	public void updateReview(Share share) {
		// Index 0 puts the newest share first.
		mshare.add(0, share);
		notifyDataSetChanged();

	}

}
