package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Logout from the accounts screen back to the login-mode screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

	@Test
	public void logoutClearsTheStoredLoginAndOpensTheLoginModeScreen() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();

		activity.findViewById(R.id.ll_zhuxiao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_layout_quit).performClick();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null && logout(fakeId));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginModeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromWelcome", false));
		assertNull(GetUserUtil.getUser());
		assertEquals("", SharedPreferenceManager.getValues(app, "wxFakeID"));
		assertFalse(app.getSharedPreferences("login_user_setting_file", 0).getBoolean("islogin", true));
		assertFalse(app.getSharedPreferences("login_user_ws" + fakeId, 0).contains("SID"));
	}

	/** The app's server was told of the logout. */
	private static boolean logout(String fakeId) {
		for (Map<String, Object> item : StandInServer.items("logouts")) {
			if (fakeId.equals(item.get("fakeID"))) {
				return true;
			}
		}
		return false;
	}
}
