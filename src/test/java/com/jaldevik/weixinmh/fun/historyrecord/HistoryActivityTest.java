/*
 * Checks the send history screens against StandInServer's massSends and spreadOrders lists. The
 * first test opens HistoryActivity and then HistoryDetailActivity for the older text. It then adds
 * one more send and expects exactly three rows after the reopened screen reloads. The second test
 * opens HistoryMainActivity for an accepted order, checks a text row's title and opens an article
 * in ExtensionBrowseActivity. On the browser's result it expects the order marked "3" with the
 * article's link. The third pauses and resumes the screen and expects each send listed once. Each
 * entry a test adds is removed in a finally block.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.extension.ExtensionBrowseActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The send history kept on the phone (HistoryActivity) and one sent text (HistoryDetailActivity); the
 * console's mass sends (HistoryMainActivity) to pick an article from.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	@Test
	public void listsTheSentMessagesAndOpensOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		// The fakeId becomes the account of the send added later, so that send belongs to this
		// user's history.
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// the console's two mass sends (store.json), kept on the phone by the history sync: an article, then the older text
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
				new Intent(app, HistoryActivity.class).putExtra("strType", "GropMessage")).setup().get();
		ListView list = history.findViewById(R.id.lv_history_record_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is the older text, whose content the detail screen must show.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());

		HistoryDetailActivity shown = Robolectric.buildActivity(HistoryDetailActivity.class, detail).setup().get();
		assertEquals("周末店庆，全场八折", ((TextView) shown.findViewById(R.id.tv_history_record_detail_content)).getText().toString());

		// after one more send the history opens with the kept rows, and the reload replaces them
		Map<String, Object> send = new LinkedHashMap<String, Object>();
		send.put("account", fakeId);
		send.put("type", "1");
		send.put("content", "新品试吃，欢迎到店");
		// The send time is given in seconds, not milliseconds.
		send.put("time", System.currentTimeMillis() / 1000);
		synchronized (StandInServer.store()) {
			StandInServer.items("massSends").add(send);
		}
		try {
			HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class,
					new Intent(app, HistoryActivity.class).putExtra("strType", "GropNews")).setup().get();
			ListView rows = again.findViewById(R.id.lv_history_record_listview);
			// The wait accepts three or more rows. Settling and then asserting exactly three
			// catches the kept rows being added to the reloaded ones instead of replaced by them.
			Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
			Wait.settle();
			assertEquals(3, rows.getAdapter().getCount());
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("massSends").remove(send);
			}
		}
	}

	@Test
	public void theConsolesMassSendsAreListedAndAnArticleIsPickedForThePromotion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// the console's mass sends (store.json): a text and then an article
		// an order this account accepted and is to mass-send
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("sid", "900007");
		// sellerFakeID ties the order to this account, and orderStatus "2" is the accepted state
		// that the screen moves to "3".
		order.put("sellerFakeID", fakeId);
		order.put("orderStatus", "2");
		synchronized (StandInServer.store()) {
			StandInServer.items("spreadOrders").add(order);
		}
		try {
			// ExtensionOrderCodeActivity's "choose the article" for the order
			HistoryMainActivity history = Robolectric.buildActivity(HistoryMainActivity.class,
					new Intent(app, HistoryMainActivity.class).putExtra("strType", "900007")).setup().get();
			ListView list = history.findViewById(R.id.activity_groupimagemessage_listview);
			Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			View second = list.getAdapter().getView(1, null, list);
			// A text row's title is its content with the "[文字]" prefix.
			assertEquals("[文字]周末店庆，全场八折", ((TextView) second.findViewById(R.id.historyadapter_item_text_title)).getText().toString());

			// Row 0 is the newer send, the article m_1002, whose more area opens the browser with
			// its link.
			list.getAdapter().getView(0, null, list).findViewById(R.id.item_more_layout_item).performClick();
			Intent browse = shadowOf(history).getNextStartedActivity();
			assertEquals(ExtensionBrowseActivity.class.getName(), browse.getComponent().getClassName());
			assertEquals("https://mp.weixin.qq.com/s/m_1002", ((Map<?, ?>) browse.getSerializableExtra("map")).get("spreadLink"));
			// confirmed in the browser, the article is handed in and the order counts as sent
			shadowOf(history).receiveResult(browse, 13, null);
			// The order map is the same object that sits in the store's list, so the screen's
			// update can be read from it directly once the screen has finished.
			Wait.until(history::isFinishing);
			assertEquals("3", order.get("orderStatus"));
			assertEquals("https://mp.weixin.qq.com/s/m_1002", order.get("spreadLink"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("spreadOrders").remove(order);
			}
		}
	}

	@Test
	public void comingBackToTheConsolesMassSendsListsEachOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		ActivityController<HistoryMainActivity> controller = Robolectric.buildActivity(HistoryMainActivity.class,
				new Intent(app, HistoryMainActivity.class).putExtra("strType", "900007")).setup();
		ListView list = controller.get().findViewById(R.id.activity_groupimagemessage_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// back from the article browser without confirming
		controller.pause().resume();
		// After the resume the screen reloads behind a dialog; the test waits until the latest
		// dialog is no longer showing.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		Wait.settle();
		// Two rows after settling show that the reload on resume replaces the list and does not
		// append to it.
		assertEquals(2, list.getAdapter().getCount());
	}
}
