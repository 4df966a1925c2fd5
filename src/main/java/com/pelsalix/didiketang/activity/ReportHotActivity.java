/*
 * Shows the most-commented course report in a WebView with a loading bar and text. onCreate builds
 * the URL, then tests the active network. With a connection, inviView sets the title and loads the
 * report. Without one, a toast is shown, the loading views are hidden and no page loads.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

public class ReportHotActivity extends Activity {

    private WebView mWebView;
    private ProgressBar bar;
    private TextView title, textView;
    private String name, apploginhot, hot;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporthot);
        bar = (ProgressBar) findViewById(R.id.progressBar1);
        textView = (TextView) findViewById(R.id.tx);
        name = getIntent().getStringExtra("name");
        hot = getIntent().getStringExtra("hot");
        // CheckNetWork may call inviView, which loads apploginhot, so the URL has to exist first.
        inviUrl();
        // 检查网络状态
        CheckNetWork(this);
    }

    /**
     * @Description 网址补充
     */
    private void inviUrl() {
        userInfo = GetUserInfo.getInstance(this).getUserInfo();
        String baseUrl = ZZWebUrlStringFactory.BaseInfo.BaseUrl;
        String EPSName = userInfo.getEpsName();
        String applogingoodstudy = ZZWebUrlStringFactory.BaseInfo.apploginstudy;
        // The path is method/sId/userId/2. The good and study screens use the same method with 1
        // and 0, so the final number picks the report.
        apploginhot = baseUrl.replace("www", EPSName) + "/" + applogingoodstudy + "/"
                + userInfo.getSId() + "/" + userInfo.getUserId() + "/" + "2";
    }

    /**
     * @Description 判断当前网络状态
     */
    private boolean CheckNetWork(Context mContext) {
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // No active network info, or info that is not available, is treated as offline.
        if (info == null || !info.isAvailable()) {
            Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            bar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            inviView();
            flag = true;
        }
        // The result is true only if inviView ran.
        return flag;
    }

    // 视图加载
    public void inviView() {
        title = (TextView) findViewById(R.id.activity_reporthot_title);
        title.setText(name);
        mWebView = (WebView) findViewById(R.id.activity_reporthot_webview);
        mWebView.loadUrl(apploginhot);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Following links in place and returning true stops the WebView from passing them
                // to another app.
                view.loadUrl(url);
                // The indicators also hide on an in-page link.
                bar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading views disappear after every finished page, including the first.
                bar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @Description 返回事件监听
     */
    public void doClick(View v) {
        // Closes the report; a layout onClick-style handler.
        finish();
    }

}
