/*
 * Lists the user's own comments. Each row shows the commenter's name, the review text, the product
 * name, a reformatted creation date, one to five star images and an avatar. Rows are recycled
 * through a ViewHolder stored in each view's tag. Avatars load through the image loader shared
 * from MyApplication, using the rounded display options from ImageLoderUtil.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Comment;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.TimeUtils;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
	private Context ctx;
	private List<Comment> comments;
	private LayoutInflater mInflater;
	/**
	 * Holds only the holder of the row currently being bound; every getView call reassigns it
	 * before use.
	 */
	private ViewHolder viewHolder;
	private DisplayImageOptions mOption;
	private ImageLoader mLoad;

	public MyCommentAdapter(List<Comment> comments, Context ctx) {
		super();
		this.ctx = ctx;
		this.comments = comments;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
		// The loader and options are fetched once per adapter and reused for every row's avatar.
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getRoundedImageOptions2();
	}

	/**
	 * Leaves comments null, so setComments must be called before the adapter is attached.
	 */
	public MyCommentAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getRoundedImageOptions2();
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All ten views are looked up only when a row is inflated; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_comment, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.comment_comment_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.comment_comment_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.comment_comment_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.comment_comment_time);
			viewHolder.mBookStar1 = (ImageView) convertView
					.findViewById(R.id.comment_comment_imageView1);
			viewHolder.mBookStar2 = (ImageView) convertView
					.findViewById(R.id.comment_comment_imageView2);
			viewHolder.mBookStar3 = (ImageView) convertView
					.findViewById(R.id.comment_comment_imageView3);
			viewHolder.mBookStar4 = (ImageView) convertView
					.findViewById(R.id.comment_comment_imageView4);
			viewHolder.mBookStar5 = (ImageView) convertView
					.findViewById(R.id.comment_comment_imageView5);
			viewHolder.mCome = (TextView) convertView
					.findViewById(R.id.fragment_comment_tv_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		viewHolder.name.setText(comment.getUserName());
		viewHolder.content.setText(comment.getReviewText());
		viewHolder.mCome.setText(comment.getProductName());
		// The two patterns follow date-format syntax: the first has a 12-hour time with an AM/PM
		// marker and the second is date only.
		viewHolder.time.setText(TimeUtils.getStrToFormat(
				comment.getCreateTime(), "yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd"));
		// The grey colour is applied on each bind.
		viewHolder.time.setTextColor(Color.GRAY);
		// All stars are hidden first, then shown up to the rating. Ratings that are not whole
		// numbers from 1 to 5 show no stars.
		viewHolder.mBookStar1.setVisibility(View.GONE);
		viewHolder.mBookStar2.setVisibility(View.GONE);
		viewHolder.mBookStar3.setVisibility(View.GONE);
		viewHolder.mBookStar4.setVisibility(View.GONE);
		viewHolder.mBookStar5.setVisibility(View.GONE);
		float score = comment.getRating();
		// Example: a rating of 4 makes stars 1 to 4 visible, and star 5 stays GONE from the reset
		// above.
		if (score == 1) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
		} else if (score == 2) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
		} else if (score == 3) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
		} else if (score == 4) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
			viewHolder.mBookStar4.setVisibility(View.VISIBLE);
		} else if (score == 5) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
			viewHolder.mBookStar4.setVisibility(View.VISIBLE);
			viewHolder.mBookStar5.setVisibility(View.VISIBLE);
		}
		String url = comment.getUserImage();

		// An empty url skips loading, and a recycled row is cleared of the previous avatar.
		if (!TextUtils.isEmpty(url)) {
			// The image loads asynchronously into the avatar view with the rounded options.
			mLoad.displayImage(url, viewHolder.img, mOption);
		} else {
			// Cancelling first keeps an earlier load for this recycled view from filling it after
			// it has been cleared.
			mLoad.cancelDisplayTask(viewHolder.img);
			viewHolder.img.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Caches the row's views; the five star images are kept separately so each can be shown or
	 * hidden on its own.
	 */
	class ViewHolder {
		ImageView img;
		TextView name;
		TextView content;
		TextView time;
		TextView mCome;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
	}

}
