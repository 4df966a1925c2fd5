/*
 * Lists finished Examination items. Each row shows the title, the start, end and submit times, and
 * a pass status with a matching image. The score is shown as up to three digit images looked up by
 * name. Each row is inflated fresh on every call, so nothing carries over between rows. The pass
 * and full-score flags are read as strings, and the status image is chosen from four drawables by
 * comparing those strings.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;

import java.util.List;

public class ExaminationLookAdapter extends BaseAdapter {
	private Context ctx;
	private List<Examination> examinations;
	private LayoutInflater mInflater;

	/**
	 * Leaves the list null, so setBooks must be called before the adapter is attached.
	 */
	public ExaminationLookAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	public ExaminationLookAdapter(Context ctx,List<Examination> examinations) {
		super();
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
		// convertView is ignored and a new row is inflated each time, so the holder is never
		// stored as a tag or reused.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_looktest3, null);
		viewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_testlook_title1);
		viewHolder.mExamtime = (TextView) convertView.findViewById(R.id.item_testlook_examtime1);
		viewHolder.mExamEndtime = (TextView) convertView.findViewById(R.id.item_testlook_endtime1);
		viewHolder.passanwser = (TextView) convertView.findViewById(R.id.passanwser);
		viewHolder.img = (ImageView) convertView.findViewById(R.id.item_testlook_img);
		viewHolder.mbegintime = (TextView) convertView.findViewById(R.id.item_testlook_examtime2);
		viewHolder.mScore = (ImageView) convertView.findViewById(R.id.item_testlook_score);
		viewHolder.mScore02 = (ImageView) convertView.findViewById(R.id.item_testlook_score02);
		viewHolder.mScore03 = (ImageView) convertView.findViewById(R.id.item_testlook_score03);
		viewHolder.fullscore = (ImageView) convertView.findViewById(R.id.fullscore);
		if (examinations != null && examinations.size() > 0) {
			Examination examination = examinations.get(position);
			if (examination != null) {
				viewHolder.mTitle.setText(examination.getTitle());
				viewHolder.mExamtime.setText("考试时间："+ examination.getStartDate());
				viewHolder.mbegintime.setText("结束时间："+ examination.getEndDate());
				// The submit time is shown only when getTimelong() is non-empty; otherwise the
				// layout's own text stays.
				if (!TextUtils.isEmpty(examination.getTimelong())) {
					viewHolder.mExamEndtime.setText("交卷时间："+ examination.getSubmitDate());
				}
				// "false".equals and "true".equals also handle a null getPass(); any other value
				// leaves the status text and image as the layout defines them.
				if ("false".equals(examination.getPass())) {
					// A status containing "0" anywhere gives the 缺考 text with the seacherque
					// image; every other failed status gives 未通过 with seacherwei.
					if (examination.getStatus().contains("0")) {
						viewHolder.passanwser.setText("缺考");
						viewHolder.passanwser.setTextColor(Color
								.parseColor("#FF7801"));
						viewHolder.img.setImageResource(R.drawable.seacherque);
					} else {
						viewHolder.passanwser.setText("未通过");
						viewHolder.passanwser.setTextColor(Color
								.parseColor("#FF7801"));
						viewHolder.img.setImageResource(R.drawable.seacherwei);
					}
				} else if ("true".equals(examination.getPass())) {
					// Both passed branches show 通过 in the same colour; they differ only in the
					// image and in whether the fullscore badge is visible.
					if (examination.getFullScore().contains("true")) {
						viewHolder.passanwser.setText("通过");
						viewHolder.passanwser.setTextColor(Color
								.parseColor("#30a5ff"));
						viewHolder.img.setImageResource(R.drawable.seacherman);
						viewHolder.fullscore.setVisibility(View.VISIBLE);
					} else {
						viewHolder.passanwser.setText("通过");
						viewHolder.passanwser.setTextColor(Color
								.parseColor("#30a5ff"));
						viewHolder.img.setImageResource(R.drawable.seacherguo);
						viewHolder.fullscore.setVisibility(View.GONE);
					}
				}
				// Each character of the score picks a drawable named "a" plus that character from
				// this package. The first character goes into mScore, the second into mScore02 and
				// the third into mScore03.
				if (!TextUtils.isEmpty(examination.getScore())) {
					// Example: score "7" looks up a7 into mScore only, and the other two digit
					// images keep their layout defaults.
					if (examination.getScore().length() == 1) {
						int resId = ctx.getResources().getIdentifier("a"+ examination.getScore(), "drawable",
								"com.pelsalix.didiketang");
						viewHolder.mScore.setImageResource(resId);
					} else if (examination.getScore().length() == 2) {
						// Example: score "85" looks up a8 for mScore and a5 for mScore02.
						int resId = ctx.getResources().getIdentifier("a"+ examination.getScore().substring(0, 1), "drawable",
								"com.pelsalix.didiketang");
						int resId02 = ctx.getResources().getIdentifier("a"+ examination.getScore().substring(1, 2), "drawable",
								"com.pelsalix.didiketang");
						viewHolder.mScore.setImageResource(resId);
						viewHolder.mScore02.setImageResource(resId02);
					} else if (examination.getScore().length() == 3) {
						int resId = ctx.getResources().getIdentifier("a"+ examination.getScore().substring(0, 1), "drawable",
								"com.pelsalix.didiketang");
						int resId02 = ctx.getResources().getIdentifier("a"+ examination.getScore().substring(1, 2), "drawable",
								"com.pelsalix.didiketang");
						int resId03 = ctx.getResources().getIdentifier("a"+ examination.getScore().substring(2, 3), "drawable","com.pelsalix.didiketang");
						viewHolder.mScore.setImageResource(resId);
						viewHolder.mScore02.setImageResource(resId02);
						viewHolder.mScore03.setImageResource(resId03);
					}
				}

			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView mTitle;
		TextView mExamtime;
		TextView passanwser;
		TextView passscore;
		TextView mExamEndtime;
		TextView mbegintime;
		ImageView mScore;
		ImageView mScore02;
		ImageView mScore03;
		ImageView fullscore;
	}

}
