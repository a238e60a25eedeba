/*
 * Robolectric tests in paused looper mode exercise the article screens. ArticleBaseWebActivity
 * sends each link its WebViewClient is asked about to the dialer, to another activity chosen by
 * the link's action parameter, back to its caller, or into the same page. ArticleSearchActivity
 * searches as its field changes, ArticleDetailWebActivity shows and collects one article, and
 * ArticleWebViewActivity shows and takes praises. Because the looper is paused, results that
 * arrive later are polled with Wait.until instead of asserted right after a click. Before each
 * test StandInServer runs, a user is stored and MainActivity.initLogin loads that login.
 */
package com.jaldevik.weixinmh.fun.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.view.WordWrapView;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.manage.ArticleSearchActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.io.Serializable;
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

/** The article pages: the in-app browser and the actions its links route, article search and detail, the product page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArticlePagesTest {

	/**
	 * The fake id that collected() matches the collect records against.
	 */
	private static final String ME = "3001234567";

	@Before
	public void storedUser() throws Exception {
		StandInServer.start();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		// initLogin runs after the user is stored, so it reads that stored login.
		MainActivity.initLogin();
	}

	@Test
	public void aPagesSearchFindsArticlesAndTheDetailCollectsOne() {
		ArticleBaseWebActivity web = browser("http://m2.appserver.example/wechat/recommend/index.php");
		WebView page = web.findViewById(R.id.wv_content);
		// Calling the shadow's WebViewClient directly stands for the page following a link;
		// action=searchArticle must start ArticleSearchActivity.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m2.appserver.example/x.php?action=searchArticle");
		Intent search = shadowOf(web).getNextStartedActivity();
		assertEquals(ArticleSearchActivity.class.getName(), search.getComponent().getClassName());

		ArticleSearchActivity searching = Robolectric.buildActivity(ArticleSearchActivity.class, search).setup().get();
		ListView results = searching.findViewById(R.id.lv_searchResult);
		((EditText) searching.findViewById(R.id.et_search)).setText("老顾客");
		// Setting the text starts the search by itself; the wait polls until both matching
		// articles are listed.
		Wait.until(() -> results.getAdapter().getCount() == 2);
		// A click on position 0 opens the first result, whose id travels as the articleID extra.
		results.performItemClick(null, 0, 0);
		Intent detail = shadowOf(searching).getNextStartedActivity();
		assertEquals("701", detail.getStringExtra("articleID"));

		ArticleDetailWebActivity article = Robolectric.buildActivity(ArticleDetailWebActivity.class, detail).setup().get();
		WebView shown = article.findViewById(R.id.wv_article);
		// The detail screen loads the article's own link once its data arrives.
		Wait.until(() -> "https://mp.weixin.qq.com/s/a701".equals(shadowOf(shown).getLastLoadedUrl()));
		assertEquals("果蔬日记", ((TextView) article.findViewById(R.id.tv_wx_name)).getText().toString());
		// viewed by another account before, and now by this one
		assertEquals("2", ((TextView) article.findViewById(R.id.tv_browse_count)).getText().toString());
		// the author's page, and the import of the article into the material library
		article.findViewById(R.id.tv_wx_name).performClick();
		// The author's page address is SettingURL.WX_DETAIL_WEB_ADDRESS followed by the author's
		// id.
		assertEquals(SettingURL.WX_DETAIL_WEB_ADDRESS + "3100000002",
				shadowOf(article).getNextStartedActivity().getStringExtra("url"));
		// The submit button starts the import, marked by isToImport and carrying the article link
		// as taskLink in the map extra.
		article.findViewById(R.id.tv_title_submit).performClick();
		Intent importing = shadowOf(article).getNextStartedActivity();
		assertTrue(importing.getBooleanExtra("isToImport", false));
		assertEquals("https://mp.weixin.qq.com/s/a701", ((Map<?, ?>) importing.getSerializableExtra("map")).get("taskLink"));

		TextView tip = article.findViewById(R.id.tv_collect_tip);
		// Collecting toggles: the first click adds a record to articleCollects and the tip reads
		// collected; the second removes it and the tip changes back.
		article.findViewById(R.id.ll_collect).performClick();
		Wait.until(() -> article.getString(R.string.collected).equals(tip.getText().toString()));
		assertTrue(collected("701"));
		article.findViewById(R.id.ll_collect).performClick();
		Wait.until(() -> article.getString(R.string.collect).equals(tip.getText().toString()));
		assertFalse(collected("701"));
	}

	@Test
	public void aSearchThatFindsNothingOffersHotKeywordsAndAnEmptyFieldSearchesNothing() {
		// Started with no extras, so only the search field drives this screen.
		ArticleSearchActivity searching = Robolectric.buildActivity(ArticleSearchActivity.class).setup().get();
		ListView results = searching.findViewById(R.id.lv_searchResult);
		EditText field = searching.findViewById(R.id.et_search);
		field.setText("直播带货");
		// A search with no hits adds a single footer of hot keywords. Tapping the second keyword
		// copies it into the field and searches again; the footer is removed and one result
		// appears.
		Wait.until(() -> results.getFooterViewsCount() == 1);
		WordWrapView hot = results.findViewById(R.id.zdy_hotKeywords);
		assertEquals(3, hot.getChildCount());
		hot.getChildAt(1).performClick();
		assertEquals("招生", field.getText().toString());
		Wait.until(() -> results.getFooterViewsCount() == 0 && results.getAdapter().getCount() == 1);

		// An emptied field searches nothing: the results area hides and the collected-articles
		// area shows.
		field.setText("");
		assertEquals(View.VISIBLE, searching.findViewById(R.id.ll_collectArticle).getVisibility());
		assertEquals(View.GONE, searching.findViewById(R.id.ll_searchResult).getVisibility());
	}

	@Test
	public void theBrowserJoinsTheAppsParametersAndRoutesItsLinks() {
		ArticleBaseWebActivity web = browser("http://m2.appserver.example/wechat/help.php");
		WebView page = web.findViewById(R.id.wv_content);
		// The page's address had no query, so the app's parameters are joined on after "?&".
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://m2.appserver.example/wechat/help.php?&v="));
		ShadowActivity shadow = shadowOf(web);

		// A tel: link opens the dialer with the same number rather than loading in the page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008001234");
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// The wxArticleDetail action opens the detail screen with the link's articleID.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://m2.appserver.example/x.php?action=wxArticleDetail&articleID=702");
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(ArticleDetailWebActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("702", detail.getStringExtra("articleID"));

		// a plain page opens in place
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m2.appserver.example/wechat/other.php");
		// An ordinary link loads in the same WebView, and no activity is started.
		assertEquals("http://m2.appserver.example/wechat/other.php", shadowOf(page).getLastLoadedUrl());
		assertEquals(null, shadow.getNextStartedActivity());
	}

	@Test
	public void aShareLinkWithOnlyATitleIsHandledInPlace() {
		ArticleBaseWebActivity web = browser("http://m2.appserver.example/wechat/help.php");
		WebView page = web.findViewById(R.id.wv_content);
		// The share link carries only a title and an address. It must be reported as handled
		// (true) while the page stays on help.php.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://m2.appserver.example/x.php?action=share&type=qq&title=%E5%A5%BD%E6%96%87&shareUrl=http://m2.appserver.example/a.php"));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://m2.appserver.example/wechat/help.php"));
	}

	@Test
	public void importingAnArticleFromTheBrowserHandsItsAddressBack() {
		// With isToImport set, a detail link doesn't open the detail screen. The activity finishes
		// with result code 1002 and the article's link in the url extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleBaseWebActivity.class)
				.putExtra("url", "http://m2.appserver.example/wechat/recommend/index.php").putExtra("isToImport", true);
		ArticleBaseWebActivity web = Robolectric.buildActivity(ArticleBaseWebActivity.class, intent).setup().get();
		WebView page = web.findViewById(R.id.wv_content);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://m2.appserver.example/x.php?action=wxArticleDetail&articleID=703");
		Wait.until(web::isFinishing);
		assertEquals(1002, shadowOf(web).getResultCode());
		assertEquals("https://mp.weixin.qq.com/s/a703", shadowOf(web).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void theProductPageShowsItsPraisesAndIsPraised() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The map is the screen's only input: operational, the page address, its title and its
		// image.
		map.put("operational", true);
		map.put("weburl", "http://m2.appserver.example/wechat/bookArticle.php?id=303");
		map.put("webtitle", "一张表管好选题");
		map.put("imageurl", "http://m2.appserver.example/static/book/303.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleWebViewActivity.class).putExtra("map",
				(Serializable) map);
		ArticleWebViewActivity product = Robolectric.buildActivity(ArticleWebViewActivity.class, intent).setup().get();
		WebView page = product.findViewById(R.id.article_webview);
		// The product page loads its address with "&type=1" appended.
		assertEquals("http://m2.appserver.example/wechat/bookArticle.php?id=303&type=1", shadowOf(page).getLastLoadedUrl());
		TextView praised = product.findViewById(R.id.view_article_bottom_parisecount);
		// The praise count starts at 0. One click raises it to 1 and disables the button, so a
		// second praise is impossible.
		Wait.until(() -> "等0人赞过".equals(praised.getText().toString()));

		product.findViewById(R.id.article_webview_click).performClick();
		Wait.until(() -> "等1人赞过".equals(praised.getText().toString()));
		assertFalse(product.findViewById(R.id.article_webview_click).isEnabled());
		// the other recommended articles, listed once however often the praises are fetched
		assertEquals(2, ((android.view.ViewGroup) product.findViewById(R.id.linearlayout_good_list)).getChildCount());
	}

	/**
	 * Opens the in-app browser on the given address, the same way the other screens start it.
	 */
	private static ArticleBaseWebActivity browser(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleBaseWebActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(ArticleBaseWebActivity.class, intent).setup().get();
	}

	/**
	 * Scans the articleCollects records for one with this test's fake id and the given article id,
	 * returning on the first match.
	 */
	private static boolean collected(String articleID) {
		for (Map<String, Object> c : StandInServer.items("articleCollects")) {
			if (ME.equals(c.get("fakeID")) && articleID.equals(c.get("articleID"))) {
				return true;
			}
		}
		return false;
	}
}
