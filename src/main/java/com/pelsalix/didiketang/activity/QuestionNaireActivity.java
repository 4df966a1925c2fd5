/*
 * Hosts a two-page questionnaire screen on the shared home-page layout, relabelling its two tab
 * headers and hiding its search button. A ViewPager backed by a fixed fragment list shows the
 * view-questionnaire fragment at index 0 and the questionnaire fragment at index 1, and opens on
 * index 1. Header taps move the pager. The page-change listener then records the selected index
 * and swaps which underline is visible.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.fragment.QuestionNaireFragment;
import com.pelsalix.didiketang.fragment.QuestionNaireLookFragment;
import com.pelsalix.didiketang.fragment.SearchFragment;

import java.util.ArrayList;

/**
 * @Description 调查问卷
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class QuestionNaireActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager mPager;
    private RelativeLayout mLocal, mOnLine;
    private TextView mLineLeft, mLineRight, mNameLeft, mNameRight;
    private ImageView mImgLeft, mImgRight;
    private ImageView mBtnSearch;
    private TextView mTitle;// 标题栏
    private ArrayList<Fragment> fragments;
    /**
     * Index of the selected page, kept by the page-change listener. It stays -1 until the first
     * selection, so the first header tap always calls setCurrentItem.
     */
    private int currentIndex = -1;// 当前页ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homepage);
        // The views must be found before the listener is attached to mPager and before initData
        // gives it an adapter; reordering these calls would reach a null pager.
        initView();
        initListener();
        initData();
    }

    private void initView() {

        mBtnSearch = (ImageView) findViewById(R.id.fragment_homepage_btnsearch);
        mBtnSearch.setVisibility(View.GONE);

        mImgLeft = (ImageView) findViewById(R.id.fragment_homeimgleft);
        mImgRight = (ImageView) findViewById(R.id.fragment_homeimgright);

        mImgLeft.setImageResource(R.drawable.ic_ques);
        mImgRight.setImageResource(R.drawable.ic_message);

        mNameLeft = (TextView) findViewById(R.id.fragment_hometvleft);
        mNameRight = (TextView) findViewById(R.id.fragment_hometvright);

        mNameLeft.setText("调查问卷");
        mNameRight.setText("查看问卷");

        mLineLeft = (TextView) findViewById(R.id.fragment_homelineleft);
        mLineRight = (TextView) findViewById(R.id.fragment_homelineright);

        // Matches the state for page 1, which initData opens on: the left underline visible and
        // the right one hidden.
        mLineLeft.setVisibility(View.VISIBLE);
        mLineRight.setVisibility(View.GONE);

        mLocal = (RelativeLayout) findViewById(R.id.btn_catelogue_bookshelf);
        mOnLine = (RelativeLayout) findViewById(R.id.btn_catelogue_bookcity);

        mPager = (ViewPager) findViewById(R.id.pager);

        mTitle = (TextView) findViewById(R.id.fragment_homepage_tvtile);
        mTitle.setText("微调查");
        // 获取标题栏名称
        String titleTxt = getIntent().getStringExtra("TitleTxt");
        // A missing or empty TitleTxt extra keeps the default title set just above.
        if (!TextUtils.isEmpty(titleTxt)) {
            mTitle.setText(titleTxt);
        }

        mLocal.setOnClickListener(this);
        mOnLine.setOnClickListener(this);

        mBtnSearch.setOnClickListener(this);
    }

    private void initData() {
        // The list order fixes the page indices that onClick and onPageSelected rely on: 0 is the
        // view fragment, 1 the questionnaire fragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(new QuestionNaireLookFragment());//查看问卷
        fragments.add(new QuestionNaireFragment());//调查问卷
        FragmentPagerAdapter adapter = new PageAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(1, false);
    }

    private void initListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {// 发生改变之后的新的页面
                // Change the current Index
                currentIndex = arg0;
                // Page 0 shows the right underline and page 1 the left one; any index other than 0
                // is treated as page 1.
                if (arg0 == 0) {
                    isLocal();
                } else {
                    isOnLine();
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves fragments straight from the activity's list, so the page count is the list size, two
     * here.
     */
    private class PageAdapter extends FragmentPagerAdapter {// 自定义适配器，实现碎片的初始化

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header calls setCurrentItem only when its page is not already selected; the
        // resulting page change, not this method, updates currentIndex and the underlines.
        switch (v.getId()) {
            case R.id.btn_catelogue_bookcity:// 第二页
                if (currentIndex != 1) {
                    mPager.setCurrentItem(1, false);
                }
                break;

            case R.id.btn_catelogue_bookshelf:// 第一页
                if (currentIndex != 0) {
                    mPager.setCurrentItem(0, false);
                }
                break;
            case R.id.fragment_homepage_btnsearch:// 搜索
                startActivity(new Intent(this, SearchFragment.class));
                break;
        }
    }

    /**
     * Underline state for page 0: the left line is hidden and the right one shown.
     */
    private void isLocal() {
        mLineLeft.setVisibility(View.GONE);
        mLineRight.setVisibility(View.VISIBLE);
    }

    /**
     * Underline state for page 1, the same as the starting state set in initView.
     */
    private void isOnLine() {
        mLineLeft.setVisibility(View.VISIBLE);
        mLineRight.setVisibility(View.GONE);
    }

    /**
     * @Description 返回事件监听
     */
    public void doClick(View v) {
        // Closes the screen; a public method with a single View parameter has the form a layout's
        // android:onClick attribute calls.
        finish();
    }
}
