/*
 * Lists strings as share entries. Every row is freshly inflated with the entry's text and a button
 * that toggles the text's visibility and its own label. Because convertView is never reused, the
 * toggle state lives only in that row's view and is not kept anywhere in the adapter.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalix.didiketang.R;

import java.util.ArrayList;

public class DetailShareAdapter extends BaseAdapter {
	private ArrayList<String> lists;
	private LayoutInflater mInflate;

	public DetailShareAdapter(Context ctx, ArrayList<String> lists) {
		super();
		this.lists = lists;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflate = (LayoutInflater) ctx.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so a row never inherits another row's toggle
		// state.
		final View view = mInflate.inflate(R.layout.item_detailshare, null);
		final TextView tv_content = (TextView) view
				.findViewById(R.id.fragment_share_tv_item_content);
		tv_content.setText(lists.get(position));

		final Button tv_holearticle = (Button) view
				.findViewById(R.id.fragment_share_tv_holearticle);
		tv_holearticle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current label decides the action: a label ending in "全文" hides the content
				// and becomes "收起", and any other label shows the content and restores "全文".
				if (tv_holearticle.getText().toString().endsWith("全文")) {
					tv_content.setVisibility(View.GONE);
					tv_holearticle.setText("收起");
				}else{
					tv_content.setVisibility(View.VISIBLE);
					tv_holearticle.setText("全文");
				}
			}
		}); 
		
		return view;

	}

}
