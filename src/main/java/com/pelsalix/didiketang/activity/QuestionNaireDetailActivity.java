/*
 * Shows one questionnaire in a WebView, either to take it or to preview it, chosen by the exam
 * extra. initUrl builds both page addresses from the stored user info and the ReportId and
 * ResultId extras. initView then loads one of them and keeps link navigation inside the WebView.
 * The header button runs a script function on the loaded page.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class QuestionNaireDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_testdetail_btnsearch)
    private ImageView btnSearch;
    @ViewInject(R.id.activity_testdetail_webview)
    private WebView mWebView;
    @ViewInject(R.id.activity_testdetail_tvtile)
    private TextView mTitle;// 标题栏
    private String reportId, resultId, exam, name, showTestUrl, enterTestUrl;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testdetail);
        // Fills the @ViewInject fields from the layout just set, so it must follow setContentView
        // and precede initView.
        ViewUtils.inject(context);

        reportId = getIntent().getStringExtra("ReportId");
        resultId = getIntent().getStringExtra("ResultId");
        exam = getIntent().getStringExtra("exam");
        name = getIntent().getStringExtra("name");

        // initData must run first because initView loads the URLs it builds.
        initData();
        initView();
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

        // The www part of the base URL is replaced by the getEpsName value (String.replace changes
        // every occurrence), and the path that follows is method/sId/userId/reportId/resultId/1;
        // the preview URL differs only in its method segment.
        enterTestUrl = baseUrl.replace("www", EPSName) + "/" + enterTestMethod + "/" + userInfo.getSId() + "/"
                + userInfo.getUserId() + "/" + reportId + "/" + resultId + "/" + "1";

        showTestUrl = baseUrl.replace("www", EPSName) + "/" + showTestMethod + "/" + userInfo.getSId() + "/"
                + userInfo.getUserId() + "/" + reportId + "/" + resultId + "/" + "1";
    }

    private void initView() {
        btnSearch.setOnClickListener(this);
        mTitle.setText(name);
        // exam selects the page: "exam" loads the entry URL, "look" loads the preview URL, and any
        // other value loads nothing.
        if (exam.equals("exam")) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(enterTestUrl);
        } else if (exam.equals("look")) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(showTestUrl);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * @Description 返回事件监听
     */
    public void doClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_testdetail_btnsearch:// 调用页面的 ShowList()
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl("javascript:ShowList();");
                break;
        }
    }
}
