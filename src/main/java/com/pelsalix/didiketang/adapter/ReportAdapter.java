/*
 * Feeds a list view with report rows built from Examination items; each row shows the title, a
 * start time line and an end time line. One list, set at construction or through setBooks, is read
 * by all the adapter methods. getView builds each row from scratch instead of recycling it.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

	private LayoutInflater mInflater;		
	private List<Examination>examinations;
	private Context ctx;
	
	public ReportAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
	}
	
	
	public ReportAdapter(Context ctx, List<Examination> examinations) {
		super();
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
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
		// A new row and holder are made on every call, so a passed-in convertView is not reused
		// and the holder is not stored in the tag.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_looktestshow,null);
		viewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_testlook_title2);
		viewHolder.mExamtime = (TextView) convertView.findViewById(R.id.item_testlook_examtime2);
		viewHolder.mExamEndtime = (TextView) convertView.findViewById(R.id.item_testlook_endtime2);
		if(examinations!=null&&examinations.size()>0){
			Examination examination = examinations.get(position);
			if(examination!=null){
				viewHolder.mTitle.setText(examination.getTitle());
				// The start line is written only when a start date exists. The end line is written
				// on every bind, whatever getEndDate returns.
				if(!TextUtils.isEmpty(examination.getStartDate()))
					viewHolder.mExamtime.setText("考试时间："+examination.getStartDate());
				viewHolder.mExamEndtime.setText("结束时间:"+examination.getEndDate());
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView mTitle;
		TextView mExamtime;
		TextView mExamEndtime;
		TextView passanwser;
		TextView passscore;
	}
}
