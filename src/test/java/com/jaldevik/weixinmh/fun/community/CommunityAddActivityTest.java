/*
 * Checks the path from a category's post list, through the writing screen, into the store. The
 * test logs in as DEMO and opens the list with the map a home tile carries. It taps the title
 * bar's more button to get a CommunityAddActivity intent, then launches that intent, types and
 * submits. postBy is shared with other tests in this package.
 */
package com.jaldevik.weixinmh.fun.community;

import static com.jaldevik.weixinmh.fun.community.TestSession.DEMO;
import static com.jaldevik.weixinmh.fun.community.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Writing a post from a category's list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityAddActivityTest {

	@Before
	public void setUp() {
		TestSession.login(DEMO);
	}

	/**
	 * Returns the first item of "communityPosts" whose FakeID and content both equal the
	 * arguments, or null when none matches. Callers use it both to await a post and to show that a
	 * post was never stored.
	 */
	static Map<String, Object> postBy(String fakeId, String content) {
		for (Map<String, Object> post : StandInServer.items("communityPosts")) {
			if (fakeId.equals(post.get("FakeID")) && content.equals(post.get("content"))) {
				return post;
			}
		}
		return null;
	}

	@Test
	public void aPostWrittenFromTheStudyListReachesTheStore() {
		// 社区首页"学习交流"格子所带的 map
		Map<String, String> map = new HashMap<String, String>();
		map.put("postsType", "3");
		map.put("name", "学习交流");
		// With an empty shutUp, the more button still opens the writing screen here.
		map.put("shutUp", "");
		CommunitytypeListActivity list = TestSession.launch(CommunitytypeListActivity.class,
				TestSession.intent(CommunitytypeListActivity.class).putExtra("map", (Serializable) map));
		// The tap is repeated on every poll until a started activity is queued, so a tap made
		// before the list can answer does not fail the test.
		await(() -> {
			list.findViewById(R.id.iv_title_more).performClick();
			return shadowOf(list).peekNextStartedActivity() != null;
		});
		Intent write = shadowOf(list).getNextStartedActivity();
		assertEquals(CommunityAddActivity.class.getName(), write.getComponent().getClassName());

		CommunityAddActivity add = TestSession.launch(CommunityAddActivity.class, write);
		// Submit stays disabled until text has been entered.
		assertTrue(!add.findViewById(R.id.tv_title_submit).isEnabled());
		TestSession.find(add.findViewById(R.id.add_fans_emojirelativeLayout), EditText.class).setText("求推荐排版工具");
		await(() -> add.findViewById(R.id.tv_title_submit).isEnabled());
		add.findViewById(R.id.tv_title_submit).performClick();
		await(() -> postBy(DEMO, "求推荐排版工具") != null);
		// The stored post keeps the category's postsType "3" from the map.
		assertEquals("3", postBy(DEMO, "求推荐排版工具").get("postsType"));
		await(add::isFinishing);
		// Submitting also sets the application-wide refresh-list flag.
		assertTrue(BaseApplication.getInstanse().isRefreshList());
	}
}
