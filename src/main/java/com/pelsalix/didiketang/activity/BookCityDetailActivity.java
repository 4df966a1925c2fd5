/*
 * Shows the detail screen for one course: onCreate warns about the network type, builds the
 * Handler, binds the views, then fetches the product detail on a worker thread. The thread stores
 * the result in mBookDetail and posts message 0. The Handler then fills the header and opens tab
 * 0, or, while the activity is paused, sets isPending so onResume replays it. Tab clicks go
 * through replaceFragment, which swaps the four tagged fragments and sets isShared, and isShared
 * decides whether the action button shares or comments. The back key and the back image both
 * return isLook, isComment and commentNum to the caller.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.jg.zz.MicroShare.ShareCommentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.fragment.AuthorIntroFragment;
import com.pelsalix.didiketang.fragment.BookCityFragment;
import com.pelsalix.didiketang.fragment.BookShareFragment;
import com.pelsalix.didiketang.fragment.CommentFragment;
import com.pelsalix.didiketang.fragment.CommentFragment.OnUserIsCommentListener;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.NetWorkUtils;
import com.pelsalix.didiketang.utils.UIUtils;

/**
 * 
 * @Description : 课程详情界面，展示课程图片、标题(在线课程)、课程名称、作者、课程简介、课程评分，
 * 				  以及选项卡(当前课程、作者简介、评论、分享)和对应的内容
 */
