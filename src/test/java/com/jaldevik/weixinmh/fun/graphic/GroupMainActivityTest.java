package com.jaldevik.weixinmh.fun.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.wheel.WheelView;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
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

/** Mass-sending an article (GroupMainActivity): chosen in GroupImageMessageActivity and sent now, or at a chosen time. */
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
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GroupImageMessageActivity.class.getName(), choose.getComponent().getClassName());

		GroupImageMessageActivity pick = Robolectric.buildActivity(GroupImageMessageActivity.class, choose).setup().get();
		ListView list = pick.findViewById(R.id.activity_groupimagemessage_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		pick.findViewById(R.id.activity_groupimagemessage_btn).performClick();
		assertEquals(1001, shadowOf(pick).getResultCode());
		shadowOf(main).receiveResult(choose, 1001, shadowOf(pick).getResultIntent());

		main.findViewById(R.id.activity_tv_group_news_send).performClick();
		try {
			Wait.until(() -> GroupActivityTest.sent("m_1001") != null && main.isFinishing());
			assertEquals("10", GroupActivityTest.sent("m_1001").get("type"));
		} finally {
			GroupActivityTest.forget("m_1001");
		}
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
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.activity_main_grop_select_sendtime).performClick();
		Intent time = shadowOf(main).getNextStartedActivity();
		assertEquals(GraphicTimeActivity.class.getName(), time.getComponent().getClassName());
		GraphicTimeActivity wheels = Robolectric.buildActivity(GraphicTimeActivity.class, time).setup().get();
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(21);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(30);
		wheels.findViewById(R.id.tv_title_submit).performClick();

		main.findViewById(R.id.activity_tv_group_news_send).performClick();
		assertTrue(main.isFinishing());
		long at = Long.parseLong(GetUserUtil.getStringVules("image_group_message_" + fakeId, "dayLong"));
		assertTrue(at > System.currentTimeMillis());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// (the alarm's own clock reading, in China time, is the alarm job's)
		assertEquals("21:30", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(at)));
	}
}
