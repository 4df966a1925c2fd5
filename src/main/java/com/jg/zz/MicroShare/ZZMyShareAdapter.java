/*
 * Lists shares with one newly built MyShareCell per row, passing no reply callback. setmShares
 * replaces the list, and addShares appends to it, creating a copy if no list exists yet. Both
 * refresh the view.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelsalix.didiketang.model.Share;

import java.util.ArrayList;
import java.util.List;

public class ZZMyShareAdapter extends BaseAdapter {
	private List<Share> mShares;
	private Context mContext;
	
	public ZZMyShareAdapter(Context context){
		mContext = context;
	}
	public void setmShares(List<Share> shares){
		mShares = shares;
		notifyDataSetChanged();
	}
	public void addShares(List<Share> shares){
		// The first append copies the given list, so later appends leave the caller's list
		// unchanged. After setmShares, appends go into the caller's list.
		if (mShares == null) {
			mShares = new ArrayList<Share>(shares);
		}else {
			mShares.addAll(shares);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mShares==null?0:mShares.size();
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
		// convertView is ignored, so a new cell is built on every call.
		MyShareCell cell = new MyShareCell(mContext, null, mShares.get(position));
		return cell;
	}

}
