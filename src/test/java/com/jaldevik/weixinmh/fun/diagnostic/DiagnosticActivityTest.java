package com.jaldevik.weixinmh.fun.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.service.DiagnosticService;
import com.jaldevik.weixinmh.fun.diagnostic.service.DiagnosticThread;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account diagnostic: the background check MessageFragment starts, the five-stage scan, the upload and the detail lists. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticActivityTest {

	private static final String FAKE_ID = "3001234567";
	private Application app;
	private UserBean user;

	@Before
	public void setUp() throws Exception {
		Wait.rules();
		app = RuntimeEnvironment.getApplication();
		Constants.NowUserBean = null;
		user = StoredUser.store(app, "demo@mp.example");
		// what the console login's settings-page parse leaves for the diagnosis (rule getDiagnostic)
		GetUserUtil.savePreferenDiagnostic("wxnumber", "demo_gzh", FAKE_ID);
		GetUserUtil.savePreferenDiagnostic("wxcontent", "一个示例公众号", FAKE_ID);
		GetUserUtil.savePreferenDiagnostic("wxtype", "订阅号", FAKE_ID);
		GetUserUtil.savePreferenDiagnostic("wxis", "微信认证", FAKE_ID);
	}

	@Test
	public void backgroundCheckThenScanUploadsTheScoresAndTheDetailsLinkToTheAdvice() throws Exception {
		// messages of the last two days: 8 and 6 senders, 7 a day
		messages(-1, 8);
		messages(-2, 6);
		StandInServer.items("diagnoses").clear();
		// MessageFragment.getDiagnosticService
		new DiagnosticThread().start();
		Wait.until(() -> !GetUserUtil.getDiagnosticString(FAKE_ID, "message_list").isEmpty());
		assertEquals("1", GetUserUtil.getDiagnosticString(FAKE_ID, "isOpen"));
		assertEquals("0", GetUserUtil.getDiagnosticString(FAKE_ID, "isReply"));
		assertEquals("1", GetUserUtil.getDiagnosticString(FAKE_ID, "isMenu"));

		DiagnosticActivity activity = Robolectric.buildActivity(DiagnosticActivity.class,
				new Intent(app, DiagnosticActivity.class)).setup().get();
		Wait.until(() -> !uploads().isEmpty()
				&& !GetUserUtil.getStringVules("diagnostic_number_" + FAKE_ID, "article").isEmpty());
		Map<String, Object> upload = uploads().get(0);
		assertEquals("10", upload.get("wechat"));
		assertEquals("0", upload.get("introduction"));
		assertEquals("10", upload.get("menu"));
		assertEquals("10", upload.get("autoreply"));
		assertEquals("10", upload.get("authentication"));
		// 7 senders a day is a middling interaction: half marks
		assertEquals("5", upload.get("reply"));
		int total = 0;
		for (String k : new String[] { "wechat", "introduction", "menu", "login", "reply", "autoreply", "article",
				"authentication", "fans", "gain" }) {
			total += Integer.parseInt(String.valueOf(upload.get(k)));
		}
		assertEquals(String.valueOf(total), upload.get("total"));
		assertEquals(String.valueOf(total), ((TextView) activity.findViewById(R.id.scan_rate)).getText().toString());

		// the operation section lists the unmet items, each opening the advice the server returned
		activity.findViewById(R.id.view_relative_peration).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiagnosticDeatilActivity.class.getName(), detail.getComponent().getClassName());
		DiagnosticDeatilActivity details = Robolectric.buildActivity(DiagnosticDeatilActivity.class, detail)
				.setup().get();
		View article = row((LinearLayout) details.findViewById(R.id.scan_card_view_n), "文章更新");
		// the user taps the row's words: the nearest clickable view holding them is the advice row
		View tapped = article.findViewById(R.id.dialgnos_list_diagnostic_tips_title);
		while (!tapped.isClickable()) {
			tapped = (View) tapped.getParent();
		}
		assertEquals(R.id.diagostic_item, tapped.getId());
		tapped.performClick();
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals(DiagnosticDeatilWebViewActivity.class.getName(), web.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) web.getSerializableExtra("map");
		assertEquals(((Map<?, ?>) StandInServer.store().get("diagnoseGuides")).get("article"), map.get("content_url"));
		Robolectric.buildActivity(DiagnosticDeatilWebViewActivity.class, web).setup();
	}

	@Test
	@Config(qualifiers = "w360dp-h1400dp")
	public void theAdviceOnNewFansLinksToThePromotionHome() throws Exception {
		// what the scan leaves: new fans below the trade's level, and the advice addresses the upload answered
		String results = "diagnostic_number_" + FAKE_ID;
		GetUserUtil.saveCommonFile(results, "wxAuthenticateNumber", 10);
		GetUserUtil.saveCommonFile(results, "wxAnalysis", 0);
		GetUserUtil.saveCommonFile(results, "fans", String.valueOf(((Map<?, ?>) StandInServer.store().get("diagnoseGuides")).get("fans")));
		MainActivity.initLogin();
		DiagnosticDeatilActivity details = Robolectric.buildActivity(DiagnosticDeatilActivity.class,
				new Intent(app, DiagnosticDeatilActivity.class).putExtra("strType", "attention")).setup().get();
		row((LinearLayout) details.findViewById(R.id.scan_card_view_n), "新增粉丝").findViewById(R.id.diagostic_item).performClick();
		DiagnosticDeatilWebViewActivity advice = Robolectric.buildActivity(DiagnosticDeatilWebViewActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// Robolectric's WebView loads nothing: the page comes from the stand-in, and its link is handed to
		// the view's client as the WebView hands a tapped link
		WebView web = advice.findViewById(R.id.activity_professionals_webview);
		String link = Jsoup.connect(shadowOf(web).getLastLoadedUrl()).get().selectFirst("a[href*=promo_entrance]").attr("href");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent home = shadowOf(advice).getNextStartedActivity();
		assertEquals(ExtensionMainActivity.class.getName(), home.getComponent().getClassName());
		ExtensionMainActivity promotion = Robolectric.buildActivity(ExtensionMainActivity.class, home).setup().get();
		ListView orders = promotion.findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		Wait.until(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 2);
		// on the tall screen the finished order's row is laid out too, with its finish time
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder times = new StringBuilder();
		for (int i = 0; i < orders.getChildCount(); i++) {
			TextView time = orders.getChildAt(i).findViewById(R.id.adapter_flow_list_item_time);
			times.append(time == null ? "" : time.getText());
		}
		assertTrue(times.toString(), times.toString().startsWith("12-18"));
		assertEquals(View.VISIBLE, promotion.findViewById(R.id.tv_sumbit_order).getVisibility());
	}

	@Test
	public void theBackgroundServiceScoresUploadsAndTellsTheApp() {
		StandInServer.items("diagnoses").clear();
		Robolectric.buildService(DiagnosticService.class).create().startCommand(0, 1);
		Wait.until(() -> !uploads().isEmpty());
		Map<String, Object> upload = uploads().get(0);
		assertEquals(FAKE_ID, upload.get("fakeID"));
		assertEquals("10", upload.get("wechat"));
		// the total kept where the diagnostic screen and the floating tip read it, and the app told
		assertEquals(upload.get("total"), GetUserUtil.getDiagnosticString("diagnostic_number_" + FAKE_ID, "sumNumber"));
		boolean told = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			told |= MainActivity.RECEIVED_DIAGNOSTICSERVICE.equals(sent.getAction());
		}
		assertTrue(told);
	}

	@Test
	public void interactionBandsAndAMissingIntroduction() {
		DiagnosticLogic logic = new DiagnosticLogic(app);
		// average senders of the last two days → score: more than 10 full, above 4 half, else none
		int[][] bands = { { 12, 10, 10 }, { 10, 10, 5 }, { 6, 4, 5 }, { 4, 4, 0 }, { 0, 0, 0 } };
		for (int[] b : bands) {
			GetUserUtil.savePreferenDiagnostic("message_list", "[{\"date\":\"" + day(-1) + "\",\"user\":" + b[0]
					+ "},{\"date\":\"" + day(-2) + "\",\"user\":" + b[1] + "}]", FAKE_ID);
			assertEquals(b[0] + "/" + b[1], b[2], logic.getMessageFans(user));
		}
		// the introduction scores only at 20 to 50 characters; an empty one scores nothing
		GetUserUtil.savePreferenDiagnostic("wxcontent", "", FAKE_ID);
		assertEquals(0, logic.getWxcontent(user));
		GetUserUtil.savePreferenDiagnostic("wxcontent", "一个示例公众号，每天分享运营技巧与案例，欢迎关注交流", FAKE_ID);
		assertEquals(10, logic.getWxcontent(user));
		// a number that is still the original id (gh_) is no WeChat number
		GetUserUtil.savePreferenDiagnostic("wxnumber", "gh_0123456789ab", FAKE_ID);
		assertEquals(0, logic.getWxnumber(user));
	}

	@Test
	public void messagesOfASingleDayScoreByThatDay() {
		// an account whose message list holds one day only
		GetUserUtil.savePreferenDiagnostic("message_list", "[{\"date\":\"" + day(-1) + "\",\"user\":12}]", FAKE_ID);
		assertEquals(10, new DiagnosticLogic(app).getMessageFans(user));
	}

	private static View row(LinearLayout list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.dialgnos_list_diagnostic_tips_title);
			if (title.equals(t.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static List<Map<String, Object>> uploads() {
		return StandInServer.items("diagnoses");
	}

	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private static void messages(int offset, int users) {
		Map<String, Object> store = StandInServer.store();
		synchronized (store) {
			List<Map<String, Object>> list = StandInServer.items("messageDaily");
			for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
				if (day(offset).equals(it.next().get("date"))) {
					it.remove();
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("fakeId", FAKE_ID);
			row.put("date", day(offset));
			row.put("user", users);
			row.put("count", users + 2);
			list.add(row);
		}
	}
}
