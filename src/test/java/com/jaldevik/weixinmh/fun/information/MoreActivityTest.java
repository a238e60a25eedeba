/*
 * Checks MoreActivity's message-alert switch and alert-frequency picker against the StandInServer
 * "moreInfo" record for the stored user's fakeId. The test finds or seeds that record and
 * snapshots it. It then blanks the account's appKey so the screen opens as unauthorized, where a
 * tap must only raise a toast and leave newMsgRemind at "Y". With the appKey put back, it reopens
 * the screen and expects the switch tap and the wheel choice to reach the same record. The finally
 * block restores the appKey and the record's contents for later tests.
 */
package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.viewtool.wheel.LWheelView;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message-alert settings (from the reminders screen): changes reach the server only once authorized. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void alertSettingsAreSavedOnlyForAnAuthorizedAccount() throws Exception {
		StandInServer.start();
		String fakeId = StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example").getFakeId();
		Map<String, Object> info = null;
		// Every record is visited, so the last one whose fakeID matches is kept; info stays null
		// when there is no match.
		for (Map<String, Object> i : StandInServer.items("moreInfo")) {
			info = fakeId.equals(i.get("fakeID")) ? i : info;
		}
		if (info == null) {
			info = new LinkedHashMap<String, Object>();
			info.put("fakeID", fakeId);
			info.put("newMsgRemind", "Y");
			info.put("userValue", "0");
			StandInServer.items("moreInfo").add(info);
		}
		// The copy is a separate map from info, so the finally block can put the original values
		// back after the test changes info in place.
		Map<String, Object> saved = new LinkedHashMap<String, Object>(info);
		Map<String, Object> account = StoredUser.account("demo@mp.example");
		Object appKey = account.get("appKey");
		try {
			// an account that has not authorised the app has no appKey
			account.put("appKey", "");
			MoreActivity more = open("未授权");
			// not authorized: touching the switch only shows a tip
			tap(more.findViewById(R.id.sv_warm));
			assertNotNull(ShadowToast.getLatestToast());
			// No event marks a change that must not happen, so the test waits half a second and
			// then checks that the record still holds "Y".
			long settled = System.currentTimeMillis() + 500;
			Wait.until(() -> System.currentTimeMillis() > settled);
			assertEquals("Y", info.get("newMsgRemind"));

			account.put("appKey", appKey);
			more = open("已授权");
			tap(more.findViewById(R.id.sv_warm));
			// info is assigned more than once above, so it is not effectively final; the lambda
			// needs this extra reference.
			Map<String, Object> record = info;
			Wait.until(() -> "N".equals(record.get("newMsgRemind")));
			more.findViewById(R.id.rl_warm_time).performClick();
			// The wheel is read from the private field wv by reflection, so renaming that field
			// breaks this test.
			Field field = MoreActivity.class.getDeclaredField("wv");
			field.setAccessible(true);
			LWheelView wheel = (LWheelView) field.get(more);
			// Item 3 must map to a frequency of "3600", which the screen shows as "1小时".
			wheel.setCurrentItem(3);
			wheel.getRootView().findViewById(R.id.list_choose_save).performClick();
			Wait.until(() -> "3600".equals(record.get("frequency")));
			assertEquals("1小时", ((TextView) more.findViewById(R.id.tv_warm_time)).getText().toString());
		} finally {
			account.put("appKey", appKey);
			info.clear();
			info.putAll(saved);
		}
	}

	/**
	 * Builds and sets up a fresh MoreActivity, then waits until tv_authorization shows the
	 * expected label, which confirms the state the server reported.
	 */
	private static MoreActivity open(String authorization) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Wait.until(() -> authorization.equals(((TextView) more.findViewById(R.id.tv_authorization)).getText().toString()));
		return more;
	}

	/**
	 * Delivers the tap as a raw ACTION_DOWN and ACTION_UP pair at (5,5) inside the view, both
	 * stamped with the current uptime, instead of through performClick.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
