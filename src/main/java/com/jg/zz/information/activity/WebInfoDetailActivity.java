/*
 * Shows one news item from the "newsinfo" extra as a header with its title, time, comment count
 * and a WebView page, above a pull-to-refresh list of comment pages, and lets the user post a
 * comment or share the item. init() builds a reusable review template, then starts two background
 * threads: the fetched detail goes to mHandler as what 1, which fills the header, and each comment
 * page goes as what 2, which feeds the adapter. Posting a comment runs on a worker thread and
 * reports to addReviewHandler. Share outcomes reach the handler field for toasts. Leaving returns
 * the number of comments added here to the caller.
 */
package com.jg.zz.information.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.gms.analytics.Tracker;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.ShareSDK.adapter.PopGridViewAdapter;
import com.jg.zz.ShareSDK.bean.PopEntity;
import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.jg.zz.information.adapter.CommentAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.AllShareUrl;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its list's refresh and load-more listener, as the share grid's item click listener and
 * as the ShareSDK callback for every share started here.
 */
public class WebInfoDetailActivity extends Activity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener,
        PlatformActionListener {

    /**
     * Matches the literal 10 that mHandler compares a page's size against when deciding whether
     * load-more stays enabled.
     */
    public static final int onePageItemNum = 10;

    // 当前第几页
    private int page = 1;
    /**
     * True after a pull-to-refresh and false after a load-more, so mHandler knows whether to
     * replace the rows shown or append to them.
     */
    private boolean isreflush = false;

    private PopupWindow popupWindow;
    private RelativeLayout pop_parent;
    private GridView pop_grid_view;
    private PopGridViewAdapter gridViewAdapter;

    private View contentView;//页面根布局

    /**
     * Stays true only until the first comment page arrives, so that page is never treated as a
     * refresh.
     */
    private boolean isfist = true;

    private NewsReview newsReview;
    private XListView mListView;
    private LinearLayout commentNewsinfoLayout;
    private TextView tvTitle, tvTime, tvMessageNumber;

    // 填写评论的几个按钮
    private RelativeLayout comment_newsinfo_layout_btn;
    private Button mycommentBtn, submitCommentBtn;
    private EditText commentContentEdit;

    private UserInfo userInfo;

    private NewsInfo newsInfo;
    private List<NewsInfo> allNewsInfo;
    private List<NewsInfo> showNewsInfo;

    private EnterPriseManager enterPriseManager;
    private EnterpriseModel enterpriseModel;

    private List<NewsReview> allNewsReview;
    private List<NewsReview> showNewsReview;
    private ImageLoader imageLoader;
    private CommentAdapter commentAdapter;
    private View headView;

    // ProgressBar加载时出现的圈圈
    private ProgressBar bar;
    // bar 对应的文字显示
    private TextView textView;

    // 返回图片
    private ImageView ivBackMessage;
    //分享的图标
    private ImageView ivImage;
    // 标题栏，所在布局
    private LinearLayout linearLayout;

    /**
     * True while the comment input box is hidden; hiddenOrshowCommentBtn reads it to pick a branch
     * and then flips it.
     */
    private boolean hiddenCommentBtn = true;
    private KeyboardHelper keyboardHelper;

    // 评论成功的次数
    private int addReviewSuccTime = 0;

    /**
     * Only addNewsReviewSucc raises it; it is sent back to the caller as "sumComment" when leaving
     * by the back image or the back key.
     */
    private int sumComment = 0;//记录进入至退出期间对资讯的评论数量

    /**
     * Set from the fetched detail's review count in updateHeadView; the header count shows this
     * plus sumComment.
     */
    private int comment;//记录当前资讯已经存在的评论数量

    private boolean isComment = false;//判断是否有评论
    private List<PopEntity> list;

    /**
     * When the "newsinfo" extra is missing, it shows a toast and leaves before the list, popup or
     * handlers are set up, so nothing else here may run for that screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenCommentBtn = true;
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_messagedetial_item, null);
        setContentView(contentView);
        ShareSDK.initSDK(this);
        enterPriseManager = new EnterPriseManager(this);
        enterpriseModel = enterPriseManager.getAppRuntimeEnterpriseModel();
        sumComment = 0;
        imageLoader = ImageLoader.getInstance();
        ivBackMessage = (ImageView) findViewById(R.id.ib_zixundetialback);

        bar = (ProgressBar) findViewById(R.id.progressBar1);
        textView = (TextView) findViewById(R.id.tx);

        commentNewsinfoLayout = (LinearLayout) findViewById(R.id.submit_comment_layout);
        comment_newsinfo_layout_btn = (RelativeLayout) findViewById(R.id.comment_newsinfo_layout_btn);
        mycommentBtn = (Button) findViewById(R.id.comment_newsinfo_btn);
        submitCommentBtn = (Button) findViewById(R.id.submit_comment);
        commentContentEdit = (EditText) findViewById(R.id.comment_content);
        keyboardHelper = new KeyboardHelper(this);
        // 获取上个页面，传来的学习的详细内容
        Intent intent = getIntent();
        newsInfo = (NewsInfo) intent.getSerializableExtra("newsinfo");
        if (newsInfo == null) {
            // 如果没有资讯内容
            newsInfoNull();
            // 直接退出该页面
            onBackPressed();
            return;
        }

        // Load-more starts enabled; mHandler turns it off once a page comes back with fewer than
        // 10 comments.
        mListView = (XListView) findViewById(R.id.lv_messagedetil);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        headView = getLayoutInflater()
                .inflate(R.layout.listview_headview, null);

        // Must be set before init(), which copies the user's id, name and image into the review
        // template and passes the user ids to every server call.
        userInfo = GetUserInfo.getInstance(this).getUserInfo();

        // The popup has to exist before the adapter is attached to its grid, and getPopData fills
        // the list field that the adapter is built from.
        initPopWindow();
        getPopData();
        gridViewAdapter = new PopGridViewAdapter(this, list);
        pop_grid_view.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();
        // init() starts the fetch threads and creates commentAdapter. Their results come back
        // through mHandler on the main thread, so they are handled only after onCreate returns. By
        // then the adapter already exists.
        init();
        initListeners();
        // addReviewHandler is created only here, so a comment can be posted only after onCreate
        // has finished.
        initHandler();

    }

    /**
     * 初始化弹窗
     */
    private void initPopWindow() {
        popupWindow = new PopupWindow(this);
        View inflateView = getLayoutInflater().inflate(R.layout.pop_window_layout, null, false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, together with focusable and outside-touchable, a touch
        // outside the popup or the back key closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(inflateView);
        pop_parent = (RelativeLayout) inflateView.findViewById(R.id.pop_parent);
        // A tap on the popup's root area closes it and stops the slide-in animation that
        // InfoDetailShareImgOnClick started on pop_layout.
        pop_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pop_layout.clearAnimation();
            }
        });
        pop_grid_view = (GridView) inflateView.findViewById(R.id.pop_grid_view);
        pop_grid_view.setOnItemClickListener(this);
        pop_layout = (LinearLayout) inflateView.findViewById(R.id.popup_layout);
    }

    /**
     * Grid positions follow the order of getPopData: 0 WeChat friend, 1 WeChat Moments, 2 QQ, 3
     * QZone. The same position picks both the platform and its share parameters.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Platform plat = null;
        Platform.ShareParams sp = getShareParams(position);

        switch (position) {
            // 微信
            case 0:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            // 朋友圈
            case 1:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            // QQ
            case 2:
                plat = ShareSDK.getPlatform(QQ.NAME);
                break;
            // qqkong
            case 3:
                plat = ShareSDK.getPlatform(QZone.NAME);
                break;
            // sina
            case 4:
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
        }

        // 设置分享事件回调
        plat.setPlatformActionListener(this);
        // This activity gets the outcome through onComplete, onError or onCancel, which hand it to
        // the handler field for a toast.
        plat.share(sp);
        popupWindow.dismiss();
        pop_layout.clearAnimation();
    }

    /**
     * Builds plain-text share parameters with a fixed title and the news title as text, then adds
     * per-platform fields. The link comes from the enterprise name and the news id.
     */
    private Platform.ShareParams getShareParams(int position) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("滴滴课堂");
        sp.setText(newsInfo.getTitle() + "");
        sp.setShareType(Platform.SHARE_TEXT);

        String url = AllShareUrl.getShareNewInfo(enterpriseModel.getEpsName(), newsInfo.getId());

        // WeChat entries switch to a web page share with url and image. QQ and QZone keep the text
        // type and carry the link as the title URL. Position 4 sets both the title URL and a web
        // page url.
        switch (position) {
            // 微信
            case 0:
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(url);
                sp.setImageUrl("http://www.app-host.example/Img/sharelogin.png");
                break;
            // 朋友圈
            case 1:
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(url);
                sp.setImageUrl("http://www.app-host.example/Img/sharelogin.png");
                break;
            // QQ
            case 2:
                sp.setTitleUrl(url);
                sp.setImageUrl("http://www.app-host.example/Img/sharelogin.png");
                break;
            // qqkong
            case 3:
                sp.setTitleUrl(url);
                sp.setImageUrl("http://www.app-host.example/Img/sharelogin.png");
                break;
            // sina
            case 4:
                sp.setTitleUrl(url);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(url);
                sp.setImageUrl("http://www.app-host.example/Img/sharelogin.png");
                break;
        }
        return sp;
    }

    /**
     * Filled in initPopWindow; holds the popup's animated panel, whose animation is cleared each
     * time the popup closes.
     */
    private LinearLayout pop_layout;

    /**
     * Rebuilds the list field with four icon and label entries whose order must match the position
     * cases in onItemClick and getShareParams.
     */
    public List<PopEntity> getPopData() {
        list = new LinkedList<>();
        list.add(new PopEntity(R.drawable.sns_weixin_icon, "微信好友"));
        list.add(new PopEntity(R.drawable.sns_weixin_timeline_icon, "微信朋友圈"));
        list.add(new PopEntity(R.drawable.sns_qqfriends_icon, "QQ"));
        list.add(new PopEntity(R.drawable.sns_qzone_icon, "QQ空间"));
        return list;
    }

    private Handler addReviewHandler;

    /**
     * Created on the main thread, so handleMessage, and with it the toasts and view changes after
     * a post, runs on the UI thread. what 0 means the post succeeded and what 1 means it failed,
     * with the text for the toast under "result".
     */
    private void initHandler() {
        addReviewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        addNewsReviewSucc(msg.getData().getString("result"));
                        // 评论成功
                        break;
                    case 1:
                        addNewsReviewFail(msg.getData().getString("result"));
                        break;
                }
            }
        };
    }


    /**
     * Starts the panel's slide-in animation first, then shows the popup across the bottom of the
     * page root.
     */
    public void InfoDetailShareImgOnClick(View v) {
        pop_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_window_translate_in));
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both touch listeners return false, so touches still reach the views and the list keeps
     * scrolling while the keyboard and input box close.
     */
    private void initListeners() {

        // 点击所有区域，收起评论框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hiddenKeyboard(commentContentEdit);
                comment_newsinfo_layout_btn.setVisibility(View.VISIBLE);
                commentNewsinfoLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // 点击List收起键盘，
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hiddenKeyboard(commentContentEdit);
                comment_newsinfo_layout_btn.setVisibility(View.VISIBLE);
                commentNewsinfoLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // 提交评论
        submitCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input shows a prompt and sends nothing; any non-empty text, even blanks
                // only, is posted.
                String reviewContent = commentContentEdit.getText().toString();
                if (TextUtils.isEmpty(reviewContent)) {
                    Toast.makeText(WebInfoDetailActivity.this, "请输入评论内容",
                            Toast.LENGTH_SHORT).show();
                } else {
                    addNewsReview(reviewContent);
                }
            }
        });

        // 点击评论出现框，提交评论
        mycommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenOrshowCommentBtn();
            }
        });

        // 返回
        ivBackMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("sumComment", sumComment);
                intent.putExtra("isComment", isComment);
                // RESULT is 111 and is used here as the result code, with the two extras the
                // caller reads back.
                setResult(RESULT, intent);
                onBackPressed();
            }
        });
    }

    // 添加评论成功，返回信息提示
    public void addNewsReviewSucc(String result) {
        Toast.makeText(this, "评论成功" + result, Toast.LENGTH_SHORT).show();
        // The pre-increment already stores the new value, so this raises sumComment by exactly one
        // per successful post.
        sumComment = ++sumComment;
        isComment = true;
        // Counts the server's total plus the posts made here: with 5 comments loaded and two
        // successful posts it shows 7. tvMessageNumber is assigned only in updateHeadView.
        tvMessageNumber.setText(String.valueOf(comment + sumComment));
        addReviewSuccTime++;
        commentContentEdit.getText().clear();
        // Passes the shared review template, whose text is the one just posted. The next post
        // calls setCommentText on that same object.
        commentAdapter.updateReview(newsReview);
        commentAdapter.notifyDataSetChanged();
        // 收回评论对话框
        hiddenOrshowCommentBtn();
    }

    /**
     * Labels the analytics tracker's screen with the news title.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = ((MyApplication) getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(newsInfo.getTitle());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the same result as the back image before leaving, so the caller gets the comment count
     * whichever way the user goes back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("sumComment", sumComment);
            intent.putExtra("isComment", isComment);
            setResult(RESULT, intent);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 评论失败，返回信息提示
    public void addNewsReviewFail(String result) {
        // result is empty when the server reply contained "error", so then only the fixed failure
        // text is shown.
        Toast.makeText(this, "评论失败" + result, Toast.LENGTH_SHORT).show();
    }

    // 添加评论
    public void addNewsReview(String reviewContent) {
        // The text is set on the template on the UI thread before the worker reads it.
        newsReview.setCommentText(reviewContent);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. The reply is sorted by substrings,
                // case-insensitively, not parsed.
                String result = informationService.AppAddNewReiview(newsReview, userInfo.getSId());
                Message msg = new Message();
                Bundle data = new Bundle();
                if (!TextUtils.isEmpty(result)) {
                    // For example, a reply "Success" becomes what 0 with an empty result, so the
                    // toast shows only the success text. A reply "denied" becomes what 1 and its
                    // text is appended to the failure toast.
                    if (result.toLowerCase().contains("success")) {
                        msg.what = 0;
                        result = "";
                    } else {
                        msg.what = 1;
                        if (result.toLowerCase().contains("error")) {
                            result = "";
                        }
                    }
                } else {
                    // A null or empty reply is treated as a connection failure with its own
                    // message.
                    result = "连接服务器出错";
                    msg.what = 1;
                }
                data.putString("result", result);
                msg.setData(data);
                // The message goes to addReviewHandler so the toast and view updates happen on the
                // UI thread.
                addReviewHandler.sendMessage(msg);
            }
        }).start();
    }

    // 显示或隐藏评论框
    public void hiddenOrshowCommentBtn() {
        // When the box is hidden, it hides the comment button, focuses the input and raises the
        // keyboard before showing the box. Otherwise it reverses those steps.
        if (hiddenCommentBtn) {
            // 键盘显示
            comment_newsinfo_layout_btn.setVisibility(View.GONE);
            commentContentEdit.requestFocus();
            keyboardHelper.showKeyboard(commentContentEdit);
            // 评论框显示
            commentNewsinfoLayout.setVisibility(View.VISIBLE);
        } else {
            // 评论隐藏
            commentNewsinfoLayout.setVisibility(View.GONE);
            comment_newsinfo_layout_btn.setVisibility(View.VISIBLE);
            keyboardHelper.hiddenKeyboard(commentContentEdit);
        }
        // Inverts the flag, so successive calls alternate between showing and hiding.
        hiddenCommentBtn = !hiddenCommentBtn ? true : false;
    }

    // 用资讯详情更新列表头部
    private void updateHeadView() {
        // Runs on the main thread from mHandler what 1, after newsInfo has been replaced by the
        // server copy.
        tvTitle = (TextView) headView.findViewById(R.id.tv_head_title);
        tvTitle.setText(newsInfo.getTitle());

        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        // A missing or empty create time leaves the time view with whatever text the layout gave
        // it.
        if (newsInfo.getCreateTime() == null
                || newsInfo.getCreateTime().equalsIgnoreCase("")) {
        } else {
            tvTime.setText(newsInfo.getCreateTime());
        }
        tvMessageNumber = (TextView) headView.findViewById(R.id.tv_messagenumber);
        // Stores the server's count so later successful posts add to it in addNewsReviewSucc.
        comment = newsInfo.getReviewCount();
        tvMessageNumber.setText(String.valueOf(comment));

        // 学习内容
        WebView messDetail = (WebView) headView.findViewById(R.id.web_detail_message);
        WebSettings settings = messDetail.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The page runs JavaScript but may not open local files.
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The page address is the base URL, a fixed path and the news id from the review template,
        // which init copied from the passed-in item.
        messDetail.loadUrl(ZZWebUrlStringFactory.BaseInfo.BaseUrl + "/appLogin/news/appwebnews/" + newsReview.getNewsId());
        // The false flag makes the header unselectable, so taps on it are not list items.
        mListView.addHeaderView(headView, null, false);
    }

    private InformationServiceIntf informationService;
    /**
     * Built as a field, so it belongs to the main thread's looper and its cases run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateHeadView();
                    break;
                case 2:
                    // A pull-to-refresh replaces the rows shown instead of appending to them, and
                    // load-more goes on from its page. The first load is skipped because nothing
                    // is shown yet.
                    if (!isfist && isreflush) {
                        initAdapter();
                        mListView.setPullLoadEnable(true);
                    }
                    isfist = false;
                    // A page with fewer than 10 comments, including an empty one, is taken as the
                    // last page, so load-more is disabled.
                    if (showNewsReview.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    }
                    // Passes only the latest page; the adapter's updateList decides how it joins
                    // the rows already shown.
                    commentAdapter.updateList(showNewsReview);
                    commentAdapter.notifyDataSetChanged();
                    // Ends both the refresh and load-more indicators and stamps the refresh time.
                    onLoad();
                    break;
                default:
                    break;
            }
            // Hides the loading circle and its label after any message, so whichever fetch arrives
            // first removes them.
            bar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

        }
    };

    // 获得资讯详情
    private void getNewsDetial() {
        // Needs newsReview from init(), since the id sent is the template's news id.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The passed-in newsInfo is replaced with the server copy. If the server returns
                // null, the passed-in copy is kept, no message is sent and the header stays unfilled.
                NewsInfo detail = informationService.getOneNews(userInfo.getUserId(),
                        userInfo.getSId(), newsReview.getNewsId());
                if (detail != null) {
                    newsInfo = detail;
                    Message message = Message.obtain(mHandler, 1, newsInfo);
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    // 从服务器获取新的评论内容
    private void getNewReviewFromServer(int page) {
        // Copies the page number into a final local so the worker sees the value it was called
        // with.
        final int tampage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NewsReview> newsReviewsPage = informationService
                        .getNewsReviews(userInfo.getUserId(), userInfo.getSId(),
                                String.valueOf(newsInfo.getId()), String.valueOf(tampage));
                // A null reply posts nothing, so the adapter and the list's refresh or load-more
                // state stay as they were.
                if (newsReviewsPage != null) {
                    showNewsReview = newsReviewsPage;
                    // allNewsReview collects every page fetched, including pages fetched again by
                    // a refresh.
                    allNewsReview.addAll(showNewsReview);
                    Message message = Message.obtain(mHandler, 2,
                            showNewsReview);
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Replaces the list's adapter with an empty one; mHandler calls this on a refresh so the new
     * first page is not added to old rows.
     */
    private void initAdapter() {
        commentAdapter = new CommentAdapter(this, new ArrayList<NewsReview>());
        mListView.setAdapter(commentAdapter);

    }

    /**
     * The review template must be built before getNewsDetial and the first page fetch start,
     * because they read its news id and the service field set here.
     */
    private void init() {

        // 初始化评论内容
        newsReview = new NewsReview();
        newsReview.setNewsId(String.valueOf(newsInfo.getId()));
        newsReview.setUserId(userInfo.getUserId());
        newsReview.setTrueName(userInfo.getTrueName());
        newsReview.setUserImgUrl(userInfo.getUserUrl());
        // The post date is today's date as year-month-day, fixed when the screen opens, not at
        // each post.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        newsReview.setCreateTime(date);

        allNewsReview = new ArrayList<NewsReview>();
        informationService = (InformationServiceIntf) NewsInfoServiceImpl
                .getServiceInstance();
        showNewsReview = new ArrayList<NewsReview>();
        showNewsInfo = new ArrayList<NewsInfo>();

        // The detail and the first page are fetched on separate threads, so the header and the
        // comment rows can arrive in either order.
        getNewsDetial();
        // 获得评论
        getNewReviewFromServer(this.page);
        // 初始化Adapter
        initAdapter();
    }

    private void newsInfoNull() {
        Toast.makeText(this, "无内容，请重新选择", Toast.LENGTH_SHORT).show();
    }

    /**
     * Used as the result code for the intent handed back to the calling screen.
     */
    private int RESULT = 111;//回到咨询界面,返回标识

    /**
     * Stops both indicators whichever one was active, then shows the current time as
     * year-month-day hour:minute:second.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = df.format(new Date());
        mListView.setRefreshTime(format);
    }

    /**
     * Starts again at page 1; mHandler sees isreflush set and clears the rows before adding the
     * new page.
     */
    @Override
    public void onRefresh() {
        isreflush = true;
        page = 1;
        getNewReviewFromServer(page);
    }

    /**
     * Asks for the next page number; the page's rows are added only when mHandler gets them.
     */
    @Override
    public void onLoadMore() {
        isreflush = false;
        page += 1;
        getNewReviewFromServer(page);
        commentAdapter.notifyDataSetChanged();
    }


    /**
     * Created on the main thread, so share outcomes sent from the callbacks show their toasts on
     * the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String text = "";
            switch (msg.what) {
                case 0:
                    // An empty or null error text falls back to the generic share error string.
                    String obj = (String) msg.obj;
                    if (TextUtils.isEmpty(obj)) {
                        text = getResources().getString(R.string.share_remind_error);
                    } else {
                        text = obj;
                    }
                    break;
                // The cancel text is the platform's name followed by the cancel message.
                case 2:
                    Platform p = (Platform) msg.obj;
                    text = p.getName() + getResources().getString(R.string.share_remind_cancel);
                    break;
            }
            Toast.makeText(WebInfoDetailActivity.this, text, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends what 1 with the platform; the switch in handler has cases only for 0 and 2.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        Message msg = new Message();
        msg.obj = platform;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * A throwable whose text contains "ClientNotExist" maps to the not-installed message. Any
     * other error passes its own message, which may be null.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        String message = throwable.getMessage();
        Message msg = Message.obtain();
        if (throwable.toString().contains("ClientNotExist")) {
            msg.obj = getResources().getString(R.string.share_remind_not_exit);
        } else {
            msg.obj = message;
        }
        msg.what = 0;
        handler.sendMessage(msg);
    }


    /**
     * Sends what 2 with the platform so the cancel toast can name it.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.obj = platform;
        msg.what = 2;
        handler.sendMessage(msg);
    }
}
