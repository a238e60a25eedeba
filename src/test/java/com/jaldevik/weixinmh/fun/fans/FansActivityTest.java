package com.jaldevik.weixinmh.fun.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.db.fans.FansDB;
import com.jaldevik.weixinmh.fun.chat.ChatReplyActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.messagetool.MessageFragment;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.service.MessageService;
import com.jaldevik.weixinmh.service.NewMessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;
import com.jaldevik.weixinmh.web.logicdata.FansLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * New followers: the poller's six-hourly sync (SyncLogic) finds the fans who followed since the one
 * before; the message list's 新增粉丝 row opens them, and a follower opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

	@Test
	public void theNewFansRowOpensTheFollowersTheBackgroundSyncFound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		UserBean user = StoredUser.store(app, "demo@mp.example");
		MainActivity.isPublicNumLogin = true;
		// the phone is on Wi-Fi, where the poller syncs; its delays shortened
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		long time = NewMessageService.time;
		long delay = MainActivity.alertTime;
		NewMessageService.time = 300;
		MainActivity.alertTime = 100;
		Map<String, Object> fan = new LinkedHashMap<String, Object>();
		fan.put("account", "3001234567");
		fan.put("fakeid", "oFan0003");
		fan.put("nick_name", "新来的");
		fan.put("create_time", System.currentTimeMillis() / 1000);
		try {
			// the console login starts the poller (message alerts on)
			SystemLogic.loginSuccess(app, user);
			Intent started = shadowOf(app).getNextStartedService();
			while (!NewMessageService.class.getName().equals(started.getComponent().getClassName())) {
				started = shadowOf(app).getNextStartedService();
			}
			Robolectric.buildService(NewMessageService.class, started).create().startCommand(0, 1);
			// its first sync takes the fans the account already has
			Wait.until(() -> sixHoursPass() && FansLogic.getFansWebSyncTime() > 0);
			synchronized (StandInServer.store()) {
				StandInServer.items("mpFans").add(fan);
			}
			// a later sync finds the new follower
			Wait.until(() -> sixHoursPass() && FansDB.selectNewestFan() != null
					&& "新来的".equals(FansDB.selectNewestFan().getNickName()));
		} finally {
			NewMessageService.time_stop();
			NewMessageService.time = time;
			MainActivity.alertTime = delay;
			synchronized (StandInServer.store()) {
				StandInServer.items("mpFans").remove(fan);
			}
		}

		// the message list (ManageFragment's tile) heads its rows with the unread 新增粉丝
		MessageFragment messages = Robolectric.buildActivity(MessageFragment.class,
				new Intent().setClass(app, MessageFragment.class)).setup().get();
		// the new fan writes too: the message sync finds new data and reloads the list from its head
		synchronized (StandInServer.store()) {
			Map<String, Object> hello = new LinkedHashMap<String, Object>(StandInServer.items("mpMessages").get(0));
			hello.put("id", 105L);
			hello.put("fakeid", "oFan0003");
			hello.put("nick_name", "新来的");
			hello.put("date_time", System.currentTimeMillis() / 1000);
			hello.put("content", "你好");
			StandInServer.items("mpMessages").add(hello);
		}
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		ListView rows = messages.findViewById(R.id.message_listview);
		// the fans' rows may come before the 新增粉丝 row is put at their head
		Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
				&& "新增粉丝".equals(((FansMessageBean) rows.getAdapter().getItem(0)).getNickName()));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("新增粉丝", ((TextView) row.findViewById(R.id.message_item_profile_name)).getText().toString());
		// it reads the newest fan's name
		assertEquals("新来的", ((TextView) row.findViewById(R.id.message_item_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_text_button_star).getVisibility());
		rows.performItemClick(row, 0, 0);
		Intent opened = shadowOf(messages).getNextStartedActivity();
		assertEquals(FansActivity.class.getName(), opened.getComponent().getClassName());
		// looked at: the row is read
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.message_item_text_button_star).getVisibility());

		FansActivity activity = Robolectric.buildActivity(FansActivity.class, opened).setup().get();
		ListView list = activity.findViewById(R.id.lv_newfans_listview);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.message_item_profile_name);
		assertEquals("新来的", name.getText().toString());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatReplyActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("oFan0003", chat.getStringExtra("fakeid"));
		assertTrue(chat.getIntExtra("newfans_label", 0) == 1);
	}

	/** The clock moves on: the poller's last sync was six hours ago. */
	private static boolean sixHoursPass() {
		SharedPreferenceManager.setSettingInfo("lastSyncTime", String.valueOf(System.currentTimeMillis() - 6 * 3600 * 1000L));
		return true;
	}
}
