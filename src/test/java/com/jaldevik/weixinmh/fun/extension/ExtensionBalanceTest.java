/*
 * Drives the balance screens end to end under Robolectric with a paused main looper, against the
 * StandInServer store that tests read and edit directly. Each test logs in through
 * ExtensionSession, launches an activity, clicks a view, and then checks the Intent that activity
 * asked to start with next. It then launches that target itself, so each screen is walked into the
 * next by hand. Because the looper is paused, screen values loaded from the server are waited for
 * with await before they are read. Additions to and removals from the store's lists are made while
 * holding the lock on StandInServer.store().
 */
package com.jaldevik.weixinmh.fun.extension;

import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.DEMO;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.await;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.item;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.launch;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.text;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.bank.BankEditActivity;
import com.jaldevik.weixinmh.fun.bank.BankWithdrawActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Balance, its ledger and each record's screen, withdrawing, settlement info, appeal and repost history. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtensionBalanceTest {

	/**
	 * Runs before every test: logs the demo account in and drops any cashCards entry whose fakeID
	 * is DEMO. The withdraw test adds such a card, and a card left behind would send its first
	 * withdraw click to BankWithdrawActivity instead of BankEditActivity.
	 */
	@Before
	public void setUp() throws Exception {
		ExtensionSession.login();
		// Holding the store's lock keeps this removal from overlapping other code that locks the
		// same object while using the lists.
		synchronized (StandInServer.store()) {
			StandInServer.items("cashCards").removeIf(card -> DEMO.equals(card.get("fakeID")));
		}
	}

	/**
	 * Takes the next Intent that Robolectric recorded for the activity and fails unless its
	 * component is the expected class. Each call consumes one recorded Intent, so calls must
	 * follow the order of the clicks. The Intent is returned so the caller can read its extras or
	 * launch the target from it.
	 */
	private static Intent next(android.app.Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void balanceLeadsToTheLedgerAndEachRecordOpensItsScreen() {
		// the profile's bank row
		ExtensionUserActivity profile = launch(ExtensionUserActivity.class,
				ExtensionSession.intent(ExtensionUserActivity.class).putExtra("userType", 1));
		// The click only records a start request; next checks it, and launch builds the bank
		// screen from that same Intent, so its extras arrive unchanged.
		profile.findViewById(R.id.extension_user_bank).performClick();
		ExtensionBankActivity bank = launch(ExtensionBankActivity.class, next(profile, ExtensionBankActivity.class));
		// The balance text is filled in only after the server answers, so the test waits for the
		// account's balance of 100 before clicking on.
		await(() -> text(bank, R.id.extension_bank_money).equals("100"));

		bank.findViewById(R.id.activity_extension_bank_btn).performClick();
		ExtensionBankDetailActivity ledger = launch(ExtensionBankDetailActivity.class, next(bank, ExtensionBankDetailActivity.class));
		ListView list = ledger.findViewById(R.id.activity_extensoin_checkstatus_listview);
		// Waits until the adapter exists and holds all three records; an item click before that
		// would have no row to act on.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// newest first: the deposit, the withdrawal, the income
		shadowOf(list).performItemClick(2);
		ExtensionBankListDetailActivity income = launch(ExtensionBankListDetailActivity.class,
				next(ledger, ExtensionBankListDetailActivity.class));
		await(() -> text(income, R.id.withdraw_extension_price).equals("￥300"));
		assertEquals("李华", text(income, R.id.withdraw_extension_name));
		assertEquals("100001", text(income, R.id.withdraw_extension_code));
		assertEquals("李华的书屋开业推广", text(income, R.id.adapter_flow_list_item_article_title));
		// Checks layout as well as text: the record's container holds two child views, and the
		// price row is shown.
		assertEquals(2, ((ViewGroup) income.findViewById(R.id.withdraw_extension_linearlayout)).getChildCount());
		assertEquals(View.VISIBLE, income.findViewById(R.id.withdraw_extension_price_linearlayout).getVisibility());

		// The same ledger list is clicked again; each click records a new Intent, which next reads
		// in order.
		shadowOf(list).performItemClick(1);
		ExtensionBankWithdrawActivity withdrawal = launch(ExtensionBankWithdrawActivity.class,
				next(ledger, ExtensionBankWithdrawActivity.class));
		// A withdrawal shows its amount as negative, -100, and its type as the cash_details_tip1
		// string.
		await(() -> text(withdrawal, R.id.withdraw_extension_money).equals("-100"));
		assertEquals(withdrawal.getString(R.string.cash_details_tip1), text(withdrawal, R.id.withdraw_extension_type));
		// The bank line joins the bank name, the card's last four digits and the holder's name
		// with spaces.
		assertEquals("招商银行 尾号8877  王小明", text(withdrawal, R.id.withdraw_extension_bank));

		shadowOf(list).performItemClick(0);
		// The businessCode extra is checked before launching, since the deposit screen is opened
		// from this same Intent.
		Intent toDeposit = next(ledger, DepositDetailsActivity.class);
		assertEquals("7", toDeposit.getStringExtra("businessCode"));
		DepositDetailsActivity deposit = launch(DepositDetailsActivity.class, toDeposit);
		await(() -> text(deposit, R.id.tv_money).equals("-100"));
		assertEquals("缴纳保证金", text(deposit, R.id.tv_title_content));
		assertEquals("已入账", text(deposit, R.id.tv_state));
		assertEquals("余额支付", text(deposit, R.id.tv_payAccount));
	}

	/**
	 * Three states of the withdraw button, in order: with no card bound it opens BankEditActivity,
	 * with a bound card it opens BankWithdrawActivity, and with a zero balance it shows a toast
	 * and opens nothing. Each state gets a freshly launched ExtensionBankActivity, so the screen
	 * reloads the changed store.
	 */
	@Test
	public void withdrawingNeedsABalanceAndGoesThroughTheCardFirst() {
		ExtensionBankActivity bank = launch(ExtensionBankActivity.class, ExtensionSession.intent(ExtensionBankActivity.class));
		await(() -> text(bank, R.id.extension_bank_money).equals("100"));
		bank.findViewById(R.id.activity_extension_bank_sumbit).performClick();
		// The card editor is started with strType "ExtensionBankActivity", as the withdraw screen
		// is later.
		assertEquals("ExtensionBankActivity", next(bank, BankEditActivity.class).getStringExtra("strType"));

		// A card record keyed to DEMO in the shape the cashCards list holds; setUp removes it
		// again before the next test.
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("fakeID", DEMO);
		card.put("cardCode", "6214830100998877");
		card.put("bank", "招商银行");
		card.put("bankAddress", "广东省广州市");
		card.put("bankBranch", "天河支行");
		card.put("name", "王小明");
		synchronized (StandInServer.store()) {
			StandInServer.items("cashCards").add(card);
		}
		// A new screen is launched rather than reusing bank, so the card list is fetched again
		// with the card now present.
		ExtensionBankActivity bound = launch(ExtensionBankActivity.class, ExtensionSession.intent(ExtensionBankActivity.class));
		await(() -> text(bound, R.id.extension_bank_money).equals("100"));
		bound.findViewById(R.id.activity_extension_bank_sumbit).performClick();
		assertEquals("ExtensionBankActivity", next(bound, BankWithdrawActivity.class).getStringExtra("strType"));

		// item hands back the store's own map, so putting a balance of 0 changes what the next
		// screen loads.
		item("spreadUsers", "fakeID", DEMO).put("balance", "0");
		ExtensionBankActivity empty = launch(ExtensionBankActivity.class, ExtensionSession.intent(ExtensionBankActivity.class));
		await(() -> text(empty, R.id.extension_bank_money).equals("0"));
		empty.findViewById(R.id.activity_extension_bank_sumbit).performClick();
		assertEquals(empty.getString(R.string.balance_insufficient), toast());
		// With zero balance the click stops at the balance_insufficient toast, and no Intent is
		// recorded.
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	/**
	 * Walks the settlement form through its checks in order. Empty fields give submit_condition,
	 * and prices without an industry give chcek_trade. With industries picked, the submit stores
	 * an offer and shows issue_succeed in a dialog.
	 */
	@Test
	public void settlementInfoIsCheckedSubmittedAndLoadedBackForAnUpdate() {
		// the promotion centre keeps the contact of the server's user record (spreadUsers)
		ExtensionMainActivity home = launch(ExtensionMainActivity.class, ExtensionSession.intent(ExtensionMainActivity.class));
		ListView centre = home.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		// Rows beyond the headers plus one mean the centre's data has loaded, along with the
		// contact the form then prefills.
		await(() -> centre.getAdapter() != null && centre.getAdapter().getCount() > centre.getHeaderViewsCount() + 1);
		ExtensionInfoAddActivity form = launch(ExtensionInfoAddActivity.class, ExtensionSession.intent(ExtensionInfoAddActivity.class));
		assertEquals("王小明", text(form, R.id.userinfo_name_edit));
		assertEquals("13800138000", text(form, R.id.userinfo_phone_edit));
		// Submitting the untouched form is refused with the submit_condition toast.
		form.findViewById(R.id.info_add_commit).performClick();
		assertEquals(form.getString(R.string.submit_condition), toast());
		((EditText) form.findViewById(R.id.info_add_one_edit)).setText("300");
		((EditText) form.findViewById(R.id.info_add_three_edit)).setText("100");
		// Prices alone still fail, now with chcek_trade, because no industry is picked yet.
		form.findViewById(R.id.info_add_commit).performClick();
		assertEquals(form.getString(R.string.chcek_trade), toast());

		form.findViewById(R.id.info_add_industry_relativelayout).performClick();
		// The picker Intent is kept because receiveResult needs it to pair the result with the
		// request.
		Intent picker = next(form, ExtensionCheckStatusListIndustryActivity.class);
		ExtensionCheckStatusListIndustryActivity industries = launch(ExtensionCheckStatusListIndustryActivity.class, picker);
		ListView list = industries.findViewById(R.id.view_listview_common);
		// The picker offers twelve industries once its list has loaded.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		shadowOf(list).performItemClick(1); // 购物
		shadowOf(list).performItemClick(2); // 旅行
		// The choose button sets the picker's result Intent, which Robolectric holds on the
		// picker's shadow.
		industries.findViewById(R.id.chooseindustry_choose).performClick();
		// The two activities were launched separately, so the picker's result is handed to the
		// form by hand, with request code 1010.
		shadowOf(form).receiveResult(picker, 1010, shadowOf(industries).getResultIntent());
		form.findViewById(R.id.info_add_commit).performClick();
		// Success is a dialog rather than a toast and appears only after the server replies, hence
		// the wait.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(form.getString(R.string.issue_succeed), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.view_login_dialog_layout_title)).getText().toString());
		// The stored offer keeps the first price as "300" and the two picks as industry ids joined
		// by a comma: list positions 1 and 2 became ids 2 and 3.
		Map<String, Object> offer = item("spreadOffers", "SO_FakeID", DEMO);
		assertEquals("300", offer.get("SO_FirstAdPrice"));
		assertEquals("2,3", offer.get("industryID"));
		// Tapping the dialog's layout closes it along with the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_login_dialog_layout).performClick();
		assertTrue(form.isFinishing());

		// the flow screens open it with "Update": the stored offer fills the form
		ExtensionInfoAddActivity update = launch(ExtensionInfoAddActivity.class,
				ExtensionSession.intent(ExtensionInfoAddActivity.class).putExtra("strType", "Update"));
		// Waits for the stored offer to load back; the industry ids return as their names,
		// "购物,旅行".
		await(() -> text(update, R.id.info_add_one_edit).equals("300"));
		assertEquals("100", text(update, R.id.info_add_three_edit));
		assertEquals("购物,旅行", text(update, R.id.info_add_industry_text));
	}

	/**
	 * An appeal with only content is refused. With a contact number it is stored under the order's
	 * sid, and the screen moves on to ProfessionalsActivity. The history screen then lists an
	 * account's reposts and opens the tapped article.
	 */
	@Test
	public void appealIsStoredAndRepostHistoryOpensTheArticle() {
		ExtensionAppealActivity appeal = launch(ExtensionAppealActivity.class,
				ExtensionSession.intent(ExtensionAppealActivity.class).putExtra("strType", "100001"));
		((EditText) appeal.findViewById(R.id.appeal_content)).setText("对方未按约定时间发文");
		appeal.findViewById(R.id.tv_title_submit).performClick();
		// Content without a contact number gives the imperfect_appeal_info toast.
		assertEquals(appeal.getString(R.string.imperfect_appeal_info), toast());
		((EditText) appeal.findViewById(R.id.appeal_phone)).setText("12345678");
		appeal.findViewById(R.id.tv_title_submit).performClick();
		// Waiting for the screen to finish gives the server time to take the appeal before the
		// store is read.
		await(appeal::isFinishing);
		// The sid comes from the strType extra, 100001; the text typed into the phone field is
		// stored under qq.
		Map<String, Object> stored = item("spreadAppeals", "sid", "100001");
		assertEquals("对方未按约定时间发文", stored.get("content"));
		assertEquals("12345678", stored.get("qq"));
		// The next screen receives a map whose chooseType is ChooseConversation.
		assertEquals("ChooseConversation", ((Map<?, ?>) next(appeal, ProfessionalsActivity.class)
				.getSerializableExtra("map")).get("chooseType"));

		ExtensionHistoryActivity history = launch(ExtensionHistoryActivity.class,
				ExtensionSession.intent(ExtensionHistoryActivity.class).putExtra("strType", "3009876543"));
		ListView list = history.findViewById(R.id.activity_community_swiperefreshlayout_listview);
		// Waits for laid-out rows as well as the count of two, so the clicked row has a view.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
		assertEquals("冬日书单：十本暖心好书", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		shadowOf(list).performItemClick(0);
		// Tapping a row opens the web view with that article's content_url in the map extra.
		assertEquals("http://mp.weixin.qq.com/s?__biz=MzA5ODc2NTQz&mid=2001&idx=1", ((Map<?, ?>) next(history,
				DiagnosticDeatilWebViewActivity.class).getSerializableExtra("map")).get("content_url"));
	}
}
