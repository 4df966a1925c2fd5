/*
 * Lists shares with one newly built MicroSimpleShareCell per row, and every cell gets the same
 * reply callback. setmShares replaces the list, and addShares appends to it, creating a copy if no
 * list exists yet. Both refresh the view.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelsalix.didiketang.model.Share;

import java.util.ArrayList;
import java.util.List;

public class ZZShareAdapter extends BaseAdapter {
	private List<Share> mShares;
	private Context mContext;
	/**
	 * Handed to every cell the adapter builds.
	 */
	private AddShareReplyCallBack mAddShareReplyCallBack;
	
	public ZZShareAdapter(Context context,AddShareReplyCallBack callBack){
		mContext = context;
		mAddShareReplyCallBack = callBack;
	}
	public void setmShares(List<Share> shares){
		mShares = shares;
		notifyDataSetChanged();
	}
	public void addShares(List<Share> shares){
		// The first append copies the given list. After setmShares, appends go into the caller's
		// own list.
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
		// convertView is ignored, so each call builds a new cell.
		ShareCell cell = new MicroSimpleShareCell(mContext, null, mShares.get(position),mAddShareReplyCallBack);
		return cell;
	}

}
