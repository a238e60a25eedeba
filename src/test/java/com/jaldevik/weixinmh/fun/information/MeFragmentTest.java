/*
 * Tests the me tab of MainActivity and the screens it opens: reminder switches, the accounts and
 * public-number settings, favourites with their follow-me dot, the introduction and header edits,
 * and the other screen. Each test starts the StandInServer, clears UserInfoUtil's private static
 * sp by reflection and calls init again, then stores the demo account; storedUser() bundles these
 * steps. With the looper paused, every asynchronous load is awaited with Wait.until. Tests that
 * change the server's account or user maps restore them in finally blocks. Small helpers read view
 * text, toasts and dialogs, look up server user records and tap views with raw touch events.
 */
package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab of the main screen and its screens: reminders, favourites, the public number's settings, other. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeFragmentTest {

	@Test
	public void meTabShowsTheAccountAndItsRemindersSwitchOneByOne() throws Exception {
		StandInServer.start();
		// sp is private and static, so it is nulled by reflection before init() runs again for
		// this test's application.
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
			// String.valueOf lets the comparison work whatever type the record holds fakeID as.
			collects += fakeId.equals(String.valueOf(c.get("fakeID"))) ? 1 : 0;
		}
		// Unlike the other tests, this one reaches the me tab by clicking its button rather than
		// through the page extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", -1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null);
		main.findViewById(R.id.cb_mian_me).performClick();
		View me = main.mainPagerAdapter.getItem(3).getView();
		String count = String.valueOf(collects);
		// The collect count appears only once the tab's data has loaded, so it doubles as the wait
		// for that load.
		Wait.until(() -> count.equals(text(me, R.id.tv_collect)));
		assertEquals(user.get("area"), text(me, R.id.tv_area));

		me.findViewById(R.id.rl_remind).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RemindActivity.class.getName(), next.getComponent().getClassName());
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, next).setup().get();
		View dynamic = remind.findViewById(R.id.zdy_dynamicRemind);
		View change = remind.findViewById(R.id.zdy_changeRemind);
		// The dynamic switch shows and the alert text reads "已开启" only after the reminder settings
		// have loaded.
		Wait.until(() -> dynamic.getVisibility() == View.VISIBLE && "已开启".equals(text(remind.getWindow().getDecorView(), R.id.tv_msgRemind)));
		// Clears earlier toasts, so the null check further down sees only toasts raised by the
		// switches.
		ShadowToast.reset();
		try {
			tap(change);
			// remind() reads a missing key as "Y", so the first flip shows as the field becoming
			// "N" while the other switch stays "Y".
			Wait.until(() -> "N".equals(remind(fakeId, "changeValueRemind")));
			assertEquals("Y", remind(fakeId, "newNewsRemind"));
			tap(dynamic);
			Wait.until(() -> "N".equals(remind(fakeId, "newNewsRemind")));
			// Lets 500 ms of wall time pass, so a late reply to the dynamic switch has time to
			// raise a toast or change the alert text before the checks.
			long settled = System.currentTimeMillis() + 500;
			Wait.until(() -> System.currentTimeMillis() > settled);
			// the dynamic switch's reply is not read as the message-alert state
			assertNull(ShadowToast.getLatestToast());
			assertEquals("已开启", text(remind.getWindow().getDecorView(), R.id.tv_msgRemind));
		} finally {
			// Removing the keys returns the user to the state that remind() reads as "Y".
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
		// The server's public-number record for the demo login. The settings screen must show its
		// nickname and intro.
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
		// The nickname marks the end of the settings load, and the intro comes from the same load,
		// so it is asserted directly.
		Wait.until(() -> account.get("nickname").equals(text(root, R.id.tv_name)));
		assertEquals(account.get("intro"), text(root, R.id.tv_functionIntroduce));
		settings.findViewById(R.id.rl_functionIntroduce).performClick();
		next = shadowOf(settings).getNextStartedActivity();
		assertEquals(FunctionIntroduceActivity.class.getName(), next.getComponent().getClassName());
		// The introduction travels to the edit screen as the introduce extra.
		assertEquals(account.get("intro"), next.getStringExtra("introduce"));
	}

	@Test
	public void collectRowOpensTheFavouritesAndTheFollowMeDotClearsOnceSeen() throws Exception {
		String fakeId = storedUser();
		// someone followed the account after the app was installed
		@SuppressWarnings("unchecked")
		Map<String, Object> highlight = (Map<String, Object>) user(fakeId).get("highlight");
		Object before = highlight.get("followMe");
		// A followMe one minute ahead of now, in epoch seconds, is newer than anything seen
		// before, so the dot must show; the old value is restored afterwards.
		highlight.put("followMe", System.currentTimeMillis() / 1000 + 60);
		try {
			collect();
		} finally {
			highlight.put("followMe", before);
		}
	}

	/**
	 * Follows the follow-me dot end to end: the main screen hands its highlight followMe to
	 * CollectActivity, the dot shows, and opening the follow-me page hides it for this and a new
	 * instance.
	 */
	private static void collect() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true).putExtra("page", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The collect row passes data from mHigHlightBean, so that bean must be loaded too.
		Wait.until(() -> main.mainPagerAdapter != null && main.mHigHlightBean != null);
		View me = main.mainPagerAdapter.getItem(3).getView();
		// the collect row's dot sits inside that row, a dot's size, not under the rows
		View dot = me.findViewById(R.id.v_collectRedDot);
		assertEquals(me.findViewById(R.id.rl_collect), dot.getParent());
		// The dot's height is 8 dp in pixels: 8 at density 1.0, 12 at density 1.5.
		assertEquals(Math.round(8 * me.getResources().getDisplayMetrics().density), dot.getLayoutParams().height);
		me.findViewById(R.id.rl_collect).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CollectActivity.class.getName(), next.getComponent().getClassName());
		// followMe here is a future time, so the extra's default of 0 would make this assertion
		// fail if the extra were absent.
		assertEquals(main.mHigHlightBean.getFollowMe(), next.getLongExtra("followMe", 0));
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, collect.findViewById(R.id.v_followMeRedDot).getVisibility());

		collect.findViewById(R.id.rl_publicNumFollow).performClick();
		Intent page = shadowOf(collect).getNextStartedActivity();
		assertEquals(ArticleBaseWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(SettingURL.PUBLIC_NUM_FOLLOW, page.getStringExtra("url"));
		assertEquals(SettingURL.EDIT_ACC, page.getStringExtra("actionUrl"));
		// Opening the follow-me page is what marks the dot as seen.
		collect.findViewById(R.id.rl_followMe).performClick();
		assertEquals(SettingURL.FOLLOW_ME, shadowOf(collect).getNextStartedActivity().getStringExtra("url"));
		assertEquals(View.GONE, collect.findViewById(R.id.v_followMeRedDot).getVisibility());
		// seen: with nothing newer the dot stays hidden next time
		CollectActivity again = Robolectric.buildActivity(CollectActivity.class, next).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.v_followMeRedDot).getVisibility());
	}

	@Test
	public void theIntroductionIsChangedOnTheConsoleWithinItsLength() throws Exception {
		storedUser();
		// Selects the public-number login mode through MainActivity's static flag before the
		// settings screen is built.
		MainActivity.isPublicNumLogin = true;
		Map<String, Object> account = StoredUser.account("demo@mp.example");
		Object intro = account.get("intro");
		PublicNumSetActivity settings = Robolectric.buildActivity(PublicNumSetActivity.class).setup().get();
		Wait.until(() -> intro.equals(text(settings.getWindow().getDecorView(), R.id.tv_functionIntroduce)));
		settings.findViewById(R.id.rl_functionIntroduce).performClick();
		FunctionIntroduceActivity edit = Robolectric.buildActivity(FunctionIntroduceActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// The count starts at 5; one save lowers it to 4 on the server as introQuota and in
		// SPAccounts.
		assertEquals("本月剩余修改次数为：5", text(edit.getWindow().getDecorView(), R.id.tv_hint));
		EditText content = edit.findViewById(R.id.et_content);
		assertEquals(intro, content.getText().toString());

		// Two characters fall outside the 4-120 range named in the toast and are refused before
		// any request; the longer text below passes.
		content.setText("小炒");
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("功能介绍长度为4-120个字!", toast());
		content.setText("家常菜、时令小炒与一周菜单");
		edit.findViewById(R.id.tv_save).performClick();
		try {
			// Success is reported in a dialog rather than a toast, so the wait uses shown().
			Wait.until(() -> shown("保存成功,需审核3-5个工作日!"));
			assertEquals("家常菜、时令小炒与一周菜单", account.get("intro"));
			assertEquals(4L, account.get("introQuota"));
			assertEquals(4, SPAccounts.get("introduceModifyNum", 0));
		} finally {
			// Restores the intro and drops the quota key, so later tests see the original account.
			account.put("intro", intro);
			account.remove("introQuota");
		}
	}

	@Test
	public void aPickedPictureBecomesTheHeaderAndARefusedUploadEndsTheWait() throws Exception {
		storedUser();
		MainActivity.isPublicNumLogin = true;
		Map<String, Object> account = StoredUser.account("demo@mp.example");
		PublicNumSetActivity settings = Robolectric.buildActivity(PublicNumSetActivity.class).setup().get();
		Wait.until(() -> account.get("nickname").equals(text(settings.getWindow().getDecorView(), R.id.tv_name)));
		settings.findViewById(R.id.rl_header).performClick();
		ModifyHeaderActivity header = Robolectric.buildActivity(ModifyHeaderActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
		// Writes a real 80 by 60 JPEG into the cache directory for the gallery pick to return.
		javax.imageio.ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		try {
			pick(header, picture);
			Wait.until(() -> shown("修改成功,需审核3-5个工作日!"));
			assertEquals(4L, account.get("avatarQuota"));
			List<Map<String, Object>> uploads = StandInServer.items("mpUploads");
			// The new avatar must be the fid of the most recent upload the server recorded.
			assertEquals(uploads.get(uploads.size() - 1).get("fid"), account.get("avatar"));

			// the console refuses an upload whose ticket is stale: the wait ends with the failure
			UserBean user = GetUserUtil.getUser();
			user.setTicket("stale");
			GetUserUtil.updateUser(user);
			pick(header, picture);
			// This failure is read with getTextOfLatestToast instead of the custom-layout helper.
			Wait.until(() -> "修改失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
			// Checks every dialog shown so far, so no loading dialog may still be up after the
			// failure.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
			}
			// The refused upload leaves the quota at 4.
			assertEquals(4L, account.get("avatarQuota"));
		} finally {
			account.remove("avatarQuota");
			account.remove("avatar");
		}
	}

	@Test
	public void anExpiredConsoleLoginAsksToLogInInsteadOfOpeningTheHeader() throws Exception {
		storedUser();
		// Authorised login mode with an expired token: tapping the header must show a login prompt
		// instead of starting an activity.
		MainActivity.isAuthorizeLogin = true;
		UserBean user = GetUserUtil.getUser();
		user.setToken("expired");
		GetUserUtil.updateUser(user);
		try {
			PublicNumSetActivity settings = Robolectric.buildActivity(PublicNumSetActivity.class).setup().get();
			settings.findViewById(R.id.rl_header).performClick();
			// Stops once a screen has started or the token has been cleared. The assertions then
			// require that no screen started and that the prompt dialog shows.
			Wait.until(() -> shadowOf(settings).peekNextStartedActivity() != null || GetUserUtil.getUser().getToken().isEmpty());
			assertNull(shadowOf(settings).getNextStartedActivity());
			assertEquals("需要账号登录才能修改头像", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content));
		} finally {
			// Resets the static flag even on failure, so the other tests run without the
			// authorised mode.
			MainActivity.isAuthorizeLogin = false;
		}
	}

	@Test
	public void otherScreenOpensProfessionalServiceAndTheCommunity() throws Exception {
		storedUser();
		OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
		other.findViewById(R.id.rl_service).performClick();
		Intent next = shadowOf(other).getNextStartedActivity();
		assertEquals(ProfessionalsActivity.class.getName(), next.getComponent().getClassName());
		// The professional service screen receives the ChoseUrl mode inside the map extra.
		assertEquals("ChoseUrl", ((Map<?, ?>) next.getSerializableExtra("map")).get("chooseType"));
		other.findViewById(R.id.rl_communion).performClick();
		assertEquals(CommunityListActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	/** Gallery pick of the picture on the header screen's menu. */
	private static void pick(ModifyHeaderActivity header, File picture) {
		// Opens the header menu and chooses its photo item. It then answers the resulting
		// ACTION_PICK request with the file's URI, as a gallery would.
		header.findViewById(R.id.tv_modify).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(header).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Whether a dialog with this message shows. */
	private static boolean shown(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null-checks each step, so it can be polled before any dialog exists. It matches only a
		// showing dialog whose content view has exactly this text.
		View content = dialog == null ? null : dialog.findViewById(R.id.view_login_dialog_layout_content);
		return dialog != null && dialog.isShowing() && content != null && message.equals(((TextView) content).getText().toString());
	}

	/**
	 * Returns null when no toast has been shown, so it can be polled.
	 */
	private static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText().toString();
	}

	/**
	 * Shared setup: starts the server, re-initialises UserInfoUtil, stores the demo account and
	 * returns its fakeId.
	 */
	private static String storedUser() throws Exception {
		StandInServer.start();
		Field sp = UserInfoUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		UserInfoUtil.init();
		return StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example").getFakeId();
	}

	/**
	 * Returns the first appUsers record with this fakeID, or null if none matches.
	 */
	private static Map<String, Object> user(String fakeId) {
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			if (fakeId.equals(u.get("fakeID"))) {
				return u;
			}
		}
		return null;
	}

	private static String remind(String fakeId, String key) {
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			if (fakeId.equals(u.get("fakeID"))) {
				// A missing key reads as "Y", so an untouched reminder gives "Y" and one switched
				// off gives "N".
				return String.valueOf(u.get(key) == null ? "Y" : u.get(key));
			}
		}
		return null;
	}

	private static void tap(View view) {
		// Down and up share one timestamp at point (5, 5) inside the view, so the view receives a
		// completed press with no delay between the events.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Assumes the id exists under root and is a TextView; otherwise the call throws.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
