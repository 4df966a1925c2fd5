/*
 * Shows a paged list of comments for the item named by the "id" argument. Each page is fetched on
 * a new worker thread, and the result is handed to a main-thread Handler under a message code: 0
 * is the first load, 1 a pull-to-refresh, 2 a load-more page, and 3 a reload from page 1 when the
 * broadcast arrives. Worker threads write tempCommentProducts, tempNewCommentProducts, pageNum and
 * isNoMore, and the handler reads them. onCreate builds the handler and registers the receiver,
 * and initView creates the service before the first fetch.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BookCommentSendActivity;
import com.pelsalix.didiketang.adapter.CommentAdapter;
import com.pelsalix.didiketang.model.Comment;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment{

	/**
	 * Sent with every fetch; count is only shown in the header text.
	 */
	private String id;
	private String count;
	
	private TextView mCount;
	
	//加载进度View
	private View mProgressBar;
	
	//服务端对象
	private ShelfCityService service;
	
	//当前页
	private int pageNum=1;
	/**
	 * Set by the load-more thread when the last page is reached or there is no network. While
	 * true, onLoadMore starts no fetch, and case 2 clears it after showing the no-more footer.
	 */
	private boolean isNoMore = false;
	private XListView mListView;
	//评论的数据
	private List<Comment>commentProducts;
	private CommentAdapter mAdapter;
	/**
	 * Written only by getNewComment's thread and read by case 3.
	 */
	protected List<Comment> tempNewCommentProducts;
	/**
	 * Holds the page from getComment or a refresh until case 0 or 1 merges it, then is set to
	 * null.
	 */
	private List<Comment> tempCommentProducts;
	
	//主线程handler
	private Handler mHandler;
	
	/**
	 * Kept across view recreation, so a later onCreateView returns the same view and does not
	 * fetch again.
	 */
	private View view = null;
	private Serializable book;
	
	/**
	 * Request code for the send screen; RESULT is the result code that counts as a reply.
	 */
	private int RECORD_COMMENT_SUM = 22222;
	private int RESULT =222;
	private boolean isComment = false;//评论是否发表成功
	/**
	 * Static, so every instance shares it; it is raised once per accepted reply and reset in
	 * onDestroy.
	 */
	private  static int commentNum = 0;//评论数 
	private OnUserIsCommentListener isCommentListener;
	
	/**
	 * The host activity must implement this to learn about posted comments.
	 */
	public interface OnUserIsCommentListener{
		public void onUserIsComment(boolean isComment,int commentNum);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set with the keys "id", "ReviewCount" and "book".
		Bundle bundle = getArguments();
		id = bundle.getString("id");
		count = bundle.getString("ReviewCount");
		book = bundle.getSerializable("book");
		initHandler();
		// Unregistered in onDestroy, so registration lasts for the whole fragment.
		IntentFilter downloadIntentFilter = new IntentFilter("com.pelsalix.book_phone.commen");
		getActivity().registerReceiver(mBroadCast, downloadIntentFilter);
	} 
	
	/**
	 * Fetches the current pageNum, which is 1 on first load or whatever the retry button finds,
	 * then posts message 0.
	 */
	private void getComment() {
		new Thread(){
			public void run() {
				tempCommentProducts = service.getCommentProduct(id,String.valueOf(pageNum),
						GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId());
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// A null or empty first page shows the failure panel with a retry button
					// instead of the list.
					if(tempCommentProducts==null || tempCommentProducts.size()<=0){
						//暂时没有相关评论
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u8bc4\u8bba");
						msgGetFailListener();
					}else{
						// If the first item carries an error text, the whole response is treated
						// as an error and nothing is added.
						if(!TextUtils.isEmpty(tempCommentProducts.get(0).getError())){
							UIUtils.showToast(getActivity(), "\u6682\u65e0\u8bfe\u7a0b\u8bc4\u8bba", 1500);
						}else{
							commentProducts.addAll(tempCommentProducts);
							mAdapter.setComments(commentProducts);
							mAdapter.notifyDataSetChanged();
							// Example: a first page of 7 items ends paging at once, since 7 is
							// below 10.
							if(tempCommentProducts.size()<10){//当小于10条时，没更多数据了
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempCommentProducts = null;
						}
						mProgressBar.setVisibility(View.GONE);
					}
					break;
				case 1:
					mListView.setRefreshTime(getCurrentTime());
					if(tempCommentProducts==null || tempCommentProducts.size()<=0){
						//已显示全部数据
						UIUtils.showToast(getActivity(), "\u5df2\u663e\u793a\u5168\u90e8\u6570\u636e", 500);
					}else{
						if(!TextUtils.isEmpty(tempCommentProducts.get(0).getError())){
							UIUtils.showToast(getActivity(), "\u6682\u65e0\u8bfe\u7a0b\u8bc4\u8bba", 1500);
						}else{
							// The list is cleared in place if it has items and replaced otherwise;
							// setComments runs either way, so the adapter holds the current list.
							if(commentProducts!=null && commentProducts.size()>0){
								commentProducts.clear();
							}else{
								commentProducts = new ArrayList<Comment>();
							}
							commentProducts.addAll(tempCommentProducts);
							mAdapter.setComments(commentProducts);
							mAdapter.notifyDataSetChanged();
							mListView.startPullLoad();
							if(tempCommentProducts.size()<10){
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempCommentProducts = null;
						}
					}
					mListView.stopRefresh(getCurrentTime());  
					// Lets load-more run again after a refresh.
					isNoMore = false;
					break;
				// msg.obj is null when the no-network path posts this code, and then only the
				// loading state is stopped.
				case 2:
					if(msg.obj!=null){
						commentProducts.addAll((List<Comment>)msg.obj);
					}
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					if(isNoMore){
						mListView.noMoreForShow();
					}
					isNoMore = false;
					break;
				case 3:
					// Reached after a new comment is broadcast; an empty or null result leaves the
					// list unchanged and only hides the progress view.
					if(tempNewCommentProducts!=null&&tempNewCommentProducts.size()>0){
						if(!TextUtils.isEmpty(tempNewCommentProducts.get(0).getError())){
							UIUtils.showToast(getActivity(), "\u6682\u65e0\u8bfe\u7a0b\u8bc4\u8bba", 1500);
						}else{
							if(commentProducts!=null && commentProducts.size()>0){
								commentProducts.clear();
							}
							commentProducts.addAll(tempNewCommentProducts);
							mAdapter.setComments(commentProducts);
							mAdapter.notifyDataSetChanged();
							// Reset after page 1 replaces the list, so the next load-more asks for
							// page 2.
							pageNum = 1;
							mListView.startPullLoad();
							if(tempNewCommentProducts.size()<10){
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
						}
					}
					mProgressBar.setVisibility(View.GONE);
					break;
				}
			};
		};
	};
	
	
	/**
	 * The retry button shows the loading row again and fetches the same pageNum.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getComment();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		
		// If the activity does not implement the interface, the cast fails, the exception is
		// printed, and the listener stays null.
		try {
			if(isCommentListener == null){
				isCommentListener = (OnUserIsCommentListener)activity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		// Dropped so the detached fragment no longer refers to the activity.
		isCommentListener = null;
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates, sets up the views and starts the first fetch.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_comment, container, false);
			initView(view);
			getComment();
		}else{
			if(view.getParent() != null){
				((ViewGroup)view.getParent()).removeView(view);
			}
		}
		return view;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView(View view) {
		mProgressBar = view.findViewById(R.id.activity_shelf_progressbar);
		mListView = (XListView) view.findViewById(R.id.fragment_comment_listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCount = (TextView)view.findViewById(R.id.fragment_comment_commentcount);
		mCount.setText("\u5546\u54c1\u8bc4\u8bba  (\u5171"+count+"\u6761)");
		Button btnCommen = (Button) view.findViewById(R.id.fragment_comment_question);
		btnCommen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), BookCommentSendActivity.class).putExtra("book", book),
									   RECORD_COMMENT_SUM);
			}
		});
		// The service, list and adapter are created here, so every fetch must start after
		// initView. The adapter and the fragment share one list object.
		service = new ShelfCityService();
		commentProducts = new ArrayList<>();
		mAdapter = new CommentAdapter(getActivity());
		mAdapter.setComments(commentProducts);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A reply counts only with this request code and result code, and it needs an Intent that
		// has extras.
		if(requestCode == RECORD_COMMENT_SUM && resultCode == RESULT){
			boolean isComment = data.getExtras().getBoolean("isComment", false);
			// Pre-increment: the first accepted reply reports 1, the second 2.
			isCommentListener.onUserIsComment(isComment, ++commentNum);
		}
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadCast);
		commentNum = 0;
		super.onDestroy();
	}
	
	private BroadcastReceiver mBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.pelsalix.book_phone.commen".equals(intent.getAction())){
				getNewComment();
			}
		}
	};
	
	//获取最新评论数据
	protected void getNewComment() {
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread(){
			@Override
			public void run() {
				// Page 1 again: case 3 replaces the whole list with it, the new comment on top, and only
				// then sets pageNum back to 1.
				tempNewCommentProducts= service.getCommentProduct(id,"1", 
						GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId());
				mHandler.sendEmptyMessage(3);
			}
		}.start();
		
	}
	
	//下拉刷新监听事件
	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			new Thread(){
				@Override
				public void run() {
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					tempCommentProducts= service.getCommentProduct(id,String.valueOf(pageNum), 
							GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId());
					// Example: a fetch of 500 ms posts code 1 a full 2000 ms later, while a fetch
					// of 2500 ms posts it at once. The refresh indicator is therefore seen for at
					// least two seconds.
					long interalTime = System.currentTimeMillis()-currentTime;
					if(interalTime>=2000){
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			}.start();
		}
	};
	
	//上拉加载监听事件
	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			// Ignored while isNoMore is true, which also covers a thread that has not yet reached
			// case 2.
			if(!isNoMore){
				new Thread(){
					@Override
					public void run() {
						if(HttpUtil.isNetworkAvailable(getActivity())){
							// Raised before the fetch and lowered again if the page comes back
							// empty.
							pageNum++;
							List<Comment> addCommentProducts= service.getCommentProduct(id,String.valueOf(pageNum), 
									GetUserInfo.getInstance(getActivity()).getUId(),GetUserInfo.getInstance(getActivity()).getSId());
							if(addCommentProducts!=null && addCommentProducts.size()>0){
								// New items are passed to case 2 and appended there, on the main
								// thread, before the adapter is told about them.
								// Pages hold at most 10 comments, so a shorter page means it was
								// the last one.
								if(addCommentProducts.size()<10){//当小于10条时，没更多数据了
									isNoMore = true;
								}
							}else{
								// Example: an empty page 3 puts pageNum back to 2, so the next
								// pull asks for page 3 again.
								pageNum--;
								isNoMore = false;
							}
							mHandler.obtainMessage(2, addCommentProducts).sendToTarget();
						}else{
							// With no network, case 2 runs two seconds later with no items, shows
							// the no-more footer, then clears the flag.
							isNoMore = true;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
						
					}
				}.start();
			}
		}
	};
	
}
