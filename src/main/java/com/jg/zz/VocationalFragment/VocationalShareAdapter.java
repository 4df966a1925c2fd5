/*
 * Lists shares as VocationalShareSimpleCell rows, each given the AddShareReplyCallBack passed to
 * the constructor. setmShares keeps the caller's list by reference, and addShares appends to it or
 * starts from a copy when no list is set; both notify the view. getCount is 0 until a list is set.
 */
package com.jg.zz.VocationalFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jg.zz.MicroShare.AddShareReplyCallBack;
import com.jg.zz.MicroShare.ShareCell;
import com.pelsalix.didiketang.model.Share;

import java.util.ArrayList;
import java.util.List;

public class VocationalShareAdapter extends BaseAdapter {
	private Context mContext;
	private List<Share> mShares;
	private AddShareReplyCallBack mAddShareReplyCallBack;

	public VocationalShareAdapter(final Context context,final AddShareReplyCallBack addShareReplyCallBack) {
		mContext = context;
		mAddShareReplyCallBack = addShareReplyCallBack;
	}

	public void setmShares(final List<Share> shares) {
		mShares = shares;
		notifyDataSetChanged();
	}

	public void addShares(final List<Share> shares) {
		if (mShares == null) {
			mShares = new ArrayList<Share>(shares);
		} else {
			mShares.addAll(shares);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShares == null ? 0 : mShares.size();
	}

	@Override
	public Object getItem(int position) {
		return mShares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built on every call and convertView is ignored, so rows are rebuilt as the
		// list scrolls.
		ShareCell cell = new VocationalShareSimpleCell(
				mContext, null, mShares.get(position),mAddShareReplyCallBack);
		return cell;
	}

}
