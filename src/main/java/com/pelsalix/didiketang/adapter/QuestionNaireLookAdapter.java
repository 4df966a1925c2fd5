/*
 * Feeds a list view with questionnaire rows built from Examination items; each row shows the
 * title, the end date after a "问卷时间:" label, and a fixed icon. One list, given at construction or
 * through setBooks, is read by getCount, getItem and getView alike. Rows are inflated once and
 * then reused through a ViewHolder kept in the view's tag.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;

import java.util.List;

public class QuestionNaireLookAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;		
	private List<Examination>examinations;
	private Context ctx;
	
	public QuestionNaireLookAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
	}
	
	public QuestionNaireLookAdapter(Context ctx, List<Examination> examinations) {
		super();
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
	}
	
	/**
	 * Returns the adapter's own list field, so any change made through this reference changes what
	 * the adapter shows.
	 */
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
		// Ids are plain positions, so an item's id shifts when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle: item_looktest2 is inflated, its
		// views are looked up once, and the holder is stored in the tag. Otherwise the holder is
		// taken back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_looktest2,null);	
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_testlook_img);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_testlook_title);
			viewHolder.mTexam = (TextView) convertView.findViewById(R.id.item_testlook_examtime);
			viewHolder.mTtime = (TextView) convertView.findViewById(R.id.item_testlook_time);
			viewHolder.mScore = (ImageView) convertView.findViewById(R.id.item_testlook_score);
			viewHolder.mpass = (TextView) convertView.findViewById(R.id.item_testlook_pass);
			viewHolder.imgline = (ImageView)convertView.findViewById(R.id.item_testlook_lineres);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(examinations!=null&&examinations.size()>0){
			Examination exam = examinations.get(position);
			if(exam!=null){
				viewHolder.mTitle.setText(exam.getTitle());
				viewHolder.mTexam.setText("问卷时间:"+exam.getEndDate());
				// The icon and the hidden score image are set on every bind, so a recycled row
				// never keeps other values. The time, pass and line views are looked up but not
				// written here.
				viewHolder.img.setImageResource(R.drawable.testpass); 
				viewHolder.mScore.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView img;
		TextView mTitle;
		TextView mTexam;
		TextView mTtime;
		ImageView mScore;
		TextView mpass;
		ImageView imgline;
	}
}
