/*
 * Course-browsing tests that log in and walk the home list, popular lists, categories, search,
 * course detail, likes, comments and sharing, checking the rows and messages each screen shows.
 * Rows are read generically: rows takes the list's inner adapter and flattens each row view into
 * the text of every TextView in it, so checks use contains on those strings. Data arrives from the
 * backend asynchronously, so most checks poll through waitFor or waitRows. Some tests point the
 * base URL at an unreachable address to exercise failed requests, then restore it to
 * backend.url().
 */
package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.activity.BookCityContentActivity;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.activity.BookCommentSendActivity;
import com.pelsalix.didiketang.activity.BookSearchResultActivity;
import com.pelsalix.didiketang.activity.CategoryActivity;
import com.pelsalix.didiketang.activity.DetailGoodActivity;
import com.pelsalix.didiketang.activity.FocusPicActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.MyCommentActivity;
import com.pelsalix.didiketang.activity.PopularActivity;
import com.pelsalix.didiketang.fragment.HomePageFragment;
import com.pelsalix.didiketang.fragment.SearchFragment;
import com.pelsalix.didiketang.model.DataStore;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * Extends JobHarness, which provides login, the screen helpers and the backend whose URL the
 * banner check uses.
 */
public class CourseJobsTest extends JobHarness {

	// ------------------------------------------------------------ helpers

	/** The texts each row of a list shows (header and footer rows left out). */
	static List<String> rows(AbsListView list) {
		// A list with no adapter yet yields an empty list instead of failing, which lets waitRows
		// poll before data arrives.
		Adapter a = inner(list);
		List<String> out = new ArrayList<String>();
		// Each row is built fresh with getView(i, null, list), so it reflects the adapter's data,
		// not what is on screen.
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(texts(a.getView(i, null, list)));
		return out;
	}

