/*
 * Shows one news item with its comment list and lets the user post a comment. onCreate reads the
 * NewsInfo extra. init then fills a NewsReview template and starts two worker threads: one fetches
 * the news detail and one fetches a page of reviews. Both report to mHandler, with what 1 for the
 * header and what 2 for a review page. Pull-to-refresh and load-more from XListView change page
 * and isreflush before asking for another page. A comment is sent from addNewsReview on a worker
 * thread, and its outcome comes back through addReviewHandler. hiddenCommentBtn tracks whether the
 * bottom button bar or the input bar is showing.
 */
package com.jg.zz.information.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.commentshow.ComentshowIntf;
import com.jg.zz.information.adapter.CommentAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Title: InfoDetailActivity
 * @Package: com.jg.zz.information.activity
 * @Description: 资讯详情界面
 */
public class InfoDetailActivity extends Activity implements XListView.IXListViewListener {
    private XListView                 mListView;
    private TextView                  tvTitle;
    private TextView                  tvTime;
    private NewsInfo                  newsInfo;
    private List<NewsReview>          allNewsReview;
    private CommentAdapter            commentAdapter;
    /**
     * The page last requested. onRefresh resets it to 1, and onLoadMore adds 1 before each fetch.
     */
    private int                       page               = 1;
    /**
     * The size of a full page; mHandler treats a shorter page as the last one.
     */
    public final static int           onePageItemNum     = 10;

    /**
     * Set by onRefresh and cleared by onLoadMore. mHandler reads it to decide whether the arriving
     * page starts a fresh adapter.
     */
    private boolean                   isreflush          = false;
    /**
     * True until the first review page is handled, so that page goes into the adapter built in
     * init without a rebuild, even during a refresh.
     */
    private boolean                   isfist             = true;
    private ImageLoader               imageLoader;
    private View                      headView;
    private ImageView                 ivBackMessage;
    private Button                    mycommentBtn;
    private InformationServiceIntf    informationService;
    private List<NewsReview>          showNewsReview;
    private List<NewsInfo>            allNewsInfo;
    private List<NewsInfo>            showNewsInfo;

    private UserInfo                  userInfo;

    private ProgressBar               bar;                                                    // 在屏幕中间的进度条
    private TextView                  textView;                                               // 进度条对应的文字加载中

    private LinearLayout              linearLayout;
    private ImageView                 ivImage;

    private View                      contentView;
    private EditText                  commentContentEdit;

    private LinearLayout              commentNewsinfoLayout;                                  // 键盘弹出后menu隐藏掉，把这个放在键盘上面显示
    private RelativeLayout            comment_newsinfo_layout_btn;                            // 正常的menu显示，键盘弹起后会消失
    private Button                    submitCommentBtn;

    private KeyboardHelper            keyboardHelper;

    private boolean                   hiddenCommentBtn   = true;                              // boolen值表示过没有关闭view

    /**
     * One NewsReview reused for every post. init fills the news id, user fields and date, and
     * addNewsReview only sets the text before sending it.
     */
    private NewsReview                newsReview;
    private int                       addReviewSuccTime  = 0;
    private Handler                   addReviewHandler;

    // 存放消息处理
    private Handler                   mHandler           = new Handler() {
                                                             public void handleMessage(Message msg) {
                                                                 switch (msg.what) {
                                                                     case 1:
                                                                         updateHeadView();
                                                                         break;
                                                                     case 2:
                                                                         if (!isfist) {
                                                                             // 点击对旧数据更新，清空数据再加入新的数据
                                                                             if (isreflush) {
                                                                                 // On a refresh the rows shown are replaced by the page
                                                                                 // that just arrived, and load-more is turned on again.
                                                                                 commentAdapter = new CommentAdapter(InfoDetailActivity.this, new ArrayList<NewsReview>());
                                                                                 mListView.setAdapter(commentAdapter);
                                                                                 mListView.setPullLoadEnable(true);
                                                                             }
                                                                         }
                                                                         isfist = false;
                                                                         // Load-more is switched off here; a later refresh
                                                                         // turns it back on.
                                                                         if (showNewsReview.size() < onePageItemNum) {
                                                                             // Example: a page of 7 reviews is fewer than
                                                                             // onePageItemNum of 10, so pulling up stops asking
                                                                             // for another page.
                                                                             mListView.setPullLoadEnable(false);
                                                                         }
                                                                         commentAdapter.updateList(showNewsReview);
                                                                         commentAdapter.notifyDataSetChanged();
                                                                         // Only a review page stops the pull indicators;
                                                                         // message 1 leaves them as they are.
                                                                         onLoad();
                                                                         break;
                                                                     default:
                                                                         break;
                                                                 }
                                                                 // Runs after either message, so the centre progress
                                                                 // bar and its text hide as soon as the header or a
                                                                 // review page arrives, whichever is first.
                                                                 bar.setVisibility(View.GONE);
                                                                 textView.setVisibility(View.GONE);
                                                             };
                                                         };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting true means the first press of the comment button opens the input bar.
        hiddenCommentBtn = true;

