/*
 * Fragment that lists the locally stored chapters of one book and lets the user delete a chapter
 * by long-pressing it. onCreate takes the book from the "book" argument and creates the download
 * manager and database helper. onCreateView builds the list and its adapter. onResume reloads the
 * book's chapters from the database on every resume and refreshes the list. Deleting a chapter
 * stops its download, removes its file and database row, then drops it from the book's in-memory
 * chapter list.
 */
package com.jg.zz.CourseCenter.Activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.zz.CourseCenter.adapter.ZZBookCityDetailAdapter;
import com.jg.zz.CourseLessonToolFactory.ChapterHelper;
import com.jg.zz.Download.DownloadManager;
import com.jg.zz.Download.DownloadManagerFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.CourseIsLike;
import com.pelsalix.didiketang.model.DataStore;
import com.pelsalix.didiketang.utils.DialogUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ZZBookLocalShelfFragment extends Fragment {

	private Context mContext;

	private Book book;
	private ListView mListView;
	private ZZBookCityDetailAdapter mAdapter;
	private View mContentView;
	/**
	 * Set to false in onCreate and to true in onCreateView; onResume refreshes the adapter only
	 * once the view exists.
	 */
	private boolean hasCreatedView;
	private DownloadManager downloadManager;
	private DbUtils dbUtils;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_bookcity_detail, container, false);
		hasCreatedView = true;
		initView();
		initListeners();
		return mContentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		mContext = getActivity();
		downloadManager=DownloadManagerFactory.createDownloadManager(mContext);
		dbUtils=DbUtils.create(mContext);
		// The arguments must hold a serializable Book under "book"; without any arguments mBundle
		// is null and this line throws.
		book = (Book) mBundle.getSerializable("book");
		hasCreatedView = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(book!=null){
			reflushCourseData();
			if (hasCreatedView) {
				// Redraws the list so it shows the chapters just loaded.
				notifyListViewDataSetChanged();
			}
		}
	}

	public void notifyListViewDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	public void reflushCourseData() {
		try {
			// Chapters are matched by their bookId column against the book's productId; a
			// DbException skips the rest of the refresh, so the book keeps its previous chapter
			// list.
			List<Chapter> chapters = dbUtils.findAll(Selector.from(Chapter.class).where(WhereBuilder.b("bookId", "=", book.getProductId())));
			Hashtable<String, CourseIsLike> courseHashTable = new Hashtable<String, CourseIsLike>();
			if (chapters != null) {
				for (Chapter chapter : chapters) {
					// Each chapter gets a fresh CourseIsLike(false, false, false, 0, 0) keyed by
					// chapterId.
					courseHashTable.put(chapter.getChapterId(), new CourseIsLike(false, false, false, 0, 0));
				}
			}
			Map<String,Hashtable<String,CourseIsLike>> hash=DataStore.getInstance().getHashMap();
			// Registers the table only once per book; later resumes keep the existing entries, and
			// the course page adds entries for the chapters it shows.
			if(!hash.containsKey(book.getProductId())){
				DataStore.getInstance().addHashTable(book.getProductId(), courseHashTable);
			}
			// When the query returns null, the book keeps its previous chapters and the adapter is
			// not given the book again.
			if (chapters != null) {
				book.setChapters(chapters);
				mAdapter.setmBook(book);
			}
		} catch (DbException e) {
			
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView() {
		mListView = (ListView) mContentView.findViewById(R.id.fragment_bookcity_listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// With no book, the adapter is never created; onResume also checks book first, so mAdapter
		// is not used there in that case.
		if(book!=null){
			mAdapter = new ZZBookCityDetailAdapter(book,mContext,mListView,false);
			mListView.setAdapter(mAdapter);
			mListView.setItemsCanFocus(true);
		}
	}

	/**
	 * 设置监听
	 */
	private void initListeners() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				final int tmpPosition=arg2;
				final Dialog dialog=DialogUtil.getDeleteDialog(getActivity());
				final TextView dialogtext = (TextView) dialog.findViewById(R.id.dialog_prompt_content);
				dialogtext.setText("确定删除当前电子书吗?");
				final TextView dialogtitle = (TextView) dialog.findViewById(R.id.titleText);
				dialogtitle.setText(book.getChapters().get(tmpPosition).getChapterName());
				// btn0 only closes the dialog; btn1 confirms the deletion.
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
						// The chapter is fetched before it is removed from the list; removing it
						// first would shift the indices, and the next chapter's file and row would
						// be deleted instead.
						deleteChapter(book.getChapters().get(tmpPosition));
						book.getChapters().remove(tmpPosition);
						mAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}

	private void deleteChapter(Chapter chapter) {
		// Stops any running download for this chapter id before removing the file at its target
		// path and its database row; the result of the file delete and any DbException are
		// ignored.
		downloadManager.stopDownloadTask(chapter.getChapterId());
		File chapterFile = new File(ChapterHelper.getHelper().getCourseLessonTargetPath(chapter));
		chapterFile.delete();
		try {
			dbUtils.deleteById(Chapter.class, chapter.getChapterId());
		} catch (DbException e) {
			
		}
	}

}
