/*
 * Binds Share items to detail rows in a list view: avatar, bold user name, the share content as
 * the title, a reformatted creation time, the product name, a reply count and an optional grid of
 * pictures. The list comes in through setShares. The image loader and the rounded display options
 * are taken from the application instance at construction. Each row that has pictures gets its own
 * grid adapter, plus a click listener that opens ImagePagerActivity at the tapped picture. Views
 * are found once per inflated row and reused through a holder in the view's tag.
 */
package com.pelsalix.didiketang.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.ImagePagerActivity;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.TimeUtils;
import com.pelsalix.didiketang.widget.NoScrollGridView;
import com.pelsalix.didiketang.widget.RoundImageView;

import java.io.Serializable;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ShareAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ctx;
	private List<Share> shares;
	/**
	 * Holder for the row being bound right now. It is a field, not a local, so each getView call
	 * overwrites it and it is valid only during that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Can be null, so getView checks it before each use.
	 */
	private ImageLoader mLoder;
	private DisplayImageOptions mOption;

	public void setShares(List<Share> shares) {
		this.shares = shares;
	}
	
	public List<Share> getShares() {
		return shares;
	}

	public ShareAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mLoder = MyApplication.getInstance().getImageLoader();
		this.mOption = ImageLoderUtil.getRoundedImageOptions2();
	}

	@Override
	public int getCount() {
		// shares must be set through setShares before the list asks for its count.
		return shares.size();
	}

	@Override
	public Object getItem(int position) {
		return shares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_detailshare, null);

			viewHolder.img = (RoundImageView) convertView.findViewById(R.id.fragment_share_user_img);

			viewHolder.date = (TextView) convertView.findViewById(R.id.fragment_share_tv_date);
			viewHolder.name = (TextView) convertView.findViewById(R.id.fragment_share_tv_user_name);
			// Bold is applied once, when the row is inflated, and recycled rows keep it.
			viewHolder.name.getPaint().setFakeBoldText(true);
			viewHolder.title = (TextView) convertView.findViewById(R.id.fragment_share_tv_item_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.fragment_share_tv_item_content);
			viewHolder.btn_hide = (Button) convertView.findViewById(R.id.fragment_share_tv_holearticle);
			viewHolder.from = (TextView) convertView.findViewById(R.id.fragment_share_tv_from);
			viewHolder.come = (TextView) convertView.findViewById(R.id.fragment_share_tv_come);
			viewHolder.commencount = (TextView) convertView.findViewById(R.id.fragment_share_tv_comment);
			viewHolder.mShareContentRel = (LinearLayout) convertView.findViewById(R.id.fragment_share_content_rel);
			viewHolder.commentRel = (RelativeLayout) convertView.findViewById(R.id.fragment_share_btn_comment_rel);
			viewHolder.mImgGv = (NoScrollGridView) convertView.findViewById(R.id.fragment_shared_img_gridview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Share share = shares.get(position);
		String url = share.getShareByUserNameUrl();
		// GIF avatars are skipped; a reused row first goes back to the default avatar, so an
		// empty url or a GIF shows that one.
		if(null != mLoder)
			mLoder.cancelDisplayTask(viewHolder.img);
		viewHolder.img.setImageResource(R.drawable.default_icon);
		if(!TextUtils.isEmpty(url))
			if(null != mLoder)
				if (!url.contains(".gif")) {
					mLoder.displayImage(url, viewHolder.img, mOption);
				}
		viewHolder.name.setText(share.getShareByUserName());

		String shareContent = share.getShareContent();
		
		viewHolder.title.setText(shareContent);
		
		// The date is written only when a creation time exists. The two patterns name a 12-hour
		// source form with seconds and an AM/PM marker, and a 24-hour target form without seconds.
		if(!TextUtils.isEmpty(share.getCreateTime()))
			viewHolder.date.setText(TimeUtils.getStrToFormat(share.getCreateTime(),"yyyy/MM/dd hh:mm:ss aa","yyyy-MM-dd HH:mm"));
		viewHolder.content.setMaxLines(10);

		String productName = share.getProductName();
		// The product line is written only for a non-empty name; otherwise the view keeps whatever
		// text the recycled row had.
		if (StringUtil.isNotEmpty(productName)) {
			viewHolder.from.setText(productName);
		}

		// The reply count is followed by "人回答" (people answered); a count of 3 gives "3人回答".
		viewHolder.commencount.setText(share.getSubShareReviewCount() + "人回答");
		
		// Declared final so the click listener below can read this row's picture list.
		final List<Pictrue> pictrues = share.getSharePictures();
		// 图片更换
		if (pictrues != null && pictrues.size() > 0) {
			viewHolder.mImgGv.setVisibility(View.VISIBLE);
			// A new grid adapter and listener are attached on every bind. They replace the ones
			// belonging to whatever share the recycled row showed before.
			CommentImgGvAdapter gvAdapter = new CommentImgGvAdapter(pictrues, ctx);
			viewHolder.mImgGv.setAdapter(gvAdapter);
			
			viewHolder.mImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
					Intent intent = new Intent(ctx,ImagePagerActivity.class);
					// Passes the whole picture list under "imgs" and the tapped cell position
					// under "index".
					intent.putExtra("imgs", (Serializable)pictrues);
					intent.putExtra("index", arg2);
					ctx.startActivity(intent);
				}
			});
		} else {
			// Hiding the grid matters for a recycled row that showed pictures for an earlier
			// share.
			viewHolder.mImgGv.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		RoundImageView img;
		TextView come;
		ImageView imRight;
		TextView name;
		TextView title;
		TextView content;
		TextView from;
		Button btn_hide;
		TextView date;
		TextView commencount;
		LinearLayout mImgLin;
		LinearLayout mShareContentRel;
		RelativeLayout commentRel;
		NoScrollGridView mImgGv;
	}

}
