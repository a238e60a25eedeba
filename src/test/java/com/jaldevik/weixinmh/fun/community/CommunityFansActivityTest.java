/*
 * Opens the mutual-follow screen with its home-tile map and walks both of its tabs. Each tab's
 * ListView is found inside that tab's own custom view class with TestSession.find. Switching to
 * online fans shows a dialog and records in the settings that it was read. Tapping an online fan
 * then starts AttentionHelpActivity with that fan's id in the map extra.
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
import android.view.View;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Mutual-follow posts, with the latest-posts and online-fans tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityFansActivityTest {

	@Before
	public void setUp() {
		TestSession.login(DEMO);
	}

	@Test
	public void latestPostsThenOnlineFansOpenTheFollowHelp() {
		// 社区首页"互相加粉"格子所带的 map
		Map<String, String> map = new HashMap<String, String>();
		map.put("postsType", "1");
		map.put("name", "互相加粉");
		map.put("shutUp", "0");
		CommunityFansActivity fans = TestSession.launch(CommunityFansActivity.class,
				TestSession.intent(CommunityFansActivity.class).putExtra("map", (java.io.Serializable) map));
		// Searching inside CommunityFansNewListView first limits the ListView lookup to the
		// latest-posts tab.
		ListView latest = TestSession.find(TestSession.find(fans.getWindow().getDecorView(), CommunityFansNewListView.class),
				ListView.class);
		await(() -> rows(latest) > 0);
		assertEquals("美食号求互粉，每天更新家常菜谱", text(row(latest, 0), R.id.activity_community_list_item_content));

		fans.findViewById(R.id.activity_community_fans_online).performClick();
		// The switch shows a dialog and saves isReadDialog as true in login_user_setting_file.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(GetUserUtil.getBooleanVules("login_user_setting_file", "isReadDialog"));
		ListView online = TestSession.find(TestSession.find(fans.getWindow().getDecorView(), CommunityFansOnlineListView.class),
				ListView.class);
		await(() -> rows(online) > 0);
		View first = row(online, 0);
		assertEquals("果蔬日记", text(first, R.id.adapter_fans_item_name));

		// The online fan is opened by an item click at position 0 with id 0.
		online.performItemClick(first, 0, 0);
		Intent help = shadowOf(fans).getNextStartedActivity();
		assertEquals(AttentionHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("Attention", help.getStringExtra("typeActivity"));
		// The map extra carries the tapped fan's id under fansID.
		assertEquals("3100000002", ((Map<?, ?>) help.getSerializableExtra("map")).get("fansID"));
	}
}