public class BookCityDetailActivity extends FragmentActivity implements
		OnClickListener,OnUserIsCommentListener {
	/**
	 * Five rating stars, filled from the left by showDetail according to the score string.
	 */
	private ImageView mImageView1, mImageView2, mImageView3, mImageView4,mImageView5;
	private ImageView mBack, mBookImage;//后退、课程图片
	/**
	 * Only ever 0 here; it is copied into the loaded book before the book is handed to the first
	 * fragment.
	 */
	private int isSerialize=0;//是否连载
	private TextView mTitle, mBookName, mBookAnthor, mBookIntro,mBookStatus;//标题、课程名称、作者、简介、连载状态
	private ImageButton mAddBtn;
	private Button mCommentBtn, 
	mShareBtn,mBookCityBtn,mAuthorIntroBtn;
	private FragmentTransaction mFTransction;
	private FragmentManager mFManager;
	private LinearLayout mContentll;//点击进入课程内容
	//四个fragment，分别是课程详情，课程作者简介，评论，分享
	private BookCityFragment mCityFragment;
	private AuthorIntroFragment mAuthorFragment;
	private CommentFragment mCommentFragment;
	private BookShareFragment mSharedFragment;
	private  Handler mHandler;
	private boolean isPaused=false;//界面是否处于暂停状态
	private boolean isPending=false;//暂停期间到达的加载结果待处理
   private Book mBookDetail;//图书实体类
   private View mProgressBar;//加载动画
   private ImageLoader mLoad;//图片加载
   private DisplayImageOptions mOption;//图片加载选项
   /**点击状态的**/
   private boolean isShared=false;//判断是否这次单击了分享
   /**
    * Nothing in this class changes it, so the returned Intent always carries true.
    */
   private boolean isLook=true;//回传给上一界面的可见标志
   /**
    * Stays -1 until replaceFragment first runs, so before that every tab click passes its "not
    * already selected" check.
    */
   private int currentIndex=-1;//当前点击
   private ShelfCityService service;//网络访问类
   /**
    * id and count are read from the launching Intent in initView; count goes to the comment
    * fragment and is copied into the loaded book.
    */
   private String count,id,clickCount;//评论条数，课程id，点击数
   /**
    * Result code 111 is set on both back paths instead of RESULT_OK, so the caller must test for
    * 111.
    */
   private int RESULT=111;
   //回传的评论数值
   private int commentNum=0;
   private boolean isComment=false;
   
	protected String progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcitydetail);//设置界面
		//网络状态判断提示是否有网络
		int status=NetWorkUtils.getAPNType(this);
		switch (status) {
		case -1:
			Toast.makeText(this, R.string.no_network_signal, Toast.LENGTH_SHORT).show();
			break;
		case 3:
		case 2:
			Toast.makeText(this, "当前处于非WIFI环境下，请谨慎使用数据流量", Toast.LENGTH_SHORT).show();
             break;
		}
		// Order matters: the Handler must exist before the worker thread posts to it, and initView
		// must set id and service before getProductDetail reads them.
		initHandle();//初始化Handle界面UI才能对其进行操作
		initView();//初始化控件
		getProductDetail();//网络访问得到传入的id对应的图书详情
	}
	/**
	 * 
	* @Description : 在子线程中通过id获取课程详情，完成后通知Handler
	 */
	private void getProductDetail() {
		// Each call, including a retry, starts a new thread that overwrites mBookDetail and then
		// posts message 0 whatever came back, null included.
		new Thread(){
			@Override
			public void run() {
				mBookDetail =service.getProductDetail(id,GetUserInfo.getInstance(BookCityDetailActivity.this).getUId()
						,GetUserInfo.getInstance(BookCityDetailActivity.this).getSId());
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}
    /**
     * 
    * @Description : 处理课程详情的加载结果
     */
    @SuppressLint("HandlerLeak")	
  	private void initHandle() {
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread even
		// though the result comes from the worker.
		mHandler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
				  // A result that arrives while paused is held and handled again on resume.
				  if(!isPaused){
					  // There are three outcomes. A null book shows the failure panel with retry.
					  // A non-empty error shows a toast and hides the loader without opening any
					  // tab. Anything else fills in the extra values, opens tab 0 and shows the
					  // header.
					  if(mBookDetail!=null){
						  if(!TextUtils.isEmpty(mBookDetail.getError())){
							  UIUtils.showToast(BookCityDetailActivity.this, "暂无更多信息", 1500);
						  }else{
							  // These values are set before replaceFragment(0), because that call
							  // places mBookDetail into the first fragment's arguments.
							  mBookDetail.setReviewCount(count);
							  mBookDetail.setClickCount(clickCount);
							  mBookDetail.setIsSerialize(isSerialize);
							 replaceFragment(0);
							 showDetail();
						  }
						  mProgressBar.setVisibility(View.GONE);
					  }else{
						  //加载失败，显示重新加载
							mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
							((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关详情暂无");
							msgGetFailListener();
					  }
				  }else{
					  // The result stays in mBookDetail. onResume sees the flag and re-sends
					  // message 0, so the same checks run once the screen is visible.
					  isPending=true;
				  }
					break;
				// Displays the current mBookDetail straight away, skipping the null, error and
				// pause checks that case 0 makes.
				case 1:
					 replaceFragment(0);
					 showDetail();
					 mProgressBar.setVisibility(View.GONE);
					break;
				}
			};
		};
	}
	/**
	 * 
	* @Description : 界面暂停时做标记，暂停期间不更新界面
	 */
	@Override
	protected void onPause() {
	  // Set before super so any result that lands during or after pausing is held until resume.
	  isPaused=true;
	  super.onPause();
	}
	/**
	 * 
	* @Description : 界面恢复时清除暂停标记
	 */
	@Override
	protected void onResume() {
		isPaused=false;
		super.onResume();
		// The flag is cleared before re-sending, so the replayed message is handled once; isPaused
		// is already false, so it is not deferred again.
		if(isPending){
			isPending=false;
			mHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * 
	* @Description : 当请求网络传值失败时进行的处理，点击后重新加载
	 */
   private void msgGetFailListener() {
		// Each failure binds a fresh listener on the retry view. A click switches the panel back
		// to loading and refetches, and the result returns through message 0 again.
		View msgGetFail=mProgressBar.findViewById(R.id.msg_get_fail_afresh_load);
		msgGetFail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getProductDetail();
			}
		});
	}
	/**
	 * 
	* @Description : 传值成功后进行的操作，赋值给控件
	 */
	  protected void showDetail() {
		  // The cover image loads only for a non-empty URL; the title text is fixed and does not
		  // come from the book.
		  String url=mBookDetail.getPictureUrl();
		  if(!TextUtils.isEmpty(url))
		   mLoad.displayImage(url, mBookImage, mOption);
		   mTitle.setText("在线课程");
		   mBookName.setText(mBookDetail.getProductName());
		   mBookAnthor.setText(mBookDetail.getAuthor());
		   mBookIntro.setText("简介: "+mBookDetail.getProductShortContent());
		   // The analytics tracker's screen name becomes the product name, so each course is
		   // tracked under its own name.
		   MyApplication application = (MyApplication) getApplication();
			Tracker t = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
			t.setScreenName(mBookDetail.getProductName());
		   // The score is compared as text. For example, "3" lights stars 1 to 3, and any value
		   // outside "1" to "5" lights none. Stars are never reset here, so stars lit by an
		   // earlier call stay lit.
		   String score=mBookDetail.getScore();
		   if (score.equals("1")) {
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
	/**
	 * 
	* @Description : 初始化控件
	 */
	private void initView() {
		// These extras must be read before getProductDetail runs, since the fetch uses id and the
		// handler copies count into the book.
		id=getIntent().getStringExtra("id");//传入的课程id
		count=getIntent().getStringExtra("ReviewCount");
		mBack = (ImageView) findViewById(R.id.activity_book_detail_back);
		mBookImage = (ImageView) findViewById(R.id.activity_book_detail_img);
		mBookName = (TextView) findViewById(R.id.activity_book_detail_bookname);
		mBookAnthor = (TextView) findViewById(R.id.activity_bookdetail_bookauthor);
		mBookIntro = (TextView) findViewById(R.id.activity_shelf_detail_content);
		//星星分值
		mImageView1 = (ImageView) findViewById(R.id.activity_bookdetail_imageView1);
		mImageView2 = (ImageView) findViewById(R.id.activity_bookdetail_imageView2);
		mImageView3 = (ImageView) findViewById(R.id.activity_bookdetail_imageView3);
		mImageView4 = (ImageView) findViewById(R.id.activity_bookdetail_imageView4);
		mImageView5 = (ImageView) findViewById(R.id.activity_bookdetail_imageView5);
		//标签框
		mBookCityBtn=(Button) findViewById(R.id.activity_bookdetail_book_btn);
		mAuthorIntroBtn=(Button) findViewById(R.id.activity_bookdetail_intro_btn) ;
		mCommentBtn=(Button)findViewById(R.id.activity_bookdetail_commen_btn);
		mShareBtn=(Button) findViewById(R.id.activity_bookdetail_share_btn);
		
		mContentll=(LinearLayout) findViewById(R.id.activity_book_detail_Content_ll);
	    //加载框，分享/评论按钮
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mAddBtn = (ImageButton) findViewById(R.id.share_img_comment);
		mBookStatus= (TextView) findViewById(R.id.book_status);//连载，截止 
		mTitle = (TextView) findViewById(R.id.acivity_bookdetail_title);//标题，在线课程
		mLoad=MyApplication.getInstance().getImageLoader();
		mOption=ImageLoderUtil.getImageOptions();//设置加载选项
		mFManager = getSupportFragmentManager();
		 //添加点监听，返回，评论，控件切换
		mAddBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBookCityBtn.setOnClickListener(this);
		// The book tab is pre-selected to match tab 0, which the handler opens after a successful
		// load.
		mBookCityBtn.setSelected(true);
		mAuthorIntroBtn.setOnClickListener(this);
		mCommentBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mContentll.setOnClickListener(this);
		//网络请求
		service=new ShelfCityService();
	
	}
	/**
	 * 
	* @Description : 界面切换
	* @param position 选项卡序号
	 */
	private void replaceFragment(int position) {
		// Fragments are looked up by tag so that instances already held by the manager are reused.
		// Detaching keeps each instance but removes its view, so the arguments given at creation,
		// such as the book, stay as they were.
		currentIndex=position;
		mFTransction = mFManager.beginTransaction();
		//查找已添加的各个fragment，存在则先detach
		mCityFragment=(BookCityFragment) mFManager.findFragmentByTag("mCityFragment");
		if(mCityFragment!=null){
		   mFTransction.detach(mCityFragment);
		}
		mAuthorFragment=(AuthorIntroFragment) mFManager.findFragmentByTag("mAuthorFragment");
		if(mAuthorFragment!=null){
			 mFTransction.detach(mAuthorFragment);
		}
		 mCommentFragment=(CommentFragment) mFManager.findFragmentByTag("mCommentFragment");
	     if(mCommentFragment!=null){
			 mFTransction.detach(mCommentFragment);
		 }
		 mSharedFragment=(BookShareFragment) mFManager.findFragmentByTag("mSharedFragment");
		 if(mSharedFragment!=null){
			 mFTransction.detach(mSharedFragment); 
		 }
		//根据序号新建并添加对应的fragment，已存在的则重新attach
		switch (position) {
		// Each case either creates the fragment with its arguments and adds it under its tag, or
		// re-attaches the detached instance. The arguments are therefore built only once per tab.
		case 0:
			if(mCityFragment==null){
				mCityFragment = new BookCityFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("book", mBookDetail);
				mCityFragment.setArguments(bundle);
				mFTransction.add(R.id.activity_bookdetail_content,
						mCityFragment, "mCityFragment");
			}else{
				   mFTransction.attach(mCityFragment);
			}
			// Tabs 0 and 1 hide the action button. Tabs 2 and 3 show it and set isShared, which
			// decides whether the button opens sharing or commenting.
			mAddBtn.setVisibility(View.GONE);//不显示分享
			break;
		case 1:
			// Reads mBookDetail directly, so this tab needs a loaded book; onClick checks that
			// before calling with 1, and also before calling with 3.
			if(mAuthorFragment==null){
				mAuthorFragment = new AuthorIntroFragment();
				Bundle bundle = new Bundle();
				bundle.putString("content", mBookDetail.getAuthorShortContent());
				mAuthorFragment.setArguments(bundle);
				mFTransction.add(R.id.activity_bookdetail_content,
						mAuthorFragment, "mAuthorFragment");
			}else{
				   mFTransction.attach(mAuthorFragment);
			}
		    mAddBtn.setVisibility(View.GONE);//不显示分享
			break;
		case 2:
			// The id, the review count and the current mBookDetail are passed at creation; later
			// changes to these fields do not reach an existing fragment.
			if(mCommentFragment==null){
				mCommentFragment = new CommentFragment();
				Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("ReviewCount", count);
				bundle.putSerializable("book", mBookDetail);
				mCommentFragment.setArguments(bundle);
				mFTransction.add(R.id.activity_bookdetail_content,
						mCommentFragment, "mCommentFragment");
			}else{
				   mFTransction.attach(mCommentFragment);
			}
			mAddBtn.setVisibility(View.VISIBLE);
			 isShared=false;//点击评论
			break;
		case 3:
			if(mSharedFragment==null){
				mSharedFragment = new BookShareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("name", mBookDetail.getProductName());
				mSharedFragment.setArguments(bundle);
				mFTransction.add(R.id.activity_bookdetail_content,
						mSharedFragment, "mSharedFragment");
			}else{
				   mFTransction.attach(mSharedFragment);
			}
			mAddBtn.setVisibility(View.VISIBLE);
	    	isShared=true;//点击分享
			break;
		}
		// A single commit applies all the detaches together with the one add or attach, so the
		// content area shows only the chosen tab.
		mFTransction.commit();
	}
	/**
	 * 
	* @param requestCode 请求码
	* @param resultCode 结果码
	* @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Request 0 is the share screen returning and
		// refreshes the share list. Request 1 is the login screen, and isShared still holds the
		// tab that was active when login was opened.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0://分享界面返回后刷新分享列表
				if(mSharedFragment!=null){
				mSharedFragment.refreshShare();
				}
		        break;
			case 1://登录成功后继续跳转到分享评论界面或评论发表界面
				// Repeats what the action button does for a logged-in user, so the action chosen
				// before login goes ahead after it.
				if(isShared){
					  Intent intent=new Intent(BookCityDetailActivity.this,ShareCommentActivity.class);
			          intent.putExtra("productId", mBookDetail.getProductId());
			          startActivityForResult(intent, 0);
				}else{//评论发表界面，并且把图书传过去
                      Intent intent=new Intent(this, BookCommentSendActivity.class);
                      intent.putExtra("book", mBookDetail);
                      startActivity(intent);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 /**
	  * 
	 * @Description : 按返回键时把标志和评论信息回传给上一界面
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The result Intent is set before onBackPressed finishes the activity; super.onKeyDown is
	 // still called afterwards for every key.
	 if(keyCode==KeyEvent.KEYCODE_BACK){
		   Intent intent=new Intent();
	       intent.putExtra("isLook",isLook);
	       intent.putExtra("isComment",isComment);//是否评论过
	       intent.putExtra("commentNum", commentNum);
		   setResult(RESULT, intent);
		   onBackPressed();
	   }
	 return super.onKeyDown(keyCode, event);
	 }
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_book_detail_back://和BACK键一样的跳转
		    Intent intent=new Intent();
	        intent.putExtra("isLook",isLook);
	        intent.putExtra("isComment",isComment);
	        intent.putExtra("commentNum", commentNum);
			setResult(RESULT, intent);
			onBackPressed();
				break;
			case R.id.share_img_comment://分享和评论跳转界面
				// A null user id counts as not logged in. Both branches open the login screen with
				// request code 1 and differ only in the toast text.
				if(GetUserInfo.getInstance(BookCityDetailActivity.this).getUId()==null){
				     if(isShared){
				    	 UIUtils.showToast(this, "您尚未登录，不能进行分享", 600);
				         Intent intent1=new Intent(this,LoginActivity.class);
				         startActivityForResult(intent1, 1);//跳到登录界面
				     }else{
				    	 UIUtils.showToast(this, "您尚未登录，不能进行评论", 600);
					     Intent intent1=new Intent(this,LoginActivity.class);
				         startActivityForResult(intent1, 1);
				     }  
				}else{
					 // Sharing is started for a result with request 0, so returning refreshes the
					 // share list; comment sending is started without a result.
					 if(isShared){
						  Intent intent1=new Intent(BookCityDetailActivity.this,ShareCommentActivity.class);
				          intent1.putExtra("productId", mBookDetail.getProductId());
				          startActivityForResult(intent1, 0);
					}else{
                         Intent intent1=new Intent(this, BookCommentSendActivity.class);
                         intent1.putExtra("book", mBookDetail);
                          startActivity(intent1);
					}     
				}
				break;
			case R.id.activity_book_detail_Content_ll://跳转到课程内容界面
				 Intent intent2=new Intent(this,BookCityContentActivity.class);
				 intent2.putExtra("book", mBookDetail);
				 startActivity(intent2);
				break;
			case R.id.activity_bookdetail_book_btn:
				// The check stops a click on the current tab from committing again. Tabs 1 and 3
				// also require a loaded book, because their fragments read from it when created.
				if(currentIndex!=0){//不等于点击状态才能进行，以下同
					mBookCityBtn.setSelected(true);
					mAuthorIntroBtn.setSelected(false);
					mCommentBtn.setSelected(false);
					mShareBtn.setSelected(false);
				    replaceFragment(0);
				}
				
				break;
			case R.id.activity_bookdetail_intro_btn:
				if(currentIndex!=1&&mBookDetail!=null){
					mBookCityBtn.setSelected(false);
					mAuthorIntroBtn.setSelected(true);
					mCommentBtn.setSelected(false);
					mShareBtn.setSelected(false);
				    replaceFragment(1);
				}
				break;
			case R.id.activity_bookdetail_commen_btn:
				if(currentIndex!=2){
					mBookCityBtn.setSelected(false);
					mAuthorIntroBtn.setSelected(false);
					mCommentBtn.setSelected(true);
					mShareBtn.setSelected(false);
				    replaceFragment(2);
				}
				break;
			case R.id.activity_bookdetail_share_btn:
				if(currentIndex!=3&&mBookDetail!=null){
					mBookCityBtn.setSelected(false);
					mAuthorIntroBtn.setSelected(false);
					mCommentBtn.setSelected(false);
					mShareBtn.setSelected(true);
				   replaceFragment(3);
				}
				break;
			default:
				break;
			}
		}
		 /**
		  * 
		 * @Description : 清空fragment引用和评论数
		  */
		@Override
	    protected void onDestroy() {
			// Only the activity's own references and the comment count are cleared; any fragments
			// the manager still holds are not touched here.
			mCityFragment=null;
			mAuthorFragment=null;
			mCommentFragment=null;
			mSharedFragment=null;
			  commentNum=0;
			super.onDestroy();
		}
		/**
		 * 
		* @Description : 评论界面回调，记录是否评论过和评论数值
		* @param isComment 是否评论过
		* @param commentNum 评论数值
		 */
		@Override
		public void onUserIsComment(boolean isComment, int commentNum) {
			// Called through OnUserIsCommentListener; the values are kept only until the back
			// result is built.
			this.isComment=isComment;
			this.commentNum=commentNum;
		}

}
