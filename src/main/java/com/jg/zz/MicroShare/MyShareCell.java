/*
 * Builds one row of a share list from a Share: the author's avatar, the text, a reformatted
 * creation time and a strip of picture thumbnails. Each thumbnail opens PhotoPickAcitivity with
 * the whole picture list as JSON and the tapped index. The more-replies link opens
 * ShareDetailActivity with the Share as a serializable extra. All setup happens in the
 * constructor, which inflates the layout into this view, injects the annotated fields and then
 * fills them.
 */
package com.jg.zz.MicroShare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.view.imagePager.PhotoPager.PhotoPickAcitivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;

import java.util.List;

public class MyShareCell extends FrameLayout {

	private FrameLayout mLayout;
	private Context mContext;
	private Share mShare;
	private ImageLoader mImageLoader;
	private ImageView bigPic;

	@ViewInject(R.id.share_user_thumb_img)
	private ImageView userHeadView;

	@ViewInject(R.id.share_content)
	private TextView shareContent;

	@ViewInject(R.id.pics)
	private LinearLayout picsLayout;

	@ViewInject(R.id.bigpic_layout)
	private LinearLayout bigPicLayout;

	@ViewInject(R.id.share_date)
	private TextView shareCreateDate;

	@ViewInject(R.id.answers)
	private LinearLayout replysLayout;

	@ViewInject(R.id.answer_share_btn)
	private ImageButton answerBtn;

	@ViewInject(R.id.answer_num)
	private TextView answerNum;
	@ViewInject(R.id.enterDetailRely)
	private TextView showMoreReplys;
	@ViewInject(R.id.showmore_content)
	private TextView shareMoreContent;
	private ShelfCityService service;

	public MyShareCell(Context context, AttributeSet attrs, Share share) {
		super(context, attrs);

		mContext = context;
		mShare = share;

		// Inflating with this as the root attaches the layout to the cell, so the returned view is
		// the cell itself and both injection and findViewById resolve inside it.
		mLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(
				R.layout.myshare_tablecell, this);
		ViewUtils.inject(mLayout);
		mImageLoader = ImageLoader.getInstance();
		service = new ShelfCityService();
		bigPic = (ImageView) findViewById(R.id.bigpic);
		init();

	}

	// 初始化操作
	private void init() {
		mImageLoader.displayImage(mShare.getShareByUserNameUrl(), userHeadView);
		// Empty content leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(mShare.getShareContent())) {
			shareContent.setText(mShare.getShareContent());
		}
		if (!TextUtils.isEmpty(mShare.getCreateTime())) {
			String s = mShare.getCreateTime();
			// AM times keep the first 16 characters unchanged. A time containing neither AM nor PM
			// leaves the date view unset.
			if (s.toUpperCase().contains("AM")) {
				shareCreateDate.setText(s.substring(0, 16));
			} else if (s.toUpperCase().contains("PM")) {
				s = mShare.getCreateTime();
				// Expects the date in characters 0-9, the hour in 11-12 and the minutes in 14-15.
				// An hour of 03 becomes 3 % 12 + 12 = 15 and 12 stays 12, giving the date followed
				// by a 24-hour H:mm time.
				String subStringDate = s.substring(0, 10);
				String subStringTime = s.substring(12, 19);
				String substringHour = s.substring(11, 13).trim();
				int newHour = Integer.parseInt(substringHour);
				newHour = newHour % 12 + 12;
				String substringMinute = subStringTime.substring(2, 4);
				s = subStringDate + " " + newHour + ":" + substringMinute ;
				
				shareCreateDate.setText(s);
			}

		}
	

		initPictures();
	}

	private void initPictures() {
		final List<Pictrue> pics = mShare.getSharePictures();
		// A share without pictures adds no thumbnails.
		if (pics == null || pics.size() == 0) {
			return;
		}

		// A single picture uses getDefaultPicture at its natural size with 20px margins. Several
		// pictures use getPicture at a fixed 200x200, stretched to fit.
		if (pics.size() == 1) {
			ImageView tView = new ImageView(mContext, null);
			LinearLayout.LayoutParams urParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			urParams.setMargins(20, 20, 20, 20);
			tView.setLayoutParams(urParams);
			picsLayout.addView(tView);
			mImageLoader.displayImage(pics.get(0).getDefaultPicture(), tView);
			tView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PhotoPickAcitivity.class);
					// The whole list is serialized so the viewer can page through every picture,
					// starting at index 0.
					intent.putExtra("photos", GsonUtils.toJson(pics));
					intent.putExtra("Index", 0);
					mContext.startActivity(intent);
				}
			});

		} else {

			LinearLayout.LayoutParams parenParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Widens the strip to the parent's width with a 20px left margin.
			parenParams.setMargins(20, 0, 0, 0);
			picsLayout.setLayoutParams(parenParams);
			// One params object is shared by all thumbnails in the strip.
			LinearLayout.LayoutParams urParams = new LinearLayout.LayoutParams(200, 200);
			urParams.setMargins(0, 5, 5, 5);
			int index = 0;
			for (Pictrue tPic : pics) {
				ImageView tView = new ImageView(mContext, null);
				tView.setScaleType(ImageView.ScaleType.FIT_XY);
				tView.setLayoutParams(urParams);
				picsLayout.addView(tView);
				mImageLoader.displayImage(tPic.getPicture(), tView);
				// Copied into a final local so each listener keeps its own position; the third
				// thumbnail opens the viewer at index 2.
				final int finalIndex = index;
				tView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								PhotoPickAcitivity.class);
						intent.putExtra("photos", GsonUtils.toJson(pics));
						intent.putExtra("Index", finalIndex);
						mContext.startActivity(intent);
					}
				});

				index++;

			}

		}

	}

	@OnClick(R.id.enterDetailRely)
	public void onClick(View view) {
		Intent intent = new Intent(mContext, ShareDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole Share is passed as a serializable extra under the key Share.
		bundle.putSerializable("Share", mShare);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
