/*
 * Adapts NewsInfo items for the news list, showing each item's title, date, review count, picture
 * and a new tag for recent items. setmList replaces the contents for a refresh, and appendList
 * adds the next page for footer loading; both notify the ListView. Rows are recycled through a
 * ViewHolder stored as the view's tag. Pictures go through the application's shared ImageLoader,
 * using options from ImageLoderUtil.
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

import com.jg.zz.information.model.NewsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.utils.ImageLoderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类名称：MyNewsAdapter
 * 类描述：信息广场listview adapter
 */

public class MyNewsAdapter extends BaseAdapter {

	private List<NewsInfo> mList;
	private Context mcontext;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	
	public MyNewsAdapter(Context context,List<NewsInfo> list){
		
		this.mcontext = context;
		this.mList = list;
		this.mLoad = MyApplication.getInstance().getImageLoader();
		this.mOption = ImageLoderUtil.getImageOptions();
	}
	
	//刷新数据
	public void setmList(List<NewsInfo> list){
		// The list object itself is kept and refilled in place, so any other holder of the same
		// list sees the new contents.
		if(!mList.isEmpty()){
			mList.clear();
			mList.addAll(list);
		}else{
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	//页脚获取数据
	public void appendList(List<NewsInfo> list){
		// A null list is replaced by a copy of the page; otherwise the page is appended after the
		// existing items.
		if(mList==null){
			mList = new ArrayList<NewsInfo>(list);
		}else{
			mList.addAll(list);
		}
		
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		// A fresh row is inflated and its views are looked up once; a recycled row reuses the
		// holder taken from its tag.
		if(convertView==null){
			
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_message, null);
			holder = new ViewHolder();
			 
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_messageTitle);
			holder.newTag = ((ImageView) convertView.findViewById(R.id.new_tag));
			holder.ivPic = ((ImageView) convertView.findViewById(R.id.iv_default));
			holder.tvData = ((TextView) convertView.findViewById(R.id.tvdata));
			holder.tvPing = ((TextView) convertView.findViewById(R.id.tvping));
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		Date date = new Date();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// Age in whole days is the elapsed milliseconds divided by 86400000, the milliseconds in a
		// day. For an item created about 12 days ago, roughly 1036800000 ms gives 12, so the tag
		// shows; 31 days gives 31 and hides it. If parsing fails, time stays 0 and the tag is
		// shown.
		long time = 0;
		
		NewsInfo info = mList.get(position);
		try {
			Date  dateTwo = sd.parse(info.getCreateTime());
			time = date.getTime() - dateTwo.getTime();
			time=time/86400000;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(time<=30){
			holder.newTag.setVisibility(View.VISIBLE);
		}else{
			holder.newTag.setVisibility(View.GONE);
		}
		
		holder.tvTitle.setText(info.getTitle());
		if(info.getCreateTime()!=null&&!info.getCreateTime().equalsIgnoreCase(""))
		  holder.tvData.setText(info.getCreateTime());
		
		holder.tvPing.setText(String.valueOf(info.getReviewCount()));
		
		// The picture is requested only when its URL is non-empty, and it uses the shared display
		// options.
		if(!TextUtils.isEmpty(info.getPictureUrl())){
			mLoad.displayImage(info.getPictureUrl(), holder.ivPic,mOption);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		
		TextView tvTitle;	//标题
		ImageView newTag;	//new标签
		ImageView ivPic;	//图片
		TextView tvData;  //时间
		TextView tvPing; //评论数量
	}

}
