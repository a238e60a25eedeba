/*
 * Drives the phone login screen end to end against StandInServer. phoneLogin types the number,
 * requests a code, reads the texted code back from the server's smsCodes items, submits it and
 * returns the intent the screen starts next. The first test checks that this intent targets
 * MainActivity and that the login stored the user's id, phone, token and bind flag. The second
 * reuses the same login to open the main screen, then binds a console account through
 * LoginActivity and VerificationWeixinActivity, and waits for the manage page to show the
 * account's total.
 */
package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Phone login with an SMS code through the app's API, and the phone user binding a public account. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

	/**
	 * Typed into the login screen, and also the key used to find this phone's SMS code and app
	 * user among the server's items.
	 */
	private static final String PHONE = "13800138000";

	@Test
	public void smsCodeLogsInAndOpensMain() {
		// The server must be running before phoneLogin, because both the code request and the
		// login go to it; the second test starts it through Wait.rules instead.
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = phoneLogin();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// Reads the server's own record for this phone, so the stored id and token are compared
		// with what the server issued, not with fixed strings.
		Map<String, Object> user = user();
		String fakeId = (String) user.get("fakeID");
		assertEquals(fakeId, SharedPreferenceManager.getValues(app, "mID"));
		assertEquals(PHONE, SharedPreferenceManager.getValues(app, "phoneLoginAccount"));
		// The token is kept in a preferences file whose name is "login_user_ws" followed by the
		// user's fakeID.
		assertEquals(user.get("loginToken"), app.getSharedPreferences("login_user_ws" + fakeId, 0).getString("loginToken", null));
		assertTrue(app.getSharedPreferences("login_user_setting_file", 0).getBoolean("isPhoneLoginBind", false));
		assertTrue(MainActivity.isPhoneLogin);
	}

	@Test
	public void aPhoneUserBindsTheAccountAndTheMainScreenShowsItsFans() {
		// Starts the server and waits until RuleService has stored rules of type login, before the
		// console login below is attempted.
		Wait.rules();
		Application app = RuntimeEnvironment.getApplication();
		// The main screen is built from the phone login's intent, then paused and stopped, as it
		// would be while the bind screens sit on top; it is brought back below once the binding
		// ends.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, phoneLogin()).setup().pause().stop();
		// 管理 → 绑定公众号 → 授权登录 → 账号密码登录 (AuthorizationActivity passes isRelogin from the main screen)
		LoginActivity bind = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("isRelogin", true)).setup().get();
		// With isRelogin set, the login button reads 绑定, which shows that LoginActivity opened in
		// its binding mode.
		assertEquals("绑定", ((TextView) bind.findViewById(R.id.bt_login)).getText().toString());
		((EditText) bind.findViewById(R.id.et_login_username)).setText("demo@mp.example");
		((EditText) bind.findViewById(R.id.et_login_password)).setText("Demo#2024");
		// The credentials go to the server off the main thread, so the next started activity only
		// appears once Wait.until has idled the main looper.
		bind.findViewById(R.id.bt_login).performClick();
		Wait.until(() -> shadowOf(bind).peekNextStartedActivity() != null);
		// The verification screen is built from the intent LoginActivity started; its setup starts
		// the VerificationService that Wait.answer waits for.
		VerificationWeixinActivity verify = Robolectric.buildActivity(VerificationWeixinActivity.class,
				shadowOf(bind).getNextStartedActivity()).setup().get();
		// the administrator agrees in WeChat: the verification ends and the main screen shows the account's fans
		Wait.answer(1L);
		Wait.until(verify::isFinishing);
		// After the verification, the current user's fakeId is the bound console account's, not
		// the phone user's.
		assertEquals(Wait.account("demo@mp.example").get("fakeId"), GetUserUtil.getUser().getFakeId());
		// restart, start and resume bring the stopped main screen back to the front, as returning
		// from the bind screens would.
		MainActivity shown = main.restart().start().resume().get();
		// the main screen's pages are rebuilt once its requests are answered
		Wait.until(() -> {
			// Item 0 is the manage page; its view can be null while the pages are rebuilt, hence
			// the null check.
			View manage = shown.mainPagerAdapter.getItem(0).getView();
			return manage != null && "1280".equals(((TextView) manage.findViewById(R.id.tv_total)).getText().toString());
		});
	}

	/** 手机登录: the texted code; the main screen's intent. */
	private static Intent phoneLogin() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("fromWelcome", true);
		PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, open).setup().get();
		((EditText) activity.findViewById(R.id.et_login_username)).setText(PHONE);
		// Requesting a code makes the server add an smsCodes item for this phone, which the next
		// wait polls for.
		activity.findViewById(R.id.btn_get_verification_code).performClick();
		Wait.until(() -> sms() != null);
		((EditText) activity.findViewById(R.id.et_login_password)).setText((String) sms().get("code"));
		activity.findViewById(R.id.tv_login_login).performClick();
		// The login answer arrives off the main thread, so the started activity is polled for
		// before it is taken.
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Returns the first smsCodes item whose mobile is PHONE, or null while none exists; the wait
	 * in phoneLogin polls on that null.
	 */
	private static Map<String, Object> sms() {
		for (Map<String, Object> item : StandInServer.items("smsCodes")) {
			if (PHONE.equals(item.get("mobile"))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A missing user fails the test at once, since it is only looked up after the login has
	 * succeeded.
	 */
	private static Map<String, Object> user() {
		for (Map<String, Object> item : StandInServer.items("appUsers")) {
			if (PHONE.equals(item.get("mobile"))) {
				return item;
			}
		}
		throw new AssertionError("no app user " + PHONE);
	}
}
