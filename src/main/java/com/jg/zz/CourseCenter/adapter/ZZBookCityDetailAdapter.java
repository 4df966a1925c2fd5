/*
 * Binds a book's chapters to list rows that show each chapter's download state, upvote count and
 * browse count, and that start downloads, pauses, resumes and playback. Download status and
 * percent are read from the local database whenever the book is set, and each row's ViewHolder
 * maps the status codes -1, 0, 1, 2 and 3 to its progress ring, label and background. Upvote,
 * browse and expand state for each chapter live in CourseIsLike objects that DataStore keeps per
 * product id, so that state outlasts any single row. A download first resolves its URL on an
 * AsyncTask, then is added to the shared DownloadManager, whose callback updates the row, the
 * chapter and its database record.
 */
package com.jg.zz.CourseCenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.AsyncTask;
import com.jg.zz.CourseCenter.model.ChapterEncrypt;
import com.jg.zz.CourseLessonToolFactory.ChapterHelper;
import com.jg.zz.CourseLessonToolFactory.CourseLessonTool;
import com.jg.zz.CourseLessonToolFactory.CourseLessonToolFactory;
import com.jg.zz.CourseLessonToolFactory.CourseLessonToolFactory.CourseLessonType;
import com.jg.zz.CourseLessonToolFactory.CourseLessonTypeMapController;
import com.jg.zz.CourseLessonToolFactory.ZZCourseLessonToolFactory;
import com.jg.zz.Download.DownloadManager;
import com.jg.zz.Download.DownloadManagerFactory;
import com.jg.zz.Download.DownloadModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.CourseIsLike;
import com.pelsalix.didiketang.model.DataStore;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.FileEnDecryptManager;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.NetWorkUtils;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.widget.RoundProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ZZBookCityDetailAdapter extends BaseAdapter {
	private Book mBook;
	private List<Chapter> books;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private Context ctx;
	private ChapterHelper chapterHelper;
	private DbUtils dbUtils;
	/**
	 * Set once downLoadBook has written the book to the database; a failed save leaves it false,
	 * so the next download tries again.
	 */
	private boolean hasSaveBook2Sqlite = false;
	private DownloadManager zzDownloadManager;
	private CourseLessonTool courseLessonTool;
	private RoundProgressBar mr;
	private OnClickListener clickListener;
	private ListView mListview;
	
	private HashMap<String,Integer> map = new HashMap<String,Integer>();
	private UserInfo userInfo;
	/**
	 * When false, getView hides the expand checkbox, its layout and the expandable panel for every
	 * row.
	 */
	private boolean isShare = false;
	public ZZBookCityDetailAdapter(Book book, Context ctx, ListView listview, boolean isShare){
		this.ctx = ctx;
		this.isShare = isShare;
		this.mBook = book;
		this.mListview = listview;
		// Rows are drawn from this list, which is reassigned only here and in setmBook.
		this.books = mBook.getChapters();
		this.dbUtils = MyApplication.getInstance().getDbUtils();
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		// If fetching the shared download manager throws, a new one is created with this context
		// instead.
		try {
			zzDownloadManager = DownloadManagerFactory.getDownloadManagerInstance();
		} catch (Exception e) {
			zzDownloadManager = DownloadManagerFactory.createDownloadManager(ctx);
		}
		this.userInfo = GetUserInfo.getInstance(ctx).getUserInfo();
		chapterHelper = ChapterHelper.getHelper();
		// Runs last, after dbUtils and chapterHelper are set, because it reads each chapter's
		// stored status from the database through both.
		updateBookChapterDownloadStatus();
	}
	
	/**
	 * One listener serves the share area of every row; getView tags each share view with its row
	 * position.
	 */
	public void setClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	/**
	 * Swaps the book and reloads every chapter's stored download status and percent; this method
	 * does not call notifyDataSetChanged itself.
	 */
	public void setmBook(Book mBook) {
		this.mBook = mBook;
		this.books = mBook.getChapters();
		updateBookChapterDownloadStatus();
	}


	/**
	 * Copies the stored download status and percent from the database into each chapter so
	 * setState can draw them; a null book or chapter list is skipped.
	 */
	public void updateBookChapterDownloadStatus() {
		if(mBook != null && mBook.getChapters() != null) {
			for (Chapter chapter : mBook.getChapters()) {
				chapter.setStatus(chapterHelper.getChapterLocalDownloadStatus(dbUtils, chapter.getChapterId()));
				chapter.setProgress(chapterHelper.getChapterLocalDownloadPercent(dbUtils, chapter.getChapterId()));
			}
		}
	}

	@Override
	public int getCount() {
		return books != null ? books.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return books != null ? books.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not chapter ids.
		return books != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so every binding
		// builds a new ViewHolder with new listeners.
		final Chapter chapter = books.get(position);
		int statu = chapter.getStatus();
		convertView = mInflater.inflate(R.layout.commen_item, null);
		final ViewHolder viewHolder = new ViewHolder(convertView,chapter);
		convertView.setTag(viewHolder);
		
		
		String chapterBrowsenum = chapter.getChapterBrowsenum();
		String chapterisupvote = chapter.getChapterisupvote();
		// Like state is looked up in DataStore first by the book's product id and then by chapter
		// id.
		Hashtable<String,CourseIsLike> hashtable = DataStore.getInstance().getHashTable(mBook.getProductId());
		final String chapterId = chapter.getChapterId();
		final CourseIsLike courseIsLike = hashtable.get(chapterId);
		boolean pullOrDown = courseIsLike.isPullOrDown();
		boolean look = courseIsLike.isLook();
		boolean upVote = courseIsLike.isUpVote();
		//按是否显示更多按钮
		if(pullOrDown){
			viewHolder.course_detail_pull_layout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.course_detail_pull_layout.setVisibility(View.GONE);
		}
		viewHolder.zzbook_city_detail_adapter_checkbox.setChecked(pullOrDown);
		
		//设置好评的显示
		if(!TextUtils.isEmpty(chapterisupvote)){
			// A server flag of "1" shows the server count as is. Otherwise a local upvote adds
			// one, so a count of "41" shows 42. With no server flag, a local upvote shows 1 and no
			// upvote shows 0.
			if(chapterisupvote.equals("1")){
				viewHolder.ok_radio_btn.setChecked(true);
				viewHolder.ok_txt.setText(chapter.getChapterUpvote());
			}else{
				if(upVote){
					int ups = Integer.parseInt(chapter.getChapterUpvote())+1;
					viewHolder.ok_txt.setText(ups+"");
					viewHolder.ok_radio_btn.setChecked(true);
				}else{
					viewHolder.ok_radio_btn.setChecked(false);
					viewHolder.ok_txt.setText(chapter.getChapterUpvote());
				}
			}
		}else{
			if(upVote){
				viewHolder.ok_txt.setText("1");
				viewHolder.ok_radio_btn.setChecked(true);
			}else{
				viewHolder.ok_radio_btn.setChecked(false);
				viewHolder.ok_txt.setText("0");
			}
		}
		
		//设置浏览数据
		if(!TextUtils.isEmpty(chapter.getChapterBrowsenum())){
			// A locally viewed chapter adds its local view count to the server figure, so "10"
			// plus 2 views shows 12; an empty figure shows 0.
			if(look){
				int p = Integer.parseInt(chapter.getChapterBrowsenum())+courseIsLike.getIsLookNum();
				viewHolder.people_num_txt.setText(p+"");
			}else{
				viewHolder.people_num_txt.setText(chapterBrowsenum);
			}
		}else{
			viewHolder.people_num_txt.setText("0");
		}
		final String url = chapter.getChapterPic();
		if(StringUtil.isNotEmpty(url)){
			mLoader.displayImage(url, viewHolder.img, mOptions);
		}
		viewHolder.mCommentName.setText(chapter.getChapterName());
		viewHolder.mCommentSize.setText(chapter.getFileSize());
		// The row's look follows the status read from the database.
		viewHolder.setState(statu);
		// A chapter still marked as downloading when bound has downLoadBook called again, which
		// resolves its URL anew and adds another DownloadModel under the same chapter id.
		if (statu == 2) {
			downLoadBook(chapter,viewHolder);
		} 
		// Attached after the checked state is restored, so binding does not send an upvote. Only
		// checking counts, not unchecking. The shown count is the server count plus one, with an
		// empty count taken as 0, and the server call runs on a plain thread only when the network
		// type is not -1.
		viewHolder.ok_radio_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					String chapterUpvote = chapter.getChapterUpvote();
					if(TextUtils.isEmpty(chapterUpvote)){
						chapterUpvote = "0";
					}
					int p = Integer.parseInt(chapterUpvote)+1;
					viewHolder.ok_txt.setText(p+"");
					Hashtable<String,CourseIsLike> hashtable = DataStore.getInstance().getHashTable(mBook.getProductId());
					CourseIsLike courseIsLike = hashtable.get(chapterId);
					courseIsLike.setUpVote(true);
					if(NetWorkUtils.getAPNType(ctx) != -1){
						new Thread(){
							@Override
							public void run() {
								super.run();
								ShelfCityService shelfCityService = new ShelfCityService();
								shelfCityService.addCourseCellUpVote(chapterId,GetUserInfo.getInstance(ctx).getUId(), GetUserInfo.getInstance(ctx).getSId());
							}
						}.start();
					}
				}
			}
		});
		
		// Clicks toggle the checkbox by the parity of the stored click count: at 0 it checks and
		// the count becomes 1, the next click unchecks and makes it 2. setChecked fires the
		// checkbox listener below, which stores the state and shows or hides the panel.
		viewHolder.zzbook_city_detail_adapter_checkbox_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(courseIsLike.getClickNum()%2==0){
					viewHolder.zzbook_city_detail_adapter_checkbox.setChecked(true);
				}else{
					viewHolder.zzbook_city_detail_adapter_checkbox.setChecked(false);
				}
				courseIsLike.setClickNum(courseIsLike.getClickNum()+1);
			}
		});
		//更多监听
		viewHolder.zzbook_city_detail_adapter_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Hashtable<String,CourseIsLike> hashtable = DataStore.getInstance().getHashTable(mBook.getProductId());
				CourseIsLike courseIsLike = hashtable.get(chapterId);
				// Storing the expand state here lets it be restored when the row is bound again.
				courseIsLike.setPullOrDown(isChecked);
				if(isChecked){
					viewHolder.course_detail_pull_layout.setVisibility(View.VISIBLE);
				}else{
					viewHolder.course_detail_pull_layout.setVisibility(View.GONE);
				}
			}
		});
		
		// Tagged with the row position because a single listener, set by setClickListener, serves
		// every row.
		viewHolder.course_share_layout.setTag(position);
		viewHolder.course_share_layout.setOnClickListener(clickListener);
		CourseLessonTypeMapController typeMapController = CourseLessonTypeMapController.getMapController();
		// Sharing is offered only when the chapter type maps to the VIDEO enum constant, which is
		// compared by its name.
		if(String.valueOf(typeMapController.getTypeEnum(chapter.getChapterType())).equals("VIDEO")){
			viewHolder.course_share_layout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.course_share_layout.setVisibility(View.GONE);
		}
		// Hiding also forces the expandable panel shut, overriding the state restored above.
		if(isShare){
			viewHolder.zzbook_city_detail_adapter_checkbox.setVisibility(View.VISIBLE);
			viewHolder.zzbook_city_detail_adapter_checkbox_layout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.zzbook_city_detail_adapter_checkbox_layout.setVisibility(View.GONE);
			viewHolder.zzbook_city_detail_adapter_checkbox.setVisibility(View.GONE);
			viewHolder.course_detail_pull_layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Opens the chapter with a lesson tool chosen by its type, then records a local view that
	 * getView adds to the browse count; a second view turns isLookNum from 1 to 2. The server
	 * browse count is reported on a background thread only when a network is present.
	 */
	private void playChapter(final Chapter chapter) {
		CourseLessonToolFactory courseLessonToolFactory = new ZZCourseLessonToolFactory(ctx);
		CourseLessonTypeMapController typeMapController = CourseLessonTypeMapController.getMapController();
		courseLessonTool = courseLessonToolFactory.createLessonTool(typeMapController.getTypeEnum(chapter.getChapterType()));
		courseLessonTool.openCourseLesson(chapter);
		
		Hashtable<String,CourseIsLike> hashtables = DataStore.getInstance().getHashTable(mBook.getProductId());
		final CourseIsLike  courseIsLike= hashtables.get(chapter.getChapterId());
		courseIsLike.setLook(true);
		courseIsLike.setIsLookNum(courseIsLike.getIsLookNum()+1);
		if(NetWorkUtils.getAPNType(ctx) != -1){
			new Thread(){
				@Override
				public void run() {
					super.run();
					ShelfCityService shelfCityService = new ShelfCityService();
					shelfCityService.addCourseCellBrowseNum(chapter.getChapterId(), GetUserInfo.getInstance(ctx).getUId(), GetUserInfo.getInstance(ctx).getSId());
				}
			}.start();
		}
	}
	
	/**
	 * Starts or resumes a download in two stages: an AsyncTask resolves the URL off the main
	 * thread, then onPostExecute adds a DownloadModel whose callback reports back to this row and
	 * chapter.
	 */
	private void downLoadBook(final Chapter chapter,final ViewHolder viewHolder) {
		// The book is saved once per adapter, tagged with the downloading user's id, before any
		// chapter download starts.
		if(!hasSaveBook2Sqlite){
			try {
				mBook.setDownloadUserId(userInfo.getUserId());
				dbUtils.saveOrUpdate(mBook);
				hasSaveBook2Sqlite = true;
			} catch (DbException e) {
			}
		}
		// The row and chapter show as downloading at once, before the URL is known.
		viewHolder.setState(2);
		chapter.setStatus(2);
		final RequestCallBack<File> callBack = new RequestCallBack<File>() {
			int refleshProgress = 0;
			int progress = 0;
			// refleshProgress holds the last percent written to the row and database, and the
			// target path is the same one passed to the DownloadModel.
			File chapterTargetFile = new File(ChapterHelper.getHelper().getCourseLessonTargetPath(chapter)) ;
			ChapterEncrypt chapterEncrypt = new ChapterEncrypt();
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The finished file is moved to the target path and then encrypted there; the
				// encrypt result is stored for the chapter in a ChapterEncrypt record, next to the
				// chapter's complete status.
				responseInfo.result.renameTo(chapterTargetFile);
				boolean isEncrypt = FileEnDecryptManager.getInstance().encrypt(chapterTargetFile.getAbsolutePath(), 100);
				viewHolder.setState(3);
				chapter.setProgress(100);
				chapter.setStatus(3);
				chapterEncrypt.setChapterId(chapter.getChapterId());
				chapterEncrypt.setFileEncrypt(isEncrypt);
				try {
					dbUtils.saveOrUpdate(chapter);
					dbUtils.saveOrUpdate(chapterEncrypt);
				} catch (DbException e) {
					System.out.println("====dbexception:"+e);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Any partial target file is removed and the chapter status becomes -1, so a later
				// tap on the load area goes through the network check for a fresh download.
				Toast.makeText(ctx, R.string.net_not_good, Toast.LENGTH_LONG).show();
				if(chapterTargetFile.exists()){
					chapterTargetFile.delete();
				}
				viewHolder.setState(0);
				chapter.setStatus(-1);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Updates are written only when the percent jumps by more than five points. With a
				// total of 2000, current 130 gives 6 and is written; 220 gives 11 and is skipped
				// because 11 minus 6 is 5; 240 gives 12 and is written.
				progress = (int) (100 * current / total);
				if ((progress - refleshProgress) > 5) {
					viewHolder.mProgress.setProgress(progress);
					chapter.setProgress(progress);
					chapter.setStatus(2);
					try {
						dbUtils.saveOrUpdate(chapter);
					} catch (DbException e) {
						System.out.println("====dbexception:"+e);
					}
					refleshProgress = progress;
				}
			}
		};
		AsyncTask<String, String, Integer> getUrlTask = new AsyncTask<String, String, Integer>() {
			private String downloadURL = "";

			@Override
			protected Integer doInBackground(String... params) {
				// A direct video URL is used when the chapter has one; otherwise the service is
				// asked for one, with user id "0" when the user id is empty.
				if(StringUtil.isNotEmpty(chapter.getChapterVideoUrl())){
					downloadURL = chapter.getChapterVideoUrl();
				}else{
					ShelfCityService service = new ShelfCityService();
					if(StringUtil.isNotEmpty(userInfo.getUserId())){
						downloadURL = service.getProductLoad(chapter.getChapterId(), userInfo.getUserId(), userInfo.getSId());
					}else{
						downloadURL = service.getProductLoad(chapter.getChapterId(), "0", userInfo.getSId());
					}
				}
				// Always returns 0; the real result reaches onPostExecute through downloadURL.
				return 0;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				if (integer == 0) {
					// An empty URL shows a toast and adds no task.
					if (TextUtils.isEmpty(downloadURL)) {
						Toast.makeText(ctx, R.string.net_not_good, Toast.LENGTH_LONG).show();
					} else {
						// The parent folder is created before the task is added, so the download
						// has a directory to write the target file into.
						File file = new File(chapterHelper.getCourseLessonParentDictoryPath(chapter));
						if(!file.exists())
							file.mkdirs();
						File fis = new File(chapterHelper.getCourseLessonTargetPath(chapter));
						// The task is keyed by chapter id, the same key stopDownLoadBook uses to
						// stop it.
						DownloadModel downloadModel = new DownloadModel(chapter.getChapterId(), downloadURL,
								fis.getAbsolutePath(), true, true, callBack);
						zzDownloadManager.addDownloadTask(downloadModel);
					}
				}
				super.onPostExecute(integer);
			}
		};
		getUrlTask.execute();
	}
	
	/**
	 * Pauses by stopping the task under the chapter id and storing status 0, so the next tap on
	 * the load area resumes through downLoadBook.
	 */
	private void stopDownLoadBook(Chapter chapterd,final ViewHolder holder) {
		zzDownloadManager.stopDownloadTask(chapterd.getChapterId());
		chapterd.setStatus(0);
		try {
			dbUtils.saveOrUpdate(chapterd);
		} catch (DbException e) {
		}
		holder.setState(0);
	}
	
	/**
	 * Holds one row's views and its chapter. setState maps status codes to the row's look, and the
	 * listeners route taps by the chapter's current status.
	 */
	private class  ViewHolder{
		Chapter courseLesson ;
		private int state = -1;
		View convertView;
		int position;
		RelativeLayout dd;
		/**标记图标，表示课程类型*/
		ImageView chapterTypeImageView;
		/**标记图标上的播放，只有是Video时才显示*/
		ImageView videoPlayImageView;
		/* 缩略图 */
		ImageView img;

		/* 文件名 */
		TextView mCommentName;

		/* 右边的view */
		RelativeLayout mDisplayRel;

		/* loading过程中的状态 */
		LinearLayout mLoadRel;
		LinearLayout loading_lin;
		
		/* 文件信息 */
		TextView mCommentSize;

		/* 上传时间 */
		TextView mCommentTime;

		/* 进度 */
		RoundProgressBar mProgress;

		/* 是否已经下载 */
		TextView mBookStatus;
		
		Button btnPlay;
		
		CheckBox zzbook_city_detail_adapter_checkbox;
		LinearLayout zzbook_city_detail_adapter_checkbox_layout;
		
		LinearLayout course_detail_pull_layout;
		
		TextView people_num_txt;
		
		RadioButton ok_radio_btn;
		
		TextView ok_txt;
		
		LinearLayout course_share_layout;
		
		
		
		public ViewHolder(View convertView,Chapter chapter){
			this.convertView = convertView;
			this.courseLesson = chapter;
			initView();
			initListener();
		}
		
		/**
		 * -1 shows the download label with an empty ring, 0 the stop label with the saved
		 * progress, 1 the waiting label with no ring, 2 the downloading label with the saved
		 * progress, and 3 the complete label with the play background. Any other value changes
		 * only the stored state.
		 */
		public void setState(int state) {
			this.state = state;
			switch (state) {
			case -1:
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(0);
				loading_lin.setBackgroundResource(R.drawable.down);
				mBookStatus.setText(R.string.download);
				mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
				break;
			case 0:
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(courseLesson.getProgress());
				mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
				mBookStatus.setText(R.string.stop);
				loading_lin.setBackgroundResource(R.drawable.down);
				break;
			case 1:
				mProgress.setVisibility(View.GONE);
				mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
				mBookStatus.setText(R.string.waiting);
				loading_lin.setBackgroundResource(R.drawable.wait);
				break;
			case 2:
				mProgress.setVisibility(View.VISIBLE);
				loading_lin.setBackgroundResource(R.drawable.pause);
				mBookStatus.setText(R.string.dowding);
				mProgress.setProgress(courseLesson.getProgress());
				// The ring of the row now downloading is also handed to the application object.
				MyApplication.getInstance().setRoundPro(mProgress);
				mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
				break;
			case 3:
				mProgress.setVisibility(View.GONE);
				mBookStatus.setTextColor(ctx.getResources().getColor(R.color.blue));
				mBookStatus.setText(R.string.complete);
				loading_lin.setBackgroundResource(R.drawable.play);
				break;
			}
		}
		/**
		 * Tapping the row body plays a completed chapter; for any other status it checks the
		 * network type before playing.
		 */
		private void initListener() {
			dd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(3 == courseLesson.getStatus()){
						playChapter(courseLesson);
					}else{
						int status = NetWorkUtils.getAPNType(ctx);
						switch (status) {
						case -1://没网络
							Toast.makeText(ctx, R.string.no_network_signal, Toast.LENGTH_SHORT).show();
							break;
						case 1://通过wifi连接时播放
							// On type 1, a chapter plays if its type is VIDEO or it has no video
							// URL; otherwise a toast is shown.
							if(CourseLessonTypeMapController.getMapController().getTypeEnum(courseLesson.getChapterType()) == CourseLessonType.VIDEO ||courseLesson.getChapterVideoUrl() == null){
								playChapter(courseLesson);
							}else{
								Toast.makeText(ctx, ctx.getResources().getString(R.string.could_not_play_derect),Toast.LENGTH_SHORT).show();
							}
							break;
						// Connection types 2 and 3 ask for confirmation before playing.
						case 2:
						case 3:
							showplay();
							break;
						}
					}
					
				}
			});
			dd.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Long presses are passed on to the list, and returning false leaves the event
					// unconsumed.
					mListview.performLongClick();
					return false;
				}
			});
			// The load area acts by status: 3 plays, 0 resumes, 2 pauses, and -1 starts a new
			// download after the network check; status 1 does nothing.
			mLoadRel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(3 == courseLesson.getStatus()){
						playChapter(courseLesson);
					}else if(courseLesson.getStatus() == 0){//继续下载
						downLoadBook(courseLesson,ViewHolder.this);
					}else if(2 == courseLesson.getStatus()){//暂停下载
						stopDownLoadBook(courseLesson ,ViewHolder.this);
					}else if(-1 == courseLesson.getStatus()){
						int status = NetWorkUtils.getAPNType(ctx);
						switch (status) {
						case -1://没网络
							Toast.makeText(ctx, R.string.no_network_signal, Toast.LENGTH_SHORT).show();
							break;
						case 1://通过wifi连接时下载
							downLoadBook(courseLesson,ViewHolder.this);
							break;
						// Connection types 2 and 3 ask for confirmation before downloading.
						case 2:
						case 3:
							showChangePwdDialog();
							break;
						}
					}
					
				}
			});
		}
		/**
		 * Shows a translucent confirm dialog before downloading on a connection other than type 1;
		 * OK starts the download, and both buttons dismiss the dialog.
		 */
		private void showChangePwdDialog() {
			final Dialog lDialog = new Dialog(ctx,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			((TextView) lDialog.findViewById(R.id.dialog_title)).setText(R.string.alert);
			((TextView) lDialog.findViewById(R.id.dialog_message)).setText(R.string.not_inwifi_alert_download);
			((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					downLoadBook(courseLesson ,ViewHolder.this);
					lDialog.dismiss();
				}
			});
			((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lDialog.dismiss();
				}
			});
			lDialog.show();
		}

		/**
		 * Uses the same dialog layout to confirm playback; OK plays the chapter.
		 */
		private void showplay() {
			final Dialog lDialog = new Dialog(ctx,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			((TextView) lDialog.findViewById(R.id.dialog_title)).setText(R.string.alert);
			((TextView) lDialog.findViewById(R.id.dialog_message)).setText(R.string.not_inwifi_alert_playing);
			((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playChapter(courseLesson);
					lDialog.dismiss();
				}
			});
			((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lDialog.dismiss();
				}
			});
			lDialog.show();
		}
		
		/**
		 * Finds every view of the row by id and sets the type icon; it runs in the constructor
		 * before initListener, which needs dd and mLoadRel.
		 */
		private void initView() {
			videoPlayImageView = (ImageView) convertView.findViewById(R.id.video_play_imageview);
			chapterTypeImageView = (ImageView) convertView.findViewById(R.id.chapter_type_imageview);
			mCommentName = (TextView) convertView.findViewById(R.id.commen_item_name);
			img = (ImageView) convertView.findViewById(R.id.commen_item_book_img);
			mDisplayRel = (RelativeLayout) convertView.findViewById(R.id.commen_item_rel);
			mLoadRel = (LinearLayout) convertView.findViewById(R.id.loading_linll);
			loading_lin = (LinearLayout) convertView.findViewById(R.id.loading_lin);
			mProgress = (RoundProgressBar) convertView.findViewById(R.id.round_progress);
			dd = (RelativeLayout) convertView.findViewById(R.id.commen_item_rell);
			mBookStatus = (TextView) convertView.findViewById(R.id.download_status);
			mCommentSize = (TextView) convertView.findViewById(R.id.commen_item_mm);
			zzbook_city_detail_adapter_checkbox = (CheckBox) convertView.findViewById(R.id.zzbook_city_detail_adapter_checkbox);
			zzbook_city_detail_adapter_checkbox_layout = (LinearLayout) convertView.findViewById(R.id.zzbook_city_detail_adapter_checkbox_layout);
			people_num_txt = (TextView) convertView.findViewById(R.id.people_num_txt);
			ok_radio_btn = (RadioButton) convertView.findViewById(R.id.ok_radio_btn);
			ok_txt = (TextView) convertView.findViewById(R.id.ok_txt);
			course_share_layout = (LinearLayout)convertView.findViewById(R.id.course_share_layout);
			course_detail_pull_layout = (LinearLayout)convertView.findViewById(R.id.course_detail_pull_layout);
			setChapterTypeImageViewSrc();
		}

		/**
		 * Picks the icon from the chapter type; VIDEO also shows the play overlay, and an unmapped
		 * type leaves the layout's default images.
		 */
		private void setChapterTypeImageViewSrc() {
			CourseLessonTypeMapController typeMapController = CourseLessonTypeMapController.getMapController();
			CourseLessonType enumType = typeMapController.getTypeEnum(courseLesson.getChapterType());
			if(enumType!=null){
				switch (enumType) {
				case JGC:
					chapterTypeImageView.setImageResource(R.drawable.jgc_32);
					break;
				case VIDEO:
					videoPlayImageView.setVisibility(View.VISIBLE);
					chapterTypeImageView.setImageResource(R.drawable.playvideo);
					break;
				case PDF:
					chapterTypeImageView.setImageResource(R.drawable.pdf_24);
					break;
				default:
					break;
				}
			}
			
		}
	}
}
