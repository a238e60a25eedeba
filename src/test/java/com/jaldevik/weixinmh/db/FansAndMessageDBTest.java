/*
 * Feeds fans and messages into the app's logic classes, then reads them back the way its screens
 * do: the fans list, the conversation list, the chat page and the no-detail sync. Fans are added
 * through the web-side FansLogic and listed through the same-named class in the fun.fans package.
 * Screen loaders reply asynchronously to the shared handler, which copies each Message into
 * received. waitForMessage, or a single idle of the main looper, turns that reply into something
 * the tests can assert on. Every test starts from a stored user whose fake id is ME.
 */
package com.jaldevik.weixinmh.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansBean;
import com.jaldevik.weixinmh.common.bean.FansGroupBean;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.db.fans.FansDB;
import com.jaldevik.weixinmh.db.fans.FansGroupDB;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.db.util.FansDBUtil;
import com.jaldevik.weixinmh.web.logicdata.FansLogic;
import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;
import com.jaldevik.weixinmh.web.logicdata.MessageLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.jaldevik.weixinmh.web.message.Chats;
import com.jaldevik.weixinmh.web.message.Messages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The fans and message databases as the app's DAOs and screens' logic write and read them:
 * a column a DAO uses that the helper's schema lacks loses the row or the value.
 */
@RunWith(RobolectricTestRunner.class)
public class FansAndMessageDBTest {

