/*
 * Shows a paged list of examination papers loaded from BookCityService on a background thread,
 * with pull-down to reload from the first page and pull-up to append the next page.
 * getAllExamination fills result and posts message 0, and getExamination fills new_result and
 * posts message 1. mHandler handles both messages on the main thread, updating the adapter, the
 * pull mode and the loading/failure panel. The pull listeners set pageIndex and isFresh before a
 * fetch, and the handler reads them again when the reply arrives to choose between replacing and
 * appending. A first element with a non-empty error string is treated as a server error, not as
 * data.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.OnlineTestDetailActivity;
import com.pelsalix.didiketang.adapter.ExaminationLookAdapter;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.service.BookCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.Mode;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:试卷
 */
@SuppressLint("HandlerLeak")
public class ExaminationLookFragment extends BaseFragment {
    /**
     * The inflated root is kept across view recreations so the list and its data survive, and
     * onCreateView only detaches it from its old parent.
     */
    private View view;
    private PullToRefreshScrollView mListView;
    private NoScrollListView mList;
    private ExaminationLookAdapter mAdapter;
    /**
     * result is the list the adapter shows, while new_result holds only the latest page from a
     * pull.
     */
    protected List<Examination> result,new_result;
    private BookCityService service;
    private View mProgressBar;
    /**
     * Zero-based page number, sent to the service as a string together with pageSize.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;
    /**
     * True means the last pull was downward (reload) and false means upward (next page); message 1
     * reads it to decide between replace and append, and whether to step pageIndex back.
     */
    private boolean isFresh=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first creation inflates the layout, wires the views and starts the first load; later
        // calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_test, null);
            initView(view);
            getAllExamination();
        } else {
            // A View can have only one parent, so adding the cached root again would throw
            // IllegalStateException unless it is first removed from its previous container.
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the list is fetched again each time the fragment comes
        // back, starting again from the first page.
        pageIndex = 0;
        getAllExamination();
    }

    // 重新加载的点击事件
    private void msgGetFailListener() {
        // The retry button switches the panel back to loading and repeats the first-page load,
        // whose reply again goes through message 0.
        mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(
                                View.VISIBLE);
                        mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
                                View.GONE);
                        getAllExamination();
                    }
                });

    }


    /**
     * Fetches the page at the current pageIndex off the main thread and replaces result as a
     * whole, then posts message 0 so the views are touched only on the UI thread.
     */
    private void getAllExamination() {
        HttpUtilss.execute(new Runnable() {

            @Override
            public void run() {
                result = service.getLookExamnation(GetUserInfo.getInstance(getActivity()).getUId(),
                        GetUserInfo.getInstance(getActivity()).getSId(), "", String.valueOf(pageIndex), String.valueOf(pageSize));
                mHandler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * service is created here, and both fetch methods need it to exist before they run.
     */
    private void initView(View v) {
        service = new BookCityService();
        mListView = (PullToRefreshScrollView) v
                .findViewById(R.id.fragment_test_xlistview);
        mList = (NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);
        mProgressBar = v.findViewById(R.id.activity_test_progressbar);
        // The adapter gets this same list object, so later clear and addAll calls on result show
        // up after notifyDataSetChanged.
        result = new ArrayList<>();
        mAdapter = new ExaminationLookAdapter(getActivity());
        mAdapter.setBooks(result);
        mList.setAdapter(mAdapter);
        // BOTH enables pull-down and pull-up, and the handler narrows it later depending on how
        // many items come back.
        mListView.setMode(Mode.BOTH);
        mList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any exception while building the intent, such as a position outside result, is
                // caught and reported with the network toast.
                try {
                    startActivity(new Intent(getActivity(),
                            OnlineTestDetailActivity.class)
                            .putExtra("ReportId", result.get(position).getReportId())
                            .putExtra("ResultId", result.get(position).getResultId())
                            .putExtra("name", result.get(position).getTitle())
                            .putExtra("urlLastParam", "0").putExtra("exam","look"));
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            "请检查网络状态",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down restarts from page 0 and marks the reply as a reload.
                pageIndex = 0;
                isFresh = true;
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getExamination();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up moves to the next page before the request, and the handler steps
                // pageIndex back if the reply is null.
                pageIndex++;
                isFresh = false;
                getExamination();
            }
        });

    }

    protected void getExamination() {
        HttpUtilss.execute(new Runnable() {
            @Override
            public void run() {
                // Start time of the request, used on pull-down to keep the refresh indicator
                // visible for a while.
                long currentTime = System.currentTimeMillis();
                new_result = service.getLookExamnation(GetUserInfo.getInstance(getActivity()).getUId(),
                        GetUserInfo.getInstance(getActivity()).getSId(), "",
                        String.valueOf(pageIndex),
                        String.valueOf(pageSize));
                if (isFresh) {
                    long interalTime = System.currentTimeMillis()
                            - currentTime;
                    // The delay is a fixed 2000 ms and not 2000 minus the elapsed time. For
                    // example, a 500 ms request still waits a full 2000 ms after it returns, while
                    // a 2500 ms request posts at once.
                    if (interalTime >= 2000) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1,
                                2000);
                    }
                } else {
                    mHandler.sendEmptyMessage(1);
                }


            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, which is the main thread for a fragment.
     */
    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (result != null) {// 判断是否有网络
                        if (result.size() > 0) {// 根据id可以请求到数据
                            // An error text in the first item shows that text as a toast and
                            // disables both pull directions.
                            if (!TextUtils.isEmpty(result.get(0).getError())) {
                                UIUtils.showToast(getActivity(),result.get(0).getError(),1500);
                                mListView
                                        .setMode(Mode.DISABLED);
                            } else {
                                mAdapter.setBooks(result);
                                mAdapter.notifyDataSetChanged();
                                // The threshold is a literal 10 rather than pageSize, so changing
                                // pageSize does not change this check.
                                if (result.size() < 10) {
                                    mListView
                                            .setMode(Mode.PULL_FROM_END);
                                }
                            }
                            // The loading/failure overlay is hidden only when at least one item
                            // came back, including the error case.
                            mProgressBar.setVisibility(View.GONE);
                        } else {// 根据id请求不到数据
                            mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(
                                    View.GONE);
                            mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
                                    View.VISIBLE);
                            ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("您目前没有可查看的试卷");

                            msgGetFailListener();
                        }
                    } else {// 没有网络
                        mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(
                                View.GONE);
                        mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(
                                View.VISIBLE);
                        ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("您目前没有可查看的试卷");
                        msgGetFailListener();
                    }
                    break;
                case 1:
                    // The pull indicator is stopped in every case before the reply is examined.
                    mListView.onRefreshComplete();
                    if (new_result != null) {
                        ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setVisibility(View.GONE);
                        if (isFresh) {// 下拉刷新
                            // A reload first restores BOTH, so a list that had reached its last
                            // page can be pulled up again; a short page narrows it below.
                            mListView.setMode(Mode.BOTH);
                            // An empty reload leaves the current list and pageIndex 0 as they are.
                            if (new_result.size() > 0) {// 服务端还有数据
                                if (!TextUtils.isEmpty(new_result.get(0).getError())) {
                                    UIUtils.showToast(getActivity(),new_result.get(0).getError(),1500);
                                    mListView
                                            .setMode(Mode.DISABLED);
                                } else {
                                    // result is cleared rather than replaced so the adapter keeps
                                    // holding the same list object.
                                    if (result == null) {
                                        result = new ArrayList<>();
                                    } else {
                                        result.clear();
                                    }
                                    // A short page ends paging: for example, 7 items with pageSize
                                    // 10 leaves only pull-down available.
                                    if (new_result.size() < pageSize) {
                                        mListView
                                                .setMode(Mode.PULL_FROM_START);
                                    }
                                    result.addAll(new_result);
                                    mAdapter.setBooks(result);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {// 上拉加载
                            if (new_result.size() > 0) {// 服务端还有数据
                                if (!TextUtils.isEmpty(new_result.get(0).getError())) {
                                    UIUtils.showToast(getActivity(),new_result.get(0).getError(),1500);
                                    mListView
                                            .setMode(Mode.DISABLED);
                                } else {
                                    // A pull-up appends the new page to the pages already shown.
                                    // result may be null if the earlier load failed.
                                    if (result == null) {
                                        result = new ArrayList<>();
                                    }
                                    result.addAll(new_result);
                                    // For example, if the third pull-up returns 4 items with
                                    // pageSize 10, pull-up is turned off and the last-page toast
                                    // is shown.
                                    if (new_result.size() < pageSize) {
                                        mListView
                                                .setMode(Mode.PULL_FROM_START);
                                        UIUtils.showToast(getActivity(),"已经是最后一页了",1500);
                                    }
                                    mAdapter.setBooks(result);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {// 服务端没有数据
                            	// An empty page also ends paging; pageIndex keeps the empty page's
                            	// number, and only pull-down stays available, which resets it to
                            	// 0.
                            	mListView.setMode(Mode.PULL_FROM_START);
                            	UIUtils.showToast(getActivity(),"已经是最后一页了",1500);
                            }
                        }
                    } else {
                    	// A null page, which the initial load treats as no network, is reported
                    	// here as a network problem, and a pull-up page is requested again next time.
                    	if (!isFresh) {
                    		pageIndex--;
                    	}
                    	UIUtils.showToast(getActivity(),"请检查网络状态",1500);
                    }
                    break;
            }
        }
    };

}
