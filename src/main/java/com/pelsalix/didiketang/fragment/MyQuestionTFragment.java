/*
 * Shows the current user's own questions as a paged list inside a pull-to-refresh scroll view,
 * fetched from ShelfCityService.getMyProductShare on background runnables. Each fetch stores its
 * reply in a shared field (result for a full load, new_result for a pull) and then posts a
 * numbered message to mHandler, which updates the adapter and the pull mode on the main thread.
 * The pull listeners set pageIndex and isFresh before getExamination runs, and the handler reads
 * isFresh again to decide whether to replace or append. Long-pressing a row deletes it on the
 * server, and a matching broadcast reloads page 1.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jg.zz.MicroShare.ShareCommentActivity;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.SharedDetailActivity;
import com.pelsalix.didiketang.adapter.MyQuestionTAdapter;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.DialogUtil;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyQuestionTFragment extends BaseFragment {

    /**
     * Root view kept across onCreateView calls, so the inflated layout and the loaded rows survive
     * when the fragment's view is recreated.
     */
    private View view;
    private Button mShareCommen;// 发布问题
    private View mProgressBar;
    private PullToRefreshScrollView mListView;
    private ShelfCityService service;
    private NoScrollListView mList;
    /**
     * List the adapter displays; getAllExamination overwrites it from a background thread, and
     * handler case 0 hands the new list to the adapter.
     */
    protected List<Share> result;
    /**
     * Page returned by the latest pull; handler case 1 merges it into result.
     */
    protected List<Share> new_result;
    private MyQuestionTAdapter mAdapter;
    protected int pageIndex = 1;// 页数
    protected int pageSize = 10;// 一页数据条数
    private boolean isFresh = false;// 是否刷新数据
    /**
     * Raw server reply from deleteShare: "1" counts as success, and any other text is shown as the
     * failure toast.
     */
    protected String resultcancle;

    // 删除操作
    private int deleteIndex;

    /**
     * 广播接收器，收到发表问题的消息之后，刷新界面。
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Publishing a question sends this action, and the list then reloads from page 1.
            if (intent.getAction().equals("com.pelsalix.book_phone.question")) {
                pageIndex = 1;
                getAllExamination();
            }
        }
    };

    /**
     * Message codes: 0 means a full load finished, 1 means a pull finished, 2 means a delete
     * succeeded and 3 means a delete failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (result != null) {
                        if (result.size() > 0) {
                            // The service reports failure by setting an error on the first item,
                            // so the error is toasted and pulling is switched off.
                            if (!TextUtils.isEmpty(result.get(0).getError())) {
                                UIUtils.showToast(getActivity(), result.get(0).getError(), 1500);
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                mAdapter.setBooks(result);
                                mAdapter.notifyDataSetChanged();
                                // A full page has 10 items. For example, 7 items means there is
                                // nothing more, so only pull-down stays enabled, while 10 items
                                // enables pull-up for page 2.
                                if (result.size() < 10) {

                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            }
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            // An empty reply swaps the loading panel for the failure panel and
                            // wires its retry button.
                            mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                            mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                            ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无提问");
                            msgGetFailListener();
                        }
                    } else {
                        // A null reply only hides the progress view, so the list stays as it was.
                        mProgressBar.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    // The pull animation is ended first so it stops in every branch below.
                    mListView.onRefreshComplete();
                    if (new_result != null) {
                        if (isFresh) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            if (new_result.size() > 0) {
                                if (!TextUtils.isEmpty(new_result.get(0).getError())) {
                                    UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
                                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    // A pull-down replaces the rows. The list is cleared in place,
                                    // so the adapter's reference stays valid, and a new list is
                                    // made only when none exists.
                                    if (result != null && result.size() > 0) {
                                        result.clear();
                                    } else
                                        result = new ArrayList<Share>();

                                    // A refreshed page shorter than pageSize turns pull-up off.
                                    // Otherwise the BOTH mode set above remains.
                                    if (new_result.size() < pageSize)
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    result.addAll(new_result);
                                    mAdapter.setBooks(result);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
                            }

                        } else {
                            if (new_result.size() > 0) {

                                if (!TextUtils.isEmpty(new_result.get(0).getError())) {
                                    UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
                                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    // A pull-up appends the new page after the rows already shown.
                                    if (result == null)
                                        result = new ArrayList<Share>();
                                    result.addAll(new_result);
                                    if (new_result.size() < pageSize) {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
                                    } else
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    mAdapter.setBooks(result);
                                    mAdapter.notifyDataSetChanged();

                                }
                            } else {
                                // An empty next page ends paging by leaving only pull-down
                                // enabled.
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
                            }
                        }
                    } else {
                        // A null reply to a pull-up rolls pageIndex back, so the next pull-up asks
                        // for the same page again. For example, 3 becomes 2, and the next pull
                        // makes it 3 again.
                        if (!isFresh)
                            pageIndex--;
                        UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);

                    }
                    break;
                case 2:
                    UIUtils.closeLoadingDianlog();
                    // Removes the row chosen by the long press; deleteIndex was set before
                    // deleteMyShare started.
                    result.remove(deleteIndex);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    UIUtils.closeLoadingDianlog();
                    // The server's reply text itself is used as the toast message.
                    UIUtils.showToast(getActivity(), resultcancle, 600);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelsalix.book_phone.question");
        // The receiver is registered on the activity here and unregistered in onDestroy, so it
        // lives exactly as long as the fragment.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view setup and the first load happen only once; later calls reuse the cached
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_question, null);
            initView(view);

            getAllExamination();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Retry shows the loading panel again, hides the failure panel and reruns the full load with
     * the current pageIndex.
     */
    private void msgGetFailListener() {
        mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
                mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
                getAllExamination();
            }
        });
    }

    /**
     * Full load: result is replaced wholesale with the reply for the current pageIndex, then
     * message 0 is posted.
     */
    private void getAllExamination() {
        HttpUtilss.execute(new Runnable() {

            @Override
            public void run() {
                result = service.getMyProductShare(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo
                        .getInstance(getActivity()).getSId(), String.valueOf(pageIndex));
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void initView(View v) {
        mShareCommen = (Button) v.findViewById(R.id.share_img_comment);
        mProgressBar = v.findViewById(R.id.activity_test_progressbar);
        mListView = (PullToRefreshScrollView) v.findViewById(R.id.fragment_test_xlistview);
        mList = (NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);

        // The adapter gets an empty list up front so the list can render before the first load
        // returns.
        result = new ArrayList<Share>();
        mAdapter = new MyQuestionTAdapter(getActivity(), 0);
        mAdapter.setBooks(result);
        mList.setAdapter(mAdapter);

        service = new ShelfCityService();

        mShareCommen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareCommentActivity.class);
                intent.putExtra("productId", "0");
                startActivityForResult(intent, 1);
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes result directly because the adapter shows that list; the detail
                // screen receives the Share and its solve state.
                startActivity(new Intent(getActivity(), SharedDetailActivity.class).putExtra("current", "1").putExtra(
                        "status", result.get(arg2).getSolveState()).putExtra("share", result.get(arg2)));
            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

                // In the confirmation dialog, btn0 only dismisses it, while btn1 dismisses it and
                // starts the delete.
                final Dialog dialog = DialogUtil.getDeleteDialog(getActivity());
                final TextView textView_dialog = (TextView) dialog.findViewById(R.id.dialog_prompt_content);
                textView_dialog.setText("确定删除当前提问吗?");

                TextView titleText = (TextView) dialog.findViewById(R.id.titleText);
                titleText.setText(result.get(arg2).getShareContent());

                Button btn0 = (Button) dialog.findViewById(R.id.btn0);

                btn0.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button btn1 = (Button) dialog.findViewById(R.id.btn1);

                btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UIUtils.showLoadingDialog(getActivity(), null, "删除中...", false);
                        // The long-pressed position is stored in deleteIndex so that both the
                        // delete thread and handler case 2 act on the same row.
                        deleteIndex = arg2;
                        deleteMyShare();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("pulldown", "pulldown");
                // A pull-down restarts at page 1 and marks the load as a refresh, so the handler
                // replaces rows instead of appending.
                pageIndex = 1;
                isFresh = true;
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getExamination();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up advances the page before fetching; the handler undoes this if the
                // reply is null.
                pageIndex++;
                isFresh = false;
                getExamination();
            }
        });
    }

    /**
     * Runs on its own thread, reads the id of the row at deleteIndex, and posts 2 when the reply
     * is "1", otherwise 3.
     */
    private void deleteMyShare() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                resultcancle = service.deleteShare(result.get(deleteIndex).getId(), GetUserInfo.getInstance(
                        getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId());
                if ("1".equals(resultcancle))
                    mHandler.sendEmptyMessage(2);
                else
                    mHandler.sendEmptyMessage(3);
            }
        }).start();
    }

    /**
     * Pull-driven load into new_result; the handler's case 1 decides how to merge it, using
     * isFresh.
     */
    protected void getExamination() {
        HttpUtilss.execute(new Runnable() {

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                new_result = service.getMyProductShare(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo
                        .getInstance(getActivity()).getSId(), String.valueOf(pageIndex));
                // 下拉刷新时至少延迟2秒再通知界面
                if (isFresh) {
                    // Fetch time is measured here. A 500 ms fetch has its message delayed a
                    // further 2000 ms, about 2500 ms in total, while a 2300 ms fetch posts at
                    // once.
                    long interalTime = System.currentTimeMillis() - currentTime;
                    if (interalTime >= 2000)
                        mHandler.sendEmptyMessage(1);
                    else
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                } else
                    mHandler.sendEmptyMessage(1);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onCreate.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
