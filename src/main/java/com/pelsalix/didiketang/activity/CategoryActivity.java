/*
 * Shows one category's books as a paged list. The category id and name arrive in the launching
 * Intent, and every network fetch runs on a worker thread. Each result comes back to mHandler as
 * message 0 (first load), 1 (pull-to-refresh) or 2 (load-more). Workers leave their page in
 * tempBooks, or in the message object for load-more, and the main-thread handler copies it into
 * categorybooks, which the adapter displays. pageNum and isNoMore are shared by all three paths,
 * and a page of fewer than 30 books marks the end of the list.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.PopularBookAdapter;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private XListView mListView;
    /**
     * Backing list handed to the adapter once in initView; it is cleared and refilled or appended
     * to in place, never replaced, so the adapter keeps seeing the same list.
     */
    private List<Book> categorybooks;
    private PopularBookAdapter mAdapter;
    /**
     * Hand-off slot between a worker thread and the handler for messages 0 and 1; the handler sets
     * it back to null after message 1 and after a successful first load.
     */
    private List<Book> tempBooks;
    private Handler mHandler;
    /**
     * One-based page index sent to the server; refresh resets it to 1, load-more advances it and
     * steps it back when the next page comes back empty.
     */
    private int pageNum = 1;
    /**
     * Set once a short page or an offline attempt shows there is nothing more to load; it blocks
     * further load-more requests until a refresh clears it.
     */
    private boolean isNoMore = false;
    private View mProgressBar;
    private ShelfCityService service;
    private TextView titleTxt;

    private String id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        // The handler must exist before the fetch starts, and initView must create service, the
        // list and the adapter before the first result is handled.
        initHandler();
        initView();
        initListener();
        getAllBooks();
    }

    /**
     * Fetches the current page for this category with the user's uid and sid and signals message
     * 0; used for the first load and by the retry button.
     */
    private void getAllBooks() {
        new Thread() {
            public void run() {
                tempBooks = service.getCategoryBook(GetUserInfo.getInstance(CategoryActivity.this).getUId(),
                        GetUserInfo.getInstance(CategoryActivity.this).getSId(), id, String.valueOf(pageNum)); // 获得列表
                mHandler.sendEmptyMessage(0);
            };
        }.start();
    }

    /**
     * Builds the main-thread handler that turns each worker result into list and loading-panel
     * changes; all view updates happen here, not on the worker threads.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // A null result counts as a fetch failure: the loading row is swapped for the
                    // failure row and the retry button is armed.
                    if (tempBooks == null) {
                        mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                        mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                        ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关信息暂时无法获得");
                        msgGetFailListener();
                        return;
                    } else if (tempBooks != null && tempBooks.size() > 0) {
                        // A non-empty error text on the first book marks a server-side error
                        // rather than real data; it is toasted and then shown as an empty result.
                        if (!TextUtils.isEmpty(tempBooks.get(0).getError())) {
                            UIUtils.showToast(CategoryActivity.this, tempBooks.get(0).getError(), 1500);
                            mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                            mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                            ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关信息");
                            msgGetFailListener();
                            break;
                        }
                        categorybooks.clear();
                        if (tempBooks.size() > 0) {
                            categorybooks.addAll(tempBooks);
                            mAdapter.notifyDataSetChanged();
                            // Fewer than 30 books means this was the last page; for example 12
                            // books fill the list and the load-more footer switches to its no-more
                            // state at once.
                            if (tempBooks.size() < 30) {
                                mListView.stopLoadMore();
                                mListView.noMoreForShow();

                            }
                            tempBooks = null;
                            // Hiding the whole panel reveals the list only once data has arrived.
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                            mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                            ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关信息");
                            msgGetFailListener();
                            return;
                        }
                    } else {
                        mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                        mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                        ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关信息");
                        msgGetFailListener();
                        return;
                    }
                    break;
                // Refresh result: the list is replaced only by a good page, and on an error or
                // empty result the old books stay; in every case the refresh indicator stops,
                // startPullLoad is called and isNoMore is cleared.
                case 1:
                    mListView.setRefreshTime(getCurrentTime());
                    if (tempBooks != null && tempBooks.size() > 0) {
                        if (!TextUtils.isEmpty(tempBooks.get(0).getError())) {
                            UIUtils.showToast(CategoryActivity.this, tempBooks.get(0).getError(), 1500);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            categorybooks.clear();
                            categorybooks.addAll(tempBooks);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    mListView.stopRefresh(getCurrentTime());
                    mListView.startPullLoad();
                    isNoMore = false;
                    // A short refresh page, such as 8 books, ends paging again straight away.
                    if (tempBooks != null && tempBooks.size() < 30) {
                        mListView.stopLoadMore();
                        mListView.noMoreForShow();
                    }
                    tempBooks = null;
                    break;
                // Load-more result: msg.obj carries the new page, or is null when the device was
                // offline; either way the footer stops, and the no-more state shows if the worker
                // set isNoMore.
                case 2:
                    if (msg.obj != null) {
                        categorybooks.addAll((List<Book>) msg.obj);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                    if (isNoMore) {
                        mListView.noMoreForShow();
                    }
                    break;
                }
            }
        };

    }

    /**
     * Arms the retry button on the failure row; a tap shows the loading row again and reruns
     * getAllBooks with the current pageNum.
     */
    private void msgGetFailListener() {
        mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
                mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
                getAllBooks();

            }
        });
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.category_title_txt);
        mBack = (ImageView) findViewById(R.id.activity_book_category_back);
        mListView = (XListView) findViewById(R.id.activity_category_xlistview);
        mProgressBar = findViewById(R.id.activity_shelf_progressbar);
        // With these flags, image loads pause while the list is flung but not during ordinary
        // scrolling.
        mListView.setOnScrollListener(new PauseOnScrollListener(MyApplication.getInstance().getBitmapUtils(), false, true));
        mBack.setOnClickListener(this);
        mListView.setPullRefreshEnable(mRefreshListener);
        mListView.setPullLoadEnable(mLoadMoreListener);
        service = new ShelfCityService();
        categorybooks = new ArrayList<Book>();
        mAdapter = new PopularBookAdapter(this);
        mAdapter.setBooks(categorybooks);
        mListView.setAdapter(mAdapter);
        // The title keeps its layout text when no name was passed.
        if (!TextUtils.isEmpty(name)) {
            titleTxt.setText(name);
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list position runs one ahead of categorybooks, so one row before the books
                // is skipped; position 1 maps to the first book.
                Book book = categorybooks.get(arg2 - 1);
                Intent intent = new Intent(CategoryActivity.this, BookCityDetailActivity.class);
                intent.putExtra("id", book.getProductId());
                intent.putExtra("ReviewCount", book.getReviewCount());
                intent.putExtra("isSerialize", book.getIsSerialize());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_book_category_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Pull-to-refresh reloads page 1 on a worker thread and reports through message 1.
     */
    private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {

        @Override
        public void onRefresh() {

            new Thread() {
                @Override
                public void run() {

                    pageNum = 1;
                    long currentTime = System.currentTimeMillis();
                    tempBooks = service.getCategoryBook(GetUserInfo.getInstance(CategoryActivity.this).getUId(),
                            GetUserInfo.getInstance(CategoryActivity.this).getSId(), id, pageNum + ""); // 获得列表
                    long interalTime = System.currentTimeMillis() - currentTime;
                    // keep the refresh indicator visible for at least two seconds
                    if (interalTime >= 2000) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }

                };

            }.start();
        }
    };

    /**
     * Load-more asks for the next page only while isNoMore is false; each attempt it starts ends
     * in message 2, so the footer is always released.
     */
    private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {

        @Override
        public void onLoadMore() {

            if (!isNoMore) {
                new Thread() {
                    public void run() {
                        // When offline, no request is made: isNoMore is set and message 2 arrives
                        // after two seconds with no books, so the footer shows its no-more state
                        // until a refresh.
                        if (HttpUtil.isNetworkAvailable(CategoryActivity.this)) {
                            pageNum++;
                            List<Book> addCategorybooks = service.getCategoryBook(GetUserInfo
                                    .getInstance(CategoryActivity.this).getUId(), GetUserInfo.getInstance(
                                    CategoryActivity.this).getSId(), id, String.valueOf(pageNum)); // 获得列表
                            if (addCategorybooks != null && addCategorybooks.size() > 0) {
                                // The page is passed in message 2 and appended there, on the main
                                // thread, before the adapter is told. Like the first load and a
                                // refresh, a page counts as full at 30 books.
                                if (addCategorybooks.size() < 30) {
                                    isNoMore = true;
                                }
                            } else {
                                // An empty or failed page undoes the increment; for example, if
                                // page 3 returns nothing, pageNum goes back to 2 and the next
                                // load-more asks for page 3 again.
                                pageNum--;
                                isNoMore = false;
                            }
                            // The page, possibly null or empty, travels as msg.obj, and only the
                            // handler appends it.
                            mHandler.obtainMessage(2, addCategorybooks).sendToTarget();

                        } else {
                            isNoMore = true;
                            mHandler.sendEmptyMessageDelayed(2, 2000);
                        }

                    };
                }.start();
            }

        }
    };

}
