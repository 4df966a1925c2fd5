/*
 * A list cell that renders one Share: the author's avatar and name, the content, a creation time
 * trimmed to minutes, and the pictures, each of which opens a photo pager at its own index. The
 * constructor also starts a worker thread that fetches page 1 of the share's replies. The thread
 * stores them in tempReplys before it posts to mReplysHandler, which fills the answers layout on
 * success. The answer button passes the share id to the AddShareReplyCallBack, and the "show more"
 * text opens VocationalDetailActivity with the share serialized in a Bundle.
 */
package com.jg.zz.VocationalFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.zz.MicroShare.AddShareReplyCallBack;
import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.ZZSpannableFactory;
import com.jg.zz.util.view.imagePager.PhotoPager.PhotoPickAcitivity;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareReply;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.util.List;

public class VocationalCell extends RelativeLayout {

	private RelativeLayout mLayout;
	private ImageView userHeadView;
	private TextView userTrueName;
	private TextView shareContent,shareMoreContent;
	private TextView shareCreateDate;
	private Context mContext;
	private ImageLoader mImageLoader;
	private LinearLayout picsLayout;
	private ImageView imageView;
	private TextView answerNum;
	private ImageButton answerBtn;
	private AddShareReplyCallBack mAddShareReplyCallBack;
	private LinearLayout replysLayout;
	private TextView showMoreReplys;
	private Share mShare;
	private ShelfCityService service;
	private Handler mReplysHandler;
	/**
	 * Message codes that the reply-fetch thread sends to mReplysHandler.
	 */
	private final static int GetRelaysSucc = 0, GetRelaysFail = 1;
	private List<ShareReply> tempReplys;
	private ImageView bigPic,smallthree;
	
