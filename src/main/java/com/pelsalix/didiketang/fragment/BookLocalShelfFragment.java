/*
 * Lists the locally stored chapters of one book and lets the user delete a chapter together with
 * its downloaded files and database rows. onCreate reads the book argument, gets the shared
 * DbUtils and builds a main-thread Handler. onCreateView then builds the list, registers two
 * broadcast receivers and loads chapters on a worker thread, which posts message 0 back so the
 * adapter redraws. The chapters list is shared by the loader, the receivers and the delete path,
 * and always ends with one blank placeholder Chapter. Deletion also edits the DownLoadBean
 * singleton's queue and current chapter, and may start the download service for the next queued
 * chapter.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.zz.CourseCenter.adapter.ZZBookCityDetailAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.DownLoadBean;
import com.pelsalix.didiketang.utils.DialogUtil;
import com.pelsalix.didiketang.utils.FileUtils;
import com.pelsalix.didiketang.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BookLocalShelfFragment extends Fragment{
	
	private ListView mListView;
	private ZZBookCityDetailAdapter mAdapter;
	private Book book;
	/**
	 * Holds database chapters plus one trailing blank Chapter; the adapter sees them through
	 * book.setChapters, and index loops and the long-click check stop before that last entry.
	 */
	private List<Chapter> chapters;
	private DbUtils dbUtils;
	private Handler mHandler ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a missing "book" extra becomes an empty Book, so
		// later getProductId calls have an object to work on.
		book = (Book) getArguments().getSerializable("book");
		Log.e("book", String.valueOf(book));
		if(book == null){
			book  =new Book();
		}
		dbUtils = MyApplication.getInstance().getDbUtils();
		// The Handler is built here, on the thread running onCreate, so handleMessage runs on that
		// thread rather than on the loader thread.
		initHandler();
		
	}

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_bookcity_detail, container, false);
		// initView must run before getData, because it creates the chapters list and adapter that
		// getData fills and refreshes.
		initView(view);
		initListener();
		getData();
		return view;
	}

	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Clearing first makes a refresh broadcast replace the list instead of
					// appending duplicates.
					chapters.clear();
					List<Chapter> tempChapters = dbUtils.findAll(Selector.from(Chapter.class).where("bookId", "=", book.getProductId()));
					if(tempChapters != null&&tempChapters.size()>0){
						chapters.addAll(tempChapters);				
						tempChapters.clear();
					}
					// The placeholder is added even when the query finds nothing, so an empty book
					// gives size 1.
					chapters.add(new Chapter());
					Log.e("chapters size",chapters.size()+"");
					// The list is handed to book only with at least one real chapter: 3 rows give
					// size 4 and are set, while 0 rows give size 1 and are not.
					if(chapters != null&&chapters.size()>1){
						book.setChapters(chapters);
					}
					// Message 0 is sent only if the query did not throw, so a DbException leaves
					// the list unrefreshed.
					mHandler.sendEmptyMessage(0);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void initHandler(){
		mHandler = new Handler(){  
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					initData();
					break;
				}
				super.handleMessage(msg);
			}
	    };
	}

	private void initData() {
		Log.e("chapters", chapters.toString());
		// The adapter was given book, not chapters, so it sees new rows through the list passed to
		// book.setChapters.
		mAdapter.notifyDataSetChanged();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.fragment_bookcity_listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		chapters = new ArrayList<Chapter>();
		mAdapter = new ZZBookCityDetailAdapter(book, getActivity(), mListView,false);
		mListView.setAdapter(mAdapter);
		// Both receivers are registered on the activity and must be unregistered in onDestroy, or
		// the activity keeps references to this fragment.
		IntentFilter downloadIntentFilter = new IntentFilter("com.book.download");
		getActivity().registerReceiver(downloadService, downloadIntentFilter);
		IntentFilter refreshIntentFilter = new IntentFilter("com.book.refresh");
		getActivity().registerReceiver(refreshReceiver, refreshIntentFilter);
	}
	
	/**
	 * Copies download progress from a "chapter" extra onto the matching in-memory chapter and
	 * redraws the row.
	 */
	private android.content.BroadcastReceiver downloadService = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.book.download".equals(action)){
				Chapter cha = (Chapter) intent.getSerializableExtra("chapter");
				if(cha != null){
					int status = cha.getStatus();
					int progress = cha.getProgress();
					String bookId = book.getProductId();
					String fileSize = cha.getFileSize();
					// Broadcasts for chapters of other books are ignored.
					if(bookId != null &&bookId.equals(cha.getBookId())){
						if(chapters !=null&&chapters.size()>0){
							int size = chapters.size();
							// Stopping at size-1 skips the placeholder, which has no chapter id.
							for (int i = 0; i < size-1; i++) {
								Chapter chapter = chapters.get(i);
								if(cha.getChapterId().equals(chapter.getChapterId())){
									// A status of 0 only triggers a redraw; the stored status and
									// sizes are left unchanged.
									if (status == 0) {
										mAdapter.notifyDataSetChanged();
										return;
									}
									chapter.setStatus(status);
									chapter.setProgress(progress);
									chapter.setFileSize(fileSize);
									chapter.setCurrentSize(cha.getCurrentSize());
									chapter.setFrontSize(cha.getFrontSize());
									mAdapter.notifyDataSetChanged();
									return;
								}
							}
						}
					}
				}
			}
		}
	};
	
	private android.content.BroadcastReceiver refreshReceiver = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.book.refresh".equals(action)){
				getData();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(downloadService);
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private void initListener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// The last position is the placeholder and cannot be deleted; true is returned
				// either way, so the long click is always consumed.
				if(arg2 != chapters.size()-1){
					final Dialog dialog = DialogUtil.getDeleteDialog(getActivity());
					((TextView) dialog.findViewById(R.id.dialog_prompt_content)).setText("确定删除当前章节吗?");
					((TextView) dialog.findViewById(R.id.titleText)).setText(chapters.get(arg2).getChapterName());
					Button btn0 = (Button) dialog.findViewById(R.id.btn0);
					btn0.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button btn1 = (Button) dialog.findViewById(R.id.btn1);
					btn1.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							dialog.dismiss();
							UIUtils.showLoadingDialog(getActivity(), null, "删除中...", false); 
							DownLoadBean bean = DownLoadBean.getInstance();
							Chapter chapterd = chapters.get(arg2);
							final String chapterId = chapterd.getChapterId();
							// The chapter leaves the in-memory list before its files and rows are
							// deleted, using the position captured when the dialog opened.
							chapters.remove(arg2);
							//如果现在正在下载的是这个章节删除,在同时删除相应列表里面的这个操作
							Chapter chapterBean = bean.getCurrentDownLoadChapter();
							List<Chapter> chaptersBean = bean.getChapters();
							// The chapter being downloaded is stopped; otherwise it is only
							// dropped from the waiting queue.
							if(chapterBean != null && chapterId.equals(chapterBean.getChapterId())){
								stopDownLoadBook(chapterd);
							}else if(chaptersBean !=null&&chaptersBean.size()>0){
								bean.removeChapters(chapterId);
							}
							deleteChapter(chapterId);
							// Runs after the chapter row is gone, so the book row is deleted when
							// this was its last chapter.
							judgeDeleteChapter();
							//如果删除的是正在下载的章节
							if(bean.getCurrentDownLoadChapter() == null){
								watingFuture();
							}
							mAdapter.notifyDataSetChanged();
							getActivity().sendBroadcast(new Intent("com.bookshelf.refresh"));
							UIUtils.closeLoadingDianlog(); 
						}
					});
					dialog.show();
				}
				return true;
			}
		});
	}
	
	/**
	 * Deletes the book's own row once no chapter row with its product id remains.
	 */
	private void judgeDeleteChapter() {
		try {
			List<Chapter> chs = dbUtils.findAll(Selector.from(Chapter.class).where("bookId", "=", book.getProductId()));
			if(chs == null || chs.size() <=0){
				dbUtils.deleteById(Book.class, book.getProductId());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Files are removed before the row; a DbException from deleteById is only logged, and the
	 * in-memory list has already changed.
	 */
	private void deleteChapter(final String chapterId) {
		try {
			deleteDir(chapterId);
			deleteRelease(chapterId);
			dbUtils.deleteById(Chapter.class, chapterId);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除下载的章节
	 * @param chapterId
	 */
	private void deleteDir(String chapterId) {
		// Each downloaded chapter is a single .jgc file under the book's product id folder.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/BookTown/DownLoad/"+book.getProductId()+"/"+chapterId+".jgc";
		
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * The released chapter is a path named by chapterId alone, removed with FileUtils.deleteDir.
	 */
	private void deleteRelease(String chapterId) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/BookTown/Release/"+book.getProductId()+"/"+chapterId;
		File file = new File(path);
		if(file.exists()){
			FileUtils.deleteDir(file);
		}
	}
	
	/**
	 * Drops the chapter from the queue and clears the current download, then sends it with status
	 * 0 to the download service and saves status 0 on its stored row.
	 */
	private void stopDownLoadBook(Chapter chapterd) {
		//章节暂停下载
		DownLoadBean.getInstance().removeChapters(chapterd.getChapterId());
		DownLoadBean.getInstance().removeCurrentDownLoadChapter();
		Intent intent1 = new Intent();  
		intent1.setAction("com.pelsalix.download");
		chapterd.setStatus(0);
		intent1.putExtra("chapter", chapterd);
		getActivity().startService(intent1);
		try {
			Chapter dbChapter = dbUtils.findById(Chapter.class, chapterd.getChapterId());
			if(dbChapter != null){
				dbChapter.setStatus(0);
				dbUtils.saveOrUpdate(dbChapter);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the first queued chapter into the current-download slot and starts the download
	 * service with status 2; an empty or null queue does nothing.
	 */
	private void watingFuture(){
		List<Chapter> chapters = DownLoadBean.getInstance().getChapters();
		if(chapters != null &&chapters.size()>0){
			//下载队列的第一个章节
			Chapter chapter = chapters.get(0);
			DownLoadBean.getInstance().removeChapters(chapter.getChapterId());
			DownLoadBean.getInstance().setCurrentDownLoadChapter(chapter);
			Intent intent = new Intent();  
			intent.setAction("com.pelsalix.download");
			chapter.setStatus(2);
			intent.putExtra("chapter", chapter);
			getActivity().startService(intent);
			
		}
	}
	
}
