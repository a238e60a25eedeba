/*
 * Tests the operations centre (OperationalActivity) and its article reader
 * (OperationDetailActivity) against the server's "operationBooks" and "communityPraises". The
 * first test finds the tools page among the pager's children, opens article 322 in the reader,
 * checks the URL it loads, praises it, closes the share sheet and opens related article 321 as the
 * reader's next page. The second test builds the reader from a map extra and feeds URLs to its
 * WebViewClient to see where each one goes. The third test shows that the top banner stops turning
 * once the centre is destroyed. The main looper is paused, so waits poll and idleFor moves the
 * clock on.
 */
package com.jaldevik.weixinmh.fun.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The operations centre (运营中心) and its article reader: pages, praise, related articles, links. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OperationCentreTest {

	/**
	 * Article pages load as PAGE + id + "&v=…", with "&type=1" at the end when an article stands
	 * behind the page.
	 */
	private static final String PAGE = "http://m2.appserver.example/wechat/bookArticle.php?id=";

	@Before
	public void storedUser() throws Exception {
		StandInServer.start();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
	}

	@Test
	public void anArticleOfTheCentreOpensInTheReaderAndIsPraised() {
		OperationalActivity centre = Robolectric.buildActivity(OperationalActivity.class).setup().get();
		ViewPager pages = centre.findViewById(R.id.new_opertional_fragment_pager);
		ListView tools = null;
		// The pager holds views as its children, so the tools page is found by its type; if there
		// were several matches the last one would be used.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i) instanceof ToolsOperationView) {
				tools = pages.getChildAt(i).findViewById(R.id.operational_case);
			}
		}
		// A final copy so the lambda can use it.
		ListView list = tools;
		Wait.until(() -> list.getAdapter().getCount() == 3);
		// the newest article is a 技巧 one, not read yet: the centre shows that tab
		assertEquals(1, pages.getCurrentItem());
		// The ListView has no child rows until it is measured and laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		// With the list at its top, child 1 is the row at position 1.
		View row = list.getChildAt(1);
		list.performItemClick(row, 1, 0);
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(OperationDetailActivity.class.getName(), open.getComponent().getClassName());

		OperationDetailActivity reader = Robolectric.buildActivity(OperationDetailActivity.class, open).setup().get();
		WebView page = reader.findViewById(R.id.view_operation_webview);
		String loaded = shadowOf(page).getLastLoadedUrl();
		// The URL is also the failure message, so a mismatch shows what was loaded.
		assertTrue(loaded, loaded.startsWith(PAGE + "322&v="));
		assertTrue(loaded, loaded.endsWith("&type=1"));
		TextView praised = reader.findViewById(R.id.view_article_bottom_parisecount);
		// The praise count arrives asynchronously, starting at 0.
		Wait.until(() -> "等0人赞过".equals(praised.getText().toString()));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_title_share).getVisibility());

		reader.findViewById(R.id.article_webview_click).performClick();
		Wait.until(() -> "等1人赞过".equals(praised.getText().toString()));
		// The praise must also be stored on the server for article 322 by account 3001234567.
		assertTrue(praisedBy("322", "3001234567"));
		// the share sheet hands the article to the social apps (none here) and closes
		reader.findViewById(R.id.iv_title_share).performClick();
		// The latest dialog is the share sheet that the tap opened.
		android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.ll_wxFriend).performClick();
		assertTrue(!share.isShowing());

		// a related article opens as the reader's next page
		LinearLayout related = reader.findViewById(R.id.linearlayout_good_list);
		related.getChildAt(0).findViewById(R.id.activity_artclewebciew_text).performClick();
		// The related article opens as page 1 of the reader's own pager.
		Wait.until(() -> ((ViewPager) reader.findViewById(R.id.activity_operation_viewpager)).getCurrentItem() == 1);
		List<Fragment> shown = reader.getSupportFragmentManager().getFragments();
		// The second fragment needs a view before its WebView can be read.
		Wait.until(() -> shown.size() == 2 && shown.get(1).getView() != null);
		WebView next = shown.get(1).getView().findViewById(R.id.view_operation_webview);
		// Related article 321 loads with the same URL pattern.
		assertTrue(shadowOf(next).getLastLoadedUrl().startsWith(PAGE + "321&v="));
	}

	@Test
	public void theReadersLinksGoWhereTheyPoint() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("weburl", PAGE + "331");
		map.put("_id", "331");
		map.put("showApplyBtn", "0");
		// HashMap is cast to Serializable so the Serializable overload of putExtra is chosen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationDetailActivity.class).putExtra("map",
				(java.io.Serializable) map);
		OperationDetailActivity reader = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
		WebView page = reader.findViewById(R.id.view_operation_webview);
		// With "showApplyBtn" set to "0" the btn_xcx button stays GONE.
		assertEquals(View.GONE, reader.findViewById(R.id.btn_xcx).getVisibility());

		// A tel: link opens the dialer with the same number instead of loading in the WebView.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008001234");
		Intent dial = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		String mini = "http://m2.appserver.example/wechat/spread/weixin-program.php?id=9";
		// The mini-program page opens in ArticleBaseWebActivity with its URL unchanged.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mini);
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(ArticleBaseWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(mini, web.getStringExtra("url"));

		// any other page opens as the next page: no article behind it, so no share and no &type=1
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://articles.example/a.html");
		// The other page is added as a second fragment in the reader.
		List<Fragment> shown = reader.getSupportFragmentManager().getFragments();
		Wait.until(() -> shown.size() == 2 && shown.get(1).getView() != null);
		View other = shown.get(1).getView();
		assertEquals(View.GONE, other.findViewById(R.id.iv_title_share).getVisibility());
		assertTrue(shadowOf((WebView) other.findViewById(R.id.view_operation_webview)).getLastLoadedUrl()
				.startsWith("http://articles.example/a.html?v="));
	}

	@Test
	public void theTopBannerStopsTurningOnceTheCentreIsClosed() {
		// Copies article 321 under the new id 324, so the banner has two 技巧 articles and two
		// pages.
		Map<String, Object> second = new HashMap<String, Object>();
		synchronized (StandInServer.store()) {
			for (Map<String, Object> book : StandInServer.items("operationBooks")) {
				if ("321".equals(book.get("_id"))) {
					second.putAll(book); // a second 技巧 article on top
				}
			}
			// The copy needs its own id so the remove in finally takes only the copy.
			second.put("_id", "324");
			StandInServer.items("operationBooks").add(second);
		}
		try {
			ActivityController<OperationalActivity> centre = Robolectric.buildActivity(OperationalActivity.class).setup();
			ViewPager pages = centre.get().findViewById(R.id.new_opertional_fragment_pager);
			ViewPager[] banner = new ViewPager[1];
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (pages.getChildAt(i) instanceof ToolsOperationView) {
					banner[0] = pages.getChildAt(i).findViewById(R.id.view_pageroperation_viewpager);
				}
			}
			// The banner waits for its two pages before the clock is moved.
			Wait.until(() -> banner[0].getAdapter().getCount() == 2);
			// Moving the main looper on by 3.1 s turns the banner once, from page 0 to page 1.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			assertEquals(1, banner[0].getCurrentItem());
			// After pause, stop and destroy, the same amount of time leaves the banner on page 1.
			centre.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			assertEquals(1, banner[0].getCurrentItem());
		} finally {
			// The copy is removed so later tests see the original articles.
			synchronized (StandInServer.store()) {
				StandInServer.items("operationBooks").remove(second);
			}
		}
	}

	/**
	 * True when some praise of type "1" has this article as TypeID and was made by this account.
	 */
	private static boolean praisedBy(String book, String fake) {
		for (Map<String, Object> p : StandInServer.items("communityPraises")) {
			if ("1".equals(p.get("type")) && book.equals(p.get("TypeID")) && fake.equals(p.get("fake"))) {
				return true;
			}
		}
		return false;
	}
}
