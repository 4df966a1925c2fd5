/*
 * Exercises the course download and study flows end to end against the Backend server. Each test
 * logs in, opens a course detail page and clicks rows of its chapter list. It then checks status
 * texts, DbUtils rows, files under the app's BookTown folders and the intents the activities
 * start. forgetDownloads() runs before every test to empty the download tables, reset DataStore
 * and select Wi-Fi, so the tests do not depend on each other. Helpers find rows, pages and drag
 * slots by child index, so the layouts' child order is part of what the tests rely on.
 */
package com.pelsalix.didiketang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.CyPlayer.CyVideoPlayerActivity;
import com.CyPlayer.VideoViewParams;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.jg.zz.CourseCenter.model.ChapterEncrypt;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.activity.BookPlayActivity;
import com.pelsalix.didiketang.activity.BookShelfDetailActivity;
import com.pelsalix.didiketang.activity.VideoViewPlayActivity;
import com.pelsalix.didiketang.fragment.HomePageFragment;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.DataStore;
import com.pelsalix.didiketang.model.SaveItemList;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.widget.TopicDragView;
import com.pelsalix.didiketang.widget.xlistview.XListView;

/** Course study jobs: download a chapter, open it by its type, study a courseware package, manage downloaded courses. */
@Config(qualifiers = "w360dp-h1600dp")
public class StudyJobsTest extends JobHarness {

	/**
	 * Opened on the application context; the tests read the same tables the app writes, to check
	 * what a download stored.
	 */
	private DbUtils db;

	@Before
	public void forgetDownloads() throws Exception {
		db = DbUtils.create(RuntimeEnvironment.getApplication());
		// Rows are deleted one by one by id. A chapter's ChapterEncrypt row shares the chapter id,
		// so both rows go together.
		for (Book b : db.findAll(Book.class)) {
			db.deleteById(Book.class, b.getProductId());
		}
		for (Chapter c : db.findAll(Chapter.class)) {
			db.deleteById(Chapter.class, c.getChapterId());
			db.deleteById(ChapterEncrypt.class, c.getChapterId());
		}
		// Resetting DataStore makes each test start as if the app had just been launched.
		DataStore.resetInstance();
		// Every test starts on Wi-Fi; playingOrDownloadingFollowsTheNetwork switches away from it.
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Sets the active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for none. */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network at all, which the app sees as having no
		// connection. Any other value gives a connected network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A course file as the backend serves it. */
	private static byte[] seedFile(String name) throws Exception {
		return Files.readAllBytes(Paths.get(StudyJobsTest.class.getResource("/files/" + name).toURI()));
	}

	private static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] encrypted(byte[] plain) {
		byte[] e = plain.clone();
		// Only the first 100 bytes are flipped with 0xFF. For example, byte 0x12 becomes 0xED, and
		// a 40-byte file is flipped whole. Applying it twice returns the input, so the same call
		// also undoes the change.
		for (int i = 0; i < 100 && i < e.length; i++) e[i] ^= (byte) 0xFF;
		return e;
	}

	private static File lessonFile(String book, String chapter, String ext) {
		// For book 6, chapter 601 and ext jgc this gives BookTown/DownLoad/6/601.jgc under the
		// app's files directory.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "BookTown/DownLoad/" + book + "/" + chapter + "." + ext);
	}

