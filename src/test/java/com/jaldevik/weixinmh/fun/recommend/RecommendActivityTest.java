/*
 * Loads the recommended-apps list as the demo account, scrolls to its last row to fetch the next
 * page, and opens a row's link. The scroll is driven through the list's own scroll listener, taken
 * from the shadow, not the activity.
 */
package com.jaldevik.weixinmh.fun.recommend;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.peer.PeerLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAbsListView;

/** The recommended apps, their next pages, and opening one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendActivityTest {

	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
	}

	@Test
	public void scrollingToTheEndLoadsNextPageAndRowOpensLink() {
		RecommendActivity apps = launch(RecommendActivity.class, intent(RecommendActivity.class));
		ListView list = apps.findViewById(R.id.activity_recommend_listview);
		// The adapter is null until the first page arrives, so both conditions are needed.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// populateItems creates the row views that getChildAt reads.
		shadowOf(list).populateItems();
		assertEquals("公众号排版助手", text(list.getChildAt(0), R.id.recommend_list_item_title));

		// 列表滚到最后一行停下：列表自己的滚动监听取下一页
		list.setSelection(9);
		shadowOf(list).populateItems();
		ShadowAbsListView scroll = shadowOf(list);
		// first is chosen so the last visible row is index 9: with 5 children, first is 9 - 5 + 1
		// = 5, and 5 + 5 reaches the total of 10.
		scroll.getOnScrollListener().onScroll(list, 9 - list.getChildCount() + 1, list.getChildCount(), 10);
		scroll.getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds 2 apps, for 12 rows.
		Wait.until(() -> list.getAdapter().getCount() == 12);

		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Tapping a row starts an ACTION_VIEW intent for that app's page.
		assertEquals("http://m2.appserver.example/app/1.html", view.getDataString());
	}
}