	static String texts(View v) {
		// Every TextView adds its text plus a space, depth first, so a row with "A" and "B"
		// becomes "A B ".
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static List<String> waitRows(final AbsListView list, final int atLeast) throws Exception {
		waitFor("rows in the list", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least atLeast rows, then reads again, so the result may hold more.
				return rows(list).size() >= atLeast;
			}
		});
		return rows(list);
	}

	static boolean allContain(List<String> rows, String text) {
		// An empty list counts as all matching.
		for (String r : rows) if (!r.contains(text)) return false;
		return true;
	}

	static ListView chapters(BookCityDetailActivity d) throws Exception {
		// Settles first so the chapter list is filled before it is read.
		settle();
		return (ListView) d.findViewById(R.id.fragment_bookcity_listView);
	}

	// ------------------------------------------------------------ the jobs

	@Test
	public void browseOnlineCoursesPopularAndCategories() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		click(tabs, R.id.fragment_content_lin01);
		HomePageFragment home = follow(tabs, HomePageFragment.class);
		assertEquals("在线课程", text(home, R.id.fragment_hometvleft));
		final ListView list = (ListView) home.findViewById(R.id.fragment_book_popular_listview);
		List<String> page1 = waitRows(list, 10);
		// The first page holds exactly 10 rows.
		assertEquals(10, page1.size());
		assertTrue(page1.get(0), page1.get(0).contains("高效沟通的艺术") && page1.get(0).contains("刘明"));
		waitFor("banner", bannerShown((ViewGroup) home.findViewById(R.id.head_show_viewpager)));
		// "more" footer: the next page is appended, and it is the last
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(12, waitRows(list, 12).size());
		waitForToast("已经是最后一页了");
		// pull to refresh: back to the first page
		pullDown(home.findViewById(R.id.fragment_book_scrollview));
		waitFor("refreshed first page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 10;
			}
		});
		// a course opens its detail
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted(home, BookCityDetailActivity.class);
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("ReviewCount"));

		// Popular: hot ones by clicks, new ones newest first
		click(home, R.id.fragment_book_popular_btn);
		PopularActivity hot = follow(home, PopularActivity.class);
		List<String> hotRows = waitRows((ListView) hot.findViewById(R.id.activity_popoular_xlistview), 10);
		// The hot list starts with the most-clicked course, the new list with the newest.
		assertTrue(hotRows.get(0), hotRows.get(0).contains("Excel数据处理入门"));
		assertEquals("热门", text(hot, R.id.activity_popoular_title));
		click(home, R.id.fragment_book_new_btn);
		PopularActivity fresh = follow(home, PopularActivity.class);
		List<String> newRows = waitRows((ListView) fresh.findViewById(R.id.activity_popoular_xlistview), 10);
		assertTrue(newRows.get(0), newRows.get(0).contains("消防安全演练"));

		// categories, a subcategory, its courses
		click(home, R.id.fragment_bookcity_classification_good_rel);
		DetailGoodActivity good = follow(home, DetailGoodActivity.class);
		final ExpandableListView cats = (ExpandableListView) good.findViewById(R.id.activity_book_detailgood_listview);
		waitFor("categories", new Callable<Boolean>() {
			public Boolean call() {
				return cats.getExpandableListAdapter() != null;
			}
		});
		assertEquals(3, cats.getExpandableListAdapter().getGroupCount());
		assertTrue(texts(cats.getExpandableListAdapter().getGroupView(0, false, null, cats)).contains("管理技能"));
		// Flat position 0 is group 0; clicking it expands the group.
		cats.performItemClick(null, 0, 0);
		assertTrue(cats.isGroupExpanded(0));
		assertTrue(texts(cats.getExpandableListAdapter().getChildView(0, 0, false, null, cats)).contains("领导力"));
		// With group 0 expanded, flat position 1 is its first child, which opens CategoryActivity.
		cats.performItemClick(null, 1, 0);
		CategoryActivity category = follow(good, CategoryActivity.class);
		assertEquals("领导力", text(category, R.id.category_title_txt));
		List<String> inCategory = waitRows((ListView) category.findViewById(R.id.activity_category_xlistview), 2);
		assertEquals(2, inCategory.size());
		assertTrue(inCategory.toString(), inCategory.get(0).contains("新任经理的第一课") && inCategory.get(1).contains("目标管理与执行"));
	}

	@Test
	public void homeBannerOpensTheLinkedPage() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		ViewGroup holder = (ViewGroup) tabs.findViewById(R.id.activity_mainnew_viewpager);
		waitFor("banner", bannerShown(holder));
		// The banner pager is the first child of the holder view.
		ViewPager pager = (ViewPager) holder.getChildAt(0);
		pager.setCurrentItem(1, false);
		settle();
		View page = null;
		String seen = "";
		// The shown page is the child whose left edge equals the pager's scrollX; seen records
		// each left/scrollX pair for the failure message.
		for (int i = 0; i < pager.getChildCount(); i++) {
			seen += pager.getChildAt(i).getLeft() + "/" + pager.getScrollX() + " ";
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
		}
		assertTrue(seen, page != null && page.performClick());
		FocusPicActivity focus = follow(tabs, FocusPicActivity.class);
		assertEquals("安全生产月", text(focus, R.id.pic_tv_title));
		// The focus screen loads the banner's link under the backend's base URL.
		assertEquals(backend.url() + "/focus/2", shadowOf((android.webkit.WebView) focus.findViewById(R.id.focus_pic_url_wv)).getLastLoadedUrl());
	}

	static Callable<Boolean> bannerShown(final ViewGroup holder) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True once the holder has a pager whose adapter has three pages.
				return holder.getChildCount() > 0 && ((ViewPager) holder.getChildAt(0)).getAdapter().getCount() == 3;
			}
		};
	}

	@Test
	public void searchCoursesKeepsAndClearsHistory() throws Exception {
		login("zhangsan", "123456");
		HomePageFragment home = open(HomePageFragment.class);
		click(home, R.id.fragment_homepage_btnsearch);
		SearchFragment search = follow(home, SearchFragment.class);
		type(search, R.id.fragment_search_edit_search, "管理");
		click(search, R.id.fragment_search_btn_search);
		BookSearchResultActivity result = follow(search, BookSearchResultActivity.class);
		List<String> found = waitRows((ListView) result.findViewById(R.id.activity_category_xlistview), 2);
		assertEquals(2, found.size());
		// The first row carries the count heading, and every row contains the keyword.
		assertTrue(found.toString(), found.get(0).contains("共2条") && allContain(found, "管理"));
		// the keyword is kept, listed again, and a tap searches again
		search = open(SearchFragment.class, new Intent(RuntimeEnvironment.getApplication(), SearchFragment.class).putExtra("Share", ""));
		ListView history = (ListView) search.findViewById(R.id.fragment_search_listview);
		List<String> kept = waitRows(history, 1);
		// rows ends each text with a space, so the kept keyword is looked up with a trailing
		// space.
		int at = kept.indexOf("管理 ");
		assertTrue(kept.toString(), at >= 0);
		history.performItemClick(null, at, at);
		assertEquals("管理", nextStarted(search).getStringExtra("searchKey"));
		// cleared
		search = open(SearchFragment.class, new Intent(RuntimeEnvironment.getApplication(), SearchFragment.class).putExtra("Share", ""));
		waitRows((ListView) search.findViewById(R.id.fragment_search_listview), 1);
		// Clearing shows the no-history view at once, and a reopened screen lists nothing.
		click(search, R.id.fragment_search_btn_cleanhistory);
		assertEquals(View.VISIBLE, search.findViewById(R.id.fragment_search_tv_nohistory).getVisibility());
		search = open(SearchFragment.class, new Intent(RuntimeEnvironment.getApplication(), SearchFragment.class).putExtra("Share", ""));
		settle();
		assertEquals(0, rows((ListView) search.findViewById(R.id.fragment_search_listview)).size());
		// an empty keyword is refused
		type(search, R.id.fragment_search_edit_search, "  ");
		click(search, R.id.fragment_search_btn_search);
		waitForToast("搜索内容不能为空");
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void courseDetailAuthorAndContent() throws Exception {
		login("zhangsan", "123456");
		BookCityDetailActivity d = detail("1");
		assertEquals("高效沟通的艺术", text(d, R.id.activity_book_detail_bookname));
		assertEquals("刘明", text(d, R.id.activity_bookdetail_bookauthor));
		assertTrue(text(d, R.id.activity_shelf_detail_content).contains("结合真实案例"));
		// The rating image is checked by the drawable resource it was created from.
		assertEquals(R.drawable.bg_star_01, shadowOf(((ImageView) d.findViewById(R.id.activity_bookdetail_imageView5)).getDrawable()).getCreatedFromResId());
		List<String> ch = rows(chapters(d));
		assertEquals(3, ch.size());
		assertTrue(ch.toString(), ch.get(0).contains("第1讲 倾听的力量") && ch.get(2).contains("第3讲 沟通案例精讲"));
		click(d, R.id.activity_bookdetail_intro_btn);
		settle();
		assertEquals("刘明，资深企业培训讲师，十年以上实战经验。", text(d, R.id.fragment_author_intro_content));
		click(d, R.id.activity_book_detail_Content_ll);
		BookCityContentActivity content = follow(d, BookCityContentActivity.class);
		assertEquals("刘明", text(content, R.id.activity_bookcity_content_bookauthor));
		assertEquals("《高效沟通的艺术》内容介绍：", text(content, R.id.activity_bookcity_content_title));
	}

	@Test
	public void likeAChapterCountsOnce() throws Exception {
		// Empties the shared DataStore map so the detail that follows starts without stored
		// entries.
		DataStore.getInstance().getHashMap().clear();
		login("zhangsan", "123456");
		BookCityDetailActivity d = detail("9");
		ListView list = chapters(d);
		View row = list.getAdapter().getView(0, null, list);
		TextView count = (TextView) row.findViewById(R.id.ok_txt);
		int before = Integer.parseInt(count.getText().toString());
		// Clicking the like button raises the shown count by one at once.
		row.findViewById(R.id.ok_radio_btn).performClick();
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		settle();
		// the server counted the vote: a fresh detail shows it as liked with the new count
		DataStore.getInstance().getHashMap().clear();
		d = detail("9");
		list = chapters(d);
		row = list.getAdapter().getView(0, null, list);
		assertEquals(String.valueOf(before + 1), text(row, R.id.ok_txt));
		assertTrue(((android.widget.RadioButton) row.findViewById(R.id.ok_radio_btn)).isChecked());
	}

	@Test
	public void commentsListedPostedAndShownInMyComments() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		// Opens detail 5 directly, with a ReviewCount of 2 passed as an extra.
		BookCityDetailActivity d = open(BookCityDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BookCityDetailActivity.class).putExtra("id", "5").putExtra("ReviewCount", "2"));
		settle();
		click(d, R.id.activity_bookdetail_commen_btn);
		settle();
		final ListView list = (ListView) d.findViewById(R.id.fragment_comment_listView);
		List<String> before = waitRows(list, 2);
		assertTrue(before.toString(), before.get(0).contains("公式部分有点快。") && before.get(1).contains("数据透视表讲得很清楚。"));
		assertEquals("商品评论  (共2条)", text(d, R.id.fragment_comment_commentcount));
		assertEquals(View.VISIBLE, d.findViewById(R.id.share_img_comment).getVisibility());
		click(d, R.id.fragment_comment_question);
		Intent toSend = nextStarted(d);
		BookCommentSendActivity send = open(BookCommentSendActivity.class, toSend);
		assertEquals("评论-Excel数据处理入门", text(send, R.id.activity_comment_top_title));
		// an empty review is refused
		click(send, R.id.comment_send_commit);
		waitForToast("请先输入评论内容");
		final String review = "透视表一讲很实用 " + System.nanoTime();
		type(send, R.id.comment_content_edit, review);
		((RatingBar) send.findViewById(R.id.comment_score_rb)).setRating(3);
		click(send, R.id.comment_send_commit);
		waitForToast("提交成功");
		assertTrue(send.isFinishing());
		// the detail hands back that a review was added
		shadowOf(d).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		click(d, R.id.activity_book_detail_back);
		assertEquals(111, shadowOf(d).getResultCode());
		assertTrue(shadowOf(d).getResultIntent().getBooleanExtra("isComment", false));
		assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("commentNum", 0));
		waitFor("the new review in the list", new Callable<Boolean>() {
			public Boolean call() {
				List<String> r = rows(list);
				return r.size() == 3 && r.get(0).contains(review);
			}
		});
		// Three reviews fit on one page, so the footer shows the end-of-list text.
		assertTrue(texts(footer(list)).contains("没有更多了"));
		// my comments, from the profile tab
		click(tabs, R.id.person_btn);
		settle();
		click(tabs, R.id.my_comment_layout);
		MyCommentActivity mine = follow(tabs, MyCommentActivity.class);
		List<String> my = waitRows((ListView) mine.findViewById(R.id.fragment_comment_listView), 3);
		assertTrue(my.toString(), my.get(0).contains(review) && my.get(0).contains("Excel数据处理入门"));
		assertTrue(my.toString(), my.toString().contains("四象限法已经用起来了。"));
	}

	@Test
	public void aCommentPostedAfterLoadingMoreShowsOnTopOfTheFirstPage() throws Exception {
		login("wushi", "123456");
		GetUserInfo me = GetUserInfo.getInstance(RuntimeEnvironment.getApplication());
		// Adds 21 comments to course 10, so the list has pages of 10, 10 and 1.
		for (int i = 1; i <= 21; i++) new ShelfCityService().sendComment(me.getUId(), me.getSId(), "10", "第" + i + "条", "4");
		final BookCityDetailActivity d = detail("10");
		click(d, R.id.activity_bookdetail_commen_btn);
		settle();
		final ListView list = (ListView) d.findViewById(R.id.fragment_comment_listView);
		waitRows(list, 10);
		footer(list).performClick();
		waitRows(list, 20);
		// a reload that fails leaves the pages shown, and load more goes on after them
		ZZWebUrlStringFactory.BaseInfo.BaseUrl = "http://127.0.0.1:1";
		// This broadcast makes the detail reload its comments; with the server unreachable the
		// reload fails.
		d.sendBroadcast(new Intent("com.pelsalix.book_phone.commen"));
		settle();
		waitFor("the failed reload", new Callable<Boolean>() {
			public Boolean call() {
				return d.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE;
			}
		});
		// Restores the backend before asking for the next page.
		ZZWebUrlStringFactory.BaseInfo.BaseUrl = backend.url();
		footer(list).performClick();
		// Load more continues from page 3 and adds the single remaining comment.
		assertEquals(21, waitRows(list, 21).size());
		click(d, R.id.fragment_comment_question);
		BookCommentSendActivity send = open(BookCommentSendActivity.class, nextStarted(d));
		type(send, R.id.comment_content_edit, "第22条");
		click(send, R.id.comment_send_commit);
		waitForToast("提交成功");
		// Posting a comment resets the list to page 1 with the new comment first.
		waitFor("page 1 with the new comment on top", new Callable<Boolean>() {
			public Boolean call() {
				List<String> r = rows(list);
				return r.size() == 10 && r.get(0).contains("第22条");
			}
		});
		footer(list).performClick();
		waitFor("page 2 shown", new Callable<Boolean>() {
			public Boolean call() {
				// With 22 comments, page 2 still offers more; the third page ends with the oldest,
				// the first one added.
				return rows(list).size() == 20 && texts(footer(list)).contains("查看更多");
			}
		});
		footer(list).performClick();
		List<String> all = waitRows(list, 22);
		assertTrue(all.toString(), all.size() == 22 && all.get(21).contains("第1条"));
	}

	@Test
	public void aUserNotLoggedInIsSentToLogInBeforeCommenting() throws Exception {
		// No login here, so opening the comment box shows the refusal and starts the login screen.
		BookCityDetailActivity d = detail("1");
		click(d, R.id.activity_bookdetail_commen_btn);
		settle();
		click(d, R.id.share_img_comment);
		waitForToast("您尚未登录，不能进行评论");
		nextStarted(d, LoginActivity.class);
	}

	@Test
	public void shareAVideoChapterListsPlatformsAndReportsTheMissingClient() throws Exception {
		login("zhangsan", "123456");
		BookCityDetailActivity d = detail("1");
		ListView list = chapters(d);
		// Row 0 has no share control; row 1, a video chapter, has one.
		View pdfRow = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, pdfRow.findViewById(R.id.course_share_layout).getVisibility());
		View videoRow = list.getAdapter().getView(1, null, list);
		assertTrue(videoRow.findViewById(R.id.course_share_layout).performClick());
		// The share popup is the latest popup window the application shadow recorded.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.pop_grid_view);
		List<String> platforms = rows(grid);
		assertEquals(4, platforms.size());
		assertTrue(platforms.toString(), platforms.get(0).contains("微信好友") && platforms.get(3).contains("QQ空间"));
		// Tapping the first platform shows the missing-client toast and closes the popup.
		grid.performItemClick(null, 0, 0);
		waitForToast("未安装该客户端，无法分享");
		assertFalse(pop.isShowing());
	}

	@Test
	public void emptyAndUnknownResultsShowTheCodesOwnMessages() throws Exception {
		login("zhoujiu", "123456");
		// a keyword nothing matches
		BookSearchResultActivity result = open(BookSearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BookSearchResultActivity.class).putExtra("searchKey", "量子力学").putExtra("Share", ""));
		waitForText(result, R.id.msg_get_fail_reason, "暂无相关信息");
		// a course nobody has reviewed
		BookCityDetailActivity d = detail("3");
		click(d, R.id.activity_bookdetail_commen_btn);
		settle();
		waitForText(d, R.id.msg_get_fail_reason, "暂时没有相关评论");
		// a user who has reviewed nothing
		MyCommentActivity mine = open(MyCommentActivity.class);
		waitForText(mine, R.id.msg_get_fail_reason, "目前，您未对相关课程做出评论");
		// a course the server does not know
		open(BookCityDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookCityDetailActivity.class).putExtra("id", "999"));
		waitForToast("暂无更多信息");
	}

	static void waitForText(final Activity a, final int id, final String expected) throws Exception {
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				// Looks through every view under the decor view for one with the id that is shown
				// and holds exactly the expected text; the cast means the id must name a TextView.
				for (View v : allViews(a.getWindow().getDecorView()))
					if (v.getId() == id && v.isShown() && expected.equals(((TextView) v).getText().toString())) return true;
				return false;
			}
		});
	}
}
