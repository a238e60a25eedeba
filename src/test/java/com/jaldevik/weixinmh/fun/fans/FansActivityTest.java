package com.jaldevik.weixinmh.fun.fans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.chat.ChatReplyActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;
import com.jaldevik.weixinmh.web.fans.Fans;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New followers: the fans the console sync finds after the first one, listed for two days. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

	@Test
	public void listsTheFollowersNewSinceTheFirstSyncAndOpensTheirChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		// the background sync (SyncLogic): the first one takes the fans the account already has
		new Fans().wechatGetFans("service", app);
		Map<String, Object> fan = new LinkedHashMap<String, Object>();
		fan.put("account", "3001234567");
		fan.put("fakeid", "oFan0003");
		fan.put("nick_name", "新来的");
		fan.put("create_time", System.currentTimeMillis() / 1000);
		synchronized (StandInServer.store()) {
			StandInServer.items("mpFans").add(fan);
		}
		try {
			new Fans().wechatGetFans("service", app);
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpFans").remove(fan);
			}
		}

		FansActivity activity = Robolectric.buildActivity(FansActivity.class, new Intent(app, FansActivity.class))
				.setup().get();
		ListView list = activity.findViewById(R.id.lv_newfans_listview);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.message_item_profile_name);
		assertEquals("新来的", name.getText().toString());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatReplyActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("oFan0003", chat.getStringExtra("fakeid"));
		assertEquals(1, chat.getIntExtra("newfans_label", 0));
	}
}
