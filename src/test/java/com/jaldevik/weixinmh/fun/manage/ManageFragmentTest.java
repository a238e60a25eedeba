/*
 * Tests the manage page, item 0 of MainActivity's pager, for three kinds of user: a console user
 * stored with StoredUser.store, an authorized login from StoredUser.storeAuthorized whose server
 * record the test edits to change verification and rights, and a phone user. main() opens the main
 * screen as a logged-in user and waits for the page's view; open() clicks a tile and returns the
 * class of the activity it started. The class runs with Robolectric's paused looper, so
 * main-thread work runs only when a test idles it, through Wait.until or idleFor. Before each test
 * the server is started and UserInfoUtil's static preferences field is cleared and set up again.
 */
package com.jaldevik.weixinmh.fun.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.analysis.DataAnalysisActivity;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainActivity;
import com.jaldevik.weixinmh.fun.login.PhoneLoginActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.messagetool.MessageFragment;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The manage tab of the main screen: the account overview and the tiles, gated by the login's rights. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ManageFragmentTest {

	@Before
	public void freshProcess() throws Exception {
		StandInServer.start();
		// sp is a private static field; setting it to null by reflection and calling init again
		// sets it up for this test's application, as in a new process.
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		UserInfoUtil.init();
	}

	@Test
	public void consoleUsersTilesOpenTheirScreens() throws Exception {
		// Stores the console account as the logged-in user before main() opens the screen that
		// reads it.
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity main = main();
		View manage = main.mainPagerAdapter.getItem(0).getView();
		// The page's texts come from server replies, so the total is polled until it reads "1280"
		// before any tile is clicked.
		Wait.until(() -> "1280".equals(((TextView) manage.findViewById(R.id.tv_total)).getText().toString()));
		assertEquals(DataAnalysisActivity.class.getName(), open(main, manage, R.id.v_dataAnalysis));
		assertEquals(MessageFragment.class.getName(), open(main, manage, R.id.v_fanMsessage));
		assertEquals(ImageMaterialMainActivity.class.getName(), open(main, manage, R.id.v_graphicMaterial));
	}

	@Test
	public void authorizedLoginsTilesAreGatedByVerificationAndRights() throws Exception {
		// storeAuthorized returns the stored user; its fakeId finds the server's app user record,
		// which is then changed in place so the server answers with the new values.
		Map<String, Object> user = appUser(StoredUser.storeAuthorized(RuntimeEnvironment.getApplication(),
				"demo@mp.example").getFakeId());
		// not verified: only the fan messages work; the others ask for the full functions
		user.put("authentication", "N");
		user.put("jurisdiction", "N");
		MainActivity main = main();
		View manage = main.mainPagerAdapter.getItem(0).getView();
		assertEquals("仅能使用“粉丝消息”实时提醒功能",
				((TextView) manage.findViewById(R.id.tv_authorizeHint1)).getText().toString());
		// Unverified: the analysis tile leads to IdentityLimitActivity, while the fan messages
		// tile leads to AuthorityCheckActivity.
		assertEquals(IdentityLimitActivity.class.getName(), open(main, manage, R.id.v_dataAnalysis));
		assertEquals(AuthorityCheckActivity.class.getName(), open(main, manage, R.id.v_fanMsessage));

		// verified, but the authorization lacks rights: the tab offers to authorize again
		user.put("authentication", "Y");
		try {
			// The broadcast makes the main screen reload the user's state and build a new pager
			// adapter; the wait compares references to see that it was replaced.
			main.sendBroadcast(new Intent("com.wxh.LoginReceiver"));
			Object before = main.mainPagerAdapter;
			Wait.until(() -> main.mainPagerAdapter != before);
			View again = main.mainPagerAdapter.getItem(0).getView();
			assertEquals("权限不足，请", ((TextView) again.findViewById(R.id.tv_authorizeHint1)).getText().toString());
			assertEquals(AuthorityCheckActivity.class.getName(), open(main, again, R.id.v_dataAnalysis));
		} finally {
			// Puts "N" back even when an assertion above fails, so the edited server record does
			// not stay verified.
			user.put("authentication", "N");
		}
	}

	@Test
	public void aPhoneUsersPullToRefreshEnds() throws Exception {
		// 手机登录 with the texted code, no public account bound yet
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("fromWelcome", true)).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800138000");
		login.findViewById(R.id.btn_get_verification_code).performClick();
		Wait.until(() -> smsCode("13800138000") != null);
		((EditText) login.findViewById(R.id.et_login_password)).setText(smsCode("13800138000"));
		login.findViewById(R.id.tv_login_login).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null && main.mainPagerAdapter.getItem(0).getView() != null);
		// The refresh layout is read from the phone user's manage page once that page has a view.
		PullToRefreshLayout refresh = main.mainPagerAdapter.getItem(0).getView().findViewById(R.id.zdy_refresh);
		// pulled down and let go: there is nothing to fetch, so the refresh ends
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 1000, 0));
		// idleFor advances the paused looper's clock by one second, so the refresh's delayed steps
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// INIT is the layout's resting state, reached only if the refresh has ended.
		assertEquals(PullToRefreshLayout.INIT, refresh.getState());
	}

	/**
	 * Opened with isLogin true and page -1; the adapter and the page's view appear only after
	 * setup, so both are polled for.
	 */
	private static MainActivity main() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", -1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null && main.mainPagerAdapter.getItem(0).getView() != null);
		return main;
	}

	private static String open(MainActivity main, View manage, int tile) {
		manage.findViewById(tile).performClick();
		// The tile starts its activity from the main screen, so the intent is read from the main
		// screen's shadow, not from the page.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Unlike PhoneLoginActivityTest.sms it keeps scanning, so when one phone has several codes the
	 * last one wins; null while none exists.
	 */
	private static String smsCode(String mobile) {
		String code = null;
		for (Map<String, Object> sms : StandInServer.items("smsCodes")) {
			if (mobile.equals(sms.get("mobile"))) {
				code = String.valueOf(sms.get("code"));
			}
		}
		return code;
	}

	/**
	 * Finds the server's app user record with this fakeID; the tests change its fields to change
	 * what the server returns.
	 */
	private static Map<String, Object> appUser(String fakeId) {
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			if (fakeId.equals(u.get("fakeID"))) {
				return u;
			}
		}
		throw new AssertionError(fakeId);
	}
}
