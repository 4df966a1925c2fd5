/*
 * Shows a book's chapters in a list, merges each chapter's saved download status and progress from
 * the local database, and lets the user share a video chapter through a bottom popup of social
 * platforms. Two broadcast receivers, registered in onCreate and removed in onDestroy, keep the
 * list in step with downloads: one applies status updates carried by an intent, the other reloads
 * saved chapters on a background thread. The fragment drives a download queue held in the
 * DownLoadBean singleton by moving chapters between its current slot and its waiting list and
 * starting a service with the chapter. mHandler is the shared path back to the main thread, and
 * every message sent to it ends in an adapter refresh.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jg.zz.CourseCenter.adapter.ZZBookCityDetailAdapter;
import com.jg.zz.CourseLessonToolFactory.CourseLessonToolFactory;
import com.jg.zz.CourseLessonToolFactory.CourseLessonTypeMapController;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.ShareSDK.adapter.PopGridViewAdapter;
import com.jg.zz.ShareSDK.bean.PopEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.CourseIsLike;
import com.pelsalix.didiketang.model.DataStore;
import com.pelsalix.didiketang.model.DownLoadBean;
import com.pelsalix.didiketang.utils.AllShareUrl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Both handlers are anonymous inner classes that hold a reference to the fragment, which is what
 * the HandlerLeak lint check would flag.
 */
@SuppressLint("HandlerLeak")
public class BookCityFragment extends Fragment{
	/**
	 * Kept across onCreateView calls, so the inflated layout and its adapter survive when the
	 * fragment's view is recreated.
	 */
	private View view = null;
	private ListView mListView;  
	private Book book;
	/**
	 * Like-state per chapter, keyed by chapter id; built in showProduct and stored in DataStore
	 * under the book's product id.
	 */
	private Hashtable<String, CourseIsLike> courseHashTable;  
	private ZZBookCityDetailAdapter mAdapter;
	/**
	 * Created by initHandler in onCreate, which runs before showProduct and the receivers post to
	 * it.
	 */
	private Handler mHandler; 
	private List<Chapter> chapters;
	private DbUtils dbUtils;
	private EnterPriseManager enterPriseManager;

