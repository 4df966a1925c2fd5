/*
 * Feeds a list view one row per Share, each a TextView reading the sharer's name with a colon and
 * then the share text, in two styles from ZZSpannableFactory. Each getView call inflates a new row
 * rather than reusing convertView, and the row consumes all touches. updateList grows the list by
 * appending without refreshing the view, and updateReview puts a single share on top and
 * refreshes.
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

public class CommentAdaptername extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept as is, so both update methods change that same list.
	 */
	private List<Share> mshare;
	static final class MyViewHolder {

		private TextView tvUserName, tvUserCommentContext;
		private LinearLayout mLinear;

	}

	/**
	 * Overwritten on every getView, so it only refers to the last row built; each row also carries
	 * its own holder as its tag.
	 */
	private MyViewHolder mHolder;

	public CommentAdaptername(Context context, List<Share> shares) {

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
		// A new holder and a new inflation per call keep exactly one added TextView per row; a
		// reused row would collect one more on each pass.
		mHolder = new MyViewHolder();
		Share  share = mshare.get(position);

		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.commentitem, null);
		mHolder.mLinear = (LinearLayout) convertView
				.findViewById(R.id.commenttalk);
		convertView.setTag(mHolder);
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

				// Consuming every touch keeps the row from highlighting or reacting to taps.
				return true;

			}
		});
		convertView.setFocusableInTouchMode(false);
		convertView.setFocusable(false);
		return convertView;
	}

	/**
	 * Appends rather than replaces: 10 held plus 10 passed gives 20. Callers must notify the view
	 * themselves; a null list becomes a copy of the argument.
	 */
	public void updateList(List shares) {
		if (mshare == null) {
			mshare = new ArrayList(shares);

		} else {
			mshare.addAll(shares);

		}
	}

	public void updateReview(Share share) {
		// Position 0 shows the newest share first.
		mshare.add(0, share);
		notifyDataSetChanged();
	}
}
