/*
 * Runs the exam, questionnaire, report and game screens end to end under Robolectric against the
 * shared Backend, logging in through JobHarness and opening each screen from its home tile. Lists
 * fill from requests answered off the main thread, so every check on rows goes through waitFor,
 * waitForRows or settle. Screens started for a result are not launched by Robolectric: a test
 * takes the started intent, builds the screen with open, and hands its result back with
 * receiveResult so the list reacts. Tests that change data either register a fresh user or add
 * result rows and remove them in a finally block, so the seeded data stays the same for other
 * tests.
 */
package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jg.zz.MicroInteraction.MicroInterDetailActivity;
import com.jg.zz.MicroInteraction.MicroInterationActivity;
import com.jg.zz.MicroInteraction.MicroInterationModel;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.activity.NewOnlineTestDetailActivity;
import com.pelsalix.didiketang.activity.OnlineTestActivity;
import com.pelsalix.didiketang.activity.OnlineTestDetailActivity;
import com.pelsalix.didiketang.activity.QuestionNaireActivity;
import com.pelsalix.didiketang.activity.ReportActivity;
import com.pelsalix.didiketang.activity.ReportGoodActivity;
import com.pelsalix.didiketang.activity.ReportHotActivity;
import com.pelsalix.didiketang.activity.ReportStudyActivity;
import com.pelsalix.didiketang.activity.ReportTestActivity;
import com.pelsalix.didiketang.model.Examination;
import com.pelsalix.didiketang.utils.GetUserInfo;

public class ExamJobsTest extends JobHarness {

