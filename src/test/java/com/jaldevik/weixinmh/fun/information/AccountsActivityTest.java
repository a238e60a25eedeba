/*
 * Exercises the accounts screen in two flows: logging out, and binding an email reached from the
 * main screen's me tab. Each test starts the StandInServer and stores the demo account to get the
 * fakeId that keys this user's records on the server. It then drives the screens with Robolectric
 * and polls with Wait.until for replies. The logout test checks that every local trace of the
 * login is wiped and that the server recorded the logout. The email test reads the code the server
 * sent and checks that the user's record changes only for that code.
 */
package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The accounts screen: binding an email with the code sent to it, and logout back to the login-mode screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

	@Test
	public void logoutClearsTheStoredLoginAndOpensTheLoginModeScreen() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		// setup() takes the activity through create, start and resume, so its views and click
		// handlers exist before the clicks.
		AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();

		activity.findViewById(R.id.ll_zhuxiao).performClick();
		// Logout is confirmed through the quit button of the exit dialog that the row click
		// opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_layout_quit).performClick();
		// The next screen and the server's logout record can appear in either order, so the wait
		// requires both.
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null && logout(fakeId));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginModeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromWelcome", false));
		// Checks the cached user, the stored fake id, the islogin flag and the per-user SID. The
		// flag is read with default true, so a missing key fails too.
		assertNull(GetUserUtil.getUser());
		assertEquals("", SharedPreferenceManager.getValues(app, "wxFakeID"));
		assertFalse(app.getSharedPreferences("login_user_setting_file", 0).getBoolean("islogin", true));
		assertFalse(app.getSharedPreferences("login_user_ws" + fakeId, 0).contains("SID"));
	}

	@Test
	public void theSentCodeBindsTheEmailAndAWrongOneIsRefused() throws Exception {
		StandInServer.start();
		String fakeId = StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example").getFakeId();
		// Keeps the last appUsers record whose fakeID matches. The test later reads its email
		// field directly to see what the server stored.
		Map<String, Object> user = null;
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			user = fakeId.equals(u.get("fakeID")) ? u : user;
		}
		// the me tab of the main screen loads the account's data; its accounts row opens the screen
		MeFragment.mMyBean = null; // none left by an earlier test
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainActivity.class).putExtra("isLogin", true).putExtra("page", 3)).setup().get();
		// The me tab loads MeFragment.mMyBean asynchronously and the accounts row relies on it, so
		// the wait covers both the pager adapter and that data.
		Wait.until(() -> main.mainPagerAdapter != null && MeFragment.mMyBean != null);
		// Pager item 3 is the tab the intent's page extra selected.
		main.mainPagerAdapter.getItem(3).getView().findViewById(R.id.rl_accounts).performClick();
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		accounts.findViewById(R.id.rl_email).performClick();
		// The email row starts BindingEmailActivity for a result, so the request is kept in order
		// to feed the result back later.
		ShadowActivity.IntentForResult opened = shadowOf(accounts).getNextStartedActivityForResult();
		assertEquals(BindingEmailActivity.class.getName(), opened.intent.getComponent().getClassName());
		BindingEmailActivity bind = Robolectric.buildActivity(BindingEmailActivity.class, opened.intent).setup().get();
		EditText email = bind.findViewById(R.id.et_email);
		EditText code = bind.findViewById(R.id.et_qrCode);

		// a mistyped address is caught before anything is sent
		email.setText("owner@mail");
		bind.findViewById(R.id.bt_send).performClick();
		// The address format is checked before any request, so the toast is asserted at once
		// without a wait.
		assertEquals("邮箱格式错误", toast());
		email.setText("owner@mail.example");
		bind.findViewById(R.id.bt_send).performClick();
		Wait.until(() -> "发送成功".equals(toast()));
		String sent = null;
		// Takes the last code the server recorded for this address, so a code left from an earlier
		// send is not used.
		for (Map<String, Object> mail : StandInServer.items("emailCodes")) {
			sent = "owner@mail.example".equals(mail.get("email")) ? String.valueOf(mail.get("code")) : sent;
		}
		// Builds a code that differs from the sent one: a sent code of 123456 gives 654321, and
		// any other gives 123456.
		code.setText(sent.equals("123456") ? "654321" : "123456");
		bind.findViewById(R.id.bt_binding).performClick();
		Wait.until(() -> "验证码错误".equals(toast()));
		assertFalse(bind.isFinishing());
		// A refused code must leave the server record without an email.
		assertNull(user.get("email"));

		code.setText(sent);
		bind.findViewById(R.id.bt_binding).performClick();
		Wait.until(bind::isFinishing);
		// The finally block removes the email, so the shared user record is unchanged for later
		// tests even when an assertion fails.
		try {
			assertEquals("owner@mail.example", user.get("email"));
			// The two activities were built separately, so the binding screen's result is passed
			// to the accounts screen by hand with receiveResult to check that it refreshes the
			// email row.
			shadowOf(accounts).receiveResult(opened.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
			assertEquals("owner@mail.example", ((TextView) accounts.findViewById(R.id.tv_email)).getText().toString());
		} finally {
			user.remove("email");
		}
	}

	/**
	 * Returns null when no toast has been shown, so it can be polled inside Wait.until before the
	 * first toast.
	 */
	private static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText().toString();
	}

	/** The app's server was told of the logout. */
	private static boolean logout(String fakeId) {
		// Scans every recorded logout for this user's fakeID. An empty list gives false, which
		// keeps the wait polling.
		for (Map<String, Object> item : StandInServer.items("logouts")) {
			if (fakeId.equals(item.get("fakeID"))) {
				return true;
			}
		}
		return false;
	}
}
