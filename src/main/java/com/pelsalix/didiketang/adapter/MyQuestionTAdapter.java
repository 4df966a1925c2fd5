/*
 * Binds the user's own Share topics to list rows in one of two modes fixed at construction. In
 * mode 0 a row shows the content, a reformatted creation time, an answer count, a solved or
 * unsolved icon with a coloured label, and a thumbnail grid when pictures exist. In mode 1 the
 * icon, label, count and grid are hidden, and only a narrow right-aligned grid comes back when
 * pictures exist. Any other mode returns rows inflated but unfilled. Rows reuse a ViewHolder kept
 * in the view tag. Tapping a thumbnail opens ImagePagerActivity with the whole picture list and
 * the tapped index.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.ImagePagerActivity;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.DensityUtil;
import com.pelsalix.didiketang.utils.TimeUtils;
import com.pelsalix.didiketang.widget.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

/**
 * 我的主题
 * 
 */
public class MyQuestionTAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<Share> examinations;
	private int current;

	/**
	 * Leaves examinations null; setBooks must run before the adapter is attached, since getCount
	 * reads the list's size.
	 */
	public MyQuestionTAdapter(Context ctx, int current) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.current = current;
	}

	/**
	 * current keeps Java's default of 0 here, so rows from this constructor take the mode-0 branch
	 * with status and answer count.
	 */
	public MyQuestionTAdapter(Context ctx, List<Share> examinations) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
	}

	public List<Share> getBooks() {
		return examinations;
	}

	public void setBooks(List<Share> examinations) {
		this.examinations = examinations;
	}

	@Override
	public int getCount() {
		return examinations.size();
	}

	@Override
	public Share getItem(int position) {
		return examinations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// findViewById runs only for a fresh inflation; later binds take the holder back from the
		// view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_questiont, null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_questiont_title);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_questiont_statusicon);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.item_questiont_status);
			viewHolder.mTendtime = (TextView) convertView
					.findViewById(R.id.item_questiont_date);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.item_questiont_num);
			viewHolder.mImgGv = (NoScrollGridView) convertView
					.findViewById(R.id.fragment_shared_img_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (current == 0) {
			if (examinations != null && examinations.size() > 0) {
				final Share examination = examinations.get(position);
				if (examination != null) {
					viewHolder.mTitle.setText(examination.getShareContent());
					if (!TextUtils.isEmpty(examination.getCreateTime())) {// 创建时间
						viewHolder.mTendtime.setText(TimeUtils.getStrToFormat(
								examination.getCreateTime(),
								"yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd HH:mm"));
					}
					// The count is appended to the label, so a share with 3 reviews renders as 回答:
					// 3.
					viewHolder.num.setText("回答: "
							+ examination.getSubShareReviewCount());
					// Only the exact string "0" counts as unsolved (iconquestion03, red label);
					// every other value, an empty one included, takes the solved branch with
					// iconquestion01 and a green label.
					if (examination.getSolveState().equals("0")) {
						viewHolder.img.setImageResource(R.drawable.iconquestion03);
						viewHolder.status.setText("未解决");
						viewHolder.status.setTextColor(ctx.getResources().getColor(
								R.color.red));
					} else {
						viewHolder.img.setImageResource(R.drawable.iconquestion01);
						viewHolder.status.setText("已解决");
						viewHolder.status.setTextColor(ctx.getResources().getColor(
								R.color.green));
					}
					// Unlike mode 1, this branch keeps whatever layout params the grid has from
					// the row layout.
					final List<Pictrue> pictrues = examination.getSharePictures();
					if (pictrues != null && pictrues.size() > 0) {
						viewHolder.mImgGv.setVisibility(View.VISIBLE);
						CommentImgGvTAdapter adapter = new CommentImgGvTAdapter(
								pictrues, ctx);
						viewHolder.mImgGv.setAdapter(adapter);
						viewHolder.mImgGv
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Intent intent = new Intent(ctx,
												ImagePagerActivity.class);
										// The cast needs the picture list to be a Serializable
										// implementation; arg2 is the tapped cell's position, so
										// the pager opens at that picture.
										intent.putExtra("imgs",
												(Serializable) pictrues);
										intent.putExtra("index", arg2);
										ctx.startActivity(intent);
									}
								});
					} else {
						viewHolder.mImgGv.setVisibility(View.GONE);
					}
				}
			}
		} else if (current == 1) {
			if (examinations != null && examinations.size() > 0) {
				final Share examination = examinations.get(position);
				if (examination != null) {
					viewHolder.mTitle.setText(examination.getShareContent());
					if (!TextUtils.isEmpty(examination.getCreateTime())) {// 创建时间
						viewHolder.mTendtime.setText(TimeUtils.getStrToFormat(
								examination.getCreateTime(),
								"yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd HH:mm"));
					}
					viewHolder.num.setText("回答: "
							+ examination.getSubShareReviewCount());
					// These views are hidden before the picture check, so a mode-1 row never shows
					// icon, label or count; the answer count set just above stays invisible, and
					// the grid returns only if pictures exist.
					viewHolder.img.setVisibility(View.GONE);
					viewHolder.status.setVisibility(View.GONE);
					viewHolder.mImgGv.setVisibility(View.GONE);
					viewHolder.num.setVisibility(View.GONE);
					final List<Pictrue> pictrues = examination.getSharePictures();
					if (pictrues != null && pictrues.size() > 0) {
						viewHolder.mImgGv.setVisibility(View.VISIBLE);
						// Narrows the grid to 90 (through DensityUtil.dip2px) with a right margin
						// of 10, pinned to the parent's right edge; RelativeLayout params require
						// the grid's parent in item_questiont to be a RelativeLayout.
						int width = DensityUtil.dip2px(ctx, 90f);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								width, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.rightMargin = DensityUtil.dip2px(ctx, 10f);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						viewHolder.mImgGv.setLayoutParams(params);
						// A fresh adapter on each bind keeps a recycled grid from showing another
						// row's pictures.
						CommentImgGvTAdapter adapter = new CommentImgGvTAdapter(
								pictrues, ctx);
						viewHolder.mImgGv.setAdapter(adapter);
						viewHolder.mImgGv
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Intent intent = new Intent(ctx,
												ImagePagerActivity.class);
										intent.putExtra("imgs",
												(Serializable) pictrues);
										intent.putExtra("index", arg2);
										ctx.startActivity(intent);
									}
								});
					} else {
						viewHolder.mImgGv.setVisibility(View.GONE);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * One holder per inflated row, cached in the row's tag so that rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView mTitle;// 标题
		TextView num;
		TextView mTendtime;// 时间
		NoScrollGridView mImgGv;// 图片
		ImageView img;// 图标
		TextView status;// 状态
	}

}
