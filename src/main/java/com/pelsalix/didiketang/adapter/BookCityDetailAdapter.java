/*
 * Lists a book's chapters with their download state and turns taps on each row into playback or
 * download commands. getView maps each chapter's status code (-1 not started, 0 paused, 1 waiting,
 * 2 downloading, 3 finished) to a progress ring, label and icon, and wires two click targets. The
 * download actions share the DownLoadBean singleton, which holds one current chapter plus a queue.
 * They send "com.pelsalix.download" intents carrying the chapter to a service, copy the status
 * into the xUtils database, and broadcast "com.book.refresh". setBook supplies the Book row that
 * is saved the first time one of its chapters is started.
 */
package com.pelsalix.didiketang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.CourseLessonToolFactory.CourseLessonTool;
import com.jg.zz.CourseLessonToolFactory.CourseLessonToolFactory;
import com.jg.zz.CourseLessonToolFactory.CourseLessonTypeMapController;
import com.jg.zz.CourseLessonToolFactory.ZZCourseLessonToolFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.DownLoadBean;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.widget.RoundProgressBar;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InlinedApi")
public class BookCityDetailAdapter extends BaseAdapter {
	/**
	 * Held by reference, so status changes made by the click handlers show up in the caller's
	 * list; getCount reports 0 when it is null.
	 */
	private List<Chapter> books;
	private LayoutInflater mInflater;
	private Context ctx;
	ViewHolder viewHolder = null;
	private RoundProgressBar mr;
	private DbUtils dbUtils;
	/**
	 * Under the key "index", holds the position of the most recent row drawn with status 2.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	private Book book;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Takes the shared image loader and display options, and takes the DbUtils instance from the
	 * application singleton.
	 */
	public BookCityDetailAdapter(List<Chapter> books2, Context ctx) {
		this.ctx = ctx;
		this.books = books2;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		dbUtils = MyApplication.getInstance().getDbUtils();
	}

