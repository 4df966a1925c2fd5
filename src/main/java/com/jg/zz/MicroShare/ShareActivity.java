/*
 * Shows a pull-to-refresh list of shares under a header for the signed-in user, and lets the user
 * reply to a share from an input bar at the bottom. Pages are fetched on plain worker threads,
 * which store the result in tempShares and then post one of four message codes to
 * mReflashShareDataHandler; the handler reads tempShares on the main thread and either replaces or
 * appends to the adapter. pageNum is the shared page cursor: it is reset to 1 on refresh and
 * advanced after each successful fetch. The adapter reports a reply tap through
 * AddShareReplyCallBack, which opens the input bar; submitting sends the reply on a worker thread
 * and posts the outcome back to the main looper.
 */
package com.jg.zz.MicroShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Roundedimageview.CircleImageView;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareActivity extends Activity implements XListView.IXListViewListener {

	private Context mContext;

	private ZZShareAdapter mAdapter;

	@ViewInject(R.id.share_listview)
	private XListView mShareListView;
	/**
	 * Created in initData on the main thread, so handleMessage runs on the main thread even though
	 * the fetch threads send the messages.
	 */
	private Handler mReflashShareDataHandler;

	@ViewInject(R.id.loading)
	private LinearLayout mLoading;
	@ViewInject(R.id.main_layout)
	private LinearLayout mainLayout;
	private ShelfCityService service;

	@ViewInject(R.id.comment_content)
	private EditText submitReplyEdit;
	@ViewInject(R.id.submit_comment_layout)
	private LinearLayout submitReplyLayout;
	
	private KeyboardHelper keyboardHelper;
	
	private UserInfo userInfo;
	
	private ImageView bigshow;

	// 请求标识，传入参数
	private static final int ReflushDataFail = 1;
	private static final int ReflushDataSucc = 0;
	/**
	 * The InitData codes come from refreshData (first page, replaces the list) and the ReflushData
	 * codes from reLoadData (next page, appended).
	 */
	private static final int InitDataSucc = 2;
	private static final int InitDataFail = 3;
	
	/**
	 * Next page to request. It is static, so every instance of this activity shares it. It
	 * advances only after a non-empty, error-free page, so after the first page it is 2 and
	 * load-more asks for page "2".
	 */
	private static int pageNum = 1;
	
	private AddShareReplyCallBack addShareReplyCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microshare);
		
		mContext = this;
		
		ViewUtils.inject(this);
		
		keyboardHelper = new KeyboardHelper(this);
		
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		
		init();
		
	}
	
	private void init() {
		// Order matters: the callback must exist before initView hands it to the adapter, and the
		// adapter and list must exist before initData's handler can use them.
		initCallBack();
		initView();
		initData();
	}
	
	private void initCallBack() {
		// The share id is stored as the edit text's tag, and submitReplyOnclick reads it back as
		// the target of the reply.
		addShareReplyCallBack = new AddShareReplyCallBack() {
			@Override
			public void addReply(String replyId) {
				//显示"提交评论的控件"
				submitReplyLayout.setVisibility(View.VISIBLE);
				//把分享id保存下来，以便提交的时候使用
				submitReplyEdit.setTag(replyId);
				//获取焦点
				submitReplyEdit.requestFocus();
				//延迟300毫秒弹出键盘
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						keyboardHelper.showKeyboard(submitReplyEdit);
					}
				}, 300);
			}
		};
	}
	/**
	 *************************************
	* @描述: 提交评论的点击事件
	* @param v
	*************************************
	 */
	@OnClick(R.id.save_btn)
	public void submitReplyOnclick(View v) {
		// TextUtils.isEmpty only rejects zero-length text, so a reply of only spaces is still
		// sent.
		if (TextUtils.isEmpty(submitReplyEdit.getText().toString())) {
			Toast.makeText(ShareActivity.this, "对不起，请输入回复内容", Toast.LENGTH_SHORT).show();
		}else {
			mLoading.setVisibility(View.VISIBLE);
			// Network call kept off the main thread; service is created in initData, which has
			// already run by the time this button is clickable.
			new Thread(new Runnable() {
				@Override
				public void run() {
					//调用网络请求
					final String result=service.sendReply("0",(String) submitReplyEdit.getTag(),submitReplyEdit.getText().toString() , userInfo.getUserId(),userInfo.getSId());
					// Result is handled back on the main looper; the input bar is hidden whether
					// the send succeeded or failed, and only the exact string "success" counts as
					// success.
					new Handler(getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mLoading.setVisibility(View.GONE);
							//调用给"提交评论的控件"隐藏的方法
							hiddenTheSubmitLayout();
							if ("success".equals(result)) {
								//提交回复成功
								submitReplySucc();
							}else {
								//提交回复失败
								submitReplyFail();
							}
						}
					});
				}
			}).start();
		}
	}
	/**
	 * 提交评论成功的回调
	 */
	private void submitReplySucc() {
		// Only redraws the adapter's current data; no shares are refetched here.
		mAdapter.notifyDataSetChanged();
		Toast.makeText(this, "提交评论成功", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 提交评论失败的回调
	 */
	private void submitReplyFail() {
		Toast.makeText(this, "对不起，评论暂时无法提交，请检查网络状况", Toast.LENGTH_SHORT).show();
	}
	
	private void initView() {
		// Header is added to the list, so it scrolls with the shares and takes list position 0.
		View headView = LayoutInflater.from(this).inflate(R.layout.microshare_headview, null);

		TextView nameTextView = (TextView) headView.findViewById(R.id.my_name);
		nameTextView.setText(userInfo.getTrueName());
		
		CircleImageView headerImageView = (CircleImageView) headView.findViewById(R.id.my_imageview);
		
		if (!TextUtils.isEmpty(userInfo.getUserUrl())) {
			ImageLoader.getInstance().displayImage(userInfo.getUserUrl(), headerImageView);
		}else {
			Bitmap headerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
			headerImageView.setImageBitmap(headerBitmap);
		}
		
		headerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyShareActivity.class);
				mContext.startActivity(intent);
			}
		});

		mShareListView.addHeaderView(headView);
		// Load-more stays off until a first page arrives with more than one share.
		mShareListView.setPullLoadEnable(false); // 设置是否能加载更多
		mShareListView.setSelector(new ColorDrawable(0));
		mShareListView.setXListViewListener(this);

		mAdapter = new ZZShareAdapter(this, addShareReplyCallBack);

		mShareListView.setAdapter(mAdapter);

	}

	private void initData() {
		service = new ShelfCityService();
		mReflashShareDataHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every outcome stops both the refresh and load-more indicators and hides the
				// spinner before the code is examined.
				onLoadFinish();
				mLoading.setVisibility(View.GONE);
				switch (msg.what) {
				case ReflushDataSucc:
					// 请求数据（刷新）成功
					mAdapter.addShares(tempShares);
					break;
				case ReflushDataFail:
					// 请求数据（刷新）失败且没数据
					Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_LONG).show();
					break;
				case InitDataSucc:
					// 初始数据成功
					mAdapter.setmShares(tempShares);
					// A first page of exactly 1 share leaves load-more disabled; 2 or more enable
					// it.
					if(tempShares.size()>1){
						mShareListView.setPullLoadEnable(true); // 设置能加载更多
						mShareListView.setFooterDividersEnabled(true);
					}
					break;
				case InitDataFail:
					// 初始数据失败
					Toast.makeText(mContext, "对不起，无法加载数据", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

		};
		pageNum = 1;
		refreshData();
	}
	

	private void refreshData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// A page counts only if it is non-null, non-empty, and its first element carries
				// an empty error; any other result is reported as InitDataFail.
				tempShares = service.getProductShare(GetUserInfo.getInstance(
						mContext).getUId(), GetUserInfo.getInstance(mContext)
						.getSId(), String.valueOf(pageNum), "0");
				if (tempShares != null && tempShares.size() != 0
						&& TextUtils.isEmpty(tempShares.get(0).getError())) {
					// pageNum is incremented on the worker thread before the message is sent.
					pageNum++;
					mReflashShareDataHandler.sendEmptyMessage(InitDataSucc);
				} else {
					mReflashShareDataHandler.sendEmptyMessage(InitDataFail);
				}
			}
		}).start();
	}

	private void reLoadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same request as refreshData, but success appends to the list, and any failure,
				// including a server error, is shown as "no more data".
				tempShares = service.getProductShare(GetUserInfo.getInstance(
						mContext).getUId(), GetUserInfo.getInstance(mContext)
						.getSId(), String.valueOf(pageNum), "0");
				if (tempShares != null&& tempShares.size() != 0
						&& TextUtils.isEmpty(tempShares.get(0).getError())) {
					pageNum++;
					mReflashShareDataHandler.sendEmptyMessage(ReflushDataSucc);
				} else {
					mReflashShareDataHandler.sendEmptyMessage(ReflushDataFail);
				}
			}
		}).start();
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	@OnClick(R.id.back_share)
	public void back(View v) {
		onBackPressed();
	}
	@OnClick( R.id.newshare)
	public void newMicroShare(View v){
		Intent intent=new Intent(this, ShareCommentActivity.class);
		intent.putExtra("productId", "0");
		// When ShareCommentActivity returns RESULT_OK, onActivityResult reloads the list from page
		// 1.
		startActivityForResult(intent,0);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
/**
 * 刷新回調
 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		refreshData();
	}

/**
 * 加載更多的回調
 */
	@Override
	public void onLoadMore() {
		// Continues from the current pageNum without resetting it.
		reLoadData();
	}

	/**
	 * Overwritten by each fetch thread and read by the handler once the matching message arrives.
	 */
	private List<Share> tempShares;

	// 加载结束，停止刷新并更新刷新时间
	private void onLoadFinish() {
		mShareListView.stopRefresh();
		mShareListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		mShareListView.setRefreshTime(date);
	}
	
	/**
	 * 触摸时隐藏提交评论的控件
	 */
	@OnTouch({R.id.main_layout })
	public boolean onTouch(View v, MotionEvent event) {
		hiddenTheSubmitLayout();
		// Returning false leaves the touch unconsumed, so the views underneath still get it.
		return false;
	}
	/**
	* @描述: 隐藏提交评论的控件的方法
	*/
	private void hiddenTheSubmitLayout() {
		//收起弹出框
		keyboardHelper.hiddenKeyboard(submitReplyEdit);
		//收起layout
		submitReplyLayout.setVisibility(View.GONE);	
	}
}