        // Kept in a field because initListeners puts a touch listener on this root view.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_messagedetial_item, null);
        setContentView(contentView);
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

        newsInfo = (NewsInfo) getIntent().getSerializableExtra("newsinfo");

        // Without a NewsInfo the activity shows a toast and leaves before init, so no fetch
        // threads and no listeners are set up.
        if (newsInfo == null) {
            newsInfoNull();
            onBackPressed();
            return;
        }

        mListView = (XListView) findViewById(R.id.lv_messagedetil);
        mListView.setPullLoadEnable(true);

        mListView.setXListViewListener(this);

        // Inflated now but added to the list only in updateHeadView, after the detail request
        // returns.
        headView = getLayoutInflater().inflate(R.layout.listview_headview, null);
        // init reads userInfo for the review template and both fetches, so it must be set first.
        userInfo = GetUserInfo.getInstance(InfoDetailActivity.this).getUserInfo();

        init();

        initListeners();

        // addReviewHandler is created last. Only addNewsReview uses it, and that runs from the
        // submit button.
        initHandler();
    }

    private void initHandler() {
        // Runs on the main thread. It turns the worker's what code (AddNewReviewSucc or
        // AddNewReviewFail from ComentshowIntf) and the "result" text into a call to the success
        // or failure handler.
        addReviewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case ComentshowIntf.AddNewReviewSucc:
                        addNewsReviewSucc(msg.getData().getString("result"));
                        break;
                    case ComentshowIntf.AddNewReviewFail:
                        addNewsReviewFail(msg.getData().getString("result"));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListeners() {

        // 触摸空白区域键盘的隐藏，按钮的隐藏，评论按钮的显示,绑定监听器事件contentView和mListView

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hiddenKeyboard(commentContentEdit);
                comment_newsinfo_layout_btn.setVisibility(View.VISIBLE);
                commentNewsinfoLayout.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the list still scrolls while the
                // keyboard and input bar are put away.
                return false;
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hiddenKeyboard(commentContentEdit);
                comment_newsinfo_layout_btn.setVisibility(View.VISIBLE);
                commentNewsinfoLayout.setVisibility(View.GONE);
                return false;
            }
        });
        // 点击提交按钮，提交评论
        submitCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reviewContent = commentContentEdit.getText().toString();
                // Empty input only shows a toast; nothing is sent and the input bar stays open.
                if (TextUtils.isEmpty(reviewContent)) {
                    Toast.makeText(InfoDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                }
                else {
                    addNewsReview(reviewContent);
                }
            }
        });
        mycommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenOrshowCommentBtn();
            }
        });

        ivBackMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    /**
     * The result passed here is always empty, because addNewsReview clears the text whenever it
     * picks the success code, so the toast reads only 评论成功.
     */
    public void addNewsReviewSucc(String result) {
        Toast.makeText(this, "评论成功" + result, Toast.LENGTH_SHORT).show();
        addReviewSuccTime++;
        commentContentEdit.getText().clear();
        // 更新
        commentAdapter.updateReview(newsReview);
        commentAdapter.notifyDataSetChanged();

        // 隐藏操作
        hiddenOrshowCommentBtn();
    }

    /**
     * The text shown is the server reply, an empty string if the reply mentioned "error", or
     * 连接服务器出错 when nothing came back.
     */
    public void addNewsReviewFail(String result) {
        Toast.makeText(this, "评论失败" + result, Toast.LENGTH_SHORT).show();
    }

    public void addNewsReview(final String reviewContent) {
        // The text is set on the shared template before the thread starts; the worker sends that
        // same object.
        newsReview.setCommentText(reviewContent);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = informationService.AppAddNewReiview(newsReview, userInfo.getSId());

                Message msg = new Message();
                Bundle data = new Bundle();
                // Example: "Success" lower-cases to contain "success", so it is sent as
                // AddNewReviewSucc with empty text. "Error: x" is sent as a failure with empty
                // text, and "denied" as a failure showing "denied". A null or "" reply is sent as
                // a failure with the connection message.
                if (!TextUtils.isEmpty(result)) {
                    // 结果中含有success(不区分大小写)就算成功
                    if (result.toLowerCase().contains("success")) {
                        msg.what = ComentshowIntf.AddNewReviewSucc;
                        result = "";
                    }
                    else {
                        msg.what = ComentshowIntf.AddNewReviewFail;
                        if (result.toLowerCase().contains("error")) {
                            result = "";
                        }
                    }
                }
                else {
                    result = "连接服务器出错";
                    msg.what = ComentshowIntf.AddNewReviewFail;
                }
                data.putString("result", result);
                msg.setData(data);
                addReviewHandler.sendMessage(msg);

            }
        }).start();
    }

    // 显示消息评论的隐藏按钮
    public void hiddenOrshowCommentBtn() {
        // True means the input bar is closed, so it is opened with focus and the keyboard; false
        // closes it again. The flag flips after either branch, so calls alternate.
        if (hiddenCommentBtn == true) {
            comment_newsinfo_layout_btn.setVisibility(View.GONE);
            commentContentEdit.requestFocus();
            keyboardHelper.showKeyboard(commentContentEdit);
            commentNewsinfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            commentNewsinfoLayout.setVisibility(View.GONE);
            comment_newsinfo_layout_btn.setVisibility(View.VISIBLE);
        }
        hiddenCommentBtn = !hiddenCommentBtn;

    }

    // 显示资讯，和评论一面刷新时请刷新页面获取
    private void updateHeadView() {
        tvTitle = (TextView) headView.findViewById(R.id.tv_head_title);
        tvTitle.setText(newsInfo.getTitle());

        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        // A null or empty create time leaves the layout's own text in tv_time.
        if (newsInfo.getCreateTime() != null && !newsInfo.getCreateTime().equalsIgnoreCase("")) {
            tvTime.setText(newsInfo.getCreateTime());
        }

        TextView tvMessageNumber = (TextView) headView.findViewById(R.id.tv_messagenumber);
        tvMessageNumber.setText(String.valueOf(newsInfo.getReviewCount()));
        // getNewsDetial posts message 1 at most once per init, so the header is added once.
        mListView.addHeaderView(headView, null, false);
    }

    // 获取资讯详情
    private void getNewsDetial() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses the news id copied into newsReview by init; nothing is posted if the lookup
                // returns null, and the passed-in newsInfo is kept.
                NewsInfo detail = informationService.getOneNews(userInfo.getUserId(), userInfo.getSId(), newsReview.getNewsId());
                if (detail != null) {
                    newsInfo = detail;
                    // mHandler reads the newsInfo field, not msg.obj; the field is set just before
                    // the post.
                    Message msg = Message.obtain(mHandler, 1, newsInfo);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void getNewReviewFromServer(final int newPage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 网络获取第page页评论数据
                List<NewsReview> newsReviewsPage = informationService.getNewsReviews(userInfo.getUserId(),
                        userInfo.getSId(), String.valueOf(newsInfo.getId()), String.valueOf(newPage));
                // A null page posts nothing, so onLoad and the progress-bar hiding in mHandler do
                // not run for this request.
                if (newsReviewsPage != null) {
                    showNewsReview = newsReviewsPage;
                    allNewsReview.addAll(showNewsReview);
                    Message msg = Message.obtain(mHandler, 2, showNewsReview);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void initAdapter() {
        // The adapter starts on the showNewsReview list that init created.
        commentAdapter = new CommentAdapter(this, showNewsReview);
        mListView.setAdapter(commentAdapter);
    }

    private void init() {
        newsReview = new NewsReview();
        // getNewsDetial reads the news id from this template, so it must be set before that thread
        // starts.
        newsReview.setNewsId(String.valueOf(newsInfo.getId()));
        newsReview.setUserId(userInfo.getUserId());
        newsReview.setTrueName(userInfo.getTrueName());
        newsReview.setUserImgUrl(userInfo.getUserUrl());

        // Gives a year-month-day string used as the create time of every comment posted from this
        // screen.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());

        newsReview.setCreateTime(date);

        allNewsReview = new ArrayList<NewsReview>();
        // 网络服务
        informationService = NewsInfoServiceImpl.getServiceInstance();
        showNewsReview = new ArrayList<NewsReview>();
        showNewsInfo = new ArrayList<NewsInfo>();

        // 获取新闻内容,和获取评论
        getNewsDetial();
        getNewReviewFromServer(page);

        initAdapter();
    }

    private void newsInfoNull() {
        Toast.makeText(InfoDetailActivity.this, "无内容，请重新选择", Toast.LENGTH_SHORT).show();
    }

    /**
     * 停止更新和刷新
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The refresh time label shows the current clock time in this pattern.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String format = df.format(new Date());
        mListView.setRefreshTime(format);
    }

    /**
     * 刷新，也就是点击更新
     */
    @Override
    public void onRefresh() {
        // With isreflush true and page 1, mHandler starts a fresh adapter for the arriving page,
        // unless that page is the very first one handled.
        isreflush = true;
        page = 1;
        getNewReviewFromServer(page);
    }

    /**
     * 更多，就是上拉更多,当动画停止时调用
     */
    @Override
    public void onLoadMore() {
        isreflush = false;
        // Example: after page 1, a pull-up asks for page 2. isreflush false keeps the current
        // adapter.
        page = page + 1;
        getNewReviewFromServer(page);
        // Runs at once, before the worker returns; the new page reaches the adapter later through
        // mHandler.
        commentAdapter.notifyDataSetChanged();
    }

}
