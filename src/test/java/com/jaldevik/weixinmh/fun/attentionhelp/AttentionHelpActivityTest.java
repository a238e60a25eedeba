/*
 * Drives AttentionHelpActivity the way a follow button does and checks what reaches
 * StandInServer's "personFans" rows and the callback registered on BaseApplication. setUp starts
 * the server and installs a callback that keeps the reported map. Each test logs in, opens the
 * page through openFromFollowButton, taps the open-WeChat button and polls with awaitFollow. With
 * checkActivities(true), starting an activity that nothing resolves throws, so the tap shows the
 * install-WeChat toast. The follow is still expected to be recorded and reported, but only for the
 * "Detail" and "Attention" callers and only while a user is stored.
 */
package com.jaldevik.weixinmh.fun.attentionhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Follow help, opened by the follow buttons through OpenWXTool.openWxCopy. */
@RunWith(RobolectricTestRunner.class)
public class AttentionHelpActivityTest {

	/**
	 * The logged-in user's fan id; awaitFollow matches it against each row's fID, so every
	 * expected follow is made by this user.
	 */
	private static final String FAKE_ID = "3001234569";
	private Application app;
	/**
	 * The map the follow callback last got; null means nothing was reported, so tests reset it
	 * before each step and an old report can't pass a later wait.
	 */
	private Map<String, String> reported;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		Constants.mContext = app;
		reported = null;
		BaseApplication.getInstanse().setiAttentionResult(map -> reported = map);
		// no WeChat app on this machine
		shadowOf(app).checkActivities(true);
	}

	/**
	 * Gives the current user FAKE_ID and runs the login path; the last step of the second test
	 * shows that without a stored user nothing is reported.
	 */
	private void login() {
		UserBean user = new UserBean();
		user.setFakeId(FAKE_ID);
		GetUserUtil.updateUser(user);
		SystemLogic.loginSuccess(app, user);
	}

	/** What a follow button does: copy the id, then open the help page with the map and flags. */
	private AttentionHelpActivity openFromFollowButton(Map<String, String> map, boolean flag, String type) {
		// A bare activity serves as the button's screen; the intent openWxCopy starts from it
		// builds the page, so the map and flags arrive as a follow button sends them.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		OpenWXTool.openWxCopy(caller, "demo_gzh", map, flag, type);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(AttentionHelpActivity.class, intent).setup().get();
	}

	/**
	 * Polls 250 rounds of looper idle plus a 20 ms sleep (at least 5 s) until a row with fID
	 * FAKE_ID and this personID exists and the callback has also fired; returns null if either
	 * never happens.
	 */
	private Map<String, Object> awaitFollow(String personID) throws Exception {
		List<Map<String, Object>> list = StandInServer.items("personFans");
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The server thread adds rows to this list, so it is read under the same store lock.
			synchronized (StandInServer.store()) {
				for (Map<String, Object> item : list) {
					if (FAKE_ID.equals(item.get("fID")) && personID.equals(item.get("personID"))) {
						if (reported != null) {
							return item;
						}
					}
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText()
				.toString();
	}

	@Test
	public void openingWeChatReportsTheFollowAndTellsTheCaller() throws Exception {
		login();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fansID", "5550001");
		AttentionHelpActivity activity = openFromFollowButton(map, true, "Attention");

		activity.findViewById(R.id.btn_open_wechat).performClick();
		// The toast is read right after the click, so the failed WeChat start is reported before
		// any follow arrives.
		assertEquals("请先安装微信", lastToast());
		Map<String, Object> follow = awaitFollow("5550001");
		assertNotNull("follow reached the server and the caller was told", follow);
		// An "Attention" follow carries an empty ident, unlike the post follows of the next test
		// (1 and 2).
		assertEquals("", follow.get("ident"));
		assertEquals(map, reported);
	}

	@Test
	public void theExtrasDecideWhatIsReported() throws Exception {
		login();
		// a reply to a community post: the commenter is followed under the post
		Map<String, String> map = new HashMap<String, String>();
		map.put("P_FakeID", "5550010");
		map.put("P_ID", "77");
		map.put("PC_FakeID", "5550011");
		map.put("PC_ID", "901");
		map.put("PC_PostsID", "77");
		// With flag false the commenter PC_FakeID is followed: parentID from PC_ID, ownerID from
		// P_FakeID, ident 1.
		openFromFollowButton(map, false, "Detail").findViewById(R.id.btn_open_wechat).performClick();
		Map<String, Object> follow = awaitFollow("5550011");
		assertNotNull(follow);
		assertEquals("901", follow.get("parentID"));
		assertEquals("5550010", follow.get("ownerID"));
		assertEquals("1", follow.get("ident"));
		assertEquals("77", follow.get("postsID"));

		// the post's author: followed with ident 2
		reported = null;
		// P_ID now differs from PC_PostsID (still 77), so postsID 78 below shows the author follow
		// takes its post id from P_ID.
		map.put("P_ID", "78");
		openFromFollowButton(map, true, "Detail").findViewById(R.id.btn_open_wechat).performClick();
		follow = awaitFollow("5550010");
		assertNotNull(follow);
		assertEquals("2", follow.get("ident"));
		assertEquals("78", follow.get("postsID"));

		// another kind of caller only opens WeChat
		reported = null;
		// Row count so far; the next two steps must add none.
		int before = StandInServer.items("personFans").size();
		Map<String, String> other = new HashMap<String, String>();
		other.put("fansID", "5550020");
		openFromFollowButton(other, true, "Rank").findViewById(R.id.btn_open_wechat).performClick();
		assertEquals("请先安装微信", lastToast());
		// Nothing is expected to arrive, so the looper just runs about half a second (25 rounds of
		// 20 ms) before the checks.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(before, StandInServer.items("personFans").size());
		assertNull(reported);

		// no stored user: a post follow is not reported
		SharedPreferenceManager.reMoveUsers(app);
		// Both the stored users and the static current user are cleared, so the follow has no user
		// behind it.
		Constants.NowUserBean = null;
		map.put("PC_FakeID", "5550030");
		openFromFollowButton(map, false, "Detail").findViewById(R.id.btn_open_wechat).performClick();
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(reported);
		assertTrue(StandInServer.items("personFans").size() == before);
	}
}
