/*
 * Shows the signed-in user's own shares in a pull-to-refresh list under a header with their name
 * and avatar, loading pages from ShelfCityService on worker threads. refreshData and loadMoreData
 * each fetch one page on a new thread and post the list to refreshDataHandler, which runs on the
 * main thread. The handler hides the loading view, ends both list indicators and then either
 * replaces or appends the adapter's data. The page counter is shared by these paths: refresh
 * resets it to 1, load-more raises it before fetching, and the handler lowers it again when a
 * load-more fails. Coming back from the new-share screen with RESULT_OK triggers a refresh.
 */
package com.jg.zz.MicroShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**************************
 * 微分享
 */
public class MicroShareMyShareActivity extends Activity implements
		XListView.IXListViewListener {

	private Context mContext;

	/**
	 * Number of the last page asked for. refreshData resets it to 1, loadMoreData raises it and a
	 * failed load-more lowers it again.
	 */
	private int page = 1;

	private KeyboardHelper keyboardHelper;

	@ViewInject(R.id.loading)
	private LinearLayout mLoading;

	@ViewInject(R.id.share_listview)
	private XListView mShareListView;

	private Handler refreshDataHandler;

	/**
	 * Values of Message.what that tell the handler two things: whether the result came from a
	 * load-more or a first-page fetch, and whether it passed the non-empty, no-error check.
	 */
	private static final int ReLoadDataSucc = 0;
	private static final int ReLoadDataFail = 1;
	private static final int InitDataSucc = 2;
	private static final int InitDataFail = 3;

	/**
	 * List carried by the latest handler message. The success helpers read it right after the
	 * handler stores it.
	 */
	private List<Share> tmpShareList;

	private UserInfo userInfo;
	private ShelfCityService shelfCityService;

	private ZZMyShareAdapter myShareAdapter;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microshare);
		mContext = this;
		ViewUtils.inject(this);
		keyboardHelper = new KeyboardHelper(this);
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		shelfCityService = new ShelfCityService();
		// Load-more stays off until the first page comes back with enough items, as decided in the
		// InitDataSucc branch.
		mShareListView.setPullLoadEnable(false);
		mShareListView.setXListViewListener(this);
		mShareListView.setSelector(new ColorDrawable(0));
		myShareAdapter = new ZZMyShareAdapter(this);
		mShareListView.setAdapter(myShareAdapter);
		init();
	}

	private void init() {
		// The handler is built first because initData starts a thread that posts to
		// refreshDataHandler.
		initRefreshDataHandler();
		initView();
		initData();
	}

	private void initView() {
		titleName=(TextView)findViewById(R.id.titlename);
		// The default title comes from the string resource. Any non-empty titleName extra other
		// than 微分享 switches it to 我的分享, while an empty or missing extra keeps the default.
		titleName.setText(getResources().getString(R.string.inscholl_share));
		String tem_name=getIntent().getStringExtra("titleName");
		if(!TextUtils.isEmpty(tem_name)){
			if(!tem_name.equals("微分享")){
				titleName.setText("我的分享");
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View microshareview = inflater.inflate(R.layout.microshare_headview,
				null);
		TextView my_name = (TextView) microshareview.findViewById(R.id.my_name);
		my_name.setText(userInfo.getTrueName());
		ImageView my_image = (ImageView) microshareview
				.findViewById(R.id.my_imageview);
		ImageLoader.getInstance().displayImage(userInfo.getUserUrl(), my_image);
		// With no avatar URL, the bundled default icon is shown instead.
		if (!TextUtils.isEmpty(userInfo.getUserUrl())) {
			ImageLoader.getInstance().displayImage(userInfo.getUserUrl(),
					my_image);
		} else {
			Bitmap bp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.default_icon);
			my_image.setImageBitmap(bp);
		}

		mShareListView.addHeaderView(microshareview);
	}

	// 处理异步获取数据的结果
	private void initRefreshDataHandler() {

		// Created on the main thread during onCreate, so handleMessage runs there and may touch
		// the views.
		refreshDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				tmpShareList = (List<Share>) msg.obj;
				mLoading.setVisibility(View.GONE);
				// Both the refresh and the load-more indicators are stopped, whichever kind of
				// result arrived.
				onLoadFinish();
				switch (msg.what) {
				case ReLoadDataSucc:
					reloadDataSucc();
					break;
				case ReLoadDataFail:
					// The failed page is asked for again on the next load-more.
					page--;
					reLoadDataFail();
					break;

				case InitDataSucc:
					refreshDataSucc();
					// Load-more is switched on only when page 1 holds 10 or more items. With 9 or
					// fewer it is left as it was.
					if (tmpShareList.size() > 9) {
						mShareListView.setPullLoadEnable(true);
						mShareListView.setFooterDividersEnabled(true);
					}
					break;
				case InitDataFail:
					refreshDataFail();
					break;

				}
			}
		};
	}

	private void refreshDataSucc() {
		// Page 1 goes through setmShares, while load-more pages go through addShares in
		// reloadDataSucc.
		myShareAdapter.setmShares(tmpShareList);
		myShareAdapter.notifyDataSetChanged();
	}

	private void refreshDataFail() {
		Toast.makeText(MicroShareMyShareActivity.this, "已经是最新数据",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载更多数据成功
	 */
	private void reloadDataSucc() {
		myShareAdapter.addShares(tmpShareList);
		myShareAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据失败
	 */
	private void reLoadDataFail() {
		Toast.makeText(MicroShareMyShareActivity.this, "没有更多数据了",
				Toast.LENGTH_SHORT).show();
	}

	private void initData() {
		refreshData();
	}

	/**
	 * Advances page and fetches it on a worker thread. The result counts as success only if
	 * the list is non-empty and its first item carries no error.
	 */
	private void loadMoreData() {
		// Incremented on the calling thread before the fetch thread is started.
		page++;
		final String pageNo = String.valueOf(page);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Share> shareList = shelfCityService.getMyProductMicroShare(
						userInfo.getUserId(), userInfo.getSId(),
						pageNo);
				Message msg = new Message();
				msg.obj = shareList;
				if (shareList != null && shareList.size() > 0
						&& shareList.get(0).getError() == null) {
					msg.what = ReLoadDataSucc;
				} else
					msg.what = ReLoadDataFail;

				refreshDataHandler.sendMessage(msg);
			}
		}).start();
	}

	private void refreshData() {
		// Every refresh restarts paging, so the next load-more asks for page 2.
		page = 1;
		// The page is captured as a string before the thread starts, so later changes to page
		// don't alter this request.
		final String pageNo = String.valueOf(page);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Share> shareList = shelfCityService.getMyProductMicroShare(
						userInfo.getUserId(), userInfo.getSId(),
						pageNo);
				Message msg = new Message();
				msg.obj = shareList;
				// Uses the same test as loadMoreData. A null result, an empty first page or an
				// error on the first item is reported as InitDataFail, which shows the 已经是最新数据
				// toast.
				if (shareList != null && shareList.size() > 0
						&& shareList.get(0).getError() == null) {
					msg.what = InitDataSucc;
				} else
					msg.what = InitDataFail;

				refreshDataHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		refreshData();
	}

	/**
	 * 流布局加载更多
	 */
	@Override
	public void onLoadMore() {
		loadMoreData();
	}

	/**
	 * 结束加载
	 */
	private void onLoadFinish() {
		mShareListView.stopRefresh();
		mShareListView.stopLoadMore();
		// The refresh time shown under the list is the device clock at the moment the result was
		// handled.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		mShareListView.setRefreshTime(date);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.backIcon)
	public void back(View view) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新增分享成功后刷新列表
		if (resultCode == RESULT_OK) {
			// RESULT_OK from any request code reloads the list from page 1.
			onRefresh();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 新增分享
	 * 
	 * @param v
	 */
	@OnClick(R.id.answer_share_btn)
	public void newMicroShare(View v) {
		Intent intent = new Intent(MicroShareMyShareActivity.this,
				ShareCommentActivity.class);
		intent.putExtra("productId", "0");
		// The current on-screen title is forwarded, so the new-share screen gets the same 微分享 or
		// 我的分享 label.
		intent.putExtra("titleName", titleName.getText().toString().trim());
		// onActivityResult checks only the result code, not this request code.
		startActivityForResult(intent, 0);
	}

}
