/*
 * Adapts a list of NewsReview comments for a ListView, building each row from the
 * activity_usercomment layout with the commenter's name, date, text and avatar. The list given to
 * the constructor is used directly, not copied. It grows through updateList, which appends a page
 * of results, and through updateReview, which puts a newly posted comment first. Neither method
 * calls notifyDataSetChanged, so the caller must call it before the ListView shows the change.
 */
package com.jg.zz.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.information.inter_and_impl.UpdateListIntf;
import com.jg.zz.information.model.NewsReview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter implements UpdateListIntf{

	/**
	 * Overwritten by every getView call, so it only ever refers to the most recently built row.
	 */
	private MyViewHolder holder = null;

	private NewsReview review;

	private List<NewsReview> mList;
	private Context mContext;

	private ImageLoader imageLoader;
	
	public CommentAdapter(Context context, List<NewsReview> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a new row and looks up its views, without using convertView; the holder
	 * is still attached as the row's tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		review = mList.get(position);
		holder = new MyViewHolder();

		convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_usercomment, null);
		holder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_messagedetil_username);
		holder.tvUserCommentDate = (TextView) convertView
				.findViewById(R.id.tv_commentdata);
		holder.tvUserCommentContext=(TextView) convertView.findViewById(R.id.tv_commentdetial);
		holder.ivUserPicture=(ImageView) convertView.findViewById(R.id.iv_userpicture);

		convertView.setTag(holder);
		holder.tvUserName.setText(review.getTrueName());
		
		// The date is written only when it is present and non-empty; otherwise the layout's own
		// text stays.
		if(review.getCreateTime()!=null&&!review.getCreateTime().equalsIgnoreCase(""))
		  holder.tvUserCommentDate.setText(review.getCreateTime());
			
		holder.tvUserCommentContext.setText(review.getCommentText());
		
		// The avatar is loaded through the shared ImageLoader only when the URL is non-null and
		// non-empty.
		if(!TextUtils.isEmpty(review.getUserImgUrl())){
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(review.getUserImgUrl(), holder.ivUserPicture);
		}
		
		return convertView;
	}

	static final class MyViewHolder {
		private TextView tvUserName;
		private TextView tvUserCommentDate;
		private TextView tvUserCommentContext;
		private ImageView ivUserPicture;

	}

	@Override
	public void updateList(List list) {
		// With no list yet, the page is copied into a new ArrayList; otherwise its items are
		// appended in order.
		if(mList==null){
			mList = new ArrayList<NewsReview>(list);
		}else{
		  mList.addAll(list);
		}
	}
	
	public void updateReview(NewsReview review){
		
		// The fields are copied into a fresh NewsReview and inserted at index 0, so the newest
		// comment shows at the top.
		NewsReview mReview = new NewsReview();
		
		mReview.setCommentText(review.getCommentText());
		mReview.setTrueName(review.getTrueName());
		mReview.setNewsId(review.getNewsId()); 
		mReview.setUserId(review.getUserId());
		mReview.setCreateTime(review.getCreateTime());
		mReview.setUserImgUrl(review.getUserImgUrl());
		
		mList.add(0, mReview);
	}
}
