/*
 * Tests the send to each fan who wrote in the last 48 hours. setUp stores a console user, builds
 * the quota key and runs MessageService once, so FansMessageDB holds the two fans. One test sends
 * a text through GroupFansActivity, the other a chosen material through GroupMainFansActivity.
 * Both expect one message per fan in mpMessages and a stored send number of 1. tearDown deletes
 * only the messages these sends made, matched by TEXT or by a multi_item field. GraphicRulesTest
 * builds this class itself and calls setUp, send and tearDown directly, so these must work outside
 * a JUnit run.
 */
package com.jaldevik.weixinmh.fun.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.service.MessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending a text (GroupFansActivity) or a chosen material (GroupMainFansActivity) to each fan who wrote in the
 * last 48 hours, two sends a day.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFansActivityTest {

	/**
	 * reply() and tearDown() both find this test's messages by this text.
	 */
	static final String TEXT = "今晚八点直播，欢迎来看";
	private Application app;
	/**
	 * The key under which GetUserUtil keeps the day's send number: "groupAddNews_" followed by the
	 * user's fakeId.
	 */
	private String quota;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		quota = "groupAddNews_" + StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// the two fans who wrote, as the message sync keeps them
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		// Waiting for exactly two rows makes sure both fans are present before any send runs, so
		// each send has two recipients.
		Wait.until(() -> FansMessageDB.getAllList().size() == 2);
	}

	@After
	public void tearDown() {
		synchronized (StandInServer.store()) {
			// Seeded messages carry neither TEXT nor multi_item, so only the sends made here are
			// removed.
			StandInServer.items("mpMessages").removeIf(m -> TEXT.equals(m.get("content")) || m.containsKey("multi_item"));
		}
	}

	@Test
	public void sendsTheTextToEachFanAndCountsOneSend() {
		GroupFansActivity activity = send();
		Wait.until(activity::isFinishing);
		assertNotNull(reply("oFan0001"));
		assertNotNull(reply("oFan0002"));
		// A send to two fans counts as one send, not two.
		assertEquals(1, GetUserUtil.getIntVules(quota, "number"));
	}

	@Test
	public void sendsAChosenMaterialToEachFanAndCountsOneSend() {
		GroupMainFansActivity activity = Robolectric.buildActivity(GroupMainFansActivity.class).setup().get();
		activity.findViewById(R.id.activity_main_fans_choose).performClick();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		GroupImageMessageActivity materials = Robolectric.buildActivity(GroupImageMessageActivity.class, choose).setup().get();
		ListView list = materials.findViewById(R.id.activity_groupimagemessage_listview);
		// The material picker must list its two materials before a row is clicked.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the newest, m_1002
		materials.findViewById(R.id.activity_groupimagemessage_btn).performClick();

		activity.findViewById(R.id.activity_tv_group_news_fans_send).performClick();
		Wait.until(activity::isFinishing);
		for (String fan : new String[] { "oFan0001", "oFan0002" }) {
			Map<String, Object> sent = null;
			synchronized (StandInServer.store()) {
				for (Map<String, Object> m : StandInServer.items("mpMessages")) {
					// The loop keeps the last multi_item message sent to this fan. If there is
					// none, sent stays null and the next line throws.
					sent = m.containsKey("multi_item") && fan.equals(m.get("to_uin")) ? m : sent;
				}
			}
			assertEquals("会员日活动", ((Map<?, ?>) ((List<?>) sent.get("multi_item")).get(0)).get("title"));
		}
		assertEquals(1, GetUserUtil.getIntVules(quota, "number"));
	}

	/**
	 * send returns without waiting, so each caller chooses what to wait for: the activity
	 * finishing, or the refusal toast in GraphicRulesTest.
	 */
	GroupFansActivity send() {
		GroupFansActivity activity = Robolectric.buildActivity(GroupFansActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_group_news_reply_content)).setText(TEXT);
		activity.findViewById(R.id.tv_group_news_send).performClick();
		return activity;
	}

	static Map<String, Object> reply(String fan) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMessages")) {
				// A reply must match both the text and the recipient, so the two fans' messages
				// are told apart.
				if (TEXT.equals(m.get("content")) && fan.equals(m.get("to_uin"))) {
					return m;
				}
			}
		}
		return null;
	}
}
