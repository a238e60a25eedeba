package com.jaldevik.weixinmh.fun.extension;

import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.accept;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.await;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.intent;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.item;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.launch;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.order;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.position;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.shows;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.text;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.flow.FlowTest;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The orders I accepted, the order market and its search, an order's detail and accepting it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtensionAcceptTest {

	/**
	 * LIHUA places the orders the tests create; BIG is the logged-in account that accepts them,
	 * matched as fakeID in acceptances and as sellerFakeID in orders.
	 */
	private static final String LIHUA = "3009876543";
	private static final String BIG = "3002468024";

	/**
	 * The store outlives single tests, so BIG's acceptances and carried-out orders are removed and
	 * its spreadName restored, because one test blanks it.
	 */
	@Before
	public void setUp() throws Exception {
		// the second console account, big enough to accept orders
		FlowTest.bigLoggedIn();
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", "13912345678");
		// what earlier tests of this class left: the account's acceptances and the orders it carries out
		synchronized (StandInServer.store()) {
			// Locked on the store because server threads read and write these lists.
			StandInServer.items("spreadAccepts").removeIf(a -> BIG.equals(a.get("fakeID")));
			StandInServer.items("spreadOrders").removeIf(o -> BIG.equals(o.get("sellerFakeID")));
		}
		item("spreadUsers", "fakeID", BIG).put("spreadName", "张伟");
	}

	/**
	 * Relies on the pager's child at a position being that page's view, each holding its list
	 * under the id operational_case.
	 */
	private static ListView page(ViewPager pager, int position) {
		return (ListView) pager.getChildAt(position).findViewById(R.id.operational_case);
	}

	/**
	 * The detail gets a map holding only the sid. Waiting until the money text equals the stored
	 * order's price shows the detail has loaded from the server.
	 */
	private static ExtensionOrderDetailActivity detail(String sid) {
		ExtensionOrderDetailActivity detail = launch(ExtensionOrderDetailActivity.class, intent(ExtensionOrderDetailActivity.class)
				.putExtra("map", (Serializable) new HashMap<String, String>(Collections.singletonMap("sid", sid))));
		await(() -> text(detail, R.id.orderdeatil_money).equals(String.valueOf(item("spreadOrders", "sid", sid).get("price"))));
		return detail;
	}

	@Test
	public void marketShowsOpenAndDealtOrdersAndSearchFindsThemByName() {
		ExtensionListAllActivity market = launch(ExtensionListAllActivity.class, intent(ExtensionListAllActivity.class));
		ViewPager pager = market.findViewById(R.id.new_opertional_fragment_pager);
		// Page 0 holds open orders and page 1 dealt ones. The seeded order 100002 is open and
		// 100001 dealt, and each list must show only its own.
		ListView open = page(pager, 0);
		await(() -> shows(open, "sid", "100002"));
		assertFalse(shows(open, "sid", "100001"));
		market.findViewById(R.id.activity_orderreceive_history).performClick();
		ListView dealt = page(pager, 1);
		await(() -> shows(dealt, "sid", "100001"));
		assertFalse(shows(dealt, "sid", "100002"));
		// an open order opens its detail with the row
		ExtensionSession.click(open, position(open, "sid", "100002"));
		Intent detail = shadowOf(market).getNextStartedActivity();
		assertEquals(ExtensionOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("100002", ((Map<?, ?>) detail.getSerializableExtra("map")).get("sid"));

		market.findViewById(R.id.orderreceive_search_linearlayout).performClick();
		// The search screen is launched from the intent the market recorded, since Robolectric
		// does not start activities itself.
		ExtensionListAllsearchActivity search = launch(ExtensionListAllsearchActivity.class, shadowOf(market).getNextStartedActivity());
		// nothing typed: the code's own message, no request
		search.findViewById(R.id.search_cancle).performClick();
		assertEquals(search.getString(R.string.lack_search_condition), toast());
		EditText box = search.findViewById(R.id.search_all_list_edit);
		box.setText("书屋");
		// Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key. "书屋"
		// matches both seeded orders.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = search.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		await(() -> shows(found, "sid", "100001") && shows(found, "sid", "100002"));
	}

	@Test
	public void acceptingAnOrderKeepsTheSellersDaysAndOpensItsProgress() {
		// The order asks for 1000 fans. The acceptance later records 20000, which is above that,
		// so the check passes.
		item("spreadOrders", "sid", "100002").put("fans", "1000");
		ExtensionOrderDetailActivity detail = detail("100002");
		assertEquals("我要接单", text(detail, R.id.orderdetail_appeal_btn));
		// its 20000 fans are enough: the account is authorised, so the confirm page follows
		detail.findViewById(R.id.orderdetail_appeal_btn).performClick();
		// The detail starts the confirm page for a result with request code 123. It is launched
		// here from that recorded intent.
		await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(123, next.requestCode);
		ExtensionChooseActivity choose = launch(ExtensionChooseActivity.class, next.intent);
		// the seller's seven days come back for the order's sid, then the confirm button shows
		View confirm = choose.findViewById(R.id.orderdetail_choose_btn);
		await(() -> confirm.getVisibility() == View.VISIBLE);
		((CheckBox) choose.findViewById(R.id.cb_protocol)).setChecked(true);
		confirm.performClick();
		// Waits for a showing dialog that has the login-dialog layout, so no other dialog can
		// satisfy the wait.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.view_login_dialog_layout) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(choose.getString(R.string.accept_order_succeed),
				((android.widget.TextView) done.findViewById(R.id.view_login_dialog_layout_title)).getText().toString());
		// The stored acceptance carries the fans as the string "20000" and a workDate list of the
		// seller's seven days.
		Map<String, Object> accepted = acceptOf("100002", BIG);
		assertEquals("20000", accepted.get("fans"));
		assertEquals(7, ((List<?>) accepted.get("workDate")).size());
		// Tapping the success dialog opens the progress screen, which gets the sid as its
		// "strType" extra.
		done.findViewById(R.id.view_login_dialog_layout).performClick();
		Intent progress = shadowOf(choose).getNextStartedActivity();
		assertEquals(ExtensionOrderCodeActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals("100002", progress.getStringExtra("strType"));

		// accepted once: the detail offers no second accept, and the server refuses one
		ExtensionOrderDetailActivity again = detail("100002");
		assertEquals(View.GONE, again.findViewById(R.id.orderdetail_appeal_btn).getVisibility());
	}

	@Test
	public void anAccountWithoutContactCompletesItOnTheWayToConfirming() {
		// A blank spreadName leaves the account without contact details, so accepting detours
		// through the contact form.
		item("spreadUsers", "fakeID", BIG).put("spreadName", "");
		String sid = order(LIHUA, "1");
		ExtensionOrderDetailActivity detail = detail(sid);
		detail.findViewById(R.id.orderdetail_appeal_btn).performClick();
		Intent infoIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ExtensionUserInfoAddActivity.class.getName(), infoIntent.getComponent().getClassName());
		ExtensionUserInfoAddActivity info = launch(ExtensionUserInfoAddActivity.class, infoIntent);
		((EditText) info.findViewById(R.id.userinfo_name_edit)).setText("张伟");
		((EditText) info.findViewById(R.id.userinfo_phone_edit)).setText("13912345678");
		// no industry yet: the code's own message
		info.findViewById(R.id.activity_extension_userinfoadd_add).performClick();
		assertEquals("未完善信息", toast());
		info.findViewById(R.id.userinfo_industry_edit).performClick();
		// Feeds back what the industry picker would return: request code 2222222 with its name and
		// id extras.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), 2222222,
				new Intent().putExtra("industryName", "购物").putExtra("industryId", "2"));
		info.findViewById(R.id.activity_extension_userinfoadd_add).performClick();
		// The form finishing marks a completed save. The server then holds the name, and the
		// confirm page follows with the same sid.
		await(info::isFinishing);
		assertEquals("张伟", item("spreadUsers", "fakeID", BIG).get("spreadName"));
		Intent choose = shadowOf(info).getNextStartedActivity();
		assertEquals(ExtensionChooseActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals(sid, ((Map<?, ?>) choose.getSerializableExtra("map")).get("sid"));
	}

	@Test
	public void anIncompleteContactFormSaysSoAndStopsLoading() {
		ExtensionUserInfoAddActivity info = launch(ExtensionUserInfoAddActivity.class, intent(ExtensionUserInfoAddActivity.class));
		((EditText) info.findViewById(R.id.userinfo_name_edit)).setText("张伟");
		((EditText) info.findViewById(R.id.userinfo_phone_edit)).setText("13912345678");
		info.findViewById(R.id.activity_extension_userinfoadd_add).performClick();
		assertEquals("未完善信息", toast());
		// After the refusal the title bar's progress bar is hidden again.
		assertEquals(View.GONE, info.findViewById(R.id.pb_title).getVisibility());
	}

	@Test
	public void acceptingIsRefusedWithTooFewFansOrAnOrderStillInPromotion() {
		// 50000 required fans exceeds BIG's 20000, so the toast shows, no activity starts and no
		// acceptance is stored.
		String sid = order(LIHUA, "1");
		item("spreadOrders", "sid", sid).put("fans", "50000");
		ExtensionOrderDetailActivity detail = detail(sid);
		detail.findViewById(R.id.orderdetail_appeal_btn).performClick();
		assertEquals("该订单要求公众号粉丝数50000以上", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertNull(acceptOf(sid, BIG));

		// enough fans, but another order of this account is still being carried out
		item("spreadOrders", "sid", sid).put("fans", "0");
		// A second order with BIG as seller, created with "2" as the order helper's second
		// argument, stands for one still in promotion, so accepting is refused by dialog.
		item("spreadOrders", "sid", order(LIHUA, "2")).put("sellerFakeID", BIG);
		ExtensionOrderDetailActivity busy = detail(sid);
		busy.findViewById(R.id.orderdetail_appeal_btn).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("您还有推广中的订单，请先完成后再接单，或者点击右上角分享此页面后当天可获得一次接单机会",
				((android.widget.TextView) warning.findViewById(R.id.view_login_dialog_layout_content)).getText().toString());
		assertNull(shadowOf(busy).getNextStartedActivity());
	}

	@Test
	public void acceptedOrdersAreListedByStatusAndASupplementOfferCanBeTaken() {
		// Three acceptances: one waiting; one marked as a supplement offer through isHighlight "Y"
		// and originalOrderID pointing at the waiting order; one on an order created with "4",
		// with BIG as seller, which the test treats as finished.
		String waiting = order(LIHUA, "1");
		accept(waiting, BIG);
		String offered = order(LIHUA, "1");
		Map<String, Object> offer = accept(offered, BIG);
		offer.put("isHighlight", "Y");
		offer.put("originalOrderID", waiting);
		String finished = order(LIHUA, "4");
		item("spreadOrders", "sid", finished).put("sellerFakeID", BIG);
		accept(finished, BIG);

		ExtensionOrderMainActivity mine = launch(ExtensionOrderMainActivity.class, intent(ExtensionOrderMainActivity.class));
		ViewPager pager = mine.findViewById(R.id.new_opertional_fragment_pager);
		// pages: all, waiting for the advertiser, in promotion, to confirm, finished
		await(() -> shows(page(pager, 0), "spreadID", finished) && shows(page(pager, 1), "spreadID", offered)
				&& shows(page(pager, 4), "spreadID", finished));
		// Exactly three rows, because setUp removed BIG's earlier acceptances.
		assertEquals(3, ExtensionSession.rows(page(pager, 0)).size());
		assertFalse(shows(page(pager, 1), "spreadID", finished));
		assertFalse(shows(page(pager, 2), "spreadID", waiting));

		// only the supplement offer's row shows its accept / refuse buttons; taking it puts the order in promotion with this account
		ListView all = page(pager, 0);
		// getView with a null convertView inflates a fresh row, so the buttons' visibility is read
		// without depending on layout.
		assertEquals(View.GONE, all.getAdapter().getView(position(all, "spreadID", waiting), null, all).findViewById(R.id.ll_supplement_btn).getVisibility());
		View offeredRow = all.getAdapter().getView(position(all, "spreadID", offered), null, all);
		assertEquals(View.VISIBLE, offeredRow.findViewById(R.id.ll_supplement_btn).getVisibility());
		// Accepting the offer makes the server set orderStatus "2" and BIG as seller, followed by
		// the "已接受" toast.
		offeredRow.findViewById(R.id.btn_reception).performClick();
		await(() -> "2".equals(item("spreadOrders", "sid", offered).get("orderStatus")));
		assertEquals(BIG, item("spreadOrders", "sid", offered).get("sellerFakeID"));
		await(() -> "已接受".equals(toast()));

		// a row opens the order's progress
		ExtensionSession.click(all, position(all, "spreadID", waiting));
		Intent progress = shadowOf(mine).getNextStartedActivity();
		assertEquals(ExtensionOrderCodeActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals(waiting, progress.getStringExtra("strType"));

		// the older single list, when launched, shows them too
		ExtensionOrderActivity older = launch(ExtensionOrderActivity.class, intent(ExtensionOrderActivity.class));
		ListView olderList = older.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		await(() -> shows(olderList, "sid", waiting) && shows(olderList, "sid", finished));
	}

	/**
	 * Scans the acceptances under the store lock for one matching both sid and seller. It returns
	 * null when there is none, which the refusal test asserts.
	 */
	private static Map<String, Object> acceptOf(String sid, String seller) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> a : StandInServer.items("spreadAccepts")) {
				if (sid.equals(a.get("sid")) && seller.equals(a.get("fakeID"))) {
					return a;
				}
			}
		}
		return null;
	}
}
