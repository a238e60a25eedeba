/*
 * Covers two follow flows of the community screens. In both, tapping a row's follow button starts
 * AttentionHelpActivity. The test launches that intent and taps its open button, which reports the
 * follow, then waits for the row item's "status" string to change. The first test follows every
 * recommended user on the mutual-follow screen, then checks that submit becomes enabled and starts
 * CommunityAddActivity. The second goes from the community home to the new-followers screen and
 * follows the first one back.
 */
package com.jaldevik.weixinmh.fun.community;

import static com.jaldevik.weixinmh.fun.community.TestSession.DEMO;
import static com.jaldevik.weixinmh.fun.community.TestSession.await;
import static com.jaldevik.weixinmh.fun.community.TestSession.row;
import static com.jaldevik.weixinmh.fun.community.TestSession.rows;
import static com.jaldevik.weixinmh.fun.community.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Following the recommended users before a mutual-follow post, and following new followers back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityAttentionTest {

	@Before
	public void setUp() {
		TestSession.login(DEMO);
	}

	/** Taps a row's follow button and lets the follow-help screen report the follow. */
	private static void follow(Activity screen, ListView list, int position) {
		// getNextStartedActivity takes the intent off the screen's queue, so each call uses up one
		// start. A start left over from an earlier tap would fail the class check below.
		row(list, position).findViewById(R.id.attention_fans_imageview).performClick();
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(AttentionHelpActivity.class.getName(), help.getComponent().getClassName());
		TestSession.launch(AttentionHelpActivity.class, help).findViewById(R.id.btn_open_wechat).performClick();
	}

	@Test
	public void followingEveryRecommendedUserEnablesNextStep() {
		// CommunityFansActivity 的发帖按钮所带的 map
		Map<String, String> map = new HashMap<String, String>();
		map.put("postsType", "1");
		map.put("name", "互相加粉");
		map.put("shutUp", "0");
		map.put("bookID", "");
		map.put("type", "getInvestGames");
		CommonunityAttentionActivity attention = TestSession.launch(CommonunityAttentionActivity.class,
				TestSession.intent(CommonunityAttentionActivity.class).putExtra("map", (Serializable) map));
		ListView list = attention.findViewById(R.id.activity_community_list_attention);
		await(() -> rows(list) > 0);
		// Submit is disabled before any user has been followed.
		assertFalse(attention.findViewById(R.id.tv_title_submit).isEnabled());
		int users = rows(list);
		for (int i = 0; i < users; i++) {
			// done is the number of follows made so far. Waiting for at least that many followed
			// rows keeps the next follow from starting before the previous one is recorded.
			final int done = i + 1;
			follow(attention, list, i);
			await(() -> countFollowed(list) >= done);
		}
		await(() -> attention.findViewById(R.id.tv_title_submit).isEnabled());
		attention.findViewById(R.id.tv_title_submit).performClick();
		assertEquals(CommunityAddActivity.class.getName(),
				shadowOf(attention).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Counts adapter items whose "status" is "2", the value a row takes after a follow on this
	 * screen. For example, after two follows on a three-row list it returns 2.
	 */
	private static int countFollowed(ListView list) {
		int n = 0;
		for (int i = 0; i < rows(list); i++) {
			n += "2".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("status")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void newFollowerIsFollowedBack() {
		CommunityListActivity home = TestSession.launch(CommunityListActivity.class,
				TestSession.intent(CommunityListActivity.class));
		home.findViewById(R.id.iv_title_more).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NewAttentionActivity.class.getName(), next.getComponent().getClassName());

		NewAttentionActivity fans = TestSession.launch(NewAttentionActivity.class, next);
		ListView list = fans.findViewById(R.id.new_list_attention);
		await(() -> rows(list) > 0);
		// The screen's header shows the logged-in account's name.
		assertEquals("示例公众号", text(fans.getWindow().getDecorView(), R.id.new_username));
		assertEquals("深夜食堂指南", text(row(list, 0), R.id.attention_fans_name));
		follow(fans, list, 0);
		// On the new-followers screen a followed-back row's status becomes "3", not the "2" of the
		// recommended list.
		await(() -> "3".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("status")));
	}
}