	private BookCityDetailActivity course(String id) throws Exception {
		login("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCityDetailActivity.class).putExtra("id", id);
		final BookCityDetailActivity a = open(BookCityDetailActivity.class, intent);
		// Returns only once the list has laid out at least one row, because row() and status()
		// read the list's children.
		waitFor("chapters", new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(R.id.fragment_bookcity_listView);
				return l != null && l.getChildCount() > 0;
			}
		});
		return a;
	}

	/** The chapter's view count as the server reports it. */
	private static int browseNum(String bookId, String chapterId) {
		// Asks the server directly through ShelfCityService, so the count is the server's, not the
		// screen's. A chapter id not in the course gives -1, and a non-numeric count makes
		// parseInt throw.
		for (Chapter c : new ShelfCityService().getProductDetail(bookId, "1001", "").getChapters()) {
			if (c.getChapterId().equals(chapterId)) return Integer.parseInt(c.getChapterBrowsenum());
		}
		return -1;
	}

	private static View row(Activity a, int i) {
		// A ListView child index counts only rows on screen, so i matches the row's position only
		// while the list is scrolled to the top.
		return ((ListView) a.findViewById(R.id.fragment_bookcity_listView)).getChildAt(i);
	}

	private static String status(Activity a, int i) {
		return text(row(a, i), R.id.download_status);
	}

	private void download(final Activity a, final int i) throws Exception {
		row(a, i).findViewById(R.id.loading_linll).performClick();
		// Polls until the row's status text reads 已完成.
		waitFor("download of row " + i, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "已完成".equals(status(a, i));
			}
		});
	}

	@Test
	public void downloadAChapterPauseAndResume() throws Exception {
		final BookCityDetailActivity a = course("6");
		assertEquals("下载", status(a, 0));
		// The first click on loading_linll starts the download, and the status reads 下载中 at once,
		// before any file exists.
		row(a, 0).findViewById(R.id.loading_linll).performClick();
		assertEquals("下载中", status(a, 0));
		final File target = lessonFile("6", "601", "jgc");
		// Waits until the file exists, so the second click below pauses a transfer that has really
		// begun.
		waitFor("the download to start", new Callable<Boolean>() {
			public Boolean call() {
				return target.exists();
			}
		});
		row(a, 0).findViewById(R.id.loading_linll).performClick();
		assertEquals("已暂停", status(a, 0));
		// A paused chapter is stored with status 0; the finished one below has status 3 and
		// progress 100.
		assertEquals(0, db.findById(Chapter.class, "601").getStatus());
		// download() clicks the same area again, which resumes the paused chapter, and then waits
		// for 已完成.
		download(a, 0);
		Chapter stored = db.findById(Chapter.class, "601");
		assertEquals(3, stored.getStatus());
		assertEquals(100, stored.getProgress());
		assertTrue(db.findById(ChapterEncrypt.class, "601").isFileEncrypt());
		// The stored .jgc is the served file with its leading bytes flipped, and its
		// ChapterEncrypt row marks it as encrypted.
		assertArrayEquals(encrypted(seedFile("lesson.jgc")), read(target));
		assertEquals("1001", db.findById(Book.class, "6").getDownloadUserId());
	}

	@Test
	public void openADownloadedPdfDecryptsItAndCountsTheView() throws Exception {
		BookCityDetailActivity a = course("1");
		download(a, 0);
		// The count is read before opening, so the poll below can wait for exactly one more view,
		// for example 5 before and 6 after.
		final int views = browseNum("1", "101");
		// Clicking the row body (commen_item_rell), not loading_linll, opens the downloaded
		// chapter.
		row(a, 0).findViewById(R.id.commen_item_rell).performClick();
		Intent next = nextStarted(a);
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		File file = lessonFile("1", "101", "pdf");
		assertEquals(file.getPath(), next.getData().getPath());
		// Opening restores the plain bytes in place: the file now equals the served PDF, not
		// encrypted(seed).
		assertArrayEquals(seedFile("lesson.pdf"), read(file));
		waitFor("the view counted", new Callable<Boolean>() {
			public Boolean call() {
				return browseNum("1", "101") == views + 1;
			}
		});
		// the viewer closes, and the chapter opens again
		Robolectric.buildActivity(MuPDFActivity.class, next).setup().pause().stop().destroy();
		row(a, 0).findViewById(R.id.commen_item_rell).performClick();
		nextStarted(a);
		// After the viewer is destroyed and the chapter is opened again, the file still holds the
		// plain PDF.
		assertArrayEquals(seedFile("lesson.pdf"), read(file));
	}

	/** Downloads the courseware chapter 601 and opens it from the course page; returns once its pages are set. */
	private ActivityController<BookPlayActivity> openPackage() throws Exception {
		// Course 6's first chapter is the courseware package. It must be downloaded before
		// clicking its row starts BookPlayActivity.
		BookCityDetailActivity a = course("6");
		download(a, 0);
		row(a, 0).findViewById(R.id.commen_item_rell).performClick();
		Intent next = nextStarted(a);
		assertEquals(BookPlayActivity.class.getName(), next.getComponent().getClassName());
		// Returns the controller rather than just the activity, so callers can drive later
		// lifecycle steps themselves.
		ActivityController<BookPlayActivity> controller = Robolectric.buildActivity(BookPlayActivity.class, next).setup();
		final BookPlayActivity play = controller.get();
		// Pages are ready once the ViewPager has an adapter; page() cannot be used before then.
		waitFor("pages", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) play.findViewById(R.id.pager)).getAdapter() != null;
			}
		});
		return controller;
	}

	@Test
	public void studyACoursewarePackage() throws Exception {
		ActivityController<BookPlayActivity> controller = openPackage();
		final BookPlayActivity play = controller.get();
		final ViewPager pager = (ViewPager) play.findViewById(R.id.pager);
		// The index text reads current/total, here page 1 of 5.
		assertEquals("1/5", text(play, R.id.book_play_current_index));
		assertEquals("第1讲 版式与配色", text(play, R.id.book_play_title_bar_txt));
		// The package is released under external storage at BookTown/Release/{book}/{chapter},
		// with Content.xml beside its media.
		File release = new File(Environment.getExternalStorageDirectory(), "BookTown/Release/6/601");
		assertTrue(new File(release, "Content.xml").isFile());
		// page 1: a plain image and an encrypted one, released to decry/ for showing
		final File decrypted = new File(release, "decry/pic2.png");
		waitFor("pic2 decrypted", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the exact length 446 rather than for the file to exist, so a file
				// still being written is not compared.
				return decrypted.length() == 446;
			}
		});
		// Because encrypted() undoes itself, this checks that decry/pic2.png is the released
		// pic2.png with its first bytes flipped back.
		assertArrayEquals(encrypted(read(new File(release, "pic2.png"))), read(decrypted));
		final ViewGroup page1 = page(pager, 0);
		// Page 1 has four children: children 1 and 2 are the two images, and child 3 is drawn
		// below.
		assertEquals(4, page1.getChildCount());
		// and a blue bar under the title, 720 wide at the page's scale 0.45
		Canvas canvas = new Canvas(Bitmap.createBitmap(360, 270, Bitmap.Config.ARGB_8888));
		page1.getChildAt(3).draw(canvas);
		// In this class's default graphics mode ShadowCanvas records what is drawn, so the last
		// rect drawn by child 3 is the bar.
		ShadowCanvas.RectPaintHistoryEvent bar = shadowOf(canvas).getLastDrawnRect();
		assertArrayEquals(new float[] {18, 40.5f, 347, 48.5f}, new float[] {bar.left, bar.top, bar.right, bar.bottom}, 0.01f);
		assertEquals(0xFF2E6BC6, bar.paint.getColor());
		waitFor("the images shown", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) page1.getChildAt(1)).getDrawable() != null && ((ImageView) page1.getChildAt(2)).getDrawable() != null;
			}
		});
		// Page 2's text is a WebView, the second child of the page's first child, and its HTML
		// arrives through loadDataWithBaseURL.
		WebView text = (WebView) ((ViewGroup) page(pager, 1).getChildAt(0)).getChildAt(1);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("欢迎学习滴滴课堂示例课件。"));
		// page 2 plays its sound and opens its movie
		pager.setCurrentItem(1);
		settle();
		assertEquals("2/5", text(play, R.id.book_play_current_index));
		assertEquals("sound.mp3", startedSound(play));
		page(pager, 1).findViewById(R.id.video_thumb_img).performClick();
		Intent movie = nextStarted(play);
		assertEquals(VideoViewPlayActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals("movie.mp4", ((SaveItemList) movie.getSerializableExtra("saveItem")).getAssetPath());
		// The movie activity is opened and finished at once, which leaves BookPlayActivity in
		// front for the menu.
		open(VideoViewPlayActivity.class, movie).finish();
		// the contents menu jumps to the topic page
		play.findViewById(R.id.activity_book_detail_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.play_menu_list);
		// The menu row at position 2 is built straight from the adapter, so no list layout is
		// needed.
		View topicItem = items.getAdapter().getView(2, null, items);
		assertEquals("单选题", text(topicItem, R.id.menu_item_text));
		topicItem.findViewById(R.id.menu_padding).performClick();
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/5", text(play, R.id.book_play_current_index));
		ViewGroup topic = page(pager, 2);
		assertEquals("滴滴课堂的课件包文件扩展名是什么?", text(topic, R.id.topic_question_txt));
		// The options are RadioButtons inside the first child of topic_content_lin, and their
		// texts carry a leading space, as in ' B, jgc'.
		RadioGroup options = (RadioGroup) ((ViewGroup) topic.findViewById(R.id.topic_content_lin)).getChildAt(0);
		assertEquals(" B, jgc", ((RadioButton) options.getChildAt(1)).getText().toString());
		// Confirming with nothing chosen toasts 请选择. Option 0 then gives 回答错误 and option 1 gives
		// 回答正确, so B is the right answer here.
		topic.findViewById(R.id.topic_confirm).performClick();
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		((RadioButton) options.getChildAt(0)).performClick();
		topic.findViewById(R.id.topic_confirm).performClick();
		assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
		((RadioButton) options.getChildAt(1)).performClick();
		topic.findViewById(R.id.topic_confirm).performClick();
		assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
		// stepping out to another app and back, then leaving, encrypts the package again
		File file = lessonFile("6", "601", "jgc");
		// A full pause-to-resume round trip comes first; then the back button finishes the
		// activity and destroy follows.
		controller.pause().stop().restart().start().resume();
		play.findViewById(R.id.activity_book_detail_back).performClick();
		assertTrue(play.isFinishing());
		controller.pause().stop().destroy();
		// After destroy the .jgc is back to encrypted(seed), the same bytes the download stored.
		assertArrayEquals(encrypted(seedFile("lesson.jgc")), read(file));
	}

	/** The file of the last sound the player asked MusicService to play. */
	private static String startedSound(Activity a) {
		String name = null;
		Intent i;
		// Drains every started-service intent queued on the activity and keeps the file name of
		// the last one whose status is 1. It returns null when none has that status. Because the
		// queue is drained, a later call sees only newer intents.
		while ((i = shadowOf(a).getNextStartedService()) != null) {
			if (i.getIntExtra("status", -1) == 1) name = i.getStringExtra("fileName");
		}
		return name;
	}

	private static ViewGroup page(ViewPager pager, int i) {
		// instantiateItem gives the fragment for position i. Its view must already exist, since
		// content_lin is looked up inside it.
		return (ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.content_lin);
	}

	/** On a landscape tablet, as the 800x600 pages are made for: names read and are dragged under their pictures (drawn natively, so the button padding is real); a multiple choice is checked. */
	@Test
	@Config(qualifiers = "w800dp-h600dp-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dragTopicAndMultipleChoice() throws Exception {
		BookPlayActivity play = openPackage().get();
		ViewPager pager = (ViewPager) play.findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		settle();
		assertEquals("4/5", text(play, R.id.book_play_current_index));
		// The drag view is child 3 of page 4, and its child 0 holds the names that can be dragged.
		TopicDragView drag = (TopicDragView) page(pager, 3).getChildAt(3);
		ViewGroup names = (ViewGroup) drag.getChildAt(0);
		assertEquals("图片", ((TextView) names.getChildAt(0)).getText().toString());
		assertEquals("视频", ((TextView) names.getChildAt(1)).getText().toString());
		// the names read: at the page's scale their padding leaves their line room
		TextView name = (TextView) names.getChildAt(0);
		// On failure the message shows height and paddings. For example, '40 12 12' leaves 16 px,
		// which is less than a line height of 19.
		assertTrue(name.getHeight() + " " + name.getPaddingTop() + " " + name.getPaddingBottom(),
				name.getHeight() - name.getPaddingTop() - name.getPaddingBottom() >= name.getLineHeight());
		// the slots under the two pictures are children 3 and 6 (each: its line, its point, its place); the submit button is last
		View left = drag.getChildAt(3), right = drag.getChildAt(6), submit = drag.getChildAt(drag.getChildCount() - 1);
		// Each drag moves a name out of names. 图片 (child 0) goes to the right slot, then 视频, now
		// child 0, goes to the left slot, which leaves names empty.
		drag(play, names.getChildAt(0), right);
		drag(play, names.getChildAt(0), left);
		assertEquals(0, names.getChildCount());
		submit.performClick();
		assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
		// the page built again, answered right
		pager.setCurrentItem(0, false);
		settle();
		pager.setCurrentItem(3, false);
		settle();
		drag = (TopicDragView) page(pager, 3).getChildAt(3);
		names = (ViewGroup) drag.getChildAt(0);
		submit = drag.getChildAt(drag.getChildCount() - 1);
		// Child 1 (视频) is dragged first, so child 0 is still 图片 for the second drag; this pairing
		// is judged right.
		drag(play, names.getChildAt(1), drag.getChildAt(6));
		drag(play, names.getChildAt(0), drag.getChildAt(3));
		submit.performClick();
		assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
		// page 5: a multiple choice is right only with all its right options
		pager.setCurrentItem(4, false);
		settle();
		ViewGroup topic = page(pager, 4);
		ViewGroup options = (ViewGroup) topic.findViewById(R.id.topic_content_lin);
		// On page 5 the options are CheckBoxes placed directly in topic_content_lin.
		assertEquals(" B, 考卷", ((CheckBox) options.getChildAt(1)).getText().toString());
		// Option 0 alone is judged wrong, and adding option 2 makes the answer right, so this
		// question's right set is options 0 and 2.
		options.getChildAt(0).performClick();
		topic.findViewById(R.id.topic_confirm).performClick();
		assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
		options.getChildAt(2).performClick();
		topic.findViewById(R.id.topic_confirm).performClick();
		assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
	}

	/** A finger put on one view and lifted over another, through the activity's window. */
	private static void drag(Activity a, View from, View to) throws Exception {
		int[] f = new int[2], t = new int[2];
		from.getLocationInWindow(f);
		to.getLocationInWindow(t);
		// Uses view centres in window coordinates: a 100x40 view at (20, 300) is pressed at (70,
		// 320).
		float fx = f[0] + from.getWidth() / 2f, fy = f[1] + from.getHeight() / 2f;
		float tx = t[0] + to.getWidth() / 2f, ty = t[1] + to.getHeight() / 2f;
		View root = a.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// Sends down, one move at the midpoint, and up, 50 ms apart and with the same down time.
		// They go through the decor view, so normal hit testing picks the target views.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fx, fy, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fx + tx) / 2, (fy + ty) / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, tx, ty, 0));
		settle();
	}

	@Test
	public void manageDownloadedCourses() throws Exception {
		BookCityDetailActivity a = course("1");
		// Chapters 101 (a PDF) and 102 (an MP4) of course 1 are both downloaded, so the shelf
		// later lists two chapters.
		download(a, 0);
		download(a, 1);
		final HomePageFragment home = open(HomePageFragment.class);
		final ListView books = (ListView) home.findViewById(R.id.fragment_homepage_listview);
		waitFor("the downloaded course", new Callable<Boolean>() {
			public Boolean call() {
				// The course row is child 1 and position 1 below, so more than one child means
				// that row is laid out.
				return books.getAdapter() != null && books.getChildCount() > 1;
			}
		});
		// a pull-down still lists only this user's courses, not one another user downloaded here
		Book other = db.findById(Book.class, "1");
		other.setProductId("99");
		other.setDownloadUserId("1002");
		db.saveOrUpdate(other);
		int shown = books.getAdapter().getCount();
		((XListView) books).update();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		// The count does not change, so the refresh lists only books whose download user is the
		// logged-in one.
		assertEquals(shown, books.getAdapter().getCount());
		// The extra row is removed, so the deletions below see only course 1.
		db.deleteById(Book.class, "99");
		View course = books.getChildAt(1);
		books.performItemClick(course, 1, 0);
		Intent next = nextStarted(home);
		assertEquals(BookShelfDetailActivity.class.getName(), next.getComponent().getClassName());
		BookShelfDetailActivity shelf = open(BookShelfDetailActivity.class, next);
		final ListView chapters = (ListView) shelf.findViewById(R.id.fragment_bookcity_listView);
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals("第1讲 倾听的力量", text(row(shelf, 0), R.id.commen_item_name));
		// a chapter opens as from the course page
		row(shelf, 0).findViewById(R.id.commen_item_rell).performClick();
		assertEquals(MuPDFActivity.class.getName(), nextStarted(shelf).getComponent().getClassName());
		// deleting a chapter
		chapters.getOnItemLongClickListener().onItemLongClick(chapters, row(shelf, 1), 1, 0);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("确定删除当前电子书吗?", ((TextView) sure.findViewById(R.id.dialog_prompt_content)).getText().toString());
		// btn1 confirms the deletion. Afterwards one chapter is left, and both the MP4 and its
		// Chapter row are gone.
		sure.findViewById(R.id.btn1).performClick();
		settle();
		assertEquals(1, chapters.getAdapter().getCount());
		assertFalse(lessonFile("1", "102", "mp4").exists());
		assertEquals(null, db.findById(Chapter.class, "102"));
		// deleting the course
		books.getOnItemLongClickListener().onItemLongClick(books, books.getChildAt(1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		settle();
		assertFalse(lessonFile("1", "101", "pdf").exists());
		assertEquals(null, db.findById(Book.class, "1"));
		assertEquals(null, db.findById(Chapter.class, "101"));
		assertEquals("暂无学习的课程", text(home, R.id.msg_get_fail_reason));
	}

	@Test
	public void aDownloadedVideoPlaysItsOwnFile() throws Exception {
		BookCityDetailActivity a = course("1");
		download(a, 1);
		File file = lessonFile("1", "102", "mp4");
		// The video is stored encrypted, decrypted when CyVideoPlayerActivity opens it, and
		// encrypted again once the player is destroyed.
		assertArrayEquals(encrypted(seedFile("lesson.mp4")), read(file));
		row(a, 1).findViewById(R.id.commen_item_rell).performClick();
		Intent next = nextStarted(a);
		assertEquals(CyVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		VideoViewParams params = (VideoViewParams) next.getSerializableExtra("VideoViewParam");
		// The player gets the local file path, not a URL.
		assertEquals(file.getPath(), params.videoPath);
		assertEquals("第2讲 表达的技巧", params.titleName);
		assertArrayEquals(seedFile("lesson.mp4"), read(file));
		Robolectric.buildActivity(CyVideoPlayerActivity.class, next).setup().pause().stop().destroy();
		assertArrayEquals(encrypted(seedFile("lesson.mp4")), read(file));
	}

	@Test
	public void playingOrDownloadingFollowsTheNetwork() throws Exception {
		BookCityDetailActivity a = course("1");
		// on wifi a video streams from its URL; a document must be downloaded first
		row(a, 1).findViewById(R.id.commen_item_rell).performClick();
		Intent next = nextStarted(a);
		// With nothing downloaded and on Wi-Fi, the player is given the server URL of the
		// chapter's file.
		assertEquals(backend.url() + "/files/lesson.mp4", ((VideoViewParams) next.getSerializableExtra("VideoViewParam")).videoPath);
		row(a, 0).findViewById(R.id.commen_item_rell).performClick();
		settle();
		assertEquals("请先下载后再播放", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// without a network nothing plays or downloads
		network(-1);
		row(a, 1).findViewById(R.id.commen_item_rell).performClick();
		assertEquals("当前没有网络连接", ShadowToast.getTextOfLatestToast());
		// Clears earlier toasts, so the next assertion checks the toast of the download click and
		// not the one from the play click.
		ShadowToast.reset();
		row(a, 0).findViewById(R.id.loading_linll).performClick();
		assertEquals("当前没有网络连接", ShadowToast.getTextOfLatestToast());
		// With no network the status stays 下载, so no download started.
		assertEquals("下载", status(a, 0));
		// on a mobile network a download asks first
		network(ConnectivityManager.TYPE_MOBILE);
		row(a, 0).findViewById(R.id.loading_linll).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("当前不是WiFi网络，确定要下载吗？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		// Cancelling the mobile-network question leaves no Chapter row, so nothing was recorded.
		ask.findViewById(R.id.cancel).performClick();
		settle();
		assertEquals("下载", status(a, 0));
		assertEquals(null, db.findById(Chapter.class, "101"));
		row(a, 0).findViewById(R.id.loading_linll).performClick();
		// Confirming with ok downloads over the mobile network until the row reaches status 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor("the download", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Chapter c = db.findById(Chapter.class, "101");
				return c != null && c.getStatus() == 3;
			}
		});
	}

	@Test
	public void aCourseSeenOfflineFirstStillOpensOnline() throws Exception {
		BookCityDetailActivity a = course("1");
		download(a, 0);
		DataStore.resetInstance(); // the app starts again
		Intent shelf = new Intent(RuntimeEnvironment.getApplication(), BookShelfDetailActivity.class)
				.putExtra("book", db.findById(Book.class, "1"));
		assertEquals(1, ((ListView) open(BookShelfDetailActivity.class, shelf).findViewById(R.id.fragment_bookcity_listView)).getAdapter().getCount());
		// Opening the course online afterwards still shows both chapters: 101 finished and 102 not
		// downloaded.
		BookCityDetailActivity again = course("1");
		assertEquals("已完成", status(again, 0));
		assertEquals("下载", status(again, 1));
	}
}
