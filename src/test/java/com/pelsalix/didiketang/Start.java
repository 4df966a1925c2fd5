/*
 * Drives the app under Robolectric from its launcher activity through every activity it starts,
 * while a local HTTP Backend answers its service calls. start() points ZZWebUrlStringFactory's
 * base URL at that server and then loops. In each round, launch() builds an activity, lets the
 * main looper run, and hands each screen (or each ViewPager page) to show(), which draws a 480x800
 * PNG and prints the texts that are visible. When an activity starts nothing, the first visible
 * Button is clicked, but only once in the whole run. The loop ends when nothing more is started.
 */
package com.pelsalix.didiketang;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.pelsalix.didiketang.backend.Backend;

/**
 * The start: Robolectric hosts the app. It starts the backend stand-in, points the service address at it,
 * launches the manifest's MAIN/LAUNCHER activity, and for each screen it reaches saves a screenshot under
 * target/screens/ and prints the texts shown. On the first screen a user's tap on its visible button leads on.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Counter shared by every show() call, so screenshot names sort in capture order across all
	 * activities of the run.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start();
		// Set before the first launch, so even the launcher activity's first requests go to the
		// local server.
		ZZWebUrlStringFactory.BaseInfo.BaseUrl = backend.url();
		System.out.println("backend stand-in: " + backend.url());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = launch(intent);
		boolean tapped = false;
		while (activity != null) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			// tapped is never reset, so at most one click happens in the whole run. It lands on
			// the first activity that starts nothing by itself; any later such activity ends the
			// loop.
			if (next == null && !tapped) {
				tapped = true;
				Button button = visibleButton(activity.getWindow().getDecorView());
				// With no visible button the loop stops here, and backend.stop() below still runs.
				if (button == null) break;
				button.performClick();
				idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// A null intent ends the loop; activity becomes null only when the chain of started
			// activities runs out.
			activity = next == null ? null : launch(next);
		}
		backend.stop();
	}

	private Activity launch(Intent intent) throws Exception {
		// The intent must name an explicit component. A class that is not an Activity makes
		// asSubclass throw ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		View root = activity.getWindow().getDecorView();
		ViewPager pager = find(root, ViewPager.class);
		// A pager with n pages gives n screenshots, one per page, switched without animation. A
		// missing pager or adapter falls through to a single shot.
		if (pager != null && pager.getAdapter() != null) {
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				idle();
				show(activity, root);
			}
		} else {
			show(activity, root);
		}
		return activity;
	}

	private void show(Activity activity, View root) throws Exception {
		// The third shot of an activity whose simple name is X is named 03-X; %02d keeps the names
		// sorting correctly up to 99 shots.
		String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
		// The decor view is measured and laid out at exactly 480x800 px, so the drawing always
		// fills the bitmap of that size, whatever the emulated screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println(name + ": " + texts);
	}

	private static void texts(View view, StringBuilder texts) {
		// isShown() is false when this view or any ancestor is not visible, so a hidden subtree
		// adds no text.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/**
	 * Searches depth first in child order and returns the first Button that is shown. A hidden
	 * group hides every button inside it.
	 */
	private static Button visibleButton(View view) {
		if (!view.isShown()) return null;
		if (view instanceof Button) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = visibleButton(((ViewGroup) view).getChildAt(i));
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Unlike the two walks above, this one ignores visibility, and the root itself can be the
	 * match.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T t = find(((ViewGroup) view).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static void idle() throws InterruptedException {
		// Runs queued main-looper tasks twenty times with 50 ms sleeps, about one second in all,
		// so background threads have time to post their results back.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
