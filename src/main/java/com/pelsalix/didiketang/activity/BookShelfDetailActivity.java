/*
 * Shows an offline course passed in as the serialized "book" extra: a header with cover, name and
 * author, and a content area where four tab buttons switch among fragments. replaceFragment hides
 * every fragment created so far, then either creates the chosen one with its arguments or shows
 * the existing instance, and records currentIndex. onSaveInstanceState stores that index and
 * onResume replays it once after a save. The add button opens the share or comment screen, sending
 * users who are not logged in to LoginActivity first and continuing the chosen action in
 * onActivityResult.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.zz.CourseCenter.Activity.ZZBookLocalShelfFragment;
import com.jg.zz.MicroShare.ShareCommentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.fragment.AuthorIntroFragment;
import com.pelsalix.didiketang.fragment.BookShareFragment;
import com.pelsalix.didiketang.fragment.CommentFragment;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.UIUtils;

public class BookShelfDetailActivity extends FragmentActivity implements View.OnClickListener , CommentFragment.OnUserIsCommentListener{
	private FragmentManager mFManager;
	private Book mBookDetail;
	private ImageView mBack;
	private ImageView mBookImage;
	private TextView mBookName;
	private TextView mBookAnthor;
	private Button mBookCityBtn;
	private Button mAuthorIntroBtn;
	private Button mCommentBtn;
	private Button mShareBtn;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	private ZZBookLocalShelfFragment mCityFragment;
	private AuthorIntroFragment mAuthorFragment;
	private BookShareFragment mSharedFragment;
	private CommentFragment mCommentFragment;
	private View mProgressBar;
	private ImageButton mAddBtn;
	private RelativeLayout mContentll;
	private TextView mTitle;
	/**
	 * Set to true by tab 3 and to false by tab 2, while tabs 0 and 1 leave it alone. It decides
	 * whether the add button leads to sharing or commenting.
	 */
	private boolean isShared = false;
	private int currentIndex = 0;
	/**
	 * Set when state is saved so the next onResume rebuilds the current tab, then cleared.
	 */
	private boolean destory = false;
	private int RESULT = 111;
	/**
	 * This field and isComment are only written, from onUserIsComment.
	 */
	private int commentNum = 0;
	private boolean isComment = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelfdetail);
		// Must run first: replaceFragment and showDetail read mBookDetail and the views that
		// initView binds.
		initView();
		replaceFragment(0);
		showDetail();
		// The details come from the intent, not a fetch, so the progress view is hidden at once.
		mProgressBar.setVisibility(View.GONE);
	}
	
	protected void showDetail() {
		
		// Needs the "book" extra; without it mBookDetail is null and this call throws.
		String url = mBookDetail.getPictureUrl();
		if(!TextUtils.isEmpty(url)){
			mLoad.displayImage(url, mBookImage, mOption);
		}
		mTitle.setText("离线课程");
		mBookName.setText(mBookDetail.getProductName());
		mBookAnthor.setText(mBookDetail.getAuthor());
		
	}

	private void initView(){
		mBookDetail = (Book) getIntent().getSerializableExtra("book");
		mBack = (ImageView) findViewById(R.id.activity_book_detail_back);
		mBookImage = (ImageView) findViewById(R.id.activity_book_detail_img);
		mBookName = (TextView) findViewById(R.id.activity_book_detail_bookname);
		mBookAnthor = (TextView) findViewById(R.id.activity_bookdetail_bookauthor);
		mBookCityBtn = (Button) findViewById(R.id.activity_bookdetail_book_btn);
		mAuthorIntroBtn = (Button) findViewById(R.id.activity_bookdetail_intro_btn);
		mCommentBtn = (Button) findViewById(R.id.activity_bookdetail_commen_btn);
		mShareBtn = (Button) findViewById(R.id.activity_bookdetail_share_btn);
		mContentll = (RelativeLayout) findViewById(R.id.activity_book_detail_Content_ll);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mAddBtn = (ImageButton) findViewById(R.id.share_img_comment);
		mTitle = (TextView) findViewById(R.id.acivity_bookdetail_title);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		mFManager = getSupportFragmentManager();
		mAddBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBookCityBtn.setOnClickListener(this);
		// Preselects the first tab to match the replaceFragment(0) call in onCreate.
		mBookCityBtn.setSelected(true);
		mAuthorIntroBtn.setOnClickListener(this);
		mCommentBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mContentll.setOnClickListener(this);
	}
	
	/**
	 * Instances are kept between switches, so each fragment is built and given its arguments only
	 * once. For example, going from tab 0 to tab 2 the first time hides the city fragment and adds
	 * a new CommentFragment with id, ReviewCount and book. Going back to 0 hides both and shows
	 * the existing city fragment.
	 */
	private void replaceFragment(int position){
		currentIndex = position;
		FragmentTransaction mFTransction = mFManager.beginTransaction();
		if(mCityFragment!=null){
			mFTransction.hide(mCityFragment);
		}
		if(mAuthorFragment!=null){
			mFTransction.hide(mAuthorFragment);
		}
		if(mCommentFragment!=null){
			mFTransction.hide(mCommentFragment);
		}
		if(mSharedFragment!=null){
			mFTransction.hide(mSharedFragment);
		}
		switch (position) {
		case 0:
			if(mCityFragment==null){
				mCityFragment = new ZZBookLocalShelfFragment();
				Bundle cityArgs = new Bundle();
				cityArgs.putSerializable("book", mBookDetail);
				mCityFragment.setArguments(cityArgs);
				mFTransction.add(R.id.activity_bookdetail_content, mCityFragment);
			}else{
				mFTransction.show(mCityFragment);
			}
			// The add button is hidden in every case; tabs 2 and 3 still set its icon and
			// isShared.
			mAddBtn.setVisibility(View.GONE);
			break;
		case 1:
			if(mAuthorFragment ==null){
				mAuthorFragment = new AuthorIntroFragment();
				Bundle authorArgs = new Bundle();
				authorArgs.putString("content", mBookDetail.getAuthorShortContent());
				mAuthorFragment.setArguments(authorArgs);
				mFTransction.add(R.id.activity_bookdetail_content, mAuthorFragment);
			}else{
				mFTransction.show(mAuthorFragment);
			}
			mAddBtn.setVisibility(View.GONE);
			break;
		case 2:
			if(mCommentFragment==null){
				mCommentFragment = new CommentFragment();
				Bundle commentArgs = new Bundle();
				commentArgs.putString("id", mBookDetail.getProductId());
				commentArgs.putString("ReviewCount", mBookDetail.getReviewCount());
				commentArgs.putSerializable("book", mBookDetail);
				mCommentFragment.setArguments(commentArgs);
				mFTransction.add(R.id.activity_bookdetail_content, mCommentFragment);
			}else{
				mFTransction.show(mCommentFragment);
			}
			mAddBtn.setVisibility(View.GONE);
			mAddBtn.setImageResource(R.drawable.icon_commentary);
			isShared = false;
			break;
		case 3:
			if(mSharedFragment==null){
				mSharedFragment = new BookShareFragment();
				Bundle shareArgs = new Bundle();
				Log.e("id", "deddd:"+mBookDetail.getProductId());
				shareArgs.putString("id", mBookDetail.getProductId());
				shareArgs.putString("name", mBookDetail.getProductName());
				mSharedFragment.setArguments(shareArgs);
				mFTransction.add(R.id.activity_bookdetail_content, mSharedFragment);
			}else{
				mFTransction.show(mSharedFragment);
			}
			mAddBtn.setVisibility(View.GONE);
			mAddBtn.setImageResource(R.drawable.icon_shared);
			isShared = true;
			break;

		default:
			break;
		}
		// One commit applies all the hides together with the add or show.
		mFTransction.commit();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e("eeeeeeeeeeeee", "eeeeeeeeeee");
		destory = true;
		// Only the tab index is stored; onResume uses the destory flag to replay it.
		outState.putInt("currentIndex",currentIndex);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Read before super so the index is in place when onResume runs.
		currentIndex = savedInstanceState.getInt("currentIndex");
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		if(destory){
			replaceFragment(currentIndex);
			destory = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results act. Request 0 comes back from ShareCommentActivity and refreshes the
		// share list if it exists. Request 1 comes back from LoginActivity and continues with the
		// share or comment the user chose before logging in.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 0:
				if(mSharedFragment!=null){
					mSharedFragment.refreshShare();
				}
				break;
			case 1:
				if(isShared){
					startActivityForResult(new Intent(this , ShareCommentActivity.class).putExtra("productId", mBookDetail.getProductId()), 0);
				}else{
					startActivity(new Intent(this , BookCommentSendActivity.class).putExtra("book", mBookDetail));
				}
				break;
			default:
				break;
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_book_detail_back:
			finish();;
			break;
		case R.id.share_img_comment:
			// A null user id means not logged in. Both branches open login with request 1 and
			// differ only in the toast.
			if(GetUserInfo.getInstance(this).getUId()==null){
				if(isShared){
					UIUtils.showToast(this, "您尚未登录，不能进行分享", 600);
					startActivityForResult(new Intent(this , LoginActivity.class), 1);
				}else{
					UIUtils.showToast(this, "您尚未登录，不能进行评论", 600);
					startActivityForResult(new Intent(this , LoginActivity.class), 1);
				}
			}else{
				if(isShared){
					startActivityForResult(new Intent(this , ShareCommentActivity.class).putExtra("productId", mBookDetail.getProductId()), 0);
				}else{
					startActivity(new Intent(this , BookCommentSendActivity.class).putExtra("book", mBookDetail));
				}
			}
			break;
		case R.id.activity_book_detail_Content_ll:
			// Tapping the header opens BookShelfContentActivity with the productId and name extras
			// it reads.
			startActivity(new Intent(this , BookShelfContentActivity.class).putExtra("productId", mBookDetail.getProductId()).putExtra("name", mBookDetail.getProductName()));
			break;
		case R.id.activity_bookdetail_book_btn:
			// Each tab button selects itself and clears the other three before switching the
			// fragment.
			mBookCityBtn.setSelected(true);
			mAuthorIntroBtn.setSelected(false);
			mCommentBtn.setSelected(false);
			mShareBtn.setSelected(false);
			replaceFragment(0);
			break;
		case R.id.activity_bookdetail_intro_btn:
			mBookCityBtn.setSelected(false);
			mAuthorIntroBtn.setSelected(true);
			mCommentBtn.setSelected(false);
			mShareBtn.setSelected(false);
			replaceFragment(1);
			break;
		case R.id.activity_bookdetail_commen_btn:
			mBookCityBtn.setSelected(false);
			mAuthorIntroBtn.setSelected(false);
			mCommentBtn.setSelected(true);
			mShareBtn.setSelected(false);
			replaceFragment(2);
			break;
		case R.id.activity_bookdetail_share_btn:
			mBookCityBtn.setSelected(false);
			mAuthorIntroBtn.setSelected(false);
			mCommentBtn.setSelected(false);
			mShareBtn.setSelected(true);
			replaceFragment(3);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the fragment references and resets the comment count as the activity ends.
		mCityFragment = null;
		mAuthorFragment = null;
		mCommentFragment = null;
		mSharedFragment = null;
		commentNum = 0;
		super.onDestroy();
	}

	@Override
	public void onUserIsComment(boolean isComment ,int commentNum) {
		this.isComment = isComment;
		this.commentNum = commentNum;
		
	}
	
	
}
