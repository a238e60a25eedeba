package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The me tab of the main screen and its reminders screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeFragmentTest {

	@Test
	public void meTabShowsTheAccountAndItsRemindersSwitchOneByOne() throws Exception {
		StandInServer.start();
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		UserInfoUtil.init();
		String fakeId = StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example").getFakeId();
		Map<String, Object> user = null;
		int collects = 0;
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			user = fakeId.equals(u.get("fakeID")) ? u : user;
		}
		for (Map<String, Object> c : StandInServer.items("collects")) {
			collects += fakeId.equals(String.valueOf(c.get("fakeID"))) ? 1 : 0;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", -1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null);
		main.findViewById(R.id.cb_mian_me).performClick();
		View me = main.mainPagerAdapter.getItem(3).getView();
		String count = String.valueOf(collects);
		Wait.until(() -> count.equals(text(me, R.id.tv_collect)));
		assertEquals(user.get("area"), text(me, R.id.tv_area));

		me.findViewById(R.id.rl_remind).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RemindActivity.class.getName(), next.getComponent().getClassName());
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, next).setup().get();
		View dynamic = remind.findViewById(R.id.zdy_dynamicRemind);
		View change = remind.findViewById(R.id.zdy_changeRemind);
		Wait.until(() -> dynamic.getVisibility() == View.VISIBLE && "已开启".equals(text(remind.getWindow().getDecorView(), R.id.tv_msgRemind)));
		ShadowToast.reset();
		try {
			tap(change);
			Wait.until(() -> "N".equals(remind(fakeId, "changeValueRemind")));
			assertEquals("Y", remind(fakeId, "newNewsRemind"));
			tap(dynamic);
			Wait.until(() -> "N".equals(remind(fakeId, "newNewsRemind")));
			long settled = System.currentTimeMillis() + 500;
			Wait.until(() -> System.currentTimeMillis() > settled);
			// the dynamic switch's reply is not read as the message-alert state
			assertNull(ShadowToast.getLatestToast());
			assertEquals("已开启", text(remind.getWindow().getDecorView(), R.id.tv_msgRemind));
		} finally {
			user.remove("newNewsRemind");
			user.remove("changeValueRemind");
		}
	}

	@Test
	public void accountsRowLeadsToTheConsoleSettingsOfThePublicNumber() throws Exception {
		StandInServer.start();
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		UserInfoUtil.init();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		Map<String, Object> account = StoredUser.account("demo@mp.example");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null && MeFragment.mMyBean != null);
		View me = main.mainPagerAdapter.getItem(3).getView();
		me.findViewById(R.id.rl_accounts).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());

		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
		accounts.findViewById(R.id.rl_publicNum).performClick();
		next = shadowOf(accounts).getNextStartedActivity();
		assertEquals(PublicNumSetActivity.class.getName(), next.getComponent().getClassName());
		PublicNumSetActivity settings = Robolectric.buildActivity(PublicNumSetActivity.class, next).setup().get();
		View root = settings.getWindow().getDecorView();
		Wait.until(() -> account.get("nickname").equals(text(root, R.id.tv_name)));
		assertEquals(account.get("intro"), text(root, R.id.tv_functionIntroduce));
		settings.findViewById(R.id.rl_functionIntroduce).performClick();
		next = shadowOf(settings).getNextStartedActivity();
		assertEquals(FunctionIntroduceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account.get("intro"), next.getStringExtra("introduce"));
	}

	private static String remind(String fakeId, String key) {
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			if (fakeId.equals(u.get("fakeID"))) {
				return String.valueOf(u.get(key) == null ? "Y" : u.get(key));
			}
		}
		return null;
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
