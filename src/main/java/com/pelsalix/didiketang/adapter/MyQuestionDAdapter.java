/*
 * Binds a list of Share records to answer rows: each row shows the share content as a title, a
 * reformatted creation time and, when the share has pictures, a narrow thumbnail grid on the
 * right. Tapping a thumbnail opens ImagePagerActivity at that picture. getView reuses row views
 * through a ViewHolder kept as the view's tag. It fills a row only when current is 1; in any other
 * mode rows come back inflated but empty. The list is held by reference and replaced through
 * setBooks.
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
 * 记录列表(答案)
 * 
 */
public class MyQuestionDAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<Share> examinations;
	private int current;

	/**
	 * Leaves examinations null, so setBooks must supply a list before the adapter is attached,
	 * because getCount reads its size.
	 */
	public MyQuestionDAdapter(Context ctx, int current) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.current = current;
	}

	/**
	 * This constructor sets current to 1, the only mode in which getView binds rows.
	 */
	public MyQuestionDAdapter(Context ctx, List<Share> examinations) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
		this.current = 1;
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
		// Child views are looked up only on a fresh inflation; a recycled view carries the same
		// holder in its tag, so these lookups serve every later bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_question_da, null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_questiont_title);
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
		if (current == 1) {
			if (examinations != null && examinations.size() > 0) {
				final Share examination = examinations.get(position);
				if (examination != null) {
					viewHolder.mTitle.setText(examination.getShareContent());
					if (!TextUtils.isEmpty(examination.getCreateTime())) {// 创建时间
						viewHolder.mTendtime.setText(TimeUtils.getStrToFormat(
								examination.getCreateTime(),
								"yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd HH:mm"));
					}
					// Hidden first, so a recycled row that once showed pictures does not keep its
					// grid when this share has none.
					viewHolder.mImgGv.setVisibility(View.GONE);
					final List<Pictrue> pictrues = examination.getSharePictures();
					if (pictrues != null && pictrues.size() > 0) {
						viewHolder.mImgGv.setVisibility(View.VISIBLE);
						// The grid is fixed at 90 wide (through DensityUtil.dip2px), fills the row
						// height and sits 10 from the right edge; these RelativeLayout params
						// assume the grid's parent in item_question_da is a RelativeLayout.
						int width = DensityUtil.dip2px(ctx, 90f);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								width, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.rightMargin = DensityUtil.dip2px(ctx, 10f);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						viewHolder.mImgGv.setLayoutParams(params);
						// A new CommentImgGvTAdapter is built on each bind, so a recycled grid
						// never shows the previous row's pictures.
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
										// The listener captures this row's pictrues list, and the
										// cast needs getSharePictures to return a Serializable
										// list such as ArrayList; arg2 is the tapped cell, so
										// tapping the second thumbnail sends index 1.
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
	 * Holds the child views of one inflated row; in this adapter img and status are never looked
	 * up and stay null.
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
