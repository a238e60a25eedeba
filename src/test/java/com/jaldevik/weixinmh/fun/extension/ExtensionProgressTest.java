/*
 * Drives an order's progress screens under Robolectric with a paused main looper, against records
 * in the StandInServer store. Each test creates an order with ExtensionSession.order, launches
 * each activity by hand from the intent the previous screen started, and clicks its views. It uses
 * await to wait for replies, then asserts on screen text and on the store's spreadOrders,
 * spreadInvites and spreadUsers records. Tests that add records or change App.flowLevel undo this
 * in finally blocks, so later tests see the seeded data again.
 */
package com.jaldevik.weixinmh.fun.extension;

import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.DEMO;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.flow.FlowTest;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** An order's progress, picking the accepting account, invites, carrying out the task. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtensionProgressTest {

	/**
	 * A second account's fakeID, distinct from DEMO, used as the accepting account in some tests
	 * and as an order's owner in others.
	 */
	private static final String LIHUA = "3009876543";

	@Before
	public void setUp() throws Exception {
		ExtensionSession.login();
	}

	/**
	 * Opens the order-code screen for sid, passed as the "strType" extra. It returns only once
	 * chagestatus_addrees starts with the yuan sign, so later reads of the button labels see the
	 * loaded order and not the layout's initial text.
	 */
	private static ExtensionOrderCodeActivity progress(String sid) {
		ExtensionOrderCodeActivity code = launch(ExtensionOrderCodeActivity.class,
				intent(ExtensionOrderCodeActivity.class).putExtra("strType", sid));
		await(() -> text(code, R.id.chagestatus_addrees).startsWith("¥"));
		return code;
	}

	/** The business dialog now showing (dialog_business_view). */
	private static Dialog businessDialog() {
		// Matching on dialog_business_view_qx, and not just on any showing dialog, keeps a
		// different dialog that happens to be on top from being returned.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_business_view_qx) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent from its queue, so each call sees
	 * the next start; if nothing was started it returns null and this throws NullPointerException.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void publisherPicksAnAcceptingAccountAndOneOfItsDays() {
		String sid = order(DEMO, "1");
		// The returned record carries LIHUA's workDate list, whose second entry is the day tapped
		// below.
		Map<String, Object> lihua = accept(sid, LIHUA);
		ExtensionOrderCodeActivity code = progress(sid);
		// With one acceptance in place, the submit button's label asks the publisher to choose the
		// accepting account.
		assertEquals("选择接单公众号", text(code, R.id.ordercode_sumbit));
		code.findViewById(R.id.ordercode_sumbit).performClick();
		Intent listIntent = shadowOf(code).getNextStartedActivity();
		assertEquals(ExtensionCheckStatusListActivity.class.getName(), listIntent.getComponent().getClassName());

		ExtensionCheckStatusListActivity list = launch(ExtensionCheckStatusListActivity.class, listIntent);
		ListView accounts = list.findViewById(R.id.view_listview_common);
		await(() -> shows(accounts, "fakeID", LIHUA));
		ExtensionSession.click(accounts, position(accounts, "fakeID", LIHUA));
		ShadowActivity.IntentForResult detailIntent = shadowOf(list).getNextStartedActivityForResult();
		// The detail is started for result with 1100; its result 1011 is fed back to the list at
		// the end of the test.
		assertEquals(1100, detailIntent.requestCode);
		// the older page, when launched, lists the same account under the order's steps
		ExtensionCheckStatusActivity older = launch(ExtensionCheckStatusActivity.class,
				intent(ExtensionCheckStatusActivity.class).putExtra("strType", sid));
		ListView olderList = older.findViewById(R.id.activity_extensoin_checkstatus_listview);
		await(() -> shows(olderList, "fakeID", LIHUA));

		// Robolectric starts nothing by itself, so the detail is launched from the captured
		// intent.
		ExtensionCheckStatusListDetailActivity detail = launch(ExtensionCheckStatusListDetailActivity.class, detailIntent.intent);
		View days = detail.findViewById(R.id.zdy_dateView);
		await(() -> days.getVisibility() == View.VISIBLE);
		// no day picked: the code's own message, nothing changes
		detail.findViewById(R.id.checklistdetail_choose).performClick();
		businessDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		assertEquals("请选择群发日期!", toast());
		// tomorrow, then confirm
		ViewGroup tomorrow = (ViewGroup) ((ViewGroup) days.findViewById(R.id.ll_date)).getChildAt(1);
		tomorrow.getChildAt(1).performClick();
		detail.findViewById(R.id.checklistdetail_choose).performClick();
		businessDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		await(detail::isFinishing);
		// 1011 is the result the detail sets when a day has been confirmed.
		assertEquals(1011, shadowOf(detail).getResultCode());
		Map<String, Object> order = item("spreadOrders", "sid", sid);
		assertEquals("2", order.get("orderStatus"));
		assertEquals(LIHUA, order.get("sellerFakeID"));
		// spreadTime is stored in seconds, so it is multiplied by 1000 before formatting as
		// yyyyMMdd in the default time zone. It must equal the date of workDate entry 1, the day
		// tapped above.
		assertEquals(((Map<?, ?>) ((java.util.List<?>) lihua.get("workDate")).get(1)).get("date"),
				new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(Long.parseLong((String) order.get("spreadTime")) * 1000)));
		// Handing result 1011 for request 1100 back to the list makes the list finish as well.
		shadowOf(list).receiveResult(detailIntent.intent, 1011, null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void publisherInvitesAnAccountOnceAndSearchesAgainFromTheHeader() {
		String sid = order(DEMO, "1");
		ExtensionInviteActivity invite = launch(ExtensionInviteActivity.class,
				intent(ExtensionInviteActivity.class).putExtra("strType", sid));
		ListView accounts = invite.findViewById(R.id.activity_extensoin_checkstatus_listview);
		await(() -> shows(accounts, "fakeID", LIHUA));
		// The row is built straight from the adapter so its texts can be read without a layout
		// pass.
		View row = accounts.getAdapter().getView(position(accounts, "fakeID", LIHUA), null, accounts);
		// the account's trade and region from its profile
		assertEquals("行业:资讯阅读", String.valueOf(((TextView) row.findViewById(R.id.invite_list_item_extension_type)).getText()));
		assertEquals("地区:北京", String.valueOf(((TextView) row.findViewById(R.id.invite_list_item_extension_addrees)).getText()));
		TextView button = row.findViewById(R.id.invite_list_item_extension_order);
		button.performClick();
		businessDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		// The invite is written by a reply handled later on the looper, so the test polls the
		// store instead of checking at once.
		await(() -> item("spreadInvites", "sid", sid) != null);
		assertEquals(LIHUA, item("spreadInvites", "sid", sid).get("fakeID"));

		// the search header opens the search, where a second search by the button is shown too
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.view_search_btn).performClick();
		Intent searchIntent = shadowOf(invite).getNextStartedActivity();
		assertEquals(ExtensionInviteSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		ExtensionInviteSearchActivity search = launch(ExtensionInviteSearchActivity.class, searchIntent);
		EditText box = search.findViewById(R.id.search_all_list_edit);
		ListView found = search.findViewById(R.id.activity_extensoin_checkstatus_listview);
		box.setText("王");
		search.findViewById(R.id.search_cancle).performClick();
		// the title's progress bar goes when the (empty) reply has been read
		await(() -> search.findViewById(R.id.pb_title).getVisibility() == View.GONE);
		box.setText("李");
		search.findViewById(R.id.search_cancle).performClick();
		await(() -> shows(found, "fakeID", LIHUA));
		// invited already: the row says so
		assertTrue(shows(found, "hasInvite", "0"));
	}

	@Test
	public void sellerGetsTheTaskAndAsksForAcceptance() {
		// An order owned by LIHUA with DEMO, the logged-in account, put in as its seller, so the
		// screen shows the seller's side.
		String sid = order(LIHUA, "2");
		Map<String, Object> order = item("spreadOrders", "sid", sid);
		order.put("sellerFakeID", DEMO);
		order.put("articleLink", "https://mp.weixin.qq.com/s/m_1001");
		order.put("articleTitle", "春季新品上市");
		ExtensionOrderCodeActivity code = progress(sid);
		code.findViewById(R.id.ordercode_up).performClick();
		Intent task = shadowOf(code).getNextStartedActivity();
		assertEquals(ExtensionTaskActivity.class.getName(), task.getComponent().getClassName());
		ExtensionTaskActivity taskPage = launch(ExtensionTaskActivity.class, task);
		taskPage.findViewById(R.id.task_open_link).performClick();
		// Opening the task's link leads to the image-material screen.
		assertEquals(ImageMaterialMainActivity.class.getName(), next(taskPage));

		// sent two days ago: the seller submits for acceptance, settled by the actual effect
		order.put("orderStatus", "3");
		// Milliseconds divided by 1000 give seconds, less 2 × 86400 seconds, which is two days
		// earlier.
		order.put("finishSpreadTime", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400));
		ExtensionOrderCodeActivity sent = progress(sid);
		assertEquals("提交给广告主验收", text(sent, R.id.ordercode_sumbit));
		sent.findViewById(R.id.ordercode_sumbit).performClick();
		businessDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		// Confirming the dialog moves the stored status to "7", and only after that reply does the
		// button's label change.
		await(() -> "7".equals(item("spreadOrders", "sid", sid).get("orderStatus")));
		await(() -> "等待广告主验收".equals(text(sent, R.id.ordercode_sumbit)));
	}

	@Test
	public void sellerOfACompletedOrderFromLevelThreeIsOfferedMoreOrders() {
		String sid = order(LIHUA, "4");
		item("spreadOrders", "sid", sid).put("sellerFakeID", DEMO);
		// App.flowLevel is static and shared by all tests, so it is saved here and restored in
		// finally whatever the assertion does.
		int level = App.flowLevel;
		App.flowLevel = 3;
		try {
			ExtensionOrderCodeActivity code = progress(sid);
			assertEquals("继续接单", text(code, R.id.ordercode_sumbit));
		} finally {
			App.flowLevel = level;
		}
	}

	@Test
	public void publisherConfirmsTheEffectAndTheSellerIsPaid() {
		String sid = order(DEMO, "7");
		Map<String, Object> order = item("spreadOrders", "sid", sid);
		order.put("sellerFakeID", LIHUA);
		order.put("spreadArticleLink", "https://mp.weixin.qq.com/s/m_1001");
		order.put("articleTitle", "春季新品上市");
		order.put("increasedFansNum", "120");
		// The seller's balance starts at 800; after the effect is confirmed it is 1100, so
		// confirmation credits 300.
		item("spreadUsers", "fakeID", LIHUA).put("balance", "800");
		ExtensionOrderCodeActivity code = progress(sid);
		code.findViewById(R.id.ordercode_up).performClick();
		Intent detailIntent = shadowOf(code).getNextStartedActivity();
		assertEquals(ExtensionTaskDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		ExtensionTaskDetailActivity detail = launch(ExtensionTaskDetailActivity.class, detailIntent);
		View finish = detail.findViewById(R.id.btn_evaluate_bottom);
		// The button is matched by both its "finish" tag and its visibility, since the tag alone
		// does not mean it is on screen.
		await(() -> "finish".equals(finish.getTag()) && finish.getVisibility() == View.VISIBLE);
		assertEquals("已新增120粉丝", text(detail, R.id.tv_actual_num));
		finish.performClick();
		businessDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		await(detail::isFinishing);
		assertEquals("4", item("spreadOrders", "sid", sid).get("orderStatus"));
		assertEquals("1100", item("spreadUsers", "fakeID", LIHUA).get("balance"));
		// After payment the detail starts the sketch screen, whose add button leads back to the
		// order form.
		Intent sketch = shadowOf(detail).getNextStartedActivity();
		assertEquals(DesignSketchActivity.class.getName(), sketch.getComponent().getClassName());
		DesignSketchActivity design = launch(DesignSketchActivity.class, sketch);
		design.findViewById(R.id.btn_add_order).performClick();
		assertEquals(ExtensionAddActivity.class.getName(), next(design));
	}

	@Test
	public void articleLinkTypedOnAPhoneLoginIsCheckedThenUploaded() {
		String sid = order(DEMO, "1");
		InputUrlActivity input = launch(InputUrlActivity.class, intent(InputUrlActivity.class).putExtra("sid", sid));
		input.findViewById(R.id.tv_submit).performClick();
		// The empty link is refused before any other check.
		assertEquals("链接不能为空！", toast());
		EditText link = input.findViewById(R.id.et_content);
		link.setText("https://example.com/a");
		input.findViewById(R.id.tv_submit).performClick();
		// A link that is not a WeChat article link gets its own message and nothing is uploaded.
		assertEquals("请填写正确的微信公众号文章链接！", toast());
		link.setText("http://mp.weixin.qq.com/s?mid=m_1001");
		input.findViewById(R.id.tv_submit).performClick();
		// Only a valid link finishes the screen; the order then holds the link exactly as typed,
		// together with a title.
		await(input::isFinishing);
		assertEquals("春季新品上市", item("spreadOrders", "sid", sid).get("articleTitle"));
		assertEquals("http://mp.weixin.qq.com/s?mid=m_1001", item("spreadOrders", "sid", sid).get("articleLink"));
	}

	@Test
	public void articleChosenFromTheMaterialsIsUploadedAndThePickerCloses() {
		String sid = order(DEMO, "1");
		// The chooser reads sid and isType from a Serializable map extra, not from separate
		// extras.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("isType", "N");
		ExtensionMaterialChooseActivity choose = launch(ExtensionMaterialChooseActivity.class,
				intent(ExtensionMaterialChooseActivity.class).putExtra("map", (Serializable) map));
		ListView articles = choose.findViewById(R.id.activity_groupimagemessage_listview);
		// Waiting for more rows than footers means at least one article row has arrived.
		await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > articles.getFooterViewsCount());
		// the newest material's first article
		articles.getAdapter().getView(articles.getHeaderViewsCount(), null, articles).findViewById(R.id.item_more_layout_item).performClick();
		ShadowActivity.IntentForResult browseIntent = shadowOf(choose).getNextStartedActivityForResult();
		// Request code 11 is what the browse result is matched against.
		assertEquals(11, browseIntent.requestCode);

		ExtensionBrowseActivity browse = launch(ExtensionBrowseActivity.class, browseIntent.intent);
		browse.findViewById(R.id.task_open_link).performClick();
		await(browse::isFinishing);
		// 14 is the result browse sets once the article has been uploaded to the order.
		assertEquals(14, shadowOf(browse).getResultCode());
		assertEquals("会员日活动", item("spreadOrders", "sid", sid).get("articleTitle"));
		// Handing result 14 back finishes the chooser and starts the account's own order list.
		shadowOf(choose).receiveResult(browseIntent.intent, 14, null);
		assertTrue(choose.isFinishing());
		assertEquals(ExtensionMyActivity.class.getName(), next(choose));
	}

	@Test
	public void materialWithoutArticlesLeavesTheOthersToPickFrom() {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("create_time", "1799999999");
		content.put("news_item", new ArrayList<Object>());
		Map<String, Object> empty = new HashMap<String, Object>();
		empty.put("account", DEMO);
		empty.put("media_id", "m_9001");
		empty.put("update_time", "1799999999");
		empty.put("content", content);
		// The store is locked the same way wherever its lists are changed, and the record is
		// removed in finally so other tests' material lists stay as seeded.
		synchronized (StandInServer.store()) {
			StandInServer.items("mpMaterials").add(empty);
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", order(DEMO, "1"));
			ExtensionMaterialChooseActivity choose = launch(ExtensionMaterialChooseActivity.class,
					intent(ExtensionMaterialChooseActivity.class).putExtra("map", (Serializable) map));
			ListView articles = choose.findViewById(R.id.activity_groupimagemessage_listview);
			await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > articles.getFooterViewsCount());
			// The material with an empty news_item list must not stop the other materials from
			// being listed and laid out.
			assertTrue(FlowTest.laidOut(articles, 3));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMaterials").remove(empty);
			}
		}
	}
}
