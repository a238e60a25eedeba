/*
 * Checks the case showcase that MainActivity puts on its third page when the cached system info
 * says the add-fans service is hidden. The setup turns on "isGoneAddFans" on the server, stores a
 * console account and waits until the fetched SystemInfoBean is cached with hideService set. The
 * test then opens that page, waits for two category tabs and their grids, taps a case to start
 * ArticleDataWebActivity, and builds that activity to read the HTML its WebView loaded. The looper
 * is paused, so each asynchronous step is polled with Wait.until, and grid() creates the pager's
 * category fragments by hand.
 */
package com.jaldevik.weixinmh.fun.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.SystemUtils;
import com.jaldevik.weixinmh.fun.article.ArticleDataWebActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The case showcase the main screen shows in place of the add-fans tab when the app server hides that. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CaseFragmentTest {

	@Before
	@SuppressWarnings("unchecked")
	public void storedUserWithoutAddFans() throws Exception {
		// the app server hides the add-fans service
		((java.util.Map<String, Object>) StandInServer.start().get("system")).put("isGoneAddFans", "Y");
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		// The account is stored first, then initLogin runs, then the system info is fetched.
		MainActivity.initLogin();
		// the app's own fetch of the system info, as the splash makes it
		SystemUtils.getSystemInfo(RuntimeEnvironment.getApplication(), false);
		// The test goes no further until the cached bean exists and reports the service hidden.
		Wait.until(() -> {
			SystemInfoBean info = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", RuntimeEnvironment.getApplication());
			return info != null && info.isHideService();
		});
	}

	@Test
	public void theCategoriesShowTheirCasesAndACaseOpensItsContent() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		// The pager adapter is created asynchronously after setup, so the test waits for it before
		// tapping a tab.
		Wait.until(() -> main.mainPagerAdapter != null);
		main.findViewById(R.id.cb_mian_terrace).performClick();
		// Index 2 is the page that cb_mian_terrace selects; its fragment must also have a view
		// before its children can be searched.
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 2 && main.mainPagerAdapter.getItem(2).getView() != null);
		assertTrue(main.mainPagerAdapter.getItem(2) instanceof CaseFragment);
		View tab = main.mainPagerAdapter.getItem(2).getView();
		TabLayout categories = tab.findViewById(R.id.native_order_tablayout);
		// Two categories are expected, and the first one is 餐饮.
		Wait.until(() -> categories.getTabCount() == 2);
		assertEquals("餐饮", categories.getTabAt(0).getText().toString());
		ViewPager pages = tab.findViewById(R.id.vp_content);
		RecyclerView grid = grid(pages, 0);
		Wait.until(() -> grid.getAdapter().getItemCount() == 2);

		// A RecyclerView creates no item views until it is measured and laid out, and
		// findViewHolderForAdapterPosition returns null until then; 1080 by 1920 exactly gives
		// room for both cases.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		// peekNextStartedActivity leaves the intent in the queue; getNextStartedActivity on the
		// next line removes it.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleDataWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("火锅店的会员日", open.getStringExtra("title"));

		ArticleDataWebActivity page = Robolectric.buildActivity(ArticleDataWebActivity.class, open).setup().get();
		WebView web = page.findViewById(R.id.wv_content);
		// getLastLoadData returns the HTML string given to loadData, compared here in full.
		assertEquals("<h1>火锅店</h1><p>会员日八折。</p>", shadowOf(web).getLastLoadData().data);

		categories.getTabAt(1).select();
		// Category 1 shows a single case.
		RecyclerView other = grid(pages, 1);
		Wait.until(() -> other.getAdapter().getItemCount() == 1);
	}

	/** The grid of the category page at this position. */
	private static RecyclerView grid(ViewPager pages, int position) {
		Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > position);
		// instantiateItem adds the fragment to a pending transaction, and finishUpdate commits it;
		// without the commit the fragment never gets a view.
		android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pages.getAdapter()
				.instantiateItem(pages, position);
		pages.getAdapter().finishUpdate(pages);
		Wait.until(() -> page.getView() != null);
		return page.getView().findViewById(R.id.rv_content);
	}
}
