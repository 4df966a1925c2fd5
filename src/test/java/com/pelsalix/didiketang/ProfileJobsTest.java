/*
 * Tests the profile tab and avatar upload, the start-up and manual update checks, feedback, the
 * about screen and the side menu, each driven from its own screen under Robolectric against the
 * shared backend. Native graphics mode makes bitmaps real, so the avatar checks compare actual
 * pixel colours. served decodes the picture at a URL, shown draws the avatar view, and near lets
 * the two differ slightly. Avatar flows go through pick, which drives the selection sheet and
 * gallery result up to the crop request, and pickAndCrop, which answers that request with a
 * one-colour bitmap. Tests that change the published client version rerun the application's
 * start-up, and the @After hook sets the version back to 1.0.
 */
package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.activity.AboutMeActivity;
import com.pelsalix.didiketang.activity.FeedBackActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.activity.MyCommentActivity;
import com.pelsalix.didiketang.activity.MyMainActivity;
import com.pelsalix.didiketang.activity.PersonMsgActivity;
import com.pelsalix.didiketang.activity.SettingActivity;
import com.pelsalix.didiketang.utils.GetUserInfo;

/** Profile, avatar, update check, feedback, about and the side menu, driven from their screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends JobHarness {

	@After
	public void restoreClientVersion() {
		// The backend is shared across tests, so a version left at 2.0 would bring update dialogs
		// into later ones.
		backend.setClientVersion("1.0");
	}

	// ---------------------------------------------------------------- profile and avatar

	@Test
	public void profileTabShowsNameAndPhoneAndTheServedAvatar() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		click(tabs, R.id.person_btn);
		settle();
		assertEquals("张三", text(tabs, R.id.activity_person_msg_name));
		assertEquals("13800138001", text(tabs, R.id.activity_person_msg_email));
		// The avatar view must show the same colour as the picture served at the stored URL.
		assertAvatarShows(tabs, GetUserInfo.getInstance(tabs).getUserImg());
	}

	@Test
	public void avatarPickedCroppedAndSentIsTheOneShownAndServed() throws Exception {
		// A fresh user is used so the upload does not change the avatar of the seeded account.
		MainTabActivityReconsitution tabs = login(freshUser(), "123456");
		click(tabs, R.id.person_btn);
		settle();
		String before = GetUserInfo.getInstance(tabs).getUserImg();
		pickAndCrop(tabs, Color.RED);
		waitForToast("上传图片成功");
		String now = GetUserInfo.getInstance(tabs).getUserImg();
		assertFalse(now.equals(before));
		// A successful upload replaces the stored URL with one under /files/, whose picture is the
		// red crop.
		assertTrue(now.startsWith(backend.url() + "/files/"));
		assertEquals(Color.RED, near(served(now), Color.RED));
		assertAvatarShows(tabs, now);
		// logging in again, the stand-in hands out the new picture
		assertEquals(now, GetUserInfo.getInstance(login(GetUserInfo.getInstance(tabs).getUserName(), "123456")).getUserImg());
	}

	@Test
	public void anAvatarTheServerRefusesIsNotTakenAndACancelledCropSendsNothing() throws Exception {
		MainTabActivityReconsitution tabs = login(freshUser(), "123456");
		// the session has run out on the stand-in
		GetUserInfo.getInstance(tabs).setSId("stale");
		click(tabs, R.id.person_btn);
		settle();
		String before = GetUserInfo.getInstance(tabs).getUserImg();
		// a cancelled crop: nothing is sent
		int toasts = ShadowToast.shownToastCount();
		pick(tabs);
		// pick only peeked at the crop request, so it is taken here and answered with
		// RESULT_CANCELED and no data.
		IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
		shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		// the stand-in refuses the picture: the old avatar stays
		pickAndCrop(tabs, Color.BLUE);
		// With the replaced session the upload fails, and both the stored URL and the shown avatar
		// stay as before.
		waitForToast("上传图片失败");
		assertEquals(before, GetUserInfo.getInstance(tabs).getUserImg());
		assertAvatarShows(tabs, before);
	}

	// ---------------------------------------------------------------- update check

	@Test
	public void aNewerVersionAtStartBringsUpTheUpdateDialogOnTheMainTabs() throws Exception {
		// The server version is raised before login, so the start-up check finds it and the dialog
		// appears on the main tabs.
		restartAppWithServerVersion("2.0");
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		AlertDialog dialog = updateDialogOn(tabs);
		assertNotNull(dialog);
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage());
	}

	@Test
	public void settingsCheckOffersTheNewerVersionAndTellsWhenItIsTheLatest() throws Exception {
		login("zhangsan", "123456");
		restartAppWithServerVersion("2.0");
		SettingActivity setting = open(SettingActivity.class);
		// Opening settings alone shows no update dialog; only tapping the update row does.
		assertNull(updateDialogOn(setting));
		click(setting, R.id.fragment_setting_update_rel);
		settle();
		AlertDialog dialog = updateDialogOn(setting);
		assertNotNull(dialog);
		// 更新 hands the stand-in's package to the system download manager
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		settle();
		DownloadManager downloads = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download request is queued, and it is for the 2.0 package under /files/.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		Uri apk = shadowOf(shadowOf(downloads).getRequest(0)).getUri();
		assertEquals(backend.url() + "/files/didiketang-2.0.apk", apk.toString());

		// Back at 1.0, the manual check reports the latest version and builds no dialog.
		restartAppWithServerVersion("1.0");
		setting = open(SettingActivity.class);
		click(setting, R.id.fragment_setting_update_rel);
		waitForToast("已是最新版本");
		assertNull(updateDialogOn(setting));
	}

	@Test
	public void versionsCompareAsNumbersWithTheDotsTakenOut() throws Exception {
		login("zhangsan", "123456");
		// "0.9" reads as 9, which is below 10, so no dialog appears.
		restartAppWithServerVersion("0.9");
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.fragment_setting_update_rel);
		waitForToast("已是最新版本");
		assertNull(updateDialogOn(setting));
		// "1.0.1" reads as 101, above "1.0" (10)
		restartAppWithServerVersion("1.0.1");
		setting = open(SettingActivity.class);
		click(setting, R.id.fragment_setting_update_rel);
		settle();
		assertNotNull(updateDialogOn(setting));
	}

	// ---------------------------------------------------------------- feedback and about

	@Test
	public void feedbackFromSettingsIsSentAndStored() throws Exception {
		login("zhangsan", "123456");
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.fragment_setting_feedback_rel);
		FeedBackActivity feedback = open(FeedBackActivity.class, nextStarted(setting));
		String content = "课程很好 " + System.nanoTime();
		type(feedback, R.id.feedback_edit, content);
		// The counter shows how many of 200 characters are left, so a 20-character text leaves
		// 180.
		assertEquals("" + (200 - content.length()), text(feedback, R.id.feed_back_txt));
		type(feedback, R.id.feedback_edit_phone, "13912345678");
		click(feedback, R.id.activity_feedback_top_finish);
		waitForToast("发送成功");
		assertTrue(feedback.isFinishing());
		// The last stored suggestion must carry the text, the user id and the contact phone.
		JsonObject last = last(suggestions());
		assertEquals(content, last.get("Content").getAsString());
		assertEquals("1001", last.get("UserId").getAsString());
		assertEquals("13912345678", last.get("ContactWay").getAsString());
	}

	@Test
	public void feedbackWithoutContentOrAValidPhoneIsRefused() throws Exception {
		login("zhangsan", "123456");
		int stored = suggestions().size();
		FeedBackActivity feedback = open(FeedBackActivity.class);
		// The checks run in order: empty content, blank content, missing phone, then a malformed
		// phone, each with its own toast.
		click(feedback, R.id.activity_feedback_top_finish);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_edit, "   ");
		click(feedback, R.id.activity_feedback_top_finish);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_edit, "建议");
		click(feedback, R.id.activity_feedback_top_finish);
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_edit_phone, "12345678901");
		click(feedback, R.id.activity_feedback_top_finish);
		assertEquals("请正确填写您的手机号码", ShadowToast.getTextOfLatestToast());
		// After the settle, nothing has been stored and the screen is still open.
		settle();
		assertFalse(feedback.isFinishing());
		assertEquals(stored, suggestions().size());
	}

	@Test
	public void aboutShowsTheVersionNameAndTheHotlineDials() throws Exception {
		// No login happens in this test before settings and about are opened.
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.fragment_setting_about_rel);
		AboutMeActivity about = open(AboutMeActivity.class, nextStarted(setting));
		assertEquals("V1.0", text(about, R.id.about_me_vesion_txt));
		click(about, R.id.phonenumber);
		Intent call = nextStarted(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());
	}

	// ---------------------------------------------------------------- side menu

	@Test
	public void sideMenuOpensProfileCommentsAndSettingsAndLogsOut() throws Exception {
		login("zhangsan", "123456");
		// setup() runs the main screen through create, start and resume. It starts the tabs at
		// once but stays open, titled with the login name.
		ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
		MyMainActivity main = controller.get();
		assertEquals(MainTabActivityReconsitution.class.getName(), nextStarted(main).getComponent().getClassName());
		assertFalse(main.isFinishing());
		assertEquals("zhangsan", text(main, R.id.tv_title_topweixin));

		// Each menu row starts its own screen. The first opens the profile, which shows the email
		// where the tab showed the phone.
		click(main, R.id.fragment_menu_lin01);
		Intent person = nextStarted(main);
		assertEquals(PersonMsgActivity.class.getName(), person.getComponent().getClassName());
		PersonMsgActivity profile = open(PersonMsgActivity.class, person);
		assertEquals("张三", text(profile, R.id.activity_person_msg_name));
		assertEquals("zhangsan@example.com", text(profile, R.id.activity_person_msg_email));
		assertAvatarShows(profile, GetUserInfo.getInstance(profile).getUserImg());
		// the menu closes behind the new screen 800 ms later
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_main_menu).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(View.GONE, main.findViewById(R.id.my_main_menu).getVisibility());
		// coming back from the profile shows the menu again
		controller.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_main_menu).getVisibility());

		click(main, R.id.fragment_menu_lin02);
		assertEquals(MyCommentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.fragment_menu_lin03);
		assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// Logging out starts login with the saved name and password as extras, finishes the menu
		// screen and clears the stored user id.
		click(main, R.id.activity_login_newlogin);
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("zhangsan", login.getStringExtra("name"));
		assertEquals("123456", login.getStringExtra("pwd"));
		assertTrue(main.isFinishing());
		assertNull(GetUserInfo.getInstance(main).getUId());
	}

	@Test
	public void withoutAStoredUserTheMainScreenSendsToLogin() throws Exception {
		// With the stored user cleared, the main screen goes straight to login and finishes.
		GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).clear();
		MyMainActivity main = open(MyMainActivity.class);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** Avatar button → selection sheet → 从相册选择 → the gallery's pick result, which starts the crop. */
	private static void pick(Activity host) throws Exception {
		click(host, R.id.activity_person_msg_pictrue);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.findViewById(R.id.select_pic_pictrue).performClick());
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// Any content URI works here; the crop request must carry it on as its data.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// peek leaves the crop request queued, so the caller can still take it and answer it.
		IntentForResult crop = shadowOf(host).peekNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// The crop asks for an output 320 pixels wide, matching the bitmap pickAndCrop returns.
		assertEquals(320, crop.intent.getIntExtra("outputX", 0));
	}

	/** Picks a picture and hands back the cropper's 320x320 result in one colour, as "data". */
	private static void pickAndCrop(Activity host, int colour) throws Exception {
		pick(host);
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(colour);
		// The cropped bitmap goes back as the "data" extra with RESULT_OK, and that is what
		// triggers the upload toast the tests wait for.
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** The centre colour of the picture the stand-in serves at url. */
	private static int served(String url) throws Exception {
		// Opens the URL directly and reads the centre pixel of the decoded picture. The stream is
		// closed even if decoding throws.
		InputStream in = new URL(url).openStream();
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		} finally {
			in.close();
		}
	}

	private static int shown(ImageView view) {
		// Draws whatever drawable the view holds into a 64x64 bitmap and reads its centre, so any
		// drawable type can be compared.
		Drawable d = view.getDrawable();
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 64, 64);
		d.draw(new Canvas(b));
		return b.getPixel(32, 32);
	}

	/** expected when the two colours differ by little in each channel (JPEG, RGB_565), else actual. */
	private static int near(int actual, int expected) {
		// Each channel must differ by less than 16. For example, actual (250, 4, 0) against red
		// (255, 0, 0) differs by 5, 4 and 0, so red is returned. Returning actual otherwise makes
		// assertEquals print the real colour.
		boolean close = Math.abs(Color.red(actual) - Color.red(expected)) < 16
				&& Math.abs(Color.green(actual) - Color.green(expected)) < 16
				&& Math.abs(Color.blue(actual) - Color.blue(expected)) < 16;
		return close ? expected : actual;
	}

	/** Waits until the avatar view shows the picture the stand-in serves at url. */
	private static void assertAvatarShows(Activity activity, String url) throws Exception {
		final ImageView face = (ImageView) activity.findViewById(R.id.activity_person_msg_face);
		// The expected colour is read from the server once, and the wait then redraws the view
		// until it matches.
		final int expected = served(url);
		waitFor("avatar " + url, new Callable<Boolean>() {
			public Boolean call() {
				return near(shown(face), expected) == expected;
			}
		});
	}

	/** The app's start (MyApplication.onCreate) again, against a stand-in publishing the given version. */
	private static void restartAppWithServerVersion(final String version) throws Exception {
		// Calls onCreate again on the live application, so its start-up version fetch runs against
		// the new version. It then waits until the fetched Version equals that version.
		backend.setClientVersion(version);
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		waitFor("server version " + version, new Callable<Boolean>() {
			public Boolean call() {
				return app.getServerVersion() != null && version.equals(app.getServerVersion().Version);
			}
		});
	}

	/** The showing update dialog built on the given screen, or null. */
	private static AlertDialog updateDialogOn(Activity owner) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only a showing AlertDialog titled 软件升级 counts, and only if its context wraps owner,
			// so a dialog built on another screen is ignored.
			if (d instanceof AlertDialog && d.isShowing() && "软件升级".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
					&& ((ContextWrapper) d.getContext()).getBaseContext() == owner) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static List<JsonObject> suggestions() throws Exception {
		// Returns the backend's stored suggestions as JSON objects.
		return storeRows("suggestions");
	}

	private static JsonObject last(List<JsonObject> rows) {
		// Fails on a null list, and an empty list throws on get(-1).
		assertNotNull(rows);
		return rows.get(rows.size() - 1);
	}
}
