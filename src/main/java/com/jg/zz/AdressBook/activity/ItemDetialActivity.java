/*
 * Shows one contact's details from a serialized UserInfo passed in the intent extra userInfo. If
 * the extra is missing it shows a toast and leaves. Otherwise it fills the text views and loads
 * the small avatar with Picasso. Tapping the avatar opens a large image overlay through
 * ImageLoader, and tapping the overlay hides it. The call and message buttons build intents from
 * the phone number shown on screen.
 */
package com.jg.zz.AdressBook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Roundedimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;

public class ItemDetialActivity extends Activity {
	private UserInfo mUserInfo;
	private ImageLoader mLoader;
	private TextView perJob,perDepart,perPhone,perWorkphone,perEmail,tvName;
	private CircleImageView ivUesr;
	private ImageView ivBig,iv_tel,iv_mess;
	private ImageView imbut;
	private TextView tvtellNumber,tvWorkPhone,tvEmail,tvdepartment,tvlocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemdetial_uesr);
		
		mLoader = ImageLoader.getInstance();
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		if(mUserInfo==null){
			Toast.makeText(this, "无该通讯录人员信息", Toast.LENGTH_LONG).show();
			// Leaves the screen, and the return skips all view setup so nothing reads the null
			// user.
			this.onBackPressed();
			return;
		}

		perJob = (TextView) this.findViewById(R.id.perJob);
		perJob.setTextColor(Color.BLACK);
		perDepart = (TextView) this.findViewById(R.id.perDep);
		perDepart.setTextColor(Color.BLACK);
		perPhone = (TextView) this.findViewById(R.id.perPhone);
		perPhone.setTextColor(Color.BLACK);
		perEmail = (TextView) this.findViewById(R.id.person_email);
		perEmail.setTextColor(Color.BLACK);
		perWorkphone = (TextView) this.findViewById(R.id.perWorkphone);
		perWorkphone.setTextColor(Color.BLACK);
		ivBig = (ImageView) this.findViewById(R.id.big_user_url_imageview);
		imbut= (ImageView) this.findViewById(R.id.activity_back);
		iv_tel=(ImageView)this.findViewById(R.id.imb_tel);
		iv_mess=(ImageView)this.findViewById(R.id.imb_mess);
		tvlocal=(TextView)this.findViewById(R.id.tv_local);
		tvlocal.setText(mUserInfo.getJobName());
		tvdepartment=(TextView)this.findViewById(R.id.tv_department);
		tvdepartment.setText(mUserInfo.getDepartmentName());
		tvtellNumber=(TextView)this.findViewById(R.id.tv_tel);
		tvtellNumber.setText(mUserInfo.getPhone());
		tvName=(TextView)this.findViewById(R.id.tv_name);
	    tvName.setText(mUserInfo.getTrueName());
		tvEmail=(TextView)this.findViewById(R.id.email);
		tvEmail.setText(mUserInfo.getEmail());
		tvWorkPhone=(TextView)this.findViewById(R.id.workphone);
		tvWorkPhone.setText(mUserInfo.getWorkPhone());
		ivUesr = (CircleImageView) this.findViewById(R.id.iv_uesr);
		// With no avatar URL the view keeps the image from the layout; with one, the default icon
		// shows until Picasso finishes loading.
		if (!TextUtils.isEmpty(mUserInfo.getDefaultUserUrl())) {
			Picasso.with(this).load(mUserInfo.getDefaultUserUrl()).placeholder(R.drawable.default_icon).into(ivUesr);
		}
		
		ivUesr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Falls back to the default icon when there is no large image URL; the overlay is
				// shown either way and hidden by its own click listener.
				if (!TextUtils.isEmpty(mUserInfo.getBigUserUrl())) {
					mLoader.displayImage(mUserInfo.getBigUserUrl(), ivBig);
				} else {
					ivBig.setImageResource(R.drawable.default_icon);
				}
				ivBig.setVisibility(View.VISIBLE);
			}
		});
		ivBig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ItemDetialActivity.this.ivBig.setVisibility(View.GONE);
			}
		});
		imbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ItemDetialActivity.this.onBackPressed();
			}
		});
		initClick();
    }

	/**
	 * Both buttons read the number from tvtellNumber, which holds the user's phone set in
	 * onCreate.
	 */
	private void initClick() {
		iv_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent();

				String number = tvtellNumber.getText().toString();

				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);

				intent.setData(Uri.parse("tel:" + number));

				startActivity(intent);
				
			}
		});
		iv_mess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tell=tvtellNumber.getText().toString();
				// An smsto URI with ACTION_SENDTO opens a messaging app with the recipient already
				// filled in.
				Uri smsToUri = Uri.parse("smsto:" + tell);
				//创建Intent
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				//打开发送短信的SMS界面
				startActivity(intent);
			}
		});
	}

}
