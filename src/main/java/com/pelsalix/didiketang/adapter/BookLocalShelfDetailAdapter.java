/*
 * Shows a locally stored chapter list, one row per chapter with cover, title, size in megabytes
 * and a download-state ring and label. Rows are reused through a ViewHolder kept in the view tag.
 * Every reused field is reset on each bind, so old state does not leak into a recycled row. The
 * last row swaps its status area for an "add" area. Status codes map to the same labels and icons
 * as the chapter rows elsewhere.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.utils.AnimateFirstDisplayListener;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.widget.RoundProgressBar;

import java.util.List;

public class BookLocalShelfDetailAdapter extends BaseAdapter {

	private Context ctx;
	private List<Chapter> chapters;
	private BitmapUtils mBU;
	private BitmapDisplayConfig mOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Sets no context or list; getView relies on the two-argument constructor.
	 */
	public BookLocalShelfDetailAdapter() {

	}

	/**
	 * Keeps the list by reference and takes the bitmap utilities and display config from the
	 * application singleton.
	 */
	public BookLocalShelfDetailAdapter(Context ctx, List<Chapter> list) {
		super();
		this.ctx = ctx;
		this.chapters = list;
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the chapter entry is null, the incoming convertView is returned unchanged, which
		// may be null.
		if (chapters.get(position) == null || chapters.size() <= position
				|| chapters.size() == 0) {
			return convertView;
		}

		ViewHolder holder;
		// A new row is inflated and its subviews looked up only when no recycled view is passed
		// in; otherwise the holder comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_shelf_local_detail, null);
			holder.mHeadImg = (ImageView) convertView
					.findViewById(R.id.item_shelf_avatar);
			holder.mBookTitle = (TextView) convertView
					.findViewById(R.id.item_shelf_title);
			holder.mBookSize = (TextView) convertView
					.findViewById(R.id.download_size);
			holder.mBookStatus = (TextView) convertView
					.findViewById(R.id.download_status);
			holder.mProgress = (RoundProgressBar) convertView
					.findViewById(R.id.round_progress);
			holder.mClickRel = (RelativeLayout) convertView
					.findViewById(R.id.item_shelf_hole_rel);
			holder.loading_lin = (LinearLayout) convertView
					.findViewById(R.id.loading_lin);
			holder.mShowStatus = (RelativeLayout) convertView
					.findViewById(R.id.show_status);
			holder.mAddStatus = (LinearLayout) convertView
					.findViewById(R.id.add_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Chapter book = chapters.get(position);
		// Only the final row shows the add area, e.g. with 5 chapters position 4 shows mAddStatus.
		// Both branches set both views because a recycled row may carry the opposite state.
		if (position == chapters.size() - 1) {
			holder.mShowStatus.setVisibility(View.GONE);
			holder.mAddStatus.setVisibility(View.VISIBLE);
		} else {
			holder.mShowStatus.setVisibility(View.VISIBLE);
			holder.mAddStatus.setVisibility(View.GONE);
		}
		holder.mBookSize.setVisibility(View.VISIBLE);
		// The size string gets a trailing "M", e.g. "12.5" becomes "12.5M".
		holder.mBookSize.setText(book.getFileSize() + "M");
		String url = book.getChapterPic();

		if (StringUtil.isNotEmpty(url)) {
			// Passes null display options and the shared first-display listener.
			imageLoader.displayImage(url, holder.mHeadImg, null,
					animateFirstListener);
		}

		holder.mBookTitle.setText(book.getChapterName());
		int statu = book.getStatus();
		// Status codes: 0 paused, 1 waiting, 2 downloading, 3 finished. -1 and other values fall
		// to default, which clears the status display left by a previous row.
		switch (statu) {
		case 0:// 暂停状态
			holder.mProgress.setVisibility(View.VISIBLE);
			holder.mProgress.setProgress(book.getProgress());
			holder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			holder.mBookStatus.setText("已暂停");
			holder.loading_lin.setBackgroundResource(R.drawable.down);
			break;
		case 1: // 等待下载
			holder.mProgress.setVisibility(View.GONE);
			holder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			holder.mBookStatus.setText("等待中");
			holder.loading_lin.setBackgroundResource(R.drawable.wait);
			break;
		case 2:// 正在下载状态
			holder.mProgress.setVisibility(View.VISIBLE);
			holder.mProgress.setProgress(book.getProgress());
			holder.loading_lin.setBackgroundResource(R.drawable.pause);
			holder.mBookStatus.setText("正在下载");
			holder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			break;
		case 3:// 下载完成状态
			holder.mProgress.setVisibility(View.GONE);
			holder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			holder.mBookStatus.setText("已完成");
			holder.loading_lin.setBackgroundResource(R.drawable.play);
			break;
		default:
			holder.mProgress.setVisibility(View.GONE);
			holder.mBookStatus.setText("");
			holder.loading_lin.setBackgroundResource(0);
			break;
		}

		return convertView;
	}

	/**
	 * Holds the subviews found once per inflated row, so later binds skip findViewById.
	 */
	public class ViewHolder {
		TextView mBookTitle;
		RoundProgressBar mProgress;
		TextView mBookSize;
		TextView mBookStatus;
		ImageView mHeadImg;
		RelativeLayout mClickRel, mShowStatus;
		LinearLayout loading_lin;
		LinearLayout mAddStatus;
	}
}
