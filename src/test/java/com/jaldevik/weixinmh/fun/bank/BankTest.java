/*
 * Runs the bank screens end to end against StandInServer with the demo user, whose balance setUp
 * resets to 100 with no card and only the seeded cash records. Tests launch screens with
 * Robolectric, fill and click their views, follow the intent each screen starts through next, and
 * check both the shown texts and the server's "spreadUsers", "cashCards", "cashRecords" and
 * "cashSms" collections. The looper is PAUSED, so posted work does not run by itself; tests wait
 * on conditions with Wait.until or with Wait.settle. find reads the collections under the store
 * lock, and bindCard adds the demo card directly so a test can start from a bound account.
 */
package com.jaldevik.weixinmh.fun.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.extension.ExtensionBankWithdrawActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank screens: balance, binding a card, withdrawing, the account's three lists and details, editing the card by SMS code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BankTest {

	/**
	 * The demo user's fakeID; setUp resets this user's balance and cards, and every lookup is
	 * keyed on it.
	 */
	private static final String DEMO = "3001234567";

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StoredUser.storeAuthorized(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
		// The server reads and writes these collections on its own thread, so the reset runs under
		// the store lock.
		synchronized (StandInServer.store()) {
			user().put("balance", "100");
			// With no card, BankActivity's withdraw button leads to BankEditActivity first, as the
			// first test expects.
			StandInServer.items("cashCards").removeIf(card -> DEMO.equals(card.get("fakeID")));
			// Keeps the seeded records up to id 1003, so the first test's withdrawal is expected
			// as record 1004.
			StandInServer.items("cashRecords").removeIf(r -> Long.parseLong(String.valueOf(r.get("id"))) > 1003);
		}
	}

	private static Map<String, Object> user() {
		return find("spreadUsers", "fakeID", DEMO);
	}

	/**
	 * Returns the first item whose field, as a string, equals value, or null; String.valueOf lets
	 * a numeric id 1004 match "1004".
	 */
	private static Map<String, Object> find(String collection, String key, String value) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> item : StandInServer.items(collection)) {
				if (value.equals(String.valueOf(item.get(key)))) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Puts the demo card straight into the store with the values the first test types in, so a
	 * test starts with a card ending 8877.
	 */
	private static void bindCard() {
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
	}

	private static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * Takes the next activity the screen started (each call consumes one) and fails unless it has
	 * the expected class.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	private static String dialogText(int id) {
		return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText());
	}

	private static void fill(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	@Test
	public void withdrawingTheBalanceBindsACardFirstAndLeadsToTheWithdrawalRecord() {
		BankActivity bank = launch(BankActivity.class, intent(BankActivity.class));
		Wait.until(() -> text(bank, R.id.activity_bank_money).equals("￥100"));
		bank.findViewById(R.id.activity_bank_withdraw).performClick();
		BankEditActivity edit = launch(BankEditActivity.class, next(bank, BankEditActivity.class));
		fill(edit, R.id.activity_bank_add_card_input, "6214830100998877");
		fill(edit, R.id.activity_bank_add_account_detail, "招商银行");
		fill(edit, R.id.activity_bank_add_account_addres_input, "广东省广州市");
		fill(edit, R.id.activity_bank_add_account_description_input, "天河支行");
		fill(edit, R.id.activity_bank_add_account_name_input, "王小明");
		// Confirm stores the card on the server, finishes the edit screen and starts the withdraw
		// screen.
		edit.findViewById(R.id.activity_bank_edit_confirm).performClick();
		Wait.until(edit::isFinishing);
		assertEquals("天河支行", find("cashCards", "fakeID", DEMO).get("bankBranch"));

		BankWithdrawActivity withdraw = launch(BankWithdrawActivity.class, next(edit, BankWithdrawActivity.class));
		Wait.until(() -> text(withdraw, R.id.activity_bank_withdraw_code).equals("￥100"));
		// The account line is 尾号, the last four digits of 6214830100998877 (8877), two spaces and
		// the holder's name.
		assertEquals("尾号8877  王小明", text(withdraw, R.id.activity_bank_account_detail));
		assertEquals("招商银行", text(withdraw, R.id.activity_bank_account));
		withdraw.findViewById(R.id.activity_bank_withdraw_account_btn).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(withdraw.getString(R.string.cash_succeed), dialogText(R.id.view_login_dialog_layout_title));
		// On success the contact-servicer link stays hidden; the refusal in the next test shows
		// it.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_contactServicer).getVisibility());
		// Withdrawing the whole 100 leaves the balance at 0 and adds record 1004 with businessCode
		// 3 and realPrice 100.
		assertEquals("0", user().get("balance"));
		Map<String, Object> record = find("cashRecords", "id", "1004");
		assertEquals("3", record.get("businessCode"));
		assertEquals("100", record.get("realPrice"));

		// Tapping the dialog opens the withdrawal record, passing its id as strType, and finishes
		// the withdraw screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_login_dialog_layout).performClick();
		assertEquals("1004", next(withdraw, ExtensionBankWithdrawActivity.class).getStringExtra("strType"));
		assertTrue(withdraw.isFinishing());
	}

	@Test
	public void aFirstCardTheServerRefusesStaysOnTheEditScreen() throws Exception {
		BankEditActivity edit = launch(BankEditActivity.class, intent(BankEditActivity.class));
		// Only four digits, a number the server refuses after the client has sent it.
		fill(edit, R.id.activity_bank_add_card_input, "6214");
		fill(edit, R.id.activity_bank_add_account_detail, "招商银行");
		fill(edit, R.id.activity_bank_add_account_addres_input, "广东省广州市");
		fill(edit, R.id.activity_bank_add_account_description_input, "天河支行");
		fill(edit, R.id.activity_bank_add_account_name_input, "王小明");
		edit.findViewById(R.id.activity_bank_edit_confirm).performClick();
		Wait.settle();
		Wait.settle();
		// After the reply the screen stays open, starts nothing, and no card is stored.
		assertFalse(edit.isFinishing());
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertNull(find("cashCards", "fakeID", DEMO));
	}

	@Test
	public void aWithdrawalAboveTheBalanceIsRefusedAndTheCardEditStartsFromTheStoredCard() {
		bindCard();
		BankWithdrawActivity withdraw = launch(BankWithdrawActivity.class, intent(BankWithdrawActivity.class));
		Wait.until(() -> text(withdraw, R.id.activity_bank_withdraw_code).equals("￥100"));
		// the balance drops meanwhile (another device): the screen still asks for 100
		user().put("balance", "40");
		withdraw.findViewById(R.id.activity_bank_withdraw_account_btn).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The request asks for 100 against a balance of 40, so it is refused: the balance stays 40
		// and no record 1004 is added.
		assertEquals("提现金额超过账户余额", dialogText(R.id.view_login_dialog_layout_title));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_contactServicer).getVisibility());
		assertEquals("40", user().get("balance"));
		assertNull(find("cashRecords", "id", "1004"));

		// The check button opens the card edit, filled from the stored card.
		withdraw.findViewById(R.id.activity_bank_withdraw_check).performClick();
		BankEditActivity edit = launch(BankEditActivity.class, next(withdraw, BankEditActivity.class));
		// the withdraw screen was given the card's tail, which the edit starts from
		assertEquals("8877", text(edit, R.id.activity_bank_add_card_input));
		assertEquals("天河支行", text(edit, R.id.activity_bank_add_account_description_input));
		// an emptied field stops the edit before anything is sent
		fill(edit, R.id.activity_bank_add_account_name_input, "");
		edit.findViewById(R.id.activity_bank_edit_confirm).performClick();
		assertFalse(edit.isFinishing());
		assertTrue(ShadowToast.shownToastCount() > 0);
		// The stored name is unchanged because nothing was sent.
		assertEquals("王小明", find("cashCards", "fakeID", DEMO).get("name"));
	}

	@Test
	public void accountDetailListsAllIncomeAndWithdrawalsAndOpenTheirDetail() {
		BankActivity bank = launch(BankActivity.class, intent(BankActivity.class));
		// The account row opens the revenue screen with pages for all records, income and
		// withdrawals.
		bank.findViewById(R.id.activit_bank_relative_layout).performClick();
		BankRevenueActivity revenue = launch(BankRevenueActivity.class, next(bank, BankRevenueActivity.class));
		ViewPager pager = revenue.findViewById(R.id.activity_bankrevenue_viewpager);
		ListView all = page(pager, BankRevenueAllFragment.class);
		ListView income = page(pager, BankRevenueFragment.class);
		ListView spent = page(pager, BankExpendFragment.class);
		// the first page of all records, ten a page, newest first
		Wait.until(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
		assertEquals("缴纳保证金", rows(all).get(0).get("status"));

		// The tabs switch pages; income and withdrawals each hold one record.
		revenue.findViewById(R.id.activity_bankrevenue_money).performClick();
		Wait.until(() -> income.getAdapter() != null && income.getAdapter().getCount() == 1);
		assertEquals("推广收益", rows(income).get(0).get("status"));
		revenue.findViewById(R.id.activity_bankrevernue_expend).performClick();
		Wait.until(() -> spent.getAdapter() != null && spent.getAdapter().getCount() == 1);
		assertEquals("提现", rows(spent).get(0).get("status"));

		// The third row of all records opens its detail, with code 100001, 李华 and ￥300.
		click(all, 2);
		BankRevenueDetailActivity detail = launch(BankRevenueDetailActivity.class, next(revenue, BankRevenueDetailActivity.class));
		Wait.until(() -> text(detail, R.id.activity_revenue_code).equals("100001"));
		assertEquals("李华", text(detail, R.id.activity_revenue_name_input));
		assertEquals("李华的书屋开业推广", text(detail, R.id.activity_revenue_productname_input));
		assertEquals("￥300", text(detail, R.id.activity_revenue_money_input));

		// The withdrawal row opens its detail, which shows the card it was paid to.
		click(spent, 0);
		BankRevenueExpendDetailActivity expend = launch(BankRevenueExpendDetailActivity.class,
				next(revenue, BankRevenueExpendDetailActivity.class));
		Wait.until(() -> text(expend, R.id.activity_expend_bank_input).equals("招商银行"));
		assertEquals("6214830100998877", text(expend, R.id.activity_expend_bankcode_input));
		assertEquals("王小明", text(expend, R.id.activity_expend_name_input));
		assertEquals("天河支行", text(expend, R.id.activity_expend_bankdescipe_input));
	}

	/**
	 * Returns the list inside the pager child that is an instance of type, or fails naming the
	 * type.
	 */
	private static ListView page(ViewPager pager, Class<?> type) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return pager.getChildAt(i).findViewById(R.id.fragment_listview);
			}
		}
		throw new AssertionError(type);
	}

	/** A tap on a row as the list makes it (the short screen lays out only the first rows). */
	private static void click(ListView list, int position) {
		// The row view is made by the adapter rather than taken from the list, and the position
		// also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> rows(ListView list) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((Map<String, String>) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** The card as the edit screen gets it from the screen named by typeStr. */
	private static Map<String, String> card(String cardCode, String typeStr) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardCode", cardCode);
		map.put("bank", "招商银行");
		map.put("bankAddress", "广东省广州市");
		map.put("bankBranch", "天河支行");
		map.put("name", "王小明");
		map.put("typeStr", typeStr);
		return map;
	}

	@Test
	public void theCardIsEditedWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
		bindCard();
		Map<String, String> map = card("6214830100998877", "BankActivity");
		map.put("mobile", "13800138000");
		BankWithdrawDetailActivity edit = launch(BankWithdrawDetailActivity.class,
				intent(BankWithdrawDetailActivity.class).putExtra("map", (java.io.Serializable) map));
		// Asking for the SMS code makes the server store one in cashSms for the demo user, which
		// the test then reads.
		edit.findViewById(R.id.activity_bank_account_mobile_time).performClick();
		Wait.until(() -> find("cashSms", "fakeID", DEMO) != null);
		String code = String.valueOf(find("cashSms", "fakeID", DEMO).get("code"));
		// the code's reply leaves the screen open for the code
		Wait.settle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(edit.isFinishing());

		fill(edit, R.id.activity_bank_account_description_input, "体育西支行");
		// Picks a code sure to be wrong: 111111 if the real code is 000000, otherwise 000000.
		fill(edit, R.id.activity_bank_account_code_input, code.equals("000000") ? "111111" : "000000");
		edit.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// A wrong code gets the code_fail dialog and the branch stays 天河支行.
		assertEquals(edit.getString(R.string.code_fail), dialogText(R.id.view_withdraw_title));
		assertEquals("天河支行", find("cashCards", "fakeID", DEMO).get("bankBranch"));
		// Closing the dialog leaves the screen open for a second try.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_withdraw_btn).performClick();

		fill(edit, R.id.activity_bank_account_code_input, code);
		edit.findViewById(R.id.tv_title_submit).performClick();
		// The right code saves the new branch 体育西支行 and finishes the screen.
		Wait.until(edit::isFinishing);
		assertEquals("体育西支行", find("cashCards", "fakeID", DEMO).get("bankBranch"));
	}

	@Test
	public void aPromotionCardTheServerRefusesIsNotReportedAsSaved() throws Exception {
		Map<String, String> map = card("8877", "ExtensionBankActivity");
		BankWithdrawDetailActivity edit = launch(BankWithdrawDetailActivity.class,
				intent(BankWithdrawDetailActivity.class).putExtra("map", (java.io.Serializable) map));
		// only the card's tail: the server refuses it, so no success and the screen stays
		edit.findViewById(R.id.tv_title_submit).performClick();
		Wait.settle();
		Wait.settle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(edit.isFinishing());
		assertNull(find("cashCards", "fakeID", DEMO));

		// With the full number the card is stored, a dialog shows and the screen finishes.
		fill(edit, R.id.activity_bank_card_input, "6214830100998877");
		edit.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("6214830100998877", find("cashCards", "fakeID", DEMO).get("cardCode"));
		Wait.until(edit::isFinishing);
	}

	@Test
	public void bankDialogClosesAfterTwoSecondsOrOnCancelAndTellsItsOwner() {
		BankActivity owner = launch(BankActivity.class, intent(BankActivity.class));
		List<Integer> told = new ArrayList<Integer>();
		// Records the what of each message the dialogs send to their owner.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> told.add(msg.what));
		Dialog timed = new BankDialog(owner, R.style.register_dialog, handler);
		timed.show();
		// Left alone, the dialog closes itself and sends a message.
		Wait.until(() -> !told.isEmpty());
		assertFalse(timed.isShowing());

		Dialog cancelled = new BankDialog(owner, R.style.register_dialog, handler);
		cancelled.show();
		// Cancel closes the dialog at once; its message, the second one received, has what 1.
		cancelled.findViewById(R.id.alert_dialog_cancel).performClick();
		assertFalse(cancelled.isShowing());
		Wait.until(() -> told.size() == 2);
		assertEquals(Integer.valueOf(1), told.get(1));
	}
}
