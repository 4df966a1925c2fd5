/*
 * Shows the current enterprise's category tree in an expandable list and opens the book list for a
 * chosen category. A worker thread asks the service for categories, passing the enterprise id as a
 * JSON parameter, stores them in mCategories and signals message 0. The main-thread handler then
 * builds the expandable adapter or shows the failure row with a retry button. Group and child
 * clicks both read mCategories to launch CategoryActivity with the chosen id and name, so they
 * depend on a successful load.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.DatailsGoodExpandableListAdapter;
import com.pelsalix.didiketang.adapter.DetailGoodDataAdapter;
import com.pelsalix.didiketang.model.Category;
import com.pelsalix.didiketang.model.SubCategories;
import com.pelsalix.didiketang.service.ShelfCityService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailGoodActivity extends Activity {

    /**
     * Written by the worker thread and read by the handler and both click listeners; null means
     * the last fetch failed.
     */
    private List<Category> mCategories;
    private DetailGoodDataAdapter mDataAdapter;
    private DatailsGoodExpandableListAdapter adapter;
    private EnterPriseManager manager;
    private ShelfCityService service;
    private List<SubCategories> mSubCategories;
    private ExpandableListView expandableListView;
    private View mProgressBar;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_good);
        // Created before any fetch, since the worker reads the enterprise id through it.
        manager = new EnterPriseManager(this);

        initHandler();
        initView();
        getAllBooks();
    }

    /**
     * Builds a request body holding only the enterprise id under the key enterpriseid and fetches
     * categories with the name enterpriseinfo; the result is logged and handed to the handler as
     * message 0.
     */
    private void getAllBooks() {
        new Thread() {
            public void run() {
                String enterpriseId = manager.getAppRuntimeEnterpriseModel().getEnterpriseId();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("enterpriseid", enterpriseId);
                    String params = jsonObject.toString();

                    mCategories = service.getCategory("enterpriseinfo", params); // 获得列表
                    if (mCategories != null) {
                        Log.e("mCategories", "" + mCategories);
                    } else {
                        Log.e("mCategories", "========================");
                    }

                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {

        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // Null is shown as a failure and an empty list as having no categories; both
                    // cases arm the retry button.
                    if (mCategories == null) {
                        mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                        mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                        ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关分类暂时无法获得");
                        msgGetFailListener();
                        return;
                    } else if (mCategories != null && mCategories.size() > 0) {
                        // A fresh adapter is built on every successful load, so a retry replaces
                        // the tree rather than merging into it.
                        adapter = new DatailsGoodExpandableListAdapter(DetailGoodActivity.this, mCategories);
                        expandableListView.setAdapter(adapter);
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
                        mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
                        ((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关分类");
                        msgGetFailListener();
                        return;
                    }
                    break;
                }
            }
        };

    }

    /**
     * Retry hides the failure row, shows the loading row and fetches again; the button is re-armed
     * on each failure.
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

    /**
     * TargetApi(9) covers setOverScrollMode, which was added in API level 9.
     */
    @TargetApi(9)
    private void initView() {

        expandableListView = (ExpandableListView) findViewById(R.id.activity_book_detailgood_listview);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mProgressBar = findViewById(R.id.activity_shelf_progressbar);
        mSubCategories = new ArrayList<SubCategories>();
        mDataAdapter = new DetailGoodDataAdapter(this);
        mDataAdapter.setData(mSubCategories);
        service = new ShelfCityService();
        expandableListView.setOnGroupClickListener(new GroupClickListener());
        expandableListView.setOnChildClickListener(new ChildClickListener());

    }

    /**
     * Leaves the screen the same way the Back key does.
     */
    public void terminateOnClick(View v) {
        onBackPressed();
    }

    /**
     * Opens the book list for the tapped subcategory, passing its id and name as the extras
     * CategoryActivity reads.
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            startActivity(new Intent(DetailGoodActivity.this, CategoryActivity.class).putExtra("id", mCategories.get(groupPosition).getSubCategories().get(childPosition).getID()).putExtra("name",
                    mCategories.get(groupPosition).getSubCategories().get(childPosition).getName()));
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }

    }

    /**
     * Reads the tapped group's subcategories into mSubCategories before deciding what the tap
     * does.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (mCategories != null && mCategories.size() > 0) {
                mSubCategories = mCategories.get(groupPosition).getSubCategories();
                // The empty branch does nothing for groups that have subcategories, so the list's
                // default expansion handles them.
                if (mSubCategories != null && mSubCategories.size() > 0)
                    ;
                else {
                    // a group without subcategories opens its own category list
                    adapter.mTextColorChanged(v, groupPosition);
                    startActivity(new Intent(DetailGoodActivity.this, CategoryActivity.class).putExtra("id", mCategories.get(groupPosition).getID()).putExtra("name", mCategories.get(groupPosition).getName()));
                }
            }
            // Returning false lets the ExpandableListView run its normal expand or collapse for
            // the group.
            return false;
        }
    }
}
