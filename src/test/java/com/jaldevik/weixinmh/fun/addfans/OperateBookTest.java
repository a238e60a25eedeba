/*
 * Opens the operations handbook both as main tab 1 and as OperateBookActivity. It checks the lists
 * the pages fill from StandInServer, which page is selected first, and how reading and caching
 * change what is shown. A page's list is found by the page's view class through the list helper,
 * and rows are laid out through the row helper before they are read. Whether the newest article
 * has been read, as recorded through DBRunDao, decides the starting page: the 技巧 tab at index 2
 * while it is unread, the recommend tab at index 0 once it has been read.
 */
package com.jaldevik.weixinmh.fun.addfans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.db.operation.OperationDataHelper;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationDetailActivity;
import com.jaldevik.weixinmh.fun.operation.RecommendView;
import com.jaldevik.weixinmh.fun.operation.ToolsOperationView;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The operations handbook: main tab 1 and its screen form, their five lists, the newest article's tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OperateBookTest {

	/** The store's newest article (a 技巧 one) and a recommended one. */
	private static final String NEWEST = "菜单栏这样设计";
	/**
	 * A recommended article's title. The tests expect it in the recommend list's second row.
	 */
	private static final String RECOMMENDED = "标题怎么写才有人点";

	/**
	 * The server must run before the user is stored and initLogin is called.
	 */
	@Before
	public void storedUser() throws Exception {
		StandInServer.start();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
	}

	@Test
	public void handbookTabListsTheArticlesAndOpensOne() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null);
		// The operation button selects page 1 of the main pager, the handbook.
		main.findViewById(R.id.cb_mian_operation).performClick();
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 1 && main.mainPagerAdapter.getItem(1).getView() != null);
		View tab = main.mainPagerAdapter.getItem(1).getView();
		// one title bar: the main screen's reads 运营宝典, the tab's layout shows none of its own
		assertEquals("运营宝典", ((TextView) main.findViewById(R.id.tv_title_content)).getText().toString());
		// The tab's layout has its own title view, but it is not shown, so only the main screen's
		// title is visible.
		assertFalse(tab.findViewById(R.id.tv_title_content).isShown());
		ViewPager pages = tab.findViewById(R.id.new_opertional_fragment_pager);
		ListView recommended = list(pages, RecommendView.class);
		// the banner header and the two recommended articles that are not in the banner
		Wait.until(() -> recommended.getAdapter().getCount() == 3);
		// the newest article is unread: the handbook shows its tab
		assertEquals(2, pages.getCurrentItem());
		// the tab at the page's place in the bar carries the page's word
		ViewGroup bar = (ViewGroup) tab.findViewById(R.id.recommend_text).getParent();
		assertEquals("技巧", ((TextView) bar.getChildAt(pages.getCurrentItem())).getText().toString());

		// The recommend tab selects page 0.
		tab.findViewById(R.id.recommend_text).performClick();
		assertEquals(0, pages.getCurrentItem());
		// Row 0 is the banner header, so the first article is row 1.
		View row = row(recommended, 1);
		assertEquals(RECOMMENDED, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		recommended.performItemClick(row, 1, 0);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(OperationDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article's data goes to the detail screen as a serialized map, with its id and page
		// URL.
		Map<?, ?> map = (Map<?, ?>) article.getSerializableExtra("map");
		assertEquals("302", map.get("_id"));
		assertEquals("http://m2.appserver.example/wechat/bookArticle.php?id=302", map.get("weburl"));
		// read: its title turns grey
		assertFalse(new DBRunDao().getlist("name", RECOMMENDED).isEmpty());
	}

	@Test
	public void theScreenFormJumpsToTheNewestsTabAndItsRecommendTabWorks() {
		OperateBookActivity book = Robolectric.buildActivity(OperateBookActivity.class).setup().get();
		ViewPager pages = book.findViewById(R.id.new_opertional_fragment_pager);
		ListView tools = list(pages, ToolsOperationView.class);
		// Both lists must be loaded before the selected page is checked, since the jump depends on
		// the loaded data.
		Wait.until(() -> tools.getAdapter().getCount() == 3 && list(pages, RecommendView.class).getAdapter().getCount() == 3);
		assertEquals(2, pages.getCurrentItem());

		TextView recommend = book.findViewById(R.id.recommend_text);
		recommend.performClick();
		assertEquals(0, pages.getCurrentItem());
		// The selected tab is 16 sp. In pixels that is 16 times scaledDensity, e.g. 32 px at 2.0.
		assertEquals(16f * book.getResources().getDisplayMetrics().scaledDensity, recommend.getTextSize(), 0.01f);
		// each list is kept under its own code: the recommended articles are not in the 技巧 cache
		assertEquals("recommend", OperationDataHelper.getWhetherList(RECOMMENDED).get(0).get("typecode"));
		assertEquals("skill", OperationDataHelper.getWhetherList(NEWEST).get(0).get("typecode"));

		// opened again while the server lists nothing: the pages show what they kept
		List<Map<String, Object>> books = StandInServer.items("operationBooks");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(books);
		books.clear();
		try {
			OperateBookActivity again = Robolectric.buildActivity(OperateBookActivity.class).setup().get();
			ListView kept = list(again.findViewById(R.id.new_opertional_fragment_pager), ToolsOperationView.class);
			Wait.until(() -> kept.getAdapter().getCount() == 3);
			// The cached tools list still has the newest article in row 1, after the header.
			assertEquals(NEWEST, ((TextView) row(kept, 1).findViewById(R.id.tv_title)).getText().toString());
		} finally {
			books.addAll(all);
		}
	}

	@Test
	public void aReadNewestArticleLeavesTheHandbookOnItsRecommendTab() {
		// Records the newest article as already read before the screen opens.
		Map<String, String> read = new LinkedHashMap<String, String>();
		read.put("id", "322");
		read.put("name", NEWEST);
		read.put("photo", "");
		read.put("type", "type");
		read.put("contentURL", "http://m2.appserver.example/wechat/bookArticle.php?id=322");
		read.put("ischeck", "false");
		read.put("created_dt", "2026-01-01 00:00:00");
		// DBRunDao.insert takes a mutable list, hence the copy of the single-element list.
		new DBRunDao().insert(new ArrayList<Map<String, String>>(Collections.singletonList(read)));

		OperateBookActivity book = Robolectric.buildActivity(OperateBookActivity.class).setup().get();
		ViewPager pages = book.findViewById(R.id.new_opertional_fragment_pager);
		ListView tools = list(pages, ToolsOperationView.class);
		Wait.until(() -> tools.getAdapter().getCount() == 3);
		// With the newest article read, the screen stays on the recommend page, index 0.
		assertEquals(0, pages.getCurrentItem());
		TextView recommend = book.findViewById(R.id.recommend_text);
		TextView course = book.findViewById(R.id.mentality_text);
		// The selected recommend tab is drawn larger than the unselected course tab.
		assertTrue(recommend.getTextSize() > course.getTextSize());
	}

	/** The list of the page of this kind. */
	private static ListView list(ViewPager pages, Class<?> kind) {
		// Idling first lets the pager attach its pages before they are searched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (kind.isInstance(pages.getChildAt(i))) {
				return pages.getChildAt(i).findViewById(R.id.operational_case);
			}
		}
		throw new AssertionError("no page " + kind.getSimpleName());
	}

	/**
	 * Measures and lays the list out at 1080 by 1920 so that its visible rows exist, then returns
	 * the child for that adapter position, or null if the row is off-screen.
	 */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
