/*
 * Checks that ProfessionalsActivity takes its title and web page from a "map" extra whose
 * chooseType picks the mode, and how it handles a link and the mass-send action. open builds that
 * map from key and value pairs, and loaded reads the last URL the page's WebView was asked to
 * load. The tests assert the title, the start of the loaded URL, the activities started, and the
 * toasts shown. The mass-send tests set up StandInServer's store first and wait for the console's
 * asynchronous reply.
 */
package com.jaldevik.weixinmh.fun.professionals;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.DEMO;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionListAllActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.peer.PeerLogin;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The professional-services page and the generic pages it shows in its other modes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfessionalsActivityTest {

	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
	}

	private static ProfessionalsActivity open(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		// Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException at
		// pairs[i + 1]; for a repeated key the last value wins. For example, open("chooseType",
		// "ChoseUrl") gives {chooseType=ChoseUrl}.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		// The cast picks the Serializable overload of putExtra; HashMap is Serializable.
		return launch(ProfessionalsActivity.class, intent(ProfessionalsActivity.class).putExtra("map", (Serializable) map));
	}

	private static String loaded(ProfessionalsActivity page) {
		// Returns null if the WebView has loaded nothing yet.
		return shadowOf((WebView) page.findViewById(R.id.activity_professionals_webview)).getLastLoadedUrl();
	}

	@Test
	public void servicesPageIsTheUsersAndAdLinkOpensScreenOnly() {
		// 发现页“专业服务”
		ProfessionalsActivity page = open("chooseType", "ChoseUrl");
		assertEquals("专业服务", text(page.getWindow().getDecorView(), R.id.tv_title_content));
		// The services page URL starts with profressServer followed by the demo account's fakeID.
		assertTrue(loaded(page).startsWith(SettingURL.profressServer + "?fakeID=" + DEMO));

		WebView web = page.findViewById(R.id.activity_professionals_webview);
		// Calling the WebViewClient directly stands for the page following a link with l=ad_llz.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example/?l=ad_llz");
		assertEquals(ExtensionListAllActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The web view still shows the services page, so the ad link only started the activity and
		// was not loaded into the view.
		assertTrue(loaded(page).startsWith(SettingURL.profressServer));
	}

	@Test
	public void otherModesShowTheirPageAndTitle() {
		ProfessionalsActivity agency = open("chooseType", "RegisterActivity", "qq", "123456", "phone", "13912345678");
		assertEquals("代理注册", text(agency.getWindow().getDecorView(), R.id.tv_title_content));
		// The agency URL carries qq and then tel; only the part up to "i=" is pinned, so the value
		// of i is free.
		assertTrue(loaded(agency).startsWith(SettingURL.agencyRegPhp + "?qq=123456&tel=13912345678&i="));

		String share = "http://m2.appserver.example/wechat/recommend/share.php?fakeID=" + DEMO;
		ProfessionalsActivity rank = open("chooseType", "RankFragmentActivity", "content_url", share, "rankNum", "4");
		assertEquals("排行榜详情", text(rank.getWindow().getDecorView(), R.id.tv_title_content));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.iv_title_share).getVisibility());
		// Rank mode loads the given content_url and shows the share icon in the title bar.
		assertTrue(loaded(rank).startsWith(share));
	}

	@Test
	public void theServicesAndAgencyPagesWithTheLoginTokenLoadOverHttps() {
		// The services page and the agency page are expected to load over https on their hosts.
		assertTrue(loaded(open("chooseType", "ChoseUrl")).startsWith("https://m2.appserver.example/"));
		assertTrue(loaded(open("chooseType", "RegisterActivity", "qq", "1", "phone", "2")).startsWith("https://m.appserver.example/"));
	}

	@Test
	public void aProtectedAccountsSendAsksForTheTicketWithItsSendPage() {
		// Unlike the next test, this map has no protect_status entry.
		ProfessionalsActivity page = open("chooseType", "ChoseGroup", "content_url", "http://articles.example/a.html",
				"chooseMore", "1", "number", "1", "app_id", "m_1002");
		page.findViewById(R.id.tv_title_submit).performClick();
		// The ticket page starts after an asynchronous step; peekNextStartedActivity leaves the
		// intent in place for getNextStartedActivity to read below.
		Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		// The referer must be the console's mass-send page carrying the logged-in user's token.
		assertEquals("https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token="
				+ GetUserUtil.getUser().getToken() + "&lang=zh_CN",
				shadowOf(page).getNextStartedActivity().getStringExtra("referer"));
	}

	@Test
	public void aRefusedMassSendClosesTheSendingDialog() {
		Wait.rules();
		// the day's four sends are made, so the console refuses a fifth
		synchronized (StandInServer.store()) {
			// Four records for the demo account, type "10", message m_1002, each dated with
			// today's date in yyyy-MM-dd format.
			for (int i = 0; i < 4; i++) {
				Map<String, Object> send = new LinkedHashMap<String, Object>();
				send.put("account", DEMO);
				send.put("type", "10");
				send.put("appmsgid", "m_1002");
				send.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				StandInServer.items("massSends").add(send);
			}
		}
		ProfessionalsActivity page = open("chooseType", "ChoseGroup", "content_url", "http://articles.example/a.html",
				"chooseMore", "1", "number", "1", "protect_status", "0", "app_id", "m_1002");
		page.findViewById(R.id.tv_title_submit).performClick();
		// The sending dialog is shown at once on the click, before the console replies.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(sending.isShowing());
		// Once the refusal arrives the dialog closes, the quota toast is shown, and the page stays
		// open.
		Wait.until(() -> !sending.isShowing());
		assertEquals("群发额度已用完，请明天再发", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.common_tips_text)).getText().toString());
		assertFalse(page.isFinishing());
	}
}
