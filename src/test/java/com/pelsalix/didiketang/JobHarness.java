package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.backend.Backend;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.widget.pulltofresh.PullToRefreshBase;

/** What the job tests share: the backend stand-in, the app pointed at it, waiting, and a login through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHarness {

	protected static Backend backend;

	@Before
	public void pointAppAtBackend() throws Exception {
		if (backend == null) backend = Backend.start();
		ZZWebUrlStringFactory.BaseInfo.BaseUrl = backend.url();
		new GetUserInfo(RuntimeEnvironment.getApplication());
	}

	/** Lets the app's last fetches and image loads reach its screens before the test ends (10 s at most), so none lands in the next test's start. */
	@After
	public void letTheAppsWorkEnd() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && appWorking()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		settle();
	}

	private static boolean appWorking() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Thread-") || t.getName().startsWith("uil-pool") && t.getState() == Thread.State.RUNNABLE) return true;
		}
		return false;
	}

	/** Runs the main looper and lets the app's threads answer until the condition holds (30 s at most, room for a busy machine). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	protected static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> type) throws Exception {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the activity (or the application) to start another screen and returns its intent. */
	protected static Intent nextStarted(final ContextWrapper activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The next started screen must be of that type; returns its intent. */
	protected static Intent nextStarted(Activity activity, Class<?> type) throws Exception {
		Intent next = nextStarted(activity);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen the activity started next, which must be of that type. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		return open(type, nextStarted(from, type));
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The load-more footer of an XListView (its last row), as a user taps it. */
	protected static View footer(ListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** A user's pull to refresh: a drag down in several moves, the first of which bring the list to its top, then the finger lifted. */
	protected static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 560; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 560, 0));
	}

	/** Drags the pull-to-refresh box around the list: down to refresh, up for the next page; true when a refresh starts, its loading header or footer shown. */
	protected static boolean pull(ListView list, boolean down) {
		View parent = list;
		while (!(parent instanceof PullToRefreshBase)) {
			parent = (View) parent.getParent();
		}
		PullToRefreshBase<?> box = (PullToRefreshBase<?>) parent;
		View scroll = box.getRefreshableView();
		// first the user scrolls to the end the pull starts from
		scroll.scrollTo(0, down ? 0 : ((ViewGroup) scroll).getChildAt(0).getHeight());
		float from = 1000, to = down ? 1800 : 200;
		long now = SystemClock.uptimeMillis();
		box.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
		box.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, to, 0));
		box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, to, 0));
		box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to, 0));
		return box.getChildAt(down ? 0 : 2).getLayoutParams().height > 0;
	}

	/** A list of the backend stand-in's data, by its field name in Store, for what the app has no request to change or show. */
	@SuppressWarnings("unchecked")
	protected static List<JsonObject> storeRows(String field) throws Exception {
		Field f = backend.store().getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (List<JsonObject>) f.get(backend.store());
	}

	/** The list's own adapter, without the header and footer wrapper. */
	protected static Adapter inner(AbsListView l) {
		Adapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The view and all views inside it, depth first. */
	protected static List<View> allViews(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		assertTrue(view.performClick());
	}

	/** Logs the seeded user in through LoginActivity, as a user would, and returns the main tabs it opens. */
	protected static MainTabActivityReconsitution login(String name, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.activity_login_newname, name);
		type(login, R.id.activity_login_newpwd, password);
		click(login, R.id.activity_login_newlogin);
		Intent next = nextStarted(login);
		return open(MainTabActivityReconsitution.class, next);
	}

	/** Registers a new user (password 123456) on the stand-in (initial state "1"), so changes stay off the seeded ones. */
	protected static String freshUser() {
		String name = "u" + System.nanoTime();
		assertEquals("", new UserInfoService().Rigister("123456", name, ""));
		return name;
	}

	/** Opens a course's detail screen and waits for its name. */
	protected static BookCityDetailActivity detail(String productId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BookCityDetailActivity.class).putExtra("id", productId);
		final BookCityDetailActivity d = open(BookCityDetailActivity.class, i);
		waitFor("course detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.activity_book_detail_bookname).length() > 0;
			}
		});
		return d;
	}
}
