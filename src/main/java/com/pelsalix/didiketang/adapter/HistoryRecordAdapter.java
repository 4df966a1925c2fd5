package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.History;

import java.util.List;

/**
 * Search history, one searched text per row. setData must be called before use.
 */
public class HistoryRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private List<History> lists;

	public HistoryRecordAdapter(Context ctx) {
		super();
		mInflate = LayoutInflater.from(ctx);
	}

	public void setData(List<History> histories) {
		this.lists = histories;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_text_row, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_text_row_text);
		tv.setText(lists.get(position).getText());
		return convertView;
	}
}
