/*
 * Lists the signed-in user's shares under a header showing their name and avatar, fetching one
 * page at a time from ShelfCityService on background threads. Each fetch posts its list to
 * refreshDataHandler on the main thread. The handler clears the loading view, stops the XListView
 * indicators, and then replaces the adapter contents for page 1 or appends to them for later
 * pages. refreshData resets the shared page counter, loadMoreData advances it and a failed
 * load-more moves it back. The add-share button opens ShareCommentActivity, and a RESULT_OK return
 * reloads the list.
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

public class MyShareActivity extends Activity implements XListView.IXListViewListener {

	private Context mContext;
	/**
	 * Page last requested. It is shared by the refresh path, the load-more path and the handler
	 * that rolls it back.
	 */
	private int page = 1;

	private KeyboardHelper keyboardHelper;

	@ViewInject(R.id.loading)
	private LinearLayout mLoading;

	@ViewInject(R.id.share_listview)
	private XListView mShareListView;

	private Handler refreshDataHandler;

	/**
	 * Message.what codes that separate load-more results from first-page results, each split into
	 * pass and fail.
	 */
	private static final int ReLoadDataSucc = 0;
	private static final int ReLoadDataFail = 1;
	private static final int InitDataSucc = 2;
	private static final int InitDataFail = 3;

	/**
	 * Holds the list from the message being handled, for use by the success helpers.
	 */
	private List<Share> tmpShareList;

	private UserInfo userInfo;
	private ShelfCityService shelfCityService;

	private ZZMyShareAdapter myShareAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microshare);
		mContext = this;
		ViewUtils.inject(this);
		keyboardHelper = new KeyboardHelper(this);
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		shelfCityService = new ShelfCityService();
		// Off until page 1 returns at least 10 items.
		mShareListView.setPullLoadEnable(false);
		mShareListView.setSelector(new ColorDrawable(0));
		mShareListView.setXListViewListener(this);
		myShareAdapter = new ZZMyShareAdapter(this);
		mShareListView.setAdapter(myShareAdapter);
		init();
	}

	private void init() {
		// Must come before initData, since the fetch thread posts straight to refreshDataHandler.
		initRefreshDataHandler();
		initView();
		initData();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View microshareview = inflater.inflate(R.layout.microshare_headview,
				null);
		TextView my_name = (TextView) microshareview.findViewById(R.id.my_name);
		my_name.setText(userInfo.getTrueName());
		ImageView my_image = (ImageView) microshareview
				.findViewById(R.id.my_imageview);
		ImageLoader.getInstance().displayImage(userInfo.getUserUrl(), my_image);
		// An empty or missing avatar URL falls back to the bundled default icon.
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

		// Bound to the main thread's looper because it is created in onCreate, so view updates
		// here are on the UI thread.
		refreshDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mLoading.setVisibility(View.GONE);
				onLoadFinish();
				// Stored before the switch so reloadDataSucc and refreshDataSucc read this
				// message's list.
				tmpShareList = (List<Share>) msg.obj;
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
					// With 10 or more items on page 1, pull-to-load-more and footer dividers are
					// turned on. A shorter page leaves them unchanged.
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
		myShareAdapter.setmShares(tmpShareList);
		myShareAdapter.notifyDataSetChanged();
	}

	private void refreshDataFail() {
		Toast.makeText(MyShareActivity.this, "已经是最新数据", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 加载更多数据成功
	 */
	private void reloadDataSucc() {
		// Load-more pages are appended, unlike page 1, which goes through setmShares.
		myShareAdapter.addShares(tmpShareList);
		myShareAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据失败
	 */
	private void reLoadDataFail() {
		Toast.makeText(MyShareActivity.this, "没有更多数据了", Toast.LENGTH_SHORT)
				.show();
	}

	private void initData() {
		refreshData();
	}

	private void loadMoreData() {
		// Incremented on the UI thread before the fetch thread is started.
		page++;
		final String nextPage = String.valueOf(page);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses the page taken before the thread started. Success needs a non-empty list
				// whose first item has no error.
				List<Share> shares = shelfCityService.getMyProductMicroShare(
						userInfo.getUserId(), userInfo.getSId(),
						nextPage);
				Message msg = new Message();
				msg.obj = shares;
				if (shares != null && shares.size() > 0
						&& shares.get(0).getError() == null) {
					msg.what = ReLoadDataSucc;
				} else
					msg.what = ReLoadDataFail;

				refreshDataHandler.sendMessage(msg);
			}
		}).start();
	}

	private void refreshData() {
		// Paging restarts here, so after a refresh the next load-more requests page 2.
		page = 1;
		// Captured before the thread starts, so the request always uses page 1 even if page
		// changes meanwhile.
		final String firstPage = String.valueOf(page);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Share> shares = shelfCityService.getMyProductMicroShare(
						userInfo.getUserId(), userInfo.getSId(),
						firstPage);
				Message msg = new Message();
				msg.obj = shares;
				// Same check as load-more. Failure covers a null result, an empty list or an error
				// on the first item, and shows 已经是最新数据.
				if (shares != null && shares.size() > 0
						&& shares.get(0).getError() == null) {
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
		// The time label shown on the list is the device time at which the result was handled.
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
			// Any request returning RESULT_OK restarts the list from page 1.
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
		Intent intent = new Intent(MyShareActivity.this,
				ShareCommentActivity.class);
		// Only the productId extra is sent. The outcome comes back through onActivityResult under
		// request code 0.
		intent.putExtra("productId", "0");
		startActivityForResult(intent, 0);
	}
}
