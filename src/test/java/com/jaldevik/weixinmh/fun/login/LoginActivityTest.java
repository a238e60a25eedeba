package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** Account and password login on the console: LoginActivity with the server's "login" rule. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String USER = "demo@mp.example";
	private static final String PASSWORD = "Demo#2024";
	private Map<String, Object> account;

	@Before
	public void setUp() {
		Wait.rules();
		account = Wait.account(USER);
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
	public void emptyFieldsWrongPasswordAndTheCaptchaWithItsCookie() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请输入帐号", failure(activity, "", PASSWORD, null));
		assertEquals("请输入密码", failure(activity, USER, "", null));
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
		// a wrong code is refused; the right one, sent with the captcha's cookie, lets the login through
		assertEquals("验证码错误", failure(activity, USER, PASSWORD, "0000"));
		Wait.until(() -> Wait.mp("captchas").size() == 2);
		Wait.settle();
		String code = (String) new ArrayList<Object>(Wait.mp("captchas").values()).get(1);
		Intent next = login(activity, USER, PASSWORD, code);
		assertEquals(VerificationWeixinActivity.class.getName(), next.getComponent().getClassName());
	}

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
			throw new AssertionError(((TextView) activity.findViewById(R.id.tvLoginFailed)).getText() + " " + Wait.mp(null), e);
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private static String failure(LoginActivity activity, String name, String password, String code) {
		TextView tip = (TextView) activity.findViewById(R.id.tvLoginFailed);
		tip.setText("");
		type(activity, name, password, code);
		Wait.until(() -> tip.getText().length() > 0);
		return tip.getText().toString();
	}
}
