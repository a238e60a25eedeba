package com.jaldevik.weixinmh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		// The loop below drains every service request made when the application started, so
		// getNextStartedService in a test returns only what that test caused.
		app = RuntimeEnvironment.getApplication();
		// the rule update the application's start begins
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	private void noNetwork() {
		// A null active network is how both the receiver test and the polling test simulate being
		// offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void thePollerStartedAtLoginWaitsItsDelayAndBetweenPassesWithoutANetwork() throws Exception {
		UserBean user = StoredUser.store(app, "demo@mp.example");
		noNetwork();
		// Keep the current static values so the finally block can put them back even when an
		// assertion fails.
		long time = NewMessageService.time;
		long delay = MainActivity.alertTime;
		// With a 400 ms start delay, the check at 150 ms must see no pass, and the wait loop
		// should see the first pass at about 400 ms.
		NewMessageService.time = 2000;
		MainActivity.alertTime = 400;
		ServiceController<NewMessageService> poller = null;
		try {
			SystemLogic.loginSuccess(app, user);
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(NewMessageService.class.getName(), started.getComponent().getClassName());
			// Zero the timestamp so any nonzero value must come from a pass of the service built
			// below.
			ServiceBroadcastReceiver.lastStartTime = 0;
			poller = Robolectric.buildService(NewMessageService.class, started).create().startCommand(0, 1);
			Thread.sleep(150);
			assertEquals("no pass before the set delay", 0, ServiceBroadcastReceiver.lastStartTime);
			long end = System.currentTimeMillis() + 3000;
			while (ServiceBroadcastReceiver.lastStartTime == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue("a pass after the delay", ServiceBroadcastReceiver.lastStartTime > 0);
			// without a network the next pass waits three times the interval (6 s) instead of spinning
			Thread.sleep(3000);
			// This reset comes about 3 s after the first pass, and the window checked runs to
			// about 3.5 s, short of the 6 s offline wait.
			ServiceBroadcastReceiver.lastStartTime = 0;
			Thread.sleep(500);
			assertEquals(0, ServiceBroadcastReceiver.lastStartTime);
		} finally {
			// The poller is null if an assertion failed before it was built, so it is destroyed
			// only when it exists.
			if (poller != null) {
				poller.destroy();
			}
			NewMessageService.time_stop();
			NewMessageService.time = time;
			MainActivity.alertTime = delay;
		}
	}

	@Test
	public void theReceiverStartsThePollerWithANetworkStopsItWithoutAndNeedsAUser() throws Exception {
		Intent poke = new Intent(app, ServiceBroadcastReceiver.class);
		app.sendBroadcast(poke);
		// Broadcasts are delivered on the main looper, so it is idled before each check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no user stored", shadowOf(app).getNextStartedService());

		StoredUser.store(app, "demo@mp.example");
		app.sendBroadcast(poke);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NewMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		noNetwork();
		app.sendBroadcast(poke);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		// Offline, the receiver asks to stop the poller instead of starting it.
		assertEquals(NewMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theForegroundCheckComparesTheTopScreenWithThePackage() {
		IsCheckLaunCher check = new IsCheckLaunCher();
		check.onReceive(app, new Intent(app, IsCheckLaunCher.class));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		assertTrue(check.isRunningForeground());
		// This changes the task object already inside the list given to setTasks.
		task.topActivity = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		assertFalse(check.isRunningForeground());
	}
}
