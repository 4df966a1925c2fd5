package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jg.zz.MicroShare.MicroShareMyShareActivity;
import com.jg.zz.MicroShare.MyShareActivity;
import com.jg.zz.MicroShare.ShareCommentActivity;
import com.jg.zz.MicroShare.ShareDetailActivity;
import com.jg.zz.MicroShare.ShareReplyAdapter;
import com.jg.zz.MicroShare.ZZMyShareAdapter;
import com.jg.zz.MicroShare.ZZShareAdapter;
import com.jg.zz.MicroShare.ZZShareDetailActivity;
import com.jg.zz.MicroShare.photoselector.model.PhotoModel;
import com.jg.zz.MicroShare.photoselector.ui.PhotoPreviewActivity;
import com.jg.zz.MicroShare.photoselector.ui.PhotoSelectorActivity;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.jg.zz.VocationalFragment.VocationMyShareActivity;
import com.jg.zz.VocationalFragment.VocationalDetailActivity;
import com.jg.zz.VocationalFragment.VocationalMyShareAdapter;
import com.jg.zz.VocationalFragment.VocationalShareAdapter;
import com.jg.zz.util.view.imagePager.PhotoPager.PhotoPickAcitivity;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.activity.BookShareFragmentActivity;
import com.pelsalix.didiketang.activity.KnowledgeQuesActivity;
import com.pelsalix.didiketang.activity.MyQuestionActivity;
import com.pelsalix.didiketang.activity.MySharedActivity;
import com.pelsalix.didiketang.activity.SharedDetailActivity;
import com.pelsalix.didiketang.adapter.MyQuestionDAdapter;
import com.pelsalix.didiketang.adapter.MyQuestionTAdapter;
import com.pelsalix.didiketang.adapter.ShareAdapter;
import com.pelsalix.didiketang.adapter.ShareReplyShowAdapter;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareReply;

public class ShareJobsTest extends JobHarness {

	// ---------------------------------------------------------------- micro shares

