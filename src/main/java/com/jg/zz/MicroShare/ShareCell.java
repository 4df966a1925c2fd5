/*
 * Builds one share row: it inflates tablecell_share into itself and fills in the author, text,
 * time and picture thumbnails from a Share. The reply button passes the share id to the
 * AddShareReplyCallBack supplied by its owner. The "more" link opens the detail screen, and
 * tapping a picture opens the photo viewer with every picture as JSON plus the tapped index.
 * Subclasses supply the two reply-loading hooks and use the protected pageNum, tempReplys,
 * replysLayout and answerNum. The constructor assigns mShare and mImageLoader before calling
 * init(), because init reads both.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.view.imagePager.PhotoPager.PhotoPickAcitivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareReply;
import com.pelsalix.didiketang.service.ShelfCityService;

import java.util.List;

public abstract class ShareCell extends RelativeLayout {

	private RelativeLayout mLayout;
	protected Context mContext;

	private ImageLoader mImageLoader;

	private ImageView userHeadView;
	private TextView userTrueName;
	private TextView shareContent;
	private LinearLayout picsLayout;
	private TextView shareMoreContent;
	private TextView shareCreateDate;
	protected TextView answerNum;
	private ImageButton answerBtn;
	protected LinearLayout replysLayout;
	private TextView showMoreReplys;
	protected ImageView bigPic;
	protected ImageView smallthree;
	private ImageView imageView;
	
	protected ShelfCityService service;
	
	protected Share mShare;

	protected int pageNum = 1;
	public int replayNum = 0;
	protected List<ShareReply> tempReplys;
	
	//添加回复的回调
	private AddShareReplyCallBack mAddShareReplyCallBack;

	public int getReplayNum() {
		return replayNum;
	}

	public void setReplayNum(int replayNum) {
		this.replayNum = replayNum;
		// Updates the counter label too, e.g. 3 shows "3人回答 | ".
		answerNum.setText(replayNum + "人回答 | ");
	}

	public ShareCell(Context context, AttributeSet attrs, Share share, AddShareReplyCallBack addShareReplyCallBack) {
		super(context, attrs);
		/***在构造函数中赋值**/
		mAddShareReplyCallBack = addShareReplyCallBack;
		mContext = context;
		// With a root given, inflate attaches the layout to this cell and returns the root, so
		// mLayout is this cell itself.
		mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
													R.layout.tablecell_share,
													this);
		mShare = share;
		mImageLoader = ImageLoader.getInstance();
		service = new ShelfCityService();
		bigPic = (ImageView) this.findViewById(R.id.bigpic);
		smallthree = (ImageView) this.findViewById(R.id.threesmll);
		// Must run last: init reads mShare, mImageLoader and the inflated views.
		init();
	}

	private void init() {
		initViewByID();

		// The avatar is loaded without checking the URL, unlike the name, which falls back to an
		// anonymous label.
		mImageLoader.displayImage(mShare.getShareByUserNameUrl(), userHeadView);
		if (!TextUtils.isEmpty(mShare.getShareByUserName())) {
			userTrueName.setText(mShare.getShareByUserName());
		}else {
			userTrueName.setText("匿名用户");
		}
		if (!TextUtils.isEmpty(mShare.getShareContent())) {
			shareContent.setText(mShare.getShareContent());
		}
		if (!TextUtils.isEmpty(mShare.getCreateTime())) {

			String dateString=mShare.getCreateTime();


			// Times containing "AM" keep their first 16 characters unchanged; a time containing
			// neither "AM" nor "PM" leaves the date view unset.
			if(dateString.toUpperCase().contains("AM")){
				shareCreateDate.setText(dateString.substring(0,16));
			}else if(dateString.toUpperCase().contains("PM")){
				// Fixed offsets: characters 0–9 are the date, 11–12 the hour, 12–18 the time.
				// The hour becomes hour % 12 + 12, e.g. "03:05" gives "15:05" and "12:10" stays
				// "12:10"; minutes come from time indexes 2–3.
				String Data=dateString.substring(0,10);
				String Time=dateString.substring(12,19);
				String Hour=dateString.substring(11,13).trim();
				int newHour=Integer.parseInt(Hour);
				int realHour=newHour%12+12;
				String realTime=Time.substring(2,4);
				String newDate=Data+" "+realHour+":"+realTime;
				shareCreateDate.setText(newDate);
			}
		}

		// Pictures come last because they are added into picsLayout, which initViewByID looks up.
		initPictures();
	}

	private void initViewByID() {
		userHeadView = (ImageView) mLayout
				.findViewById(R.id.share_user_thumb_img);
		userTrueName = (TextView) mLayout.findViewById(R.id.user_name);
		shareContent = (TextView) mLayout.findViewById(R.id.share_content);
		shareMoreContent= (TextView) mLayout.findViewById(R.id.showmore_content);
		// The whole Share is passed as a Serializable extra under the key "Share".
		shareMoreContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ZZShareDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("Share", mShare);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		picsLayout = (LinearLayout) mLayout.findViewById(R.id.pics);
		shareCreateDate = (TextView) mLayout.findViewById(R.id.share_date);
		answerNum = (TextView) mLayout.findViewById(R.id.answer_num);
		answerBtn = (ImageButton) mLayout.findViewById(R.id.answer_share_btn);
		// The cell does not open the input itself; the owner's callback decides what to do with
		// the share id.
		answerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 通过回调通知添加回复
				mAddShareReplyCallBack.addReply(mShare.getId());
			}
		});
		replysLayout = (LinearLayout) mLayout.findViewById(R.id.answers);
		showMoreReplys = (TextView) mLayout.findViewById(R.id.enterDetailRely);

	}

	private void initPictures() {
		final List<Pictrue> pics = mShare.getSharePictures();
		// With no pictures, picsLayout is left empty.
		if (pics == null || pics.size() == 0) {
			return;
		}
		// One picture uses getDefaultPicture at its natural size; two or more use getPicture at a
		// fixed 200x200 each, stretched with FIT_XY.
		if (pics.size() == 1) {
			imageView = new ImageView(mContext, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 20, 20);
			imageView.setLayoutParams(layoutParams);
			picsLayout.addView(imageView);
			mImageLoader.displayImage(pics.get(0).getDefaultPicture(), imageView);
			
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent(mContext,PhotoPickAcitivity.class);
					intent.putExtra("photos", GsonUtils.toJson(pics));
					intent.putExtra("Index", 0);
					mContext.startActivity(intent);
				}
			});
		}else {
			LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams0.setMargins(0, 0, 0, 0);
			// picsLayout is widened to MATCH_PARENT only when there are several pictures.
			picsLayout.setLayoutParams(layoutParams0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					200, 200);
			// One LayoutParams object is shared by every thumbnail in the loop.
			layoutParams.setMargins(0, 0, 5, 10);
			int i=0;
			for (Pictrue pic : pics) {

				ImageView imageView = new ImageView(mContext, null);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				picsLayout.addView(imageView);
				mImageLoader.displayImage(pic.getPicture(), imageView);
				// Each listener captures its own copy of the index, so the third picture opens the
				// viewer at Index 2.
				final int finalIndex=i;
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent=new Intent(mContext,PhotoPickAcitivity.class);
						intent.putExtra("photos", GsonUtils.toJson(pics));
						intent.putExtra("Index", finalIndex);
						mContext.startActivity(intent);
					}
				});
				i++;
			}

		}
	}

	/**
	 * Hooks each subclass implements; the result passed in is a list of replies.
	 */
	abstract void onLoadMoreReplyFinish(List<ShareReply> result);

	abstract void onReflushMoreReplyFinish(List<ShareReply> result);
}
