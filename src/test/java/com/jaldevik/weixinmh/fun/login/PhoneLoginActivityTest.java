package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Phone login with an SMS code through the app's API. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

	private static final String PHONE = "13800138000";

	@Test
	public void smsCodeLogsInAndOpensMain() {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent open = new Intent(app, PhoneLoginActivity.class).putExtra("fromWelcome", true);
		PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, open).setup().get();
		((EditText) activity.findViewById(R.id.et_login_username)).setText(PHONE);
		activity.findViewById(R.id.btn_get_verification_code).performClick();
		Wait.until(() -> sms() != null);

		((EditText) activity.findViewById(R.id.et_login_password)).setText((String) sms().get("code"));
		activity.findViewById(R.id.tv_login_login).performClick();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		Map<String, Object> user = user();
		String fakeId = (String) user.get("fakeID");
		assertEquals(fakeId, SharedPreferenceManager.getValues(app, "mID"));
		assertEquals(PHONE, SharedPreferenceManager.getValues(app, "phoneLoginAccount"));
		assertEquals(user.get("loginToken"), app.getSharedPreferences("login_user_ws" + fakeId, 0).getString("loginToken", null));
		assertTrue(app.getSharedPreferences("login_user_setting_file", 0).getBoolean("isPhoneLoginBind", false));
		assertTrue(MainActivity.isPhoneLogin);
	}

	private static Map<String, Object> sms() {
		for (Map<String, Object> item : StandInServer.items("smsCodes")) {
			if (PHONE.equals(item.get("mobile"))) {
				return item;
			}
		}
		return null;
	}

	private static Map<String, Object> user() {
		for (Map<String, Object> item : StandInServer.items("appUsers")) {
			if (PHONE.equals(item.get("mobile"))) {
				return item;
			}
		}
		throw new AssertionError("no app user " + PHONE);
	}
}
