/*
 * Tests the promotion home, the order form with its fans, industry and area pickers, the pay
 * screens and the account's own order list. They run under Robolectric with a paused looper
 * against the StandInServer store. Tests press views, capture started intents and launch the next
 * activity from them, then feed picker answers back with receiveResult. They assert on prices,
 * toasts and the store's spreadOrders and spreadCoupons records. orderOf finds a published order
 * by owner and amount, so a test that publishes at an amount another test looks for must remove
 * its order and reset coupon cp1001, as the industry test does.
 */
package com.jaldevik.weixinmh.fun.extension;

import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.DEMO;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.await;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.item;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.launch;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.text;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.flow.FlowTest;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The promotion home, publishing an order with its pickers, my published orders. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtensionPublishTest {

	@Before
	public void setUp() throws Exception {
		ExtensionSession.login();
	}

	/**
	 * Searches under the store's lock and returns the first order matching both fields, or null.
	 * The amount is compared as the stored string, so "250.0" matches while "250" would not.
	 */
	private static Map<String, Object> orderOf(String fakeID, String money) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				if (fakeID.equals(order.get("fakeID")) && money.equals(order.get("money"))) {
					return order;
				}
			}
		}
		return null;
	}

	@Test
	public void homeShowsThePaidOrdersAndLeadsToTheFormAndMyOrders() {
		// FindFragment / MainActivity start it with a plain intent
		ExtensionMainActivity home = launch(ExtensionMainActivity.class, ExtensionSession.intent(ExtensionMainActivity.class));
		ListView list = home.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		// Waits for more rows than the headers plus one before the rows are checked.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		// the paid orders only, newest first: the seeded unpaid/paid ones and any paid by other tests
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			assertEquals("Y", ((Map<?, ?>) list.getAdapter().getItem(i)).get("isPay"));
		}
		// the rows are laid out on screen, with the button below them, not pushed off it
		assertTrue(FlowTest.laidOut(list, list.getHeaderViewsCount() + 1));
		// role 1 (publisher): the submit button, not the order market
		assertTrue(home.findViewById(R.id.tv_sumbit_order).getGlobalVisibleRect(new Rect()));
		home.findViewById(R.id.tv_sumbit_order).performClick();
		assertEquals(ExtensionAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.view_extension_top_my).performClick();
		assertEquals(ExtensionMyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeBannersStopTurningOnceTheHomeIsClosed() {
		// A copy of the seeded ad under a new name gives the pager two banners without changing
		// the seeded record.
		Map<String, Object> second = new HashMap<String, Object>(item("spreadAds", "adName", "推广平台上线"));
		second.put("adName", "第二张");
		synchronized (StandInServer.store()) {
			StandInServer.items("spreadAds").add(second);
		}
		try {
			ActivityController<ExtensionMainActivity> home = Robolectric.buildActivity(ExtensionMainActivity.class,
					ExtensionSession.intent(ExtensionMainActivity.class)).setup();
			await(() -> home.get().findViewById(R.id.view_community_viewpager) != null);
			ViewPager banners = home.get().findViewById(R.id.view_community_viewpager);
			// With the looper paused, time only moves when idled: 3.1 s is enough for one turn, so
			// the pager shows item 1.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			assertEquals(1, banners.getCurrentItem());
			// After destroy, another 3.1 s leaves the pager on item 1, showing that no further
			// turn is run.
			home.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			assertEquals(1, banners.getCurrentItem());
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("spreadAds").remove(second);
			}
		}
	}

	@Test
	public void aPublishedOrderGoesToPaymentAndAppearsUnpaidInMyOrders() {
		// 我的订单 of an account with no order yet: the empty view and its add button
		ActivityController<ExtensionMyActivity> myScreen = Robolectric.buildActivity(ExtensionMyActivity.class,
				ExtensionSession.intent(ExtensionMyActivity.class)).setup();
		ExtensionMyActivity my = myScreen.get();
		await(() -> my.findViewById(R.id.flowchose_content_add).getVisibility() == View.VISIBLE);
		my.findViewById(R.id.extension_my_list_add).performClick();
		ExtensionAddActivity add = launch(ExtensionAddActivity.class, shadowOf(my).getNextStartedActivity());
		// the first price (300) less the demo account's 50 coupon; contact filled from the server
		await(() -> text(add, R.id.extensiontask_pay_money).equals("￥250"));
		assertEquals("13800138000", text(add, R.id.userinfo_phone_edit));
		add.findViewById(R.id.extension_add_pay).performClick();
		// The order is written by the form's reply, so the test polls for it by amount.
		await(() -> orderOf(DEMO, "250.0") != null);
		Map<String, Object> order = orderOf(DEMO, "250.0");
		assertEquals("N", order.get("isPay"));
		assertEquals("100", order.get("requestFans"));
		// Publishing with the coupon marks cp1001 as used in the store.
		assertEquals("Y", item("spreadCoupons", "couponID", "cp1001").get("used"));
		await(add::isFinishing);
		Intent pay = shadowOf(add).getNextStartedActivity();
		assertEquals(ExtensionAddPayDetailActivity.class.getName(), pay.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) pay.getSerializableExtra("map");
		assertEquals(order.get("sid"), map.get("sid"));
		// The pay screen gets the balance as "250", without the decimal the stored money has.
		assertEquals("250", map.get("balance"));

		// back on 我的订单 (after the pay screen): the new order shows
		myScreen.pause().stop().restart().start().resume();
		ListView mine = my.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
		assertTrue(mine.isShown());
		Map<?, ?> row = null;
		for (int i = mine.getHeaderViewsCount(); i < mine.getAdapter().getCount() - mine.getFooterViewsCount(); i++) {
			if (order.get("sid").equals(((Map<?, ?>) mine.getAdapter().getItem(i)).get("sid"))) {
				row = (Map<?, ?>) mine.getAdapter().getItem(i);
			}
		}
		// The newly published order is listed as unpaid.
		assertEquals("N", row.get("isPay"));

		// its detail's 去支付 opens the pay screen with the order's amount
		ExtensionSession.click(mine, ExtensionSession.position(mine, "sid", order.get("sid")));
		ExtensionOrderDetailActivity detail = launch(ExtensionOrderDetailActivity.class, shadowOf(my).getNextStartedActivity());
		// An unpaid order's detail button shows the pay label; waiting for it means the detail has
		// loaded.
		await(() -> "去支付".equals(text(detail, R.id.orderdetail_appeal_btn)));
		detail.findViewById(R.id.orderdetail_appeal_btn).performClick();
		ExtensionAddPayDetailActivity payScreen = launch(ExtensionAddPayDetailActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("¥250", text(payScreen, R.id.extension_money));
	}

	@Test
	public void priceFollowsTheChosenQuantityFeeAndCouponAndContactIsChecked() {
		ExtensionAddActivity add = launch(ExtensionAddActivity.class, ExtensionSession.intent(ExtensionAddActivity.class));
		await(() -> text(add, R.id.extensiontask_pay_money).equals("￥250"));
		// the fans picker's answer for the third item (1200): the contribution fee tier 1000+ is 500
		add.findViewById(R.id.extension_add_fans).performClick();
		Intent picker = shadowOf(add).getNextStartedActivity();
		assertEquals(ExtensionAddFansActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's answer, result 1011 carrying item 2 and its label, is delivered directly
		// without opening the picker.
		shadowOf(add).receiveResult(picker, 1011, new Intent().putExtra("item", 2).putExtra("itemStr", "2000粉丝"));
		// 1200 for the chosen item less the 50 coupon gives 1150.
		assertEquals("￥1150", text(add, R.id.extensiontask_pay_money));
		add.findViewById(R.id.cb_pay_radio_choose).performClick();
		// Ticking the fee adds its 500 tier: 1150 + 500 = 1650.
		assertEquals("￥1650", text(add, R.id.extensiontask_pay_money));
		add.findViewById(R.id.cb_coupon).performClick();
		// Unticking the coupon removes the 50 off: 1200 + 500 = 1700.
		assertEquals("￥1700", text(add, R.id.extensiontask_pay_money));

		// an empty name or a wrong phone stops the order before anything is sent
		((EditText) add.findViewById(R.id.userinfo_name_edit)).setText("");
		add.findViewById(R.id.extension_add_pay).performClick();
		// An empty name is refused with its own message before the phone is checked.
		assertEquals(add.getString(R.string.imperfect_info_2), toast());
		((EditText) add.findViewById(R.id.userinfo_name_edit)).setText("王小明");
		((EditText) add.findViewById(R.id.userinfo_phone_edit)).setText("1380013");
		add.findViewById(R.id.extension_add_pay).performClick();
		// A phone with too few digits gets the second message.
		assertEquals(add.getString(R.string.imperfect_info_3), toast());
		// Neither refusal publishes an order or starts another screen.
		assertNull(orderOf(DEMO, "1200.0"));
		assertNull(shadowOf(add).getNextStartedActivity());

		// the older second step gets the chosen item's fans count, which its price call and order send
		((EditText) add.findViewById(R.id.userinfo_phone_edit)).setText("13800138000");
		add.findViewById(R.id.extension_add_next).performClick();
		Intent step = shadowOf(add).getNextStartedActivity();
		assertEquals(ExtensionAddPayActivity.class.getName(), step.getComponent().getClassName());
		// The fans count is passed as "2000", taken from item 2's count, not its label.
		assertEquals("2000", ((Map<?, ?>) step.getSerializableExtra("map")).get("requestFans"));
	}

	@Test
	public void theOtherAmountRowTakesATypedAmount() {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("requestFans", "2000");
		ExtensionAddPayActivity pay = launch(ExtensionAddPayActivity.class,
				ExtensionSession.intent(ExtensionAddPayActivity.class).putExtra("map", form));
		ListView prices = pay.findViewById(R.id.extension_pay_list);
		await(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 1);
		// the row appended after the store's prices: 其他金额, an amount the user types
		int other = prices.getAdapter().getCount() - 1;
		ExtensionSession.click(prices, other);
		((EditText) prices.getAdapter().getView(other, null, prices).findViewById(R.id.adapter_pay_item_text_price)).setText("1500");
		// The typed amount replaces the shown price at once, behind the rmb string.
		assertEquals(pay.getString(R.string.rmb) + "1500", text(pay, R.id.extensiontask_pay_money));
	}

	@Test
	public void industryPickerAnswersWithUpToThreeOfTheStoresIndustries() {
		ExtensionAddActivity add = launch(ExtensionAddActivity.class, ExtensionSession.intent(ExtensionAddActivity.class));
		add.findViewById(R.id.extension_add_industry).performClick();
		Intent asked = shadowOf(add).getNextStartedActivity();
		assertEquals(ExtensionCheckStatusListIndustryActivity.class.getName(), asked.getComponent().getClassName());
		ExtensionCheckStatusListIndustryActivity picker = launch(ExtensionCheckStatusListIndustryActivity.class, asked);
		ListView industries = picker.findViewById(R.id.view_listview_common);
		// Twelve rows in all are expected before clicking.
		await(() -> industries.getAdapter() != null && industries.getAdapter().getCount() == 12);
		// a fourth pick is refused
		for (int i = 1; i <= 4; i++) {
			shadowOf(industries).performItemClick(i);
		}
		assertEquals(picker.getString(R.string.selected_out_bound), toast());
		picker.findViewById(R.id.chooseindustry_choose).performClick();
		// 1010 is the result code the industry picker sets.
		assertEquals(1010, shadowOf(picker).getResultCode());
		shadowOf(add).receiveResult(asked, 1010, shadowOf(picker).getResultIntent());
		// The three accepted picks are joined with commas in the order they were picked.
		assertEquals("购物,旅行,生活服务", text(add, R.id.extension_add_industry_number));

		// with 广东 深圳市 as the area, the published order's detail (from 我的) names both
		add.findViewById(R.id.extension_add_address).performClick();
		Intent where = shadowOf(add).getNextStartedActivity();
		ExtensionAddChooseAreaActivity area = launch(ExtensionAddChooseAreaActivity.class, where);
		ListView areas = area.findViewById(R.id.view_listview_common);
		await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2);
		// The first click at position 1 picks a province and the list switches to its cities; the
		// second picks the city at position 1.
		shadowOf(areas).performItemClick(1);
		shadowOf(areas).performItemClick(1);
		// 1013 is the area picker's result code, handed back with its result intent.
		shadowOf(add).receiveResult(where, 1013, shadowOf(area).getResultIntent());
		// Waits for the price to be shown again before publishing.
		await(() -> text(add, R.id.extensiontask_pay_money).equals("￥250"));
		add.findViewById(R.id.extension_add_pay).performClick();
		await(() -> orderOf(DEMO, "250.0") != null);
		Map<String, Object> order = orderOf(DEMO, "250.0");
		String sid = String.valueOf(order.get("sid"));
		try {
			detailNames(sid);
		} finally { // the other tests publish with the coupon and find their order by its amount
			synchronized (StandInServer.store()) {
				// Without this cleanup, another test's orderOf(DEMO, "250.0") could find this
				// order, and the coupon would already be used.
				StandInServer.items("spreadOrders").remove(order);
				item("spreadCoupons", "couponID", "cp1001").put("used", "N");
			}
		}
	}

	/**
	 * Opens the account's order list, clicks the row whose sid matches, and checks that the detail
	 * shows the industries and area chosen above.
	 */
	private static void detailNames(String sid) {
		ExtensionMyActivity my = launch(ExtensionMyActivity.class, ExtensionSession.intent(ExtensionMyActivity.class));
		ListView mine = my.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
		for (int i = mine.getHeaderViewsCount(); i < mine.getAdapter().getCount() - mine.getFooterViewsCount(); i++) {
			if (sid.equals(((Map<?, ?>) mine.getAdapter().getItem(i)).get("sid"))) {
				// The row view is built from the adapter and clicked with its position as the id.
				mine.performItemClick(mine.getAdapter().getView(i, null, mine), i, i);
			}
		}
		ExtensionOrderDetailActivity detail = launch(ExtensionOrderDetailActivity.class, shadowOf(my).getNextStartedActivity());
		await(() -> text(detail, R.id.tv_industryRequire).equals("购物,旅行,生活服务"));
		assertEquals("广东 深圳市", text(detail, R.id.tv_areaRequire));
	}

	@Test
	public void areaPickerAnswersWithTheStoresProvinceAndCity() {
		ExtensionAddChooseAreaActivity area = launch(ExtensionAddChooseAreaActivity.class,
				ExtensionSession.intent(ExtensionAddChooseAreaActivity.class));
		ListView areas = area.findViewById(R.id.view_listview_common);
		await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2);
		shadowOf(areas).performItemClick(1);
		// After the province is picked, the list holds its cities, again two rows.
		assertEquals(2, areas.getAdapter().getCount());
		shadowOf(areas).performItemClick(1);
		assertEquals(1013, shadowOf(area).getResultCode());
		Intent chosen = shadowOf(area).getResultIntent();
		// The answer carries the province id, the city id and the city name.
		assertEquals("44", chosen.getStringExtra("pnameId"));
		assertEquals("4403", chosen.getStringExtra("cityId"));
		assertEquals("深圳市", chosen.getStringExtra("cname"));

	}

	@Test
	public void industryPickerTappedTwiceStillAnswersTheTwoPicks() {
		ExtensionCheckStatusListIndustryActivity picker = launch(ExtensionCheckStatusListIndustryActivity.class,
				ExtensionSession.intent(ExtensionCheckStatusListIndustryActivity.class));
		ListView industries = picker.findViewById(R.id.view_listview_common);
		await(() -> industries.getAdapter() != null && industries.getAdapter().getCount() == 12);
		shadowOf(industries).performItemClick(1);
		shadowOf(industries).performItemClick(2);
		// Pressing choose twice must still answer with both picks.
		picker.findViewById(R.id.chooseindustry_choose).performClick();
		picker.findViewById(R.id.chooseindustry_choose).performClick();
		Map<?, ?> chosen = (Map<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra("map");
		assertEquals("购物,旅行", chosen.get("industry"));
		// Names and ids are each joined with commas, in pick order.
		assertEquals("2,3", chosen.get("industryID"));
	}

	@Test
	public void provinceWithoutCitiesLeavesTheProvincesToPickFrom() {
		Map<String, Object> noCities = new HashMap<String, Object>();
		// A province with no cities, added to the store and removed in finally.
		noCities.put("id", "71");
		noCities.put("pname", "台湾");
		synchronized (StandInServer.store()) {
			StandInServer.items("spreadAreas").add(noCities);
		}
		try {
			ExtensionAddChooseAreaActivity area = launch(ExtensionAddChooseAreaActivity.class,
					ExtensionSession.intent(ExtensionAddChooseAreaActivity.class));
			ListView areas = area.findViewById(R.id.view_listview_common);
			await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
			// Clicking the province without cities keeps the province list, so the next click at
			// position 1 still opens a province's cities.
			shadowOf(areas).performItemClick(2);
			shadowOf(areas).performItemClick(1);
			// A city has not been picked yet, so the picker stays open.
			assertFalse(area.isFinishing());
			assertEquals("深圳市", ((Map<?, ?>) areas.getAdapter().getItem(1)).get("cname"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("spreadAreas").remove(noCities);
			}
		}
	}
}
