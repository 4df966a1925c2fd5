/*
 * Shows a paged list of vocational shares with pull-to-refresh, scroll-to-bottom loading and a
 * reply box. onCreateView binds the views, loads the user, wires the reply button, then runs init,
 * which creates the reply callback, the list header and adapter, and the result Handler before the
 * first fetch. Fetches run on background threads, hold the class lock, and report back to
 * mReflashShareDataHandler with a what code and the list. The handler replaces or appends the
 * adapter data. Replies go to the share id that the adapter's callback stored as the edit box's
 * tag.
 */
package com.jg.zz.VocationalFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Roundedimageview.CircleImageView;
import com.jg.zz.MicroShare.AddShareReplyCallBack;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves as the list's refresh and load-more listener.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VocationFragment extends Fragment implements XListView.IXListViewListener {
     private View view;
    /**
     * 返回按钮
     */
    private ImageView backbtn;

    private TextView titleName;

    /**
     * 微分享的头像
     */
    private CircleImageView headView;

    /**
     * Static, so the next page to fetch is shared by every instance of this fragment; it advances
     * only after a successful fetch.
     */
    private static int pageNum = 1;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 微分享显示的列表
     */
    private XListView mShareListView;

    /**
     * 微分享适配器
     */
    private VocationalShareAdapter mAdapter;

    /**
     * 大图的显示
     */
    private ImageView bigshow;

    /**
     * 获取数据刷新列表的handler
     */
    private Handler mReflashShareDataHandler;

    /**
     * 刷新数据成功
     */
    private static final int ReflushDataSucc = 0;

    /**
     * 刷新数据失败
     */
    private static final int ReflushDataFail = 1;

    /**
     * 加载数据成功
     */
    private static final int InitDataSucc = 2;

    /**
     * 加载数据失败
     */
    private static final int InitDataFail = 3;

    private ShelfCityService service;

    /**
     * Set by the handler from the message object; failure messages carry none, so it keeps the
     * last list.
     */
    private List<Share> tempShares;

    private LinearLayout mLoading;

    /**
     * 回复框
     */
    private LinearLayout submitReplyLayout;

    private EditText submitReplyEdit;

    /**
     * Read at setup; initView and the reply sender both depend on it.
     */
    private UserInfo userInfo;

    private Button submitcomment;

    @ViewInject(R.id.main_layout)
    private LinearLayout mainLayout;

    /**
     * 增加回复的回调函数
     */
    private AddShareReplyCallBack addShareReplyCallBack;

    /**
     * Touching this area hides the reply box.
     */
    private LinearLayout top;

    /**
     * 键盘智能管理
     */
    private KeyboardHelper keyboardHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the fragment framework attaches the returned
        // view.
        view = inflater.inflate(R.layout.activity_microshare,null);
        mContext=getActivity();
        // Fills the @ViewInject fields and binds the @OnClick back handler before the views are
        // used.
        ViewUtils.inject(mContext, view);
        keyboardHelper = new KeyboardHelper(getActivity());
        submitReplyEdit = (EditText) view.findViewById(R.id.comment_content);
        submitReplyLayout = (LinearLayout) view.findViewById(R.id.submit_comment_layout);
        mLoading = (LinearLayout) view.findViewById(R.id.loading);
        mShareListView = (XListView) view.findViewById(R.id.share_listview);
        // 设置透明
        mShareListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The top view in the shared layout is hidden for this screen.
        view.findViewById(R.id.topview).setVisibility(View.GONE);
        submitcomment = (Button) view.findViewById(R.id.submit_comment);
        top = (LinearLayout) view.findViewById(R.id.topLayout);
        submitcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast; nothing is sent.
                if (TextUtils.isEmpty(submitReplyEdit.getText().toString())) {
                    Toast.makeText(mContext, "对不起，请输入回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    mLoading.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The tag holds the share id placed there by addReply; a reply sent
                            // before any addReply passes a null id.
                            final String result = service.sendReply("0", (String) submitReplyEdit.getTag(), submitReplyEdit.getText().toString(), userInfo.getUserId(), userInfo.getSId());
                            // The result is posted to the main looper because the views and toasts
                            // below must be touched on the UI thread.
                            Handler pHandler = new Handler(mContext.getMainLooper());
                            pHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoading.setVisibility(View.GONE);
                                    hiddenTheSubmitLayout();
                                    // Only the exact reply "success" counts as success.
                                    if ("success".equals(result)) {
                                        submitReplySucc();
                                    } else {
                                        submitReplyFail();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        // Must be loaded before init, because initView reads the user's real name.
        userInfo = GetUserInfo.getInstance(mContext).getUserInfo();
        top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenTheSubmitLayout();
                // Returns false so the touch is still handled normally after the box is hidden.
                return false;
            }
        });
        // Runs before the scroll listener is set, so the list, adapter and handler exist by then.
        init();
        mShareListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll; true when the last item is visible.
            private boolean isBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only when scrolling stops with the last item visible, 300 ms
                // later.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reLoadData();
                        }
                    }, 300);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 items and items 6 to 9 visible, 6 + 4 = 10, so the list is at the
                // bottom.
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
        return view;
    }

    /**
     * Order matters: the callback is passed to the adapter in initView, and initData needs the
     * list and adapter to show results.
     */
    private void init() {
        initCallBack();
        initView();
        initData();
    }

    private void initCallBack() {
        addShareReplyCallBack = new AddShareReplyCallBack() {
            @Override
            public void addReply(String shareId) {
                // Called by the adapter with the share being answered; it opens the reply box for
                // that share.
                submitReplyLayout.setVisibility(View.VISIBLE);
                // The share id is kept as the tag so the submit thread knows which share the reply
                // belongs to.
                submitReplyEdit.setTag(shareId);
                submitReplyEdit.requestFocus();
                // The keyboard is shown 300 ms later, after the box is visible and focused.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardHelper.showKeyboard(submitReplyEdit);
                    }
                }, 300);
            }
        };
    }

    private void submitReplySucc() {
        // Only redraws existing rows; nothing is fetched again.
        mAdapter.notifyDataSetChanged();
        Toast.makeText(mContext, "提交评论成功", Toast.LENGTH_SHORT).show();
        // The text is cleared only on success, so a failed reply can be resent.
        submitReplyEdit.getText().clear();
    }

    private void submitReplyFail() {
        Toast.makeText(mContext, "对不起，评论暂时无法提交，请检查网络状况", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化界面
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        // The header shows the user's name and avatar; tapping the avatar opens
        // VocationMyShareActivity.
        View microshareHeadView = LayoutInflater.from(mContext).inflate(R.layout.microshare_headview, null);
        TextView textView = (TextView) microshareHeadView.findViewById(R.id.my_name);
        textView.setText(userInfo.getTrueName());
        headView = (CircleImageView) microshareHeadView.findViewById(R.id.my_imageview);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VocationMyShareActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Added before setAdapter.
        mShareListView.addHeaderView(microshareHeadView);
        // Load-more stays off until the first load returns more than one share.
        mShareListView.setPullLoadEnable(false);
        mShareListView.setXListViewListener(this);
        mAdapter = new VocationalShareAdapter(mContext, addShareReplyCallBack);
        mShareListView.setAdapter(mAdapter);
    }

    private void initData() {
        service = new ShelfCityService();
        // Created on the UI thread, so its messages run there.
        mReflashShareDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Results arriving after the fragment is detached are dropped.
                if (getActivity() == null) {
                    return;
                }
                // Failure messages have no obj, so tempShares keeps the previous list.
                if (msg.obj != null) {
                    tempShares = (List<Share>) msg.obj;
                }
                // Every result, success or failure, stops the refresh and load-more indicators and
                // hides the loading view.
                onLoadFinish();
                mLoading.setVisibility(View.GONE);
                switch (msg.what) {
                    // A first-page load replaces the adapter's data and reloads the header avatar,
                    // using a built-in icon when the user has no image URL.
                    case InitDataSucc: {//重新加载数据
                        mAdapter.setmShares(tempShares);//刷新数据
                        // With one share or fewer, load-more stays as it was.
                        if (tempShares.size() > 1) {
                            mShareListView.setPullLoadEnable(true);
                            mShareListView.setFooterDividersEnabled(true);
                        }
                        UserInfo user = GetUserInfo.getInstance(getActivity()).getUserInfo();
                        if (!TextUtils.isEmpty(user.getUserUrl())) {
                            ImageLoader.getInstance().displayImage(user.getUserUrl(), headView);
                        } else {
                            headView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_icon));
                        }
                    }
                    break;
                    case InitDataFail: {//加载首页数据失败
                        Toast.makeText(mContext, "对不起，无法加载数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    // A later page is appended to the existing data.
                    case ReflushDataSucc: {
                        mAdapter.addShares(tempShares);//刷新数据
                    }
                    break;
                    // A failed or empty later page turns load-more off; a full refresh that
                    // succeeds can turn it back on.
                    case ReflushDataFail: {
                        mShareListView.setPullLoadEnable(false);
                        mShareListView.setFooterDividersEnabled(false);
                    }
                }
            }
        };
        // The first fetch always starts from page 1.
        pageNum = 1;
        refreshData();
    }

    /**
     * Fetches the page in pageNum and reports InitDataSucc or InitDataFail.
     */
    private void refreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class object runs one fetch at a time, so pageNum is read and
                // advanced in order.
                synchronized (VocationFragment.class) {
                List<Share> tempShares = service.getVocationalShare(GetUserInfo.getInstance(mContext).getUId(), GetUserInfo.getInstance(mContext).getSId(), String.valueOf(pageNum));
                // Null, empty, or a first item with an error text all count as failure, and
                // pageNum is left unchanged.
                if (tempShares == null || tempShares.size() == 0 || !TextUtils.isEmpty(tempShares.get(0).getError())) {
                    mReflashShareDataHandler.sendEmptyMessage(InitDataFail);
                    return;
                } else {
                    // Advanced before the message is sent, so the next load asks for the following
                    // page.
                    pageNum++;
                    // The list travels in the message; this local variable hides the field of the
                    // same name.
                    mReflashShareDataHandler.obtainMessage(InitDataSucc, tempShares).sendToTarget();
                }
                }
            }
        }).start();
    }

    /**
     * Same as refreshData but reports ReflushDataSucc or ReflushDataFail, so results are appended.
     */
    private void reLoadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (VocationFragment.class) {
                // Uses the shared pageNum, so it continues from the last successful page.
                List<Share> tempShares = service.getVocationalShare(GetUserInfo.getInstance(mContext).getUId(), GetUserInfo.getInstance(mContext).getSId(), String.valueOf(pageNum));
                if (tempShares == null || tempShares.size() == 0 || !TextUtils.isEmpty(tempShares.get(0).getError())) {
                    mReflashShareDataHandler.sendEmptyMessage(ReflushDataFail);
                    return;
                } else {
                    pageNum++;
                    mReflashShareDataHandler.obtainMessage(ReflushDataSucc, tempShares).sendToTarget();
                }
                }
            }
        }).start();
    }


    /**
     * 标题栏返回按钮的点击事件
     */
    @OnClick(R.id.share_back_btn)
    public void back(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Only a RESULT_OK result reloads from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pull-to-refresh starts again from page 1.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        refreshData();
    }

    /**
     * Called by the list footer; it shares the page counter with the scroll-to-bottom load.
     */
    @Override
    public void onLoadMore() {
        reLoadData();
    }

    private void onLoadFinish() {
        mShareListView.stopRefresh();
        mShareListView.stopLoadMore();
        // The refresh label shows the local time when the last result arrived.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String format = df.format(new Date());
        mShareListView.setRefreshTime(format);
    }

    /**
     * Hides the keyboard and the reply box together; the share id stays in the tag until the next
     * addReply.
     */
    private void hiddenTheSubmitLayout() {
        keyboardHelper.hiddenKeyboard(submitReplyEdit);
        submitReplyLayout.setVisibility(View.GONE);
    }
}
