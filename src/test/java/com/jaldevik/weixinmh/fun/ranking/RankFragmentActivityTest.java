/*
 * Covers the rank web page and RankFragmentActivity's rank list as the demo account. The tests
 * cover paging by scroll, the user's own rank, following the top entry, and filtering by the
 * industry stored for the user. List contents are read through adapter, which unwraps a
 * HeaderViewListAdapter, so rows and row see only the data items. Each step that depends on the
 * console waits with Wait.until under the paused looper.
 */
package com.jaldevik.weixinmh.fun.ranking;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.DEMO;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.industry.IndustrySelectDialog;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.peer.PeerLogin;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The rank web page and the real-time rank list (pages, own rank, follow, industry filter). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RankFragmentActivityTest {

	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
	}

	@Test
	public void rankPageOpensCollection() {
		RankWebActivity web = launch(RankWebActivity.class, intent(RankWebActivity.class));
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The URL is passed as the failure message; it must start with RANK_WEB_ADDRESS and end
		// with the demo account's fakeID.
		assertTrue(url, url.startsWith(SettingURL.RANK_WEB_ADDRESS) && url.endsWith("&fakeID=" + DEMO));
		web.findViewById(R.id.tv_title_send).performClick();
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(ArticleBaseWebActivity.class.getName(), next.getComponent().getClassName());
		// The send button opens the collection page in ArticleBaseWebActivity, passing its address
		// as the "url" extra.
		assertEquals(SettingURL.COLLECT_WEB_ADDRESS, next.getStringExtra("url"));
	}

	@Test
	public void rankListPagesShowsOwnRankAndFollows() {
		RankFragmentActivity rank = launch(RankFragmentActivity.class, intent(RankFragmentActivity.class));
		ListView list = rank.findViewById(R.id.rank_listview);
		// The first page holds 10 rows, and the user's own rank is "4".
		Wait.until(() -> rows(list) == 10);
		assertEquals("川味研究所", row(list, 0).get("name"));
		assertEquals("4", text(rank.getWindow().getDecorView(), R.id.tv_my_name));

		// 滚到底：下一页
		rank.onScroll(list, 1, 10, 11);
		rank.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Wait.until(() -> rows(list) == 12);

		// 我的排名 → 排名分享页
		rank.findViewById(R.id.iv_myrank_img).performClick();
		Intent share = shadowOf(rank).getNextStartedActivity();
		assertEquals(DiagnosticDeatilWebViewActivity.class.getName(), share.getComponent().getClassName());
		// The own-rank tap opens the share page, with rank "4" carried in the "map" extra.
		assertEquals("4", ((Map<?, ?>) share.getSerializableExtra("map")).get("rankNum"));

		// 关注第一名：关注帮助页上报后，该行标为已关注
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.rank_fragment_item_attention).performClick();
		Intent help = shadowOf(rank).getNextStartedActivity();
		assertEquals(AttentionHelpActivity.class.getName(), help.getComponent().getClassName());
		// The row turns to isFans "Y" only after the help page's open-WeChat button is tapped.
		launch(AttentionHelpActivity.class, help).findViewById(R.id.btn_open_wechat).performClick();
		Wait.until(() -> "Y".equals(row(list, 0).get("isFans")));
	}

	@Test
	public void storedIndustryFiltersAndAllShowsEveryone() {
		// the industry picked in the picker that keeps it for the user (not the ranking's own): 美食
		IndustrySelectDialog picker = new IndustrySelectDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				R.style.register_dialog, "", false, true);
		picker.show();
		((ListView) picker.findViewById(R.id.industry_lv)).performItemClick(null, 0, 0);
		RankFragmentActivity rank = launch(RankFragmentActivity.class, intent(RankFragmentActivity.class));
		ListView list = rank.findViewById(R.id.rank_listview);
		// With the stored industry the list has 6 rows, the title shows that industry, and the
		// user's rank among them is "3".
		Wait.until(() -> rows(list) == 6);
		assertEquals("美食", text(rank.getWindow().getDecorView(), R.id.tv_title_send));
		assertEquals("3", text(rank.getWindow().getDecorView(), R.id.tv_my_name));

		rank.findViewById(R.id.tv_title_send).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ListView industries = dialog.findViewById(R.id.industry_lv);
		// The first item in the rank page's own industry dialog is "全部"; choosing it reloads the
		// list with all 10 rows.
		industries.performItemClick(null, 0, 0);
		Wait.until(() -> rows(list) == 10);
		assertEquals("全部", text(rank.getWindow().getDecorView(), R.id.tv_title_send));
		assertEquals("城南小馆", row(list, 1).get("name"));
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView wraps its adapter when headers or footers are added; unwrapping keeps those
		// extra rows out of counts and positions.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rows(ListView list) {
		// The adapter is null until the first page arrives, so this counts 0 rows then.
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	private static Map<?, ?> row(ListView list, int position) {
		// Each row item is a Map keyed by field, such as name and isFans.
		return (Map<?, ?>) adapter(list).getItem(position);
	}
}