	@Test
	public void pendingExamsPageByPageAndATakenExamLeavesTheList() throws Exception {
		MainTabActivityReconsitution tabs = login(freshUser(), "123456");
		OnlineTestActivity tests = tile(tabs, R.id.fragment_content_lin02, OnlineTestActivity.class);
		assertEquals("微考试", text(tests, R.id.fragment_homepage_tvtile));
		// Pager page 1 holds the pending exams and page 0 the finished ones, here and in the tests
		// below.
		ListView list = list(tests, 1);
		// The first request fills one page of 10 rows.
		waitForRows(list, 10);
		assertEquals("沟通技巧单元测验", titles(list, R.id.item_test_title).get(0));
		// Dragging up asks for the next page: 14 pending exams make a second page of 4, and the
		// app then reports the last page with a toast.
		pull(list, false);
		waitForRows(list, 14);
		waitForToast("已经是最后一页了");

		tap(list, 0);
		// The detail screen is started for a result, so it comes from the for-result queue rather
		// than getNextStartedActivity.
		IntentForResult started = shadowOf(tests).getNextStartedActivityForResult();
		assertEquals(OnlineTestDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		OnlineTestDetailActivity detail = open(OnlineTestDetailActivity.class, started.intent);
		assertEquals("沟通技巧单元测验", text(detail, R.id.activity_testdetail_tvtile));
		GetUserInfo user = GetUserInfo.getInstance(detail);
		String page = loaded(detail, R.id.activity_testdetail_webview);
		// The address is built from the session id, the user id and three further segments, the
		// last of which is 0 for exams.
		assertEquals(backend.url() + "/appLogin/" + user.getSId() + "/" + user.getUId() + "/301/5001/0", page);
		// get fetches the page over HTTP, because the Robolectric WebView only records the address
		// it was given.
		assertTrue(get(page).contains("已交卷"));

		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back closes the detail with result code 2 and the Examination under "key", whose status
		// is "1".
		Intent data = finishedWith(detail, 2);
		assertEquals("1", ((Examination) data.getSerializableExtra("key")).getStatus());
		// Handing that result back drops the taken exam from the pending list, so 14 rows become
		// 13.
		shadowOf(tests).receiveResult(started.intent, 2, data);
		// The adapter changes through posted work on the main looper, which settle runs.
		settle();
		assertEquals(13, list.getAdapter().getCount());
		assertFalse(titles(list, R.id.item_test_title).contains("沟通技巧单元测验"));
	}

	@Test
	public void finishedExamsShowTheirScoresAndOpenTheirReview() throws Exception {
		OnlineTestActivity tests = tile(login("zhangsan", "123456"), R.id.fragment_content_lin02, OnlineTestActivity.class);
		click(tests, R.id.btn_catelogue_bookshelf);
		// zhangsan's seeded finished exams show on page 0.
		ListView list = list(tests, 0);
		waitForRows(list, 3);
		assertEquals("[Excel操作考核, 职场礼仪测验, 团队管理认证考试]", titles(list, R.id.item_testlook_title1).toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("通过", text(row, R.id.passanwser));
		// The score is drawn as one digit image per place; these drawables match the 92 that the
		// review page shows below.
		assertEquals(R.drawable.a9, digit(row, R.id.item_testlook_score));
		assertEquals(R.drawable.a2, digit(row, R.id.item_testlook_score02));
		assertEquals("未通过", text(list.getAdapter().getView(1, null, list), R.id.passanwser));

		tap(list, 0);
		// The review is started with a plain startActivity, so nextStarted picks it up.
		OnlineTestDetailActivity review = open(OnlineTestDetailActivity.class, nextStarted(tests));
		String page = loaded(review, R.id.activity_testdetail_webview);
		// Only the start and the end are fixed, because the session id sits between them.
		assertTrue(page, page.startsWith(backend.url() + "/appLoginpreview/") && page.endsWith("/1001/304/5004/0"));
		assertTrue(get(page).contains("得分 92"));
	}

	@Test
	public void questionnaireIsFilledInAndLeavesThePendingList() throws Exception {
		MainTabActivityReconsitution tabs = login(freshUser(), "123456");
		QuestionNaireActivity naires = tile(tabs, R.id.fragment_content_lin04, QuestionNaireActivity.class);
		assertEquals("微问卷", text(naires, R.id.fragment_homepage_tvtile));
		// Pending questionnaires, like pending exams, are on pager page 1.
		ListView list = list(naires, 1);
		waitForRows(list, 3);
		assertEquals("[培训满意度调查, 食堂服务问卷, 年会节目意向调查]", titles(list, R.id.item_test_title).toString());

		tap(list, 1);
		IntentForResult started = shadowOf(naires).getNextStartedActivityForResult();
		NewOnlineTestDetailActivity detail = open(NewOnlineTestDetailActivity.class, started.intent);
		String page = loaded(detail, R.id.activity_testdetail_webview);
		// Questionnaire addresses end in 1, whereas the exam address above ends in 0.
		assertTrue(page, page.endsWith("/402/6002/1"));
		assertTrue(get(page).contains("已交卷"));
		// Once the page shows it as submitted, doClick(null) finishes with code 2; the unsubmitted
		// exam test below gets RESULT_CANCELED instead.
		detail.doClick(null);
		Intent data = finishedWith(detail, 2);
		shadowOf(naires).receiveResult(started.intent, 2, data);
		settle();
		// The returned result removes the middle row and keeps the order of the others.
		assertEquals("[培训满意度调查, 年会节目意向调查]", titles(list, R.id.item_test_title).toString());

		click(naires, R.id.btn_catelogue_bookshelf);
		ListView done = list(naires, 0);
		// A pull down refreshes the finished page so that it picks up the questionnaire just
		// submitted.
		pull(done, true);
		waitForRows(done, 1);
		assertEquals("[食堂服务问卷]", titles(done, R.id.item_testlook_title).toString());
	}

	@Test
	public void reportPagesOpenWithTheirAddressesAndTheExamReportListOpensOne() throws Exception {
		ReportActivity reports = tile(login("zhangsan", "123456"), R.id.fragment_content_lin05, ReportActivity.class);
		assertEquals("微报表", text(reports, R.id.fragment_homepage_tvtile));
		// The session id and user 1001 open every report address below.
		String user = GetUserInfo.getInstance(reports).getSId() + "/1001/";
		// The three report tiles share one address, and its last segment, 0, 1 or 2, picks the
		// report.
		assertEquals(backend.url() + "/apploginstudyv12/" + user + "0",
				loaded(tile(reports, R.id.rel_report, ReportStudyActivity.class), R.id.activity_reportstudy_webview));
		assertEquals(backend.url() + "/apploginstudyv12/" + user + "1",
				loaded(tile(reports, R.id.goodreport, ReportGoodActivity.class), R.id.activity_reportgood_webview));
		assertEquals(backend.url() + "/apploginstudyv12/" + user + "2",
				loaded(tile(reports, R.id.hotreport, ReportHotActivity.class), R.id.activity_reporthot_webview));

		ReportTestActivity examReports = tile(reports, R.id.rel_reporttest, ReportTestActivity.class);
		ListView list = (ListView) examReports.findViewById(R.id.fragment_test_popular_listview);
		waitForRows(list, 3);
		assertEquals("Excel操作考核", titles(list, R.id.item_testlook_title2).get(0));
		// With 3 rows, fewer than a page of 10, a pull up starts no load, so pull returns false.
		assertFalse("fewer than 10 only pull down", pull(list, false));
		tap(list, 0);
		ReportStudyActivity one = open(ReportStudyActivity.class, nextStarted(examReports));
		assertEquals("Excel操作考核", text(one, R.id.activity_reportstudy_title));
		// The report for one exam adds the exam's segment and a 0 to the same user prefix.
		assertEquals(backend.url() + "/apploginreport/" + user + "304/0", loaded(one, R.id.activity_reportstudy_webview));

		// 12 finished exams: the first pull up on a fresh screen brings the last 2 once
		List<JsonObject> finished = new ArrayList<JsonObject>();
		// Nine more results for user 1001 on top of the 3 seeded make the 12: a first page of 10
		// and a second page of 2.
		for (String exam : new String[] { "5001", "5002", "5007", "5008", "5009", "5010", "5011", "5012", "5013" }) {
			JsonObject result = new JsonObject();
			result.addProperty("UserId", "1001");
			result.addProperty("ResultId", exam);
			result.addProperty("Score", "80");
			result.addProperty("SubmitDate", "2015-03-10 10:00");
			finished.add(result);
		}
		// The store's list is changed under the store's lock, here and in the finally block.
		synchronized (backend.store()) {
			storeRows("results").addAll(finished);
		}
		// Backend is static and shared, so these rows must go even when an assertion fails, or
		// later tests would count 12.
		try {
			// Reopening the tile gives a new list that loads with the added rows.
			list = (ListView) tile(reports, R.id.rel_reporttest, ReportTestActivity.class).findViewById(R.id.fragment_test_popular_listview);
			waitForRows(list, 10);
			assertTrue(pull(list, false));
			waitForRows(list, 12);
			waitForToast("已经是最后一页了");
			// A set of 12 distinct titles shows that the second page does not repeat rows of the
			// first.
			assertEquals(12, new HashSet<String>(titles(list, R.id.item_testlook_title2)).size());
			// After the last page, another pull up starts no load.
			assertFalse(pull(list, false));
		} finally {
			synchronized (backend.store()) {
				storeRows("results").removeAll(finished);
			}
		}
	}

	/**
	 * The h640dp qualifier gives a screen on which all the game rows fit, which the pull-down
	 * below relies on.
	 */
	@Test
	@Config(qualifiers = "h640dp")
	public void gamesListPageByPageAndAGameOpensItsPage() throws Exception {
		MicroInterationActivity games = tile(login("zhangsan", "123456"), R.id.fragment_content_lin06, MicroInterationActivity.class);
		assertEquals("微互动", text(games, R.id.fragment_homepage_tvtile));
		ListView list = (ListView) games.findViewById(R.id.mutual);
		// Seven games plus the two extra rows that the list adapter holds, the footer being the
		// last of them.
		waitForRows(list, 7 + 2);
		View footer = footer(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// a pull on the rows, which fit the screen, shows the fresh first page once, in their place
		JsonObject added = new JsonObject();
		added.addProperty("Id", "8");
		added.addProperty("Title", "新春猜灯谜");
		synchronized (backend.store()) {
			// Inserting at index 0 makes the new game the first row of the refreshed page.
			storeRows("games").add(0, added);
		}
		pullDown(list);
		waitForRows(list, 8 + 2);
		settle();
		// The refreshed page replaces the rows instead of adding to them: 8 games plus 2 extra
		// rows, still 10.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Tapping the footer asks for more; none come, so the footer hides and the count stays at
		// 10.
		assertTrue(footer.performClick());
		waitFor("load-more turned off", visibility(footer, View.GONE));
		assertEquals(10, list.getAdapter().getCount());

		tap(list, 3);
		Intent next = nextStarted(games);
		// The tapped row's model travels in the intent as a serializable extra, which the detail
		// screen reads for its title and page.
		assertEquals("知识问答挑战", ((MicroInterationModel) next.getSerializableExtra("MicroInterationModel")).getTitle());
		MicroInterDetailActivity game = open(MicroInterDetailActivity.class, next);
		assertEquals("知识问答挑战", text(game, R.id.micro_inter_detail_title));
		assertEquals(backend.url() + "/game/2", loaded(game, R.id.micro_inter_detail_webview));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void leavingAnUnsubmittedExamKeepsItAndANewUserHasNothingToReview() throws Exception {
		OnlineTestActivity tests = tile(login(freshUser(), "123456"), R.id.fragment_content_lin02, OnlineTestActivity.class);
		ListView list = list(tests, 1);
		waitForRows(list, 10);
		tap(list, 1);
		IntentForResult started = shadowOf(tests).getNextStartedActivityForResult();
		OnlineTestDetailActivity detail = open(OnlineTestDetailActivity.class, started.intent);
		// On an exam not yet submitted, doClick(null) closes with RESULT_CANCELED and no data, so
		// nothing comes back and the row stays.
		detail.doClick(null);
		assertEquals(null, finishedWith(detail, Activity.RESULT_CANCELED));
		assertEquals("安全生产知识考试", titles(list, R.id.item_test_title).get(1));

		// FragmentPagerAdapter tags its fragments by pager id and position, so ":0" is the
		// finished-exams page.
		final View look = tests.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		// A fresh user has no finished exams, so the failure panel shows its reason instead of
		// rows.
		waitFor("the empty panel", visibility(look.findViewById(R.id.msg_get_fail_lin), View.VISIBLE));
		assertEquals("您目前没有可查看的试卷", text(look, R.id.msg_get_fail_reason));
	}

	@Test
	public void anExamNotYetBegunShowsSoAndCannotBeOpened() throws Exception {
		OnlineTestActivity tests = tile(login("zhangsan", "123456"), R.id.fragment_content_lin02, OnlineTestActivity.class);
		ListView list = list(tests, 1);
		waitForRows(list, 10);
		assertEquals("新员工入职考试", titles(list, R.id.item_test_title).get(2));
		// Row 2 is an exam not begun, and its button says so.
		assertEquals("未开始", text(list.getChildAt(2), R.id.item_test_btnbegin));
		// The queue is emptied so that the null check after the tap sees only what that tap
		// started.
		while (shadowOf(tests).getNextStartedActivityForResult() != null) {
			// forget the screens started before (the tile's)
		}
		tap(list, 2);
		// Tapping an exam not begun starts nothing, while the begun exam in row 1 opens with its
		// title in "name".
		assertEquals(null, shadowOf(tests).getNextStartedActivityForResult());
		assertEquals("开始考试", text(list.getChildAt(1), R.id.item_test_btnbegin));
		tap(list, 1);
		assertEquals("安全生产知识考试", shadowOf(tests).getNextStartedActivityForResult().intent.getStringExtra("name"));
	}

	@Test
	public void examReportRowIsHiddenFromAUserWhoMayNotSeeIt() throws Exception {
		ReportActivity reports = tile(login(freshUser(), "123456"), R.id.fragment_content_lin05, ReportActivity.class);
		// A fresh user does not get the exam-report row, while the study report row stays.
		assertEquals(View.GONE, reports.findViewById(R.id.rel_reporttest).getVisibility());
		assertEquals(View.VISIBLE, reports.findViewById(R.id.rel_report).getVisibility());
	}

	@Test
	public void anExpiredSessionShowsTheServersMessageOnTheExamList() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		// A session id the backend does not know makes the list request fail; the server's message
		// shows as a toast and the list stays empty.
		GetUserInfo.getInstance(tabs).setSId("expired");
		OnlineTestActivity tests = tile(tabs, R.id.fragment_content_lin02, OnlineTestActivity.class);
		waitForToast("登录已失效，请重新登录");
		assertEquals(0, list(tests, 1).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks a home tile of the main tabs and opens the screen it starts. */
	private static <T extends Activity> T tile(Activity tabs, int tileId, Class<T> type) throws Exception {
		// follow fails unless the screen started next is of the given type.
		click(tabs, tileId);
		return follow(tabs, type);
	}

	/** The list on a page of the pager (FragmentPagerAdapter tags its fragments by pager id and position). */
	private static ListView list(FragmentActivity activity, int page) {
		View root = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
		return (ListView) root.findViewById(R.id.fragment_test_popular_listview);
	}

	/**
	 * The count must match exactly, so a list that holds more rows keeps waiting until the
	 * timeout.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// a refresh answers after a 2 s delay on the main looper's clock
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/**
	 * A condition for waitFor that holds once the view has that visibility.
	 */
	private static Callable<Boolean> visibility(final View view, final int visibility) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		};
	}

	/** A finger's tap on a row of the list. */
	private static void tap(ListView list, int row) {
		// getChildAt counts only the rows on screen, so the position is shifted by the first
		// visible one; the row must be on screen.
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		// The tap lands at the row's vertical middle, 10 px from the left edge.
		float y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
		// Advancing the looper clock by a second runs the click that ListView posts after the up
		// event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Each row is built fresh through getView with no view to reuse, so rows off screen count too.
	 */
	private static List<String> titles(ListView list, int titleId) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(text(adapter.getView(i, null, list), titleId));
		}
		return titles;
	}

	private static int digit(View row, int id) {
		// Gives the resource id that the image's drawable was created from, so digits compare as
		// drawable ids.
		return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String loaded(Activity activity, int webViewId) {
		String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
		assertNotNull("no page loaded", url);
		return url;
	}

	/** Fetches a page as the user's browser would (the WebView of the host doesn't fetch). */
	private static String get(String url) throws Exception {
		// The loop stops when read returns -1 at the end of the stream, and the bytes are then
		// decoded as UTF-8.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** Waits for the screen to close and returns the result it set, after checking its code. */
	private static Intent finishedWith(final Activity activity, int resultCode) throws Exception {
		waitFor("the screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// Returns null when the screen set no result intent, which the cancelled-exam test
		// expects.
		assertEquals(resultCode, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}
}
