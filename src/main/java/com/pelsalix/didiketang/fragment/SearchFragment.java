/*
 * Search screen that runs as an activity (it extends BaseActivity), keeps a history of search
 * terms in the xUtils database, and opens a results screen for a chosen term. The Share intent
 * extra picks the mode: when it equals Share, history rows use type SearchShareFragment and
 * results open in BookShareFragmentActivity; otherwise the type is SearchFragment and results open
 * in BookSearchResultActivity. onCreate loads that mode's history on a background thread into
 * mHistory, which backs the list adapter. Submitting from the keyboard or the search button saves
 * the term, then searchContent launches the results and finishes this screen. Tapping a history
 * row searches without saving again.
 */
package com.pelsalix.didiketang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BaseActivity;
import com.pelsalix.didiketang.activity.BookSearchResultActivity;
import com.pelsalix.didiketang.activity.BookShareFragmentActivity;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.adapter.HistoryRecordAdapter;
import com.pelsalix.didiketang.model.History;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseActivity implements OnClickListener {

	private Button mCleanHistory;
	private Button mCancel;
	private EditText mEdit;
	private NoScrollListView mHistoryListView;
	private TextView mNoHistory_tv;
	private ScrollView mHistoryYes;
	/**
	 * History shown in the list, with each newly saved term inserted at index 0; the adapter holds
	 * this same list.
	 */
	private List<History> mHistory;
	private HistoryRecordAdapter mHistoryAdapter;
	private ImageButton mSearch;
	private RelativeLayout mTopRel;
	/**
	 * Database handle from MyApplication; each database method fetches it again if it is null.
	 */
	private DbUtils utils;
	/**
	 * Value of the Share extra; every mode branch calls equals on it, so the extra must be present
	 * when the screen starts.
	 */
	private String share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search);
		utils=MyApplication.getInstance().getDbUtils();
		share=getIntent().getStringExtra("Share");
		initView();
	}
	private void initView() {
		mTopRel=(RelativeLayout) findViewById(R.id.fragment_search_top_rel);
		mSearch=(ImageButton) findViewById(R.id.fragment_search_btn_search);
		mCancel= (Button) findViewById(R.id.fragment_search_btn_cancel);
		mEdit=(EditText) findViewById(R.id.fragment_search_edit_search);
		// Share mode gets the knowledge Q&A hint and icon, the other mode the course-name hint and
		// icon.
		if (share.equals("Share")) {
			mEdit.setHint("知识问答:输入搜索内容");
			mSearch.setImageResource(R.drawable.knownimg);
		}else{
			mEdit.setHint("课程名称:输入搜索内容");
			mSearch.setImageResource(R.drawable.bookimg);
		}
		mHistoryListView=(NoScrollListView) findViewById(R.id.fragment_search_listview);
		mCleanHistory=(Button) findViewById(R.id.fragment_search_btn_cleanhistory);
		mNoHistory_tv=(TextView) findViewById(R.id.fragment_search_tv_nohistory);
		mHistoryYes=(ScrollView)findViewById(R.id.fragment_serarch_result_yes);
		mHistory=new ArrayList<History>();
		mCancel.setOnClickListener(this);
		mCleanHistory.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mHistoryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A history row searches its stored text directly and is not saved again.
				searchContent(mHistory.get(position).getText());
			}
		});


		/*
		 * 本地输入搜索
		 */
		mEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag=false;
				// Only the keyboard's search action is consumed; other actions return false and
				// get the default handling. A blank term after trimming shows a toast, and nothing
				// is saved or searched.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					String content=mEdit.getText().toString().trim();
					if (StringUtil.isEmpty(content)) {
						UIUtils.showToast(SearchFragment.this, "搜索内容不能为空", 600);
					}else{
						if (share.equals("Share")) {
							savemHistoryShare(content);
							searchContent(content);
						}
						else {
							savemHistory(content);
							searchContent(content);
						}

					}
					flag = true;
				}
				return flag;
			}
		});
		// This new list replaces the one created above and is the one bound to the adapter; the
		// loaders and save methods change it in place.
		mHistory=new ArrayList<History>();
		mHistoryAdapter=new HistoryRecordAdapter(this);
		mHistoryAdapter.setData(mHistory);
		mHistoryListView.setAdapter(mHistoryAdapter);
		if (share.equals("Share")) {
			judgeRecordShare();
		}else{
			judgeRecord();
		}

	}
	/**
	 * Deletes any earlier row with the same type and text before saving, so each term appears once
	 * in the table for this mode, and puts the entry at the top of the in-memory list. A database
	 * error is only printed, and the caller still goes on to search.
	 */
	protected void savemHistoryShare(String content) {
		try {
			if (utils==null) {
				utils=MyApplication.getInstance().getDbUtils();
			}
			utils.delete(History.class, WhereBuilder.b("type", "=", "SearchShareFragment")
					.and("text", "=", content));
			History h=new History();
			h.setText(content);
			h.setType("SearchShareFragment");
			mHistory.add(0, h);
			utils.save(h);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	private void judgeRecordShare() {
		// The history query runs on a background thread; the adapter and visibility updates
		// below are posted to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (utils==null) {
					utils=MyApplication.getInstance().getDbUtils();
				}
				try {
					final List<History> mHis = utils.findAll(Selector.from(History.class)
							.where("type", "=", "SearchShareFragment").orderBy("id"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Found rows, ordered by id, are appended and the no-history text is
							// hidden; with no rows the history scroll area is hidden instead.
							if (mHis!=null && mHis.size() > 0) {
								mHistory.addAll(mHis);
								mHistoryAdapter.setData(mHistory);
								mHistoryAdapter.notifyDataSetChanged();
								mNoHistory_tv.setVisibility(View.GONE);
							}else{
								mHistoryYes.setVisibility(View.GONE);
							}
						}
					});
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
	/**
	 * Same background load as judgeRecordShare, but for rows of type SearchFragment.
	 */
	private void judgeRecord() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (utils==null) {
					utils=MyApplication.getInstance().getDbUtils();
				}
				try {
					final List<History> mHis = utils.findAll(Selector.from(History.class)
							.where("type", "=", "SearchFragment")
							.orderBy("id"));
					// The list and the views are changed on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mHis!=null && mHis.size() > 0) {
								mHistory.addAll(mHis);
								mHistoryAdapter.setData(mHistory);
								mHistoryAdapter.notifyDataSetChanged();
								mNoHistory_tv.setVisibility(View.GONE);
							}else{
								mHistoryYes.setVisibility(View.GONE);
							}
						}
					});
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
	/**
	 * Shows the cancel button, then shows the history list or the no-history text depending on
	 * whether mHistory has entries.
	 */
	protected void letCancelButtonVis() {
		mCancel.setVisibility(View.VISIBLE);
		if (mHistory.size() > 0) {
			mNoHistory_tv.setVisibility(View.GONE);
			mHistoryYes.setVisibility(View.VISIBLE);
			mHistoryAdapter.notifyDataSetChanged();
		} else {
			mNoHistory_tv.setVisibility(View.VISIBLE);
			mHistoryYes.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_search_btn_search:
			String content=mEdit.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				UIUtils.showToast(this, "搜索内容不能为空", 600);
			}else{
				if (share.equals("Share")) {
					savemHistoryShare(content);
					searchContent(content);
				}
				else {
					savemHistory(content);
					searchContent(content);
				}

			}
			break;
		// Cancel hides the search UI and closes the screen without searching.
		case R.id.fragment_search_btn_cancel:
			mCancel.setVisibility(View.GONE);
			mTopRel.requestFocus();
			mNoHistory_tv.setVisibility(View.GONE);
			mHistoryYes.setVisibility(View.GONE);
			finish();
			UIUtils.hideSystemKeyBoard(this, mEdit);
			break;
		case R.id.fragment_search_btn_cleanhistory:
			if (share.equals("Share")) {
				cleanmShareHistory();
			}else{
				cleanmHistory();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * The in-memory list is cleared before the database delete, so the screen shows no history
	 * even if the delete throws; only rows of the Share mode type are removed.
	 */
	private void cleanmShareHistory() {
		if (utils==null) {
			utils=MyApplication.getInstance().getDbUtils();
		}
		try {
			mHistory.clear();
			utils.delete(History.class, WhereBuilder.b("type", "=", "SearchShareFragment"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		mHistoryYes.setVisibility(View.GONE);
		mNoHistory_tv.setVisibility(View.VISIBLE);

	}
	/**
	 * Resets the search UI and hides the keyboard, then opens the results screen for the mode with
	 * the term as searchKey and a Share extra of Share or empty. It finishes this screen so going
	 * back does not return here.
	 */
	private void searchContent(String content) {
		mCancel.setVisibility(View.GONE);
		mTopRel.requestFocus();
		mNoHistory_tv.setVisibility(View.GONE);
		mHistoryYes.setVisibility(View.GONE);
		mEdit.setText(null);
		UIUtils.hideSystemKeyBoard(this, mEdit);
		if (share.equals("Share")) {
			startActivity(new Intent(SearchFragment.this, BookShareFragmentActivity.class).putExtra("searchKey", content).putExtra("Share", "Share"));
			finish();
		}else{
			startActivity(new Intent(SearchFragment.this, BookSearchResultActivity.class).putExtra("searchKey", content).putExtra("Share", ""));
			finish();
		}
	}
	/**
	 * Same as cleanmShareHistory, for the SearchFragment type.
	 */
	private void cleanmHistory() {
		if (utils==null) {
			utils=MyApplication.getInstance().getDbUtils();
		}
		try {
			mHistory.clear();
			utils.delete(History.class, WhereBuilder.b("type", "=", "SearchFragment"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		mHistoryYes.setVisibility(View.GONE);
		mNoHistory_tv.setVisibility(View.VISIBLE);

	}

	/**
	 * Same de-duplicating save as savemHistoryShare, for the SearchFragment type.
	 */
	private void savemHistory(String content) {
		try {
			if (utils==null) {
				utils=MyApplication.getInstance().getDbUtils();
			}
			utils.delete(History.class, WhereBuilder.b("type", "=", "SearchFragment")
					.and("text", "=", content));
			History h=new History();
			h.setText(content);
			h.setType("SearchFragment");
			mHistory.add(0, h);
			utils.save(h);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
