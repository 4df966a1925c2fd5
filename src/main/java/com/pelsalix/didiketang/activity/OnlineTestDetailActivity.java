/*
 * Shows one exam in a WebView. onCreate reads the report, result, mode and name extras, builds two
 * URLs from the stored user info, and loads one of them only if a network is active. The mode
 * extra picks the take-exam URL for "exam" or the preview URL for "look". Leaving by the back key
 * or the exit button fetches the exam record on a worker thread and passes it to mHandler on the
 * main thread. The handler then finishes the activity and, when the record was found, returns it
 * with result code 2.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalix.didiketang.Examinshow.ExanServiceIntf;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class OnlineTestDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// Holds the final URL segment with its leading slash, and it is appended to both URLs.
	private String urlLastParam;
	private String reportId;
	private String resultid;
	private String exam;
	private String name;
	private ExanServiceIntf exanService;
	private TextView tx;
	private ProgressBar bar;
	@ViewInject(R.id.activity_testdetail_btnsearch)
	private ImageView btnSearch;
	@ViewInject(R.id.activity_testdetail_webview)
	private WebView mWebView;
	@ViewInject(R.id.activity_testdetail_tvtile)
	private TextView mTitle;
	private String enterTestUrl;// 参加考试
	private String showTestUrl;// 查看考试
	private UserInfo userInfo;
	// Written by the worker thread in backMessage and read by mHandler once the message arrives.
	private Examination listModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdetail);
		// Fills the @ViewInject fields, so it must come after setContentView and before any use of
		// btnSearch, mWebView or mTitle.
		ViewUtils.inject(this.context);
		reportId = getIntent().getStringExtra("ReportId");
		resultid = getIntent().getStringExtra("ResultId");
		exam = getIntent().getStringExtra("exam");
		name = getIntent().getStringExtra("name");
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		tx = (TextView) findViewById(R.id.tx);
		// A missing extra yields "/null" here, because string concatenation prints a null
		// reference as null.
		urlLastParam = "/" + getIntent().getStringExtra("urlLastParam");
		exanService = ExanServiceIntf.getExanService();
		initData();
		// Runs after initData because initView, which is reached from here, loads the URLs built
		// there.
		CheckNetWork(this);

	}

	private void initData() {
		initUrl();
	}

	/**
	 * @Title: initUrl
	 * @Description: 得到参加考试和查看考试的URL
	 */
	private void initUrl() {
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		String baseUrl = ZZWebUrlStringFactory.BaseInfo.BaseUrl;
		String EPSName = userInfo.getEpsName();
		String enterTestMethod = ZZWebUrlStringFactory.BaseInfo.appLogin;
		String showTestMethod = ZZWebUrlStringFactory.BaseInfo.appLoginpreview;
		// Each occurrence of www in the base URL is replaced by the user's EPS name. The path then
		// joins method, SId, user id, reportId, resultid and urlLastParam with slashes; for
		// example, method m, SId s, user u, report r, result t and last segment x give
		// .../m/s/u/r/t/x.
		enterTestUrl = baseUrl.replace("www", EPSName) + "/" + enterTestMethod + "/"
				+ userInfo.getSId() + "/" + userInfo.getUserId() + "/"
				+ reportId + "/" + resultid + urlLastParam;
		// Differs from enterTestUrl only in the method segment.
		showTestUrl = baseUrl.replace("www", EPSName) + "/" + showTestMethod + "/"
				+ userInfo.getSId() + "/" + userInfo.getUserId() + "/"
				+ reportId + "/" + resultid + urlLastParam;

	}

	private void initView() {
		btnSearch.setOnClickListener(this);
		mTitle.setText(name);
		// Any other mode value loads no page and leaves the WebView empty.
		if (exam.equals("exam")) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(enterTestUrl);
		} else if (exam.equals("look")) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(showTestUrl);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		// The client is attached after the first loadUrl call; links followed afterwards stay in
		// this WebView, and the loading indicator hides when a page or link finishes loading.
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps each followed link inside this
			// WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				bar.setVisibility(View.GONE);
				tx.setVisibility(View.GONE);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bar.setVisibility(View.GONE);
				tx.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed here. Only the back key
		// starts the exit path, and the activity closes later, once the worker thread answers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			backMessage();
		}
		return true;
	}

	// 网络监测
	private boolean CheckNetWork(Context mContext) {
		boolean bRet = false;

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active. In that case, or when the network is
		// unavailable, the toast shows and the page is never loaded.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null && ni.isAvailable()) { // 判断网络可用

			initView();
			bRet = true;
		} else {
			Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			bar.setVisibility(View.GONE);
			tx.setVisibility(View.GONE);
		}

		return bRet;
	}

	//退出按钮
	public void doClick(View v) {
		backMessage();
	}
	private void backMessage() {
		try {
			// The service call runs off the main thread, and its result comes back through
			// mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					listModel = exanService.getExamList(userInfo
							.getUserId(), userInfo.getSId(), resultid);
					// The two branches cover every case: a record sends what 1, and null sends
					// what 2.
					if (listModel != null) {
						Message message = Message.obtain(mHandler, 1,
								listModel);
						mHandler.sendMessage(message);
					} else if (listModel == null) {
						Message message = Message.obtain(mHandler, 2,
								listModel);
						mHandler.sendMessage(message);
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Created during construction on the main thread, so handleMessage runs there and may finish
	// the activity.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				// The caller receives the record under the key "key" with result code 2; putExtra
				// accepts it, so Examination is Serializable or Parcelable.
				intent.putExtra("key", listModel);
				setResult(2, intent);
				finish();
				break;
			case 2:
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	// 搜索
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_testdetail_btnsearch:
				// Runs the ShowList function, which the loaded page's script must define.
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.loadUrl("javascript:ShowList();"); 
				break;
			default:
				break;
			}
		}

}
