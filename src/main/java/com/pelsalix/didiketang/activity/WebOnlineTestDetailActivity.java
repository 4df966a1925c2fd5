/*
 * Shows an online test in a WebView, either to take it or to review it, and returns the refreshed
 * exam record on back. onCreate reads the ids, mode and title from the intent and builds two URLs
 * from the stored user's fields. It loads one of them, chosen by the mode "exam" or "look". Links
 * stay inside the WebView, and the loading bar and text hide once a page finishes. Going back
 * fetches the exam on a worker thread and posts it to mHandler, which finishes with the record or,
 * if none came, simply finishes.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalix.didiketang.Examinshow.ExanServiceIntf;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * 在线测试详情
 *
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
public class WebOnlineTestDetailActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.activity_testdetail_tvtile)
	private TextView mTitle; 
	@ViewInject(R.id.activity_testdetail_btnsearch)
	private ImageView btnSearch;
	

	@ViewInject(R.id.activity_testdetail_webview)
	private WebView mWebView;// webview控件
	private Examination listModel;	
	private ExanServiceIntf exanService;
	private String enterTestUrl;//进入测试url
	private String showTestUrl;//显示试卷的url
	private String reportId;
	private String  resultid;
	private String urlLastParam;	
	private String  exam;
	private UserInfo  userInfo;
	private String name;
	private ProgressBar bar;
	private TextView  tx;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdetail);
		// Fills the @ViewInject fields from the layout just set, so it must come after
		// setContentView and before initView uses those fields.
		ViewUtils.inject(context);
		 reportId =getIntent().getStringExtra("ReportId");
		 resultid= getIntent().getStringExtra("ResultId");
		  exam= getIntent().getStringExtra("exam");
		   name= getIntent().getStringExtra("name");	
		   bar=(ProgressBar) findViewById(R.id.progressBar1);
		   tx=(TextView) findViewById(R.id.tx);
		 // The "/" prefix makes the extra the last path segment of both URLs; a missing extra
		 // becomes "/null" through string concatenation.
		 urlLastParam = "/"+ getIntent().getStringExtra("urlLastParam");
		exanService = ExanServiceIntf.getExanService();
		initData();
		initView();
	}

	private void initData() {
		// initUrl must run before initView, because initView loads the URLs built here.
		initUrl();
	}
	private void initUrl(){
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		String baseUrl = ZZWebUrlStringFactory.BaseInfo.BaseUrl;
		String EPSName = userInfo.getEpsName();
		String enterTestMethod = ZZWebUrlStringFactory.BaseInfo.appLogin;
		String showTestMethod = ZZWebUrlStringFactory.BaseInfo.appLoginpreview;		
		//用参数值替换掉参数名
		
		enterTestUrl = baseUrl.replace("www", EPSName)+ "/" 
		+enterTestMethod + "/" + userInfo.getSId() + "/" + userInfo.getUserId()+ "/" + reportId+ "/"+ resultid+urlLastParam;
		// Same shape as enterTestUrl; only the method segment differs.
		showTestUrl = baseUrl.replace("www", EPSName)+ "/" + showTestMethod
				+  "/" + userInfo.getSId() + "/" + userInfo.getUserId()+ "/"
				+ reportId+ "/"+resultid+urlLastParam;
	}

	private void initView() {
		btnSearch.setOnClickListener(this);
		//设置显示标题
		mTitle.setText(name);
		//进入试卷页面
		if(exam.equals("exam")){
			mWebView.getSettings().setJavaScriptEnabled(true);// 加载脚本
			mWebView.loadUrl(enterTestUrl); 
		}else if(exam.equals("look")){
					//展示试卷
					mWebView.getSettings().setJavaScriptEnabled(true);// 加载脚本
					mWebView.loadUrl(showTestUrl);					
				}
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本    
		 mWebView.getSettings().setSupportZoom(true);
		 mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside the
				// WebView rather than handing it to a browser.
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
	
	
	/**
	 * 回退事件
	 * @param v
	 */
	public void doClick(View v){
		backMessage();
	}
	// The network call runs off the main thread, and its outcome goes through mHandler so that
	// setResult and finish happen on the UI thread.
	private void backMessage(){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {					
					listModel = exanService
							.getExamList(userInfo.getUserId(),userInfo.getSId(),resultid);	
					if(null !=listModel){
						// what 1 carries a record and what 2 means nothing came back; both end the
						// activity.
						Message message = Message.obtain(mHandler, 1, listModel);
						mHandler.sendMessage(message);
					}else if(null ==listModel){
						Message message = Message.obtain(mHandler, 2,listModel);
						mHandler.sendMessage(message);
					}		
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:					
				Intent intent = new Intent();
				// Reads the field listModel rather than msg.obj; here both hold the same record.
				intent.putExtra("key",listModel);
				// Result code 2 with the "key" extra is how the caller receives the updated exam.
				setResult(2, intent);
				finish();
				break;
			case 2:	
					finish();					
				break;
			default:
				break;
			}
		}		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_testdetail_btnsearch:
			mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本 
			//显示考试列表
			mWebView.loadUrl("javascript:ShowList();");				
			break;
		default:
			break;
		}		
	}	
}