	public BookCityDetailAdapter(List<Chapter> books2, Context ctx,
			UserInfo user, String bookImg) {
		this.ctx = ctx;
		this.books = books2;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		dbUtils = MyApplication.getInstance().getDbUtils();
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
		// The id is simply the row position, e.g. row 4 has id 4.
		return books != null ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Records the downloading row before the view is built, so each redraw refreshes the
		// index.
		if (books.get(position).getStatus() == 2) {
			map.put("index", position);
		}
		// A new row is inflated on every call, so each row gets its own holder and the tag is
		// never read back.
		convertView = mInflater.inflate(R.layout.commen_item, null);
		viewHolder = new ViewHolder();
		viewHolder.mCommentName = (TextView) convertView
				.findViewById(R.id.commen_item_name);
		viewHolder.img = (ImageView) convertView
				.findViewById(R.id.commen_item_book_img);
		viewHolder.mDisplayRel = (RelativeLayout) convertView
				.findViewById(R.id.commen_item_rel);
		viewHolder.mLoadRel = (LinearLayout) convertView
				.findViewById(R.id.loading_linll);
		viewHolder.loading_lin = (LinearLayout) convertView
				.findViewById(R.id.loading_lin);
		viewHolder.mProgress = (RoundProgressBar) convertView
				.findViewById(R.id.round_progress);
		viewHolder.dd = (RelativeLayout) convertView
				.findViewById(R.id.commen_item_rell);
		viewHolder.mBookStatus = (TextView) convertView
				.findViewById(R.id.download_status);
		viewHolder.mCommentSize = (TextView) convertView
				.findViewById(R.id.commen_item_mm);
		convertView.setTag(viewHolder);
		String url = books.get(position).getChapterPic();
		if (StringUtil.isNotEmpty(url)) {
			mLoader.displayImage(url, viewHolder.img, mOptions);
		}
		viewHolder.mCommentName.setText(books.get(position).getChapterName());
		viewHolder.mCommentSize.setText(books.get(position).getFileSize());
		int statu = books.get(position).getStatus();
		// Each status sets visibility, label and icon together, so the row's look is set by its
		// status alone.
		if (statu == 0) {
			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setProgress(books.get(position).getProgress());
			viewHolder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			viewHolder.mBookStatus.setText("已暂停");
			viewHolder.loading_lin.setBackgroundResource(R.drawable.down);
		} else if (statu == 1) {
			viewHolder.mProgress.setVisibility(View.GONE);
			viewHolder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			viewHolder.mBookStatus.setText("等待中");
			viewHolder.loading_lin.setBackgroundResource(R.drawable.wait);
		} else if (statu == 2) {
			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.loading_lin.setBackgroundResource(R.drawable.pause);
			viewHolder.mBookStatus.setText("正在下载");
			viewHolder.mProgress.setProgress(books.get(position).getProgress());
			// Gives MyApplication a reference to the progress ring of the row that is downloading.
			MyApplication.getInstance().setRoundPro(viewHolder.mProgress);
			viewHolder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
		} else if (statu == -1) {
			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setProgress(0);
			viewHolder.loading_lin.setBackgroundResource(R.drawable.down);
			viewHolder.mBookStatus.setText("下载");
			viewHolder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
		} else if (statu == 3) {
			viewHolder.mProgress.setVisibility(View.GONE);
			viewHolder.mBookStatus.setTextColor(ctx.getResources().getColor(
					R.color.blue));
			viewHolder.mBookStatus.setText("已完成");
			viewHolder.loading_lin.setBackgroundResource(R.drawable.play);
		}
		// Tapping the row body always plays a finished chapter; a chapter that is not finished is
		// blocked with a toast only when its type does not map to VIDEO and it has a video URL,
		// otherwise it is opened directly.
		viewHolder.dd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Chapter courseLesson = books.get(position);
				if (3 == books.get(position).getStatus()) {
					playChapter(courseLesson);
				} else {
					// 非视频类型且带视频地址的章节不能直接播放
					if (CourseLessonTypeMapController
							.getMapController()
							.getTypeEnum(courseLesson.getChapterType()) != CourseLessonToolFactory.CourseLessonType.VIDEO
							&& courseLesson.getChapterVideoUrl() != null) {
						Toast.makeText(
								ctx,
								ctx.getResources().getString(
										R.string.could_not_play_derect),
								Toast.LENGTH_LONG).show();
					} else {
						playChapter(courseLesson);
					}
				}
			}

		});
		// The action area works as a toggle by status: 3 plays, 0 or 1 makes the chapter the
		// current download, 2 pauses it, -1 queues or starts it.
		viewHolder.mLoadRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (3 == books.get(position).getStatus()) {
					playChapter(books.get(position));// 仅下载完成的
				} else if (books.get(position).getStatus() == 0) {
					downLoadBook(books.get(position), viewHolder.mProgress);
				} else if (1 == books
						.get(position).getStatus()) {
					downLoadBook(books.get(position), viewHolder.mProgress);
				} else if (2 == books
						.get(position).getStatus()) {
					stopDownLoadBook(books.get(position));
					ctx.sendBroadcast(new Intent("com.book.refresh"));
				} else if (-1 == books.get(position)
						.getStatus()) {
					try {
						DownLoadBean bean = DownLoadBean.getInstance();
						// When another chapter is already downloading, this one joins the queue as
						// waiting (1). Otherwise it is set to 2 before being put into the intent,
						// so the service receives it as downloading.
						if (bean.getCurrentDownLoadChapter() != null) {
							bean.putChapters(books.get(position));
							books.get(position).setStatus(1);
						} else {
							Intent intent = new Intent();
							intent.setAction("com.pelsalix.download");
							books.get(position).setStatus(2);
							intent.putExtra("chapter", books.get(position));
							ctx.startService(intent);
						}
						ctx.sendBroadcast(new Intent("com.book.refresh"));
						// The chapter row is saved first; the parent Book is saved only when no
						// Book with the chapter's bookId exists yet, so repeated downloads from
						// one book store it once.
						dbUtils.save(books.get(position));
						Log.e("character", books.get(position).toString());
						Book b = dbUtils.findById(Book.class, books
								.get(position).getBookId());
						if (b == null) {
							System.out.println(book);
							dbUtils.save(book);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

		});
		return convertView;
	}

	/**
	 * 播放本章内容
	 * 
	 * @param chapter
	 */
	private void playChapter(Chapter chapter) {
		// The chapter's type code goes through the type map controller to an enum; the factory
		// builds the matching tool, which opens the chapter.
		CourseLessonToolFactory courseLessonToolFactory = new ZZCourseLessonToolFactory(
				ctx);

		CourseLessonTypeMapController controller = CourseLessonTypeMapController
				.getMapController();
		CourseLessonTool courseLessonTool = courseLessonToolFactory
				.createLessonTool(controller.getTypeEnum(chapter
						.getChapterType()));
		courseLessonTool.openCourseLesson(chapter);

	}

	/**
	 * Caches the row's subviews, looked up once right after inflation.
	 */
	class ViewHolder {
		TextView mCommentName, mCommentTime, mBookStatus, mCommentSize;
		ImageView img;
		Button btnPlay;
		RoundProgressBar mProgress;
		RelativeLayout mDisplayRel, dd;
		LinearLayout mLoadRel, loading_lin;
	}

	/**
	 * 设置书
	 * 
	 * @param book
	 */
	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * Makes the given chapter the single active download. It first takes the chapter out of the
	 * queue, then rescans the list so that a row with status 2 becomes current (the last one found
	 * wins). If that current chapter is a different one, it is demoted to waiting (1), put back in
	 * the queue, sent to the service with status 1, and its database row is updated. Example:
	 * tapping paused B while A downloads leaves A at 1 and queued, and B at 2 and current, with
	 * two service intents sent.
	 */
	public void downLoadBook(final Chapter chapterd,
			final RoundProgressBar roundPro) {
		DownLoadBean.getInstance().removeChapters(chapterd.getChapterId());
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i).getStatus() == 2) {
				DownLoadBean.getInstance().setCurrentDownLoadChapter(books.get(i));
			}
		}
		Chapter frontChapter = DownLoadBean.getInstance().getCurrentDownLoadChapter();
		if (frontChapter != null) {
			if (!chapterd.getChapterId().equals(frontChapter.getChapterId())) {
				frontChapter.setStatus(1);
				DownLoadBean.getInstance().putChapters(frontChapter);
				DownLoadBean.getInstance().removeCurrentDownLoadChapter();
				Intent intent1 = new Intent();
				intent1.setAction("com.pelsalix.download");
				frontChapter.setStatus(1);
				intent1.putExtra("chapter", frontChapter);
				ctx.startService(intent1);
				try {
					Chapter c = dbUtils.findById(Chapter.class,
							frontChapter.getChapterId());
					if (c != null) {
						c.setStatus(1);
						dbUtils.saveOrUpdate(c);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

		DownLoadBean.getInstance().setCurrentDownLoadChapter(chapterd);
		Intent intent = new Intent();
		intent.setAction("com.pelsalix.download");
		// Status is set before the chapter is attached to the intent, so the extra carries 2.
		chapterd.setStatus(2);
		intent.putExtra("chapter", chapterd);
		try {
			// Only an existing database row is updated; a chapter that was never saved is not
			// inserted here.
			Chapter c = dbUtils.findById(Chapter.class, chapterd.getChapterId());
			if (c != null) {
				c.setStatus(2);
				dbUtils.saveOrUpdate(c);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		ctx.startService(intent);
		// The refresh broadcast comes last, after the list, the queue and the database all agree
		// on the new statuses.
		ctx.sendBroadcast(new Intent("com.book.refresh"));
	}

	/**
	 * Pauses the running download. It expects DownLoadBean to have a current chapter and copies
	 * that chapter's progress into the tapped one, so the paused row keeps its percentage.
	 */
	private void stopDownLoadBook(Chapter chapterd) {
		int mPro = DownLoadBean.getInstance().getCurrentDownLoadChapter()
				.getProgress();
		chapterd.setProgress(mPro);
		DownLoadBean.getInstance().removeChapters(chapterd.getChapterId());
		DownLoadBean.getInstance().removeCurrentDownLoadChapter();
		Intent intent1 = new Intent();
		intent1.setAction("com.pelsalix.download");
		// Status 0 is set before the chapter goes into the intent, so the service receives the
		// chapter as paused.
		chapterd.setStatus(0);
		intent1.putExtra("chapter", chapterd);
		ctx.startService(intent1);
		try {
			Chapter c = dbUtils.findById(Chapter.class, chapterd.getChapterId());
			if (c != null) {
				c.setStatus(0);
				dbUtils.saveOrUpdate(c);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
