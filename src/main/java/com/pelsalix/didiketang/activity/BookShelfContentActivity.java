/*
 * Shows the details of one product named by the "productId" and "name" intent extras. onCreate
 * binds the views and then calls getProductDetail, which fetches a Book on a background thread and
 * posts message 0 to mHander. The handler runs on the main thread and does one of three things: it
 * toasts the server's error, fills the views through showDetail, or switches the progress area to
 * a failure panel whose retry button repeats the fetch. The book field is written by the worker
 * thread and read by the handler only after that message arrives.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.UIUtils;

@SuppressLint("HandlerLeak")
public class BookShelfContentActivity extends Activity{
	private String name;
	private ImageView mBack,mImage;
	private TextView mTitle;
	private TextView mBookName,mBookAnthor,mBookIntroTitle,mBookIntro;
	private TextView mBookStatus;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	private View mProgressBar;
	private ShelfCityService service;
	private Book book;
	private String productId;
	private ImageButton mShareBtn;
	private ImageView mImageView1,mImageView2,mImageView3,mImageView4,mImageView5;
	/**
	 * Built during construction on the main thread, so handleMessage runs there too and may touch
	 * views directly.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null book means the service returned nothing, so the progress view stays up
				// but swaps its loading panel for the failure panel. With a non-null book the
				// progress view is hidden whether or not an error came back.
				if(book!=null){
					// A non-empty error string is a server-reported failure: only the toast is
					// shown and the detail views stay unfilled.
					if(!TextUtils.isEmpty(book.getError())){
						UIUtils.showToast(BookShelfContentActivity.this , book.getError(), 1500);
					}else {
						showDetail();
					}
					mProgressBar.setVisibility(View.GONE);
				}else{
					mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
					mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
					((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关详情暂时无法获得");
					// Runs on every failed fetch; setOnClickListener replaces the earlier
					// listener, so repeated failures leave one retry handler.
					msgGetFailListener();
				}
				break;

			default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_content);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		initView();
		getProductDetail();
	};
	
	/**
	 * Expects book to be non-null with no error; the handler calls it only in that case.
	 */
	protected void showDetail() {
		if(!TextUtils.isEmpty(book.getPictureUrl())){
			mLoad.displayImage(book.getPictureUrl(), mImage, mOption);
		}
		mShareBtn.setVisibility(View.GONE);
		mBookName.setText(book.getProductName());
		mBookAnthor.setText(book.getAuthor());
		// The heading uses the name passed in the intent, not the product name from the fetched
		// book.
		mBookIntroTitle.setText("《"+name+"》内容介绍：");
		mBookIntro.setText(book.getProductShortContent());
		
		
		
		// The score is matched as an exact string from "1" to "5", and each case lights that many
		// leading stars. For example, "3" sets stars 1 to 3 to bg_star_01 and leaves 4 and 5 as
		// the layout drew them. Values such as "0", "3.5" or null change no star. Stars are never
		// cleared here, so a later call can only add lit stars.
		String score = book.getScore();
		Log.e("score", String.valueOf(score));
			if(!TextUtils.isEmpty(score)){
				if(score.equals("1")){
					mImageView1.setImageResource(R.drawable.bg_star_01);
				}else if(score.equals("2")){
					mImageView1.setImageResource(R.drawable.bg_star_01);
					mImageView2.setImageResource(R.drawable.bg_star_01);
				}else if(score.equals("3")){
					mImageView1.setImageResource(R.drawable.bg_star_01);
					mImageView2.setImageResource(R.drawable.bg_star_01);
					mImageView3.setImageResource(R.drawable.bg_star_01);
				}else if(score.equals("4")){
					mImageView1.setImageResource(R.drawable.bg_star_01);
					mImageView2.setImageResource(R.drawable.bg_star_01);
					mImageView3.setImageResource(R.drawable.bg_star_01);
					mImageView4.setImageResource(R.drawable.bg_star_01);
				}else if(score.equals("5")){
					mImageView1.setImageResource(R.drawable.bg_star_01);
					mImageView2.setImageResource(R.drawable.bg_star_01);
					mImageView3.setImageResource(R.drawable.bg_star_01);
					mImageView4.setImageResource(R.drawable.bg_star_01);
					mImageView5.setImageResource(R.drawable.bg_star_01);
				}
			}
		
		
	}

	private void initView(){
		// Both extras are read once here; getProductDetail later sends productId to the service as
		// it stands.
		name = getIntent().getStringExtra("name");
		productId = getIntent().getStringExtra("productId");
		mTitle = (TextView) findViewById(R.id.activity_bookcity_content_top_title);
		mBack = (ImageView) findViewById(R.id.activity_bookcity_content_back);
		mImage = (ImageView) findViewById(R.id.activity_bookcity_content_img);
		mBookName = (TextView) findViewById(R.id.activity_bookcity_content_bookname);
		mBookAnthor = (TextView) findViewById(R.id.activity_bookcity_content_bookauthor);
		mBookIntro = (TextView) findViewById(R.id.activity_bookcity_content_content);
		mBookIntroTitle = (TextView) findViewById(R.id.activity_bookcity_content_title);
		mBookStatus = (TextView) findViewById(R.id.book_status);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mShareBtn = (ImageButton) findViewById(R.id.share_img_comment);
		mImageView1 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView1);
		mImageView2 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView2);
		mImageView3 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView3);
		mImageView4 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView4);
		mImageView5 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView5);
		mTitle.setText(name);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	private void startShare(){
		// Builds a full-width dialog that slides in from the bottom and closes when the user
		// touches outside it.
		final Dialog dialog = new Dialog(this , R.style.dialogfull);
		dialog.setContentView(R.layout.dialog_shared);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The width and height are set on the window after show(), once the dialog's window is in
		// use.
		win.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		LinearLayout friendLayout = (LinearLayout) dialog.findViewById(R.id.friend_share);
		LinearLayout circleLayout = (LinearLayout) dialog.findViewById(R.id.friend_circle_share);
		
		Button SC = (Button) dialog.findViewById(R.id.share_cancel);
		SC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Closes any loading dialog that UIUtils still holds before the activity goes away.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
	private void msgGetFailListener(){
		// Retry puts the progress area back into its loading state and hides the failure panel
		// before it refetches, so the next handler pass starts from the same view state as the
		// first load.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getProductDetail();
			}
		});
	}
	
	/**
	 * Each call starts a new thread. The service is created on first use and reused afterwards.
	 * The user id and session id from GetUserInfo go with the product id. Each call overwrites
	 * book before posting message 0, so the handler reads the latest result.
	 */
	private void getProductDetail(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(service==null){
					service = new ShelfCityService();
				}
				book = service.getProductDetail(productId, GetUserInfo.getInstance(BookShelfContentActivity.this).getUId(), GetUserInfo.getInstance(BookShelfContentActivity.this).getSId());
				mHander.sendEmptyMessage(0);
			}
		}).start();
	}
}
