package com.jaldevik.weixinmh.fun.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.SystemUtils;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.setting.SettingUpActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen of a stored console user: its tabs, their right-hand buttons, the tab a link asks for, the share menu, the coupon dialog, the double-back exit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

	/**
	 * Holds the controller of the last launch, so a test can pause, stop and destroy that activity
	 * before launching again.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void storedUser() throws Exception {
		// Each test starts from the server's store; several tests then change it and restore it.
		StandInServer.start();
		// UserInfoUtil keeps sp in a static field, so a value from an earlier test would remain;
		// it is set to null before init() runs.
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		UserInfoUtil.init();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
	}

	@Test
	public void tabsShowTheirTitlesAndRightButtons() {
		// Page -1 asks for no particular tab; the screen opens titled 管理, and its right-hand
		// button opens MoreActivity.
		MainActivity main = launch(-1);
		TextView title = main.findViewById(R.id.tv_title_content);
		assertEquals("管理", title.getText().toString());
		main.findViewById(R.id.iv_rightMenu).performClick();
		assertEquals(com.jaldevik.weixinmh.fun.manage.MoreActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 运营宝典 has no right-hand action; 快速增粉 opens the add-fans settings
		main.findViewById(R.id.cb_mian_operation).performClick();
		// MainActivity.pager is static, and the page changes asynchronously after the tap.
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 1);
		assertEquals("运营宝典", title.getText().toString());
		main.findViewById(R.id.iv_rightMenu).performClick();
		// null means the tab's right-hand button started nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.cb_mian_terrace).performClick();
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 2);
		assertEquals("快速增粉", title.getText().toString());
		main.findViewById(R.id.iv_rightMenu).performClick();
		assertEquals(com.jaldevik.weixinmh.fun.addfans.AddFansMoreActivity.class.getName(),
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
		// Page 3 opens the screen on its fourth tab.
		MainActivity main = launch(3);
		assertEquals(3, MainActivity.pager.getCurrentItem());
		// a web page's link asks the main screen for the add-fans tab
		SholdOverrideUrlUtils.sholdOverrideUrl(null, "http://web.example/x.php?action=optimize", main);
		Intent link = shadowOf(main).getNextStartedActivity();
		// The old adapter and its first fragment are kept so the reload can be told apart from
		// them.
		MainPagerAdapter before = main.mainPagerAdapter;
		Fragment old = before.getItem(0);
		// newIntent hands the link to the running activity instead of building a new one.
		controller.newIntent(link);
		Wait.until(() -> main.mainPagerAdapter != before);
		// The tab the link asked for, add-fans at index 2, survives the reload.
		assertEquals(2, MainActivity.pager.getCurrentItem());
		// the pager shows the reload's fragments, not the ones it replaced
		Fragment manage = main.mainPagerAdapter.getItem(0);
		assertNotSame(old, manage);
		assertTrue(manage.isAdded());
		// The replaced fragment is no longer attached, so the pager cannot be showing stale pages.
		assertFalse(old.isAdded());
	}

	@Test
	public void aBigAccountsAddFansVisitsAreCountedUntilTheFifthReminder() throws Exception {
		// Replaces the account stored in storedUser with one holding 20000 fans.
		StoredUser.store(RuntimeEnvironment.getApplication(), "big@mp.example");
		MainActivity main = launch(-1);
		String fakeId = Constants.UserFakeID;
		// Per-account record name: "login_recorday" followed by the account's fake id.
		String record = "login_recorday" + fakeId;
		// its fans, as the main screen shows them
		Wait.until(() -> main.findViewById(R.id.tv_total) != null
				&& "20000".equals(((TextView) main.findViewById(R.id.tv_total)).getText().toString()));
		// Visits already in the store are counted first, so only the new one is measured.
		int before = visits(fakeId);
		main.findViewById(R.id.cb_mian_terrace).performClick();
		Wait.until(() -> visits(fakeId) == before + 1);
		// The first visit sets the reminder counter to 1.
		assertEquals(1, GetUserUtil.getIntVules(record, "isReadFindNumber"));
		// the reminder alarm it set, the clock set eleven days on, reminds four more times, then no more
		long back = System.currentTimeMillis() - 11 * 86400000L;
		GetUserUtil.saveCommonFile(record, "dialogtimetip", back);
		GetUserUtil.saveCommonFile(record, "loginTime", back);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// Each pass fires the next scheduled alarm and then idles the paused main looper so its
		// work runs; five passes take the counter from 1 to 5.
		for (int i = 0; i < 5; i++) {
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, GetUserUtil.getIntVules(record, "isReadFindNumber"));
		main.findViewById(R.id.cb_mian_message).performClick();
		main.findViewById(R.id.cb_mian_terrace).performClick();
		// There is nothing to wait on, so the test lets half a second go by before checking that
		// the tab did not open a new visit.
		long settled = System.currentTimeMillis() + 500;
		Wait.until(() -> System.currentTimeMillis() > settled);
		assertEquals(2, MainActivity.pager.getCurrentItem());
		// After the fifth reminder the tab opens with no further visit sent to the server.
		assertEquals(before + 1, visits(fakeId));
	}

	@Test
	public void theShareMenuCopiesTheShopLinkAndSharingFindsNoWeChat() {
		// the stored console login keeps the app server's userLogin answer: the account's open shop
		MainActivity main = launch(-1);
		assertTrue(main.findViewById(R.id.iv_title_more).isShown());
		main.findViewById(R.id.iv_title_more).performClick();
		// The latest popup is the share menu opened by the tap.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.ll_more_popup_info).performClick();
		assertFalse(menu.isShowing());
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text must equal the shopUrl of the first "appUsers" entry on the server.
		assertEquals(StandInServer.items("appUsers").get(0).get("shopUrl"), clip.getPrimaryClip().getItemAt(0).getText().toString());

		// no WeChat on the phone: the share goes nowhere and the menu closes
		main.findViewById(R.id.iv_title_more).performClick();
		menu.getContentView().findViewById(R.id.ll_more_popup_suggest).performClick();
		assertFalse(menu.isShowing());
		// With no WeChat the share starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theCouponShowsOnceAndOpensTheActivityPage() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> system = (Map<String, Object>) StandInServer.store().get("system");
		// The finally block puts "N" back so other tests get no coupon.
		system.put("shareBoxPopup", "Y");
		try {
			SystemUtils.getSystemInfo(RuntimeEnvironment.getApplication(), false);
			// The main screen is launched only once the cached system info has shareBoxPopup set.
			Wait.until(() -> {
				SystemInfoBean info = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", RuntimeEnvironment.getApplication());
				return info != null && info.shareBoxPopup();
			});
			MainActivity main = launch(-1);
			Wait.until(() -> coupon() != null);
			coupon().findViewById(R.id.btn_confirm).performClick();
			Intent page = shadowOf(main).getNextStartedActivity();
			assertEquals(ArticleBaseWebActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(SettingURL.ACTIVITY_PAGE, page.getStringExtra("url"));
			// Confirming closes the dialog.
			assertEquals(null, coupon());
			// once per account: the next start shows none
			controller.pause().stop().destroy();
			// A fresh launch for the same account, after the first was destroyed, shows no coupon.
			launch(-1);
			Wait.settle();
			assertEquals(null, coupon());
		} finally {
			system.put("shareBoxPopup", "N");
		}
	}

	@Test
	public void aSecondStartTheSameDayKeepsTheLoginDays() {
		String record = "login_recorday" + GetUserUtil.getUser().getFakeId();
		// logged in on three days in a row, the last one yesterday
		GetUserUtil.saveCommonFile(record, "day", 3);
		// The last login was exactly one day ago, so this start makes the streak 3 + 1 = 4.
		GetUserUtil.saveCommonFile(record, "loginTime", System.currentTimeMillis() - 86400000L);
		launch(-1);
		assertEquals(4, GetUserUtil.getIntVules(record, "day"));
		controller.pause().stop().destroy();
		// A second start on the same day leaves the count at 4.
		launch(-1);
		assertEquals(4, GetUserUtil.getIntVules(record, "day"));
	}

	@Test
	public void backTwiceWithinThreeSecondsExitsAndReportsIt() {
		MainActivity main = launch(-1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press right after the first finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// The exit is reported asynchronously as action point 50000002, so the test polls the
		// server's "actionPoints" while holding the store lock.
		Wait.until(() -> {
			synchronized (StandInServer.store()) {
				for (Map<String, Object> point : StandInServer.items("actionPoints")) {
					if ("50000002".equals(String.valueOf(point.get("actionID")))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	/** The coupon dialog while it shows. */
	private static Dialog coupon() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The coupon is told apart from other dialogs by its btn_confirm view.
			if (dialog.isShowing() && dialog.findViewById(R.id.btn_confirm) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The add-fans visits the app server was told of (addClickCount type 2). */
	private static int visits(String fakeId) {
		int n = 0;
		for (Map<String, Object> click : StandInServer.items("spreadClicks")) {
			// Counts clicks of type "2" made by this account only.
			n += fakeId.equals(click.get("fakeID")) && "2".equals(click.get("type")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * isLogin is always true; page chooses the starting tab, -1 for none.
	 */
	private MainActivity launch(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", page);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = controller.get();
		// The pager adapter is set up asynchronously, so launch returns only once it exists.
		Wait.until(() -> main.mainPagerAdapter != null);
		return main;
	}
}
