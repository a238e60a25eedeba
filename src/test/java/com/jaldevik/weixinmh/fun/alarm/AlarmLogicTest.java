/*
 * Robolectric tests drive AlarmLogic, GroupMainActivity's timed mass send and
 * ExtensionAlarmReceiver, then check what they left in the shadow AlarmManager and
 * NotificationManager. No alarm fires by itself here: each test fires a scheduled alarm by hand
 * and then idles the main looper, so the receiver's work and its notification are finished before
 * the asserts. setUp pins the default time zone and stores a user. That user's fake id names the
 * per-user login record that the promotion reminder reads. tearDown puts the zone back.
 */
package com.jaldevik.weixinmh.fun.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.viewtool.wheel.WheelView;
import com.jaldevik.weixinmh.fun.graphic.GraphicTimeActivity;
import com.jaldevik.weixinmh.fun.graphic.GroupMainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmLogicTest {

	/**
	 * One day in milliseconds, 86,400,000; the 1000L factor makes the last multiplication long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * The default zone from before setUp, kept so tearDown can restore it; without it the Shanghai
	 * zone would carry into later tests in the same JVM.
	 */
	private TimeZone zone;
	private Application app;
	private UserBean user;

	@Before
	public void setUp() throws Exception {
		// the app's users set the time in China's zone, which the alarm's calendar uses
		zone = TimeZone.getDefault();
		// setDefault also governs Calendar.getInstance in the tests, so expected trigger times are
		// computed in the same zone the alarm's calendar uses.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// The stored user's fake id is the suffix of the "login_recorday" record name the
		// promotion tests write to.
		user = StoredUser.store(app, "demo@mp.example");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * The shadow keeps every alarm set on the app's AlarmManager and can deliver one on demand
	 * through fireAlarm.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void timedMassSendRemindsAtTheChosenMinute() {
		GroupMainActivity group = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
		// Tapping the layout opens a popup window. Its send-time item starts GraphicTimeActivity,
		// whose intent is reused below so the picker gets the same extras.
		group.findViewById(R.id.activity_main_grop_relativelayout).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.activity_main_grop_select_sendtime).performClick();
		Intent pick = shadowOf(group).getNextStartedActivity();
		assertEquals(GraphicTimeActivity.class.getName(), pick.getComponent().getClassName());
		GraphicTimeActivity picker = Robolectric.buildActivity(GraphicTimeActivity.class, pick).setup().get();
		// Expected time: two hours ahead at minute 37 with seconds and milliseconds zeroed,
		// because the trigger time is compared exactly, e.g. now 10:15:42.300 gives 12:37:00.000.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, 2);
		at.set(Calendar.MINUTE, 37);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(37);
		picker.findViewById(R.id.tv_title_submit).performClick();
		// Idling delivers the picker's result to the group screen before the send button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();

		group.findViewById(R.id.activity_tv_group_news_send).performClick();
		assertTrue(group.isFinishing());
		// The send that finishes the screen must leave an RTC_WAKEUP alarm at exactly the chosen
		// minute.
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());

		// fireAlarm sends the alarm's PendingIntent; the idle that follows lets the receiver post
		// its notification.
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您设置的定时群发时间到了", notifications().getActiveNotifications()[0].getNotification()
				.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aTimeIsKeptToTheMinuteAndClearingCancelsIt() {
		// A day ahead plus 45,123 ms, so the time has leftover seconds. The expected trigger
		// subtracts when % 60000, which rounds it down to the whole minute, e.g. ...:34:45.123
		// becomes ...:34:00.000.
		long when = System.currentTimeMillis() + DAY + 45123;
		AlarmLogic.setAlarm(app, when);
		assertEquals(when - when % 60000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
		// setting it again replaces the earlier one; clearing removes it
		AlarmLogic.setAlarm(app, when + 600000);
		assertEquals(1, alarms().getScheduledAlarms().size());
		AlarmLogic.clearAlram(app);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void promotionReminderIsSetOnceAndStopsAfterFiveShowings() {
		String record = "login_recorday" + user.getFakeId();
		// Called twice on purpose: only one alarm may result, repeating every 11 minutes (660,000
		// ms).
		AlarmLogic.setExtentAlarm();
		AlarmLogic.setExtentAlarm();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(11 * 60 * 1000L, alarms().peekNextScheduledAlarm().getIntervalMs());

		// no login record yet (the dialog was never shown): nothing
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications().getActiveNotifications().length);

		// the promotion dialog was shown at the last login, eleven days ago
		long login = System.currentTimeMillis() - 11 * DAY;
		GetUserUtil.saveCommonFile(record, "isReadFind", "read");
		GetUserUtil.saveCommonFile(record, "isReadFindNumber", 1);
		GetUserUtil.saveCommonFile(record, "dialogtimetip", login);
		GetUserUtil.saveCommonFile(record, "loginTime", login);
		// Six firings, with earlier notifications cancelled each round so the count reflects only
		// that firing. Rounds 1 to 4 notify; rounds 5 and 6 don't. The stored count starts at 1,
		// so four showings raise it to the 5 checked below.
		for (int i = 0; i < 6; i++) {
			notifications().cancelAll();
			alarms().fireAlarm(alarms().peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("showing " + (i + 1), i < 4 ? 1 : 0, notifications().getActiveNotifications().length);
		}
		assertEquals(5, GetUserUtil.getIntVules(record, "isReadFindNumber"));
	}

	@Test
	public void promotionReminderIsSetAgainAfterARebootDroppedIt() {
		// the stored flag outlives a reboot; the system's alarm does not
		SharedPreferenceManager.putKeyValues(app, "isAddTimeAlarm", "Y");
		AlarmLogic.setExtentAlarm();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(11 * 60 * 1000L, alarms().peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void promotionOpenedLongAfterTheLastLoginMarksTheRecordInsteadOfReminding() {
		String record = "login_recorday" + user.getFakeId();
		// Login a week ago, with the promotion opened six days before that, thirteen days back in
		// all. The broadcast must then show nothing and reset isReadFind to "noread".
		long login = System.currentTimeMillis() - 7 * DAY;
		GetUserUtil.saveCommonFile(record, "isReadFind", "read");
		GetUserUtil.saveCommonFile(record, "isReadFindNumber", 1);
		GetUserUtil.saveCommonFile(record, "dialogtimetip", login);
		GetUserUtil.saveCommonFile(record, "loginTime", login);
		GetUserUtil.saveCommonFile(record, "isOpenExcetion", "Y");
		GetUserUtil.saveCommonFile(record, "extensionTime", login - 6 * DAY);
		// An explicit broadcast runs ExtensionAlarmReceiver directly, without waiting for an
		// alarm.
		app.sendBroadcast(new Intent(app, ExtensionAlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications().getActiveNotifications().length);
		assertEquals("noread", GetUserUtil.getStringVules(record, "isReadFind"));

		// promotion opened two days before that login: seven days since it, more than five
		GetUserUtil.saveCommonFile(record, "extensionTime", login - 2 * DAY);
		app.sendBroadcast(new Intent(app, ExtensionAlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications().getActiveNotifications().length);
		// The second broadcast both notifies and raises the showing count from 1 to 2.
		assertEquals(2, GetUserUtil.getIntVules(record, "isReadFindNumber"));
	}
}
