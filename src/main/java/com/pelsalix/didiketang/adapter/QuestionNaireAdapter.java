/*
 * Binds Examination records to questionnaire rows. Each row shows a title, start and end dates, an
 * icon and an action button whose text, colour and background follow the record's status. Rows
 * reuse a ViewHolder stored as the view's tag, and the list is held by reference and replaced
 * through setBooks.
 */
package com.pelsalix.didiketang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;

import java.util.List;

/**
 * NewApi covers View.setBackground, which exists only from API level 16.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class QuestionNaireAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<Examination> examinations;

	// Leaves examinations null until setBooks supplies a list; getCount reads its size, so that
	// must happen before the adapter is attached.
	public QuestionNaireAdapter(Context ctx) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	public QuestionNaireAdapter(Context ctx, List<Examination> examinations) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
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
		ViewHolder viewHolder;
		// Child views are looked up only on a fresh inflation; later binds reuse the tagged
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_test2, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_test_img);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_test_title);
			viewHolder.mTbegintime = (TextView) convertView
					.findViewById(R.id.item_test_begintime);
			viewHolder.mTendtime = (TextView) convertView
					.findViewById(R.id.item_test_endtime);
			viewHolder.mTtime = (TextView) convertView
					.findViewById(R.id.item_test_time);
			viewHolder.btnexam = (Button) convertView
					.findViewById(R.id.item_test_btnbegin);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if (examinations != null && examinations.size() > 0) {
			Examination examination = examinations.get(position);
			if (examination != null) {
				viewHolder.mTitle.setText(examination.getTitle());
				viewHolder.mTbegintime.setText("开始时间:" + examination.getStartDate());
				viewHolder.mTendtime.setText("结束时间:" + examination.getEndDate());
				// The not-started look is applied first, so every row, recycled or not, starts
				// from it before the status check; an empty status keeps this default.
				viewHolder.img.setImageResource(R.drawable.questionzi);
				viewHolder.btnexam.setText("开始问卷");
				viewHolder.btnexam.setTextColor(ctx.getResources().getColor(R.color.blue));

				if (!TextUtils.isEmpty(examination.getStatus())) {
					// Status "0" sets the not-started look; "1" sets the absent look with red text
					// and no button background; any other non-empty value keeps the default above.
					if (examination.getStatus().equals("0")) {
						viewHolder.img.setImageResource(R.drawable.questionzi);
						viewHolder.btnexam.setText("开始问卷");
						viewHolder.btnexam.setTextColor(ctx.getResources().getColor(R.color.blue));
					} else if (examination.getStatus().equals("1")) {
						viewHolder.img.setImageResource(R.drawable.questionno);
						viewHolder.btnexam.setText("缺席问卷");
						viewHolder.btnexam.setTextColor(ctx.getResources().getColor(R.color.red));
						// Passing null removes the button's background drawable entirely.
						viewHolder.btnexam.setBackground(null);
					} 
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView mTitle;// 标题
		ImageView img;// 图标
		TextView mTbegintime;// 开始时间
		TextView mTendtime;// 结束时间
		TextView mTtime;// 剩余时间
		Button btnexam;// 开始问卷
	}
}
