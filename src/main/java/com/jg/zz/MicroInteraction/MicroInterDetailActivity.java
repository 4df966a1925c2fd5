/*
 * Reads a MicroInterationModel from the Intent and finishes at once if there is none. Otherwise it
 * shows the title and loads the game URL in a WebView with JavaScript on. The back arrow and the
 * system back key both go through onBackPressed, which steps back through the page history before
 * leaving.
 */
package com.jg.zz.MicroInteraction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsalix.didiketang.R;

/**
 * 微互动详情: plays the game passed as "MicroInterationModel" in a WebView.
 */
public class MicroInterDetailActivity extends Activity {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_inter_detail);
		MicroInterationModel model = (MicroInterationModel) getIntent()
				.getSerializableExtra("MicroInterationModel");
		if (model == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.micro_inter_detail_title)).setText(model.getTitle());
		findViewById(R.id.micro_inter_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mWebView = (WebView) findViewById(R.id.micro_inter_detail_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps navigation inside this WebView, which also builds the
		// history that canGoBack checks.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(model.getGameUrl());
	}

	/**
	 * mWebView stays null when onCreate ended early for a missing model, and the null check lets
	 * back still close the screen then.
	 */
	@Override
	public void onBackPressed() {
		// 游戏内可后退时先后退网页
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
