package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** No-scan login: the login QR goes to the app's server, the admin agrees, the screen returns 2000. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutLoginActivityTest {

	@Test
	public void adminsConsentEndsTheScreenWithTokenAndSession() {
		StandInServer.start();
		Map<String, Object> account = Wait.account("demo@mp.example");
		// the console's pending login after the password step (LoginActivity)
		Wait.mp(null).put("pending", account.get("userName"));
		ShortcutLoginActivity activity = Robolectric.buildActivity(ShortcutLoginActivity.class).setup().get();
		activity.findViewById(R.id.btn_not_admin).performClick();
		Wait.until(() -> !StandInServer.items("noscanRequests").isEmpty());
		assertEquals("waiting", StandInServer.items("noscanRequests").get(0).get("state"));

		// the admin agrees in WeChat
		Wait.mp(null).put("loginQrStatus", 1L);
		Wait.until(activity::isFinishing);
		assertEquals(ShortcutLogic.RESULT_LOGIN, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(account.get("token"), data.getStringExtra("token"));
		assertEquals(account.get("slaveSid"), data.getStringExtra("slaveSid"));
		assertEquals(account.get("slaveUser"), data.getStringExtra("slaveUser"));
		assertEquals("used", StandInServer.items("noscanRequests").get(0).get("state"));
	}
}
