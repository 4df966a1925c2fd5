/*
 * Shows a course report in a WebView in one of two modes chosen by the test extra. "study" loads
 * the study-statistics page, and "test" loads a per-report page addressed by the ReportId and type
 * extras. Both URLs are built up front from the stored user info, then the network is checked. The
 * page loads only when online; offline, a toast appears and the loading views are hidden.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class ReportStudyActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar bar;
    private TextView title, textView;
    private String name, apploginstudy, apploginreport, test, ReportId, type;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportstudy);
        bar = (ProgressBar) findViewById(R.id.progressBar1);
        textView = (TextView) findViewById(R.id.tx);
        test = getIntent().getStringExtra("test");
        ReportId = getIntent().getStringExtra("ReportId");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        // iniUrl must run before CheckNetWork, whose connected branch loads one of its URLs
        // straight away.
        iniUrl();
        // 检查网络状态
        CheckNetWork(this);
    }

    /**
     * @Description 网址补充
     */
    private void iniUrl() {
        userInfo = GetUserInfo.getInstance(this).getUserInfo();
        String baseUrl = ZZWebUrlStringFactory.BaseInfo.BaseUrl;
        String EPSName = userInfo.getEpsName();
        String applogingoodstudy = ZZWebUrlStringFactory.BaseInfo.apploginstudy;
        // Study URL: method/sId/userId/0. The good and hot screens use the same method ending in 1
        // and 2.
        apploginstudy = baseUrl.replace("www", EPSName) + "/" + applogingoodstudy + "/"
                + userInfo.getSId() + "/" + userInfo.getUserId() + "/" + 0;

        // ReportId and type are appended as given. When they are absent, as from ReportActivity's
        // study row, string concatenation writes "null" into both segments. This URL is only
        // loaded in "test" mode.
        apploginreport = baseUrl.replace("www", EPSName) + "/" + ZZWebUrlStringFactory.BaseInfo.apploginreport + "/"
                + userInfo.getSId() + "/" + userInfo.getUserId() + "/" + ReportId + "/" + type;
    }

    /**
     * @Description 判断当前网络状态
     */
    private boolean CheckNetWork(Context mContext) {
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // No active network, or one not available, counts as offline and skips initView.
        if (info == null || !info.isAvailable()) {
            Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            bar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            initView();
            flag = true;
        }
        return flag;
    }

    // 视图加载
    private void initView() {
        title = (TextView) findViewById(R.id.activity_reportstudy_title);
        title.setText(name);
        mWebView = (WebView) findViewById(R.id.activity_reportstudy_webview);
        // Any test value other than "study" or "test" leaves the WebView empty, though the client
        // below is still installed.
        if (test.equals("study")) {
            mWebView.loadUrl(apploginstudy);
        } else if (test.equals("test")) {
            mWebView.loadUrl(apploginreport);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading keeps navigation inside this WebView.
                view.loadUrl(url);
                // The progress views are hidden on link navigation and after each page load.
                bar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                bar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @Description 返回事件监听
     */
    public void doClick(View v) {
        // Closes the report; has the onClick-handler shape.
        finish();
    }

}
