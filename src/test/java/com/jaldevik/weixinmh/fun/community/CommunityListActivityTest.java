/*
 * Follows the community home to a category and on to a post, then checks the category banner after
 * a refresh. In the hot list, row 0 is a header of category tiles and posts start at row 1. The
 * tile count is compared with a count taken straight from the store. The banner test adds a second
 * banner to the store and removes it in finally, so tests that run later see the store unchanged.
 */
package com.jaldevik.weixinmh.fun.community;

import static com.jaldevik.weixinmh.fun.community.TestSession.DEMO;
import static com.jaldevik.weixinmh.fun.community.TestSession.await;
import static com.jaldevik.weixinmh.fun.community.TestSession.row;
import static com.jaldevik.weixinmh.fun.community.TestSession.rows;
import static com.jaldevik.weixinmh.fun.community.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The community home (category tiles, hot posts) and the posts of one category. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityListActivityTest {

	@Before
	public void setUp() {
		TestSession.login(DEMO);
	}

	@Test
	public void homeShowsTilesAndHotPostsThenACategoryListsItsPosts() {
		// 发现页的"社区"入口：setIntent(CommunityListActivity)
		CommunityListActivity home = TestSession.launch(CommunityListActivity.class,
				TestSession.intent(CommunityListActivity.class));
		ListView hot = home.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		await(() -> rows(hot) > 1);
		View header = row(hot, 0);
		// Counts stored posts with postsType "2", so the tile is checked against the store rather
		// than a fixed figure. For example, three such posts must show as "3".
		int develop = 0;
		for (Map<String, Object> post : StandInServer.items("communityPosts")) {
			develop += "2".equals(post.get("postsType")) ? 1 : 0;
		}
		assertEquals(String.valueOf(develop), text(header, R.id.type_develop_number));
		// 最热的帖子（浏览最多）在最前
		assertEquals("分享：标题怎么写打开率更高", text(row(hot, 1), R.id.activity_community_list_item_content));

		header.findViewById(R.id.list_type_develop_RelativeLayout).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CommunitytypeListActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the tile also records a time under eachGeneralizeByTm in community_filetime.
		assertTrue(GetUserUtil.getStringVules("community_filetime", "eachGeneralizeByTm").length() > 0);

		CommunitytypeListActivity type = TestSession.launch(CommunitytypeListActivity.class, next);
		ListView posts = type.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		await(() -> rows(posts) > 1);
		// 第 0 行是横幅，之后是该分类的帖子，新的在前
		ViewPager banner = row(posts, 0).findViewById(R.id.view_community_viewpager);
		// Row 0 of a category list is the banner, so the first post is row 1.
		assertNotNull(banner.getAdapter());
		assertEquals("美食类公众号如何做推广？", text(row(posts, 1), R.id.activity_community_list_item_content));

		View first = row(posts, 1);
		// Clicks row 1 with the row view's own id as the item id.
		posts.performItemClick(first, 1, first.getId());
		Intent detail = shadowOf(type).getNextStartedActivity();
		assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) detail.getSerializableExtra("map");
		assertEquals("104", map.get("pID"));
		// The map passed to the detail carries the post's pID and a shutUp of "0".
		assertEquals("0", map.get("shutUp"));
	}

	@Test
	public void theBannerStillTurnsAfterAPullToRefresh() {
		Map<String, Object> second = new HashMap<String, Object>();
		second.put("postsType", "2");
		second.put("adPhotoUrl", "http://m2.appserver.example/static/banner/spread2.png");
		second.put("adName", "推广交流第二期");
		// A second banner gives the pager a page to turn to.
		StandInServer.items("communityBanners").add(second);
		// finally removes the added banner even when an assertion fails.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("postsType", "2");
			map.put("name", "推广交流");
			CommunitytypeListActivity type = TestSession.launch(CommunitytypeListActivity.class,
					TestSession.intent(CommunitytypeListActivity.class).putExtra("map", (Serializable) map));
			ListView posts = type.findViewById(R.id.activity_community_swiperefreshlayout_listview);
			await(() -> rows(posts) > 1);
			// The adapter in place before the refresh; a different adapter object marks the reload
			// as done.
			Object shown = posts.getAdapter();
			type.onRefresh();
			await(() -> posts.getAdapter() != shown);
			ViewPager banner = row(posts, 0).findViewById(R.id.view_community_viewpager);
			// The rebuilt pager starts on page 0 and moves to page 1 after 3 s of main-looper
			// time, so the auto-turn still runs after a refresh.
			assertEquals(0, banner.getCurrentItem());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(1, banner.getCurrentItem());
		} finally {
			StandInServer.items("communityBanners").remove(second);
		}
	}
}
