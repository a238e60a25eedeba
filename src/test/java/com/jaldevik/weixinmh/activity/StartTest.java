package com.jaldevik.weixinmh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The start from the launcher against the stand-in servers: a new install, and a stored logged-in user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	@Before
	public void freshProcess() throws Exception {
		StandInServer.start();
		// a new process: UserInfoUtil reads this run's preferences, not an earlier test's
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		// The field is set to null before init, so init runs as it would on a first start.
		sp.set(null, null);
		UserInfoUtil.init();
	}

	@Test
	public void newInstallShowsTheGuideThenTheLoginModes() throws Exception {
		Activity splash = launch();
		Intent guide = next(splash);
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		// The guide is opened with jump set to 0; -1 is only the fallback here and would mean the
		// extra is missing.
		assertEquals(0, guide.getIntExtra("jump", -1));

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		TextView skip = welcome.findViewById(R.id.bt_jump);
		assertEquals("跳过", skip.getText().toString());
		skip.performClick();
		Intent login = next(welcome);
		assertEquals(LoginModeActivity.class.getName(), login.getComponent().getClassName());

		Activity modes = Robolectric.buildActivity(LoginModeActivity.class, login).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the screen's posted work run, so the 授权登录 text is in the view tree
		// when shows searches it.
		assertTrue(shows(modes.getWindow().getDecorView(), "授权登录"));
		// the guide is shown once: the next start goes straight to the login modes
		assertEquals(LoginModeActivity.class.getName(), next(launch()).getComponent().getClassName());
	}

	@Test
	public void storedConsoleUserReachesTheMainScreenWithTheAccountsData() throws Exception {
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		Map<String, Object> account = StoredUser.account("demo@mp.example");
		Map<String, Object> user = null;
		// Picks the app-server user whose fakeID matches the account's fakeId; the last match
		// wins, and user stays null if none matches.
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			user = account.get("fakeId").equals(u.get("fakeID")) ? u : user;
		}
		// Removing the field lets the final assert prove that the start wrote it again.
		user.remove("wechat");

		Intent intent = next(launch());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The start sends page as -1; 0 is only the fallback if the extra is missing.
		assertEquals(-1, intent.getIntExtra("page", 0));

		final Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Read as a whole number because the store may hold the fan count as any Number type.
		final String fans = String.valueOf(((Number) account.get("fans")).longValue());
		// The main screen fills these views from network replies, so the check is retried until
		// both texts show.
		waitFor(() -> shows(main.findViewById(R.id.tv_total), fans)
				&& shows(main.findViewById(R.id.tv_accounts), String.valueOf(account.get("nickname"))));
		assertEquals("管理", ((TextView) main.findViewById(R.id.tv_title_content)).getText().toString());
		assertTrue(MainActivity.isPublicNumLogin);
		// the start told the app server which apps the phone has
		assertEquals("N", user.get("wechat"));
	}

	@Test
	public void storedUserWithAnEmptySessionFieldIsSentToLogIn() throws Exception {
		UserBean user = StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		// Only the slave session id is blanked and saved back; the rest of the stored user stays
		// as StoredUser wrote it.
		user.setSlaveSid("");
		GetUserUtil.updateUser(user);
		assertEquals(LoginModeActivity.class.getName(), next(launch()).getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aVersionReplyWithoutDataStillLeadsOn() throws Exception {
		Map<String, Object> system = (Map<String, Object>) StandInServer.store().get("system");
		// A copy of the system entry, put back in finally so later tests see the full version
		// data.
		Map<String, Object> kept = new HashMap<String, Object>(system);
		// the version check's data is then an empty object
		system.keySet().removeAll(Arrays.asList("supportVersionClientAndroid",
				"highestVersionCodeAndroid", "androidUpdateNote", "androidDownload"));
		try {
			// Without version data the start still moves on to the guide rather than stopping at
			// the splash screen.
			assertEquals(WelcomeActivity.class.getName(), next(launch()).getComponent().getClassName());
		} finally {
			system.putAll(kept);
		}
	}

	/**
	 * Starts SplashActivity as the launcher would, with MAIN and LAUNCHER on the intent, and
	 * returns it after setup.
	 */
	private static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/** The next activity this one starts, waiting for the stand-in's replies. */
	private static Intent next(final Activity activity) throws Exception {
		// A one-element array so the lambda can hand back the intent it polled.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Tries the condition up to 200 times, each time advancing the paused main looper by 100 ms
	 * and then sleeping 20 ms so background replies can land. That gives 20 simulated seconds and
	 * at least 4 real seconds before it fails.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
	 * a view that is not a group is only tested itself, since the loop condition is false for it.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
