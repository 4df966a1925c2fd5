/*
 * Shows the statistics menu: four rows, each opening a report screen. The exam-statistics row and
 * its divider are hidden when the user info says so. The popular-course, best-rated and
 * most-commented rows pass a display title in the name extra plus a mode extra, while the exam row
 * passes nothing.
 */
package com.pelsalix.didiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * @Description 统计报表
 */
public class ReportActivity extends BaseActivity {

    private RelativeLayout report;
    private RelativeLayout reportgood;
    private RelativeLayout reporthot;
    private RelativeLayout reporttest;
    private UserInfo userInfo;
    private TextView xian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
    }

    /**
     * @Description 初始化控件
     */
    private void initView() {
        report = (RelativeLayout) findViewById(R.id.rel_report);
        reporttest = (RelativeLayout) findViewById(R.id.rel_reporttest);
        reportgood = (RelativeLayout) findViewById(R.id.goodreport);
        reporthot = (RelativeLayout) findViewById(R.id.hotreport);
        xian = (TextView) findViewById(R.id.exam_xian);

        // 标题栏
        String titleTxt = getIntent().getStringExtra("TitleTxt");
        // The header title keeps its layout text unless a non-empty TitleTxt extra is given.
        if (!TextUtils.isEmpty(titleTxt)) {
            ((TextView) findViewById(R.id.fragment_homepage_tvtile)).setText(titleTxt);
        }

        // 考试统计是否显示
        if (GetUserInfo.getInstance(this).isShowExamReport() == false) {
            // Hides the exam row and the divider view xian together.
            reporttest.setVisibility(View.GONE);
            xian.setVisibility(View.GONE);
        }

        //热门课程统计
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ReportStudyActivity picks its URL from the test extra, and "study" selects the
                // study report whose URL ends in /0.
                startActivity(new Intent(ReportActivity.this, ReportStudyActivity.class)
                        .putExtra("name", "热门课程统计报表")
                        .putExtra("test", "study"));
            }
        });

        reportgood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ReportGoodActivity stores the good extra but builds its URL from user info
                // alone, so the name extra is what changes on screen.
                startActivity(new Intent(ReportActivity.this, ReportGoodActivity.class)
                        .putExtra("name", "最佳评价课程统计报表")
                        .putExtra("good", "good"));
            }
        });

        reporthot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReportActivity.this, ReportHotActivity.class)
                        .putExtra("name", "最多评论课程统计报表")
                        .putExtra("hot", "hot"));
            }
        });

        reporttest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started with no extras, unlike the other three rows.
                startActivity(new Intent(ReportActivity.this, ReportTestActivity.class));
            }
        });
    }

    /**
     * @Description 返回事件监听
     */
    public void doClick(View v) {
        // Closes the menu; shaped as a layout onClick handler.
        finish();
    }
}
