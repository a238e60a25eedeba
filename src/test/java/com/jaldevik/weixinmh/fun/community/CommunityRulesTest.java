/*
 * Checks the rules the community screens enforce and how they refuse. The rules cover posting
 * frequency, empty posts, muted users, marking posts as read, and account links from avatars and
 * names. writer() opens the writing screen with a fixed category map, and submit() types into it
 * and taps submit. Results are read from toasts, from per-account settings files through
 * GetUserUtil, and from the store through postBy. The frequency test writes the stop time into the
 * settings file itself, so it does not wait out the 15-minute block.
 */
package com.jaldevik.weixinmh.fun.community;

import static com.jaldevik.weixinmh.fun.community.CommunityAddActivityTest.postBy;
import static com.jaldevik.weixinmh.fun.community.TestSession.DEMO;
import static com.jaldevik.weixinmh.fun.community.TestSession.await;
import static com.jaldevik.weixinmh.fun.community.TestSession.row;
import static com.jaldevik.weixinmh.fun.community.TestSession.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.community.dao.CommunityDao;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The rules and error paths the community screens rest on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityRulesTest {

	@Before
	public void setUp() {
		TestSession.login(DEMO);
	}

	private static Intent typeList(String postsType, String name) {
		// The map a category tile hands on, with shutUp left empty.
		Map<String, String> map = new HashMap<String, String>();
		map.put("postsType", postsType);
		map.put("name", name);
		map.put("shutUp", "");
		return TestSession.intent(CommunitytypeListActivity.class).putExtra("map", (Serializable) map);
	}

	private static CommunityAddActivity writer() {
		// Each call launches a new writing screen for category "3", so each post in a loop goes
		// through its own screen.
		Map<String, String> map = new HashMap<String, String>();
		map.put("postsType", "3");
		map.put("name", "学习交流");
		map.put("shutUp", "0");
		map.put("bookID", "");
		return TestSession.launch(CommunityAddActivity.class,
				TestSession.intent(CommunityAddActivity.class).putExtra("map", (Serializable) map));
	}

	private static void submit(CommunityAddActivity add, String text) {
		// Puts the text into the first EditText inside the emoji layout and taps submit at once,
		// without waiting for the button to become enabled.
		TestSession.find(add.findViewById(R.id.add_fans_emojirelativeLayout), EditText.class).setText(text);
		add.findViewById(R.id.tv_title_submit).performClick();
	}

	@Test
	public void twoPostsPerHalfHourThenAQuarterHourBlock() {
		// The per-account settings file, named by the fake id plus "_community", holds isStop and
		// isStopTime.
		String file = DEMO + "_community";
		// 半小时内两篇发得出去，第三篇被拦下，进入停发状态
		for (String text : new String[] { "半小时内第一篇", "半小时内第二篇" }) {
			// Waiting for each post to be stored keeps the next one from being sent before it.
			submit(writer(), text);
			await(() -> postBy(DEMO, text) != null);
		}
		CommunityAddActivity add = writer();
		submit(add, "第三篇太快了");
		assertEquals("发帖太频繁，请稍后再试", TestSession.toast());
		// The refusal also sets isStop to "1" in the settings file.
		assertEquals("1", GetUserUtil.getStringVules(file, "isStop"));
		// 停发不到 15 分钟仍被拦下
		submit(add, "还在停发中");
		assertEquals("发帖太频繁，请稍后再试", TestSession.toast());
		// 停发满 15 分钟后又能发
		GetUserUtil.saveCommonFile(file, "isStopTime", String.valueOf(System.currentTimeMillis() - 16 * 60 * 1000L));
		// isStopTime was back-dated by 16 minutes, 960000 ms, which is past the 15-minute block,
		// so this post goes through.
		submit(add, "停发结束后再发");
		await(() -> postBy(DEMO, "停发结束后再发") != null);
		// Neither refused post ever reached the store.
		assertNull(postBy(DEMO, "第三篇太快了"));
		assertNull(postBy(DEMO, "还在停发中"));
	}

	@Test
	public void emptyPostIsRefusedAndMutedUserCannotWrite() {
		CommunityAddActivity add = writer();
		submit(add, "");
		assertEquals("介绍不能为空", TestSession.toast());
		// postBy with "" matches only a stored post with empty content, so null shows nothing was
		// stored.
		assertEquals(null, postBy(DEMO, ""));

		// 被禁言的用户（服务器答 shutup=1）点发帖只得到提示
		TestSession.login("3100000004");
		// The session is now another account, which the store answers as muted.
		CommunitytypeListActivity list = TestSession.launch(CommunitytypeListActivity.class, typeList("3", "学习交流"));
		ListView posts = list.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		await(() -> rows(posts) > 0);
		list.findViewById(R.id.iv_title_more).performClick();
		assertEquals("您已被禁言", TestSession.toast());
		// The refusal starts no screen.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void openedPostsAreMarkedReadOnce() {
		CommunitytypeListActivity list = TestSession.launch(CommunitytypeListActivity.class, typeList("2", "推广交流"));
		ListView posts = list.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		await(() -> rows(posts) > 1);
		View first = row(posts, 1);
		@SuppressWarnings("unchecked")
		String pID = ((Map<String, String>) first.getTag()).get("pID");
		assertEquals(false, CommunityListLogic.commLogicSelect(pID));
		posts.performItemClick(first, 1, 0);
		// Opens the same post a second time through the row view as it is now, after the first
		// click.
		posts.performItemClick(row(posts, 1), 1, 0);
		// Opening a post twice leaves a single read record in CommunityDao.
		assertEquals(1, CommunityDao.getQueryList(pID).size());
		TextView content = row(posts, 1).findViewById(R.id.activity_community_list_item_content);
		// A read post shows its content in color_b3b3b3.
		assertEquals(list.getResources().getColor(R.color.color_b3b3b3), content.getCurrentTextColor());
	}

	@Test
	public void avatarAndNameTapsOpenTheAccountOfTheirRow() {
		CommunityListActivity home = TestSession.launch(CommunityListActivity.class,
				TestSession.intent(CommunityListActivity.class));
		ListView hot = home.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		await(() -> rows(hot) > 1);
		// Both the avatar and the name of the first hot post must open the poster's account,
		// 3100000001.
		for (int id : new int[] { R.id.activity_community_item_top_head, R.id.activity_community_item_top_username }) {
			row(hot, 1).findViewById(id).performClick();
			// Each pass takes its own intent off the queue, so it checks only its own tap.
			assertAccount(shadowOf(home).getNextStartedActivity(), "3100000001");
		}
		// the details opened are the poster's own, under the name the post shows
		String poster = ((TextView) row(hot, 1).findViewById(R.id.activity_community_item_top_username)).getText().toString();
		row(hot, 1).findViewById(R.id.activity_community_item_top_username).performClick();
		PublicDetailsActivity details = TestSession.launch(PublicDetailsActivity.class, shadowOf(home).getNextStartedActivity());
		ListView detailList = details.findViewById(R.id.publicdetail_listview);
		await(() -> detailList.getAdapter() != null && detailList.getAdapter().getCount() > 0);
		// The details list's first row shows the same name as the post row.
		assertEquals(poster, ((TextView) detailList.getAdapter().getView(0, null, detailList).findViewById(R.id.rank_wc_details_top_name)).getText().toString());

		CommunitytypeListActivity list = TestSession.launch(CommunitytypeListActivity.class, typeList("3", "学习交流"));
		ListView posts = list.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		await(() -> rows(posts) > 0);
		// Here row 0 is taken as a post, and its name must open the FakeID of adapter item 0.
		row(posts, 0).findViewById(R.id.activity_community_item_top_username).performClick();
		assertAccount(shadowOf(list).getNextStartedActivity(),
				String.valueOf(((Map<?, ?>) posts.getAdapter().getItem(0)).get("FakeID")));

		Map<String, String> map = new HashMap<String, String>();
		map.put("pID", "101");
		map.put("FakeID", "3100000001");
		CommunityDetailFansActivity detail = TestSession.launch(CommunityDetailFansActivity.class,
				TestSession.intent(CommunityDetailFansActivity.class).putExtra("map", (Serializable) map));
		LinearLayout comments = detail.findViewById(R.id.activity_community_fans_linearlayout);
		await(() -> comments.getChildCount() > 0);
		// A comment's avatar opens the commenter's account, 3100000002, not the post author's.
		comments.getChildAt(0).findViewById(R.id.activity_community_detail_fans_item_head).performClick();
		assertAccount(shadowOf(detail).getNextStartedActivity(), "3100000002");
	}

	private static void assertAccount(Intent intent, String fakeID) {
		// Asserts that the intent opens PublicDetailsActivity with the given fakeID extra.
		assertEquals(PublicDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(fakeID, intent.getStringExtra("fakeID"));
	}
}
