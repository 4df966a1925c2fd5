/*
 * Shows a pull-to-refresh news list and opens WebInfoDetailActivity with the tapped NewsInfo under
 * "newsinfo". refleshData builds a page of ten NewsInfo objects on a worker thread, stores it in
 * showNewsInfos, appends it to allNewsInfos, and calls onLoadMore. The delayed runnable in
 * onLoadMore then hands that page to the adapter. onRefresh waits 500 ms, resets page and runs
 * refleshData again. refreshHandler carries only delayed runnables, and handleMessage acts on no
 * message.
 */
package com.jg.zz.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.jg.zz.information.adapter.MyNewsAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.view.XListView;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BaseActivity;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: InformationActivity
 * @Package: com.jg.zz.information.activity
 */
public class InformationActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
    private XListView              mXlistView;
    private Handler                refreshHandler;
    private MyNewsAdapter          mMyNewsAdaper;
    private List<NewsInfo>         allNewsInfos;
    private List<NewsInfo>         showNewsInfos;
    /**
     * Static, so one value is shared by every instance and outlives the activity; only onRefresh
     * writes it, setting it to 1.
     */
    private static int             page = 1;
    private InformationServiceIntf informationService;
    private UserInfo                  userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_item);
        initHandler();
        initData();

    }

    private void initHandler() {
        // Created on the main thread in onCreate, so runnables posted to it run there even when
        // posted from the worker.
        refreshHandler = new Handler(this);
    }

    private void initData() {
        allNewsInfos = new ArrayList<NewsInfo>();
        // 网络服务
        informationService = NewsInfoServiceImpl.getServiceInstance();

        showNewsInfos = new ArrayList<NewsInfo>();
        // The adapter starts with the empty showNewsInfos; setmList in onLoadMore later gives it
        // each page.
        mMyNewsAdaper = new MyNewsAdapter(this, showNewsInfos);
        userInfo=GetUserInfo.getInstance(InformationActivity.this).getUserInfo();

        mXlistView = (XListView) findViewById(R.id.mXlistview);
        mXlistView.setXListViewListener(this);
        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通过intent传递该新闻，并且跳转
                Intent intent = new Intent(InformationActivity.this, WebInfoDetailActivity.class);
                // The list has a header row, so list position 1 is index 0 of allNewsInfos.
                NewsInfo newsInfo = allNewsInfos.get(position - 1);
                intent.putExtra("newsinfo", newsInfo);
                startActivity(intent);

            }
        });
        mXlistView.setPullLoadEnable(true);
        
        mXlistView.setAdapter(mMyNewsAdaper);

        // The first page is built at start-up with the current static page value.
        refleshData(page);
    }

    /**
     * 停止更新和刷新
     */
    private void onLoad() {
        mXlistView.stopRefresh();
        mXlistView.stopLoadMore();
        // The refresh time label is always the fixed text 刚刚, not a clock time.
        mXlistView.setRefreshTime("刚刚");
    }

    private void refleshData(int page) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 生成一页模拟的新闻数据
                List<NewsInfo> newsInfosOfPage = new ArrayList<NewsInfo>();
                // Ten items with ids 0 to 9; item i has the title "this title:i" and i*100
                // reviews, so item 3 has 300.
                for (int i = 0; i < 10; i++) {
                    NewsInfo newsInfo = new NewsInfo();
                    newsInfo.setId(i);
                    newsInfo.setFileSizeCount(5);
                    newsInfo.setTitle("this title:" + i);
                    newsInfo.setReviewCount(i * 100);
                    newsInfo.setCreateTime("2014-12-5");
                    newsInfosOfPage.add(newsInfo);
                }
                if (newsInfosOfPage != null) {
                    // Adds to allNewsInfos on a worker thread, so a refresh keeps the old items as
                    // well. The adapter takes the new page in onLoadMore, on the main thread.
                    showNewsInfos = newsInfosOfPage;
                    allNewsInfos.addAll(showNewsInfos);
                    // Called from the worker thread; it only schedules work on refreshHandler,
                    // which onCreate creates before the first page is generated.
                    onLoadMore();
                }
            }
        }).start();
        // Runs right after the thread starts, not after the page is built; onLoadMore's runnable
        // calls onLoad again 2 s later.
        onLoad();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only runnables are posted to refreshHandler and they do not pass through here; returning
        // false leaves any message to Handler's default handling.
        int what = msg.what;
        return false;
    }

    @Override
    public void onRefresh() {
      // Waits 500 ms on the main thread, then resets page and builds a new page.
      refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                refleshData(page);
            }
        }, 500);
    }

    
    @Override
    public void onLoadMore() {
        // Waits 2 s before showing the last generated page and stopping the refresh and load-more
        // indicators.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter gets showNewsInfos, the last page of ten that was built, not the
                // growing allNewsInfos. A pull-up that lands here directly builds no new page and
                // hands over the same one again.
                mMyNewsAdaper.setmList(showNewsInfos);
                onLoad();
            }
        }, 2000);
    }

}
