/*
 * Shows the about screen. It displays the app version prefixed with "V", closes when the back
 * button is tapped, and starts a phone call intent when the phone icon is tapped. The version text
 * is set once, in initView.
 */
package com.pelsalix.didiketang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;

/**
 * @Package com.pelsalix.didiketang.activity
 * @Description:关于我们
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mHtml, mWint, net;
    private ImageView phonenumber;
    private ImageView mBack;
    private TextView mVersion;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_about_me);
        initView();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);

        phonenumber = (ImageView) findViewById(R.id.phonenumber);

        net = (TextView) findViewById(R.id.net);
        mBack.setOnClickListener(this);
        phonenumber.setOnClickListener(this);
        net.setOnClickListener(this);

        mVersion = (TextView) findViewById(R.id.about_me_vesion_txt);
        try {
            // Any failure while reading the version is caught and printed, so the text keeps
            // whatever the layout gave it.
            mVersion.setText("V" + MyApplication.getInstance().getVersionCode(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://退出
                finish();
                break;

            case R.id.phonenumber://拨打电话
                Intent intent = new Intent();
                // ACTION_CALL places the call directly, without first showing the dialer; Android
                // allows it only when the CALL_PHONE permission is granted.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;

        }
    }
}
