/*
 * Tests the no-scan (免扫码) login, in which ShortcutLoginActivity sends the console's login QR to
 * the server as a noscanRequests item and finishes once the console state kept by Wait.mp reports
 * the QR agreed. The first test drives ShortcutLoginActivity alone and checks the result code and
 * the token and session extras it returns. The second starts from LoginActivity and
 * VerificationWeixinActivity, hands the shortcut screen's result back to the verification screen
 * by hand, and follows it to the main screen. Both tests share the console state in
 * StandInServer's store, so the second test removes the loginQrStatus the first one leaves set.
 */
package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationService;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

/** No-scan login: the login QR goes to the app's server, the admin agrees, the screen returns 2000. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutLoginActivityTest {

	@Test
	public void adminsConsentEndsTheScreenWithTokenAndSession() {
		StandInServer.start();
		// This account's token, slaveSid and slaveUser are the values the screen is expected to
		// return as extras.
		Map<String, Object> account = Wait.account("demo@mp.example");
		// the console's pending login after the password step (LoginActivity)
		Wait.mp(null).put("pending", account.get("userName"));
		ShortcutLoginActivity activity = Robolectric.buildActivity(ShortcutLoginActivity.class).setup().get();
		// btn_not_admin sends the no-scan request; the server records it as a noscanRequests item
		// whose state starts as "waiting".
		activity.findViewById(R.id.btn_not_admin).performClick();
		Wait.until(() -> !StandInServer.items("noscanRequests").isEmpty());
		assertEquals("waiting", StandInServer.items("noscanRequests").get(0).get("state"));

		// the admin agrees in WeChat
		Wait.mp(null).put("loginQrStatus", 1L);
		Wait.until(activity::isFinishing);
		// RESULT_LOGIN is the result code the caller receives, 2000 according to the class
		// comment.
		assertEquals(ShortcutLogic.RESULT_LOGIN, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(account.get("token"), data.getStringExtra("token"));
		assertEquals(account.get("slaveSid"), data.getStringExtra("slaveSid"));
		assertEquals(account.get("slaveUser"), data.getStringExtra("slaveUser"));
		// Once the login is handed back, the same request's state reads "used".
		assertEquals("used", StandInServer.items("noscanRequests").get(0).get("state"));
	}

	@Test
	public void theNoScanLoginFromTheVerificationEndsOnTheMainScreenWithTheFans() {
		// Loads the login rules, which the password step in LoginActivity below goes through.
		Wait.rules();
		// the login QR is not agreed to yet (the other test of this class leaves it agreed)
		Wait.mp(null).remove("loginQrStatus");
		Application app = RuntimeEnvironment.getApplication();
		Map<String, Object> account = Wait.account("demo@mp.example");
		// Built without isRelogin, so this is a plain console login rather than a binding.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("demo@mp.example");
		((EditText) login.findViewById(R.id.et_login_password)).setText("Demo#2024");
		login.findViewById(R.id.bt_login).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<VerificationWeixinActivity> screen = Robolectric.buildActivity(VerificationWeixinActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		VerificationWeixinActivity verify = screen.get();
		// the QR poller the screen starts runs
		Intent[] started = new Intent[1];
		// Started services are taken one at a time until the VerificationService intent appears;
		// the one-element array lets the lambda hand that intent out.
		Wait.until(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
				&& VerificationService.class.getName().equals(started[0].getComponent().getClassName()));
		// The test creates and runs the poller itself from the started intent, and destroys it by
		// hand further down.
		ServiceController<VerificationService> poller = Robolectric.buildService(VerificationService.class, started[0])
				.create().startCommand(0, 1);

		// Drains earlier stopped-service records, so the later getNextStoppedService calls see
		// only the stops the verification screen causes.
		while (shadowOf(app).getNextStoppedService() != null) {
			// the rule update stopped itself when done
		}
		// 免扫码登录, offered by the console login's verification: the screen stops its poller as the shortcut screen takes over
		assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_shortcut).getVisibility());
		assertEquals("免扫码登录", ((TextView) verify.findViewById(R.id.tv_shortcut_login)).getText().toString());
		verify.findViewById(R.id.tv_shortcut_login).performClick();
		// Clicking the shortcut stops VerificationService, so the next stopped-service record
		// names it.
		assertEquals(VerificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		poller.destroy();
		// The intent that opened ShortcutLoginActivity; receiveResult below uses it to match the
		// result to this request.
		Intent opened = shadowOf(verify).getNextStartedActivity();
		ShortcutLoginActivity shortcut = Robolectric.buildActivity(ShortcutLoginActivity.class, opened).setup().get();
		// Counted first so the wait below sees this test's new request even if the other test's
		// items are still in the store.
		int requests = StandInServer.items("noscanRequests").size();
		shortcut.findViewById(R.id.btn_not_admin).performClick();
		Wait.until(() -> StandInServer.items("noscanRequests").size() > requests);
		Wait.mp(null).put("loginQrStatus", 1L);
		Wait.until(shortcut::isFinishing);
		// The shortcut screen's result code and intent are delivered to the verification screen by
		// hand, as the answer to the intent that opened it.
		shadowOf(verify).receiveResult(opened, shadowOf(shortcut).getResultCode(), shadowOf(shortcut).getResultIntent());

		// On that result the verification screen continues to the main screen and stores the
		// account's token as the current user's.
		Wait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account.get("token"), GetUserUtil.getUser().getToken());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The manage page's view exists only after the main screen has built its adapter, so both
		// are polled for.
		Wait.until(() -> main.mainPagerAdapter != null && main.mainPagerAdapter.getItem(0).getView() != null);
		View manage = main.mainPagerAdapter.getItem(0).getView();
		Wait.until(() -> "1280".equals(((TextView) manage.findViewById(R.id.tv_total)).getText().toString()));

		// a screen left without the shortcut stops its poller too
		screen.pause().stop().destroy();
		// Destroying the verification screen records one more stop of VerificationService, even
		// though the shortcut click already stopped it once.
		assertEquals(VerificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
