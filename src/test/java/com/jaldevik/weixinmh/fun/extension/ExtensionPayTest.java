/*
 * Tests paying an order and the deposit upgrade against StandInServer, under a paused main looper.
 * setUp adds a fresh unpaid order for the demo account, and payPage opens
 * ExtensionAddPayDetailActivity with the map the publish form would pass. A WeChat result is faked
 * by building WXPayEntryActivity and calling onResp directly. The pay page gets that result
 * through BaseApplication's iPay, which the test sets by hand before each faked success. The
 * upgrade test starts FlowUpgradeLogic from a plain activity and follows either the pay page or
 * the confirm dialog.
 */
package com.jaldevik.weixinmh.fun.extension;

import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.DEMO;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.await;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.item;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.launch;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Paying an order (WeChat, Alipay: both answer unpaid here) and the deposit upgrade. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtensionPayTest {

	/**
	 * Order id made in setUp; it is shared by the pay page's map and every store lookup in the
	 * tests.
	 */
	private String sid;

	@Before
	public void setUp() throws Exception {
		ExtensionSession.login();
		// an order as addSpreadForAPP leaves it: 300 less the 50 coupon, unpaid
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		// 900000 plus the list size: with two orders already stored, the sid is 900002, and each
		// setUp adds one more.
		sid = String.valueOf(900000 + StandInServer.items("spreadOrders").size());
		order.put("sid", sid);
		order.put("fakeID", DEMO);
		order.put("price", "250");
		// addTime is in seconds, as the server's records use it.
		order.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
		order.put("isPay", "N");
		synchronized (StandInServer.store()) {
			StandInServer.items("spreadOrders").add(order);
		}
	}

	/** The pay page as the publish form opens it. */
	private ExtensionAddPayDetailActivity payPage() {
		// The sid, balance and hasWrite given here come back in the success page's strType extra.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("hasWrite", "N");
		map.put("balance", "250");
		map.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("content", "约100位新粉丝");
		return launch(ExtensionAddPayDetailActivity.class,
				ExtensionSession.intent(ExtensionAddPayDetailActivity.class).putExtra("map", (Serializable) map));
	}

	/** What the WeChat app would hand to WXPayEntryActivity; only a test can make it a success. */
	private static void wechatAnswers(int errCode) {
		// create() is enough to get an activity whose onResp can be called; the errCode carries
		// the outcome, and the entry finishes after handling it.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		entry.onResp(resp);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void wechatPayGetsAPrepayOrderButStaysUnpaidUnlessATestSaysPaid() {
		ExtensionAddPayDetailActivity pay = payPage();
		pay.findViewById(R.id.extension_detail_pay).performClick();
		// The pay click asks the server for a prepay order; totalFee is in fen, so 250 yuan
		// becomes 25000.
		await(() -> item("spreadPrepays", "orderID", sid) != null);
		assertEquals("25000", item("spreadPrepays", "orderID", sid).get("totalFee"));
		// The page registers itself as iPay after the prepay; the faked reply is sent only after
		// that.
		await(() -> BaseApplication.getInstanse().getiPay() == pay);

		// no WeChat app here: cancelled, the page says unpaid and opens nothing
		wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals(pay.getString(R.string.order_no_pay), toast());
		assertNull(shadowOf(pay).getNextStartedActivity());
		// A cancel shows order_no_pay, starts nothing and clears iPay, so the success case below
		// has to register the page again.
		assertNull(BaseApplication.getInstanse().getiPay());

		// paid (set by the test): the success page with "sid,money,type,hasWrite,0"
		BaseApplication.getInstanse().setiPay(pay);
		wechatAnswers(BaseResp.ErrCode.ERR_OK);
		// strType joins the sid, the amount, a type of 1, hasWrite and 0 with commas, for example
		// 900002,250,1,N,0.
		Intent success = shadowOf(pay).getNextStartedActivity();
		assertEquals(ExtensionPaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(sid + ",250,1,N,0", success.getStringExtra("strType"));
		// The faked success reaches only the client; the stored order keeps isPay as N.
		assertEquals("N", item("spreadOrders", "sid", sid).get("isPay"));
	}

	@Test
	public void alipayAnswersUnpaidAndAPaidOrderGetsNoSecondPrepay() {
		ExtensionAddPayDetailActivity pay = payPage();
		// Picking the Alipay row first makes the pay button take the Alipay route.
		pay.findViewById(R.id.rl_alipay).performClick();
		pay.findViewById(R.id.extension_detail_pay).performClick();
		await(() -> "支付失败".equals(toast()));
		assertNull(shadowOf(pay).getNextStartedActivity());

		// an order paid meanwhile: the server refuses a WeChat prepay and the page shows its message
		item("spreadOrders", "sid", sid).put("isPay", "Y");
		pay.findViewById(R.id.rl_wxpay).performClick();
		pay.findViewById(R.id.extension_detail_pay).performClick();
		await(() -> "订单已支付".equals(toast()));
		assertNull(item("spreadPrepays", "orderID", sid));
	}

	@Test
	public void upgradePaysTheDepositFromTheBalanceOrSendsToThePayPage() {
		// A plain activity serves as the context from which FlowUpgradeLogic starts screens and
		// shows dialogs.
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		// balance 100 < deposit 500: the pay page, as an upgrade, for result 1200
		new FlowUpgradeLogic(web).flowUpgrade();
		await(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult recharge = shadowOf(web).getNextStartedActivityForResult();
		// The pay page is started for result with request code 1200 and isUpgrade set.
		assertEquals(1200, recharge.requestCode);
		assertTrue(recharge.intent.getBooleanExtra("isUpgrade", false));
		ExtensionAddPayDetailActivity pay = launch(ExtensionAddPayDetailActivity.class, recharge.intent);
		BaseApplication.getInstanse().setiPay(pay);
		wechatAnswers(BaseResp.ErrCode.ERR_OK);
		// On success, an upgrade pay page sets result code 1121 and finishes rather than opening
		// the success page.
		assertEquals(1121, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());

		// balance 800: confirm in the dialog, the deposit is paid from the balance
		item("spreadUsers", "fakeID", DEMO).put("balance", "800");
		// At 800 the balance covers the 500 deposit, so a confirm dialog appears instead of the
		// pay page.
		new FlowUpgradeLogic(web).flowUpgrade();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_layout_left) != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming makes the server set grade 4 and take the deposit from the balance: 800 - 500
		// = 300.
		confirm.findViewById(R.id.tv_dialog_layout_left).performClick();
		await(() -> "4".equals(item("spreadUsers", "fakeID", DEMO).get("grade")));
		assertEquals("300", item("spreadUsers", "fakeID", DEMO).get("balance"));
	}
}
