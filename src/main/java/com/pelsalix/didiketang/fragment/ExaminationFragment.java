/*
 * Shows the current user's exams as a paged list inside a pull-to-refresh scroll view. Each fetch
 * runs as a Runnable through HttpUtilss and stores its list in the shared field result or
 * new_result. It then posts a message to mHandler, which updates the adapter, the pull mode and
 * the loading panel on the UI thread. Message 0 handles the first load, 1 handles pull-down
 * refresh and pull-up paging, and 3 removes the tapped row when the detail screen returns. UI
 * callbacks set pageIndex, isFresh and selectedPosition before the fetch or message that reads
 * them.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.OnlineTestDetailActivity;
import com.pelsalix.didiketang.adapter.ExaminationAdapter;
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

@SuppressLint("HandlerLeak")
public class ExaminationFragment extends BaseFragment  {
	private BookCityService service;
	private ExaminationAdapter mAdapter;

	private View mProgressBar;
	private PullToRefreshScrollView mListView;
	private NoScrollListView mList;

	private View view;

	/**
	 * Zero-based page number, sent to the service as a string. Pull-down resets it to 0 and
	 * pull-up increments it; a null page result undoes the increment.
	 */
	protected int pageIndex=0;
	/**
	 * A page shorter than this is treated as the last one, and pulling is then limited to
	 * pull-down only.
	 */
	protected int pageSize=10;
	/**
	 * Rows shown by the adapter; the first load replaces this reference, while later refreshes
	 * clear and refill it.
	 */
	protected List<Examination> result;
	/**
	 * Written on the background thread by getExamination and read in message 1 on the UI thread.
	 */
	protected List<Examination> new_result;
	/**
	 * Extra "key" returned by the detail screen; message 3 removes the tapped row only when it is
	 * null.
	 */
	private String key;
	/**
	 * True for pull-down and false for pull-up; it decides between replacing and appending, and
	 * whether the result is delayed.
	 */
	private boolean isFresh=false;
	private int selectedPosition=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated, and the first fetch started, only once per fragment instance. A
		// cached view is detached from its old parent because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_test, null);
			initView(view);
			getAllExamination();
		}else {
			if(view.getParent()!= null){
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 网络请求失败事件监听
	 */
	private void msgGetFailListener(){
		// The retry button swaps the failure row back to the loading row and reruns the first-page
		// fetch.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getAllExamination();
			}
		});
	}
	/**
	 * 获取所有考试
	 */
	private void getAllExamination(){
		HttpUtilss.execute(new Runnable(){

			@Override
			public void run() {
				// Skips the request once the fragment is detached, because user info needs the
				// Activity as a context.
				if (getActivity() == null) {
					return;
				}
				result=service.getExamnation(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), "", 
						String.valueOf(pageIndex), String.valueOf(pageSize));
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private void initView(View v){
		service = new BookCityService();
		mProgressBar = v.findViewById(R.id.activity_test_progressbar);
		mListView = (PullToRefreshScrollView) v.findViewById(R.id.fragment_test_xlistview);
		mList=(NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);
		// Starts with an empty list so the adapter has data before the first response arrives.
		result=new ArrayList<Examination>();
		mAdapter = new ExaminationAdapter(getActivity());
		mAdapter.setBooks(result);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击item
				selectedPosition=position;
				// Request code 1. The clicked position is kept so that message 3 can later remove
				// that same row.
				startActivityForResult(new Intent(getActivity(), OnlineTestDetailActivity.class)
				.putExtra("ReportId", result.get(position).getReportId())
				.putExtra("ResultId", result.get(position).getResultId())
				.putExtra("name", result.get(position).getTitle())
				.putExtra("urlLastParam", "0")
				.putExtra("exam", "exam"), 1);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex=0;
				isFresh = true;
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				mListView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
				getExamination();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Incremented before the fetch; message 1 decrements it again if the fetch returns
				// null.
				pageIndex++;
				isFresh = false;
				getExamination();
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 is handled, whatever the request code; case 2 then falls through to
		// the break.
		switch (resultCode) {//根据返回码作相应的操作
		case 2:  
			key=data.getExtras().getString("key");//得到新Activity 关闭后返回的数据
			// The key travels as the message object, but the handler reads the key field instead.
			Message message=Message.obtain(mHandler, 3, key);
			mHandler.sendMessage(message);
		default:  
			break;  
		} 
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Messages delivered after detach are dropped, since toasts and the adapter need the
			// Activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what)
			{
			case 0:
				if (result != null)
				{
					if (result.size() > 0)
					{
						// A non-empty error on the first element means the server failed. The
						// error is toasted and pulling is disabled.
						if (!TextUtils.isEmpty(result.get(0).getError()))
						{
							UIUtils.showToast(getActivity(), result.get(0).getError(), 1500);
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						else
						{
							mAdapter.setBooks(result);
							mAdapter.notifyDataSetChanged();
							// For example, 6 rows is fewer than 10, so only pull-down remains and
							// no further pages are requested.
							if(result.size()<10){
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
						mProgressBar.setVisibility(View.GONE);
					}
					else
					{
						// A null or empty first page shows the failure panel with a no-exams
						// message and a retry button.
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("您目前没有可参加的考试");
						msgGetFailListener();
					}
				}
				else
				{
					mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
					mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
					((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("您目前没有可参加的考试");
					msgGetFailListener();
				}
				break;
			case 1:
				// Ends the refresh animation on every outcome before the result is inspected.
				mListView.onRefreshComplete();
				if (new_result != null)
				{  
					((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setVisibility(View.GONE);
					//判断是刷新还是加载更多操作
					if (isFresh == true)
					{
						// Refresh re-enables both pull directions; a short or failed page narrows
						// this again below.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (new_result.size() > 0)
						{
							if (!TextUtils.isEmpty(new_result.get(0).getError()))
							{
								UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							else
							{
								if (result != null)
								{   
									// The existing list is cleared in place, so the adapter and
									// the click handler keep using one list.
									result.clear();

								}else {
									result=new ArrayList<Examination>();
								}
								// For example, a refresh that returns 7 rows when pageSize is 10
								// leaves only pull-down enabled.
								if(new_result.size()<pageSize){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								result.addAll(new_result);
								mAdapter.setBooks(result);
								mAdapter.notifyDataSetChanged();
							}
						}
						else
						{
							UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
						}

					}else {
						if (new_result.size() > 0)
						{
							if (!TextUtils.isEmpty(new_result.get(0).getError()))
							{
								UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							else
							{
								if (result == null) {
									result = new ArrayList<Examination>();
								}
								// Appends the page. For example, page 2 returning 4 rows yields 24
								// rows and a last-page toast.
								result.addAll(new_result);
								if(new_result.size()<pageSize){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
								}
								mAdapter.setBooks(result);
								mAdapter.notifyDataSetChanged();
							}
						}
						else
						{   
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
						}

					}
				}
				else
				{
					// Only paging rolls the index back, so the next pull-up asks for the same page
					// again.
					if (!isFresh) {
						pageIndex--;
					}
					UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
				}
				break;
			case 3:
				if(key==null){
					// Removes the row the user opened, using the position recorded on the click.
					result.remove(selectedPosition);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载数据
	 */
	protected void getExamination() {
		HttpUtilss.execute(new Runnable(){

			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// Start time, used for refreshes that finish quickly.
				long currentTime = System.currentTimeMillis();
				new_result=service.getExamnation(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), "", 
						String.valueOf(pageIndex), String.valueOf(pageSize));
				if (isFresh)
				{
					long interalTime = System.currentTimeMillis() - currentTime;
					// A refresh that took at least 2000 ms is shown at once. Otherwise it is
					// posted 2000 ms after the fetch ends, so a 500 ms fetch appears about 2500 ms
					// after the start.
					if (interalTime >= 2000L)
					{
						mHandler.sendEmptyMessage(1);
					}
					else
					{
						mHandler.sendEmptyMessageDelayed(1, 2000L);
					}
				}
				else
				{
					mHandler.sendEmptyMessage(1);
				}
			}
		});

	}

}
