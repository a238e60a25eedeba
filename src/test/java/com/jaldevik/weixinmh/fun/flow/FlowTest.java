package com.jaldevik.weixinmh.fun.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddPayDetailActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionInfoAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promotion centre (fun/flow): offer list, centre, my offer, choosing an account, joining its plan. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FlowTest {

	/**
	 * The demo account is the logged-in buyer; SELLER owns 李华的书屋, the second listed offer; BIG is
	 * the account whose main screen shows 20000 fans.
	 */
	private static final String DEMO = "3001234567";
	private static final String SELLER = "3009876543";
	private static final String BIG = "3002468024";

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StoredUser.storeAuthorized(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
		synchronized (StandInServer.store()) {
			// Dropping offers of DEMO and BIG keeps the offer list at exactly three rows and lets
			// myOffer find only the offer it has just published.
			StandInServer.items("spreadOffers").removeIf(offer -> DEMO.equals(offer.get("SO_FakeID")) || BIG.equals(offer.get("SO_FakeID")));
		}
	}

	@Test
	public void offerListLeadsToTheCentreTheChooserAndAnOffer() {
		// nothing in the app starts it: launched directly
		FlowMainActivity main = Robolectric.buildActivity(FlowMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		// getCount includes header and footer views, so this waits for at least one real row
		// beyond the headers.
		Wait.until(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());
		// listed offers only, newest first; the taken-down 旅行手记 is not among them
		int first = list.getHeaderViewsCount();
		assertEquals("美食日记", name(list, first));
		assertEquals("李华的书屋", name(list, first + 1));
		assertEquals("科技前沿", name(list, first + 2));
		// Three offers with a footer: getCount minus the footers must equal first + 3; any fourth
		// offer would break this.
		assertEquals(first + 3, list.getCount() - list.getFooterViewsCount());
		// laid out on screen: the list has room for its rows above the 选择公众号 bar
		assertTrue(laidOut(list, first + 1));
		assertEquals("选择公众号", text(main, R.id.view_txt_bottom_onclick));
		assertTrue(main.findViewById(R.id.view_txt_bottom_onclick).getGlobalVisibleRect(new Rect()));
		// the contact the server keeps for the account is stored for joining a plan
		assertEquals(spreadUser().get("spreadName"), GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER, "spreadName"));

		// No row view is passed; position first + 1 is SELLER's row, as the next lines confirm
		// through the detail's map extra.
		list.performItemClick(null, first + 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FlowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(SELLER, map(detail).get("SO_FakeID"));
		main.findViewById(R.id.tv_iamge_header).performClick();
		assertEquals(FlowInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.view_txt_bottom_onclick).performClick();
		assertEquals(FlowChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the poster screen is an empty screen that still opens
		assertNotNull(Robolectric.buildActivity(FlowPosterActivity.class).setup().get());
	}

	@Test
	public void myOfferIsTakenDownAfterConfirmingAndListedAgain() throws Exception {
		// myOffer returns the map held in the store list itself, so changes the server makes to
		// it, such as isDelete, show here without reading again.
		Map<String, Object> offer = myOffer();
		FlowInformationActivity centre = Robolectric.buildActivity(FlowInformationActivity.class).setup().get();
		// The centre shows 已入驻 once the logged-in account has an offer in the store.
		Wait.until(() -> "已入驻".equals(text(centre, R.id.flow_information_detail)));
		assertEquals("城市生活圈", text(centre, R.id.view_extension_top_name));
		centre.findViewById(R.id.flow_information_detail_relative).performClick();
		Intent started = shadowOf(centre).getNextStartedActivity();
		assertEquals(FlowInfoAddDetailAcitivity.class.getName(), started.getComponent().getClassName());

		FlowInfoAddDetailAcitivity mine = Robolectric.buildActivity(FlowInfoAddDetailAcitivity.class, started).setup().get();
		Wait.until(() -> "下架".equals(text(mine, R.id.flowinfo_done)));
		assertEquals("¥ 500", text(mine, R.id.extension_main_item_monery));
		mine.findViewById(R.id.flowinfo_done).performClick();
		// Tapping 下架 opens a confirmation dialog; its clean button confirms the takedown.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.view_dialog_ok_layout_clean).performClick();
		Wait.until(() -> "Y".equals(offer.get("isDelete")));
		// The return to ExtensionMainActivity happens after the server reply, so the test waits
		// for a started activity before taking it.
		Wait.until(() -> shadowOf(mine).peekNextStartedActivity() != null);
		assertEquals(ExtensionMainActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		// taken down: the same button lists it again at once
		FlowInfoAddDetailAcitivity again = Robolectric.buildActivity(FlowInfoAddDetailAcitivity.class).setup().get();
		Wait.until(() -> "重新上架".equals(text(again, R.id.flowinfo_done)));
		assertEquals("已下架", text(again, R.id.flowinfoadd_detail_day_tip));
		// No dialog is confirmed here: relisting from this screen happens on the tap alone.
		again.findViewById(R.id.flowinfo_done).performClick();
		Wait.until(() -> "下架".equals(text(again, R.id.flowinfo_done)));
		assertEquals("N", offer.get("isDelete"));
	}

	@Test
	public void theOfferListRelistsMyTakenDownOffer() throws Exception {
		Map<String, Object> offer = myOffer();
		// taken down on its detail screen
		FlowInfoAddDetailAcitivity mine = Robolectric.buildActivity(FlowInfoAddDetailAcitivity.class).setup().get();
		Wait.until(() -> "下架".equals(text(mine, R.id.flowinfo_done)));
		mine.findViewById(R.id.flowinfo_done).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_ok_layout_clean).performClick();
		Wait.until(() -> "Y".equals(offer.get("isDelete")));
		FlowMainActivity main = Robolectric.buildActivity(FlowMainActivity.class).setup().get();
		// After the takedown the offer list shows a relist button carrying the sold_out_tip text.
		TextView relist = main.findViewById(R.id.view_pageroperation_rigth);
		Wait.until(() -> relist.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.sold_out_tip), relist.getText().toString());
		relist.performClick();
		Wait.until(() -> "N".equals(offer.get("isDelete")));
		// the list is asked for again and now holds my offer
		ListView list = main.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		// Four rows: the three listed offers plus the relisted one of BIG, which setUp had left
		// out beforehand.
		Wait.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
	}

	@Test
	public void anAccountUnder10000FansCannotListAndIsOfferedToPublishInstead() {
		FlowInformationActivity centre = Robolectric.buildActivity(FlowInformationActivity.class).setup().get();
		// The demo account is still logged in here; the 已接广告( prefix shows the centre's data has
		// loaded before the tap.
		Wait.until(() -> text(centre, R.id.flow_information_start).startsWith("已接广告("));
		centre.findViewById(R.id.flow_information_detail_relative).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("您的粉丝不足1W，不能发布流量主信息", ((TextView) refused.findViewById(R.id.dialog_business_title)).getText().toString());
		// The refusal's confirm button sends the account to publishing instead.
		refused.findViewById(R.id.dialg_business_view_qd).performClick();
		assertEquals(ExtensionAddActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chooserSortsFiltersByFansKeepingTheFilterOnReopenAndSearches() {
		FlowChooseActivity choose = Robolectric.buildActivity(FlowChooseActivity.class).setup().get();
		ListView list = choose.findViewById(R.id.view_listview_common);
		// This list has no header rows, so positions start at 0 and only the footer is subtracted.
		Wait.until(() -> list.getCount() - list.getFooterViewsCount() == 3);
		// the offers are laid out under the one sort bar, ready to tap
		assertTrue(laidOut(list, 1));
		// The 'add' panel stays hidden while there are results; it shows when a search finds
		// nothing.
		assertEquals(View.GONE, choose.findViewById(R.id.flowchose_content_add).getVisibility());
		// the first tap on price sorts by the headline price, highest first
		choose.findViewById(R.id.flowchoose_top_price_linearlayout).performClick();
		// One tap on price sorts highest first: 科技前沿 moves to position 0 and 美食日记 to the last of
		// the three.
		Wait.until(() -> "科技前沿".equals(name(list, 0)));
		assertEquals("美食日记", name(list, 2));

		// filter: fans 5w-10w picked in the price screen, confirmed in the condition dialog
		choose.findViewById(R.id.flowchoose_top_choose_linearlayout).performClick();
		// The for-result record keeps the request intent that receiveResult needs to route the
		// reply back to this screen.
		ShadowActivity.IntentForResult toDialog = shadowOf(choose).getNextStartedActivityForResult();
		FlowChooseConditionDialogActivity dialog = Robolectric.buildActivity(FlowChooseConditionDialogActivity.class, toDialog.intent).setup().get();
		dialog.findViewById(R.id.flowcondition_fans).performClick();
		ShadowActivity.IntentForResult toFans = shadowOf(dialog).getNextStartedActivityForResult();
		FlowChoosePriceActivity fans = Robolectric.buildActivity(FlowChoosePriceActivity.class, toFans.intent).setup().get();
		ListView ranges = fans.findViewById(R.id.view_listview_common);
		// Position 2 in the range list is the 5w-10w range, as the dialog's text shows after the
		// reply.
		ranges.performItemClick(null, 2, 0);
		fans.findViewById(R.id.chooseindustry_choose).performClick();
		// Feeds the price screen's result code and intent to the dialog as if that screen had just
		// finished.
		shadowOf(dialog).receiveResult(toFans.intent, shadowOf(fans).getResultCode(), shadowOf(fans).getResultIntent());
		assertEquals("5w-10w", text(dialog, R.id.flowcondition_fans_txt));
		dialog.findViewById(R.id.chooseindustry_choose).performClick();
		shadowOf(choose).receiveResult(toDialog.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Only 李华的书屋 is left: its 56000 fans, shown on its detail screen, fall inside
		// 50000-100000.
		Wait.until(() -> list.getCount() - list.getFooterViewsCount() == 1 && "李华的书屋".equals(name(list, 0)));

		// reopened and confirmed unchanged, the fans range is still sent
		choose.findViewById(R.id.flowchoose_top_choose_linearlayout).performClick();
		Intent reopen = shadowOf(choose).getNextStartedActivityForResult().intent;
		FlowChooseConditionDialogActivity second = Robolectric.buildActivity(FlowChooseConditionDialogActivity.class, reopen).setup().get();
		second.findViewById(R.id.chooseindustry_choose).performClick();
		// The kept label 5w-10w is sent as 50000-100000 in the result map's fans entry, with w
		// standing for 10000.
		assertEquals("50000-100000", map(shadowOf(second).getResultIntent()).get("fans"));

		// search: an empty text is refused; a name finds its account; nothing found offers publishing
		FlowChooseSearchActivity search = Robolectric.buildActivity(FlowChooseSearchActivity.class).setup().get();
		// search_cancle serves as the search button; with an empty field it only shows a toast.
		search.findViewById(R.id.search_cancle).performClick();
		assertEquals("未输入搜索条件", toast());
		((EditText) search.findViewById(R.id.search_all_list_edit)).setText("美食");
		search.findViewById(R.id.search_cancle).performClick();
		ListView found = search.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		Wait.until(() -> found.getAdapter() != null && found.getCount() == 1 && "美食日记".equals(name(found, 0)));
		((EditText) search.findViewById(R.id.search_all_list_edit)).setText("没有这个号");
		search.findViewById(R.id.search_cancle).performClick();
		Wait.until(() -> search.findViewById(R.id.flowchose_content_add).getVisibility() == View.VISIBLE);
	}

	@Test
	public void joiningAPlanAsksForTheContactAndOrdersThePickedSlotWithTheArticle() {
		// Clearing the stored contact makes submitting open the contact screen instead of ordering
		// at once.
		GetUserUtil.clearData(SettingFile.EXTENSION_ADD_USER);
		Map<String, String> row = new HashMap<String, String>();
		row.put("SO_FakeID", SELLER);
		row.put("name", "李华的书屋");
		// The activity entry names the screen the detail was opened from.
		row.put("activity", "FlowChooseActivity");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowDetailActivity.class).putExtra("map", (Serializable) row);
		FlowDetailActivity detail = Robolectric.buildActivity(FlowDetailActivity.class, intent).setup().get();
		// SELLER's detail shows 56000 fans and a ¥500 total once the server reply is in.
		Wait.until(() -> "56000".equals(text(detail, R.id.flowdetail_fansnumber)));
		assertEquals("¥500", text(detail, R.id.flowdetail_sumprice));

		// the price list offers the account's slots; the second one is picked
		detail.findViewById(R.id.flowdetail_price_layout).performClick();
		ShadowActivity.IntentForResult toPrices = shadowOf(detail).getNextStartedActivityForResult();
		FlowChoosePriceListDialog prices = Robolectric.buildActivity(FlowChoosePriceListDialog.class, toPrices.intent).setup().get();
		ViewGroup plans = prices.findViewById(R.id.dialog_flowpricelist);
		// The account offers three slots; child 1 is the second one, shown afterwards as 第二条 ¥300.
		assertEquals(3, plans.getChildCount());
		plans.getChildAt(1).findViewById(R.id.view_textview_txt).performClick();
		shadowOf(detail).receiveResult(toPrices.intent, shadowOf(prices).getResultCode(), shadowOf(prices).getResultIntent());
		assertEquals("第二条 ¥300", text(detail, R.id.flowdetail_price));
		// the article written by the account adds its price
		detail.findViewById(R.id.flowdetail_article_relativeLayout).performClick();
		// With the second slot's ¥300 the total reads ¥500 again once the article is chosen, so
		// ¥200 of it is the article's price.
		assertEquals("¥500", text(detail, R.id.flowdetail_sumprice));
		// The article's choice marker switches to the radiogroup_bg_on drawable.
		assertEquals(R.drawable.radiogroup_bg_on,
				shadowOf(detail.findViewById(R.id.flowdetail_article_choose).getBackground()).getCreatedFromResId());

		// no stored contact: the contact screen asks for it, an empty name is refused
		detail.findViewById(R.id.flowdetail_add).performClick();
		ShadowActivity.IntentForResult toContact = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(FlowUserAddActivity.class.getName(), toContact.intent.getComponent().getClassName());
		FlowUserAddActivity contact = Robolectric.buildActivity(FlowUserAddActivity.class, toContact.intent).setup().get();
		// Committing with an empty name is refused with a toast and the screen stays open.
		contact.findViewById(R.id.info_add_commit).performClick();
		assertEquals("用户名不能为空", toast());
		((EditText) contact.findViewById(R.id.userinfo_name_edit)).setText("赵敏");
		((EditText) contact.findViewById(R.id.userinfo_phone_edit)).setText("13600136000");
		contact.findViewById(R.id.info_add_commit).performClick();
		// A name and phone let the contact screen finish, handing its result back to the detail.
		assertTrue(contact.isFinishing());
		shadowOf(detail).receiveResult(toContact.intent, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
		// Clearing earlier starts ensures that the activity found below is the pay screen started
		// after the order.
		shadowOf(detail).clearNextStartedActivities();

		// The order appears in the store with SELLER as seller and the demo as buyer.
		Wait.until(() -> order(SELLER) != null);
		Map<String, Object> order = order(SELLER);
		// The stored order keeps the slot as second, the ¥500 total with the article, and stays
		// unpaid.
		assertEquals("second", order.get("requestPosition"));
		assertEquals("500", order.get("price"));
		assertEquals("Y", order.get("hasWrite"));
		assertEquals("N", order.get("isPay"));
		Wait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(ExtensionAddPayDetailActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("sid"), map(pay).get("sid"));
		// The pay screen is given the order's sid and the order's 500 as its balance.
		assertEquals("500", map(pay).get("balance"));
	}

	/** The second, big account logged in (the main screen shows its 20000 fans) passes 立即入驻's 1W check and publishes its offer on the promotion form. */
	private static Map<String, Object> myOffer() throws Exception {
		// Switching to the big account first is what lets the centre pass its 10000-fan check.
		bigLoggedIn();
		FlowInformationActivity centre = Robolectric.buildActivity(FlowInformationActivity.class).setup().get();
		// 立即入驻 shows while the account has no offer, which setUp's removal guarantees.
		Wait.until(() -> "立即入驻".equals(text(centre, R.id.flow_information_detail)));
		centre.findViewById(R.id.flow_information_detail_relative).performClick();
		ExtensionInfoAddActivity form = Robolectric.buildActivity(ExtensionInfoAddActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.userinfo_name_edit)).setText("张伟");
		((EditText) form.findViewById(R.id.userinfo_phone_edit)).setText("13912345678");
		((EditText) form.findViewById(R.id.info_add_one_edit)).setText("500");
		form.findViewById(R.id.info_add_industry_relativelayout).performClick();
		Map<String, String> industry = new HashMap<String, String>();
		industry.put("industryID", "7");
		industry.put("industry", "资讯阅读");
		// Delivers the industry as if the picker returned request code 1010 with its map extra,
		// without opening the picker.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1010, new Intent().putExtra("map", (Serializable) industry));
		form.findViewById(R.id.info_add_commit).performClick();
		// A one-element array lets the lambda set the found offer, since captured locals must be
		// effectively final.
		Map<String, Object>[] offer = new Map[1];
		Wait.until(() -> {
			synchronized (StandInServer.store()) {
				for (Map<String, Object> o : StandInServer.items("spreadOffers")) {
					// If several BIG offers existed the last one in list order would win; setUp
					// leaves only the new one.
					offer[0] = BIG.equals(o.get("SO_FakeID")) ? o : offer[0];
				}
			}
			return offer[0] != null;
		});
		return offer[0];
	}

	/** The big account's stored console login and its main screen, once that shows the account's fans. */
	public static void bigLoggedIn() throws Exception {
		// Stores the big account's console login, then opens the main screen as a logged-in
		// launch.
		StoredUser.store(RuntimeEnvironment.getApplication(), "big@mp.example");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isLogin", true)).setup().get();
		// The main screen's fan total reading 20000 marks that the big account's data has loaded.
		Wait.until(() -> main.findViewById(R.id.tv_total) != null && "20000".equals(text(main, R.id.tv_total)));
	}

	/**
	 * The demo's spreadUsers row in the store, or null when the store has none.
	 */
	private static Map<String, Object> spreadUser() {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> user : StandInServer.items("spreadUsers")) {
				if (DEMO.equals(user.get("fakeID"))) {
					return user;
				}
			}
		}
		return null;
	}

	/**
	 * The first order in which the demo buys from this seller, or null while the order is still
	 * missing.
	 */
	private static Map<String, Object> order(String seller) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				if (seller.equals(order.get("sellerFakeID")) && DEMO.equals(order.get("fakeID"))) {
					return order;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> map(Intent intent) {
		// Returns null when the intent carries no map extra.
		return (Map<String, String>) intent.getSerializableExtra("map");
	}

	@SuppressWarnings("unchecked")
	private static String name(ListView list, int position) {
		// getItemAtPosition counts header views, so callers pass adapter positions.
		return ((Map<String, String>) list.getItemAtPosition(position)).get("name");
	}

	/** Whether the list gets room for this many rows once the next frames are drawn. */
	public static boolean laidOut(ListView list, int rows) {
		// Idles the paused main looper in 50 ms steps, at most 20 times, or one second of looper
		// time, stopping early once enough children exist.
		for (int i = 0; i < 20 && list.getChildCount() < rows; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// False means the list drew fewer children than asked for within that second.
		return list.getChildCount() >= rows;
	}

	private static String text(Activity activity, int id) {
		// String.valueOf keeps the comparison working when getText returns null, which reads as
		// "null".
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's own toast view carries its text in common_tips_text; a plain toast falls back
		// to the shadow's recorded text.
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.common_tips_text) != null) {
			return String.valueOf(((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText());
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
