package com.jaldevik.weixinmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.graphic.GraphicTimeActivity;
import com.jaldevik.weixinmh.service.NewMessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * The default handler found before the test runs, kept so tearDown can restore it.
	 */
	private Thread.UncaughtExceptionHandler before;

	@Before
	public void setUp() {
		StandInServer.start();
		before = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() {
		// the JVM's handler as it was before this test
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void aCrashIsReportedAndTheSessionClosed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserBean user = StoredUser.store(app, "demo@mp.example");
		// Kept so the test can check at the end that the screen is finishing once the session is
		// closed.
		Activity screen = Robolectric.buildActivity(GraphicTimeActivity.class).setup().get();
		// the application's start installed it
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		List<Map<String, Object>> logs = StandInServer.items("errorLogs");
		// The log count before the crash; the wait loop below treats any growth as the report
		// arriving.
		int reported = logs.size();

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom in the worker");
		});
		worker.start();
		// Waits up to 15 seconds for the worker to end, which it does by throwing to the default
		// handler.
		worker.join(15000);

		// The report may be sent after the worker ends, so the list is polled every 20 ms for at
		// most 5 seconds; the newest entry is read either way, so a missing report shows up as a
		// failed assert or an index error.
		long end = System.currentTimeMillis() + 5000;
		while (logs.size() == reported && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Map<String, Object> log = logs.get(logs.size() - 1);
		assertTrue(String.valueOf(log.get("content")).contains("boom in the worker"));
		assertEquals("Android", log.get("os"));
		assertEquals(user.getWeixinNumber(), log.get("account"));
		assertTrue(String.valueOf(log.get("info")).contains("versionCode="));
		// Runs the main looper's pending tasks so a toast posted to the main thread exists before
		// its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.crash_error_tip), ShadowToast.getTextOfLatestToast());

		// then the poller is stopped, the account logged out, its password cleared, the screens closed
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(NewMessageService.class.getName(), stopped.getComponent().getClassName());
		// An empty fake id and an empty password on the first stored user are what mark the logout
		// here.
		assertEquals("", Constants.UserFakeID);
		assertEquals("", SharedPreferenceManager.getUserGroup(app).get(0).getPwd());
		assertTrue(screen.isFinishing());
	}
}
