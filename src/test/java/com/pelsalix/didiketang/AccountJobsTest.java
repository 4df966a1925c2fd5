/*
 * End-to-end account tests that drive the real screens under Robolectric with helpers from
 * JobHarness (open, follow, nextStarted, login, type, click, waitForToast, settle) against the
 * backend the harness supplies. Each job walks a user flow, namely the first-run guide, login,
 * registration, free trial, forgotten and changed passwords, logout and a notification opened
 * before login, then checks the next screen, the toast, and what GetUserInfo holds. The later
 * tests feed bad input or an unreachable server and check that the screen stays and nothing is
 * stored. fresh and freshPhone give names and numbers the server has not seen.
 */
package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.pelsalix.didiketang.activity.AlterPassWordActivity;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.activity.ForgetPWActivity;
import com.pelsalix.didiketang.activity.FreeActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.MyMainActivity;
import com.pelsalix.didiketang.activity.RigisterActivity;
import com.pelsalix.didiketang.activity.StartPageActivity;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * Extends JobHarness, which provides the screen helpers and the backend used by every test.
 */
public class AccountJobsTest extends JobHarness {

	// ---------------------------------------------------------------- jobs

	@Test
	public void firstRunShowsTheGuideThenLoginAndAStoredUserGoesStraightToTheTabs() throws Exception {
		StartPageActivity start = open(StartPageActivity.class);
		ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		// The guide has three pages and none of the laid-out pages shows the start button at
		// first.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(startButtons(pager).isEmpty());
		// Jumps to the last page and settles so its start button is laid out and visible.
		pager.setCurrentItem(2, false);
		settle();
		List<View> buttons = startButtons(pager);
		assertEquals(1, buttons.size());
		assertTrue(buttons.get(0).performClick());
		// Leaving the guide opens MyMainActivity, which sends a user with no stored id to login.
		MyMainActivity myMain = follow(start, MyMainActivity.class);
		assertEquals(LoginActivity.class.getName(), nextStarted(myMain).getComponent().getClassName());

		// With a stored user id, the start page skips the guide, opens the tabs and finishes
		// itself.
		GetUserInfo.getInstance(start).setUId("1001");
		StartPageActivity again = open(StartPageActivity.class);
		assertEquals(MainTabActivityReconsitution.class.getName(), nextStarted(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void seededUserLogsInAndTheMainTabsOpen() throws Exception {
		// The login stores the account id and its enterprise settings, here an education flag of 1
		// and ten tabs.
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		assertEquals("1001", GetUserInfo.getInstance(tabs).getUId());
		assertTrue(ShadowToast.showedToast("登录成功"));
		EnterPriseManager stored = new EnterPriseManager(tabs);
		assertEquals(1, stored.getAppRuntimeEnterpriseModel().getIsEducation());
		assertEquals(10, stored.getAppRuntimeEnterpriseModelTab().size());
		assertEquals("首页", text(tabs, R.id.content_btn));
		assertEquals("资讯", text(tabs, R.id.info_btn));
		assertEquals("微分享", text(tabs, R.id.share_btn));
		assertEquals("我的", text(tabs, R.id.person_btn));
		assertEquals("微课程", text(tabs, R.id.fragment_content_lin01_txt));
		assertEquals("微报表", text(tabs, R.id.fragment_content_lin05_txt));
		// the system may recreate the tabs from a saved state, after a rotation say
		ActivityController<MainTabActivityReconsitution> again = Robolectric
				.buildActivity(MainTabActivityReconsitution.class, tabs.getIntent()).setup().recreate();
		// After recreate the tab labels and the first tile must be rebuilt from saved state.
		settle();
		assertEquals("首页", text(again.get(), R.id.content_btn));
		assertEquals("微课程", text(again.get(), R.id.fragment_content_lin01_txt));
	}

	@Test
	public void newUserRegistersAndLogsInThroughTheFilledLoginScreen() throws Exception {
		// Logs in and then clears the user, so registration runs with nobody logged in.
		GetUserInfo.getInstance(login("zhangsan", "123456")).clear();
		String name = fresh("reg");
		// The email is built from the fresh name, so neither is already taken on the server.
		RigisterActivity reg = register(name, name + "@example.com", "abc123", "abc123");
		waitForToast("注册已成功");
		assertTrue(reg.isFinishing());
		// Registering does not log the user in; the login screen that follows is filled with the
		// new name.
		assertTrue(TextUtils.isEmpty(GetUserInfo.getInstance(reg).getUId()));
		LoginActivity login = open(LoginActivity.class, nextStarted(reg));
		assertEquals(name, text(login, R.id.activity_login_newname));
		click(login, R.id.activity_login_newlogin);
		MainTabActivityReconsitution tabs = open(MainTabActivityReconsitution.class, nextStarted(login));
		assertEquals(name, GetUserInfo.getInstance(tabs).getUserName());
		assertEquals("首页", text(tabs, R.id.content_btn));
	}

	@Test
	public void freeTrialIsRequestedWithNameAndPhone() throws Exception {
		// A valid name and a fresh phone get the success toast, the screen finishes and the name
		// is stored locally.
		FreeActivity free = open(FreeActivity.class);
		type(free, R.id.ed_name, "试用者");
		type(free, R.id.ed_phone, freshPhone());
		click(free, R.id.freeUse);
		waitForToast("体验账户密码已发送至您的手机，请注意查收");
		assertTrue(free.isFinishing());
		assertEquals("试用者", GetUserInfo.getInstance(free).getUserName());
	}

	@Test
	public void forgottenPasswordIsSentToThePhone() throws Exception {
		String phone = freshPhone();
		// Creates the trial account through the service first, so the forgotten-password lookup
		// has a name and phone to match.
		assertEquals("success", new UserInfoService().freeExperience("忘记者", phone));
		ForgetPWActivity forget = forget("忘记者", phone);
		waitForToast("新密码已发送你手机,请查收");
		assertTrue(forget.isFinishing());
		assertEquals("忘记者", GetUserInfo.getInstance(forget).getUserName());
	}

	@Test
	public void passwordIsChangedFromTheProfileTabAndTheNewOneLogsIn() throws Exception {
		String name = fresh("pw");
		// For Rigister an empty string is the success reply; the account is then used for a normal
		// login.
		assertEquals("", new UserInfoService().Rigister("abc123", name, name + "@example.com"));
		MainTabActivityReconsitution tabs = login(name, "abc123");
		click(tabs, R.id.person_btn);
		settle();
		// Opens the change-password screen from the profile tab; changePassword then follows that
		// start.
		click(tabs, R.id.activity_person_msg_update);
		changePassword(tabs, "abc123", "xyz789");
		waitForToast("修改密码成功");
		// After the change, this button leads to a login screen filled with the new password,
		// which then logs in.
		click(tabs, R.id.activity_login_newlogin);
		LoginActivity login = open(LoginActivity.class, nextStarted(tabs));
		assertEquals("xyz789", text(login, R.id.activity_login_newpwd));
		click(login, R.id.activity_login_newlogin);
		MainTabActivityReconsitution again = open(MainTabActivityReconsitution.class, nextStarted(login));
		assertEquals(name, GetUserInfo.getInstance(again).getUserName());
	}

	@Test
	public void initialPasswordPromptLeadsToTheChange() throws Exception {
		String phone = freshPhone();
		new UserInfoService().freeExperience("初始者", phone);
		// A trial account logs in with the initial password, which makes the tabs show a prompt.
		MainTabActivityReconsitution tabs = login(phone, "123456");
		Dialog prompt = null;
		// Of all dialogs shown so far, the last one still showing with a message view is taken as
		// the prompt.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) prompt = d;
		}
		assertEquals("为保障账号安全，是否修改初始密码?", ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
		assertTrue(prompt.findViewById(R.id.ok).performClick());
		AlterPassWordActivity alter = changePassword(tabs, "123456", "new456");
		waitForToast("修改密码成功");
		assertTrue(alter.isFinishing());
		// After the change the stored user state is "1".
		assertEquals("1", GetUserInfo.getInstance(alter).getUserState());
	}

	@Test
	public void logoutReturnsToLoginWithTheNameAndClearsTheUser() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		click(tabs, R.id.person_btn);
		settle();
		// On the profile tab this id starts the logout, which finishes the tabs, empties the
		// stored id and nulls the session id.
		click(tabs, R.id.activity_login_newlogin);
		Intent next = nextStarted(tabs);
		assertTrue(tabs.isFinishing());
		assertTrue(TextUtils.isEmpty(GetUserInfo.getInstance(tabs).getUId()));
		assertNull(GetUserInfo.getInstance(tabs).getSId());
		LoginActivity login = open(LoginActivity.class, next);
		assertEquals("zhangsan", text(login, R.id.activity_login_newname));
		// The login screen opens nothing by itself after a logout.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void pushedCourseOpensItsDetailThroughLogin() throws Exception {
		// The escaped DetailJsonContent carries ProductId 1 as a nested JSON string.
		String json = "{\"Id\":7,\"MsgType\":\"1\",\"MsgTitle\":\"新课程\",\"DetailJsonContent\":\"{\\\"ProductId\\\":\\\"1\\\"}\"}";
		// Before login, opening the notification starts the login screen.
		Intent login = pushOpened(json);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity screen = open(LoginActivity.class, login);
		type(screen, R.id.activity_login_newname, "zhangsan");
		type(screen, R.id.activity_login_newpwd, "123456");
		click(screen, R.id.activity_login_newlogin);
		Intent tabsIntent = nextStarted(screen);
		// The push message passes through login as the PushMsg extra, and the tabs use it to open
		// the course detail.
		assertEquals(json, tabsIntent.getStringExtra("PushMsg"));
		MainTabActivityReconsitution tabs = open(MainTabActivityReconsitution.class, tabsIntent);
		final BookCityDetailActivity book = follow(tabs, BookCityDetailActivity.class);
		// The detail fills its title once the server replies, so the test polls for it.
		waitFor("course title", new Callable<Boolean>() {
			public Boolean call() {
				return "高效沟通的艺术".equals(text(book, R.id.activity_book_detail_bookname));
			}
		});

		// once logged in, the push goes to the main tabs directly
		assertEquals(MainTabActivityReconsitution.class.getName(), pushOpened(json).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
		// Empty name, then empty password, are refused locally before any request; a wrong
		// password shows the server's message and nothing is stored.
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.activity_login_newlogin);
		assertTrue(ShadowToast.showedToast("用户名不能为空"));
		type(login, R.id.activity_login_newname, "zhangsan");
		click(login, R.id.activity_login_newlogin);
		assertTrue(ShadowToast.showedToast("密码不能为空"));
		type(login, R.id.activity_login_newpwd, "wrong1");
		click(login, R.id.activity_login_newlogin);
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertTrue(TextUtils.isEmpty(GetUserInfo.getInstance(login).getUId()));
	}

	@Test
	public void registrationRefusesTakenNamesAndEmailsAndBadInputBeforeAnyCall() throws Exception {
		// Each attempt opens a new register screen; taken name and taken email come from the
		// server and are awaited, while the mismatch and email-format checks toast at once.
		register("zhangsan", fresh("e") + "@example.com", "abc123", "abc123");
		waitForToast("用户名已被注册!");
		register(fresh("reg"), "lisi@example.com", "abc123", "abc123");
		waitForToast("邮箱已被注册!");
		String name = fresh("reg");
		register(name, name + "@example.com", "abc123", "abc124");
		assertTrue(ShadowToast.showedToast("两次密码不一致"));
		register(name, "not-an-email", "abc123", "abc123");
		assertTrue(ShadowToast.showedToast("不是邮箱格式"));
		settle();
		// The refused attempts registered nothing: the service still accepts this name, replying
		// with the empty success string.
		assertEquals("", new UserInfoService().Rigister("abc123", name, ""));
		assertTrue(TextUtils.isEmpty(GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).getUId()));
	}

	@Test
	public void badPhoneIsRefusedAndAnUnknownUserGetsTheServersMessage() throws Exception {
		FreeActivity free = open(FreeActivity.class);
		type(free, R.id.ed_name, "试用者");
		// Ten digits, so the phone check refuses it before any request.
		type(free, R.id.ed_phone, "1380013800");
		click(free, R.id.freeUse);
		assertTrue(ShadowToast.showedToast("请输入正确的手机号码"));
		assertFalse(free.isFinishing());

		// A name and phone the server cannot match get its message, and the screen stays.
		ForgetPWActivity forget = forget("无此人", "13900000000");
		waitForToast("姓名与手机号不匹配");
		assertFalse(forget.isFinishing());
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		click(tabs, R.id.person_btn);
		settle();
		click(tabs, R.id.activity_person_msg_update);
		AlterPassWordActivity alter = changePassword(tabs, "bad000", "new456");
		waitForToast("原密码错误");
		assertFalse(alter.isFinishing());

		// with the server out of reach the screen stays (it used to crash on the missing reply)
		ShadowToast.reset();
		// Toasts were just reset, so the wait below passes only on a toast from this second
		// attempt.
		ZZWebUrlStringFactory.BaseInfo.BaseUrl = "http://127.0.0.1:1";
		click(alter, R.id.update_pwd_sure);
		waitForToast("原密码错误");
		assertFalse(alter.isFinishing());
		// The failed attempt leaves the stored user state as it was.
		assertEquals("1", GetUserInfo.getInstance(alter).getUserState());
	}

	// ---------------------------------------------------------------- helpers

	private static int counter;

	private static String fresh(String prefix) {
		// Prefix, the clock's last eight digits, then a rising counter: "reg" + 12345678 + 0 gives
		// "reg123456780"; the counter keeps names apart within one millisecond.
		return prefix + System.currentTimeMillis() % 100000000 + (counter++);
	}

	private static String freshPhone() {
		// 139 plus eight zero-padded digits from the clock in microseconds plus the counter: a
		// remainder of 4567 gives "13900004567", always 11 digits.
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + counter++) % 100000000);
	}

	private static List<View> startButtons(ViewPager pager) {
		List<View> shown = new ArrayList<View>();
		// Only the pager's current children are searched, so the result depends on which pages it
		// has laid out.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.page_start_btn);
			if (button.getVisibility() == View.VISIBLE) {
				shown.add(button);
			}
		}
		return shown;
	}

	/**
	 * Fills the four register fields and submits; callers then check the toast or the next screen.
	 */
	private static RigisterActivity register(String name, String email, String pwd, String again) throws Exception {
		RigisterActivity reg = open(RigisterActivity.class);
		type(reg, R.id.activity_rigister_name, name);
		type(reg, R.id.activity_rigister_e_mail, email);
		type(reg, R.id.activity_rigister_psw, pwd);
		type(reg, R.id.activity_rigister_repas, again);
		click(reg, R.id.activity_rigister_confirm);
		return reg;
	}

	private static ForgetPWActivity forget(String name, String phone) throws Exception {
		ForgetPWActivity forget = open(ForgetPWActivity.class);
		// The name goes into the field with id activity_forget_yzmnum and the phone into
		// activity_forget_phonenum.
		type(forget, R.id.activity_forget_yzmnum, name);
		type(forget, R.id.activity_forget_phonenum, phone);
		click(forget, R.id.activity_forgetnext);
		return forget;
	}

	/** Opens the change-password screen the tabs started and submits old and new password. */
	private static AlterPassWordActivity changePassword(Activity from, String old, String now) throws Exception {
		// Picks up the change-password screen that from started before filling it in.
		AlterPassWordActivity alter = follow(from, AlterPassWordActivity.class);
		type(alter, R.id.update_pwd_tv1, old);
		type(alter, R.id.update_pwd_tv2, now);
		type(alter, R.id.update_pwd_tv3, now);
		click(alter, R.id.update_pwd_sure);
		return alter;
	}

	/** The push stand-in: the user opens a notification carrying the message; returns the screen the app starts. */
	private static Intent pushOpened(String json) throws Exception {
		// The broadcast is limited to the app's package so its own receiver handles the
		// opened-notification action; the started screen is read from the application.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, json));
		return nextStarted(RuntimeEnvironment.getApplication());
	}
}
