/*
 * Shows one book's details from a Book passed in the serializable "book" extra. It loads the cover
 * through the app's ImageLoader with shared display options, puts the name in both the title bar
 * and the body, and shows the author, an intro heading, the short content and a five-star rating.
 * initView must run before showDetail, because initView reads the extra and finds the views that
 * showDetail fills. startShare builds a dialog from the share layout, anchored to the bottom of
 * the screen and closed by its cancel button.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.UIUtils;

/**
 * @Package com.pelsalix.didiketang.activity
 * @Description:书的内容
 */
public class BookCityContentActivity extends Activity {

	private ImageView mBack, mImage;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	private TextView mBookName, mBookAnthor, mBookIntro, mTitle, mBookIntroTitle;
	private TextView mBookStatus;
	private ImageLoader mLoad;
	/**
	 * Display options come from ImageLoderUtil and are used for the cover load.
	 */
	private DisplayImageOptions mOption;
	private Book book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_content);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		initView();
		showDetail();
	}

	protected void showDetail() {
		// The cover is requested only when the URL is non-empty; otherwise the image view keeps
		// its layout default.
		if (!TextUtils.isEmpty(book.getPictureUrl())) {
			mLoad.displayImage(book.getPictureUrl(), mImage, mOption);
		}
		String name = book.getProductName();
		mTitle.setText(name);
		mBookName.setText(name);
		mBookAnthor.setText(book.getAuthor());
		mBookIntroTitle.setText("《" + name + "》内容介绍：");
		mBookIntro.setText(book.getProductShortContent());
		// The score is compared as text. A value from "1" to "5" lights that many stars from the
		// left with bg_star_01, so "3" fills stars one to three. Null, empty, "0", "4.5" or any
		// other string changes no star, leaving the layout's default images.
		String score = book.getScore();
		if (!TextUtils.isEmpty(score)) {
			if (score.equals("1")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("2")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("3")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
				mImageView3.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("4")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
				mImageView3.setImageResource(R.drawable.bg_star_01);
				mImageView4.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("5")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
				mImageView3.setImageResource(R.drawable.bg_star_01);
				mImageView4.setImageResource(R.drawable.bg_star_01);
				mImageView5.setImageResource(R.drawable.bg_star_01);
			}
		}

	}

	private void initView() {
		// The extra must be present: showDetail calls its getters directly, so a missing book
		// throws NullPointerException there.
		book = (Book) getIntent().getSerializableExtra("book");
		mTitle = (TextView) findViewById(R.id.activity_bookcity_content_top_title);
		mBack = (ImageView) findViewById(R.id.activity_bookcity_content_back);
		mImage = (ImageView) findViewById(R.id.activity_bookcity_content_img);
		mBookName = (TextView) findViewById(R.id.activity_bookcity_content_bookname);
		mBookAnthor = (TextView) findViewById(R.id.activity_bookcity_content_bookauthor);
		mBookIntro = (TextView) findViewById(R.id.activity_bookcity_content_content);
		mBookIntroTitle = (TextView) findViewById(R.id.activity_bookcity_content_title);
		mImageView1 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView1);
		mImageView2 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView2);
		mImageView3 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView3);
		mImageView4 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView4);
		mImageView5 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView5);
		mBookStatus = (TextView) findViewById(R.id.book_status);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void startShare() {
		final Dialog dialog = new Dialog(this, R.style.dialogfull);
		dialog.setContentView(R.layout.dialog_shared);
		Window win = dialog.getWindow();
		// Bottom gravity and the window animation make the dialog slide in as a sheet along the
		// lower edge.
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);// 设置窗口弹出动画
		// Touching outside the dialog dismisses it, as the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The window is sized to full width and content height after show().
		win.setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.friend_share);
		LinearLayout layout1 = (LinearLayout) dialog
				.findViewById(R.id.friend_circle_share);

		Button SC = (Button) dialog.findViewById(R.id.share_cancel);
		SC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Only delegates to the superclass; no state is saved here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog left open before the activity goes away.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

}
