/*
 * Shows the current user's own question and answer list from ShelfCityService, loading it in pages
 * of up to pageSize items. Network calls run through HttpUtilss.execute and store their list in
 * result (first load) or new_result (refresh or load more). They then post message 0 or 1 to
 * mHandler, which updates the adapter, the pull-to-refresh mode and the error panel on the
 * handler's thread. pageIndex and isFresh are set by the pull callbacks before a fetch and read by
 * both the fetch and the handler. initView must run before any fetch because it creates service
 * and the adapter.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jg.zz.MicroShare.ShareCommentActivity;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.SharedDetailActivity;
import com.pelsalix.didiketang.adapter.MyQuestionDAdapter;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问题
 */
@SuppressLint("HandlerLeak")
public class MyQuestionDFragment extends BaseFragment {
    /**
     * The list the adapter displays. Item clicks also index into it.
     */
    protected List<Share> result;
    /**
     * The most recent page fetched by a refresh or load-more, merged into result by message 1.
     */
    protected List<Share> new_result;
    private NoScrollListView mList;
    private PullToRefreshScrollView mListView;
    private Button mShareCommen;
    private MyQuestionDAdapter mAdapter;
    /**
     * The page number is 1-based. A page holding fewer than pageSize items is treated as the last
     * one.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    private View mProgressBar;
    /**
     * True for a pull-down refresh, which replaces result. False for a pull-up load, which appends
     * to it.
     */
    private boolean isFresh = false;
    private ShelfCityService service;
    /**
     * Cached so that a recreated view hierarchy reuses the same inflated layout and loaded data.
     */
    private View view;
    private EditText mReplyInput;
    private Button mSend;
    private LinearLayout mReplySendLin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and fetches. Later calls detach the cached view from its
        // old parent, because adding a view that still has a parent throws IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_question, null);
            initView(view);
            getAllExamination();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Wires the retry button on the failure panel so that it shows the loading state again and
     * repeats the first-page fetch.
     */
    private void msgGetFailListener() {
        mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载
                mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
                mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
                getAllExamination();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null list only hides the progress view. An empty list shows the failure panel
                // with a retry button. Otherwise, if the first item carries an error text, that
                // text is shown as a toast and pulling is disabled; if not, the list is displayed.
                case 0:// 获取首页数据
                    if (result != null) {
                        if (result.size() > 0) {
                            if (!TextUtils.isEmpty(result.get(0).getError())) {
                                UIUtils.showToast(getActivity(), result.get(0).getError(), 1500);
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {

                                mAdapter.setBooks(result);
                                mAdapter.notifyDataSetChanged();
                                // For example, 7 items (fewer than 10) allow only pull-down, while
                                // a full page of 10 also enables pull-up.
                                if (result.size() < pageSize) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                            mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                            ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无回答");
                            msgGetFailListener();
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    break;
                case 1://刷新加载更多
                    // Resets the pull header before any branch runs, so that it never stays in the
                    // refreshing state.
                    mListView.onRefreshComplete();
                    if (new_result != null) {
                        if (isFresh) {
                            // Starts from BOTH, and the branches below narrow it when an error or
                            // a short page is found.
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            if (new_result.size() > 0) {
                                if (!TextUtils.isEmpty(new_result.get(0).getError())) {
                                    UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
                                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    if (result != null) {
                                        // A refresh replaces the displayed list with the fetched
                                        // page instead of appending to it.
                                        result.clear();
                                    } else {
                                        result = new ArrayList<>();
                                    }
                                    if (new_result.size() < pageSize) {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                    result.addAll(new_result);
                                    mAdapter.setBooks(result);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty refresh result leaves the current list unchanged.
                                UIUtils.showToast(getActivity(), "没有更多数据", 1500);
                            }
                        } else {
                            if (new_result.size() > 0) {
                                if (!TextUtils.isEmpty(new_result.get(0).getError())) {
                                    UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
                                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    // Loading more appends the new page to result; after a load
                                    // failure result is null here and is recreated.
                                    if (result == null) {
                                        result = new ArrayList<>();
                                    }
                                    result.addAll(new_result);
                                    // For example, a third page that returns 4 items is appended,
                                    // pull-up is switched off and the last-page toast is shown.
                                    if (new_result.size() < pageSize) {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
                                    } else {
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                                mAdapter.setBooks(result);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // An empty load-more page means there are no more items, so only
                                // pull-down stays enabled.
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
                            }
                        }

                    } else {
                        // A failed load-more undoes its pageIndex++. For example, 3 goes back to
                        // 2, so the next pull-up asks for page 3 again.
                        if (!isFresh)
                            pageIndex--;
                        UIUtils.showToast(getActivity(), "已显示全部数据", 1500);
                    }
                    break;
            }
        }
    };

    /**
     * Loads page pageIndex (1 at startup) for the stored user and posts message 0. The list is
     * assigned to result off the main thread, before the handler reads it.
     */
    private void getAllExamination() {
        HttpUtilss.execute(new Runnable() {
            @Override
            public void run() {
                result = service.getMyReview(GetUserInfo.getInstance(getActivity()).getSId(), GetUserInfo.getInstance(getActivity())
                        .getUId(), String.valueOf(pageIndex));
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void initView(View v) {
        mShareCommen = (Button) v.findViewById(R.id.share_img_comment);
        mProgressBar = v.findViewById(R.id.activity_test_progressbar);
        mListView = (PullToRefreshScrollView) v.findViewById(R.id.fragment_test_xlistview);
        mList = (NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);
        mSend= (Button) v.findViewById(R.id.send_reply_btn);
        mReplyInput= (EditText) v.findViewById(R.id.share_reply_send_edit);
        mReplySendLin= (LinearLayout) v.findViewById(R.id.share_reply_send_lin);
        // Starts with an empty list, so the adapter and item clicks have a non-null list before
        // the first load finishes.
        result = new ArrayList<Share>();
        mAdapter = new MyQuestionDAdapter(getActivity(),1);
        mAdapter.setBooks(result);
        mList.setAdapter(mAdapter);
        service = new ShelfCityService();
        mShareCommen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareCommentActivity.class);
                intent.putExtra("productId", "0");
                startActivity(intent);
            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replyTxt = mReplyInput.getText().toString().trim();
                // Only a non-empty trimmed reply is sent. The input is cleared, the keyboard
                // hidden and the reply bar hidden before the background send starts.
                if (StringUtil.isNotEmpty(replyTxt)) {

                    mReplyInput.setText("");
                    UIUtils.showLoadingDialog(getActivity(), null, "提交中...", false);
                    UIUtils.hideSystemKeyBoard(getActivity(), mReplyInput);
                    mReplySendLin.setVisibility(View.GONE);
                    sendReply(replyTxt);
                } else {
                    UIUtils.showToast(getActivity(), "回复不能为空", 500);
                }

            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The position is used directly as an index into result, the same list the adapter
               // was last given.
               startActivity(new Intent(getActivity(), SharedDetailActivity.class).putExtra("share", result.get(position))
                        .putExtra("status", result.get(position).getSolveState()).putExtra("title", result.get(position).getShareByUserName())
                        .putExtra("current", "0"));
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh always restarts from page 1 and records the refresh time in the pull
                // header.
                pageIndex = 1;
                isFresh = true;
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getExamination();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advances the page before fetching. Message 1 moves it back if the fetch returns
                // null.
                pageIndex++;
                isFresh = false;
                getExamination();
            }
        });
    }
    /**
     * Runs on a new thread and reports the outcome to mHandler with message what 3 or 4.
     */
    private void sendReply(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result="";
                if ("success".equals(result)) {
                    // 显示回复成功的消息
                    mHandler.sendEmptyMessage(3);
                } else {
                    // 显示回复失败的消息
                    mHandler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * 刷新或加载更多数据
     */
    protected void getExamination() {
        HttpUtilss.execute(new Runnable() {
            @Override
            public void run() {
                // Start time for measuring how long the fetch takes.
                long currentTime = System.currentTimeMillis();
                new_result = service.getMyReview(GetUserInfo.getInstance(getActivity()).getSId(), GetUserInfo.getInstance(getActivity())
                        .getUId(), String.valueOf(pageIndex));
                if (isFresh) {
                    // 下拉刷新
                    long interalTime = System.currentTimeMillis() - currentTime;
                    // The refresh result is delivered no sooner than 2000 ms after the fetch
                    // starts. A 2500 ms call posts at once, but a 300 ms call waits a further full
                    // 2000 ms, so the header stays visible for about 2.3 s.
                    if (interalTime >= 2000) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                } else {
                    // A load-more result is delivered as soon as the fetch returns.
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }
}
