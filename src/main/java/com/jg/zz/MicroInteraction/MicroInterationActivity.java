/*
 * Shows a paged list of entries for the current user in an XListView with pull-to-refresh and
 * load-more. Each fetch runs on its own thread and hands its result back to the main thread,
 * either through the handler or through a posted runnable. Shared fields carry state between the
 * list callbacks, the worker and the handler: pageindex, isreflush, showmodels and isfist. A
 * refresh rebuilds the adapter from page 0, and load-more appends the next page.
 */
package com.jg.zz.MicroInteraction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jg.zz.information.view.XListView;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MicroInterationActivity extends Activity implements
		XListView.IXListViewListener {

	private MicroInterAdapter micAdapter;
	private UserInfo userInfo;
	private List<MicroInterationModel> showmodels;
	private MicroInterationServiceIntf microinteationService;
	private XListView mListView;
	/**
	 * Zero-based page sent to the service: refresh sets it to 0, load-more adds one, and a failed
	 * load-more steps it back.
	 */
	private int pageindex = 0;
	private int pagesize = 10;
	private boolean isreflush = false;
	private ImageView backBut;
	private	ProgressBar bar;
	private	TextView tx;
	/**
	 * Stays true until the first page is handled, so that page is appended to the adapter built in
	 * initView rather than replacing it.
	 */
	private boolean isfist = true;

	/**
	 * Runs on the main thread once a page has loaded. A refresh after the first load shows its
	 * page in place of the rows shown, and load-more goes on from it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isfist) {
				if (isreflush) {
					initAdapter();
					mListView.setPullLoadEnable(true);
				}
			} else {
				isfist = false;
			}
			// A page shorter than 6 rows turns load-more off. For example, a page of 4 disables
			// it, while a full page of 10 leaves it on.
			if (showmodels.size()<6)
			{
				mListView.setPullLoadEnable(false);
			}
			
			
			// Appends showmodels into the adapter's list; after a refresh that list is new.
			micAdapter.updateList(showmodels);
			micAdapter.notifyDataSetChanged();
			bar.setVisibility(View.GONE);
			tx.setVisibility(View.GONE);
			// Stops the refresh and load-more indicators and stamps the refresh time.
			onLoad();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microinterationactivity);
		
		bar=(ProgressBar) findViewById(R.id.progressBar1);
		tx=(TextView) findViewById(R.id.tx);
		// Read once here; its enterprise, user and session ids go into every request.
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		backBut = (ImageView) findViewById(R.id.back);
		backBut.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MicroInterationActivity.this.onBackPressed();
			}
			
		});
		
		// 设置标题
		String titleTxt = getIntent().getStringExtra("TitleTxt");
		// The default title is kept unless a non-empty one was passed in.
		if (!TextUtils.isEmpty(titleTxt)) {
			TextView txt = (TextView) findViewById(R.id.fragment_homepage_tvtile);
			txt.setText(titleTxt);
		}
		
		initView();
	}

	/**
	 * 初始化ListView
	 */
	private void initView() {

		microinteationService = MicroInterationServiceImpl.getMicroInteraService();

		
		
		// The fetch starts before the list and adapter are set up. The handler runs on the main
		// thread, though, so it cannot process the result until this method returns and both are
		// assigned.
		getMicrointerationMessageFromService(pageindex);
		mListView = (XListView) findViewById(R.id.mutual);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(MicroInterationActivity.this,MicroInterDetailActivity.class);
						Bundle bundle = new Bundle();
						// 列表带有头部视图，位置需要减一
						bundle.putSerializable("MicroInterationModel", (MicroInterationModel) micAdapter.getItem(position-1));
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
				});
		// Load-more starts enabled and stays so until the handler sees a short page.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		initAdapter();

	}

	/**
	 * Builds the request from the user's ids, then posts the page to the handler; a null result
	 * ends the refresh or load-more state and steps a load-more page index back.
	 */
	private void getMicrointerationMessageFromService(final int pageindex) // 开启多线程
	{
		// The parameter shadows the field, so the worker keeps the requested page while
		// MicroInterationActivity.this.pageindex may move on.
		final int page = pageindex;
		final int pagesizeshow = pagesize;

		new Thread(new Runnable() {

			public void run() {
				List<MicroInterationModel> microInterationModelspage = microinteationService
						.getMircroInterationList(
								userInfo.getEnterpriseid(),
								userInfo.getUserId(), String.valueOf(page),
								String.valueOf(pagesizeshow),
								userInfo.getSId());

				if (microInterationModelspage != null) {
					// Written on the worker thread and then read by the handler on the main
					// thread.
					showmodels = microInterationModelspage;

					Message message = Message.obtain(handler, 1, showmodels);
					handler.sendMessage(message);
				} else {
					handler.post(new Runnable() {
						public void run() {
							// Rolls back only for a load-more that is still the latest request.
							// For example, if a load-more of page 3 fails, pageindex returns to 2
							// and the next load-more asks for 3 again; a failed refresh of page 0
							// changes nothing.
							if (page > 0 && MicroInterationActivity.this.pageindex == page) {
								MicroInterationActivity.this.pageindex = page - 1;
							}
							onLoad();
						}
					});
				}
			}
		}).start();

	}

	// 创建适配器
	private void initAdapter() {
		// Each call starts from a new empty list, so a refresh drops the rows shown before.
		micAdapter = new MicroInterAdapter(this, new ArrayList<MicroInterationModel>());
		mListView.setAdapter(micAdapter);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String format = df.format(new Date());
		mListView.setRefreshTime(format);

	}

	@Override
	public void onRefresh() {
		// Tells the handler to replace the adapter instead of appending to it.
		isreflush = true;
		this.pageindex = 0;
		
		getMicrointerationMessageFromService(pageindex);
	}



	@Override
	public void onLoadMore() {
		isreflush = false;
		// The field is advanced before the request is sent, and the failure path in the worker
		// undoes this.
		this.pageindex = pageindex+1;
		getMicrointerationMessageFromService(pageindex);
		micAdapter.notifyDataSetChanged();
	}
}
