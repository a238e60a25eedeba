package com.jaldevik.weixinmh.fun.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.setting.SettingUpActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.log.FansLogDB;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The main screen of a stored console user: its tabs, their right-hand buttons, the tab a link asks for. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;

	@Before
	public void storedUser() throws Exception {
		StandInServer.start();
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		UserInfoUtil.init();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
	}

	@Test
	public void tabsShowTheirTitlesAndRightButtons() {
		MainActivity main = launch(-1);
		TextView title = main.findViewById(R.id.tv_title_content);
		assertEquals("管理", title.getText().toString());
		main.findViewById(R.id.iv_rightMenu).performClick();
		assertEquals(com.jaldevik.weixinmh.fun.manage.MoreActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.cb_mian_me).performClick();
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 3);
		assertEquals(main.getString(R.string.me), title.getText().toString());
		main.findViewById(R.id.iv_rightMenu).performClick();
		assertEquals(SettingUpActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLinksTabSurvivesTheReloadAndTheReloadShowsTheNewFragments() {
		MainActivity main = launch(3);
		assertEquals(3, MainActivity.pager.getCurrentItem());
		// a web page's link asks the main screen for the add-fans tab
		SholdOverrideUrlUtils.sholdOverrideUrl(null, "http://web.example/x.php?action=optimize", main);
		Intent link = shadowOf(main).getNextStartedActivity();
		MainPagerAdapter before = main.mainPagerAdapter;
		Fragment old = before.getItem(0);
		controller.newIntent(link);
		Wait.until(() -> main.mainPagerAdapter != before);
		assertEquals(2, MainActivity.pager.getCurrentItem());
		// the pager shows the reload's fragments, not the ones it replaced
		Fragment manage = main.mainPagerAdapter.getItem(0);
		assertNotSame(old, manage);
		assertTrue(manage.isAdded());
		assertFalse(old.isAdded());
	}

	@Test
	public void aBigAccountsAddFansVisitsAreCountedUntilTheFifthReminder() throws Exception {
		MainActivity main = launch(-1);
		String fakeId = Constants.UserFakeID;
		int before = visits(fakeId);
		JSONObject day = new JSONObject().put("FL_FakeID", fakeId).put("time", "2099-01-01").put("NewUser", 0)
				.put("CancelUser", 0).put("NetUser", 0).put("CumulateUser", 20000);
		FansLogDB.updateFansLog(day);
		// the add-fans reminder has been shown four times, then five
		GetUserUtil.saveCommonFile("login_recorday" + fakeId, "isReadFindNumber", 4);
		main.findViewById(R.id.cb_mian_terrace).performClick();
		Wait.until(() -> visits(fakeId) == before + 1);
		main.findViewById(R.id.cb_mian_message).performClick();
		GetUserUtil.saveCommonFile("login_recorday" + fakeId, "isReadFindNumber", 5);
		main.findViewById(R.id.cb_mian_terrace).performClick();
		long settled = System.currentTimeMillis() + 500;
		Wait.until(() -> System.currentTimeMillis() > settled);
		assertEquals(2, MainActivity.pager.getCurrentItem());
		assertEquals(before + 1, visits(fakeId));
	}

	/** The add-fans visits the app server was told of (addClickCount type 2). */
	private static int visits(String fakeId) {
		int n = 0;
		for (Map<String, Object> click : StandInServer.items("spreadClicks")) {
			n += fakeId.equals(click.get("fakeID")) && "2".equals(click.get("type")) ? 1 : 0;
		}
		return n;
	}

	private MainActivity launch(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", page);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = controller.get();
		Wait.until(() -> main.mainPagerAdapter != null);
		return main;
	}
}