	/**
	 * Fake id of the logged-in account. Messages sent from it count as the account's own.
	 */
	private static final String ME = "3001";
	private Application app;
	/**
	 * The last reply posted to handler. It is copied, since Android recycles a Message after
	 * dispatch.
	 */
	private Message received;
	/**
	 * One handler, on the main looper, shared by every asynchronous loader in these tests.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			received = Message.obtain(msg);
		}
	};

	/**
	 * Stores the user before initSystem, so initSystem sees ME as logged in.
	 */
	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		UserBean user = new UserBean("me@example.com", "");
		user.setFakeId(ME);
		SharedPreferenceManager.insertUser(app, user);
		SystemLogic.initSystem(app);
	}

	@Test
	public void fansFromTheWebAreListedCountedAndGetTheirDetails() {
		ArrayList<FansBean> page = new ArrayList<FansBean>();
		page.add(fan("f1", "Ann"));
		page.add(fan("f2", "Bob"));
		// The count is the number of fans newly added: 2 the first time, then 0 for the same page,
		// since both fan ids already exist.
		assertEquals(2, FansLogic.addFansList(page, System.currentTimeMillis(), "", "service"));
		assertEquals(0, FansLogic.addFansList(page, System.currentTimeMillis(), "", "service"));

		// FansActivity's list: fans of this account added in the last two days
		com.jaldevik.weixinmh.fun.fans.FansLogic.getFans(0, handler);
		// A single idle is enough here to deliver the posted list.
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		List<Map<String, String>> listed = (List<Map<String, String>>) received.obj;
		HashSet<String> names = new HashSet<String>();
		for (Map<String, String> row : listed) {
			names.add(row.get("F_NickName"));
			// The fourth argument to addFansList turns up as each fan's remark name.
			assertEquals("service", row.get("F_RemarkName"));
		}
		assertEquals(2, listed.size());
		assertTrue(names.contains("Ann") && names.contains("Bob"));
		assertEquals(2, FansDBUtil.getFansStatisticsNum(app));
		FansMessageBean newest = FansDB.selectNewestFan();
		assertNotNull(newest);
		assertEquals(ME, newest.getFakeID());

		// the detail sync takes fans without details until each is updated
		List<FansBean> noDetail = FansDB.getNoDetailFansList();
		assertEquals(2, noDetail.size());
		// Marking each fan as detailed and saving it should drop it from the no-detail list, which
		// is empty afterwards.
		for (FansBean bean : noDetail) {
			bean.setIsGetDetail("Y");
			bean.setCity("Hangzhou");
			FansDB.updateFans(bean);
		}
		assertTrue(FansDB.getNoDetailFansList().isEmpty());

		FansGroupBean group = new FansGroupBean();
		group.setGID("100");
		group.setFakeID(ME);
		group.setName("星标组");
		group.setCnt("2");
		// The group row is read back raw to check the name, the count and the unsynced mark N.
		FansGroupDB.updateFansGroup(group);
		List<Map<String, String>> groups = DBLogic.getData("select * from tb_fans_group where FG_FakeID=?",
				new String[] { ME }, Constants.fansDBHelper);
		assertEquals(1, groups.size());
		assertEquals("星标组", groups.get(0).get("FG_Name"));
		assertEquals("2", groups.get(0).get("FG_Cnt"));
		assertEquals("N", groups.get(0).get("SyncStatus"));
	}

	@Test
	public void savedMessagesAreReadAsConversationsAndChats() throws Exception {
		// Message times in seconds, starting 100 s in the past, e.g. now 5000 gives t0 4900.
		int t0 = (int) (System.currentTimeMillis() / 1000) - 100;
		// One second before t0, in milliseconds: t0 4900 gives 4899000. Every message is therefore
		// newer than the last sync.
		long lastSync = (t0 - 1) * 1000L;
		assertTrue(MessageLogic.insertMessage(message("m1", "f1", "f1", t0, "hello"), lastSync, "messages") > 0);
		assertTrue(MessageLogic.insertMessage(message("m2", "f1", "f1", t0 + 10, "again"), lastSync, "messages") > 0);
		// m3 goes from ME to f1, so it is part of f1's conversation but is not unread.
		assertTrue(MessageLogic.insertMessage(message("m3", ME, "f1", t0 + 20, "reply"), lastSync, "messages") > 0);
		// Saving m1 again returns 0, because a message id is stored once.
		assertEquals(0, MessageLogic.insertMessage(message("m1", "f1", "f1", t0, "hello"), lastSync, "messages"));

		// MessageFragment's list: one conversation a fan, its last message, total and unread count
		Messages.getMessageLocalDatasFromDB(app, 1, handler, "message", 1);
		waitForMessage();
		assertEquals(22, received.what);
		@SuppressWarnings("unchecked")
		List<FansMessageBean> conversations = (List<FansMessageBean>) received.obj;
		assertEquals(1, conversations.size());
		FansMessageBean conversation = conversations.get(0);
		assertEquals("f1", conversation.getFakeID());
		// Total counts all three messages. NoRead is 2, the two from f1. Content is the latest
		// message, the reply at t0 + 20.
		assertEquals("3", conversation.getTotal());
		assertEquals(2, conversation.getNoRead());
		assertEquals("reply", conversation.getContent());
		// The nickname is Ann, the fan's name, even though the latest message was sent by "me".
		assertEquals("Ann", conversation.getNickName());
		FansMessageLogic.updateFansMessageValue();
		// The account-wide unread count is a double: 2 from f1's conversation.
		assertEquals(2.0, FansMessageLogic.getAllNoRead(), 0);

		// the chat screen's page: newest first, every field back
		received = null;
		new Chats().getChatsFromDB(app, 1, handler, "f1");
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		List<MessageBean> chat = (List<MessageBean>) received.obj;
		assertEquals(3, chat.size());
		// Newest first: m3 (t0 + 20) is at index 0 and m1 (t0) at index 2.
		assertEquals("m3", chat.get(0).getMID());
		assertEquals("hello", chat.get(2).getContent());
		assertEquals("Ann", chat.get(2).getNickName());
		// The time goes in as a string and comes back as an int equal to t0.
		assertEquals(t0, chat.get(2).getDateTime());
		assertEquals("[{\"title\":\"t\"}]", chat.get(2).getM_multi_item());

		FansMessageLogic.clearFansMessageNoRead("f1");
		assertEquals(0.0, FansMessageLogic.getAllNoRead(), 0);
		// a deleted conversation stays hidden until the fan writes again
		assertTrue(FansMessageDB.hideFansMessage("f1") > 0);
		assertTrue(FansMessageDB.getAllList().isEmpty());
		MessageLogic.insertMessage(message("m4", "f1", "f1", t0 + 30, "back"), lastSync, "messages");
		// A new message from f1 brings the conversation back, and its total includes all four
		// messages, not just the new one.
		assertEquals("4", FansMessageDB.getAllList().get(0).getTotal());
	}

	/**
	 * Resets received, then polls for up to 5 s, idling the main looper between short sleeps,
	 * until a reply arrives.
	 */
	private void waitForMessage() throws InterruptedException {
		received = null;
		long end = System.currentTimeMillis() + 5000;
		while (received == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no reply from the database thread", received);
	}

	/**
	 * A fan in group 0 with the given id and nickname.
	 */
	private static FansBean fan(String fid, String nickName) {
		FansBean bean = new FansBean();
		bean.setFID(fid);
		bean.setNickName(nickName);
		bean.setGroupID("0");
		return bean;
	}

	/**
	 * A type-1 message. The nickname depends on the sender: "me" for ME and Ann otherwise. Each
	 * message carries the same one-item JSON array, so the round trip of that column can be
	 * checked.
	 */
	private static MessageBean message(String mid, String from, String to, int time, String content) {
		MessageBean bean = new MessageBean();
		bean.setMID(mid);
		bean.setFID(from);
		bean.setToFID(to);
		bean.setType("1");
		bean.setDateTime(String.valueOf(time));
		bean.setContent(content);
		bean.setNickName(from.equals(ME) ? "me" : "Ann");
		bean.setM_multi_item("[{\"title\":\"t\"}]");
		return bean;
	}
}
