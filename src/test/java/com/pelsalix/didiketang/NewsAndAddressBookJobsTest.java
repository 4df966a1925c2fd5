package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jg.zz.AdressBook.activity.AddressBookActivity;
import com.jg.zz.AdressBook.activity.ItemDetialActivity;
import com.jg.zz.AdressBook.activity.SearchAdbooActivity;
import com.jg.zz.AdressBook.handle.SideBar;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookManager;
import com.jg.zz.AdressBook.model.SystemConfig;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.jg.zz.information.activity.InformationActivity;
import com.jg.zz.information.activity.WebInfoDetailActivity;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;

/** News and address book jobs: the news tab, a news item with its reviews, comments and sharing; the address book, its search and a contact card. */
public class NewsAndAddressBookJobsTest extends JobHarness {

	/**
	 * The long literal makes the product long, so a large day count cannot overflow int. For
	 * example, today(3) formats the local date three days before now as yyyy-MM-dd.
	 */
	private static String today(int daysBack) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
	}

	/** Opens the news tab and waits for its first page (the list has a pull header and a load-more footer). */
	private static ListView newsTab(MainTabActivityReconsitution tabs) throws Exception {
		click(tabs, R.id.info_btn);
		settle();
		ListView list = (ListView) tabs.findViewById(R.id.mXlistview);
		// The count of 12 is ten news rows plus the pull header and the load-more footer, so row 1
		// holds the first item.
		waitForRows(list, 12);
		return list;
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Checks for an exact count rather than a minimum, so a page that brings more rows
				// than expected times out instead of passing. The null check covers the time
				// before the screen sets its adapter.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view with no recycled one, so a row can be read whether or not it is laid
		// out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a news row and opens the detail screen it starts; waits for the header and the first reviews. */
	private static WebInfoDetailActivity openNews(MainTabActivityReconsitution tabs, ListView list, int position,
			Intent[] started) throws Exception {
		// The position is also passed as the row id. The started intent is kept so a test can
		// later hand the detail's result back to the tabs.
		list.performItemClick(row(list, position), position, position);
		Intent intent = nextStarted(tabs, WebInfoDetailActivity.class);
		if (started != null) started[0] = intent;
		WebInfoDetailActivity detail = open(WebInfoDetailActivity.class, intent);
		final ListView reviews = reviews(detail);
		waitFor("news header", new Callable<Boolean>() {
			public Boolean call() {
				// The reviews list gets two header views once the news loads, and header() reads
				// the second of them.
				return reviews.getHeaderViewsCount() == 2;
			}
		});
		settle();
		return detail;
	}

	private static ListView reviews(Activity detail) {
		return (ListView) detail.findViewById(R.id.lv_messagedetil);
	}

	/** The detail header: title, time, count and the WebView. */
	private static View header(Activity detail) {
		// Position 1 is the second header view, which holds the news content, so it is counted
		// after the first header.
		return row(reviews(detail), 1);
	}

	private static void comment(WebInfoDetailActivity detail, String text) {
		// Follows a user's order: open the comment box, fill it, then submit.
		click(detail, R.id.comment_newsinfo_btn);
		type(detail, R.id.comment_content, text);
		click(detail, R.id.submit_comment);
	}

	@Test
	public void newsTabListsTenAPageWithNewMarkAndLoadsMoreAndRefreshes() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView list = newsTab(tabs);
		View first = row(list, 1);
		assertEquals("企业文化月活动启动", text(first, R.id.tv_messageTitle));
		// The first item is dated three days back and carries the new mark, while the second does
		// not, so the mark depends on the item's date.
		assertEquals(today(3), text(first, R.id.tvdata));
		assertEquals("1", text(first, R.id.tvping));
		assertEquals(View.VISIBLE, first.findViewById(R.id.new_tag).getVisibility());
		View second = row(list, 2);
		assertEquals("关于规范差旅报销的通知", text(second, R.id.tv_messageTitle));
		assertEquals(View.GONE, second.findViewById(R.id.new_tag).getVisibility());

		footer(list).performClick();
		// 17 rows is 12 plus five more items, so the list has 15 news items in all. Row 15 is the
		// last of them, and the hidden footer shows that no page remains.
		waitForRows(list, 17);
		assertEquals("公司2015年度培训计划发布", text(row(list, 15), R.id.tv_messageTitle));
		assertEquals(View.GONE, footer(list).getVisibility());

		pullDown(list);
		// A refresh goes back to the first page of 12 rows and brings the footer back.
		waitForRows(list, 12);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	@Test
	public void newsItemShowsTitleTimeCountPageAndReviewsPageByPage() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		WebInfoDetailActivity detail = openNews(tabs, newsTab(tabs), 9, null);
		View header = header(detail);
		assertEquals("微课程平台上线新课程", text(header, R.id.tv_head_title));
		assertEquals("2015-02-16", text(header, R.id.tv_time));
		assertEquals("11", text(header, R.id.tv_messagenumber));
		String page = shadowOf((WebView) header.findViewById(R.id.web_detail_message)).getLastLoadedUrl();
		assertEquals(backend.url() + "/appLogin/news/appwebnews/7", page);
		assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("微课程平台上线新课程"));

		ListView reviews = reviews(detail);
		// 13 rows is two headers, ten reviews and the footer. One more page adds a single row,
		// giving 11 reviews, which matches the header count of "11".
		waitForRows(reviews, 13);
		assertEquals("学习了。", text(row(reviews, 2), R.id.tv_commentdetial));
		assertEquals("郑晓明", text(row(reviews, 2), R.id.tv_messagedetil_username));
		footer(reviews).performClick();
		waitForRows(reviews, 14);
		assertEquals("欢迎大家来学习高效沟通。", text(row(reviews, 12), R.id.tv_commentdetial));
		assertEquals(View.GONE, footer(reviews).getVisibility());

		GetUserInfo me = GetUserInfo.getInstance(detail);
		NewsReview elsewhere = new NewsReview();
		elsewhere.setUserId(me.getUId());
		elsewhere.setNewsId("7");
		elsewhere.setCommentText("下周组里一起学。");
		// Adds a review through the service rather than the screen, so only a refresh can bring it
		// into the list.
		NewsInfoServiceImpl.getServiceInstance().AppAddNewReiview(elsewhere, me.getSId());
		pullDown(reviews);
		waitForRows(reviews, 13);
		// After the refresh, the new review is at row 2, the first after the headers, so reviews
		// come newest first.
		assertEquals("下周组里一起学。", text(row(reviews, 2), R.id.tv_commentdetial));
		assertEquals(View.VISIBLE, footer(reviews).getVisibility());
	}

	@Test
	public void commentShowsFirstAndRaisesTheCountAlsoInTheList() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView list = newsTab(tabs);
		int before = Integer.parseInt(text(row(list, 2), R.id.tvping));
		Intent[] started = new Intent[1];
		WebInfoDetailActivity detail = openNews(tabs, list, 2, started);

		comment(detail, "差旅标准清楚了");
		waitForToast("评论成功");
		ListView reviews = reviews(detail);
		assertEquals("差旅标准清楚了", text(row(reviews, 2), R.id.tv_commentdetial));
		assertEquals("张三", text(row(reviews, 2), R.id.tv_messagedetil_username));
		// The header count rises by one without reloading the screen.
		assertEquals(String.valueOf(before + 1), text(header(detail), R.id.tv_messagenumber));
		GetUserInfo me = GetUserInfo.getInstance(detail);
		List<NewsReview> stored = NewsInfoServiceImpl.getServiceInstance().getNewsReviews(me.getUId(), me.getSId(), "14", "1");
		assertEquals("差旅标准清楚了", stored.get(0).getCommentText());

		click(detail, R.id.ib_zixundetialback);
		assertTrue(detail.isFinishing());
		// Hands the finished detail's result code and intent to the tabs as the system would, so
		// the list can update its count from that result.
		shadowOf(tabs).receiveResult(started[0], shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(String.valueOf(before + 1), text(row(list, 2), R.id.tvping));
	}

	@Test
	public void emptyCommentIsRefusedAndAStaleSessionIsTurnedAway() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		WebInfoDetailActivity detail = openNews(tabs, newsTab(tabs), 1, null);
		String count = text(header(detail), R.id.tv_messagenumber);
		comment(detail, "");
		waitForToast("请输入评论内容");
		assertEquals(count, text(header(detail), R.id.tv_messagenumber));

		GetUserInfo.getInstance(detail).setSId("expired");
		WebInfoDetailActivity stale = open(WebInfoDetailActivity.class, detail.getIntent());
		comment(stale, "好活动");
		waitForToast("评论失败");
		// Only the two header views remain, so no reviews were loaded under the stale session.
		assertEquals(2, reviews(stale).getAdapter().getCount());
		MainTabActivityReconsitution staleTabs = open(MainTabActivityReconsitution.class);
		click(staleTabs, R.id.info_btn);
		// A new tabs screen under the same stale session cannot load the news page.
		waitForToast("无法加载数据,请检查网络设置");
	}

	@Test
	public void shareOffersThePlatformsAndEndsInTheOutcomeMessage() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		WebInfoDetailActivity detail = openNews(tabs, newsTab(tabs), 1, null);
		View titleBar = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The share button is reached by its place in the title bar, the third child of the bar's
		// first group.
		assertTrue(((ViewGroup) ((ViewGroup) titleBar).getChildAt(0)).getChildAt(2).performClick());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.pop_grid_view);
		assertEquals(4, grid.getAdapter().getCount());
		String[] names = { "微信好友", "微信朋友圈", "QQ", "QQ空间" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(grid.getAdapter().getView(i, null, grid), R.id.item_pop_grid_txt));
		}
		// Clears earlier toasts, so the wait below sees only a toast raised by this tap.
		ShadowToast.reset();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertFalse(pop.isShowing());
		// The first platform is chosen, the popup closes, and the outcome message is expected as a
		// toast.
		waitForToast("未安装该客户端，无法分享");
	}

	/** Opens the address book from its home tile (M008) and waits for the sync. */
	private static ListView addressBook(MainTabActivityReconsitution tabs, final String expectName) throws Exception {
		click(tabs, R.id.fragment_content_lin03);
		AddressBookActivity book = follow(tabs, AddressBookActivity.class);
		final ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		// The sync runs in the background, so the wait lasts until the expected contact reaches
		// the list.
		waitFor("contact " + expectName, new Callable<Boolean>() {
			public Boolean call() {
				return position(list, expectName) >= 0;
			}
		});
		return list;
	}

	private static int position(ListView list, String trueName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Casts each item to UserInfo and returns the first index whose true name matches, or
			// -1 when none does.
			if (trueName.equals(((UserInfo) list.getAdapter().getItem(i)).getTrueName())) return i;
		}
		return -1;
	}

	private static UserInfo stored(String trueName) throws Exception {
		// Reads the contact from the app's own database rather than the screen. get(0) throws when
		// no row has that name.
		List<UserInfo> rows = DbUtils.create(RuntimeEnvironment.getApplication())
				.findAll(Selector.from(UserInfo.class).where("TrueName", "=", trueName));
		return rows.get(0);
	}

	private static String phone() {
		// The remainder is below 100000000, so adding 100000000 gives nine digits, and dropping
		// the leading 1 leaves exactly eight digits with their zeros kept. For example, a
		// remainder of 42 becomes 100000042, then "00000042", and the phone is "13900000042".
		return "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
	}

	@Test
	public void addressBookSyncsStoresSortsByPinyinAndJumpsByLetter() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		// Two Latin-named users are registered so the test can check how they sort among the
		// pinyin names.
		assertEquals("success", new UserInfoService().freeExperience("Wendy", phone()));
		assertEquals("success", new UserInfoService().freeExperience("Zoe", phone()));
		ListView list = addressBook(tabs, "陈静");
		String previous = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String letter = ((UserInfo) list.getAdapter().getItem(i)).getSortLetters();
			// Sort letters must not go down along the list, and "#" may only come at the end: once
			// a "#" is seen, every later letter must be "#" as well.
			assertTrue(previous + " before " + letter, previous.equals("#") ? letter.equals("#") : previous.compareTo(letter) <= 0 || letter.equals("#"));
			previous = letter;
		}
		int zhang = position(list, "张三"), zhao = position(list, "赵六"), zheng = position(list, "郑晓明"), zhou = position(list, "周九"), zoe = position(list, "Zoe");
		// Latin names fall in with the pinyin of the Chinese names, so Zoe comes after the Z
		// surnames and Wendy between 王 and 吴.
		assertTrue(zhang + " " + zhao + " " + zheng + " " + zhou + " " + zoe, zhang < zhao && zhao < zheng && zheng < zhou && zhou < zoe);
		int wang = position(list, "王五"), wendy = position(list, "Wendy"), wu = position(list, "吴十");
		assertTrue(wang + " " + wendy + " " + wu, wang >= 0 && wendy > wang && wu > wendy);
		assertEquals("W", text(row(list, wang), R.id.item_sort_user_catalog));
		assertEquals(View.VISIBLE, row(list, wang).findViewById(R.id.item_sort_user_catalog).getVisibility());
		// The letter heading shows only on the first row of a letter group: 王五 opens the W group
		// and 吴十 does not.
		assertEquals(View.GONE, row(list, wu).findViewById(R.id.item_sort_user_catalog).getVisibility());
		assertEquals("技术部", text(row(list, wang), R.id.item_sort_user_department));

		Activity book = (Activity) list.getContext();
		SideBar bar = (SideBar) book.findViewById(R.id.sidrbar);
		// Each entry of SideBar.b has an equal share of the bar's height, so 22.5 shares down is
		// the middle of the entry at index 22, which the test expects to be W.
		float y = (22.5f / SideBar.b.length) * bar.getHeight();
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("W", text(book, R.id.dialog));
		settle();
		assertEquals(wang, list.getFirstVisiblePosition());

		assertEquals("13800138003", stored("王五").getPhone());
		SystemConfig config = DbUtils.create(book).findById(SystemConfig.class, "1001");
		// The sync records today's date under the config row "1001", and a later sync starts from
		// that date.
		assertEquals(today(0), config.getLastRequestAdressBookTime());
	}

	@Test
	public void aLaterSyncFetchesOnlyWhatChangedSinceTheLastOne() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		addressBook(tabs, "陈静");
		UserInfo wang = stored("王五");
		wang.setDepartmentName("旧部门");
		// Changes 王五 only in the local database. If the next sync fetched everyone again, it would
		// overwrite this change.
		DbUtils.create(tabs).saveOrUpdate(wang);
		String phone = phone();
		assertEquals("success", new UserInfoService().freeExperience("欧阳新", phone));

		ListView list = addressBook(tabs, "欧阳新");
		assertEquals(phone, stored("欧阳新").getPhone());
		// The new contact arrives while the local change to 王五 survives, so the second sync
		// fetched only the contact added since the first.
		assertEquals("旧部门", stored("王五").getDepartmentName());
		assertEquals("O", ((UserInfo) list.getAdapter().getItem(position(list, "欧阳新"))).getSortLetters());
	}

	@Test
	public void searchFindsContactsByNameAndPinyin() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView book = addressBook(tabs, "陈静");
		click((Activity) book.getContext(), R.id.fragment_search_btn_search);
		// Kept as a controller so the test can run the screen's pause, stop and destroy later.
		ActivityController<SearchAdbooActivity> screen = Robolectric.buildActivity(SearchAdbooActivity.class,
				nextStarted((Activity) book.getContext())).setup();
		SearchAdbooActivity search = screen.get();
		ListView results = (ListView) search.findViewById(R.id.search_result_listview);

		type(search, R.id.fragment_search_edit_search, "李");
		waitForRows(results, 1);
		assertEquals("李四", text(row(results, 0), R.id.item_sort_user_name));

		long t = SystemClock.uptimeMillis();
		// A tap on the search field comes before the new text, as a user would do before typing
		// again.
		search.findViewById(R.id.fragment_search_edit_search)
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		type(search, R.id.fragment_search_edit_search, "zhang");
		// Settling is enough here, since the results come from contacts already synced and no
		// request is involved.
		settle();
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("张三", text(row(results, 0), R.id.item_sort_user_name));

		type(search, R.id.fragment_search_edit_search, "zhangxyz");
		settle();
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_search_result_textview).getVisibility());

		// once closed, it no longer takes the address book's changes
		screen.pause().stop().destroy();
		// A new list object, so the identity check below shows whether the closed screen took the
		// update.
		List<UserInfo> later = new ArrayList<UserInfo>(AdressBookManager.getManager().getAdressBooks());
		AdressBookManager.getManager().updateAdressBook(later);
		assertFalse(search.getTotalData() == later);
	}

	@Test
	public void theSampleNewsScreenShowsItsPageAndOpensTheTappedItem() throws Exception {
		login("zhangsan", "123456");
		InformationActivity news = open(InformationActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.mXlistview);
		waitFor("the generated page", new Callable<Boolean>() {
			public Boolean call() {
				// Moves the looper clock forward as well, so tasks the screen posts with a delay
				// get to run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return list.getAdapter().getCount() == 12;
			}
		});
		assertEquals("this title:0", text(row(list, 1), R.id.tv_messageTitle));
		list.performItemClick(row(list, 10), 10, 10);
		// Row 10 is the tenth generated item after the header row, so it carries id 9.
		assertEquals(9, ((NewsInfo) nextStarted(news, WebInfoDetailActivity.class).getSerializableExtra("newsinfo")).getId());
	}

	@Test
	public void contactCardShowsTheContactAndStartsDialAndSms() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ListView list = addressBook(tabs, "李四");
		Activity book = (Activity) list.getContext();
		int li = position(list, "李四");
		list.performItemClick(row(list, li), li, li);
		// A tap on the row itself only shows a toast. The contact card opens from the head image
		// instead.
		assertEquals("lisi", ShadowToast.getTextOfLatestToast());

		assertTrue(row(list, li).findViewById(R.id.item_sort_user_head).performClick());
		ItemDetialActivity card = open(ItemDetialActivity.class, nextStarted(book));
		assertEquals("李四", text(card, R.id.tv_name));
		assertEquals("销售部", text(card, R.id.tv_department));
		assertEquals("13800138002", text(card, R.id.tv_tel));
		click(card, R.id.imb_tel);
		Intent call = nextStarted(card);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dial and SMS use the card's number with the tel: and smsto: schemes.
		assertEquals("tel:13800138002", call.getDataString());
		click(card, R.id.imb_mess);
		Intent sms = nextStarted(card);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800138002", sms.getDataString());
	}

	@Test
	public void screensOpenedWithoutTheirItemCloseWithTheCodesMessage() throws Exception {
		login("zhangsan", "123456");
		// Without its extras, each screen finishes itself and shows its own message.
		assertTrue(open(ItemDetialActivity.class).isFinishing());
		assertEquals("无该通讯录人员信息", ShadowToast.getTextOfLatestToast());
		// Only create() runs here, so the check is made right after onCreate.
		assertTrue(Robolectric.buildActivity(WebInfoDetailActivity.class).create().get().isFinishing());
		assertEquals("无内容，请重新选择", ShadowToast.getTextOfLatestToast());
	}
}
