/*
 * Shows a web page in a WebView under a title bar. The URL and title come from the launching
 * Intent: a serialized Pictrue under "pic" takes priority and supplies the link and a fallback
 * title, otherwise the plain "url" string is used. When no usable URL exists, the progress view is
 * switched to its failure panel instead of loading. Back navigation, by the top button or the
 * hardware key, walks the WebView history before leaving.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.utils.StringUtil;

@SuppressLint("SetJavaScriptEnabled")
public class FocusPicActivity extends Activity {
	private TextView mTitle;
	private ImageView back;
	private Pictrue picture;
	private WebView webView;
	private View mProgressBar;
	private String title;
	private String pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_pic);
		
		// Extras are read before initView and initData because both branch on these fields.
		picture = (Pictrue) getIntent().getSerializableExtra("pic");
		pic = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		initView();
		initData();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.pic_tv_title);
		// An explicit title extra wins; otherwise the picture's text is used, and with neither the
		// layout's own text stays.
		if(!TextUtils.isEmpty(title)){
			mTitle.setText(title);
		}else{
			if(picture != null)
				mTitle.setText(picture.getPictureText());
		}
		webView = (WebView) findViewById(R.id.focus_pic_url_wv);
		WebSettings settings = webView.getSettings();
		// Wide viewport plus overview mode zooms pages laid out for a wider screen out to fit the
		// view.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		back = (ImageView) findViewById(R.id.back);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(webView.canGoBack()){
					webView.goBack();
				}else
					finish();
			}
		});
	}

	private void initData() {
		// The url extra is consulted only when no picture was passed; a picture with an empty link
		// shows the failure panel even if url is set.
		if(picture != null){
			String url = picture.getLink();
			if(StringUtil.isNotEmpty(url)){
				webView.setWebViewClient(new WebViewClient(){

					@Override
					public void onPageFinished(WebView view, String url) {
						// The progress view is hidden only once the page finishes loading.
						mProgressBar.setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}

				});
				webView.loadUrl(url);
			}else{
				// Reuses the progress view as an error panel: the loading row is hidden, the
				// failure row shown with its reason text, and the reload control hidden.
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
				((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("无法访问");
				mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setVisibility(View.GONE);

			}
		}else{
			if(StringUtil.isNotEmpty(pic)){
				webView.setWebViewClient(new WebViewClient(){

					@Override
					public void onPageFinished(WebView view, String url) {
						mProgressBar.setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}

				});
				webView.loadUrl(pic);
			}else{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
				((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("无法访问");
				mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setVisibility(View.GONE);
			}
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key while the WebView has history; otherwise default handling closes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
