/*
 * Shows the user's questionnaires in a pull-to-refresh list. The first view creation builds the
 * widgets and loads page 0 on a background task, and later creations reuse that view. Background
 * tasks store the service response in result or new_result and post a message to mHandler. The
 * handler then updates the adapter, the pull mode and the loading or failure panel. The pull
 * listeners set pageIndex and isFresh before getExamination runs, and these tell the handler
 * whether to replace or append.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.NewOnlineTestDetailActivity;
import com.pelsalix.didiketang.adapter.QuestionNaireAdapter;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.service.BookCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷列表
 */
 @SuppressLint("HandlerLeak")
 public class QuestionNaireFragment extends BaseFragment{
	
	private PullToRefreshScrollView mListView;
	private NoScrollListView mList;
	private QuestionNaireAdapter mAdapter;
	/**服务器分页逻辑需要*/
	protected int pageIndex = 0;
	protected int pageSize = 10;
	private View mProgressBar;
	/**
	 * List the adapter shows: replaced by the first load, then cleared and refilled or appended to
	 * by later loads.
	 */
	protected List<Examination> result;
	/**
	 * Last page fetched by getExamination, read only by message 1.
	 */
	protected List<Examination> new_result;
	private BookCityService service; 
	/**
	 * True for pull-down (replace from page 0), false for pull-up (append the next page).
	 */
	private boolean isFresh = false;
	private View view;
	/**
	 * Value returned under "key" by the detail screen; message 3 removes the opened item only
	 * while it is null.
	 */
	private String key; 
	private int selectedPosition = 0;
	
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 	
 	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The inflated view is kept so the list and its data survive view recreation. A reused
    	// view must be detached from its old parent before it is returned, or adding it to the new
    	// container would throw.
    	if(view == null){
    		view = inflater.inflate(R.layout.fragment_test, null);
    		initView(view);
    		getAllExamination();
    	}else{
    		if(view.getParent() != null){
    			((ViewGroup)(view.getParent())).removeView(view);
    		}
    	}
	    return view;
    }
 	
 	private void msgGetFailListener() {
		// The retry button switches the panel back to loading and repeats the first-page load.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
					mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
					getAllExamination();
				}
			});
		}

	private void getAllExamination() {
		HttpUtilss.execute(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread and reads pageIndex when it runs, not when it was
					// queued.
					result =  service.getQuestionNaire(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo
							.getInstance(getActivity()).getSId(), "", String.valueOf(pageIndex), String.valueOf(pageSize));
					mHandler.sendEmptyMessage(0);
				}
			});
		}
 	
 	/**
 	 * 初始化view
 	 */
 	private void initView(View v) {
 		// The service must exist before getAllExamination runs, since its Runnable calls it.
 		service = new BookCityService();
 		mProgressBar = v.findViewById(R.id.activity_test_progressbar);
 		mListView = (PullToRefreshScrollView) v.findViewById(R.id.fragment_test_xlistview);
		mList =  (NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);
		result = new ArrayList<Examination>();
		mAdapter = new QuestionNaireAdapter(getActivity());
		mAdapter.setBooks(result);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedPosition = position;
					// Request code 1; the detail screen's answer comes back through
					// onActivityResult.
					startActivityForResult(new Intent(getActivity(), NewOnlineTestDetailActivity.class)
							.putExtra("ReportId", result.get(position).getReportId())
							.putExtra("ResultId", result.get(position).getResultId()).putExtra("name", result.get(position).getTitle()).putExtra("urlLastParam", "1").putExtra("exam", "exam"), 1);
				}
		});
			
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase arg0) {
					// A refresh restarts at page 0, and message 1 then replaces the list instead
					// of appending.
					pageIndex = 0;
					isFresh = true;
					String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);

                    arg0.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getExamination();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase arg0) {
					// Pull-up moves to the next page and appends; pageIndex is not rolled back if
					// that page turns out empty, only if it fails to load.
					pageIndex += 1;
					isFresh = false;
					getExamination();
							
				}
			});
		
			
 	}

	/**
	 * The no-argument Handler posts to the Looper of the thread that creates the fragment. Message
	 * 0 is the first load, 1 a paged load, and 3 removes an item.
	 */
	private Handler mHandler = new Handler(){
		
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (result != null) {
						if (result.size() > 0) {
							// The service reports an error through the first item's error text. In
							// that case pulling is disabled in both directions.
							if (!TextUtils.isEmpty(result.get(0).getError())) {
								UIUtils.showToast(getActivity(), result.get(0).getError(), 1500);
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								mAdapter.setBooks(result);
								mAdapter.notifyDataSetChanged();
								// A first page of fewer than 10 items means there are no more
								// pages, so only pull-down stays enabled.
								if(result.size() < 10){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
							mProgressBar.setVisibility(View.GONE);
						} else {
							// An empty list shows the no-questionnaire reason and arms the retry
							// button.
							mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
							((TextView)(mProgressBar.findViewById(R.id.msg_get_fail_reason))).setText("您目前没有需要参加的问卷");
							msgGetFailListener();
						}
					}else{
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView)(mProgressBar.findViewById(R.id.msg_get_fail_reason))).setText("您目前没有需要参加的问卷");
						msgGetFailListener();
					}
					break;
					
				case 1:
					mListView.onRefreshComplete();
					// Proceeds when the page arrived without an error, even if it is empty. A null
					// response or an error item falls to the else branch.
					if(new_result != null && (new_result.isEmpty() || TextUtils.isEmpty(new_result.get(0).getError()))){
						((TextView)(mProgressBar.findViewById(R.id.msg_get_fail_reason))).setVisibility(View.GONE);
						if(isFresh){
							// A refresh first re-enables both directions, then narrows to
							// pull-down when the page is short.
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
							if(new_result.size() > 0){
								if (result != null) {
									result.clear();
								}else{
									result = new ArrayList<Examination>();
								}
								// With pageSize 10, a refresh returning 7 items leaves exactly
								// those 7 and allows only pull-down.
								if(new_result.size() < pageSize){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								result.addAll(new_result);
							}else{
								UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
							}
						}else{
							if(new_result.size() > 0){
								if (result == null) {
									result = new ArrayList<Examination>();
								}
								result.addAll(new_result);
								// A pull-up to page 1 that returns 4 items appends them, disables
								// pull-up and shows the last-page toast.
								if(new_result.size() < pageSize){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
								}
							}else{
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
							}
						}
						mAdapter.setBooks(result);
						mAdapter.notifyDataSetChanged();
					}else{
						// Undoes the pull-up increment so the same page is asked for next time;
						// for example, a failed page 2 returns pageIndex to 1.
						if(!isFresh){
							pageIndex -= 1;
						}
						UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
					}
					
					break;
					
				case 3:
					// 移除刚刚打开的那一项
					if(key == null){
						// Removes the item opened last, using the position saved when it was
						// clicked.
						result.remove(selectedPosition);
						mAdapter.notifyDataSetChanged();
					}
					break;
					
				default:
					break;
				}
			}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 is handled, and its "key" extra is forwarded as message 3.
		switch (resultCode) {
		case 2:
			key = data.getExtras().getString("key");
			Message message = Message.obtain(mHandler, 3, key);
			mHandler.sendMessage(message);
			break;

		default:
			break;
		}
	}

	protected void getExamination() {
		HttpUtilss.execute(new Runnable() {
				@Override
				public void run() {
					// The start time is taken before the service call, so the check below measures
					// how long the call took.
					long currentTime = System.currentTimeMillis();
					new_result =  service.getQuestionNaire(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo
							.getInstance(getActivity()).getSId(), "", String.valueOf(pageIndex), String.valueOf(pageSize));
					// 下拉刷新时至少展示两秒的刷新状态
					if(isFresh){
						long interalTime = System.currentTimeMillis() - currentTime;
						// If the call took 2000 ms or more, message 1 is posted at once; otherwise
						// it is posted 2000 ms later.
						if(interalTime >= 2000){
							mHandler.sendEmptyMessage(1);
						}else{
							mHandler.sendEmptyMessageDelayed(1, 2000);
						}
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}
			});
		}
}
