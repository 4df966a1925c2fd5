/*
 * Shows a paged list of questionnaires the current user can view. Data is fetched from
 * BookCityService on HttpUtilss worker threads and applied to the views by mHandler on the main
 * thread. getAllExamination fills result and posts message 0, which shows the first page or the
 * empty/failure panel. Pull-down and pull-up run getExamination, which fills new_result and posts
 * message 1 to replace or extend result. pageIndex and isFresh are set by the refresh listener
 * before a fetch and read again by the handler, and a server error arrives as a non-empty
 * getError() on the first element of a page.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.NewOnlineTestDetailActivity;
import com.pelsalix.didiketang.adapter.QuestionNaireLookAdapter;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.service.BookCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtilss;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.Mode;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase.OnRefreshListener2;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class QuestionNaireLookFragment extends BaseFragment {

	/**
	 * Rows shown by the list; the adapter is given this same list, and a refresh clears and
	 * refills it in place.
	 */
	protected List<Examination> result;
	/**
	 * Last page fetched by getExamination; only message 1 reads it.
	 */
	protected List<Examination> new_result;
	/**
	 * Zero-based page to request; reset to 0 on resume and pull-down, incremented by pull-up, and
	 * decremented again when that page comes back null.
	 */
	protected int pageIndex=0;
	/**
	 * Page length sent to the service; in message 1 a page shorter than this ends load-more, while
	 * message 0 compares against the literal 10, which equals this value.
	 */
	protected int pageSize=10;

	private NoScrollListView mList;
	private PullToRefreshScrollView mListView;
	private QuestionNaireLookAdapter mAdapter;
	private View mProgressBar;
	private BookCityService service;
	/**
	 * True when the pending fetch came from pull-down, so message 1 replaces result instead of
	 * appending to it.
	 */
	private boolean isFresh=false;
	/**
	 * Root view kept across onCreateView calls so the list and its data survive the fragment's
	 * view being recreated.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and start the first load only once; later calls reuse the cached view.
		if (view == null) {   
			view = inflater.inflate(R.layout.fragment_test, null);   
			initView(view);
			getAllExamination();   
		}else{   
			if(view!=null){   
				// A view can have only one parent, so the cached view is detached from its old
				// container before it is returned again.
				ViewGroup parent = (ViewGroup)view.getParent();   
				if(parent != null){   
					parent.removeView(view);   
				}   
			}   
		}   

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 0 through message 0, which also resets the pull mode from the
		// result size.
		pageIndex=0;
		getAllExamination();
	}
	
	/**
	 * Wires the retry button on the failure panel: it shows the loading row again, hides the panel
	 * and repeats the first-page load.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getAllExamination();			
			}
		});		
	}

	private void getAllExamination(){
		HttpUtilss.execute(new Runnable() {
			@Override
			public void run() {
				// The user and session ids come from GetUserInfo and the third argument is an
				// empty string.
				result = service.getLookQuestionNaire(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), "",  String.valueOf(pageIndex), String.valueOf(pageSize));
				// The list is touched only on the main thread, in message 0.
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private void initView(View v) {
		service=new BookCityService();
		mProgressBar=v.findViewById(R.id.activity_test_progressbar);
		mListView=(PullToRefreshScrollView) v.findViewById(R.id.fragment_test_xlistview);
		mList=(NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);
		result=new ArrayList<Examination>();
		mAdapter=new QuestionNaireLookAdapter(getActivity());
		// Because the adapter holds this same list, later in-place changes to result appear after
		// notifyDataSetChanged.
		mAdapter.setBooks(result);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes result, which the adapter displays; the fixed extras
				// urlLastParam=1 and exam=look go to the detail screen, and any exception is
				// reported with a toast instead of propagating.
				try {
					startActivity(new Intent(getActivity(),NewOnlineTestDetailActivity.class)
					.putExtra("ReportId", result.get(position).getReportId())
					.putExtra("ResultId", result.get(position).getResultId())
					.putExtra("name", result.get(position).getTitle())
					.putExtra("urlLastParam", "1")
					.putExtra("exam", "look"));
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请检查网络状态", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		/*
		 * 下拉列表刷新
		 */
		mListView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down always returns to page 0 and stamps the header with the current date
				// and time.
				pageIndex=0;
				isFresh=true;	
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getExamination();
			}


			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page; message 1 undoes this increment if the fetch
				// returns null.
				pageIndex++;
				isFresh=false;
				getExamination();

			}
		});
	}

	protected void getExamination() {

		HttpUtilss.execute(new Runnable() {
			@Override
			public void run() {

				// For pull-down the result is held back so the refresh header stays visible: a
				// fetch of 2000 ms or more posts at once, otherwise the post waits 2000 ms, so a
				// 500 ms fetch finishes about 2500 ms after the pull; pull-up always posts at
				// once.
				long currentTime =System. currentTimeMillis();
				new_result = service.getLookQuestionNaire(GetUserInfo.getInstance(getActivity()).getUId(), GetUserInfo.getInstance(getActivity()).getSId(), "",  String.valueOf(pageIndex), String.valueOf(pageSize));
				if (isFresh) {
					long interalTime = System.currentTimeMillis() - currentTime;
					if (interalTime >= 2000) {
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

	/**
	 * Applies fetch results on the main thread: what 0 is the initial or retried load, what 1 is a
	 * pull-down refresh or a load-more.
	 */
	private Handler mHandler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (result != null) {
					if (result.size() > 0) {
						if (!TextUtils.isEmpty(result.get(0).getError())) {
							UIUtils.showToast(getActivity(), result.get(0).getError(), 1500);
							// An error row disables both pull directions and leaves the list
							// unchanged.
							mListView.setMode(Mode.DISABLED);
						} else {
							mAdapter.setBooks(result);
							mAdapter.notifyDataSetChanged();
							// Fewer than 10 rows means there is no further page, so only pull-down
							// is enabled; 7 rows gives PULL_FROM_START, 10 rows gives BOTH.
							if (result.size() < 10) {
								mListView.setMode(Mode.PULL_FROM_START);
							} else {
								mListView.setMode(Mode.BOTH);
							}
						}
						mProgressBar.setVisibility(View.GONE);
					}else {
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason))
						.setText("您目前没有可查看的问卷");
						msgGetFailListener();
					}
				}else {
					mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
					mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
					((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason))
					.setText("您目前没有可查看的问卷");
					msgGetFailListener();
				}
				break;
			case 1:
				// The pull header is closed first, whatever the result.
				mListView.onRefreshComplete();
				if (new_result != null) {
					((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setVisibility(View.GONE);
					if (isFresh) {
						// A refresh starts with both directions and drops to pull-down only when
						// the new page is short.
						mListView.setMode(Mode.BOTH);
						if (new_result.size()>0) {
							if (!TextUtils.isEmpty(new_result.get(0).getError())) {
								UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
								mListView.setMode(Mode.DISABLED);
							}else{
								// Cleared in place rather than replaced, so the adapter keeps the
								// same list object.
								if (result != null) {
									result.clear();
								}else {
									result = new ArrayList<Examination>();
								}
								if (new_result.size()<pageSize) {
									mListView.setMode(Mode.PULL_FROM_START);
								}
								result.addAll(new_result);
								mAdapter.setBooks(result);
								mAdapter.notifyDataSetChanged();
							}

						}else{
							UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
						}

					}else{
						// Load-more appends; a short page, such as 4 rows with pageSize 10, or an
						// empty page leaves only pull-down and shows the last-page toast.
						if (new_result.size()>0) {
							if (!TextUtils.isEmpty(new_result.get(0).getError())) {
								UIUtils.showToast(getActivity(), new_result.get(0).getError(), 1500);
								mListView.setMode(Mode.DISABLED);
							}else{
								// Appends the page; result is null here when the first load failed.
								if (result == null) {
									result = new ArrayList<Examination>();
								}
								result.addAll(new_result);
								if (new_result.size()<pageSize) {
									mListView.setMode(Mode.PULL_FROM_START);
									UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
								}
								mAdapter.setBooks(result);
								mAdapter.notifyDataSetChanged();
							}

						}else{
							mListView.setMode(Mode.PULL_FROM_START);
							UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
						}
					}
				}else {
					// A failed load-more rolls pageIndex back, for example from 3 to 2, so the
					// next pull-up asks for the same page again.
					if (!isFresh) {
						pageIndex--;
					}
					UIUtils.showToast(getActivity(), "暂时没有相关数据", 1500);
				}
				break;
			default:
				break;
			}
		};
	};
}
