/*
 * Shows Comment objects as review rows: the user name, the review text, a reformatted creation
 * date, up to five stars from the rating, and the user's avatar. getView inflates a fresh row on
 * every call and ignores convertView, so each row starts from the layout's own initial state. The
 * list comes from the two-argument constructor or from setComments, and must be set before
 * getCount runs. Avatars load through the image loader that MyApplication holds, with the rounded
 * options from ImageLoderUtil.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Comment> comments;
	private Context ctx;
	/**
	 * Overwritten on each getView call, so it only ever refers to the views of the row bound last.
	 */
	private ViewHolder viewHolder;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;

	public CommentAdapter(List<Comment> comments, Context ctx) {
		super();
		this.ctx = ctx;
		this.comments = comments;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getRoundedImageOptions2();
	}

	/**
	 * Leaves comments null, so setComments must be called before the adapter is attached to a
	 * list.
	 */
	public CommentAdapter(Context context) {
		super();
		this.ctx = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView content;
		TextView time;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because every call inflates a new view, nothing from an earlier comment carries over.
		// That is why the star branches below only turn stars on and leave the other stars in the
		// layout's initial visibility.
		viewHolder = new ViewHolder();
		View view = mInflater.inflate(R.layout.comment_comment, null);
		viewHolder.img = (ImageView) view
				.findViewById(R.id.comment_comment_img);
		viewHolder.name = (TextView) view
				.findViewById(R.id.comment_comment_name);
		viewHolder.content = (TextView) view
				.findViewById(R.id.comment_comment_content);
		viewHolder.time = (TextView) view
				.findViewById(R.id.comment_comment_time);
		viewHolder.mBookStar1 = (ImageView) view
				.findViewById(R.id.comment_comment_imageView1);
		viewHolder.mBookStar2 = (ImageView) view
				.findViewById(R.id.comment_comment_imageView2);
		viewHolder.mBookStar3 = (ImageView) view
				.findViewById(R.id.comment_comment_imageView3);
		viewHolder.mBookStar4 = (ImageView) view
				.findViewById(R.id.comment_comment_imageView4);
		viewHolder.mBookStar5 = (ImageView) view
				.findViewById(R.id.comment_comment_imageView5);
		view.setTag(viewHolder);
		// Reads back the same holder that was just stored, so viewHolder is unchanged.
		viewHolder = (ViewHolder) view.getTag();
		Comment comment = comments.get(position);
		Log.e("comment.getUserName()", "comment.getUserName() :"
				+ comment.getUserName());
		viewHolder.name.setText(comment.getUserName());
		viewHolder.content.setText(comment.getReviewText());
		// The first pattern uses hh, an hour from 1 to 12, with the aa AM/PM marker. It is passed
		// first and "yyyy-MM-dd" second.
		viewHolder.time.setText(TimeUtils.getStrToFormat(
				comment.getCreateTime(), "yyyy/MM/dd hh:mm:ss aa",
				"yyyy-MM-dd"));
		// The float is compared for exact equality, so only the whole values 1 to 5 turn stars on.
		// For example, 4.0f shows stars 1 to 4, while 0, 3.5f or 6 turn none on.
		float score = comment.getRating();

		if (score == 1.0f) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
		} else if (score == 2.0f) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
		} else if (score == 3.0f) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
		} else if (score == 4.0f) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
			viewHolder.mBookStar4.setVisibility(View.VISIBLE);
		} else if (score == 5.0f) {
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
			viewHolder.mBookStar4.setVisibility(View.VISIBLE);
			viewHolder.mBookStar5.setVisibility(View.VISIBLE);
		}

		String url = comment.getUserImage();
		// TextUtils.isEmpty is true for both null and "", so a missing avatar URL falls back to
		// default_icon instead of starting a load.
		if (!TextUtils.isEmpty(url)) {
			mLoad.displayImage(url, viewHolder.img, mOption);
		} else {
			viewHolder.img.setImageResource(R.drawable.default_icon);
		}
		return view;
	}

}