	// 微信分享
	private int currentPosition;
	private EnterpriseModel enterpriseModel;
	/**
	 * Turns share results into toasts. what 0 carries error text and falls back to the generic
	 * error string when empty; what 2 carries the Platform and shows its name with the cancel
	 * text; any other what, including the 1 sent on completion, toasts the default single-space
	 * text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String text = " ";
			switch (msg.what) {
			case 0:
				String ppmsg = (String) msg.obj;
				if (TextUtils.isEmpty(ppmsg)) {
					ppmsg = getResources().getString(R.string.share_remind_error);
				}
				text = ppmsg;
				break;
			case 2:
				Platform platt = (Platform) msg.obj;
				text = platt.getName()+getResources().getString(R.string.share_remind_cancel);
				break;
			}
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(getActivity());
		// A missing book entry falls back to an empty Book, so later code can still call its
		// getters.
		book = (Book) getArguments().getSerializable("book");
		if (book == null) {
			book = new Book();
		}
		dbUtils = MyApplication.getInstance().getDbUtils();
		IntentFilter intentFilter = new IntentFilter("com.book.download");
		// Both receivers are registered on the activity, so onDestroy must unregister both or the
		// activity keeps them.
		getActivity().registerReceiver(downloadService, intentFilter);

		IntentFilter intentF = new IntentFilter("com.book.refresh");
		getActivity().registerReceiver(refreshReceiver, intentF);
		
		enterPriseManager = new EnterPriseManager(getActivity());
		
		initHandler();
	}

	private void initHandler() {
		mHandler = new Handler() {
			// Overriding dispatchMessage instead of handleMessage makes every message, whatever
			// its what value, refresh the adapter after normal dispatch.
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
				mAdapter.notifyDataSetChanged();
			};
		};
	}

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated and filled only once; on later calls the cached view is detached
		// from its old parent, because a view can have only one parent and adding it again would
		// throw.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bookcity_detail,
					container, false);
			mListView = (ListView) view
					.findViewById(R.id.fragment_bookcity_listView);
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			initListener();
			showProduct();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// The popup and its grid are rebuilt on every onCreateView, even when the cached view is
		// reused.
		initPopWindow();
		getPopData();
		gridViewAdapter = new PopGridViewAdapter(getActivity(), list);
		pop_grid_view.setAdapter(gridViewAdapter);
		gridViewAdapter.notifyDataSetChanged();
		
		// getShareParams builds the share URL from this model's name, so sharing depends on this
		// having run.
		enterpriseModel = enterPriseManager.getAppRuntimeEnterpriseModel();
		return view;
	}

	private PopupWindow popupWindow;
	private RelativeLayout pop_parent;
	private PopGridViewAdapter gridViewAdapter;
	private List<PopEntity> list;
	private GridView pop_grid_view;
	private LinearLayout pop_layout;
	/**
	 * The empty BitmapDrawable background together with focusable and outside-touchable lets a
	 * touch outside the popup or the back key dismiss it.
	 */
	private void initPopWindow() {
		popupWindow = new PopupWindow(getActivity());
		View inflateView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_window_layout, null, false);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(inflateView);
		pop_parent = (RelativeLayout) inflateView.findViewById(R.id.pop_parent);
		// Tapping the popup's outer area dismisses it and clears the slide-in animation started by
		// the row click listener.
		pop_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				pop_layout.clearAnimation();
			}
		});
		pop_grid_view = (GridView) inflateView.findViewById(R.id.pop_grid_view);
		pop_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Platform plat = null;
				Platform.ShareParams sp = getShareParams(position);
				// Grid positions follow the order of the entries built by getPopData, and
				// getShareParams uses the same numbering.
				switch (position) {
				case 0:
					plat = ShareSDK.getPlatform(Wechat.NAME);
					break;
				case 1:
					plat = ShareSDK.getPlatform(WechatMoments.NAME);
					break;
				case 2:
					plat = ShareSDK.getPlatform(QQ.NAME);
					break;
				case 3:
					plat = ShareSDK.getPlatform(QZone.NAME);
					break;
				case 4:
					plat = ShareSDK.getPlatform(SinaWeibo.NAME);
					break;
				}
				// Each result is posted to handler as a Message, so the toast is shown from the
				// main looper.
				plat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int i,
							HashMap<String, Object> hashMap) {
						Message msg = new Message();
						msg.obj = platform;
						msg.what = 1;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(Platform platform, int i,
							Throwable throwable) {
						String message = throwable.getMessage();
						Message msg = Message.obtain();
						// Errors whose text contains ClientNotExist are reported with the
						// share_remind_not_exit string; other errors pass their own message, which
						// handler swaps for the generic error when empty.
						if (throwable.toString().contains("ClientNotExist")) {
							msg.obj = getResources().getString(
									R.string.share_remind_not_exit);
						} else {
							msg.obj = message;
						}

						msg.what = 0;
						handler.sendMessage(msg);
					}

					@Override
					public void onCancel(Platform platform, int i) {
						Message msg = new Message();
						msg.obj = platform;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				// The popup closes right after the share starts; the outcome arrives later through
				// the listener above.
				plat.share(sp);
				popupWindow.dismiss();
				pop_layout.clearAnimation();
			}
		});
		pop_layout = (LinearLayout) inflateView.findViewById(R.id.popup_layout);
	}

	/**
	 * Starts from a plain-text share of the chapter at currentPosition and a URL built from the
	 * enterprise name and chapter id. Positions 0 and 1 switch to a web page share with setUrl, 2
	 * and 3 keep text and attach the URL as title URL, 4 sets both; all use the same image.
	 */
	private Platform.ShareParams getShareParams(int position) {
		Chapter chapter = chapters.get(currentPosition);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("滴滴课堂");
		// Appending an empty string turns a null chapter name into the text "null" instead of
		// passing null.
		sp.setText(chapter.getChapterName() + "");
		sp.setShareType(Platform.SHARE_TEXT);
		String url = AllShareUrl.getShareVideo(enterpriseModel.getEpsName(),chapter.getChapterId());
		switch (position) {
		case 0:
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(url);
			sp.setImageUrl("http://share.example/Img/sharelogin.png");
			break;
		case 1:
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(url);
			sp.setImageUrl("http://share.example/Img/sharelogin.png");
			break;
		case 2:
			sp.setTitleUrl(url);
			sp.setImageUrl("http://share.example/Img/sharelogin.png");
			break;
		case 3:
			sp.setTitleUrl(url);
			sp.setImageUrl("http://share.example/Img/sharelogin.png");
			break;
		case 4:
			sp.setTitleUrl(url);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(url);
			sp.setImageUrl("http://share.example/Img/sharelogin.png");
			break;
		}
		return sp;
	}

	/**
	 * Rebuilds the field on every call; entry order defines the grid positions used by the click
	 * handler and getShareParams.
	 */
	public List<PopEntity> getPopData() {
		list = new LinkedList<PopEntity>();
		list.add(new PopEntity(R.drawable.sns_weixin_icon, "微信好友"));
		list.add(new PopEntity(R.drawable.sns_weixin_timeline_icon, "微信朋友圈"));
		list.add(new PopEntity(R.drawable.sns_qqfriends_icon, "QQ"));
		list.add(new PopEntity(R.drawable.sns_qzone_icon, "QQ空间"));
		return list;
	}
	
	@SuppressLint("NewApi")
	private void initListener() {

	}

	/**
	 * For each chapter: stamps the book id, copies status and progress from the saved row with the
	 * same id, uses the first picture as the chapter picture and adds a default not-liked entry.
	 * The adapter and click listener are created only when the book has chapters.
	 */
	protected void showProduct() {
		courseHashTable = new Hashtable<String, CourseIsLike>();
		chapters = book.getChapters();
		if (chapters != null && chapters.size() > 0) {
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				Chapter cpt = chapters.get(i);
				cpt.setBookId(book.getProductId());
				try {
					Chapter c = dbUtils.findById(Chapter.class,
							cpt.getChapterId());
					if (c != null) {
						cpt.setStatus(c.getStatus());
						cpt.setProgress(c.getProgress());
					}

					List<String> chapterPictures = cpt.getChapterPictures();
					if (chapterPictures != null && chapterPictures.size() > 0) {
						cpt.setChapterPic(chapterPictures.get(0));
					}

					CourseIsLike courseIsLike = new CourseIsLike(false, false,
							false, 0, 0);
					courseHashTable.put(cpt.getChapterId(), courseIsLike);
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
			Map<String, Hashtable<String, CourseIsLike>> hash = DataStore
					.getInstance().getHashMap();
			// Entries already stored for this book replace the fresh defaults; for example a
			// stored liked entry for chapter A overwrites A's default before the merged table is
			// saved back.
			if (hash.containsKey(book.getProductId())) {
				courseHashTable.putAll(hash.get(book.getProductId()));
			}
			DataStore.getInstance().addHashTable(book.getProductId(), courseHashTable);

			mAdapter = new ZZBookCityDetailAdapter(book, getActivity(), mListView, true);
			mAdapter.setmBook(book);
			mListView.setAdapter(mAdapter);
			mHandler.sendEmptyMessage(0);
			
			mAdapter.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof LinearLayout) {
						// The row's tag holds the chapter index as a string; only tagged
						// LinearLayout views react, and the popup opens only when the chapter type
						// maps to VIDEO.
						String tag = String.valueOf(v.getTag());
						if (!TextUtils.isEmpty(tag)) {
							currentPosition = Integer.parseInt(tag);
							List<Chapter> bookChapters = book.getChapters();
							Chapter ccc = bookChapters.get(currentPosition);
							CourseLessonTypeMapController typeMapController = CourseLessonTypeMapController.getMapController();
							CourseLessonToolFactory.CourseLessonType typeEnum = typeMapController.getTypeEnum(ccc.getChapterType());
							Log.e("---courseType--","-----"+typeEnum.toString());
							if(typeEnum.toString().equals("VIDEO")) {
								pop_layout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
												R.anim.pop_window_translate_in));
								popupWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0);
							}
							
						}
					}
				}
			});
		}
	}

	public void onResume() {
		super.onResume();
		// Picks up changes made while the fragment was paused; the adapter exists only if the book
		// had chapters.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(downloadService);
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.book.refresh".equals(action)) {
				getData();
			}
		}
	};

	/**
	 * On a worker thread, loads the saved chapters for this book and replaces an in-memory chapter
	 * with its saved copy only when the saved status is 2, then posts to mHandler so the adapter
	 * refresh runs on the main thread.
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Chapter> tempChapters = dbUtils.findAll(Selector
							.from(Chapter.class).where("bookId", "=",
									book.getProductId()));
					if (tempChapters != null && book.getChapters() != null) {
						for (int i = 0; i < book.getChapters().size(); i++) {
							for (int j = 0; j < tempChapters.size(); j++) {
								if (book.getChapters().get(i).getChapterId()
										.equals(tempChapters.get(j).getChapterId())) {
									if (tempChapters.get(j).getStatus() == 2) {
										book.getChapters().set(i, tempChapters.get(j));
									}
								}
							}
						}
						mHandler.sendEmptyMessage(0);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles chapter updates for this book only. Status 3 updates the matching chapter and starts
	 * the head of the DownLoadBean waiting list; status 0 updates the matching chapter and queues
	 * every other chapter whose status is 1. Per downLoadBook, status 1 marks a requeued chapter
	 * and 2 the one being downloaded.
	 */
	private BroadcastReceiver downloadService = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.book.download".equals(action)) {
				Chapter cha = (Chapter) intent
						.getSerializableExtra("chapter");
				int status;
				if (cha != null) {
					status = cha.getStatus();
				} else {
					return;
				}
				if (3 == status) {
					int progress = cha.getProgress();
					if (book != null
							&& book.getProductId().equals(cha.getBookId())) {
						List<Chapter> chapters = book.getChapters();
						if (chapters != null && chapters.size() > 0) {
							int size = chapters.size();
							for (int i = 0; i < size; i++) {
								Chapter chapter = chapters.get(i);
								if (cha.getChapterId().equals(
										chapter.getChapterId())) {
									chapter.setStatus(status);
									chapter.setProgress(progress);
									mAdapter.notifyDataSetChanged();
									// continue with the next queued chapter
									List<Chapter> chaptersX = DownLoadBean
											.getInstance().getChapters();
									if (chaptersX != null
											&& chaptersX.size() > 0) {
										// Only the first waiting chapter is started, and the break
										// ends the search after the match.
										downLoadBook(chaptersX.get(0));
									}
									break;
								}
							}

						}
					}
				} else if (status == 0) {
					int progress = cha.getProgress();
					if (book != null
							&& book.getProductId().equals(cha.getBookId())) {
						List<Chapter> chapters = book.getChapters();
						if (chapters != null && chapters.size() > 0) {
							int size = chapters.size();
							for (int i = 0; i < size; i++) {
								Chapter chapter = chapters.get(i);
								if (cha.getChapterId().equals(
										chapter.getChapterId())) {
									chapter.setStatus(status);
									chapter.setProgress(progress);
								} else {
									if (chapter.getStatus() == 1) {
										DownLoadBean.getInstance()
												.putChapters(chapter);
									}
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/**
	 * Makes chapterd the current download. If another chapter held that slot, it is set to status
	 * 1 in memory and in the database, requeued, cleared from the slot and sent to the service.
	 * chapterd then takes the slot with status 2. Example: with A downloading and B chosen, A ends
	 * as status 1 in the queue and B as status 2 current; choosing A again skips the demotion.
	 */
	public void downLoadBook(Chapter chapterd) {
		// Removed from the waiting list first, so a chapter taken from the queue does not remain
		// queued.
		DownLoadBean.getInstance().removeChapters(chapterd.getChapterId());
		Chapter frontChapter = DownLoadBean.getInstance()
				.getCurrentDownLoadChapter();
		if (frontChapter != null) {
			String tempId = chapterd.getChapterId();
			String fId = frontChapter.getChapterId();
			if (!tempId.equals(fId)) {
				frontChapter.setStatus(1);
				DownLoadBean.getInstance().putChapters(frontChapter);
				DownLoadBean.getInstance().removeCurrentDownLoadChapter();

				Intent intent1 = new Intent();
				intent1.setAction("com.pelsalix.download");
				frontChapter.setStatus(1);
				intent1.putExtra("chapter", frontChapter);
				getActivity().startService(intent1);

				Chapter dbChapter;
				try {
					dbChapter = dbUtils.findById(Chapter.class,
							frontChapter.getChapterId());
					if (dbChapter != null) {
						dbChapter.setStatus(1);
						dbUtils.saveOrUpdate(dbChapter);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		DownLoadBean.getInstance().setCurrentDownLoadChapter(chapterd);
		Intent intent = new Intent();
		intent.setAction("com.pelsalix.download");
		chapterd.setStatus(2);
		intent.putExtra("chapter", chapterd);
		Chapter dbChapter;
		try {
			dbChapter = dbUtils.findById(Chapter.class, chapterd.getChapterId());
			if (dbChapter != null) {
				dbChapter.setStatus(2);
				dbUtils.saveOrUpdate(dbChapter);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The refresh broadcast runs getData, which finds the status 2 just written to the
		// database.
		Intent in= new Intent("com.book.refresh");
		getActivity().sendBroadcast(in);
		getActivity().startService(intent);
	}

	/**
	 * Copies the saved progress of the current download into the matching in-memory chapter when
	 * that chapter's status is 2, then refreshes through mHandler.
	 */
	private void refresh() {
		DownLoadBean bean = DownLoadBean.getInstance();
		Chapter chapterBean = bean.getCurrentDownLoadChapter();
		bean.getChapters();
		if (chapterBean != null && book.getChapters() != null
				&& book.getChapters().size() > 0) {
			for (int i = 0; i < book.getChapters().size(); i++) {
				if (chapterBean.getChapterId().equals(
						book.getChapters().get(i).getChapterId())
						&& chapterBean.getStatus() == 2) {
					try {
						Chapter c = dbUtils.findById(Chapter.class,
								chapterBean.getChapterId());
						book.getChapters().get(i)
								.setProgress(c.getProgress());
						mHandler.sendEmptyMessage(0);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
