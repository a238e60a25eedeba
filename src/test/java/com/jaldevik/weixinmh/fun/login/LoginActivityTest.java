/*
 * Drives LoginActivity against the StandInServer rules set up by Wait.rules. setUp zeroes the
 * account's failure counter, so each test starts below the captcha threshold. type() fills the
 * fields and taps login, login() waits for a started activity and returns its intent, and
 * failure() waits for the error line instead. The tests then follow the next screen: WeChat
 * verification answered through Wait.answer, phone verification with the code found in "smsCodes",
 * a cancelled WeChat confirmation that offers phone login, the captcha after three wrong
 * passwords, and the registration page dialog.
 */
package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationPhoneActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** Account and password login on the console: LoginActivity with the server's "login" rule, then the WeChat verification. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String USER = "demo@mp.example";
	private static final String PASSWORD = "Demo#2024";
	private Map<String, Object> account;

	@Before
	public void setUp() {
		Wait.rules();
		account = Wait.account(USER);
		// The counter is stored as a Long because a later assertion compares it with 3L.
		account.put("failures", 0L);
	}

	@Test
	public void passwordLoginGoesOnToTheWeixinVerification() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = login(activity, USER, PASSWORD, null);

		assertEquals(VerificationWeixinActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("type"));
		assertEquals(USER, next.getStringExtra("userName"));
		assertEquals(account.get("bindWeixin"), next.getStringExtra("weixin"));
		// The ticket is expected to be "t_" followed by the account's fakeId.
		assertEquals("t_" + account.get("fakeId"), next.getStringExtra("ticket"));
		UserBean user = GetUserUtil.getUser();
		assertEquals(USER, user.getUserName());
		assertEquals(account.get("slaveSid"), user.getSlaveSid());
		// the account is offered again on the next login
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(USER, ((EditText) again.findViewById(R.id.et_login_username)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_login_account_select).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emptyFieldsWrongPasswordAndTheCaptchaWithItsCookie() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请输入帐号", failure(activity, "", PASSWORD, null));
		assertEquals("请输入密码", failure(activity, USER, "", null));
		// Three wrong passwords take the server's counter from 0 to 3, so the next attempt, even
		// with the right password, is refused for lack of a code.
		for (int i = 0; i < 3; i++) {
			assertEquals("帐号或密码错误", failure(activity, USER, "wrong", null));
		}
		assertEquals(3L, account.get("failures"));
		// after three failures the console asks for the captcha; the app shows it
		Wait.mp("captchas").clear();
		assertEquals("请输入验证码", failure(activity, USER, PASSWORD, null));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login_code).getVisibility());
		Wait.until(() -> !Wait.mp("captchas").isEmpty());
		Wait.settle();
		// the picture shows the code's characters: dark strokes on its white ground
		ImageView picture = activity.findViewById(R.id.iv_login_code);
		// More than 100 pixels with red below 128 count as drawn characters; a blank image stays
		// far below that.
		Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable && dark(((BitmapDrawable) picture.getDrawable()).getBitmap()) > 100);
		// a wrong code is refused; the right one, sent with the captcha's cookie, lets the login through
		assertEquals("验证码错误", failure(activity, USER, PASSWORD, "0000"));
		Wait.until(() -> Wait.mp("captchas").size() == 2);
		Wait.settle();
		// Index 1 in the map's iteration order is the captcha fetched after the refused code; it
		// is submitted with the right password.
		String code = (String) new ArrayList<Object>(Wait.mp("captchas").values()).get(1);
		Intent next = login(activity, USER, PASSWORD, code);
		assertEquals(VerificationWeixinActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theWeixinVerificationFinishesTheLoginAndOpensMain() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = login(activity, USER, PASSWORD, null);
		VerificationWeixinActivity verify = Robolectric.buildActivity(VerificationWeixinActivity.class, next).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		// the administrator scans the login QR code shown and agrees in WeChat
		Wait.answer(1L);
		Wait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
		Intent main = shadowOf(verify).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		UserBean user = GetUserUtil.getUser();
		assertEquals(account.get("token"), user.getToken());
		assertEquals(account.get("fakeId"), user.getFakeId());
		assertEquals(account.get("dataBizuin"), user.getDataBizuin());
		assertEquals(account.get("dataTicket"), user.getDataTicket());
		assertEquals("1", user.getIsWx_name());
		assertTrue(app.getSharedPreferences("login_user_setting_file", 0).getBoolean("islogin", false));
		// the JPush registration id reached the app server with the login
		assertEquals(JPushInterface.getRegistrationID(app), account.get("juspID"));
	}

	@Test
	public void anAccountWithABoundPhoneFinishesTheLoginWithTheTextedCode() {
		// This account has a bindPhone, so its login is expected to lead to phone verification
		// instead of WeChat.
		Map<String, Object> big = Wait.account("big@mp.example");
		Intent next = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "big@mp.example", "Big#2024", null);
		assertEquals(VerificationPhoneActivity.class.getName(), next.getComponent().getClassName());
		VerificationPhoneActivity verify = Robolectric.buildActivity(VerificationPhoneActivity.class, next).setup().get();
		// the bound phone shows as a plain number
		assertEquals("+" + big.get("bindPhone"), ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
		verify.findViewById(R.id.tv_send_verification).performClick();
		String[] code = new String[1];
		// Each pass scans all smsCodes and keeps the last code sent to the bound phone, until one
		// is found.
		Wait.until(() -> {
			for (Map<String, Object> sms : StandInServer.items("smsCodes")) {
				code[0] = big.get("bindPhone").equals(sms.get("mobile")) ? (String) sms.get("code") : code[0];
			}
			return code[0] != null;
		});
		// a wrong code is refused; the texted one finishes the login
		EditText box = verify.findViewById(R.id.et_verification);
		TextView tip = verify.findViewById(R.id.tv_verification_title);
		box.setText("000000");
		verify.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(() -> "验证码无效！".equals(tip.getText().toString()));
		box.setText(code[0]);
		verify.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
		assertEquals(big.get("token"), GetUserUtil.getUser().getToken());
		assertEquals(big.get("slaveSid"), GetUserUtil.getUser().getSlaveSid());
	}

	@Test
	public void aRefusedVerificationOffersThePhoneLoginAfterTheTripToWeixin() {
		Intent next = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), USER, PASSWORD, null);
		ActivityController<VerificationWeixinActivity> controller = Robolectric.buildActivity(VerificationWeixinActivity.class, next).setup();
		VerificationWeixinActivity verify = controller.get();
		verify.findViewById(R.id.tv_open_weixin).performClick();
		// Pausing and resuming the screen acts out the trip out to WeChat and back that the button
		// starts.
		controller.pause().resume();
		// The log is cleared, so the entry checked below is the one written for the cancellation.
		StandInServer.items("loginLogs").clear();
		// the administrator cancels in WeChat
		Wait.answer(3L);
		TextView tip = (TextView) verify.findViewById(R.id.tv_center_login_regisht);
		Wait.until(() -> tip.getVisibility() == View.VISIBLE && !StandInServer.items("loginLogs").isEmpty());
		assertEquals("登录不了？使用手机号登录", tip.getText().toString());
		assertEquals("N", StandInServer.items("loginLogs").get(0).get("isSuccess"));
		// Drains every intent already started, such as the WeChat launch, so the next read returns
		// the one started by the tip tap.
		while (shadowOf(verify).getNextStartedActivity() != null) {
			// WeChat opened by the button
		}
		tip.performClick();
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noPublicNumberOpensTheAgencyRegistrationOverHttps() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.tv_login_unble_register).performClick();
		WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.activity_professionals_webview);
		assertEquals("https://agency.example/wechat/agencyReg.php", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Sets the fields directly and clicks login; the code field is filled only when a code is
	 * given, so null leaves it as it was.
	 */
	private static void type(LoginActivity activity, String name, String password, String code) {
		((EditText) activity.findViewById(R.id.et_login_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
		if (code != null) {
			((EditText) activity.findViewById(R.id.et_login_code)).setText(code);
		}
		activity.findViewById(R.id.bt_login).performClick();
	}

	private static Intent login(LoginActivity activity, String name, String password, String code) {
		type(activity, name, password, code);
		try {
			Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		} catch (AssertionError e) {
			// On timeout the error is rethrown with the on-screen failure text and Wait.mp(null)
			// appended, and the original error is kept as its cause.
			throw new AssertionError(((TextView) activity.findViewById(R.id.tvLoginFailed)).getText() + " " + Wait.mp(null), e);
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/**
	 * Counts pixels whose red channel is below 128, from 0 up to width times height; an all-black
	 * 100 by 40 bitmap gives 4000.
	 */
	private static int dark(Bitmap bitmap) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				n += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * The tip is cleared first, so the wait ends only on text from this attempt, and that text is
	 * returned.
	 */
	private static String failure(LoginActivity activity, String name, String password, String code) {
		TextView tip = (TextView) activity.findViewById(R.id.tvLoginFailed);
		tip.setText("");
		type(activity, name, password, code);
		Wait.until(() -> tip.getText().length() > 0);
		return tip.getText().toString();
	}
}
