/*
 * Runs end-to-end Robolectric tests over the share screens: the micro-share feed (product id "0"),
 * the vocational feed ("-1"), the course Q&A ("1"), the composer with its photo picker, the share
 * detail answers, and question management. Each test logs in, drives the screens through clicks,
 * item clicks or real touch events, and follows the activities they start. Lists fill
 * asynchronously, so the tests poll with waitFor or awaitRows rather than asserting straight away.
 * The helpers at the bottom find a ListView by the type of its inner adapter and read its items as
 * Share or ShareReply texts. Posted texts end in uptimeMillis so a lookup finds only the share
 * just sent.
 */
package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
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

import com.google.gson.JsonObject;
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
import com.jg.zz.commentshow.CommentImpl;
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
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.widget.xlistview.XListView;

public class ShareJobsTest extends JobHarness {

	/**
	 * The two dates are read only after load more, so those shares can sit on either page; cell
	 * throws if no row holds the text.
	 */
	@Test
	public void microShareFeedListsPagesWithRepliesAndMoreOpensTheDetail() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		assertEquals(10, rows(feed).size());
		loadMore(feed, 10);
		assertEquals("2015/01/05 12:10", text(cell(feed, "上周部门午餐会的照片已经上传到共享盘。"), R.id.share_date));
		assertEquals("2015/01/14 22:05", text(cell(feed, "大会议室请提前两天预订。"), R.id.share_date));
		View cell = cell(feed, "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。");
		assertEquals("张三", text(cell, R.id.user_name));
		// The cell's inline replies are polled because they may fill in after getView returns;
		// each shows as "name:text".
		waitForReplies(cell, "李四:学到了，谢谢分享。");
		cell.findViewById(R.id.showmore_content).performClick();
		ZZShareDetailActivity detail = follow(tabs, ZZShareDetailActivity.class);
		// awaitRows checks only that the texts are present, so the two replies may come in any
		// order, and 2 is a minimum count.
		awaitRows(list(detail, ShareReplyAdapter.class), 2, "Ctrl+E 太好用了！", "学到了，谢谢分享。");
	}

	@Test
	public void inlineReplyIsSentAndShowsAndAnEmptyOneIsRefused() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		View cell = cell(feed, "今年年会开始征集节目啦，欢迎踊跃报名！");
		cell.findViewById(R.id.answer_share_btn).performClick();
		// The reply bar is found by walking up from the list to main_layout, not inside the row.
		View root = ancestor(feed, R.id.main_layout);
		assertTrue(root.findViewById(R.id.submit_comment_layout).isShown());
		// With the field still empty, the refusal toast appears at once, so the next line reads it
		// without waiting.
		tapSend(tabs, root);
		assertEquals(tabs.getString(R.string.share_comment_is_null), ShadowToast.getTextOfLatestToast());
		// The newlines check that multi-line text survives the round trip, and the time suffix
		// keeps this reply distinct from earlier ones.
		String reply = "我报名一个合唱\n第二声部\n第三声部\n" + SystemClock.uptimeMillis();
		((EditText) root.findViewById(R.id.comment_content)).setText(reply);
		tapSend(tabs, root);
		waitForToast("提交评论成功");
		waitForReplies(cell(feed, "今年年会开始征集节目啦，欢迎踊跃报名！"), "张三:" + reply);
	}

	@Test
	public void postedShareWithPickedPhotosShowsInTheFeed() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		sharesTab(tabs, ZZShareAdapter.class);
		Intent compose = tapAdd(tabs);
		// "0" marks the micro-share feed; the vocational tab passes "-1" and a course passes its
		// own id.
		assertEquals("0", compose.getStringExtra("productId"));
		ShareCommentActivity share = open(ShareCommentActivity.class, compose);
		type(share, R.id.activity_share_comment_comment_title, "园区风景");
		// The empty composer offers 3 slots, and all 3 are filled.
		pickPhotos(share, 3, 3);
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.fragment_shared_img_gridview);
		// Position 0 is the first photo; the add slot is the last cell, which pickPhotos taps.
		grid.performItemClick(null, 0, 0);
		Intent preview = nextStarted(share, PhotoPreviewActivity.class);
		assertEquals(3, ((List<?>) preview.getSerializableExtra("photos")).size());
		PhotoPreviewActivity pre = open(PhotoPreviewActivity.class, preview);
		click(pre, R.id.photo_preview_delete);
		// Feeding the preview's result back after one deletion leaves 3 - 1 = 2 photos, which the
		// stored share must carry.
		shadowOf(share).receiveResult(preview, Activity.RESULT_OK, shadowOf(pre).getResultIntent());
		String content = post(share, "午休时拍的照片");
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		Share posted = stored(tabs, "0", content);
		assertEquals(2, posted.getSharePictures().size());
		// The compose result is handed to the tabs so the feed reloads and shows the new share as
		// row 0.
		shadowOf(tabs).receiveResult(compose, Activity.RESULT_OK, null);
		awaitTop(list(tabs, ZZShareAdapter.class), content);
	}

	@Test
	public void aShareWithoutTextIsRefusedAndOneTheServerRefusesIsReported() throws Exception {
		login("zhangsan", "123456");
		ShareCommentActivity share = compose("0");
		type(share, R.id.activity_share_comment_comment_title, "只有标题");
		// A title alone is refused with the same message as an empty reply.
		click(share, R.id.activity_share_comment_top_finish);
		assertEquals(share.getString(R.string.share_comment_is_null), ShadowToast.getTextOfLatestToast());
		// An unrecognised session id is expected to make the submit fail, giving the
		// network-failure toast while the screen stays open.
		GetUserInfo.getInstance(share).setSId("expired");
		type(share, R.id.activity_share_comment_comment_content, "会话过期后发的分享");
		click(share, R.id.activity_share_comment_top_finish);
		waitForToast("提交失败，请检查网络是否连接");
		assertFalse(share.isFinishing());
	}

	@Test
	public void photosAreLimitedToTheSlotsLeft() throws Exception {
		ShareCommentActivity share = compose("0");
		// The first pick asks for at most 3 and returns 2, so the grid shows 2 photos plus the add
		// slot: 3 cells.
		pickPhotos(share, 3, 2);
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.fragment_shared_img_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// The picker must now ask for only 3 - 2 = 1 photo.
		pickPhotos(share, 1, 1);
		// With 3 photos the add slot is gone, so the last cell is a photo and opens the preview
		// with all 3.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Intent preview = nextStarted(share, PhotoPreviewActivity.class);
		assertEquals(3, ((List<?>) preview.getSerializableExtra("photos")).size());
	}

	@Test
	public void shareDetailsShowAnswersPageByPageNewestFirst() throws Exception {
		login("zhangsan", "123456");
		Context app = RuntimeEnvironment.getApplication();
		answersPageByPage(ShareDetailActivity.class, stored(app, "0", "这期推荐《高效能人士的七个习惯》，欢迎报名参加。"),
				"我负责准备茶点。", "已报名，期待！");
		GetUserInfo me = GetUserInfo.getInstance(app);
		Share vocational = stored(app, "-1", "需求评审之后应该怎样设计测试用例？");
		// Ten answers, "用例1" to "用例10", sit on top of one existing answer: 11 in all, with "用例10"
		// newest and the existing one alone on page 2.
		for (int i = 1; i <= 10; i++) CommentImpl.getExanService().sendReply("0", vocational.getId(), "用例" + i, me.getUId(), me.getSId());
		answersPageByPage(VocationalDetailActivity.class, vocational, "用例10", "按需求逐条覆盖，再补充边界条件和异常场景。");
	}

	/** Page 1 holds the ten newest answers, 查看更多 the rest; an answer sent then shows on top at once and load more reaches every answer once. */
	static void answersPageByPage(Class<? extends Activity> type, Share share, String newest, String oldest) throws Exception {
		// The detail screen takes the whole Share object under the extra "Share".
		Activity detail = open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Share", share));
		final ListView answers = (ListView) detail.findViewById(R.id.mListView);
		awaitRows(answers, 10, newest);
		assertEquals(newest, contents(answers).get(0));
		loadMore(answers, 10);
		List<String> before = contents(answers);
		// Exactly 11 answers exist, so the second page adds one row.
		assertEquals(11, before.size());
		assertTrue(before.contains(oldest));
		header(answers).findViewById(R.id.answersharebtn).performClick();
		final String answer = "我也参加 " + SystemClock.uptimeMillis();
		type(detail, R.id.commentcontent, answer);
		click(detail, R.id.submitcomment);
		// Sending reloads page 1, which holds 10 rows again, with the new answer first.
		waitFor("the answer on top of page 1", new Callable<Boolean>() {
			public Boolean call() {
				return rows(answers).size() == 10 && contents(answers).get(0).equals(answer);
			}
		});
		loadMore(answers, 10);
		List<String> all = contents(answers);
		// 11 earlier answers plus the new one; containsAll shows that none was lost across the
		// reload and the second paging.
		assertEquals(12, all.size());
		assertTrue(all.containsAll(before));
	}

	@Test
	public void myMicroSharesListAndOneOpensItsDetailWhereAnAnswerIsSent() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		header(feed).findViewById(R.id.my_imageview).performClick();
		MicroShareMyShareActivity mine = follow(tabs, MicroShareMyShareActivity.class);
		ListView list = waitForRows(mine, ZZMyShareAdapter.class);
		// The older MyShareActivity uses the same adapter type and must list the same shares in
		// the same order, all by the logged-in user.
		List<Object> older = rows(waitForRows(open(MyShareActivity.class), ZZMyShareAdapter.class));
		for (Object o : older) {
			assertEquals("张三", ((Share) o).getShareByUserName());
		}
		assertEquals(contents(list), contents(older));
		cell(list, "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。").findViewById(R.id.enterDetailRely).performClick();
		ShareDetailActivity detail = follow(mine, ShareDetailActivity.class);
		answerAndSee(detail);
	}

	@Test
	public void aSharePictureOpensFullScreenAtThatPicture() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView feed = sharesTab(tabs, ZZShareAdapter.class);
		View cell = cell(feed, "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。");
		LinearLayout pics = (LinearLayout) cell.findViewById(R.id.pics);
		assertEquals(2, pics.getChildCount());
		// Tapping the second of two pictures must open the viewer on page 1 of 2.
		pics.getChildAt(1).performClick();
		PhotoPickAcitivity viewer = follow(tabs, PhotoPickAcitivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_pagers);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		VocationalDetailActivity detail = open(VocationalDetailActivity.class, new Intent(tabs, VocationalDetailActivity.class)
				.putExtra("Share", stored(tabs, "-1", "课堂时间总是不够用，求经验。")));
		// The vocational detail shows its pictures in the list header under picss; this share has
		// one, so the viewer gets one page.
		LinearLayout one = (LinearLayout) header((ListView) detail.findViewById(R.id.mListView)).findViewById(R.id.picss);
		one.getChildAt(0).performClick();
		viewer = follow(detail, PhotoPickAcitivity.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_pagers)).getAdapter().getCount());
	}

	@Test
	public void vocationalFeedListsAndANewPostGoesThere() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		sharesTab(tabs, ZZShareAdapter.class);
		((ViewGroup) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		settle();
		ListView feed = waitForRows(tabs, VocationalShareAdapter.class);
		for (Object o : rows(feed)) {
			assertEquals("-1", ((Share) o).getProductId());
		}
		cell(feed, "课堂时间总是不够用，求经验。").findViewById(R.id.answer_share_btn).performClick();
		View root = ancestor(feed, R.id.main_layout);
		tapSend(tabs, root);
		// The vocational feed refuses an empty reply with a literal message, unlike the
		// micro-share feed's string resource.
		assertEquals("对不起，请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.comment_content)).setText("多看优秀教师的课\n提前备好课\n留五分钟答疑\n课后写反思");
		tapSend(tabs, root);
		waitForToast("提交评论成功");
		Intent compose = tapAdd(tabs);
		assertEquals("-1", compose.getStringExtra("productId"));
		String content = post(open(ShareCommentActivity.class, compose), "实习第一天的体会");
		stored(tabs, "-1", content);
		shadowOf(tabs).receiveResult(compose, Activity.RESULT_OK, null);
		// The same ListView is expected to reload in place after the compose result.
		awaitTop(feed, content);
	}

	@Test
	public void myVocationalSharesListAndOneOpensItsAnswers() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		sharesTab(tabs, ZZShareAdapter.class);
		((ViewGroup) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		ListView feed = waitForRows(tabs, VocationalShareAdapter.class);
		header(feed).findViewById(R.id.my_imageview).performClick();
		VocationMyShareActivity mine = follow(tabs, VocationMyShareActivity.class);
		ListView list = waitForRows(mine, VocationalMyShareAdapter.class);
		for (Object o : rows(list)) {
			assertEquals("-1", ((Share) o).getProductId());
			assertEquals("张三", ((Share) o).getShareByUserName());
		}
		cell(list, "课堂时间总是不够用，求经验。").findViewById(R.id.button1).performClick();
		VocationalDetailActivity detail = follow(mine, VocationalDetailActivity.class);
		answerAndSee(detail);
	}

	@Test
	public void courseQuestionsListAndOneAskedWithTheCourseIdIsAdded() throws Exception {
		login("zhangsan", "123456");
		BookCityDetailActivity course = courseQandA();
		ListView qa = list(course, ShareAdapter.class);
		assertTrue(contents(qa).contains("在地铁上看视频不方便开声音。"));
		click(course, R.id.share_img_comment);
		Intent ask = nextStarted(course, ShareCommentActivity.class);
		// A course question carries the course id "1" as its product id.
		assertEquals("1", ask.getStringExtra("productId"));
		ShareCommentActivity share = open(ShareCommentActivity.class, ask);
		assertEquals("我要提问", text(share, R.id.activity_share_comment_top_title));
		String asked = post(share, "第三讲有课件下载吗？");
		// Row counts are minimums, so 2 means the seeded question plus the new one, or more.
		awaitRows(qa, 2, asked);

		// with 12 answers it opens on the 10 newest, and the first pull up brings the other 2 once
		GetUserInfo me = GetUserInfo.getInstance(course);
		String id = stored(course, "1", asked).getId();
		for (int i = 1; i <= 12; i++) CommentImpl.getExanService().sendReply("1", id, "有" + i, me.getUId(), me.getSId());
		// ListView positions count the header row, so the adapter index is shifted by one.
		qa.performItemClick(null, contents(qa).indexOf(asked) + 1, 0);
		ListView answers = awaitRows(list(follow(course, SharedDetailActivity.class), ShareReplyShowAdapter.class), 10, "有12");
		// The first pull up reports a load of the remaining 2 answers; the second reports none,
		// and the count stays 12.
		assertTrue(pull(answers, false));
		awaitRows(answers, 12, "有1", "有2");
		// 12 distinct texts among 12 rows means no answer was listed twice.
		assertEquals(12, new HashSet<String>(contents(answers)).size());
		assertFalse(pull(answers, false));
		assertEquals(12, contents(answers).size());
	}

	@Test
	public void aCourseQuestionTakesARepliesAndOnesOwnReplyIsDeleted() throws Exception {
		login("zhangsan", "123456");
		BookCityDetailActivity course = courseQandA();
		ListView qa = list(course, ShareAdapter.class);
		qa.performItemClick(null, contents(qa).indexOf("在地铁上看视频不方便开声音。") + 1, 0);
		SharedDetailActivity detail = follow(course, SharedDetailActivity.class);
		assertTrue(contents(waitForRows(detail, ShareReplyShowAdapter.class)).contains("下个版本会加上字幕。"));
		// This question has fewer than 10 answers, so a pull up loads nothing.
		assertFalse("fewer than 10 answers only pull down", pull(list(detail, ShareReplyShowAdapter.class), false));
		click(detail, R.id.share_reply_focuse_get);
		click(detail, R.id.send_reply_btn);
		assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
		String reply = "字幕已经有了吗？" + SystemClock.uptimeMillis();
		type(detail, R.id.share_reply_send_edit, reply);
		click(detail, R.id.send_reply_btn);
		waitForToast("评论成功");
		ListView replies = list(detail, ShareReplyShowAdapter.class);
		awaitRows(replies, 2, reply);
		// A fresh row is built from the adapter at the reply's item index, since contents counts
		// no headers.
		View row = inner(replies).getView(contents(replies).indexOf(reply), null, replies);
		// The user's own reply shows the name "我", and only such a row carries the delete button.
		assertEquals("我", text(row, R.id.item_share_contentname));
		row.findViewById(R.id.item_share_contentcancle).performClick();
		waitForToast("删除成功");
		// Only the deleted reply goes; the other answer stays.
		assertFalse(contents(list(detail, ShareReplyShowAdapter.class)).contains(reply));
		assertTrue(contents(list(detail, ShareReplyShowAdapter.class)).contains("下个版本会加上字幕。"));
	}

	@Test
	public void theAskerChoosesTheBestAnswer() throws Exception {
		login("zhangsan", "123456");
		MyQuestionActivity mine = open(MyQuestionActivity.class);
		ListView questions = waitForRows(mine, MyQuestionTAdapter.class);
		// This list has no header, so the item index is passed as the position.
		questions.performItemClick(null, contents(questions).indexOf("课堂时间总是不够用，求经验。"), 0);
		SharedDetailActivity detail = follow(mine, SharedDetailActivity.class);
		ListView replies = waitForRows(detail, ShareReplyShowAdapter.class);
		View row = inner(replies).getView(contents(replies).indexOf("每十五分钟安排一次互动。"), null, replies);
		// The choose button is visible because the logged-in user asked this question.
		assertTrue(row.findViewById(R.id.item_test_btnbegin).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.item_test_btnbegin).performClick();
		waitForToast("成功");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_share_bestimg).getVisibility());
		// The server now marks the question solved with "1".
		assertEquals("1", stored(detail, "-1", "课堂时间总是不够用，求经验。").getSolveState());
	}

	@Test
	public void ownQuestionIsDeletedFromMyQuestions() throws Exception {
		login("zhangsan", "123456");
		final String question = post(compose("-1"), "实习证明怎么开？");
		MyQuestionActivity mine = open(MyQuestionActivity.class);
		final ListView questions = waitForRows(mine, MyQuestionTAdapter.class);
		// The long-click listener is invoked directly with a null view; the dialog's btn1 confirms
		// the delete.
		questions.getOnItemLongClickListener().onItemLongClick(questions, null, contents(questions).indexOf(question), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		waitFor("the question gone", new Callable<Boolean>() {
			public Boolean call() {
				return !contents(questions).contains(question);
			}
		});
		// Beyond the list, the first page of the server's vocational shares must not hold the
		// question either.
		for (Share s : service(mine, "-1")) {
			assertFalse(question.equals(s.getShareContent()));
		}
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
		ListView results = waitForRows(found, ShareAdapter.class);
		assertEquals(Arrays.asList("Ctrl+E 可以按示例快速填充，整理数据省了不少时间。"), contents(results));
		// a pull-down searches again with the same words, and finds a share added since
		JsonObject added = storeRows("shares").get(0).deepCopy();
		added.addProperty("Id", "9001");
		added.addProperty("ProductId", "0");
		added.addProperty("ShareTitle", "Excel透视表");
		added.addProperty("ShareContent", "透视表汇总数据很快。");
		storeRows("shares").add(added);
		// Removed in finally so the added row does not remain for later tests, even when an
		// assertion fails.
		try {
			((XListView) results).update();
			awaitRows(results, 2, "透视表汇总数据很快。", "Ctrl+E 可以按示例快速填充，整理数据省了不少时间。");
			// Exactly 2 rows: the search runs again, and nothing is appended twice.
			assertEquals(2, rows(results).size());
		} finally {
			storeRows("shares").remove(added);
		}
	}

	/**
	 * Opens course "1", switches it to its Q&A, and waits until at least one question shows.
	 */
	static BookCityDetailActivity courseQandA() throws Exception {
		BookCityDetailActivity course = detail("1");
		click(course, R.id.activity_bookdetail_share_btn);
		waitForRows(course, ShareAdapter.class);
		return course;
	}

	/**
	 * Opens the composer directly with a product id, bypassing any feed.
	 */
	static ShareCommentActivity compose(String productId) throws Exception {
		return open(ShareCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareCommentActivity.class).putExtra("productId", productId));
	}

	/** Sends a share with a fresh text from the compose screen; returns the text. */
	static String post(ShareCommentActivity share, String text) throws Exception {
		// The time suffix makes the text unique, so stored and the list lookups find this share
		// and not an earlier one.
		String content = text + SystemClock.uptimeMillis();
		type(share, R.id.activity_share_comment_comment_content, content);
		click(share, R.id.activity_share_comment_top_finish);
		waitForToast("提交成功");
		return content;
	}

	static void awaitTop(final ListView l, final String content) throws Exception {
		waitFor("on top: " + content, new Callable<Boolean>() {
			public Boolean call() {
				// The size check keeps get(0) from throwing while the list is still empty.
				return rows(l).size() > 0 && content.equals(contents(l).get(0));
			}
		});
	}

	static List<String> contents(ListView l) {
		return contents(rows(l));
	}

	static List<String> contents(List<Object> rows) {
		List<String> out = new ArrayList<String>();
		for (Object o : rows) {
			// Every row must be a Share or a ShareReply; anything else fails the cast.
			out.add(o instanceof Share ? ((Share) o).getShareContent() : ((ShareReply) o).getShareContent());
		}
		return out;
	}

	static List<Share> service(Context a, String productId) {
		GetUserInfo u = GetUserInfo.getInstance(a);
		// "-1" queries the vocational feed and any other id queries that product's shares; only
		// page "1" is fetched, so older shares are not found.
		return "-1".equals(productId) ? new ShelfCityService().getVocationalShare(u.getUId(), u.getSId(), "1")
				: new ShelfCityService().getProductShare(u.getUId(), u.getSId(), "1", productId);
	}

	/** Opens the shares tab and waits for the list whose adapter has the given type to fill. */
	static ListView sharesTab(MainTabActivityReconsitution tabs, Class<?> adapter) throws Exception {
		click(tabs, R.id.share_btn);
		// Settling first lets the tab switch finish before the list is looked up.
		settle();
		return waitForRows(tabs, adapter);
	}

	static ListView waitForRows(Activity a, Class<?> adapter) throws Exception {
		settle();
		return awaitRows(list(a, adapter), 1);
	}

	/** Taps the shown "add" button of the shares tab as a finger does, and returns the one screen it opens. */
	static Intent tapAdd(Activity tabs) throws Exception {
		// Several add buttons may exist; only the visible one is tapped.
		tap(tabs, shown(tabs.getWindow().getDecorView(), R.id.new_microshare));
		Intent compose = nextStarted(tabs, ShareCommentActivity.class);
		settle();
		// No further started activity means one tap opened exactly one composer.
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());
		return compose;
	}

	/** Taps the reply bar's 发送 through the window once the screen has settled, the add button lying clear of it. */
	static void tapSend(Activity tabs, View root) throws Exception {
		// Layout and drawing must finish first, or bounds would be stale for both the overlap
		// check and the tap.
		frame(tabs);
		View send = root.findViewById(R.id.submit_comment);
		// The two must not overlap, or the touch could land on the add button instead.
		assertFalse(Rect.intersects(bounds(shown(tabs.getWindow().getDecorView(), R.id.new_microshare)), bounds(send)));
		tap(tabs, send);
	}

	/** Taps the middle of the laid-out view as a finger does: the window hands the touch to whatever lies on top there. */
	static void tap(Activity a, View v) throws Exception {
		// The coordinates are in the window, which matches where the decor view takes its touch
		// events.
		Rect r = bounds(v);
		View decor = a.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		// The up comes 10 ms after the down at the same point, so it counts as a tap.
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		settle();
	}

	/** A second passes and the window is drawn as the screen does; a tab's page slides in (the pager ends on the second draw). */
	static void frame(Activity a) throws Exception {
		// One second of main-looper time lets the tab pager's slide finish; it then settles on the
		// second draw.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		View d = a.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
		settle();
	}

	static Rect bounds(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The view's own size is laid from its position in the window, giving window coordinates.
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** Picks n photos through the popup and PhotoSelectorActivity, handing in the picker's result as it returns it. */
	static void pickPhotos(ShareCommentActivity share, int max, int n) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.fragment_shared_img_gridview);
		// The last grid cell is the add slot while there is room for a photo.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
		Intent picker = nextStarted(share, PhotoSelectorActivity.class);
		// key_max is the number of slots left, e.g. 3 when the grid is empty.
		assertEquals(max, picker.getIntExtra("key_max", 0));
		open(PhotoSelectorActivity.class, picker);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (int i = 0; i < n; i++) {
			// Files are named photo0 to photo(n-1) in the cache dir, so each call overwrites those
			// of the previous one.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			photos.add(new PhotoModel(f.getAbsolutePath()));
		}
		// The result is shaped as the picker returns it, a "photos" list of PhotoModel.
		Intent result = new Intent().putExtra("photos", photos);
		shadowOf(share).receiveResult(picker, Activity.RESULT_OK, result);
	}

	/** The share as the feed service returns it now. */
	static Share stored(Context a, String productId, String content) {
		for (Share s : service(a, productId)) {
			// The first share with that exact text wins.
			if (content.equals(s.getShareContent())) return s;
		}
		throw new AssertionError("not stored: " + content);
	}

	/** On a share detail screen: the answers list fills, an answer is sent and shows at once, among answers only; an empty one is refused. */
	static void answerAndSee(Activity detail) throws Exception {
		final ListView list = awaitRows((ListView) detail.findViewById(R.id.mListView), 1);
		int before = rows(list).size();
		// The share's own text is read from the header so the test can prove that it never shows
		// up as an answer.
		final String own = text(header(list), R.id.sharecontent);
		header(list).findViewById(R.id.answersharebtn).performClick();
		assertTrue(detail.findViewById(R.id.submitcomment_layout).isShown());
		click(detail, R.id.submitcomment);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		final String answer = "谢谢，很有帮助 " + SystemClock.uptimeMillis();
		type(detail, R.id.commentcontent, answer);
		click(detail, R.id.submitcomment);
		// A one-element array lets the callback record, across every poll, whether the share's own
		// text ever appeared as a row.
		final boolean[] ownListed = new boolean[1];
		waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				ownListed[0] |= contents(list).contains(own);
				return contents(list).contains(answer);
			}
		});
		assertFalse(ownListed[0]);
		// Exactly one row is added by the answer.
		assertEquals(before + 1, rows(list).size());
		List<String> shown = shownAnswers(detail, list);
		assertTrue(shown.toString(), shown.contains("张三:" + answer));
		assertFalse(shown.toString(), shown.contains("张三:" + own));
	}

	/** The answers the laid-out list shows as it is scrolled from its first answer to its last. */
	static List<String> shownAnswers(Activity a, ListView l) throws Exception {
		List<String> out = new ArrayList<String>();
		// Only adapter items are visited, skipping header and footer positions.
		for (int at = l.getHeaderViewsCount(); at < l.getCount() - l.getFooterViewsCount(); at++) {
			l.setSelection(at);
			// Selecting a position and drawing a frame lays out the rows around it; overlapping
			// windows can repeat an answer, which contains tolerates.
			frame(a);
			for (int i = 0; i < l.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) l.getChildAt(i).findViewById(R.id.commenttalk);
				// Rows without a commenttalk group are skipped; the first child holds the
				// "name:text" line.
				if (row != null) out.add(((TextView) row.getChildAt(0)).getText().toString());
			}
		}
		return out;
	}

	/** Waits for the list to hold at least min rows, among them shares or replies with these texts. */
	static ListView awaitRows(final ListView l, final int min, final String... texts) throws Exception {
		waitFor(min + " rows " + Arrays.asList(texts), new Callable<Boolean>() {
			public Boolean call() {
				// a pull's reload answers after a 2 s delay on the main looper's clock
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Both conditions are checked on every poll, so a list that reaches the count
				// before the texts arrive keeps waiting.
				return rows(l).size() >= min && contents(l).containsAll(Arrays.asList(texts));
			}
		});
		return l;
	}

	/** Taps the list's footer ("查看更多") and waits for the next page. */
	static void loadMore(ListView l, int had) throws Exception {
		// The footer's second child holds the label, which must read 查看更多 before it is tapped.
		assertEquals("查看更多", ((TextView) ((ViewGroup) footer(l)).getChildAt(1)).getText().toString());
		footer(l).performClick();
		// One row more than the earlier count shows that the next page arrived.
		awaitRows(l, had + 1);
	}

	/** The row showing a share with that text, built by the list's adapter as the list would. */
	static View cell(ListView l, String content) {
		Adapter a = inner(l);
		for (int i = 0; i < a.getCount(); i++) {
			// Items are cast to Share, so this works only on share lists; getView with a null
			// convertView builds a fresh row.
			if (content.equals(((Share) a.getItem(i)).getShareContent())) return a.getView(i, null, l);
		}
		throw new AssertionError("no row " + content + " in " + rows(l));
	}

	static void waitForReplies(final View cell, final String reply) throws Exception {
		waitFor("reply " + reply, new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup answers = (ViewGroup) cell.findViewById(R.id.answers);
				for (int i = 0; i < answers.getChildCount(); i++) {
					// Every child of answers is read as a TextView and compared for an exact
					// match.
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
			// The feed header has my_imageview and the detail header has answersharebtn; the first
			// header with either one is returned.
			if (h.findViewById(R.id.my_imageview) != null || h.findViewById(R.id.answersharebtn) != null) return h;
		}
		throw new AssertionError("no header");
	}

	static View ancestor(View v, int id) {
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	static View shown(View v, int id) {
		for (View f : allViews(v)) {
			// Returns the first visible view with the id, or null when none is shown.
			if (f.getId() == id && f.isShown()) return f;
		}
		return null;
	}

	static ListView list(Activity a, Class<?> adapter) {
		for (View v : allViews(a.getWindow().getDecorView())) {
			// The first ListView in traversal order whose inner adapter has the given type is
			// returned.
			if (v instanceof ListView && adapter.isInstance(inner((ListView) v))) return (ListView) v;
		}
		throw new AssertionError("no list with " + adapter.getSimpleName());
	}

	static List<Object> rows(ListView l) {
		List<Object> out = new ArrayList<Object>();
		Adapter a = inner(l);
		// A missing adapter gives an empty list, so a poll keeps waiting instead of failing.
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getItem(i));
		return out;
	}
}
