/*
 * Binds ShareReply items to reply rows: avatar, content, formatted date, own-reply styling, a
 * best-answer badge, and buttons to pick a best answer or cancel a reply. Which buttons show
 * depends on each reply's isMyReview and bestAnswer flags, compared with the string "1", together
 * with the adapter's current value and status string. The buttons do no work themselves; they send
 * broadcasts carrying the reply id or the row position for a registered receiver to act on. Rows
 * are reused through a holder kept in the view's tag.
 */
package com.pelsalix.didiketang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.ShareReply;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.TimeUtils;

import java.util.List;

@SuppressLint("ResourceAsColor") public class ShareReplyShowAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private Context ctx;
	private List<ShareReply> replys;
	private ImageLoader mLoder;
	private DisplayImageOptions mOption;
	/**
	 * Set only at construction; a value of 1 turns on the best-answer controls in getView.
	 */
	private int current;
	/**
	 * The only value tested is "1", which hides the best-answer button. A change made through
	 * setStatus affects rows bound after the call.
	 */
	private String status;
	
	public ShareReplyShowAdapter(Context ctx, List<ShareReply> replys,int current,String status) {
		super();
		this.inflate = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.replys = replys;
		this.mLoder = MyApplication.getInstance().getImageLoader();
		this.mOption = ImageLoderUtil.getRoundedImageOptions2();
		this.current = current;
		this.status = status;
	}
	
	/**
	 * Leaves the reply list unset, so setData must be called before the list asks for its count.
	 */
	public ShareReplyShowAdapter(Context ctx ,int current,String status) {
		super();
		this.inflate = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.mLoder = MyApplication.getInstance().getImageLoader();
		this.mOption = ImageLoderUtil.getRoundedImageOptions2();
		this.current = current;
		this.status = status;
	}
	
	public void  setData(List<ShareReply> lists){
		this.replys = lists;
	}
	
	public List<ShareReply> getData(){
		return replys;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public String getStatus(){
		return status;
	}

	@Override
	public int getCount() {
		return replys.size();
	}

	@Override
	public Object getItem(int position) {
		return replys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		// For a null reply all binding is skipped and convertView is returned as it was passed in.
		if(replys.get(position)!=null){
			ViewHolder holder ;
			if(replys.size()>position){
				
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflate.inflate(R.layout.item_share_reply, null);
					holder.mBestAnswer = (Button) convertView.findViewById(R.id.item_test_btnbegin);
					holder.mContentName = (TextView) convertView.findViewById(R.id.item_share_contentname);
					holder.mContent = (TextView) convertView.findViewById(R.id.item_share_content);
					holder.mContentDate = (TextView) convertView.findViewById(R.id.item_share_contentdate); 
					holder.mContentCancle = (Button) convertView.findViewById(R.id.item_share_contentcancle);
					holder.mContentImg = (ImageView) convertView.findViewById(R.id.item_share_contentimg);
					holder.mBestAnswerimg = (ImageView) convertView.findViewById(R.id.item_share_bestimg);
					holder.lin = (RelativeLayout)convertView.findViewById(R.id.item_share_replaylin);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				final ShareReply reply = replys.get(position);
				String url = reply.getUserImageUrl();
				// With no URL, the pending load for this image view is cancelled before the
				// default icon is set. This stops a load started earlier for the recycled row.
				if(!TextUtils.isEmpty(url))
					mLoder.displayImage(url, holder.mContentImg,mOption);
				else{
					mLoder.cancelDisplayTask(holder.mContentImg);
					holder.mContentImg.setImageResource(R.drawable.default_icon);
				}
			
				SpannableStringBuilder strBuilder = new SpannableStringBuilder();  
			    strBuilder.append(reply.getShareByUserName());//append()有多个重载方法   
			    strBuilder.append(":");//append()有多个重载方法   
			    strBuilder.append(reply.getShareContent());//append()有多个重载方法   
			    ForegroundColorSpan  colorSpan = new ForegroundColorSpan(Color.parseColor("#4e6390"));//设置字体颜色   
			    strBuilder.setSpan(colorSpan, 0, reply.getShareByUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色，从开头到用户名结尾(不包含结束的那个字)  
			    holder.mContent.setText(reply.getShareContent());
				// The patterns name a 12-hour source form with seconds and an AM/PM marker, and a
				// 24-hour target form without seconds.
				holder.mContentDate.setText(TimeUtils.getStrToFormat(reply.getCreateTime(),"yyyy/MM/dd hh:mm:ss aa","yyyy-MM-dd HH:mm"));
				// When the flag is "1" (the viewer's own reply), the cancel button shows and the
				// name reads "我" (me) in blue on the greenshare background. Any other non-empty
				// value gets the poster's name in black on white. An empty flag leaves these views
				// as the recycled row had them.
				if(!TextUtils.isEmpty(reply.getIsMyReview())){
				
				if(reply.getIsMyReview().equals("1")){
					holder.mContentCancle.setVisibility(View.VISIBLE);
					holder.mContentName.setText("我");
					holder.mContentName.setTextColor(ctx.getResources().getColor(R.color.blue));
					holder.lin.setBackgroundColor(ctx.getResources().getColor(R.color.greenshare));
				}else{
					holder.mContentCancle.setVisibility(View.GONE);
					holder.mContentName.setText(reply.getShareByUserName());
					holder.mContentName.setTextColor(ctx.getResources().getColor(R.color.black));
					holder.lin.setBackgroundColor(ctx.getResources().getColor(R.color.white));
				}}
				// Both best-answer views are hidden first so a recycled row never keeps them. The
				// badge is then shown only when bestAnswer is "1", and that also hides the cancel
				// button on the viewer's own reply.
				holder.mBestAnswer.setVisibility(View.GONE);
				holder.mBestAnswerimg.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(reply.getBestAnswer())){
				if(reply.getBestAnswer().equals("1")){
					holder.mBestAnswerimg.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(reply.getIsMyReview())){
					if(reply.getIsMyReview().equals("1")){
						holder.mContentCancle.setVisibility(View.GONE);
					}}
				}else{
					holder.mBestAnswerimg.setVisibility(View.GONE);
				}}
				// With current 1, the button to pick a best answer shows unless status is "1", and
				// is then hidden again on the viewer's own reply. The own-reply styling is set
				// again here; the cancel button stays hidden on a best answer.
				if(current==1){
					 if(!TextUtils.isEmpty(status) && status.equals("1")){
						 holder.mBestAnswer.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(reply.getBestAnswer())){
						 if(reply.getBestAnswer().equals("1")){
							 holder.mBestAnswerimg.setVisibility(View.VISIBLE);
						 }else{
								holder.mBestAnswerimg.setVisibility(View.GONE);
						 	}}
					 }else{
						 holder.mBestAnswer.setVisibility(View.VISIBLE);
					 }
					 if(!TextUtils.isEmpty(reply.getIsMyReview())){
							if(reply.getIsMyReview().equals("1")){
								// "1".equals also covers a null bestAnswer. An own reply marked
								// best gets GONE; any other value, null included, gets VISIBLE.
								holder.mContentCancle.setVisibility("1".equals(reply.getBestAnswer()) ? View.GONE : View.VISIBLE);
								holder.mContentName.setText("我");
								holder.mContentName.setTextColor(ctx.getResources().getColor(R.color.blue));
								holder.lin.setBackgroundColor(ctx.getResources().getColor(R.color.greenshare));
								holder.mBestAnswer.setVisibility(View.GONE);
							}else{
								holder.mContentCancle.setVisibility(View.GONE);
								holder.mContentName.setText(reply.getShareByUserName());
								holder.mContentName.setTextColor(ctx.getResources().getColor(R.color.black));
								holder.lin.setBackgroundColor(ctx.getResources().getColor(R.color.white));
							}
							}
				}
				
				// The listeners are replaced on every bind and capture this row's reply and
				// position, so a recycled row never acts on an earlier item.
				holder.mBestAnswer.setOnClickListener(new View.OnClickListener() {
					//最佳答案
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.pelsalix.book_phone.answer");
						// The receiver gets the reply's id under the "id" extra.
						intent.putExtra("id", reply.getId());
						ctx.sendBroadcast(intent);
					}
				});
				
				holder.mContentCancle.setOnClickListener(new View.OnClickListener() {
					//取消
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.pelsalix.book_phone.cancle");
						// The position is sent as a String, so the receiver must parse it back to
						// a number; row 4 sends "4".
						intent.putExtra("position", String.valueOf(position));
						ctx.sendBroadcast(intent);
					}
				});
			}
		
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mContentImg;
		TextView mContentName;
		TextView mContent;
		TextView mContentDate;
		Button mContentCancle;
		Button mBestAnswer;
		ImageView mBestAnswerimg;
		RelativeLayout lin;
	}
	
}
