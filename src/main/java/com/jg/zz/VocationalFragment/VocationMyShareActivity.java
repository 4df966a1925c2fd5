/*
 * Shows the current user's vocational shares in a pull-to-refresh list whose header holds the
 * user's name and avatar. Refresh and load-more each fetch one page from ShelfCityService on a new
 * worker thread and post the result to refreshDataHandler. The handler hides the loading view,
 * stops the list's indicators, then replaces or appends the adapter's data, or shows a toast. The
 * page counter is shared state: refresh resets it to 1, load-more increments it before fetching,
 * and a failed load-more decrements it. Coming back with RESULT_OK from the new-share screen
 * triggers a refresh.
 */
package com.jg.zz.VocationalFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.jg.zz.MicroShare.ShareCommentActivity;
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

public class VocationMyShareActivity extends Activity implements XListView.IXListViewListener {
	private Context mContext;
	private TextView titleName;
	@ViewInject(R.id.share_listview)
	private XListView mShareListView;
	private KeyboardHelper keyboardHelper;
	@ViewInject(R.id.loading)
	private LinearLayout mLoading;
	private ShelfCityService shelfCityService;
	private Handler refreshDataHandler;
	/**
	 * Message codes for refreshDataHandler: the ReLoad pair answers a load-more request for a
	 * later page, and the Init pair answers a page-1 refresh.
	 */
	private final static int ReLoadDataSucc = 0, ReLoadDataFail = 1,
			InitDataSucc = 2, InitDataFail = 3;
	private VocationalMyShareAdapter myShareAdapter;
	private List<Share> tmpShareList;
	private UserInfo userInfo;
	
	//记录当前使用的页码号
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microshare);
		mContext = this;
		ViewUtils.inject(this);
		keyboardHelper = new KeyboardHelper(this);
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		shelfCityService = new ShelfCityService();
		// Pull-to-load stays off until the first page arrives with more than 9 items.
		mShareListView.setPullLoadEnable(false);
		mShareListView.setXListViewListener(this);
		// A ColorDrawable of 0 is fully transparent, so rows get no visible selection highlight.
		mShareListView.setSelector(new ColorDrawable(0));
		myShareAdapter = new VocationalMyShareAdapter(this);
		mShareListView.setAdapter(myShareAdapter);
		// init creates the handler before initData starts the first fetch, so the worker thread
		// always has a handler to post to.
		init();
	}

	private void init() {
		initRefreshDataHandler();
		initView();
		initData();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.titlename);
		titleName.setText(getResources().getString(R.string.outscholl_share));
		
		//增加headview
		View microshareHeadView = LayoutInflater.from(this).inflate(R.layout.microshare_headview, null);
		TextView textView = (TextView) microshareHeadView.findViewById(R.id.my_name);
		textView.setText(userInfo.getTrueName());
		ImageView headView = (ImageView) microshareHeadView.findViewById(R.id.my_imageview);		
		ImageLoader.getInstance().displayImage(userInfo.getUserUrl(), headView);
        
		// TextUtils.isEmpty treats both null and "" as empty, so either value falls back to the
		// bundled default icon.
		if (!TextUtils.isEmpty(userInfo.getUserUrl())) {
			ImageLoader.getInstance().displayImage(userInfo.getUserUrl(), headView);
		} else {
			headView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_icon));
		}
		mShareListView.addHeaderView(microshareHeadView);
	}
	
	private void initRefreshDataHandler() {
		refreshDataHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// msg.obj is null or an error list on failure; only the success branches read the
				// list's contents.
				tmpShareList = (List<Share>) msg.obj;
				mLoading.setVisibility(View.GONE);
				onLoadFinish();
				switch (msg.what) {
				case ReLoadDataSucc:
					reloadDataSucc();
					break;
				case ReLoadDataFail:
					// Undoes the increment made in loadMoreData, so the next pull asks for the
					// same page again: page 2 fails, page goes back to 1, and the retry requests
					// 2.
					page--;
					reLoadDataFail();
					break;
				case InitDataSucc:
					refreshDataSucc();
					// A first page of 10 or more items enables load-more; with exactly 9 it stays
					// disabled.
					if (tmpShareList.size() > 9) {
						mShareListView.setPullLoadEnable(true);
						mShareListView.setFooterDividersEnabled(true);
					}
					break;
				case InitDataFail:
					refreshDataFail();
					break;
				}
			};
		};
	}

	private void refreshDataSucc() {
		// A page-1 result goes to setmShares, while load-more results go to addShares.
		myShareAdapter.setmShares(tmpShareList);
		myShareAdapter.notifyDataSetChanged();
	}

	private void refreshDataFail() {
		// Shown when the page-1 fetch returns null, an empty list, or a list whose first element
		// carries an error.
		Toast.makeText(VocationMyShareActivity.this, "已经是最新数据", Toast.LENGTH_SHORT)
				.show();
	}

	private void reloadDataSucc() {
		myShareAdapter.addShares(tmpShareList);
		myShareAdapter.notifyDataSetChanged();
	}

	private void reLoadDataFail() {
		Toast.makeText(VocationMyShareActivity.this, "没有更多数据了",
				Toast.LENGTH_SHORT).show();
	}

	private void initData() {
		refreshData();
	}

	private void loadMoreData() {
		// Incremented on the calling thread before the fetch thread is started.
		page++;
		final String pageNo = String.valueOf(page);
		new Thread(new Runnable() {
			public void run() {
				// Runs on a worker thread and hands its own list to the handler in msg.obj, so one
				// response is handed over per message.
				List<Share> shareList = shelfCityService.getMyProductVocationnalShare(
						userInfo.getUserId(), userInfo.getSId(), pageNo);
				Message msg = new Message();
				msg.obj = shareList;
				// A response counts as success only if it is non-null and non-empty and its first
				// element reports no error.
				if (shareList != null && shareList.size() > 0
						&& shareList.get(0).getError() == null) {
					msg.what = ReLoadDataSucc;
				} else {
					msg.what = ReLoadDataFail;
				}
				refreshDataHandler.sendMessage(msg);
			}
		}).start();
	}

	private void refreshData() {
		// Resetting to 1 means the next load-more asks for page 2, even if earlier pages had been
		// loaded.
		page = 1;
		// The page number is captured as a final string before the thread starts, so the request
		// does not read the changing field later.
		final String pageNo = String.valueOf(page);
		new Thread(new Runnable() {
			public void run() {
				List<Share> shareList = shelfCityService.getMyProductVocationnalShare(
						userInfo.getUserId(), userInfo.getSId(), pageNo);				
				Message msg = new Message();
				msg.obj = shareList;
				if (shareList != null && shareList.size() > 0
						&& shareList.get(0).getError() == null) {
					msg.what = InitDataSucc;
				} else {
					msg.what = InitDataFail;
				}
				refreshDataHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		loadMoreData();
	}

	/**
	 * Both indicators are stopped whichever one was active, and the refresh label is set to the
	 * current time in the given pattern.
	 */
	private void onLoadFinish() {
		mShareListView.stopRefresh();
		mShareListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		mShareListView.setRefreshTime(date);
	}

	@OnClick(R.id.back)
	public void back(View view) {
		onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only RESULT_OK triggers a refresh of page 1.
		if(resultCode == RESULT_OK){
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick(R.id.addShare)
	public void newMicroShare(View v){
		Intent intent = new Intent (this, ShareCommentActivity.class);
		intent.putExtra("productId", "-1");//默认的专业回答的productId为-1；
		// Request code 0; the result is handled in onActivityResult.
		startActivityForResult(intent, 0);
	}
}
