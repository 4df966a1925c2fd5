/*
 * Lists shares for a ListView, each row a new MyVocationalShareCell built from its Share.
 * setmShares keeps the caller's list by reference, and addShares appends to it or, when no list is
 * set yet, starts from a copy; both refresh the view. The count is 0 until a list is given.
 */
package com.jg.zz.VocationalFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelsalix.didiketang.model.Share;

import java.util.ArrayList;
import java.util.List;

public class VocationalMyShareAdapter extends BaseAdapter {
	private Context mContext;
	private List<Share> mShares;

	public VocationalMyShareAdapter(final Context context) {
		mContext = context;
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
		// convertView is never reused, so every row is built anew.
		MyVocationalShareCell cell = new MyVocationalShareCell(
				mContext, null, mShares.get(position));
		return cell;
	}

}
