/*
 * Drives the peers page, the account search and its filter page through Robolectric, with the peer
 * data held in StandInServer's store. setUp logs the demo account in and gives its peer record
 * trade "1" with an empty customizeTrade. Each test launches its activities with PeerLogin.launch
 * and waits with Wait.until for lists that fill asynchronously under the paused looper. The filter
 * page's result is handed back to the search page with shadowOf(search).receiveResult, because
 * Robolectric does not route a result between activities built on their own.
 */
package com.jaldevik.weixinmh.fun.peer;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.text;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.PeerNotFollowedBean;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The peers page, following a recommended peer, and the account search with its filter. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PeerMianActivityTest {

	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
		// 所属行业为美食（店铺类同行）
		synchronized (StandInServer.store()) {
			// Both writes go to the record that peerUser() finds by fakeID, and are made while
			// holding the store's monitor; the first test expects this trade to appear as "美食" in
			// tv1.
			PeerLogin.peerUser().put("trade", "1");
			PeerLogin.peerUser().put("customizeTrade", "");
		}
	}

	@Test
	public void followingRecommendedPeerMovesItToFollowed() {
		PeerMianActivity peers = launch(PeerMianActivity.class, intent(PeerMianActivity.class));
		LinearLayoutForListView recommended = peers.findViewById(R.id.lv_not_followed_list);
		LinearLayoutForListView followed = peers.findViewById(R.id.lv_followed_list);
		// Both lists are awaited before the baseline is taken; counting followed rows earlier
		// could give 0 and make the before + 1 checks wrong.
		Wait.until(() -> recommended.getChildCount() > 0 && followed.getChildCount() > 0);
		assertEquals("美食", text(peers.getWindow().getDecorView(), R.id.tv1));
		int before = followed.getChildCount();

		View follow = recommended.getChildAt(0).findViewById(R.id.tv_follow);
		// The follow button's tag carries the peer's id, which the store's follows list is checked
		// for after the click.
		String id = (String) follow.getTag();
		String name = text(recommended.getChildAt(0), R.id.tv_wx_name);
		follow.performClick();
		// Waiting for one more followed row (for example 3 to 4) shows the follow request came
		// back and the list was rebuilt.
		Wait.until(() -> followed.getChildCount() == before + 1);
		// Checks the store, not just the screen: the demo record's follows list now holds the
		// clicked peer's id.
		assertTrue(((List<?>) PeerLogin.peerUser().get("follows")).contains(id));
		assertNotNull(withText(followed, name));
		assertNull(withText(recommended, name));
		// tv2 shows the followed count as text, so it must read before + 1 as a string, for
		// example "4".
		assertEquals(String.valueOf(before + 1), text(peers.getWindow().getDecorView(), R.id.tv2));
	}

	@Test
	public void searchFilteredByIndustryAndArea() {
		PeerMianActivity peers = launch(PeerMianActivity.class, intent(PeerMianActivity.class));
		peers.findViewById(R.id.iv_search).performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// read only once.
		Intent next = shadowOf(peers).getNextStartedActivity();
		assertEquals(SearchWXActivity.class.getName(), next.getComponent().getClassName());

		SearchWXActivity search = launch(SearchWXActivity.class, next);
		ListView list = search.findViewById(R.id.lv_search_list);
		((EditText) search.findViewById(R.id.tv_search)).setText("数码");
		// Typing into tv_search starts a search; exactly one match for "数码" is expected.
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("数码前线", ((PeerNotFollowedBean) list.getAdapter().getItem(0)).getName());

		// 筛选：美食 + 上海，关键词清空后按条件搜索
		((EditText) search.findViewById(R.id.tv_search)).setText("");
		search.findViewById(R.id.tv_filtrate).performClick();
		Intent filterIntent = shadowOf(search).getNextStartedActivity();
		FiltrateActivity filter = launch(FiltrateActivity.class, filterIntent);
		// The area list fills asynchronously; withText would return null and the clicks below
		// would fail if they ran before "上海" is shown.
		Wait.until(() -> withText(filter.findViewById(R.id.lv_area), "上海") != null);
		filter.findViewById(R.id.tv_industry_all).performClick();
		withText(filter.findViewById(R.id.lv_industry), "美食").performClick();
		withText(filter.findViewById(R.id.lv_area), "上海").performClick();
		filter.findViewById(R.id.btn_confirm).performClick();
		// The filter is expected to finish with result code 10000, and the same code and result
		// intent are passed to the search page.
		assertEquals(10000, shadowOf(filter).getResultCode());
		shadowOf(search).receiveResult(filterIntent, 10000, shadowOf(filter).getResultIntent());

		assertEquals("条件：美食，上海", text(search.getWindow().getDecorView(), R.id.tv_condition));
		// The filtered search returns exactly these two accounts, in this order.
		Wait.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("果蔬日记", ((PeerNotFollowedBean) list.getAdapter().getItem(0)).getName());
		assertEquals("烘焙小站", ((PeerNotFollowedBean) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void confirmingTheFilterBeforeItsListsArriveSearchesEverything() {
		// The search page is launched directly here, not through the peers page.
		SearchWXActivity search = launch(SearchWXActivity.class, intent(SearchWXActivity.class));
		search.findViewById(R.id.tv_filtrate).performClick();
		Intent filterIntent = shadowOf(search).getNextStartedActivity();
		FiltrateActivity filter;
		// 行业、地区列表还没到，用户就点了确定
		synchronized (StandInServer.store()) {
			// The filter page is launched and confirmed while this thread holds the store's
			// monitor, so both happen before its industry and area lists come back.
			filter = launch(FiltrateActivity.class, filterIntent);
			filter.findViewById(R.id.btn_confirm).performClick();
		}
		assertEquals(10000, shadowOf(filter).getResultCode());
		shadowOf(search).receiveResult(filterIntent, 10000, shadowOf(filter).getResultIntent());
		// With nothing chosen, the condition label falls back to all industries and all areas.
		assertEquals("条件：所有行业，所有地区", text(search.getWindow().getDecorView(), R.id.tv_condition));
	}
}
