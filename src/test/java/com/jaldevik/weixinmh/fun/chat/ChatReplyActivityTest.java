package com.jaldevik.weixinmh.fun.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.service.ReplyMessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat with one fan of a console (web) login: the talk from the console, a text reply. */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
		MainActivity.isPublicNumLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");
	}

	/** The chat as the message list opens it for a fan, with its talk fetched by ReplyMessageService. */
	private ListView open(String fakeid, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("nName", name);
		bundle.putString("fakeid", fakeid);
		bundle.putInt("newfans_label", 2);
		ChatReplyActivity activity = Robolectric
				.buildActivity(ChatReplyActivity.class, new Intent(app, ChatReplyActivity.class).putExtras(bundle))
				.setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !ReplyMessageService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService(); // the start's own services before it
		}
		assertNotNull(service);
		Robolectric.buildService(ReplyMessageService.class, service).create().startCommand(0, 1);
		return activity.findViewById(R.id.tom_listview);
	}

	@Test
	public void showsTheTalkWithAFanAndSendsAReplyThatStaysInTheChat() {
		ListView list = open("oFan0001", "小林");
		Wait.until(() -> texts(list).contains("好的，谢谢"));
		String talk = texts(list);
		assertTrue(talk, talk.contains("你好，请问怎么报名？") && talk.contains("在菜单里点“报名”即可。"));

		ChatReplyActivity activity = (ChatReplyActivity) list.getContext();
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("明天上午九点开课");
		activity.findViewById(R.id.btn_send).performClick();
		try {
			Wait.until(() -> reply("明天上午九点开课") != null);
			assertEquals("oFan0001", String.valueOf(reply("明天上午九点开课").get("to_uin")));
			// once the chat fetched after the send has stored it, the chat opened again shows the reply
			Wait.until(() -> MessageDB.getMessageList("oFan0001", 1, 10).stream()
					.anyMatch(m -> "明天上午九点开课".equals(m.getContent())));
			ListView again = open("oFan0001", "小林");
			Wait.until(() -> texts(again).contains("明天上午九点开课"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(reply("明天上午九点开课"));
			}
		}
	}

	private static Map<String, Object> reply(String content) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMessages")) {
				if (content.equals(m.get("content"))) {
					return m;
				}
			}
		}
		return null;
	}

	private static String texts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), b);
		}
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
