/*
 * Shows a list of PopEntity items as grid cells, each with an image resource id and a text. A null
 * list counts as empty.
 */
package com.jg.zz.ShareSDK.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.ShareSDK.bean.PopEntity;
import com.pelsalix.didiketang.R;

import java.util.List;

/**
 * 分享弹出窗的平台网格：每格一个图标和说明文字
 */
public class PopGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<PopEntity> list;

	public PopGridViewAdapter(Context context, List<PopEntity> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With a null list the grid has zero cells, so getView is never called before data is
		// given.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are inflated only when none is recycled. Views are looked up on every bind,
			// since no holder is cached.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_grid, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_pop_grid_img);
		TextView txt = (TextView) convertView.findViewById(R.id.item_pop_grid_txt);
		PopEntity entity = list.get(position);
		// Both image and text are set for every position, which overwrites whatever a recycled
		// cell showed before.
		img.setImageResource(entity.getImgID());
		txt.setText(entity.getTxt());
		return convertView;
	}
}
