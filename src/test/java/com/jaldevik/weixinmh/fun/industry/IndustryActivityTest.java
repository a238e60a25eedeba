/*
 * Drives the industry picker, the two-pane industry screen, the custom-industry screen and the
 * subscription grid through Robolectric with a paused main looper. It then checks both the
 * activity results and what the StandInServer stores for the logged-in peer user. Every test
 * starts from PeerLogin.login() in setUp. Because the looper is paused, Wait.until polls for each
 * asynchronous load and finish. The detail helper reaches the right-hand sub-industry list, and
 * toast reads the text of the latest custom toast.
 */
package com.jaldevik.weixinmh.fun.industry;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.DEMO;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.peerUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.peer.PeerLogin;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The industry pickers, the custom industry and the subscribed industries. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IndustryActivityTest {

	/**
	 * Runs before every test, so each one starts from a logged-in peer user whose server record
	 * peerUser() returns as a map.
	 */
	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
	}

	@Test
	public void pickingIndustryThenSubIndustrySavesBoth() {
		IndustryActivity pick = launch(IndustryActivity.class, intent(IndustryActivity.class));
		ListView list = pick.findViewById(R.id.lv_industry);
		// The picker fills its list asynchronously. Waiting for all twelve rows ensures the click
		// below hits a real entry rather than an empty adapter.
		Wait.until(() -> list.getAdapter().getCount() == 12);
		// Position 2 is the entry the assertions below expect to be saved as trade "3" under the
		// name "旅行".
		list.performItemClick(null, 2, 2);
		// Picking finishes the activity, so the result code and extras are read only once
		// isFinishing turns true.
		Wait.until(pick::isFinishing);
		assertEquals(2222222, shadowOf(pick).getResultCode());
		assertEquals("旅行", shadowOf(pick).getResultIntent().getStringExtra("industryName"));
		// The choice lands in two places: the server record's trade field and the local value read
		// back under "login_user_ws" plus DEMO.
		assertEquals("3", peerUser().get("trade"));
		assertEquals("旅行", GetUserUtil.getStringVules("login_user_ws" + DEMO, "industry"));

		IndustryMainActivity main = launch(IndustryMainActivity.class, intent(IndustryMainActivity.class));
		// detail(main) is null until the right-hand pane exists, so the null check must come
		// before the count.
		Wait.until(() -> detail(main) != null && detail(main).getAdapter().getCount() > 0);
		ListView left = main.findViewById(R.id.activity_industry_left_content).findViewById(R.id.view_listview_common);
		// Clicking the same third entry on the left fills the right list with its two
		// sub-industries. The next line checks this without a wait.
		left.performItemClick(null, 2, 2);
		assertEquals(2, detail(main).getAdapter().getCount());
		// The second sub-industry. The expected result pairs industry "3" with industryStr "302"
		// and stores "302" as childTrade.
		detail(main).performItemClick(null, 1, 1);
		Wait.until(main::isFinishing);
		Intent result = shadowOf(main).getResultIntent();
		assertEquals(2222222, shadowOf(main).getResultCode());
		assertEquals("302", result.getStringExtra("industryStr"));
		assertEquals("3", result.getStringExtra("industry"));
		assertEquals("302", peerUser().get("childTrade"));
	}

	@Test
	public void aSubIndustryTheServerRefusesIsNotReturnedAsSaved() {
		IndustryMainActivity main = launch(IndustryMainActivity.class, intent(IndustryMainActivity.class));
		Wait.until(() -> detail(main) != null && detail(main).getAdapter().getCount() > 0);
		((ListView) main.findViewById(R.id.activity_industry_left_content).findViewById(R.id.view_listview_common)).performItemClick(null, 2, 2);
		// meanwhile the server no longer lists 旅行's sub-industries
		Map<String, Object> travel = StandInServer.items("peerTrades").get(2);
		// Keeps the original sub-industry list so it can be put back, since the server's store is
		// shared with the other tests.
		Object subs;
		// The mutation happens under the lock of StandInServer.store(), as every direct change to
		// server data in this file does.
		synchronized (StandInServer.store()) {
			subs = travel.put("cname", new ArrayList<Object>());
		}
		detail(main).performItemClick(null, 1, 1);
		// Waits for either outcome, so a wrongly accepted save fails the assertions below instead
		// of timing out.
		Wait.until(() -> main.isFinishing() || ShadowToast.getLatestToast() != null);
		// Restores the sub-industries before asserting, so a failing assertion cannot leave the
		// server data altered.
		synchronized (StandInServer.store()) {
			travel.put("cname", subs);
		}
		assertFalse(main.isFinishing());
		assertEquals("修改失败,请重试", toast());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
	}

	/**
	 * Both panes use the same inner list id. The lookup is therefore scoped to the right-hand
	 * container, which yields the sub-industry list and not the left one.
	 */
	private static ListView detail(IndustryMainActivity main) {
		ViewGroup right = main.findViewById(R.id.activity_industry_right_content);
		return right.findViewById(R.id.view_listview_common);
	}

	@Test
	public void customIndustryNeedsText() {
		IndustryActivity pick = launch(IndustryActivity.class, intent(IndustryActivity.class));
		ListView list = pick.findViewById(R.id.lv_industry);
		Wait.until(() -> list.getAdapter().getCount() == 12);
		// Position 11, the last of the twelve entries, starts the custom-industry screen instead
		// of finishing with a result.
		list.performItemClick(null, 11, 11);
		Intent next = shadowOf(pick).getNextStartedActivity();
		assertEquals(DefinedIndustryActivity.class.getName(), next.getComponent().getClassName());

		DefinedIndustryActivity defined = launch(DefinedIndustryActivity.class, next);
		// Saving with the field empty must only toast and keep the screen open.
		defined.findViewById(R.id.tv_rightMenu).performClick();
		assertEquals("请输入内容", toast());
		assertFalse(defined.isFinishing());

		((EditText) defined.findViewById(R.id.et_industry)).setText("宠物");
		defined.findViewById(R.id.tv_rightMenu).performClick();
		Wait.until(defined::isFinishing);
		// A custom entry is saved as trade "12" with the typed text in customizeTrade, while the
		// local industry value becomes "自定义".
		assertEquals("12", peerUser().get("trade"));
		assertEquals("宠物", peerUser().get("customizeTrade"));
		assertEquals("自定义", GetUserUtil.getStringVules("login_user_ws" + DEMO, "industry"));

		// 所属行业 chosen afterwards (旅行 / its second sub-trade) replaces the custom one
		IndustryMainActivity main = launch(IndustryMainActivity.class, intent(IndustryMainActivity.class));
		Wait.until(() -> detail(main) != null && detail(main).getAdapter().getCount() > 0);
		((ListView) main.findViewById(R.id.activity_industry_left_content).findViewById(R.id.view_listview_common)).performItemClick(null, 2, 2);
		detail(main).performItemClick(null, 1, 1);
		Wait.until(main::isFinishing);
		assertEquals("3", peerUser().get("trade"));
		// Picking a regular industry afterwards leaves customizeTrade as an empty string rather
		// than the earlier custom text.
		assertEquals("", peerUser().get("customizeTrade"));
	}

	@Test
	public void firstSubscriptionIsSavedAndCappedAtSix() {
		// Empties the subscriptions first, so this is a first subscription and the grid starts
		// with all twelve industries unchosen.
		Map<String, Object> user = peerUser();
		synchronized (com.jaldevik.weixinmh.standin.StandInServer.store()) {
			user.put("subscribe", new ArrayList<Object>());
		}
		SubscriptionIndustryActivity sub = launch(SubscriptionIndustryActivity.class,
				intent(SubscriptionIndustryActivity.class));
		GridView none = sub.findViewById(R.id.gv_none_select);
		GridView chosen = sub.findViewById(R.id.dgv_industy_chosen);
		Wait.until(() -> none.getAdapter() != null && none.getAdapter().getCount() == 12);
		// Seven taps on the first cell: each accepted tap moves that cell's industry to the chosen
		// grid, and the seventh is ignored at the cap of six, so 12 minus 6 leaves 6 unchosen.
		for (int i = 0; i < 7; i++) {
			none.performItemClick(null, 0, 0);
		}
		assertEquals(6, chosen.getAdapter().getCount());
		assertEquals(6, none.getAdapter().getCount());

		// Leaving with back saves the selection. The server then holds ids 1 to 6 as Long values
		// in the order they were tapped.
		sub.onBackPressed();
		Wait.until(sub::isFinishing);
		assertEquals(1002, shadowOf(sub).getResultCode());
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), user.get("subscribe"));
	}

	/**
	 * Reads the text of the app's custom toast layout. It assumes a toast has been shown and
	 * throws a NullPointerException otherwise.
	 */
	private static String toast() {
		return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText());
	}
}
