/*
 * Shows the books stored in the local xUtils database as a paged, pull-to-refresh list, and lets
 * the user open or delete each one. getData queries on a worker thread, swaps the results into the
 * shared books list on the main thread, then sends message 0. The first message 0 builds the list
 * view and its listeners. Refresh and load-more run loadData after a delay, and it reports back
 * with message 1. A confirmed long press sends message 2, which stops the book's chapter downloads
 * and then removes its files and database rows.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jg.zz.Download.DownloadManager;
import com.jg.zz.Download.DownloadManagerFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BookShelfDetailActivity;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.adapter.BookShelfAdapter;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.DownLoadBean;
import com.pelsalix.didiketang.utils.DialogUtil;
import com.pelsalix.didiketang.utils.FileUtils;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookLocalFragment extends BaseFragment {

	/**
	 * The inflated layout is cached, so later onCreateView calls reuse it instead of inflating it
	 * again, registering the receiver again and creating a new handler.
	 */
	private View view = null;
	private XListView mListView;

	private BookShelfAdapter mAdapter;
	private DbUtils dbUtils;
	/**
	 * The same list object is handed to each adapter and, once created, is refilled in place with
	 * clear and addAll rather than replaced.
	 */
	private List<Book> books;
	private Handler handler;
	/**
	 * The query limit is pageCount * pageNum, always counted from the first row, so page 3 asks
	 * for up to 30 rows.
	 */
	private int pageNum = 1;
	private int pageCount = 10;
	/**
	 * Cleared by the first message 0 so the views are built once; onDestroy also reads it to know
	 * whether refreshReceiver was registered.
	 */
	private boolean isFirst = true;
	/**
	 * When false, the next initData builds a new adapter instead of just notifying the existing
	 * one.
	 */
	private boolean isLocal = true;
	private View mProgressBar;
	/**
	 * Compared with books.size() to decide when the list shows that there is nothing more to load.
	 */
	private int allCount = 0;
	/**
	 * Picks whether message 1 ends a pull-refresh or a load-more.
	 */
	private boolean isRefresh = true;
	private List<Book> tempBooks;
	private Context mContext;
	private boolean viewHasCreated = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		dbUtils = MyApplication.getInstance().getDbUtils();
		// Reset here so onResume does not query until onCreateView has run.
		viewHasCreated = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// No other creation step calls getData, so the first resume after the view exists performs
		// the initial load.
		if (viewHasCreated) {
			getData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still be attached to its old container, and it must be detached before
		// it is returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_booklocal, container, false);
			// The handler has to exist before getData or a broadcast posts to it.
			initHandle();
			IntentFilter refreshIntentFilter = new IntentFilter("com.book.refresh");
			getActivity().registerReceiver(refreshReceiver01, refreshIntentFilter);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		viewHasCreated = true;
		return view;
	}

	@TargetApi(9)
	private void initView() {
		// Called from the first message 0, after getData has already made books non-null for the
		// adapter.
		mListView = (XListView) view.findViewById(R.id.fragment_homepage_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mProgressBar = view.findViewById(R.id.activity_shelf_progressbar);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		mAdapter = new BookShelfAdapter(getActivity(), books);
		mListView.setAdapter(mAdapter);
		IntentFilter refreshIntentFilter = new IntentFilter("com.bookshelf.refresh");
		getActivity().registerReceiver(refreshReceiver, refreshIntentFilter);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), BookShelfDetailActivity.class);
				// List positions are one ahead of the books index, so position 1 opens
				// books.get(0).
				intent.putExtra("book", (Serializable) books.get(arg2 - 1));
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				final Dialog dialog = DialogUtil.getDeleteDialog(getActivity());
				TextView textView = (TextView) dialog.findViewById(R.id.dialog_prompt_content);
				textView.setText("确定删除当前电子书吗?");
				((TextView) dialog.findViewById(R.id.titleText)).setText(books.get(arg2 - 1).getProductName());
				Button btn0 = (Button) dialog.findViewById(R.id.btn0);
				btn0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button btn1 = (Button) dialog.findViewById(R.id.btn1);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Deletion is routed through the handler as message 2, carrying the raw
						// list position, which delete shifts by one.
						Message msg=new Message();
						msg.what=2;
						msg.arg1=arg2;
						handler.sendMessage(msg);
					}
				});
				dialog.show();
				return true;
			}
		});
	}

	/**
	 * The chapters are read from the database first so stopDownLoadBook can stop each chapter's
	 * task. If that query fails, the book keeps whatever chapters it already had.
	 */
	private void delete(final int arg2) {
		UIUtils.showLoadingDialog(getActivity(), null, "删除中...", false);
		Book book=books.get(arg2-1);
		try {
			List<Chapter> chapters=dbUtils.findAll(Selector.from(Chapter.class).where(WhereBuilder.b("bookId", "=", book.getProductId())));
			if(chapters!=null){
				book.setChapters(chapters);
			}
		} catch (DbException e) {
		}
		String bookId=book.getProductId();
		// The row is removed from the list before the adapter is notified. An emptied list
		// switches to the empty-state panel.
		books.remove(arg2-1);
		stopDownLoadBook(book);
		deleteBook(bookId);
		if(books.size()>0){
			mAdapter.notifyDataSetChanged();
			UIUtils.closeLoadingDianlog();
		}else{
			UIUtils.closeLoadingDianlog();
			DataIsNull();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void stopDownLoadBook(Book book){
		DownloadManager downloadManager = DownloadManagerFactory.createDownloadManager(mContext);
		if(book.getChapters()!=null){
			for(Chapter chapter:book.getChapters()){
				downloadManager.stopDownloadTask(chapter.getChapterId());
			}
		}
	}

	/**
	 * 开启等待任务
	 */
	private void watingFuture(){
		// Takes the head of the waiting queue, removes it from the queue, and marks it as the
		// current download with status 2. It is then handed to the service registered for the
		// download action.
		List<Chapter> chapters=DownLoadBean.getInstance().getChapters();
		if(chapters!=null&&chapters.size()>0){
			Chapter chapter=chapters.get(0);
			DownLoadBean.getInstance().removeChapters(chapter.getChapterId());
			DownLoadBean.getInstance().setCurrentDownLoadChapter(chapter);
			Intent intent=new Intent();
			intent.setAction("com.pelsalix.download");
			chapter.setStatus(2);
			intent.putExtra("chapter", chapter);
			getActivity().startService(intent);
		}
	}

	/**
	 * Files are removed before rows. If deleting the Book row throws, the Chapter rows are not
	 * deleted.
	 */
	private void deleteBook(String bookId){
		try {
			deleteDir(bookId);
			deleteRelease(bookId);
			dbUtils.deleteById(Book.class, bookId);
			dbUtils.delete(Chapter.class, WhereBuilder.b("bookId", "=", bookId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 删除文件
	 */
	private void deleteDir(String productId){
		// The download folder is keyed by product id; it is removed only if it exists.
		String filePath=mContext.getFilesDir().getAbsolutePath() + "/BookTown/DownLoad/"+productId;
		File file=new File(filePath);
		if(file.exists()){
			FileUtils.deleteDir(file);
		}
	}
	/**
	 * 删除解压文件
	 */
	private void deleteRelease(String productId){
		// Extracted content lives on external storage, while downloads live in the app's internal
		// files directory.
		String filePath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/BookTown/Release/"+productId;
		File file=new File(filePath);
		if(file.exists()){
			FileUtils.deleteDir(file);
		}
	}

	/**
	 * Queries on a worker thread, then refills the shared books list on the main thread and
	 * hands off with message 0.
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Results are gathered in a local list so the worker thread never touches
					// books, which is read by the adapter.
					final List<Book> loaded = new ArrayList<Book>();
					List<Book> numBooks = dbUtils.findAll(Book.class);
					if(numBooks!=null){
						// A null result leaves allCount at its previous value.
						allCount = numBooks.size();
					}
					if (allCount > 0) {
						// Only the current user's books are fetched, up to pageCount * pageNum
						// rows, for example 10 on page 1.
						List<Book> found = dbUtils.findAll(Selector.from(Book.class).where(WhereBuilder.b("downloadUserId", "=",GetUserInfo.getInstance(mContext).getUId())).limit(pageCount * pageNum));
						if (found != null && found.size() > 0) {
							loaded.addAll(found);
						}
					}
					// The swap into books and message 0 both run on the handler's thread, in that
					// order.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (books == null) {
								books = new ArrayList<Book>();
							}
							books.clear();
							books.addAll(loaded);
							handler.sendEmptyMessage(0);
						}
					});
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private void initHandle() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 follows getData, message 1 follows loadData, and message 2 carries a
				// list position to delete.
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						if (isFirst) {
							isFirst = false;
							initView();
							initListener();
						}
						// The progress view is hidden only when there is data; otherwise it
						// becomes the empty-state panel.
						if (books.size() > 0) {
							initData();
							mProgressBar.setVisibility(View.GONE);
						} else {
							DataIsNull();
						}
						break;
					case 1:
						if (isRefresh) {
							mListView.stopRefresh(getCurrentTime());
						} else {
							mListView.stopLoadMore();
						}
						// Equal counts mean everything has been loaded, so further load-more is
						// blocked.
						if (allCount == books.size()) {
							mListView.noMoreForShow();
						}
						break;
					case 2:
						delete(msg.arg1);
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Reuses the progress view as an empty-state panel: it hides the spinner area and the retry
	 * control and shows a fixed message.
	 */
	private void DataIsNull() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
		mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
		((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂无学习的课程");
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setVisibility(View.GONE);
	}

	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {

		@Override
		public void onRefresh() {
			// The reload starts 500 ms after the pull, and runs on the handler's thread.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isRefresh = true;
					// Going back to page 1 shrinks the query limit back to pageCount.
					pageNum = 1;
					loadData();
				}
			}, 500);
		}
	};
	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {

		@Override
		public void onLoadMore() {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isRefresh = false;
					// Raising pageNum from 1 to 2 raises the limit from 10 to 20 rows, and every
					// row is reloaded from the first.
					pageNum++;
					loadData();
				}
			}, 500);
		}
	};

	@Override
	public void onDestroy() {
		// Both receivers are unregistered here. refreshReceiver is registered in initView only
		// after the first data load, so it is unregistered only once that load has run.
		if (!isFirst) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		getActivity().unregisterReceiver(refreshReceiver01);
		super.onDestroy();
	}

	private void initData() {
		if (isLocal) {
			// In the usual path the existing adapter is notified, and the matching pull-refresh or
			// load-more indicator is stopped based on pageNum.
			mAdapter.notifyDataSetChanged();
			mListView.setRefreshTime(getCurrentTime());
			if (pageNum == 1) {
				mListView.stopRefresh(getCurrentTime());
			} else {
				mListView.stopLoadMore();
			}
		} else {
			// After a shelf broadcast the adapter is rebuilt once, and the flag is restored so
			// later reloads just notify.
			isLocal = true;
			mAdapter = new BookShelfAdapter(getActivity(), books);
			mListView.setAdapter(mAdapter);
		}
		if (books.size() == allCount) {
			mListView.noMoreForShow();
		}
	}

	/**
	 * Like getData, this reload counts all books but pages only the current user's, and it
	 * reports back with message 1 instead of 0.
	 */
	private void loadData() {
		try {
			if (books == null) {
				books = new ArrayList<Book>();
			}
			// The list is cleared on the handler's thread before querying, so it is empty until
			// the query returns.
			books.clear();
			List<Book> numBooks = dbUtils.findAll(Selector.from(Book.class));
			if(numBooks!=null){
				allCount = numBooks.size();
			}
			if (allCount > 0) {
				tempBooks = dbUtils.findAll(Selector.from(Book.class).where(WhereBuilder.b("downloadUserId", "=",GetUserInfo.getInstance(mContext).getUId())).limit(pageCount * pageNum));
				if (tempBooks != null && tempBooks.size() > 0) {
					books.addAll(tempBooks);
					// tempBooks is emptied once its rows are copied into books.
					tempBooks.clear();
				}
			}
			handler.sendEmptyMessage(1);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered in onCreateView; a book refresh broadcast reloads the list through getData.
	 */
	private BroadcastReceiver refreshReceiver01 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.book.refresh".equals(action)) {
				getData();
			}
		}
	};

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.bookshelf.refresh".equals(action)) {
				// A shelf broadcast forces the next initData to replace the adapter before
				// reloading.
				isLocal = false;
				getData();
			}
		}
	};
}
