/*
 * Opens an online test in a WebView, either to take it or to review it, chosen by the "exam"
 * extra. The URL is built from the signed-in user's details and the report and result ids passed
 * in. onCreate reads the extras, builds both URLs and then checks connectivity; only with an
 * active network does initView wire up and load the page. Leaving through doClick fetches a record
 * for the result on a worker thread. Via mHandler it then either returns that record as the
 * activity result or just closes.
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
public class NewOnlineTestDetailActivity extends BaseActivity implements View.OnClickListener  {

	@ViewInject(R.id.activity_testdetail_webview)
	private WebView mWebView;
	private ExanServiceIntf exanService;
	private Examination listModel;
	@ViewInject(R.id.activity_testdetail_tvtile)
	private TextView mTitle;
	private String reportId;
	private String resultid;
	@ViewInject(R.id.activity_testdetail_btnsearch)
	private ImageView btnSearch;
	private ProgressBar bar;
	private String showTestUrl;
	private String enterTestUrl;
	private UserInfo userInfo;
	private String exam;
	private String name;
	private String urlLastParam;
	private TextView tx;
	// Code 1 returns listModel under "key" with result code 2 and closes. Code 2 closes without
	// setting a result.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("key", listModel);
				NewOnlineTestDetailActivity.this.setResult(2, intent);
				NewOnlineTestDetailActivity.this.finish();
				break;
			case 2:
				NewOnlineTestDetailActivity.this.finish();
				break;
			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdetail);
		// Fills the @ViewInject fields, which initView uses later.
		ViewUtils.inject(context);

		exanService = ExanServiceIntf.getExanService();
		reportId = getIntent().getStringExtra("ReportId");
		resultid = getIntent().getStringExtra("ResultId");
		exam = getIntent().getStringExtra("exam");
		name = getIntent().getStringExtra("name");
		bar = (ProgressBar) this.findViewById(R.id.progressBar1);
		tx = (TextView) this.findViewById(R.id.tx);
		// The extra becomes the last path segment, with its own leading slash.
		urlLastParam = "/" + getIntent().getStringExtra("urlLastParam");
		exanService = ExanServiceIntf.getExanService();
		initData();
		this.CheckNetWork(this);
	}

	private void initData() {
		initUrl();
	}

	private void initUrl() {
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		String baseUrl = ZZWebUrlStringFactory.BaseInfo.BaseUrl;
		String EPSName = userInfo.getEpsName();
		String enterTestMethod = ZZWebUrlStringFactory.BaseInfo.appLogin;
		String showTestMethod = ZZWebUrlStringFactory.BaseInfo.appLoginpreview;


		// The "www" in the base URL is replaced by the user's EPS name. The path segments then
		// follow in this order: method, session id, user id, report id, result id, urlLastParam.
		enterTestUrl = baseUrl.replace("www", EPSName) + "/"
				+ enterTestMethod + "/" + userInfo.getSId() + "/"
				+ userInfo.getUserId() + "/" + reportId + "/" + resultid
				+ urlLastParam;

		// Same path as enterTestUrl, but with the preview method.
		showTestUrl = baseUrl.replace("www", EPSName) + "/" + showTestMethod
				+ "/" + userInfo.getSId() + "/" + userInfo.getUserId() + "/"
				+ reportId + "/" + resultid + urlLastParam;
	}

	private void initView() {
		btnSearch.setOnClickListener(this);
		mTitle.setText(name);
		// Only "exam" and "look" load a page; any other value leaves the WebView empty.
		if(exam.equals("exam")){
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(enterTestUrl);
		}else if(exam.equals("look")){
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(showTestUrl);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		
		// Links open inside this WebView. Both the redirect hook and page finish hide the progress
		// bar and its text.
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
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

	private boolean CheckNetWork(Context mContext) {
		boolean resault;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// initView runs only from here, so with no active network no listener is set and no page
		// loads. In that case the spinner is hidden and a toast is shown.
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			resault = true;
			initView();
		} else {
			resault = false;
			Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			bar.setVisibility(View.GONE);
			tx.setVisibility(View.GONE);
		}
		return resault;
	}

	public void doClick(View view) {
		backMessage();
	}
	
	private void backMessage() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The record is fetched on a worker thread. The outcome reaches the UI only
					// through mHandler, as code 1 when a record is found and code 2 when none is.
					listModel = exanService.getNsq(userInfo.getUserId(),
							userInfo.getSId(), resultid);
					if (listModel != null) {
						Message message = Message.obtain(mHandler, 1, listModel);
						mHandler.sendMessage(message);
					} else if(listModel == null){
						Message message = Message.obtain(mHandler, 2, listModel);
						mHandler.sendMessage(message);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_testdetail_btnsearch:
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Calls the ShowList function of the page currently loaded in the WebView.
			mWebView.loadUrl("javascript:ShowList();");  
			break;
		}
	}
}
