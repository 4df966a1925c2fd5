/*
 * Lists Examination items as rows showing the title, the start and end times and the duration,
 * with a button, colours and an image chosen by getBegining(). Rows are recycled through a
 * ViewHolder stored as the view's tag. For a row whose exam has begun, the row's touch listener
 * lets touches through. For one that has not begun, the listener consumes every touch, so the row
 * ignores taps. The listener is replaced on each bind, so a recycled row always carries the
 * behaviour of its current item.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;

import java.util.List;

public class ExaminationAdapter extends BaseAdapter {
	private Context ctx;
	private List<Examination> examinations;
	private LayoutInflater mInflater;
	/**
	 * Holds the item bound most recently; it is overwritten on every getView call.
	 */
	private Examination examination;
	/**
	 * Leaves the list null, so setBooks must be called before the adapter is attached.
	 */
	public ExaminationAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}
	public ExaminationAdapter(Context ctx,List<Examination> examinations) {
		super();
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.examinations=examinations;
	}
	public List<Examination> getBooks() {
		return examinations;
	}

	public void setBooks(List<Examination> examinations) {
		this.examinations = examinations;
	}


	@Override
	public int getCount() {
		return examinations.size();
	}

	@Override
	public Examination getItem(int position) {
		return examinations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created and its views looked up only when a view is inflated, then reused
		// through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_test, null);
			viewHolder.img=(ImageView) convertView.findViewById(R.id.item_test_img);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_test_title);
			viewHolder.mTbegintime = (TextView) convertView
					.findViewById(R.id.item_test_begintime);
			viewHolder.mTendtime = (TextView) convertView
					.findViewById(R.id.item_test_endtime);
			viewHolder.mTtime = (TextView) convertView
					.findViewById(R.id.item_test_time);
			viewHolder.btnexam=(Button)convertView.findViewById(R.id.item_test_btnbegin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// If the item at this position is null, nothing is rebound, and a recycled row keeps the
		// previous item's contents.
		if (examinations!= null&& examinations.size()>0) {
			examination = examinations.get(position);
			if(examination!=null){
				viewHolder.mTitle.setText(examination.getTitle());
				viewHolder.mTbegintime.setText("开始时间:"+examination.getStartDate());
				viewHolder.mTendtime.setText("结束时间:"+examination.getEndDate());
				viewHolder.mTtime.setText("考试时长:"+examination.getTimelong());
				if(examination.getBegining()){
					viewHolder.btnexam.setText("开始考试");
					// Returning false does not consume the touch, so the row handles taps
					// normally.
					convertView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
					// Each branch sets the button's text, colour and background and the image, so
					// no styling is carried over from a recycled row.
					viewHolder.btnexam.setTextColor(Color.parseColor("#30a5FF"));
					viewHolder.btnexam.setBackgroundResource(R.drawable.begintest_btn_06);
					viewHolder.img.setImageResource(R.drawable.examover);
				}else if(!examination.getBegining()){
					viewHolder.btnexam.setText("未开始");
					viewHolder.btnexam.setTextColor(Color.parseColor("#FF6000"));
					viewHolder.btnexam.setBackgroundResource(R.drawable.nobegin_btn);
					viewHolder.img.setImageResource(R.drawable.examnobegin);
					// Returning true consumes every touch event, so the row does not react to
					// taps.
					convertView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		Button btnexam;
		TextView mTitle;
		TextView mTbegintime;
		TextView mTendtime;
		TextView mTtime;

	}

}