	@Test
	public void microShareFeedListsPagesWithRepliesAndMoreOpensTheDetail() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		assertEquals(10, rows(feed).size());
		loadMore(feed, 10);
		View cell = cell(feed, "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。");
		assertEquals("张三", text(cell, R.id.user_name));
		waitForReplies(cell, "李四:学到了，谢谢分享。");
		cell.findViewById(R.id.showmore_content).performClick();
		ZZShareDetailActivity detail = open(ZZShareDetailActivity.class, nextStarted(tabs, ZZShareDetailActivity.class));
		final ListView replies = list(detail, ShareReplyAdapter.class);
		await("the share's replies", new Callable<Boolean>() {
			public Boolean call() {
				return contents(replies).containsAll(Arrays.asList("Ctrl+E 太好用了！", "学到了，谢谢分享。"));
			}
		});
	}

	@Test
	public void inlineReplyIsSentAndShowsAndAnEmptyOneIsRefused() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		View cell = cell(feed, "今年年会开始征集节目啦，欢迎踊跃报名！");
		cell.findViewById(R.id.answer_share_btn).performClick();
		View root = ancestor(feed, R.id.main_layout);
		assertTrue(root.findViewById(R.id.submit_comment_layout).isShown());
		root.findViewById(R.id.submit_comment).performClick();
		assertEquals(tabs.getString(R.string.share_comment_is_null), ShadowToast.getTextOfLatestToast());
		String reply = "我报名一个合唱 " + SystemClock.uptimeMillis();
		((EditText) root.findViewById(R.id.comment_content)).setText(reply);
		root.findViewById(R.id.submit_comment).performClick();
		waitForToast("提交评论成功");
		waitForReplies(cell(feed, "今年年会开始征集节目啦，欢迎踊跃报名！"), "张三:" + reply);
	}

	@Test
	public void postedShareWithPickedPhotosShowsInTheFeed() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		sharesTab(tabs, ZZShareAdapter.class);
		Intent compose = tapAdd(tabs);
		assertEquals("0", compose.getStringExtra("productId"));
		ShareCommentActivity share = open(ShareCommentActivity.class, compose);
		String content = "午休时拍的照片 " + SystemClock.uptimeMillis();
		type(share, R.id.activity_share_comment_comment_title, "园区风景");
		type(share, R.id.activity_share_comment_comment_content, content);
		pickPhotos(share, 3);
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.fragment_shared_img_gridview);
		grid.performItemClick(null, 0, 0);
		Intent preview = nextStarted(share, PhotoPreviewActivity.class);
		assertEquals(3, ((List<?>) preview.getSerializableExtra("photos")).size());
		PhotoPreviewActivity pre = open(PhotoPreviewActivity.class, preview);
		click(pre, R.id.photo_preview_delete);
		shadowOf(share).receiveResult(preview, Activity.RESULT_OK, shadowOf(pre).getResultIntent());
		click(share, R.id.activity_share_comment_top_finish);
		waitForToast("提交成功");
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		Share posted = stored(tabs, "0", content);
		assertEquals(2, posted.getSharePictures().size());
		shadowOf(tabs).receiveResult(compose, Activity.RESULT_OK, null);
		final ListView feed = list(tabs, ZZShareAdapter.class);
		final String shown = content;
		await("the new share on top", new Callable<Boolean>() {
			public Boolean call() {
				return rows(feed).size() > 0 && shown.equals(((Share) rows(feed).get(0)).getShareContent());
			}
		});
	}

	@Test
	public void shareWithoutTextIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCommentActivity.class).putExtra("productId", "0");
		ShareCommentActivity share = open(ShareCommentActivity.class, intent);
		type(share, R.id.activity_share_comment_comment_title, "只有标题");
		click(share, R.id.activity_share_comment_top_finish);
		assertEquals(share.getString(R.string.share_comment_is_null), ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void myMicroSharesListAndOneOpensItsDetailWhereAnAnswerIsSent() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		header(feed).findViewById(R.id.my_imageview).performClick();
		MicroShareMyShareActivity mine = open(MicroShareMyShareActivity.class, nextStarted(tabs, MicroShareMyShareActivity.class));
		ListView list = waitForRows(mine, ZZMyShareAdapter.class);
		for (Object o : rows(list)) {
			assertEquals("张三", ((Share) o).getShareByUserName());
		}
		cell(list, "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。").findViewById(R.id.enterDetailRely).performClick();
		ShareDetailActivity detail = open(ShareDetailActivity.class, nextStarted(mine, ShareDetailActivity.class));
		answerAndSee(detail);
	}

	@Test
	public void myShareScreenListsOnlyMyShares() throws Exception {
		login("lisi", "123456");
		MyShareActivity mine = open(MyShareActivity.class);
		ListView list = waitForRows(mine, ZZMyShareAdapter.class);
		List<String> texts = new ArrayList<String>();
		for (Object o : rows(list)) {
			texts.add(((Share) o).getShareContent());
			assertEquals("李四", ((Share) o).getShareByUserName());
		}
		assertTrue(texts.contains("今年年会开始征集节目啦，欢迎踊跃报名！"));
	}

	@Test
	public void aSharePictureOpensFullScreenAtThatPicture() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		View cell = cell(feed, "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。");
		LinearLayout pics = (LinearLayout) cell.findViewById(R.id.pics);
		assertEquals(2, pics.getChildCount());
		pics.getChildAt(1).performClick();
		Intent intent = nextStarted(tabs, PhotoPickAcitivity.class);
		PhotoPickAcitivity viewer = open(PhotoPickAcitivity.class, intent);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_pagers);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	// ---------------------------------------------------------------- vocational shares

	@Test
	public void vocationalFeedListsAndANewPostGoesThere() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		sharesTab(tabs, ZZShareAdapter.class);
		((ViewGroup) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		settle();
		final ListView feed = waitForRows(tabs, VocationalShareAdapter.class);
		for (Object o : rows(feed)) {
			assertEquals("-1", ((Share) o).getProductId());
		}
		Intent compose = tapAdd(tabs);
		assertEquals("-1", compose.getStringExtra("productId"));
		ShareCommentActivity share = open(ShareCommentActivity.class, compose);
		final String content = "实习第一天的体会 " + SystemClock.uptimeMillis();
		type(share, R.id.activity_share_comment_comment_content, content);
		click(share, R.id.activity_share_comment_top_finish);
		waitForToast("提交成功");
		stored(tabs, "-1", content);
		shadowOf(tabs).receiveResult(compose, Activity.RESULT_OK, null);
		await("the new post in the vocational feed", new Callable<Boolean>() {
			public Boolean call() {
				return content.equals(((Share) rows(feed).get(0)).getShareContent());
			}
		});
	}

	@Test
	public void myVocationalSharesListAndOneOpensItsAnswers() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		sharesTab(tabs, ZZShareAdapter.class);
		((ViewGroup) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		ListView feed = waitForRows(tabs, VocationalShareAdapter.class);
		header(feed).findViewById(R.id.my_imageview).performClick();
		VocationMyShareActivity mine = open(VocationMyShareActivity.class, nextStarted(tabs, VocationMyShareActivity.class));
		ListView list = waitForRows(mine, VocationalMyShareAdapter.class);
		for (Object o : rows(list)) {
			assertEquals("-1", ((Share) o).getProductId());
			assertEquals("张三", ((Share) o).getShareByUserName());
		}
		cell(list, "课堂时间总是不够用，求经验。").findViewById(R.id.button1).performClick();
		VocationalDetailActivity detail = open(VocationalDetailActivity.class, nextStarted(mine, VocationalDetailActivity.class));
		answerAndSee(detail);
	}

	// ---------------------------------------------------------------- course Q&A

	@Test
	public void courseQuestionsListAndOneAskedWithTheCourseIdIsAdded() throws Exception {
		login("zhangsan", "123456");
		BookCityDetailActivity course = courseQandA();
		final ListView qa = list(course, ShareAdapter.class);
		assertTrue(contents(qa).contains("在地铁上看视频不方便开声音。"));
		click(course, R.id.share_img_comment);
		Intent ask = nextStarted(course, ShareCommentActivity.class);
		assertEquals("1", ask.getStringExtra("productId"));
		ShareCommentActivity share = open(ShareCommentActivity.class, ask);
		assertEquals("我要提问", text(share.getWindow().getDecorView(), R.id.activity_share_comment_top_title));
		final String question = "第三讲有课件下载吗？" + SystemClock.uptimeMillis();
		type(share, R.id.activity_share_comment_comment_content, question);
		click(share, R.id.activity_share_comment_top_finish);
		waitForToast("提交成功");
		await("the question in the course's Q&A", new Callable<Boolean>() {
			public Boolean call() {
				return contents(qa).contains(question);
			}
		});
	}

	@Test
	public void aCourseQuestionTakesARepliesAndOnesOwnReplyIsDeleted() throws Exception {
		login("zhangsan", "123456");
		BookCityDetailActivity course = courseQandA();
		ListView qa = list(course, ShareAdapter.class);
		qa.performItemClick(null, contents(qa).indexOf("在地铁上看视频不方便开声音。") + 1, 0);
		final SharedDetailActivity detail = open(SharedDetailActivity.class, nextStarted(course, SharedDetailActivity.class));
		assertTrue(contents(waitForRows(detail, ShareReplyShowAdapter.class)).contains("下个版本会加上字幕。"));
		click(detail, R.id.share_reply_focuse_get);
		click(detail, R.id.send_reply_btn);
		assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
		final String reply = "字幕已经有了吗？" + SystemClock.uptimeMillis();
		type(detail, R.id.share_reply_send_edit, reply);
		click(detail, R.id.send_reply_btn);
		waitForToast("评论成功");
		await("the reply listed", new Callable<Boolean>() {
			public Boolean call() {
				return contents(list(detail, ShareReplyShowAdapter.class)).contains(reply);
			}
		});
		ListView replies = list(detail, ShareReplyShowAdapter.class);
		View row = inner(replies).getView(contents(replies).indexOf(reply), null, replies);
		assertEquals("我", text(row, R.id.item_share_contentname));
		row.findViewById(R.id.item_share_contentcancle).performClick();
		waitForToast("删除成功");
		assertFalse(contents(list(detail, ShareReplyShowAdapter.class)).contains(reply));
		assertTrue(contents(list(detail, ShareReplyShowAdapter.class)).contains("下个版本会加上字幕。"));
	}

	@Test
	public void theAskerChoosesTheBestAnswer() throws Exception {
		login("zhangsan", "123456");
		MyQuestionActivity mine = open(MyQuestionActivity.class);
		ListView questions = waitForRows(mine, MyQuestionTAdapter.class);
		questions.performItemClick(null, contents(questions).indexOf("课堂时间总是不够用，求经验。"), 0);
		SharedDetailActivity detail = open(SharedDetailActivity.class, nextStarted(mine, SharedDetailActivity.class));
		ListView replies = waitForRows(detail, ShareReplyShowAdapter.class);
		View row = inner(replies).getView(contents(replies).indexOf("每十五分钟安排一次互动。"), null, replies);
		assertTrue(row.findViewById(R.id.item_test_btnbegin).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.item_test_btnbegin).performClick();
		waitForToast("成功");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_share_bestimg).getVisibility());
		assertEquals("1", stored(detail, "-1", "课堂时间总是不够用，求经验。").getSolveState());
	}

	@Test
	public void ownQuestionIsDeletedFromMyQuestions() throws Exception {
		login("zhangsan", "123456");
		ShareCommentActivity share = open(ShareCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareCommentActivity.class).putExtra("productId", "-1"));
		final String question = "实习证明怎么开？" + SystemClock.uptimeMillis();
		type(share, R.id.activity_share_comment_comment_content, question);
		click(share, R.id.activity_share_comment_top_finish);
		waitForToast("提交成功");
		MyQuestionActivity mine = open(MyQuestionActivity.class);
		final ListView questions = waitForRows(mine, MyQuestionTAdapter.class);
		questions.getOnItemLongClickListener().onItemLongClick(questions, null, contents(questions).indexOf(question), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		await("the question gone", new Callable<Boolean>() {
			public Boolean call() {
				return !contents(questions).contains(question);
			}
		});
		List<String> left = new ArrayList<String>();
		for (Share s : service(mine, "-1")) left.add(s.getShareContent());
		assertFalse(left.contains(question));
	}

	@Test
	public void qAndAScreensNothingOpensYetListWhatTheirCodeFetches() throws Exception {
		login("zhangsan", "123456");
		KnowledgeQuesActivity hub = open(KnowledgeQuesActivity.class);
		for (Object o : rows(waitForRows(hub, ShareAdapter.class))) {
			assertEquals("0", ((Share) o).getProductId());
		}
		MySharedActivity shared = open(MySharedActivity.class);
		assertTrue(contents(waitForRows(shared, ShareAdapter.class)).contains("需求评审之后应该怎样设计测试用例？"));
		MyQuestionActivity mine = open(MyQuestionActivity.class);
		assertTrue(contents(waitForRows(mine, MyQuestionDAdapter.class)).contains("刚入职一周，大家有什么好建议吗？"));
		BookShareFragmentActivity found = open(BookShareFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BookShareFragmentActivity.class).putExtra("searchKey", "Excel").putExtra("Share", "Share"));
		assertEquals(Arrays.asList("Ctrl+E 可以按示例快速填充，整理数据省了不少时间。"), contents(waitForRows(found, ShareAdapter.class)));
	}

	// ---------------------------------------------------------------- helpers

	static BookCityDetailActivity courseQandA() throws Exception {
		final BookCityDetailActivity course = open(BookCityDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookCityDetailActivity.class).putExtra("id", "1"));
		await("the course", new Callable<Boolean>() {
			public Boolean call() {
				return text(course.getWindow().getDecorView(), R.id.activity_book_detail_bookname).length() > 0;
			}
		});
		click(course, R.id.activity_bookdetail_share_btn);
		waitForRows(course, ShareAdapter.class);
		return course;
	}

	static List<String> contents(ListView l) {
		List<String> out = new ArrayList<String>();
		for (Object o : rows(l)) {
			out.add(o instanceof Share ? ((Share) o).getShareContent() : ((ShareReply) o).getShareContent());
		}
		return out;
	}

	static List<Share> service(Activity a, String productId) {
		com.pelsalix.didiketang.utils.GetUserInfo u = com.pelsalix.didiketang.utils.GetUserInfo.getInstance(a);
		return "-1".equals(productId)
				? new com.pelsalix.didiketang.service.ShelfCityService().getVocationalShare(u.getUId(), u.getSId(), "1")
				: new com.pelsalix.didiketang.service.ShelfCityService().getProductShare(u.getUId(), u.getSId(), "1", productId);
	}

	/** Opens the shares tab and waits for the list whose adapter has the given type to fill. */
	static ListView sharesTab(MainTabActivityReconsitution tabs, Class<?> adapter) throws Exception {
		click(tabs, R.id.share_btn);
		settle();
		return waitForRows(tabs, adapter);
	}

	static ListView waitForRows(Activity a, Class<?> adapter) throws Exception {
		settle();
		final ListView l = list(a, adapter);
		await("rows of " + adapter.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return rows(l).size() > 0;
			}
		});
		return l;
	}

	/** Taps the shown "add" button of the shares tab as a finger does, and returns the one screen it opens. */
	static Intent tapAdd(Activity tabs) throws Exception {
		View add = shown(tabs.getWindow().getDecorView(), R.id.new_microshare);
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		add.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent compose = nextStarted(tabs, ShareCommentActivity.class);
		settle();
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());
		return compose;
	}

	/** Picks n photos through the popup and PhotoSelectorActivity, handing in the picker's result as it returns it. */
	static void pickPhotos(ShareCommentActivity share, int n) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.fragment_shared_img_gridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
		Intent picker = nextStarted(share, PhotoSelectorActivity.class);
		assertEquals(3, picker.getIntExtra("key_max", 0));
		open(PhotoSelectorActivity.class, picker);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (int i = 0; i < n; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			photos.add(new PhotoModel(f.getAbsolutePath()));
		}
		Intent result = new Intent().putExtra("photos", photos);
		shadowOf(share).receiveResult(picker, Activity.RESULT_OK, result);
	}

	/** The share as the feed service returns it now. */
	static Share stored(Activity a, String productId, String content) {
		for (Share s : service(a, productId)) {
			if (content.equals(s.getShareContent())) return s;
		}
		throw new AssertionError("not stored: " + content);
	}

	/** On a share detail screen: the answers list fills, an answer is sent and shows; an empty one is refused. */
	static void answerAndSee(Activity detail) throws Exception {
		final ListView list = (ListView) detail.findViewById(R.id.mListView);
		await("answers", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() > 0;
			}
		});
		final int before = rows(list).size();
		header(list).findViewById(R.id.answersharebtn).performClick();
		assertTrue(detail.findViewById(R.id.submitcomment_layout).isShown());
		click(detail, R.id.submitcomment);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		final String answer = "谢谢，很有帮助 " + SystemClock.uptimeMillis();
		type(detail, R.id.commentcontent, answer);
		click(detail, R.id.submitcomment);
		await("the answer listed", new Callable<Boolean>() {
			public Boolean call() {
				for (Object o : rows(list)) {
					if (answer.equals(((Share) o).getShareContent())) return rows(list).size() == before + 1;
				}
				return false;
			}
		});
	}

	/** As waitFor, with room for a machine busy with other builds (30 s at most). */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2; i++) {
			try {
				waitFor(what, condition);
				return;
			} catch (AssertionError e) {
				// tried once more below
			}
		}
		waitFor(what, condition);
	}

	static Intent nextStarted(Activity a, Class<?> type) throws Exception {
		Intent next = nextStarted(a);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	static void loadMore(final ListView l, final int had) throws Exception {
		HeaderViewListAdapter a = (HeaderViewListAdapter) l.getAdapter();
		View more = withText(a.getView(a.getCount() - 1, null, l), "查看更多");
		((View) more.getParent()).performClick();
		await("another page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(l).size() > had;
			}
		});
	}

	/** The row showing a share with that text, built by the list's adapter as the list would. */
	static View cell(ListView l, String content) {
		Adapter a = inner(l);
		for (int i = 0; i < a.getCount(); i++) {
			if (content.equals(((Share) a.getItem(i)).getShareContent())) return a.getView(i, null, l);
		}
		throw new AssertionError("no row " + content + " in " + rows(l));
	}

	static void waitForReplies(final View cell, final String reply) throws Exception {
		await("reply " + reply, new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup answers = (ViewGroup) cell.findViewById(R.id.answers);
				for (int i = 0; i < answers.getChildCount(); i++) {
					if (reply.equals(((TextView) answers.getChildAt(i)).getText().toString())) return true;
				}
				return false;
			}
		});
	}

	static View header(ListView l) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) l.getAdapter();
		for (int i = 0; i < a.getHeadersCount(); i++) {
			View h = a.getView(i, null, l);
			if (h.findViewById(R.id.my_imageview) != null || h.findViewById(R.id.answersharebtn) != null) return h;
		}
		throw new AssertionError("no header");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View ancestor(View v, int id) {
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	static View shown(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}

	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	static List<ListView> lists(View v, List<ListView> out) {
		if (v instanceof ListView) out.add((ListView) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	static Adapter inner(ListView l) {
		Adapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static ListView list(Activity a, Class<?> adapter) {
		for (ListView l : lists(a.getWindow().getDecorView(), new ArrayList<ListView>())) {
			if (adapter.isInstance(inner(l))) return l;
		}
		throw new AssertionError("no list with " + adapter.getSimpleName());
	}

	static List<Object> rows(ListView l) {
		List<Object> out = new ArrayList<Object>();
		Adapter a = inner(l);
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getItem(i));
		return out;
	}
}
