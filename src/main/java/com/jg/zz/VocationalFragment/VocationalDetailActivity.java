/*
 * Shows one shared question and its answers. The Share passed in the launching Intent fills a
 * header view, and answers are fetched page by page on background threads and handed back to
 * mHandler on the main thread. Page 1 replaces the list (message 2), while later pages are
 * appended to allsharelist (message 3). page, isreflush and isfist are shared between the fetch
 * methods, the pull callbacks and the handler. A bottom bar lets the user post an answer: the
 * reply is sent on a worker thread, its outcome goes through addReviewHandler, and success
 * triggers a reload of page 1.
 */
package com.jg.zz.VocationalFragment;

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
import com.jg.zz.MicroShare.CommentAdapter;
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

public class VocationalDetailActivity extends Activity implements
		XListView.IXListViewListener {
	/**
	 * 1-based number of the answer page last requested; onRefresh resets it to 1, onLoadMore adds
	 * one, and a failed load-more steps it back.
	 */
	private int page = 1;
	private View headView;
	private XListView mlist;
	private TextView ueserName, showContent, creatdata, textView, tellsize;
	private Share mshare;
	private CircleImageView userPic;
	private LinearLayout picsLayout;
	private View view;
	private ImageLoader mLoad;
	private ImageButton threesmall, answersharebtn;
	private ImageView bigImage, backfinish;
	private ProgressBar bar;

	private CommentImpl mCommentService;
	private CommentAdapter mAdapter;
	private Handler addReviewHandler;
	private EditText commentContentEdit;
	private LinearLayout commentNewsinfoLayout;
	private Button submitCommentBtn, mycommentBtn;
	private KeyboardHelper keyboardHelper;
	private String reviewContent;
	/**
	 * showsharelist holds the page last returned by the server. allsharelist collects every page
	 * fetched since the last refresh or reload.
	 */
	private List<Share> showsharelist, allsharelist;
	/**
	 * Incremented once per successful post in addNewsReviewSucc.
	 */
	private int addReviewSuccTime = 0;
	/**
	 * True when the latest fetch came from a pull-to-refresh, so load-more is switched back on
	 * when the new page is shown.
	 */
	private boolean isreflush = false;
	/**
	 * Stays true until the first page message is handled, so the very first load never re-enables
	 * load-more.
	 */
	private boolean isfist = true;
	/**
	 * True while the comment bar is hidden; hiddenOrshowCommentBtn flips it on each call.
	 */
	private boolean hiddenCommentBtn = true;

	private UserInfo userInfo;

	/**
	 * Created on the main thread while the activity is built, so messages sent from the worker
	 * threads are handled on the UI thread, where views and the adapter may be touched.
	 */
	private Handler mHandler = new Handler() {

		// what 1 fills the header from mshare. 2 is a page loaded by getReview and replaces the
		// answers. 3 is a page loaded by getReview1 and is shown after the pages before it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initdata();
				break;
			case 2:
				if (!isfist && isreflush) {
					mlist.setPullLoadEnable(true);
				}
				isfist = false;
				// A page of fewer than 10 answers is taken as the last one: with 7 answers
				// load-more is turned off, with 10 it stays on.
				if (showsharelist.size() < 10) {
					mlist.setPullLoadEnable(false);
				}
				// The threesmall button is shown only while the latest page has answers.
				if (showsharelist.size() > 0) {
					threesmall.setVisibility(View.VISIBLE);
				} else {
					threesmall.setVisibility(View.GONE);
				}
				mAdapter.updateList(showsharelist);
				mAdapter.notifyDataSetChanged();
				onLoad();
				break;

			case 3:
				if (!isfist && isreflush) {
					allsharelist.clear();
					mlist.setPullLoadEnable(true);
				}
				isfist = false;
				if (showsharelist.size() < 10) {
					mlist.setPullLoadEnable(false);
				}
				if (showsharelist.size() > 0) {
					threesmall.setVisibility(View.VISIBLE);
				} else {
					threesmall.setVisibility(View.GONE);
				}
				// Unlike case 2, the adapter gets every page gathered so far, so older answers
				// stay above the new ones.
				mAdapter.updateList(allsharelist);
				mAdapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			// Runs after every message, including 1, so the loading views are hidden once the
			// header is filled, even before the first page arrives.
			bar.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater();
		view = LayoutInflater.from(this).inflate(R.layout.sharedetailitem,
				null);
		setContentView(view);
		initid();
		// The Share extra must be present, because initdata and every fetch read mshare without a
		// null check.
		mshare = (Share) getIntent().getSerializableExtra("Share");

		// initdata is posted instead of called, so it runs after onCreate returns; by then bar and
		// textView, which handleMessage hides after every case, have been looked up.
		Message message = Message.obtain(mHandler, 1, mshare);
		mHandler.sendMessage(message);

		bar = (ProgressBar) findViewById(R.id.progressBar1);
		textView = (TextView) findViewById(R.id.tx);
		// The fetch runs on another thread and its reply is handled only after onCreate finishes,
		// so the mAdapter created on the next line already exists when message 2 updates it.
		getReview(page);
		initAdapter();

	}

	private void initAdapter() {
		mAdapter = new CommentAdapter(this, showsharelist);
		// The header is added before setAdapter, the order that older ListView versions require
		// for header views.
		mlist.addHeaderView(headView);
		mlist.setAdapter(mAdapter);

	}

	/**
	 * Fills the header view from mshare.
	 */
	private void initdata() {

		if (!TextUtils.isEmpty(mshare.getShareByUserName()))// />用户名
		{
			ueserName.setText(mshare.getShareByUserName());
		} else {
			ueserName.setText("匿名用户");
		}

		initPictures();// 添加图片

		if (!TextUtils.isEmpty(mshare.getShareContent()))// />问答内容
		{
			showContent.setText(mshare.getShareContent());
		}
		if (!TextUtils.isEmpty(mshare.getCreateTime())) {
			String dateTime = mshare.getCreateTime();
			// An AM time keeps its first 16 characters as they are, which is the yyyy-MM-dd date,
			// one separator and hour:minute when the hour has two digits.
			if (dateTime.toUpperCase().contains("AM")) {
				creatdata.setText(dateTime.substring(0, 16));
			} else if (dateTime.toUpperCase().contains("PM")) {
				// The date is taken as the first 10 characters, and the hour as indices 11-12.
				// Example: "2016-05-12  3:45:00 PM" gives "2016-05-12" and "3:45:00".
				// The hour 3 becomes 15 (12 stays 12), and the minutes "45" give "2016-05-12 15:45".
				String subHead = dateTime.substring(0, 10);
				String subFoot = dateTime.substring(12, 19);

				String subHour = dateTime.substring(11, 13).trim();
				int hour = Integer.parseInt(subHour);
				int pmHour = hour % 12 + 12;

				String footSubFoot = subFoot.substring(2, 4);
				String actualDataTime = subHead + " " + pmHour + ":"
						+ footSubFoot;

				creatdata.setText(actualDataTime);
			}
		}// />发布的时间

		tellsize.setText(mshare.getSubShareReviewCount() + " 人回答丨");// />参与回答的人数

		mLoad.displayImage(mshare.getShareByUserNameUrl(), userPic);// />加载用户头像
		// This listener replaces the one set in initListeners, because initdata runs from message
		// 1 after initid; the back arrow therefore calls finish rather than onBackPressed.
		backfinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initid() {

		mlist = (XListView) findViewById(R.id.mListView);

		mlist.setPullLoadEnable(true);
		mlist.setXListViewListener(this);
		mlist.setDividerHeight(0);

		// Both lists start empty; the adapter is first built on showsharelist, and the fetch
		// threads later replace these references.
		showsharelist = new ArrayList<Share>();
		allsharelist = new ArrayList<Share>();
		mCommentService = CommentImpl.getExanService();

		headView = getLayoutInflater().inflate(R.layout.sharehead, null);

		mLoad = ImageLoader.getInstance();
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
		answersharebtn = (ImageButton) headView
				.findViewById(R.id.answersharebtn);

		keyboardHelper = new KeyboardHelper(this);
		commentContentEdit = (EditText) findViewById(R.id.commentcontent);
		commentNewsinfoLayout = (LinearLayout) findViewById(R.id.submitcomment_layout);
		submitCommentBtn = (Button) findViewById(R.id.submitcomment);

		initListeners();
		initHandler();

	}

	/**
	 * Fetches one page of answers off the main thread and posts it as message 2. When the service
	 * returns null, the refresh animation and the progress views are ended.
	 */
	private void getReview(final int newPage) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Share> tempReplys = mCommentService
						.getcommentlist(userInfo.getUserId(),
								userInfo.getSId(), String.valueOf(newPage),
								mshare.getId());
				// A null list means the request failed; an empty list still goes through message 2
				// and turns load-more off.
				if (tempReplys != null) {
					showsharelist = tempReplys;
					// allsharelist restarts as a copy of page 1, so later load-more pages are
					// appended to it and not to the page list itself.
					allsharelist = new ArrayList<Share>(showsharelist);
					Message message = Message.obtain(mHandler, 2,
							showsharelist);
					mHandler.sendMessage(message);
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onLoad();
							bar.setVisibility(View.GONE);
							textView.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Same as getReview, but the result is posted as message 3. It is used for load-more. When the
	 * service returns null, the page number is stepped back and the load animation is ended.
	 */
	private void getReview1(final int newPage) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Share> tempReplys = mCommentService
						.getcommentlist(userInfo.getUserId(),
								userInfo.getSId(), String.valueOf(newPage),
								mshare.getId());
				if (tempReplys != null) {
					showsharelist = tempReplys;
					allsharelist.addAll(showsharelist);
					Message message = Message.obtain(mHandler, 3,
							showsharelist);
					mHandler.sendMessage(message);
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// page is stepped back only if no other refresh or load-more has
							// changed it meanwhile. For example, a failed page 3 leaves page at 2,
							// so the next load-more asks for 3 again.
							if (page == newPage) {
								page = newPage - 1;
							}
							onLoad();
						}
					});
				}
			}
		}).start();
	}

	private void onLoad() {
		mlist.stopLoadMore();
		mlist.stopRefresh();
		// The list shows when the data was last loaded, in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = df.format(new Date());
		mlist.setRefreshTime(format);
	}

	@Override
	public void onRefresh() {
		// Marks the fetch as a refresh, so message 2 turns load-more back on after an earlier
		// short page switched it off.
		isreflush = true;
		page = 1;
		getReview(page);
	}

	@Override
	public void onLoadMore() {
		isreflush = false;
		// The page is raised before the request, and getReview1 lowers it again if the request
		// fails.
		page += 1;
		getReview1(page);
		mAdapter.notifyDataSetChanged();

	}

	private void initPictures() {// 添加图片
		final List<Pictrue> pics = mshare.getSharePictures();

		// With no pictures, picsLayout is left empty.
		if (pics == null || pics.size() == 0) {
			return;
		} else if (pics.size() == 1) {
			ImageView imageView = new ImageView(this, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 20, 20);
			imageView.setLayoutParams(layoutParams);
			picsLayout.addView(imageView);
			mLoad.displayImage(pics.get(0).getDefaultPicture(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VocationalDetailActivity.this,
							PhotoPickAcitivity.class);
					intent.putExtra("photos", GsonUtils.toJson(pics));
					startActivity(intent);
				}
			});
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 0, 0, 0);
			picsLayout.setLayoutParams(layoutParams);
			// With several pictures, each gets a fixed 200 by 200 pixel view stretched to fit, and
			// its click passes its position as Index so the viewer opens on that picture.
			layoutParams = new LinearLayout.LayoutParams(200, 200);
			int index = 0;
			for (Pictrue pictrue : pics) {
				ImageView imageView = new ImageView(this, null);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				picsLayout.addView(imageView);
				mLoad.displayImage(pictrue.getPicture(), imageView);
				// index changes on each pass, so the listener captures a final copy of the current
				// value.
				final int finalIndex = index;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								VocationalDetailActivity.this,
								PhotoPickAcitivity.class);
						intent.putExtra("photos", GsonUtils.toJson(pics));
						intent.putExtra("Index", finalIndex);
						startActivity(intent);
					}
				});
				index++;
			}
		}

	}

	private void initHandler() {
		addReviewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// what 0 is a successful post and what 1 a failed one; the Bundle's result string
				// is appended to the toast text.
				case 0:
					addNewsReviewSucc(msg.getData().getString("result"));
					break;
				case 1:
					addNewsReviewFail(msg.getData().getString("result"));
					break;
				default:
					break;
				}
			}
		};
	}

	private void initListeners() {
		// Touching the page or the list hides the keyboard and the comment bar; returning false
		// lets the touch go on to scrolling and clicks.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.hiddenKeyboard(commentContentEdit);
				commentNewsinfoLayout.setVisibility(View.GONE);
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
				// Empty input only shows a toast and sends no request.
				if (TextUtils.isEmpty(reviewContent)) {
					Toast.makeText(VocationalDetailActivity.this, "请输入评论内容",
							0).show();
				} else {
					addNewsReview(reviewContent);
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

	public void addNewsReviewSucc(String result) {
		Toast.makeText(this, "评论成功" + result, Toast.LENGTH_SHORT).show();
		addReviewSuccTime++;
		commentContentEdit.getText().clear();
		// Reloading page 1 makes the new answer appear; the toggle then flips the comment bar the
		// same way the answer button does.
		onRefresh();
		mAdapter.notifyDataSetChanged();
		hiddenOrshowCommentBtn();
	}

	public void addNewsReviewFail(String result) {
		Toast.makeText(this, "评论失败" + result, Toast.LENGTH_SHORT).show();

	}

	public void addNewsReview(final String reviewContent) {
		mshare.setCommentText(reviewContent);
		new Thread(new Runnable() {
			@Override
			public void run() {

				String result = mCommentService.sendReply("0", mshare.getId(),
						commentContentEdit.getText().toString(),
						userInfo.getUserId(), userInfo.getSId());

				Message msg = new Message();
				Bundle data = new Bundle();
				// A reply containing "success" in any letter case maps to what 0 with an empty
				// result. Any other non-empty reply is a failure shown as it is, or with nothing
				// appended if it contains "error". An empty or null reply is a failure with a
				// connection error message.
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

	public void hiddenOrshowCommentBtn() {
		if (hiddenCommentBtn) {
			commentNewsinfoLayout.setVisibility(View.VISIBLE);
		} else {
			commentNewsinfoLayout.setVisibility(View.GONE);
		}
		hiddenCommentBtn = !hiddenCommentBtn;
	}
}
