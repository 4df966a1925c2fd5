/*
 * Shows a flat list of Category rows, each with the category name and a next-arrow image that is
 * visible only when the category has sub-categories. One row at a time is highlighted: its name is
 * drawn in red and every other row's name in black. mTextColorChanged recolours the views on
 * screen when a row is clicked and also stores the position. getView reads that stored position,
 * so rows that are rebound later keep the right colour.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Category;

import java.util.List;

public class DetailGoodAdapter extends BaseAdapter {
	private List<Category> lists;
	private LayoutInflater mInflate;
	/**
	 * Position of the red row, or -1 when none is selected.
	 */
	private int  visiblePosition=-1;
	private int mitemPosition;
	private View itemView;
	/**
	 * Leaves lists null, so setData must be called before the adapter is attached or getCount will
	 * fail.
	 */
	public DetailGoodAdapter(Context ctx) {
		super();
		mInflate=LayoutInflater.from(ctx);
	}
	public DetailGoodAdapter(Context ctx,List<Category> categories) {
		super();
		this.lists=categories;
		mInflate=LayoutInflater.from(ctx);
	}

	/**
	 * Only swaps the list; the view refreshes once notifyDataSetChanged is called.
	 */
	public void setData(List<Category> categories) {
		this.lists=categories;
	}
	public List<Category> getData() {
		return lists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
		Viewholder holder=null;
		if(convertView==null){
			convertView=mInflate.inflate(R.layout.item_detailgood, null);
			holder=new Viewholder();
			holder.tv=(TextView) convertView.findViewById(R.id.item_book_tv_name);
			holder.mNext=(ImageView) convertView.findViewById(R.id.item_good_next);
			convertView.setTag(holder);
		}else{
			holder=(Viewholder) convertView.getTag();
		}
		Category category=lists.get(position);
		holder.tv.setText(category.getName());
		if (category.getSubCategories() != null
				&& category.getSubCategories().size() > 0) {
			holder.mNext.setVisibility(View.VISIBLE);
		} else {
			holder.mNext.setVisibility(View.GONE);
		}
		// The colour is set on every bind so a recycled view that was red turns black again; e.g.
		// with visiblePosition 2, only row 2 is red.
		if(position!=visiblePosition){
            holder.tv.setTextColor(Color.BLACK);
         }else{
             holder.tv.setTextColor(Color.RED);
         }
		return convertView;
	}
	class  Viewholder{
		TextView tv;
		ImageView mNext;
	}
	
	/**
	 * Example: clicking row 0 and then row 3 turns row 0's stored view black, makes row 3 red and
	 * sets both position fields to 3.
	 */
	public void mTextColorChanged(View v,int position){
        //更改上一个点击的item颜色
        if(itemView!=null&&mitemPosition!=position){
              Viewholder tag=(Viewholder) itemView.getTag();
              tag.tv.setTextColor(Color.BLACK);
              visiblePosition=-1;
        }
        //更改当前点击的item颜色，并保存
        Viewholder tag=(Viewholder) v.getTag();
        tag.tv.setTextColor(Color.RED);
        itemView=v;
        mitemPosition=position;
        visiblePosition=position;
    }
	
}
