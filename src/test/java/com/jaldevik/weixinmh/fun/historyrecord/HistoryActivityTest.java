package com.jaldevik.weixinmh.fun.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.fun.extension.ExtensionBrowseActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// a sent text as the history sync keeps it
		ArticleListDB.updateArticleList(new JSONObject().put("id", "70001").put("fakeid", fakeId).put("type", "1")
				.put("date_time", String.valueOf(System.currentTimeMillis() / 1000)).put("content", "周末店庆，全场八折"));

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
				new Intent(app, HistoryActivity.class).putExtra("strType", "GropMessage")).setup().get();
		ListView list = history.findViewById(R.id.lv_history_record_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());

		HistoryDetailActivity shown = Robolectric.buildActivity(HistoryDetailActivity.class, detail).setup().get();
		assertEquals("周末店庆，全场八折", ((TextView) shown.findViewById(R.id.tv_history_record_detail_content)).getText().toString());
	}

	@Test
	public void theConsolesMassSendsAreListedAndAnArticleIsPickedForThePromotion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// a text and then an article mass-sent on the console
		Map<String, Object> text = send(fakeId, "1", "content", "周末店庆，全场八折", 7200);
		Map<String, Object> article = send(fakeId, "10", "appmsgid", "m_1002", 3600);
		// an order this account accepted and is to mass-send
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("sid", "900007");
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
			assertEquals("[文字]周末店庆，全场八折", ((TextView) second.findViewById(R.id.historyadapter_item_text_title)).getText().toString());

			list.getAdapter().getView(0, null, list).findViewById(R.id.item_more_layout_item).performClick();
			Intent browse = shadowOf(history).getNextStartedActivity();
			assertEquals(ExtensionBrowseActivity.class.getName(), browse.getComponent().getClassName());
			assertEquals("https://mp.weixin.qq.com/s/m_1002", ((Map<?, ?>) browse.getSerializableExtra("map")).get("spreadLink"));
			// confirmed in the browser, the article is handed in and the order counts as sent
			shadowOf(history).receiveResult(browse, 13, null);
			Wait.until(history::isFinishing);
			assertEquals("3", order.get("orderStatus"));
			assertEquals("https://mp.weixin.qq.com/s/m_1002", order.get("spreadLink"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("spreadOrders").remove(order);
				StandInServer.items("massSends").remove(text);
				StandInServer.items("massSends").remove(article);
			}
		}
	}

	/** A mass send as the console keeps it, some seconds ago. */
	private static Map<String, Object> send(String fakeId, String type, String key, String body, long ago) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("account", fakeId);
		s.put("type", type);
		s.put(key, body);
		s.put("date", "");
		s.put("time", System.currentTimeMillis() / 1000 - ago);
		synchronized (StandInServer.store()) {
			StandInServer.items("massSends").add(s);
		}
		return s;
	}
}