	/**
	 * Order matters: views are looked up first, then the handler is created, then the share is
	 * rendered. The reply fetch starts last, so the handler exists before the thread can post to
	 * it.
	 */
	public VocationalCell(Context context, AttributeSet attrs,
			Share share,AddShareReplyCallBack addShareReplyCallBack) {
		super(context, attrs);
		mAddShareReplyCallBack = addShareReplyCallBack;
		mContext = context;
		mLayout = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.tablecell_share, this);
		ViewUtils.inject(context, mLayout);
		mShare = share;
		mImageLoader = ImageLoader.getInstance();
		service = new ShelfCityService();
		initid();
		bigPic=(ImageView)findViewById(R.id.bigpic);
		smallthree=(ImageView) findViewById(R.id.threesmll);
		initHandler();
		init();
		getShareReviews();
	}

	private void initid() {
		userHeadView = (ImageView) mLayout
				.findViewById(R.id.share_user_thumb_img);
		userTrueName = (TextView) mLayout.findViewById(R.id.user_name);
		shareContent = (TextView) mLayout.findViewById(R.id.share_content);
		shareMoreContent = (TextView) mLayout.findViewById(R.id.showmore_content);
		shareMoreContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						VocationalDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Share", mShare);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		picsLayout = (LinearLayout) mLayout.findViewById(R.id.pics);
		shareCreateDate = (TextView) mLayout.findViewById(R.id.share_date);
		answerNum = (TextView) mLayout.findViewById(R.id.answer_num);
		answerBtn = (ImageButton) mLayout.findViewById(R.id.answer_share_btn);
		answerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAddShareReplyCallBack.addReply(mShare.getId());
			}
		});
		replysLayout = (LinearLayout) mLayout.findViewById(R.id.answers);
		showMoreReplys = (TextView) mLayout.findViewById(R.id.enterDetailRely);
	}

	private void initHandler() {
		mReplysHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The count view is made visible on both outcomes, but its text is set only on
				// success.
				answerNum.setVisibility(View.VISIBLE);	
				switch (msg.what) {
				case GetRelaysSucc:
					initReplys();
					break;
				case GetRelaysFail:
					break;
				}
			}
		};

	}

	private void init() {
		mImageLoader.displayImage(mShare.getShareByUserNameUrl(), userHeadView);
		if (!TextUtils.isEmpty(mShare.getShareByUserName())) {
			userTrueName.setText(mShare.getShareByUserName());
		} else {
			// An anonymous-user placeholder is shown when the author name is null or empty.
			userTrueName.setText("匿名用户");
		}
		if (!TextUtils.isEmpty(mShare.getShareContent())) {
			shareContent.setText(mShare.getShareContent());
		}
		if(!TextUtils.isEmpty(mShare.getCreateTime())){
			//时间显示只显示日期加时分，不显示秒
			String dateTime = mShare.getCreateTime();
			String actualDataTime;
			// The AM branch keeps the first 16 characters: date, separator, a two-digit hour,
			// colon and minutes, dropping the seconds and the marker.
			if (dateTime.toUpperCase().contains("AM")) {
				actualDataTime = dateTime.substring(0, 16);
				shareCreateDate.setText(actualDataTime);
			}else if (dateTime.toUpperCase().contains("PM")) {
				// The PM branch assumes a fixed layout: date in characters 0-9, the hour at
				// 11-12 and minutes at 14-15. For example "2015-03-04  3:25:00 PM"
				// gives subHead "2015-03-04", hour 3, pmHour 15 and "2015-03-04 15:25"; hour 12
				// stays 12. A shorter string breaks these offsets and can throw.
				String subHead = dateTime.substring(0,10);
				String subFoot = dateTime.substring(12,19);
				// trim removes a padding space before a one-digit hour, so both " 3" and "11"
				// parse.
				String subHour = dateTime.substring(11,13).trim();
				int hour = Integer.parseInt(subHour);
				int pmHour = hour%12+12;
				String footSubFoot = subFoot.substring(2, 4);
				actualDataTime = subHead + " " + pmHour + ":" + footSubFoot;
				shareCreateDate.setText(actualDataTime);
			}
		}
		initPictures();
	}

	private void initReplys() {
		// The count covers every fetched reply, not only those displayed; for example, 8 replies
		// show "8人回答 | ".
		answerNum.setText(tempReplys.size() + "人回答 | ");
		List<ShareReply> cutReplys;
		
		// More than 6 replies keeps the first 5 (subList's end is exclusive), so 7 replies show 5
		// and exactly 6 show all 6; subList is a view backed by tempReplys.
		if (tempReplys.size() > 6) {
			cutReplys = tempReplys.subList(0, 5);
			smallthree.setVisibility(View.VISIBLE);
		} else {
			cutReplys = tempReplys;
			smallthree.setVisibility(View.VISIBLE);
		}
		// The styles pair positionally with each text array: the first style goes to the name with
		// its colon, the second to the reply content.
		int[] styles = { R.style.replyPersonNameStyle, R.style.replyContentStyle };
		for (ShareReply reply : cutReplys) {
			String[] text = { reply.getShareByUserName()+":", reply.getShareContent() };
			TextView textView = new TextView(mContext, null);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setPadding(20, 10, 10, 10);
			textView.setText(ZZSpannableFactory
					.createSpannableStringFromFactory(mContext, text, styles));
			replysLayout.addView(textView);
		}

	}

	private void initPictures() {
		final List<Pictrue> pics = mShare.getSharePictures();
		if(pics!= null && pics.size() != 0){
			// A single picture is shown at its natural size with 20-pixel margins, and tapping it
			// opens the pager at index 0.
			if(pics.size() == 1 ){//初始化一张1图时的情况。
				imageView = new ImageView(mContext, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(20, 20, 20, 20);
				imageView.setLayoutParams(layoutParams);
				picsLayout.addView(imageView);
				mImageLoader.displayImage(pics.get(0).getDefaultPicture(),imageView);
				imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PhotoPickAcitivity.class);
						// The whole picture list is serialized to JSON so the pager can page
						// through every picture, not only the tapped one.
						String photosJson = GsonUtils.toJson(pics);
						intent.putExtra("photos", photosJson);
						intent.putExtra("Index", 0);
						mContext.startActivity(intent);
					}
				});
			}else{//初始化多张时的情况
				// Several pictures become 200×200 thumbnails stretched with FIT_XY, and they all
				// share one LayoutParams object.
				LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parentLayoutParams.setMargins(20, 0, 0, 0);
				picsLayout.setLayoutParams(parentLayoutParams);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
				layoutParams.setMargins(0, 5, 5, 5);
				int index = 0;
				for(Pictrue pictrue : pics){
					ImageView imageView = new ImageView(mContext, null);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(layoutParams);
					picsLayout.addView(imageView);
					mImageLoader.displayImage(pictrue.getDefaultPicture(),imageView);
					// The loop index is copied into a final local so that each click opens the
					// pager at its own picture; for example, the third thumbnail sends Index 2.
					final int finalIndex = index;
					imageView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PhotoPickAcitivity.class);
							String photosJson = GsonUtils.toJson(pics);
							intent.putExtra("photos", photosJson);
							intent.putExtra("Index", finalIndex);
							mContext.startActivity(intent);
						}
					});
					index++;
				}
			}
		}
	}

	private void getShareReviews() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread and always requests page "1" of the replies for this
				// share.
				tempReplys = service.getProductShareReplay(GetUserInfo
						.getInstance(mContext).getUId(), GetUserInfo
						.getInstance(mContext).getSId(), mShare.getId(),
						String.valueOf(1));
				// A null or empty result is sent as a failure, in which case the handler only
				// reveals the count view.
				if (tempReplys != null && tempReplys.size() > 0) {

					mReplysHandler.sendEmptyMessage(GetRelaysSucc);
				} else {
					mReplysHandler.sendEmptyMessage(GetRelaysFail);
				}

			}
		}).start();
	}

}
