/*
 * Shows one share, passed in as the serialized "Share" extra, as the list header, with its answers
 * below in pages and an input box for posting a new answer. onCreate finds the views, queues what
 * 1 so the header is filled, and starts the first fetch. Fetch threads store their pages in
 * showsharelist and allsharelist, then hand off to mHandler, which updates the adapter on the main
 * thread. A pull-to-refresh runs getReview for page 1, and a load-more runs getReview1 for the
 * next page. Posting runs sendReply on a thread, addReviewHandler reports the outcome, and a
 * successful post reloads through onRefresh.
 */
package com.jg.zz.MicroShare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Roundedimageview.CircleImageView;
import com.jg.zz.commentshow.CommentImpl;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.KeyboardHelper;
import com.jg.zz.util.view.imagePager.PhotoPager.PhotoPickAcitivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareDetailActivity extends Activity implements XListView.IXListViewListener  {
	/**
	 * The share on display. The header reads its fields, and every fetch and post sends its id.
	 */
	private Share mshare;
	private TextView ueserName;
	private TextView showContent;
	private ImageView bigImage;
	private TextView creatdata;
	private TextView tellsize;
	private CircleImageView userPic;
	private ImageView backfinish;
	private LinearLayout picsLayout;
	private CommentImpl mCommentService;
	/**
	 * Current comment page, starting at 1. onRefresh resets it to 1, onLoadMore increments it, and
	 * a failed load-more decrements it.
	 */
	private int page = 1;
	private ProgressBar bar;
	private TextView textView;
	/**
	 * The latest page exactly as fetched. The size checks in mHandler look only at this list.
	 */
	private List<Share> showsharelist;
	/**
	 * Every page loaded since the last refresh. The load-more path shows this list.
	 */
	private List<Share> allsharelist;
	private CommentAdapter mAdapter;
	private View view;
	private XListView mlist;
	private ImageLoader mLoad;
	private UserInfo userInfo;
	private View headView;
	private ImageButton threesmall;
	private Handler addReviewHandler;
	private KeyboardHelper keyboardHelper;
	private LinearLayout commentNewsinfoLayout;
	private EditText commentContentEdit;
	/**
	 * Set to true by onRefresh and false by onLoadMore. Together with isfist, it decides whether
	 * load-more is turned back on.
	 */
	private boolean isreflush = false;
	/**
	 * True until the first page of comments has been handled; a refresh only turns load-more back
	 * on after that first load.
	 */
	private boolean isfist = true;
	private String reviewContent;
	private ImageButton answersharebtn;
	private Button mycommentBtn;
	/**
	 * True while the comment input layout is hidden. Each call to hiddenOrshowCommentBtn flips it.
	 */
	private boolean hiddenCommentBtn = true;
	private Button submitCommentBtn;

	/**
	 * Counts successful posts in this activity instance.
	 */
	private int addReviewSuccTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater();
		// The root view is kept in view so that initListeners can attach a touch listener to it.
		view = LayoutInflater.from(this).inflate(R.layout.sharedetailitem, null);
		setContentView(view);
		// Must follow setContentView, because initid looks up views in the activity layout. It
		// also creates both lists before the first fetch can replace them.
		initid();
		mshare = (Share) getIntent().getSerializableExtra("Share");
		// The header is filled through mHandler rather than directly. The message is handled after
		// onCreate returns, by which time initAdapter has attached headView.
		Message message = Message.obtain(mHandler,1,mshare);
		mHandler.sendMessage(message);
		// These are assigned before any handler message can run, because every message hides them.
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		textView = (TextView) findViewById(R.id.tx);
		// Safe to start before initAdapter: the result only reaches the UI through mHandler, which
		// runs after onCreate finishes.
		getReview(page);
		initAdapter();
	}
	private void initAdapter() {
		// Starts with the empty list created in initid. Later pages arrive through updateList.
		mAdapter = new CommentAdapter(this,showsharelist);
		mlist.addHeaderView(headView);
		mlist.setAdapter(mAdapter);
	}
	/**
	 * Runs on the main thread. what 1 fills the header, 2 handles a refresh or first page, and 3
	 * handles a load-more page, shown after the pages before it. Every message hides the loading
	 * bar and text.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initdata();
				break;
			case 2:
				// A refresh that follows the first load turns load-more back on, because an
				// earlier short page may have turned it off. The size check below can turn it off
				// again. For example, a refresh that returns 4 items enables load-more and then
				// disables it.
				if(!isfist&&isreflush){
					mlist.setPullLoadEnable(true);
				}
				isfist = false;
				// A page with fewer than 10 items is treated as the last one. With 7 items
				// load-more is turned off; with 10 it is left as it was.
				if (showsharelist.size() < 10) {
					mlist.setPullLoadEnable(false);
				}
				// The marker is shown only when the latest page has at least one item.
				if (showsharelist.size() > 0) {
					threesmall.setVisibility(View.VISIBLE);
				} else {
					threesmall.setVisibility(View.GONE);
				}
				// A refresh shows only the freshly fetched page.
				mAdapter.updateList(showsharelist);		
				mAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				// Runs only if a refresh started after this load-more was sent. In that case the
				// accumulated list is emptied before it is shown.
				if(!isfist&&isreflush){
					allsharelist.clear();
					mlist.setPullLoadEnable(true);
				}
				isfist = false;
				// Checks the latest page, not the total. Pages of 10 and then 3 turn load-more off
				// after the second page.
				if (showsharelist.size() < 10) {
					mlist.setPullLoadEnable(false);
				}
				if (showsharelist.size() > 0) {
					threesmall.setVisibility(View.VISIBLE);
				} else {
					threesmall.setVisibility(View.GONE);
				}
				// The load-more path shows every page loaded so far.
				mAdapter.updateList(allsharelist);
				mAdapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			// Runs after every what value, including values that no case handles.
			bar.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		};
	};
	private void initdata() {
		// A null or empty name is shown as a fixed anonymous label.
		if(!TextUtils.isEmpty(mshare.getShareByUserName())){
			ueserName.setText(mshare.getShareByUserName());
		}else
			ueserName.setText("匿名用户");
		initPictures();
		if(!TextUtils.isEmpty(mshare.getShareContent()))
			showContent.setText(mshare.getShareContent());
		if(!TextUtils.isEmpty(mshare.getCreateTime())){
			String dateTime = mshare.getCreateTime();
			// The AM and PM checks ignore case. With AM, the first 16 characters are kept as they
			// are. A time string containing neither leaves the date view unchanged.
			if(dateTime.toUpperCase().contains("AM")){
				creatdata.setText(dateTime.substring(0, 16));
			}else if(dateTime.toUpperCase().contains("PM")){
				// Contains "PM": reads fixed positions up to index 19 and takes the hour at
				// indices 11–12. For example, "01" gives 1 + 12 = 13 and "12" stays 12, and the
				// minutes come from indices 14–15. A string shorter than 19 characters throws.
				String subHead = dateTime.substring(0, 10);
				String subFoot = dateTime.substring(12, 19);
				String subHour = dateTime.substring(11, 13).trim();
				int hour = Integer.parseInt(subHour);
				int pmHour = hour % 12 + 12;
				String footSubFoot = subFoot.substring(2, 4);
				String actualDataTime =  subHead + " " + pmHour + ":" + footSubFoot;
				creatdata.setText(actualDataTime);
			}
		}
		// The count comes from the share's own field, not from the fetched pages.
		tellsize.setText(mshare.getSubShareReviewCount()+" 人回答丨");
		mLoad.displayImage(mshare.getShareByUserNameUrl(), userPic);
		// This runs after initListeners, because it is reached through what 1. It therefore
		// replaces the onBackPressed listener that initListeners set.
		backfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDetailActivity.this.finish();
			}
		});
	}
	/**
	 * Looks up views in both the activity layout and the header. It creates both lists empty so
	 * that the handler and the adapter never see null.
	 */
	private void initid() {
		mlist = (XListView) findViewById(R.id.mListView);
		mlist.setPullLoadEnable(true);
		mlist.setXListViewListener(this);
		mlist.setDividerHeight(0);
		showsharelist = new ArrayList<Share>();
		allsharelist = new ArrayList<Share>();
		mCommentService = CommentImpl.getExanService();
		headView = getLayoutInflater().inflate(R.layout.sharehead, null);
		mLoad = ImageLoader.getInstance();
		// Provides the user id and sId that every fetch and every post sends.
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		ueserName = (TextView) headView.findViewById(R.id.username);
		showContent = (TextView) headView.findViewById(R.id.sharecontent);
		creatdata = (TextView) headView.findViewById(R.id.sharedate);
		tellsize = (TextView) headView.findViewById(R.id.answernum);
		userPic = (CircleImageView) headView.findViewById(R.id.shareuserthumbimg);
		picsLayout = (LinearLayout) headView.findViewById(R.id.picss);
		backfinish = (ImageView) findViewById(R.id.ib_zixundetialback);
		bigImage = (ImageView) headView.findViewById(R.id.bigpics);
		threesmall = (ImageButton) headView.findViewById(R.id.smallthree);
		answersharebtn = (ImageButton) headView.findViewById(R.id.answersharebtn);
		keyboardHelper = new KeyboardHelper(this);
		commentContentEdit = (EditText) findViewById(R.id.commentcontent);
		commentNewsinfoLayout = (LinearLayout) findViewById(R.id.submitcomment_layout);
		submitCommentBtn = (Button) findViewById(R.id.submitcomment);
		// Listeners and the post handler are set up last, because they refer to the views found
		// above.
		initListeners();
		initHandler();
	}
	/**
	 * Runs the fetch off the main thread. A null result only stops the loading indicators.
	 */
	private void getReview(final int page) {
		// On success, both lists are replaced. allsharelist becomes a copy, so later appends to it
		// leave showsharelist unchanged.
		final int newPage = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page number is sent as a string.
				List<Share> tempReplys = mCommentService.getcommentlist(userInfo.getUserId(),
						userInfo.getSId(), String.valueOf(newPage),mshare.getId());
				if (tempReplys != null) {
					showsharelist = tempReplys;	
					allsharelist = new ArrayList<Share>(showsharelist);
					Message message = Message.obtain(mHandler, 2,showsharelist);
					mHandler.sendMessage(message);
				} else {
					onReviewFailed(false);
				}
			}
		}).start();
	}
	/**
	 * Same fetch as getReview, but it appends the page to allsharelist and sends what 3. A null
	 * result rolls page back.
	 */
	private void getReview1(final int page) {
		final int newPage = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Share> tempReplys = mCommentService.getcommentlist(userInfo.getUserId(),
						userInfo.getSId(), String.valueOf(newPage),mshare.getId());
				if (tempReplys != null) {
					showsharelist = tempReplys;	
					allsharelist.addAll(showsharelist);
					Message message = Message.obtain(mHandler, 3,showsharelist);
					mHandler.sendMessage(message);
				} else {
					onReviewFailed(true);
				}
			}
		}).start();
	}
	/**
	 * Stops the loading indicators on the main thread after a failed fetch.
	 */
	private void onReviewFailed(final boolean loadMore) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loadMore) {
					// Undoes the increment from onLoadMore, so the next attempt asks for the same
					// page. For example, a failed page 2 sets page back to 1, and the next
					// load-more requests 2 again.
					page--;
				}
				onLoad();
				bar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Stops both the refresh and load-more spinners, whichever one was running. It stamps the
	 * refresh time with the current local time.
	 */
	private void onLoad() {
		mlist.stopLoadMore();
		mlist.stopRefresh();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = df.format(new Date());
		mlist.setRefreshTime(format);
	}
	@Override
	public void onRefresh() {
		isreflush = true;
		page = 1;
		getReview(page);
	}
	@Override
	public void onLoadMore() {
		isreflush = false;
		// page is incremented before the fetch, and onReviewFailed rolls it back if the fetch
		// fails.
		page++;
		getReview1(page);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * A null or empty picture list adds nothing. One picture becomes a wrap-content view showing
	 * getDefaultPicture. Several become 200x200 stretched tiles showing getPicture. A tap on any
	 * of them opens PhotoPickAcitivity with the whole list as JSON and the tapped index.
	 */
	private void initPictures(){
		final List<Pictrue> pics = mshare.getSharePictures();
		if(pics != null && pics.size() != 0) {
			if (pics.size() == 1) {
				ImageView imageView = new ImageView(this,null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 20, 20, 20);
				imageView.setLayoutParams(lp);
				picsLayout.addView(imageView);
				mLoad.displayImage(pics.get(0).getDefaultPicture(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ShareDetailActivity.this,PhotoPickAcitivity.class);
						intent.putExtra("photos", GsonUtils.toJson(pics));
						intent.putExtra("Index", 0);
						startActivity(intent);
					}
				});
			} else {
				LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				parentLayoutParams.setMargins(20, 0, 0, 0);
				picsLayout.setLayoutParams(parentLayoutParams);
				// One LayoutParams object is shared by all the tiles.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
				int index = 0;
				for (Pictrue pictrue : pics) {
					ImageView imageView = new ImageView(this,null);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(lp);
					picsLayout.addView(imageView);
					mLoad.displayImage(pictrue.getPicture(), imageView);
					// The index is copied into a final variable for the click listener. For
					// example, the third tile opens the viewer at index 2.
					final int finalIndex = index;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(ShareDetailActivity.this,PhotoPickAcitivity.class);
							intent.putExtra("photos", GsonUtils.toJson(pics));
							intent.putExtra("Index", finalIndex);
							startActivity(intent);
						}
					});
					index++;
				}
			}
		}
	}
	private void initHandler() {

		// Created on the main thread, so outcomes from the post thread are handled there. what 0
		// means success and what 1 means failure; the text travels under "result".
		addReviewHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					addNewsReviewSucc(msg.getData().getString("result"));
					break;
				case 1:
					addNewsReviewFail(msg.getData().getString("result"));
					break;
				}
			}
		};
	}
	private void initListeners() {
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.hiddenKeyboard(commentContentEdit);
				commentNewsinfoLayout.setVisibility(View.GONE);
				// Returning false lets the touch go on to scrolling and clicks. The touch only
				// hides the keyboard and the input box.
				return false;
			}
		});
		mlist.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.hiddenKeyboard(commentContentEdit);
				commentNewsinfoLayout.setVisibility(View.GONE);
				return false;
			}
		});
		submitCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewContent = commentContentEdit.getText().toString();
				// Empty input shows a toast and sends nothing.
				if(TextUtils.isEmpty(reviewContent)){
					Toast.makeText(ShareDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				}else{
					addNewsReview( reviewContent);
				}
			}
		});
		answersharebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenOrshowCommentBtn();
			}
		});
		backfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	/**
	 * result is always empty here, because the post thread clears it on success, so the toast
	 * shows only the success label.
	 */
	public void addNewsReviewSucc(String result) {
		Toast.makeText(this, "评论成功"+result, Toast.LENGTH_SHORT).show();
		addReviewSuccTime++;
		commentContentEdit.getText().clear();
		// Reloads from page 1 through the refresh path (what 2), the new answer on top.
		onRefresh();
		mAdapter.notifyDataSetChanged();
		// Flips the input box's visibility and its flag.
		hiddenOrshowCommentBtn();
	}
	public void addNewsReviewFail(String result) {
		Toast.makeText(this, "评论失败"+result, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The parameter is stored on mshare. sendReply is given the edit box text, which is read
	 * inside the thread.
	 */
	public void addNewsReview(final String reviewContent) {
		mshare.setCommentText(reviewContent);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = mCommentService.sendReply("0",mshare.getId(), 
						commentContentEdit.getText().toString(),userInfo.getUserId(), userInfo.getSId());
				Message msg = new Message();
				Bundle data = new Bundle();
				// Any-case "success" gives what 0 with an empty result. Any other non-empty text
				// gives what 1, and the text is cleared if it contains "error". For example,
				// "Error 500" toasts only the failure label, while "busy" toasts the label
				// followed by "busy". A null or empty reply gives what 1 with a connection-error
				// message.
				if (!TextUtils.isEmpty(result)) {
					if (result.toLowerCase().contains("success")) {
						result = "";
						msg.what = 0;
					} else {
						msg.what = 1;
						if (result.toLowerCase().contains("error")) {
							result = "";
						} 
					}
				} else {
					result = "连接服务器出错";
					msg.what = 1;
				}
				data.putString("result", result);
				msg.setData(data);
				addReviewHandler.sendMessage(msg);
			}
		}).start();
	}
	public void hiddenOrshowCommentBtn(){
		if(hiddenCommentBtn){
			commentNewsinfoLayout.setVisibility(View.VISIBLE);
		}
		else{
			commentNewsinfoLayout.setVisibility(View.GONE);
		}
		hiddenCommentBtn = hiddenCommentBtn ? false : true;
	}
}
