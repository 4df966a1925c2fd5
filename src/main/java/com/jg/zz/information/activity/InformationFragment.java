/*
 * Shows a paged list of news items fetched for the current user, with pull-to-refresh and
 * load-more. Each fetch runs on a new background thread. That thread stores the page in
 * newsInfosOfPage, advances the static page counter on success and sends one of four message codes
 * to refreshHandler. handleMessage then runs on the main thread, replaces or appends the adapter
 * data and mirrors it in allNewsInfos. Tapping a row opens WebInfoDetailActivity for that item,
 * and the result it returns can add new comments to the item's review count.
 */
package com.jg.zz.information.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.EnterpriseControl.EnterpriseModelTab;
import com.jg.zz.information.adapter.MyNewsAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InformationFragment  extends Fragment implements Handler.Callback,XListView.IXListViewListener{
	private Context context;
	private View fragmentView;
	private List<EnterpriseModelTab> enterpriseModelTabs;
	private XListView mXlistView;
	private List<NewsInfo> allNewsInfos;
	private List<NewsInfo> showNewsInfos;
	/**
	 * Last fetched page, written by a worker thread and read in handleMessage once its message
	 * arrives.
	 */
	private List<NewsInfo> newsInfosOfPage;
	private MyNewsAdapter mMyNewsAdaper;
	private InformationServiceIntf informationService;
	private Handler refreshHandler;
	/**
	 * The Reflush pair reports load-more results; the InitData pair reports first-page or refresh
	 * results.
	 */
	private static final int ReflushDataSucc = 0;
	private static final int ReflushDataFail = 1;
	private static final int InitDataSucc = 2;
	private static final int InitDataFail = 3;
	private UserInfo userInfo;
	private TextView tv_zixun;
	private LinearLayout progresslayout;
	private TextView textView;
	/**
	 * Item last opened from the list, and its index, so onActivityResult knows which entry to
	 * update.
	 */
	private NewsInfo newsInfo;
	private int currentPosition;
	/**
	 * onActivityResult acts only when both the request code and the result code match these
	 * values.
	 */
	private int RECORD_COMMENT_SUM=11111;
	private int RESULT=111;
	/**
	 * Next page number to request; being static it is shared by every instance, and it is reset to
	 * 1 on view creation, in initData and on refresh.
	 */
	private static  int page=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			enterpriseModelTabs=(List<EnterpriseModelTab>) getArguments().getSerializable("enterpriseModelTabs");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView=inflater.inflate(R.layout.message_item, null);
		tv_zixun = (TextView) fragmentView.findViewById(R.id.tv_zixun);
		
		// The tab whose serial number parses to 7 supplies the header label; if several match, the
		// last one wins.
		if(enterpriseModelTabs!=null&&enterpriseModelTabs.size()>0){
			for (EnterpriseModelTab enterpriseModelTab : enterpriseModelTabs) {
				if(Integer.parseInt(enterpriseModelTab.getSerialNo())==7){
					tv_zixun.setText(enterpriseModelTab.getName());
				}
			}
		}
		ViewUtils.inject(this, fragmentView);
		page=1;
		progresslayout = (LinearLayout) fragmentView.findViewById(R.id.progresslayout);
		textView = (TextView) fragmentView.findViewById(R.id.tx);
		// context must be set and the handler built before initFragment, because initData reads
		// the user through context and refreshData posts to refreshHandler.
		context=getActivity();
		initHandler();
		initFragment();
		return fragmentView;
	}

	/**
	 * 初始化FRAGMENT
	 */
	private void initFragment() {
		initData();
	}
	/**
	 * 初始化handle方法
	 */
	private void initHandler() {
		// Created on the thread that runs onCreateView, so messages from the worker threads are
		// handled on that thread's looper.
		refreshHandler=new Handler(this);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		allNewsInfos=new ArrayList<NewsInfo>();
		showNewsInfos=new ArrayList<NewsInfo>();
		informationService=NewsInfoServiceImpl.getServiceInstance();
		userInfo=GetUserInfo.getInstance(context).getUserInfo();
		mXlistView=(XListView) fragmentView.findViewById(R.id.mXlistview);
		mXlistView.setFooterDividersEnabled(false);
		// Load-more stays off until a first page of at least ten items arrives.
		mXlistView.setPullLoadEnable(false);
		mXlistView.setSelector(new ColorDrawable(0));
		mXlistView.setXListViewListener(InformationFragment.this);
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(context, WebInfoDetailActivity.class);
				// The list position is reduced by one before indexing allNewsInfos, so row
				// position 1 opens the first item.
				newsInfo=allNewsInfos.get(position-1);
				currentPosition=position-1;
				intent.putExtra("newsinfo",newsInfo );
				startActivityForResult(intent, RECORD_COMMENT_SUM);
			}
		});
		mMyNewsAdaper=new MyNewsAdapter(context, showNewsInfos);
		mXlistView.setAdapter(mMyNewsAdaper);
		page=1;
		refreshData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned count is added to the stored one, e.g. a review count of 5 with sumComment
		// 2 becomes 7; nothing changes unless isComment is true.
		if(requestCode==RECORD_COMMENT_SUM&&resultCode==RESULT){
			int sumComment=data.getExtras().getInt("sumComment",0);
			boolean isComment=data.getExtras().getBoolean("isComment",false);
			if(isComment){
				int count=newsInfo.getReviewCount()+sumComment;
				newsInfo.setReviewCount(count);
				mMyNewsAdaper.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 刷新完成，ProgressBar消失，
	 * 刷新时间
	 */
	private void onLoadFinish() {
		mXlistView.stopRefresh();
		mXlistView.stopLoadMore();
		//刷形时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		//设置刷新时间
		mXlistView.setRefreshTime(date);
	}

		/**
		 * 当刷新或者初始化的时候执行的操作
		 */
	private void refreshData() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A fetch succeeds only with a non-empty list whose first element has an empty
					// error. Only then does page advance, e.g. page 1 loads and page becomes 2, so
					// the next load-more asks for "2".
					newsInfosOfPage=informationService.getAllNewsInfo(userInfo.getUserId(),
							userInfo.getSId(),userInfo.getEnterpriseid(),String.valueOf(page));
					if (newsInfosOfPage != null && newsInfosOfPage.size() != 0
							&& TextUtils.isEmpty(newsInfosOfPage.get(0).getError())) {
						page++;
						refreshHandler.sendEmptyMessage(InitDataSucc);
					} else {
						refreshHandler.sendEmptyMessage(InitDataFail);
					}
				}
			}).start();
	}
	/**
	 * 加载更多的时候执行的操作
	 */
