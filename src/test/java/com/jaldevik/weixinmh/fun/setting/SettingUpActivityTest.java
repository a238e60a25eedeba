/*
 * Drives the settings screen and the message settings screen under Robolectric: logout, the rows
 * that open other screens, the version check against StandInServer's "system" record, and the
 * reminder switches. The switches write UserSettingDB and MainActivity's static fields. setUp
 * resets those static login and alert fields because, being static, they would otherwise carry
 * from one test to the next. login() reproduces the public-account login's side effects so the
 * screens see a logged-in user. await and tap run the main looper so that replies from the server
 * and touch-driven switch views can be observed.
 */
package com.jaldevik.weixinmh.fun.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.about.AboutUsActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.recommend.RecommendActivity;
import com.jaldevik.weixinmh.service.NewMessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (reached from the "me" tab and the main screen's right button) and the message settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingUpActivityTest {

	/**
	 * The account id used at login, in the logout record the server keeps, and as the key for the
	 * UserSettingDB settings read back below.
	 */
	private static final String FAKE_ID = "3001234567";
	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// All login modes are off, alerts are on, and the interval is 60000 ms. This is the value
		// the "(实时)" choice stores in the last message test.
		MainActivity.isAuthorizeLogin = MainActivity.isPublicNumLogin = MainActivity.isPhoneLogin = false;
		MainActivity.isAlert = true;
		MainActivity.alertTime = 60000;
	}

	/** Logs in the way the public-account login does (VerificationWeixinActivity). */
	private void login() {
		Constants.mContext = app;
		UserBean user = new UserBean();
		user.setFakeId(FAKE_ID);
		user.setToken("815000001");
		GetUserUtil.updateUser(user);
		// The islogin flag set here is the one the logout test expects cleared afterwards.
		GetUserUtil.saveCommonFile("login_user_setting_file", "islogin", true);
		SystemLogic.loginSuccess(app, user);
		// Marks the public-account login mode, as that login path does, after the shared login
		// work is done.
		MainActivity.isPublicNumLogin = true;
	}

	private SettingUpActivity openSettings() {
		// MeFragment / MainActivity: a plain intent to the class
		return Robolectric.buildActivity(SettingUpActivity.class, new Intent(app, SettingUpActivity.class))
				.setup().get();
	}

	/**
	 * Runs up to 250 rounds of idling the main looper, checking, and then sleeping 20 ms, which is
	 * about five seconds in all. The looper is idled before each check so posted replies are
	 * handled first. It returns false on timeout so the caller's assertTrue fails with its
	 * message.
	 */
	private static boolean await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Touch down and up at the same point (5, 5), 50 ms apart, so the view reads a tap, not a
	 * drag. The looper is idled afterwards so the work the tap posts has run before the caller
	 * asserts.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logoutReportsToServerClearsTheUserAndReturnsToLogin() throws Exception {
		login();
		SettingUpActivity activity = openSettings();
		// The logout block is shown here because the user is logged in; the test without login
		// expects it GONE.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login).getVisibility());

		activity.findViewById(R.id.btn_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The quit button in the exit dialog confirms the logout.
		dialog.findViewById(R.id.exit_dialog_layout_quit).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginModeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromWelcome", false));
		assertNull(GetUserUtil.getUser());
		assertFalse(GetUserUtil.getBooleanVules("login_user_setting_file", "islogin"));
		// The logout request reaches the server in the background, so the test polls for an entry
		// with this account's id. The check takes the store's lock, as the other store reads in
		// these tests do.
		final List<Map<String, Object>> logouts = StandInServer.items("logouts");
		assertTrue("logout reached the server", await(() -> {
			synchronized (StandInServer.store()) {
				for (Map<String, Object> item : logouts) {
					if (FAKE_ID.equals(item.get("fakeID"))) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void rowsOpenTheirScreensAndTheLogoutBlockNeedsALogin() {
		SettingUpActivity activity = openSettings();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_login).getVisibility());
		activity.findViewById(R.id.lblAboutUs).performClick();
		assertEquals(AboutUsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.setting_message).performClick();
		assertEquals(MessageSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.lbl_assess).performClick();
		// The rating row opens the market details URI for the app's own package.
		assertEquals("market://details?id=com.jaldevik.weixinmh",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreAppsOpensTheRecommendedApps() throws Exception {
		SettingUpActivity activity = openSettings();
		activity.findViewById(R.id.lbl_version_moreapp).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
		ListView list = Robolectric.buildActivity(RecommendActivity.class, next).setup().get()
				.findViewById(R.id.activity_recommend_listview);
		// The recommended-apps list loads from the server, so the test waits until its adapter
		// holds ten entries.
		assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
	}

	@Test
	public void versionCheckOffersAnUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
		@SuppressWarnings("unchecked")
		final Map<String, Object> system = (Map<String, Object>) StandInServer.store().get("system");
		// Kept so the finally block can restore the shared "system" record for later tests.
		Object before = system.get("highestVersionCodeAndroid");
		try {
			synchronized (StandInServer.store()) {
				// A version code of 2 counts as newer. Set to 1 later, it gets no dialog, which
				// the test calls the same version.
				system.put("highestVersionCodeAndroid", 2L);
			}
			SettingUpActivity activity = openSettings();
			activity.findViewById(R.id.lbl_version_updatingn).performClick();
			assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(system.get("androidUpdateNote"),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// The positive button opens the "androidDownload" address from the same record.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(system.get("androidDownload"), shadowOf(activity).getNextStartedActivity().getDataString());

			synchronized (StandInServer.store()) {
				system.put("highestVersionCodeAndroid", 1L);
			}
			// Clears the dialog from the first round so a leftover one can't pass the check below.
			ShadowDialog.reset();
			activity.findViewById(R.id.lbl_version_updatingn).performClick();
			// The absence of a dialog can't be polled for, so the loop just runs about a second of
			// idling and sleeping before checking.
			for (int i = 0; i < 50; i++) { // the reply comes back within this time
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertNull("same version: no update offered", ShadowDialog.getLatestDialog());
		} finally {
			synchronized (StandInServer.store()) {
				system.put("highestVersionCodeAndroid", before);
			}
		}
	}

	@Test
	public void messageSettingsPickAReminderIntervalAndRestartTheService() {
		login();
		SettingUpActivity settings = openSettings();
		settings.findViewById(R.id.setting_message).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();
		TextView time = (TextView) activity.findViewById(R.id.time_tv);
		// Empties the started-service queue of the entry from login, so the next entry is the
		// restart the switch causes.
		while (shadowOf(app).getNextStartedService() != null) {
			// the login's own start of the service
		}

		// The first tap on the interval switch picks 30 minutes. The value is stored for the
		// account, copied into MainActivity.alertTime, and NewMessageService is started again.
		tap(activity.findViewById(R.id.select_time_switchview));
		assertEquals("(30分钟)", time.getText().toString());
		assertEquals(30 * 60000L, UserSettingDB.getMessageAlertTime(FAKE_ID));
		assertEquals(30 * 60000L, MainActivity.alertTime);
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(NewMessageService.class.getName(), service.getComponent().getClassName());

		// Picking the second item in the selector sets 3 minutes: 3 × 60000 = 180000 ms.
		activity.findViewById(R.id.time_selector_itmebutton_2).performClick();
		assertEquals("(3分钟)", time.getText().toString());
		assertEquals(3 * 60000L, UserSettingDB.getMessageAlertTime(FAKE_ID));

		// Tapping the switch again goes back to "(实时)", stored as 60000 ms.
		tap(activity.findViewById(R.id.select_time_switchview));
		assertEquals("(实时)", time.getText().toString());
		assertEquals(60000L, UserSettingDB.getMessageAlertTime(FAKE_ID));
	}

	@Test
	public void alertAndDoNotDisturbSwitchesAreStoredAndHideTheTimingRows() {
		login();
		MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class,
				new Intent(app, MessageSettingActivity.class)).setup().get();
		View timeSelect = activity.findViewById(R.id.time_select);
		assertEquals(View.VISIBLE, timeSelect.getVisibility());

		// Turning alerts off clears MainActivity.isAlert and the stored flag, and hides both the
		// interval row and the third settings row.
		tap(activity.findViewById(R.id.warn_sv));
		assertFalse(MainActivity.isAlert);
		assertFalse(UserSettingDB.getIsMessageAlert(FAKE_ID));
		assertEquals(View.GONE, timeSelect.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.message_setting_itme_3).getVisibility());

		tap(activity.findViewById(R.id.warn_sv));
		assertTrue(UserSettingDB.getIsMessageAlert(FAKE_ID));
		assertEquals(View.VISIBLE, timeSelect.getVisibility());

		// Do-not-disturb starts off for this account and is stored on its own, apart from the
		// alert switch.
		assertFalse(UserSettingDB.getDoNotDisturb(FAKE_ID));
		tap(activity.findViewById(R.id.do_not_disturb_sv));
		assertTrue(UserSettingDB.getDoNotDisturb(FAKE_ID));
	}

	@Test
	public void withAnIntervalKeptTheIntervalPickerFollowsTheAlertSwitch() {
		login();
		MessageSettingActivity first = Robolectric.buildActivity(MessageSettingActivity.class,
				new Intent(app, MessageSettingActivity.class)).setup().get();
		// The first screen leaves a 30-minute interval with alerts off; a second screen is opened
		// on that saved state.
		tap(first.findViewById(R.id.select_time_switchview));
		tap(first.findViewById(R.id.warn_sv));
		assertEquals(30 * 60000L, MainActivity.alertTime);
		assertFalse(MainActivity.isAlert);

		// opened again: alerts off hide the picker too; alerts on show the kept interval's picker
		MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class,
				new Intent(app, MessageSettingActivity.class)).setup().get();
		// isShown is false when the view or any of its ancestors is hidden. So the picker counts
		// as hidden while alerts are off, even if its own visibility is set.
		View picker = activity.findViewById(R.id.time_sclcet_rg);
		assertFalse(picker.isShown());
		tap(activity.findViewById(R.id.warn_sv));
		assertTrue(MainActivity.isAlert);
		assertTrue(picker.isShown());
	}
}
