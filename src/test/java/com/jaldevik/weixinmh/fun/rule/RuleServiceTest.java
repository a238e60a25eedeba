/*
 * Checks under Robolectric that the rule service the application starts at launch fetches the
 * rules StandInServer serves and stores them in RuleDao. It also checks that a stored rule is
 * replaced only when the served version differs, and that RulesBroadcastReceiver starts the
 * service only for its own action. setUp starts the server and empties RuleDao, so each test
 * starts with no stored rows. The tests then run the service through Robolectric's service
 * controller and poll with Wait.until until the stored rows match the served ones.
 */
package com.jaldevik.weixinmh.fun.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.fun.login.Wait;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scraping rules: the application starts RuleService, which fetches the rules the app lacks and stores them. */
@RunWith(RobolectricTestRunner.class)
public class RuleServiceTest {

	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// Emptying the table before each test keeps rows from an earlier test, such as the
		// old-version rows the second test inserts, out of the row count the next test waits for.
		RuleDao.del();
	}

	/** The service the application started at launch, run as the system would run it. */
	private Intent startedRuleService() {
		// Each getNextStartedService call takes one entry off the application's queue of started
		// services. Entries for other services before RuleService are used up and dropped. An
		// empty queue ends in an AssertionError.
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (RuleService.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("the application did not start RuleService");
	}

	/**
	 * Returns the first served rule map whose "type" matches, or fails with the type as the
	 * message. The second test changes the returned map in place and puts the old value back in
	 * finally.
	 */
	private static Map<String, Object> served(String type) {
		for (Map<String, Object> rule : StandInServer.items("rules")) {
			if (type.equals(rule.get("type"))) {
				return rule;
			}
		}
		throw new AssertionError(type);
	}

	@Test
	public void launchFetchesAndStoresEveryRuleThenStops() throws Exception {
		Intent intent = startedRuleService();
		// Runs the service the way the system would: created, then one start command with flags 0
		// and start id 1.
		Robolectric.buildService(RuleService.class, intent).create().startCommand(0, 1);
		// One stored row per served rule, so the wait ends only when the row count equals the
		// served count.
		Wait.until(() -> RuleDao.getQueryList() != null
				&& RuleDao.getQueryList().size() == StandInServer.items("rules").size());
		// the stored row is the served rule: its request fields under "params", JSON kept as text
		Map<String, String> login = RuleDao.getlist("type", "login").get(0);
		Map<String, Object> rule = served("login");
		assertEquals(rule.get("url"), login.get("url"));
		// The request fields are stored as JSON text, so the test parses them back before reading
		// "f".
		assertEquals("json", new JSONObject(login.get("params")).getString("f"));
		assertEquals("https://mp.weixin.qq.com/", new JSONObject(login.get("head")).getString("Referer"));
		assertEquals("1", login.get("version"));
		// then the application stops it
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(RuleService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void onlyNewerRulesReplaceStoredOnesAndNoneIsStoredTwice() throws Exception {
		// the app holds "login" at the served version (kept as it is) and "getFans" at an older one
		RuleDao.insert(row("login", "https://old.example/login", "1"));
		RuleDao.insert(row("getFans", "https://old.example/fans", "0"));
		Map<String, Object> fans = served("getFans");
		Object version = fans.get("version");
		try {
			// The served getFans version is raised to "2", above the stored "0", while the served
			// login version stays at the stored "1". The service should replace getFans and leave
			// login with its old URL.
			fans.put("version", "2");
			Robolectric.buildService(RuleService.class).create().startCommand(0, 1);
			// The count matches the served list only if no rule was added twice, because the two
			// rows inserted above stand for two of the served types.
			Wait.until(() -> RuleDao.getQueryList().size() == StandInServer.items("rules").size());
			List<Map<String, String>> stored = RuleDao.getlist("type", "getFans");
			assertEquals(1, stored.size());
			assertEquals("2", stored.get(0).get("version"));
			assertEquals(fans.get("url"), stored.get(0).get("url"));
			assertEquals(1, RuleDao.getlist("type", "login").size());
			assertEquals("https://old.example/login", RuleDao.getlist("type", "login").get(0).get("url"));
		} finally {
			// The store outlives this test, so the seeded version goes back for the tests that
			// follow.
			fans.put("version", version);
		}
	}

	@Test
	public void theBroadcastStartsTheServiceOnlyForItsAction() {
		startedRuleService();
		RulesBroadcastReceiver receiver = new RulesBroadcastReceiver();
		// An intent with any other action must start no service, so the queue stays empty.
		receiver.onReceive(app, new Intent("com.jaldevik.weixinmh.OtherAction"));
		assertEquals(null, shadowOf(app).getNextStartedService());
		receiver.onReceive(app, new Intent("com.jaldevik.weixinmh.RulesBroadcastReceiver"));
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started != null && RuleService.class.getName().equals(started.getComponent().getClassName()));
	}

	/**
	 * Builds a row with the columns the test sets for a stored rule. The JSON columns are empty
	 * objects kept as text.
	 */
	private static Map<String, String> row(String type, String url, String version) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("type", type);
		row.put("url", url);
		row.put("head", "{}");
		row.put("params", "{}");
		row.put("jsondata", "{}");
		row.put("jsonhtml", "{}");
		row.put("version", version);
		return row;
	}
}
