/*
 * Runs ForgetPasswrodActivity against StandInServer's "captchas" map. Opening the screen fetches
 * one captcha, and an empty mail or a wrong code each yield a toast tip. The refused code brings a
 * second captcha, whose value is read from the map and submitted. That submit must start
 * FindPasswordSucceedActivity with the mail and set resetMailSent on the account.
 */
package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** Password reset by mail: the captcha's cookie is the token sent with the mail address and the code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswrodActivityTest {

	private static final String MAIL = "demo@mp.example";

	@Test
	public void resetMailNeedsTheCaptchaOfItsCookieAndAMailAddress() throws Exception {
		StandInServer.start();
		// The map is cleared first, so the sizes 1 and 2 below count only this screen's captchas.
		Wait.mp("captchas").clear();
		ForgetPasswrodActivity activity = Robolectric.buildActivity(ForgetPasswrodActivity.class).setup().get();
		Wait.until(() -> Wait.mp("captchas").size() == 1);
		Wait.settle();

		assertEquals(activity.getString(R.string.intput_mail_erorr), submit(activity, "", "1234"));
		assertEquals(activity.getString(R.string.code_erorr), submit(activity, MAIL, "0000"));
		// a new captcha (and cookie) came with the refusal
		Wait.until(() -> Wait.mp("captchas").size() == 2);
		Wait.settle();
		// Values are taken in the map's iteration order, and index 1 must be the captcha fetched
		// after the refusal.
		String code = (String) new ArrayList<Object>(Wait.mp("captchas").values()).get(1);
		submit(activity, MAIL, code);
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FindPasswordSucceedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MAIL, next.getStringExtra("mail"));
		Map<String, Object> account = Wait.account(MAIL);
		assertEquals(Boolean.TRUE, account.get("resetMailSent"));
	}

	/** Types mail and code, taps "next", and returns the tip shown. */
	private static String submit(ForgetPasswrodActivity activity, String mail, String code) {
		// The reset keeps a toast from an earlier submit from ending the wait below.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.et_mail)).setText(mail);
		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		activity.findViewById(R.id.bt_next).performClick();
		// Either a toast or a started activity ends the wait; on success no toast may appear, and
		// null is returned.
		Wait.until(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		Toast toast = ShadowToast.getLatestToast();
		// The tip is read from common_tips_text in the toast's custom view.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText().toString();
	}
}