private void onLoadMoreData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same fetch as refreshData, but it reports with the load-more codes, so results
				// are appended instead of replacing the list.
				newsInfosOfPage=informationService.getAllNewsInfo(userInfo.getUserId(),
						userInfo.getSId(),userInfo.getEnterpriseid(),String.valueOf(page));
				if (newsInfosOfPage != null && newsInfosOfPage.size() != 0
						&& TextUtils.isEmpty(newsInfosOfPage.get(0).getError())) {
					page++;
					refreshHandler.sendEmptyMessage(ReflushDataSucc);
				} else {
					refreshHandler.sendEmptyMessage(ReflushDataFail);
				}
			}
		}).start();
}

					@Override
					public boolean handleMessage(Message msg) {
						// Every message stops the refresh and load-more indicators and hides the
						// progress layout, whatever the outcome.
						onLoadFinish();
						progresslayout.setVisibility(View.GONE);
						switch (msg.what) {
							case ReflushDataSucc:
								mMyNewsAdaper.appendList(newsInfosOfPage);
								allNewsInfos.addAll(newsInfosOfPage);
									// A page shorter than ten items is taken as the last one, so
									// load-more is switched off.
									if(newsInfosOfPage.size()<10){
										mXlistView.setPullLoadEnable(false);
										mXlistView.setFooterDividersEnabled(false);
									}
								break;
							case ReflushDataFail:
								Toast.makeText(getActivity(), "暂无更多信息", Toast.LENGTH_SHORT).show();
								mXlistView.setPullLoadEnable(false);
								mXlistView.setFooterDividersEnabled(false);
								break;
							case InitDataSucc:
								// A refresh replaces both the adapter list and allNewsInfos,
								// keeping click positions aligned with the shown rows.
								mMyNewsAdaper.setmList(newsInfosOfPage);
								if (allNewsInfos != null) {
									allNewsInfos.clear();
								}
								allNewsInfos.addAll(newsInfosOfPage);
								if (newsInfosOfPage.size() < 10) {
								} else {
									mXlistView.setPullLoadEnable(true);
									mXlistView.setFooterDividersEnabled(true);
								}
								break;
							case InitDataFail:
								// A failure has three forms: an empty list, a list whose first
								// item carries an error text (shown as given), or null, which is
								// reported as a network problem.
								if (newsInfosOfPage != null) {
									if (newsInfosOfPage.size() == 0) {
										UIUtils.showToast(getActivity(), "暂无更多信息",
												1500);
									} else if (newsInfosOfPage.size() != 0
											&& !TextUtils.isEmpty(newsInfosOfPage
													.get(0).getError())) {
										UIUtils.showToast(getActivity(), newsInfosOfPage
												.get(0).getError(), 1500);
									}
								} else {
									Toast.makeText(getActivity(), "无法加载数据,请检查网络设置",
											Toast.LENGTH_SHORT).show();
								}
								break;
							default:
								break;
						}
						return true;
					}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes refreshData replace the list with the first page.
		page=1;
		refreshData();
	}
	@Override
	public void onLoadMore() {
		onLoadMoreData();
	}
}
