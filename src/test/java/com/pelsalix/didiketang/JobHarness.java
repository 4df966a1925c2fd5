package com.pelsalix.didiketang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.backend.Backend;
import com.pelsalix.didiketang.utils.GetUserInfo;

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

	/** Runs the main looper and lets the app's threads answer until the condition holds (10 s at most). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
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

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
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
}
