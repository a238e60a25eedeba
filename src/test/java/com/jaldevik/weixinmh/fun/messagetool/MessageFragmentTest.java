/*
 * Robolectric tests of the message list (MessageFragment) for a console login and for an
 * authorized login. For a console login the list starts MessageService, but Robolectric never runs
 * a started service by itself, so each test pulls the recorded start intent off the application
 * and runs the service by hand. The list then fills asynchronously, so rows are read only after
 * Wait.until sees them. The tests share static login flags, reset in tearDown, and the
 * StandInServer "mpMessages" items, which are changed only while holding a lock on store() and
 * restored in a finally block.
 */
package com.jaldevik.weixinmh.fun.messagetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.chat.ChatReplyActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationalActivity;
import com.jaldevik.weixinmh.service.MessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;
import com.jaldevik.weixinmh.web.fans.Fans;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fans' messages of a console (web) login: the sync from the console pages into the list, the
 * unread marks, marking read and hiding a conversation; an authorized login's list from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	/**
	 * Set again before every test from the Robolectric application.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
	}

	@After
	public void tearDown() {
		// the flags are static: leave no authorized login to the next tests
		MainActivity.isAuthorizeLogin = MainActivity.isPublicNumLogin = false;
		// appKey is static like the flags, so it is emptied here in case a test set it.
		Constants.appKey = "";
	}

	@Test
	public void syncsTheConsoleMessagesAndOpensTheChatOfATappedFan() throws Exception {
		// Every test stores an account before MainActivity.initLogin runs and before the activity
		// is built.
		StoredUser.store(app, "demo@mp.example");
		MainActivity.initLogin();
		// ManageFragment's messages tile
		Intent intent = new Intent().setClass(app, MessageFragment.class);
		// setup() takes the activity through create, start and resume, and during that it asks for
		// MessageService to be started.
		MessageFragment activity = Robolectric.buildActivity(MessageFragment.class, intent).setup().get();
		// Robolectric queues started services in order and getNextStartedService removes one at a
		// time, returning null once the queue is empty; services started earlier are skipped until
		// MessageService comes up.
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !MessageService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService(); // the start's own services before it
		}
		assertNotNull(service);
		// Flags 0 and start id 1, the same arguments the sync() helper uses.
		Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		ListView list = activity.findViewById(R.id.message_listview);
		// The wait accepts two or more rows; the exact count comes next, so an extra row would
		// still fail the test.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

		// one row a fan, newest first, with the fan's last message
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小林", text(list, 0, R.id.message_item_profile_name));
		assertEquals("好的，谢谢", text(list, 0, R.id.message_item_content));
		assertEquals("阿梅", text(list, 1, R.id.message_item_profile_name));

		// The clicked view comes from getView(0, null, list), a freshly inflated row, because the
		// list has no laid-out children in this test.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertNotNull(chat);
		assertEquals(ChatReplyActivity.class.getName(), chat.getComponent().getClassName());
		// The console login's chat takes the extras "fakeid" and "nName"; the authorized login's
		// chat takes "chatID" and "fansName" instead.
		assertEquals("oFan0001", chat.getStringExtra("fakeid"));
		assertEquals("小林", chat.getStringExtra("nName"));
		// getIntExtra falls back to 0, so a missing extra also fails this check.
		assertTrue(chat.getIntExtra("newfans_label", 0) == 2);
	}

	@Test
	public void aNewMessageIsMarkedUnreadUntilALongPressMarksAllReadAndOneConversationIsHidden() throws Exception {
		StoredUser.store(app, "demo@mp.example");
		MainActivity.initLogin();
		MessageFragment activity = Robolectric.buildActivity(MessageFragment.class,
				new Intent().setClass(app, MessageFragment.class)).setup().get();
		ListView list = activity.findViewById(R.id.message_listview);
		// The first sync stores the console's messages; none of the rows are starred yet.
		sync();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(!starred(list, 0) && !starred(list, 1));

		// the background sync (SyncLogic) takes the fans; what is written after it is unread
		new Fans().wechatGetFans("service", app);
		// Copies the third console message into a new map, so the original entry is left as it
		// was; the new id 999 keeps it apart from the others.
		Map<String, Object> m = new LinkedHashMap<String, Object>(StandInServer.items("mpMessages").get(2));
		m.put("id", 999L);
		// Sixty seconds after now in epoch seconds, later than every other message, so this fan's
		// row moves to the top.
		m.put("date_time", System.currentTimeMillis() / 1000 + 60);
		m.put("content", "周六还有课吗？");
		// The server's threads read the same lists, so every change is made while holding the lock
		// on store().
		synchronized (StandInServer.store()) {
			StandInServer.items("mpMessages").add(m);
		}
		// The finally block removes the added message so later tests see the console as it was.
		try {
			sync();
			Wait.until(() -> "周六还有课吗？".equals(text(list, 0, R.id.message_item_content)));
			// Only the row with the message written after the fans sync carries the star.
			assertTrue(starred(list, 0) && !starred(list, 1));

			longPress(list, 0);
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.view_tips_message_read).performClick();
			Wait.until(() -> !starred(list, 0));

			// The new message is 阿梅's, so she is now row 0 and 小林 is row 1; hiding row 1 leaves
			// only 阿梅.
			longPress(list, 1);
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.view_tips_message_del).performClick();
			// Checked with no wait, so hiding must update the adapter during the click itself.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("阿梅", text(list, 0, R.id.message_item_profile_name));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(m);
			}
		}
	}

	@Test
	public void aListLeftAndShownAgainStillShowsEachFanOnce() throws Exception {
		StoredUser.store(app, "demo@mp.example");
		MainActivity.initLogin();
		// the user opens a chat and comes back: the list pauses and resumes
		MessageFragment activity = Robolectric.buildActivity(MessageFragment.class,
				new Intent().setClass(app, MessageFragment.class)).setup().pause().resume().get();
		ListView list = activity.findViewById(R.id.message_listview);
		sync();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		// Wait.settle gives any later reload time to land, so a second copy of a fan would be
		// counted.
		Wait.settle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void anAccountOf500FansOrFewerIsOfferedTheOperationsCentreAndAddingFans() throws Exception {
		// A different stored account from the other tests, one with 500 fans or fewer.
		StoredUser.store(app, "small@mp.example");
		MainActivity.initLogin();
		MessageFragment activity = Robolectric.buildActivity(MessageFragment.class,
				new Intent().setClass(app, MessageFragment.class)).setup().get();
		sync();
		TextView operation = activity.findViewById(R.id.message_new_person);
		// The tip shows only after the sync, so the test waits until it is both shown and set to
		// 运营干货.
		Wait.until(() -> operation.isShown() && "运营干货".contentEquals(operation.getText()));
		assertEquals("我要加粉", ((TextView) activity.findViewById(R.id.message_fans)).getText().toString());
		// the account's shop is open: the operations centre
		operation.performClick();
		assertEquals(OperationalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The message sync the list started (MessageService), run now. */
	private void sync() {
		// Any services started before MessageService are dropped on the way.
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !MessageService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService();
		}
		// If the activity's start intent was already taken or never recorded, a plain intent for
		// MessageService is used instead.
		Robolectric.buildService(MessageService.class, service == null ? new Intent(app, MessageService.class) : service)
				.create().startCommand(0, 1);
	}

	/**
	 * A row counts as unread while its star view is VISIBLE; each call inflates a new row from the
	 * adapter.
	 */
	private static boolean starred(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.message_item_text_button_star)
				.getVisibility() == android.view.View.VISIBLE;
	}

	/**
	 * Calls the list's long-click listener directly with no touch events, passing the row as both
	 * position and id.
	 */
	private static void longPress(ListView list, int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void anAuthorizedLoginListsTheFansFromTheApiAndOpensTheirChat() throws Exception {
		// An authorized login, so the list is filled from the API rather than by running
		// MessageService.
		StoredUser.storeAuthorized(app, "demo@mp.example");
		MainActivity.initLogin();
		MessageFragment activity = Robolectric.buildActivity(MessageFragment.class,
				new Intent().setClass(app, MessageFragment.class)).setup().get();
		ListView list = activity.findViewById(R.id.message_listview);
		// No sync() here: the rows come without any started service being run.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("小林", text(list, 0, R.id.message_item_profile_name));
		assertEquals("阿梅", text(list, 1, R.id.message_item_profile_name));

		// Opens row 1, 阿梅, whose chat extras use the authorized-login names.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatReplyActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("oFan0002", chat.getStringExtra("chatID"));
		assertEquals("阿梅", chat.getStringExtra("fansName"));
	}

	/**
	 * Inflates a new row from the adapter each time (convertView null), so the text reflects the
	 * adapter's current data, not views on screen.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
