/*
 * Base for single-text lists: subclasses supply only getText. getView inflates the shared row
 * layout and sets that text for the item at the position.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.didiketang.R;

import java.util.List;

/**
 * A list of one text per row. setData must be called before use.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflate;
	private List<T> lists;

	public TextRowAdapter(Context ctx) {
		super();
		mInflate = LayoutInflater.from(ctx);
	}

	public void setData(List<T> lists) {
		// Only the reference changes; a shown list updates after notifyDataSetChanged.
		this.lists = lists;
	}

	/** 行中显示的文字 */
	protected abstract String getText(T item);

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before data arrives.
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
		// There is no holder, so the text view is looked up on every bind.
		TextView tv = (TextView) convertView.findViewById(R.id.item_text_row_text);
		tv.setText(getText(lists.get(position)));
		return convertView;
	}
}
