/*
 * An activity that hosts a two-page ViewPager, with BookLocalFragment at position 0 and
 * BookOnLineFragment at position 1, and opens on page 1. Both the two header tabs and page swipes
 * switch pages. The page listener records currentIndex and toggles which underline TextView is
 * visible. An optional "TitleTxt" extra relabels the tabs and the header title.
 */
package com.pelsalix.didiketang.fragment;

import android.content.Intent;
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

import java.util.ArrayList;

public class HomePageFragment extends FragmentActivity implements
        View.OnClickListener {

    private ArrayList<Fragment> fragments;// 用于存储Fragment的集合
    private ImageView mImgLeft,mImgRight;
    private TextView mNameLeft,mNameRight;
    private ViewPager mPager;
    private RelativeLayout mOnLine, mLocal;
    private TextView mLineLeft, mLineRight;
    /**
     * Stays -1 until the first onPageSelected callback, so before that any tab tap calls
     * setCurrentItem.
     */
    private int currentIndex = -1;
    private ImageView mBtnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homepage);
        // The page listener is registered before initData sets the adapter and moves to page 1.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mBtnSearch = (ImageView) findViewById(R.id.fragment_homepage_btnsearch);
        mImgLeft = (ImageView) findViewById(R.id.fragment_homeimgleft);
        mImgRight = (ImageView) findViewById(R.id.fragment_homeimgright);
        mImgLeft.setImageResource(R.drawable.wk);
        mImgRight.setImageResource(R.drawable.my_study);
        mNameLeft = (TextView) findViewById(R.id.fragment_hometvleft);
        mNameRight = (TextView) findViewById(R.id.fragment_hometvright);

        // When the extra is present, each tab label gets a prefix, and the title text is the extra
        // itself.
        String titleTxt = getIntent().getStringExtra("TitleTxt");
        if(!TextUtils.isEmpty(titleTxt)){
            mNameLeft.setText("在线"+titleTxt);
            mNameRight.setText("本地"+titleTxt);
            TextView tv_title = (TextView) findViewById(R.id.fragment_homepage_tvtile);
            tv_title.setText(titleTxt);
        }

        // This special title overrides the prefixed labels set just above.
        if(!TextUtils.isEmpty(titleTxt) && titleTxt.equals("微课程")){
            mNameLeft.setText("在线课程");
            mNameRight.setText("离线课程");
        }
        mLineLeft = (TextView) findViewById(R.id.fragment_homelineleft);
        mLineRight = (TextView) findViewById(R.id.fragment_homelineright);
        // The starting underline state matches the one isOnLine produces, since the pager opens on
        // page 1.
        mLineLeft.setVisibility(View.VISIBLE);
        mLineRight.setVisibility(View.GONE);
        mLocal = (RelativeLayout) findViewById(R.id.btn_catelogue_bookshelf);
        mOnLine = (RelativeLayout) findViewById(R.id.btn_catelogue_bookcity);
        mPager = (ViewPager) findViewById(R.id.pager);
        mLocal.setOnClickListener(this);
        mOnLine.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);// 搜索按钮
        mLocal.setSelected(true);
        mOnLine.setSelected(false);
    }

    private void initData() {
        fragments = new ArrayList<>();
        // 加入fragment
        fragments.add(new BookLocalFragment());
        fragments.add(new BookOnLineFragment());
        // 注册适配器
        mPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // Passing false jumps to page 1 without the scroll animation.
        mPager.setCurrentItem(1, false);
    }

    private void initListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Page 0 shows the right underline, and any other page shows the left one.
                if (position == 0) {
                    isLocal();
                } else {
                    isOnLine();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_homepage_btnsearch: // 搜索
                startActivity(new Intent(HomePageFragment.this, SearchFragment.class).putExtra("Share", ""));
                break;
            case R.id.btn_catelogue_bookcity:

                // Tapping the tab of the page already shown does nothing.
                if (currentIndex != 1) {
                    mPager.setCurrentItem(1, false);
                }
                break;
            case R.id.btn_catelogue_bookshelf:
                if (currentIndex != 0) {
                    mPager.setCurrentItem(0, false);
                }
                break;
        }

    }

    private void isLocal() {
        mLineLeft.setVisibility(View.GONE);
        mLineRight.setVisibility(View.VISIBLE);
    }

    private void isOnLine() {
        mLineLeft.setVisibility(View.VISIBLE);
        mLineRight.setVisibility(View.GONE);
    }

    /**
     * Serves the prebuilt fragment instances from the list by position, so the count is the list
     * size, 2 here.
     */
    private class PageAdapter extends FragmentPagerAdapter {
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

    // 左侧图标点击事件 复用 返回按钮
    public void doClick(View v) {
        // Closes the activity, and the clicked view is not used.
        finish();
    }
}
