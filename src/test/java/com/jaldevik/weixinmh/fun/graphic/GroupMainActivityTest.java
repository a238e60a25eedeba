/*
 * Follows an article mass send from GroupMainActivity through its picker,
 * GroupImageMessageActivity, to the send recorded in StandInServer's massSends list. It covers
 * four cases: an authorized login, a console login, a protected console account that must pass
 * VerificationWeixinActivity and VerificationService first, and a send set for a chosen time
 * through GraphicTimeActivity and AlarmManager. An article is either picked in the picker, or
 * stored beforehand under "image_group_message_" plus the fakeId, where the screen reads it as
 * already chosen. Sends are found by the article id m_1001 with GroupActivityTest.sent and removed
 * with its forget. One test checks the ticket request that GroupImageMessageDetailActivity starts
 * for a protected account.
 */
package com.jaldevik.weixinmh.fun.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.wheel.WheelView;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationService;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Mass-sending an article (GroupMainActivity): chosen in GroupImageMessageActivity (from the API or the
 * console) and sent now, after the admin's scan when the account is protected, or at a chosen time.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMainActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
	}

	@Test
	public void anAuthorizedLoginChoosesAnArticleAndSendsItNow() throws Exception {
		Constants.appKey = StoredUser.storeAuthorized(app, "demo@mp.example").getAppKey();
		MainActivity.isAuthorizeLogin = true;
		GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_choose).performClick();
		// The picker is started for a result. The same intent is handed back to receiveResult
		// later, so the request code matches what GroupMainActivity expects.
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GroupImageMessageActivity.class.getName(), choose.getComponent().getClassName());

		GroupImageMessageActivity pick = Robolectric.buildActivity(GroupImageMessageActivity.class, choose).setup().get();
		ListView list = pick.findViewById(R.id.activity_groupimagemessage_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The list is newest first, so position 1 is the older material, m_1001.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		pick.findViewById(R.id.activity_groupimagemessage_btn).performClick();
		// The picker must finish with result code 1001. Robolectric does not deliver that result
		// by itself, so the next line passes the picker's result intent back to the main screen.
		assertEquals(1001, shadowOf(pick).getResultCode());
		shadowOf(main).receiveResult(choose, 1001, shadowOf(pick).getResultIntent());

		main.findViewById(R.id.activity_tv_group_news_send).performClick();
		try {
			Wait.until(() -> GroupActivityTest.sent("m_1001") != null && main.isFinishing());
			// An article send is recorded with type "10", while a text send from GroupActivity is
			// recorded with "1".
			assertEquals("10", GroupActivityTest.sent("m_1001").get("type"));
		} finally {
			GroupActivityTest.forget("m_1001");
		}
	}

	@Test
	public void aConsoleLoginChoosesAnArticleFromTheConsoleListAndSendsItNow() throws Exception {
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
		TextView left = main.findViewById(R.id.activity_tv_group_news_number);
		// Waiting for the quota label to read 4 keeps the send from running before the console
		// quota has loaded.
		Wait.until(() -> "4".equals(left.getText().toString()));
		main.findViewById(R.id.activity_main_choose).performClick();
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;

		// the console's news materials (GroupImageMessageLogic, the appmsgList rule), newest first
		GroupImageMessageActivity pick = Robolectric.buildActivity(GroupImageMessageActivity.class, choose).setup().get();
		ListView list = pick.findViewById(R.id.activity_groupimagemessage_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Clicking the button with nothing chosen shows the "no article chosen" toast and leaves
		// the picker open.
		pick.findViewById(R.id.activity_groupimagemessage_btn).performClick(); // none chosen yet
		assertEquals("未选择图文消息", GraphicRulesTest.toast());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		pick.findViewById(R.id.activity_groupimagemessage_btn).performClick();
		// No receiveResult follows, yet the send below carries m_1001, so on this path the choice
		// reaches GroupMainActivity without the result intent.
		assertTrue(pick.isFinishing());

		main.findViewById(R.id.activity_tv_group_news_send).performClick();
		try {
			Wait.until(() -> GroupActivityTest.sent("m_1001") != null && main.isFinishing());
			assertEquals("10", GroupActivityTest.sent("m_1001").get("type"));
			// On the console path, a successful send also opens HistoryActivity.
			Intent history = shadowOf(main).getNextStartedActivity();
			assertEquals(com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity.class.getName(),
					history.getComponent().getClassName());
		} finally {
			GroupActivityTest.forget("m_1001");
		}
	}

	@Test
	public void aProtectedConsoleAccountSendsTheArticleOnceTheAdminScansTheMassSendCode() throws Exception {
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// The account map is changed in place under the store lock. The finally block removes the
		// change, so later tests see an unprotected account.
		Map<String, Object> account = StoredUser.account("demo@mp.example");
		synchronized (StandInServer.store()) {
			account.put("protectStatus", 3L); // risk-operation protection on: each send needs the admin
		}
		Map<String, String> chosen = new HashMap<String, String>();
		chosen.put("app_id", "m_1001");
		chosen.put("title", "春季新品上市");
		// Storing the chosen article under this key lets the test skip the picker:
		// GroupMainActivity opens with m_1001 already chosen.
		GetUserUtil.saveCommonStrFile("image_group_message_" + fakeId, chosen);
		try {
			GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
			TextView left = main.findViewById(R.id.activity_tv_group_news_number);
			// Any quota text at all shows that loading has finished; this test does not rely on
			// the exact number.
			Wait.until(() -> left.getText().length() > 0);
			main.findViewById(R.id.activity_tv_group_news_send).performClick();

			// GroupTicketLogic: the console's ticket for this account opens the mass-send verification
			Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent verify = shadowOf(main).getNextStartedActivity();
			assertEquals(VerificationWeixinActivity.class.getName(), verify.getComponent().getClassName());
			assertEquals("msgs", verify.getStringExtra("type"));
			// The ticket passed to verification is "t_" plus the account's fakeId, and it is
			// checked here.
			assertEquals("t_" + fakeId, verify.getStringExtra("ticket"));
			assertTrue(verify.getStringExtra("operation_seq").length() > 0);
			// Until the scan is confirmed, nothing is sent.
			assertNull(GroupActivityTest.sent("m_1001"));

			VerificationWeixinActivity scan = Robolectric.buildActivity(VerificationWeixinActivity.class, verify).setup().get();
			// The one-element array lets the lambda keep the service intent it found.
			Intent[] service = new Intent[1];
			// Each try takes the next started service and drops it, so services other than
			// VerificationService are skipped until it appears.
			Wait.until(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
					&& VerificationService.class.getName().equals(service[0].getComponent().getClassName()));
			// The confirmed answer is filed under the service's uuid in the qrcodes map before the
			// service is started.
			Wait.mp("qrcodes").put(service[0].getStringExtra("uuid"), confirmed());
			Robolectric.buildService(VerificationService.class, service[0]).create().startCommand(0, 1);
			// Confirmation must lead to all three results: the send recorded, the main screen
			// finished and the verification screen finished.
			Wait.until(() -> GroupActivityTest.sent("m_1001") != null && main.isFinishing() && scan.isFinishing());
		} finally {
			GroupActivityTest.forget("m_1001");
			synchronized (StandInServer.store()) {
				account.remove("protectStatus");
			}
		}
	}

	@Test
	public void theArticlePreviewOfAProtectedAccountAsksForTheTicketWithTheAccountAndItsSendPage() throws Exception {
		// The session token is kept because the referer checked at the end is built from it.
		String token = StoredUser.store(app, "demo@mp.example").getToken();
		MainActivity.isAuthorizeLogin = false;
		HashMap<String, String> chosen = new HashMap<String, String>();
		chosen.put("app_id", "m_1001");
		chosen.put("title", "春季新品上市");
		chosen.put("number", "4");
		chosen.put("protect_status", "3");
		chosen.put("bdwinxin", "demo_gzh");
		// The preview gets the chosen material as a map extra: protect_status "3" marks the
		// account as protected, and bdwinxin becomes the weixin extra.
		GroupImageMessageDetailActivity preview = Robolectric.buildActivity(GroupImageMessageDetailActivity.class,
				new Intent(app, GroupImageMessageDetailActivity.class).putExtra("map", chosen)).setup().get();
		preview.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(() -> shadowOf(preview).peekNextStartedActivity() != null);
		Intent verify = shadowOf(preview).getNextStartedActivity();
		assertEquals(VerificationWeixinActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("demo_gzh", verify.getStringExtra("weixin"));
		// The referer is the console's mass-send page for this session, with the token inserted
		// between the fixed parts.
		assertEquals("https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token=" + token + "&lang=zh_CN",
				verify.getStringExtra("referer"));
	}

	/** A mass-send QR code the admin has scanned and confirmed in WeChat (errcode 405). */
	private static Map<String, Object> confirmed() {
		Map<String, Object> qr = new HashMap<String, Object>();
		qr.put("errcode", 405L);
		return qr;
	}

	@Test
	public void aConsoleLoginSetsTheSendOfItsChosenArticleForATime() throws Exception {
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// the article chosen earlier, as the screen keeps it
		Map<String, String> chosen = new HashMap<String, String>();
		chosen.put("app_id", "m_1001");
		chosen.put("title", "春季新品上市");
		GetUserUtil.saveCommonStrFile("image_group_message_" + fakeId, chosen);
		GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class).setup().get();

		main.findViewById(R.id.activity_main_grop_relativelayout).performClick();
		// The time option sits in a popup window, which opens when the send-mode row is clicked.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.activity_main_grop_select_sendtime).performClick();
		Intent time = shadowOf(main).getNextStartedActivity();
		assertEquals(GraphicTimeActivity.class.getName(), time.getComponent().getClassName());
		GraphicTimeActivity wheels = Robolectric.buildActivity(GraphicTimeActivity.class, time).setup().get();
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(21);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(30);
		// Hour item 21 and minute item 30, set above, are expected to come out as 21:30 in the
		// stored time below.
		wheels.findViewById(R.id.tv_title_submit).performClick();

		main.findViewById(R.id.activity_tv_group_news_send).performClick();
		// A timed send closes the screen at once.
		assertTrue(main.isFinishing());
		// The chosen time is stored as text under "dayLong", in milliseconds since the epoch.
		long at = Long.parseLong(GetUserUtil.getStringVules("image_group_message_" + fakeId, "dayLong"));
		// The stored time must lie in the future.
		assertTrue(at > System.currentTimeMillis());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// SimpleDateFormat uses the default time zone, so the stored time reads 21:30 in local
		// time.
		assertEquals("21:30", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(at)));
		// the alarm rings at the time chosen, in the phone's own time zone
		assertEquals(at, alarm.triggerAtTime);
	}
}
