package com.jaldevik.weixinmh.fun.messagetool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.service.MessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message sync the message list starts (MessageService over MessagesRunnable): what it stores
 * from the console pages and the result it broadcasts to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncTest {

	private Application app;

	/** One sync, as the message list starts it; the "strResult" it broadcasts. */
	private String sync() {
		int before = shadowOf(app).getBroadcastIntents().size();
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		Wait.until(() -> shadowOf(app).getBroadcastIntents().size() > before);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent result = sent.get(sent.size() - 1);
		assertEquals(MessageFragment.WEIXINHELPER_MESSAGE_MESSAGE, result.getAction());
		assertEquals(false, result.getBooleanExtra("falg", true));
		return result.getStringExtra("strResult");
	}

	/** A new text message from the fan 阿梅 on the console, not yet synced. */
	private static Map<String, Object> newMessage() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", 105L);
		m.put("account", "3001234567");
		m.put("fakeid", "oFan0002");
		m.put("to_uin", "3001234567");
		m.put("nick_name", "阿梅");
		m.put("date_time", 1797380000L);
		m.put("type", 1L);
		m.put("content", "还有名额吗？");
		return m;
	}

	@Test
	public void storesOnlyWhatIsNewAndTellsTheListWhetherToReload() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		assertEquals("1", sync());
		assertEquals(3, MessageDB.getTotal());
		// nothing new on the console: the list stays as it is
		assertEquals("2", sync());
		Map<String, Object> m = newMessage();
		m.put("refuse_reason", "");
		synchronized (StandInServer.store()) {
			StandInServer.items("mpMessages").add(m);
		}
		try {
			// the poller (NewMessageService) asks the console for messages newer than the last sync's
			assertEquals(1, WeChatLoader.getNewMessage(GetUserUtil.getUser(), app));
			assertEquals("1", sync());
			assertEquals(4, MessageDB.getTotal());
			assertEquals(0, WeChatLoader.getNewMessage(GetUserUtil.getUser(), app));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(m);
			}
		}
	}

	@Test
	public void aMessageThatCarriesNoRefuseReasonIsStoredWithTheOthers() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		Map<String, Object> m = newMessage();
		synchronized (StandInServer.store()) {
			StandInServer.items("mpMessages").add(m);
		}
		try {
			assertEquals("1", sync());
			assertEquals(4, MessageDB.getTotal());
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(m);
			}
		}
	}

	@Test
	public void anExpiredSessionThatCannotLogInAgainEndsWithNoData() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		synchronized (StandInServer.store()) {
			// the console has ended the session and the account's password changed since
			Map<String, Object> account = StoredUser.account("demo@mp.example");
			account.put("slaveSid", "ended");
			account.put("password", "Changed#2025");
		}
		long before = MessageDB.getTotal();
		try {
			assertEquals("0", sync());
			assertEquals(before, MessageDB.getTotal());
		} finally {
			synchronized (StandInServer.store()) {
				Map<String, Object> account = StoredUser.account("demo@mp.example");
				account.put("slaveSid", "c2lkXzMwMDEyMzQ1Njc");
				account.put("password", "Demo#2024");
			}
		}
	}
}
