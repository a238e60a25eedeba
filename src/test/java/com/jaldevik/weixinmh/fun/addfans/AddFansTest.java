/*
 * Runs the add-fans tab end to end against StandInServer: the banner into the mutual-follow hall,
 * following an account and returning, the follow list, the promotion settings and the
 * paid-promotion page. Each test starts the server, stores a user, and calls
 * MainActivity.initLogin before any screen is built. Screens load over the network on other
 * threads, so checks wait with Wait.until instead of asserting straight away. Server-side effects
 * are read back from StandInServer.items lists through the follows and appUser helpers.
 */
package com.jaldevik.weixinmh.fun.addfans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.view.BannerView;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The add-fans tab: its banner, the mutual-follow hall and its follow lists, the settings, paid promotion. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddFansTest {

	/**
	 * The fake id the stored user has on StandInServer's side. follows and appUser match records
	 * by it.
	 */
	private static final String ME = "3001234567";

	/**
	 * The server must be running before the user is stored and initLogin runs, since both may
	 * reach it.
	 */
	@Before
	public void storedUser() throws Exception {
		StandInServer.start();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
	}

	@Test
	public void theBannerLeadsToTheHallWhereAnAccountIsFollowed() {
		// isLogin true opens the main screen as an already logged-in start.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null);
		// The terrace tab is page 2 of the main pager, and the banner lives in that page's view.
		main.findViewById(R.id.cb_mian_terrace).performClick();
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 2 && main.mainPagerAdapter.getItem(2).getView() != null);
		BannerView banner = main.mainPagerAdapter.getItem(2).getView().findViewById(R.id.zdy_banner);
		ViewPager images = null;
		// Finds the banner's image pager among its children. If there were several, the last
		// ViewPager would be kept.
		for (int i = 0; i < banner.getChildCount(); i++) {
			images = banner.getChildAt(i) instanceof ViewPager ? (ViewPager) banner.getChildAt(i) : images;
		}
		ViewPager shown = images;
		// the two banners and the copies the carousel wraps around with
		Wait.until(() -> shown.getAdapter().getCount() == 4);
		// The banner's click handler is invoked directly with the banner itself as the view.
		banner.onClick(banner);
		Intent hall = shadowOf(main).getNextStartedActivity();
		assertEquals(MutualFollowActivity.class.getName(), hall.getComponent().getClassName());

		// The controller is kept so the hall can be paused and resumed later, as when coming back
		// from another app.
		ActivityController<MutualFollowActivity> controller = Robolectric.buildActivity(MutualFollowActivity.class, hall)
				.setup();
		MutualFollowActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.lv_mutual_follow);
		TextView followed = activity.findViewById(R.id.tv_followed);
		// The hall is ready once it shows four rows and a followed count of 1.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && "1".equals(followed.getText().toString()));
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_new_follow)).getText().toString());
		// Row 2 is already followed, and row 0 is not yet.
		assertEquals("已关注", followText(list, 2));
		assertEquals("+关注", followText(list, 0));

		// the first follow shows the guide; its button fetches the account's QR code for WeChat's scanner
		row(list, 0).findViewById(R.id.tv_follow).performClick();
		// The guide's button sends a follow request to the server and then starts another
		// activity. Both are awaited below.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_reloing_login).performClick();
		Wait.until(() -> !StandInServer.items("mutualFollowRequests").isEmpty());
		Wait.until(() -> shadowOf(activity).getNextStartedActivity() != null);
		// back from WeChat: the hall checks the follow
		controller.pause().resume();
		Wait.until(() -> "已关注".equals(followText(list, 0)));
		// The server now holds a follow from ME to the target account.
		assertTrue(follows(ME, "3100000001"));

		// The followed count opens FollowActivity on its first page, with currentItem 0.
		followed.performClick();
		Intent following = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, following.getIntExtra("currentItem", -1));
		FollowActivity mine = Robolectric.buildActivity(FollowActivity.class, following).setup().get();
		ListView rows = mine.findViewById(R.id.zdy_followed);
		// Two followed accounts are listed.
		Wait.until(() -> rows.getAdapter().getCount() == 2);
		assertEquals("城南小馆", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void promotionSettingsShowTheAccountAndKeepTheReminderSwitch() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Wait.until(() -> main.mainPagerAdapter != null);
		main.findViewById(R.id.cb_mian_terrace).performClick();
		Wait.until(() -> MainActivity.pager.getCurrentItem() == 2);
		// The right menu on this tab opens AddFansMoreActivity.
		main.findViewById(R.id.iv_rightMenu).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(AddFansMoreActivity.class.getName(), settings.getComponent().getClassName());
		AddFansMoreActivity more = Robolectric.buildActivity(AddFansMoreActivity.class, settings).setup().get();
		TextView trade = more.findViewById(R.id.tv_industry);
		// The industry arrives asynchronously, so it is awaited before the authorisation label is
		// read.
		Wait.until(() -> "教育培训".equals(trade.getText().toString()));
		assertEquals("已授权", ((TextView) more.findViewById(R.id.tv_authorize)).getText().toString());

		View remind = more.findViewById(R.id.zdy_changeRemind);
		// A down and an up at the same point and the same time make a tap on the switch.
		long now = SystemClock.uptimeMillis();
		remind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		remind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// The toggle is sent to the server, whose user record then reads Y.
		Wait.until(() -> "Y".equals(appUser(ME).get("changeValueRemind")));
	}

	@Test
	public void paidPromotionLoadsTheAccountsPageAndRoutesItsLinks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAddFansActivity.class).putExtra("spreadRole", "1");
		MainActivity.isnewbie = false; // as a new start leaves it
		ActivityController<PayAddFansActivity> controller = Robolectric.buildActivity(PayAddFansActivity.class, intent).setup();
		PayAddFansActivity pay = controller.get();
		WebView page = pay.findViewById(R.id.wv_mian);
		String loaded = shadowOf(page).getLastLoadedUrl();
		// The page URL starts with the promotion base address and carries the spreadRole from the
		// intent and a token.
		assertTrue(loaded, loaded.startsWith(SettingURL.EXTENSION_WEB_ADDRESS));
		assertTrue(loaded, loaded.contains("&spreadRole=1&token="));
		// the console home page read (its menu on; no fans counted and no articles here yet): a newbie, on the next load
		Wait.until(() -> MainActivity.isnewbie);
		// A pause and resume reload the page, and it now ends with isNewbie=Y.
		controller.pause().resume();
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("&isNewbie=Y"));

		// the promotion home itself stays; another page opens in the browser screen; an action opens its screen
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m2.appserver.example/wechat/promotion/index.php?p=2");
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
		// Other promotion pages open in ArticleBaseWebActivity, which is told it came from "mian".
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m2.appserver.example/wechat/promotion/rule.php");
		Intent web = shadowOf(pay).getNextStartedActivity();
		assertEquals(ArticleBaseWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("mian", web.getStringExtra("wherefrom"));
		// A link whose action is mutualFollow opens the hall screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m2.appserver.example/x.php?action=mutualFollow");
		assertEquals(MutualFollowActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Text of the follow button in the row at the given adapter position.
	 */
	private static String followText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_follow)).getText().toString();
	}

	/**
	 * Measures and lays the list out at 1080 by 1920, so that it creates its visible rows, then
	 * maps the adapter position to a child index. A row outside the visible range comes back as
	 * null.
	 */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * True if any follow record on the server goes from me to target.
	 */
	private static boolean follows(String me, String target) {
		for (Map<String, Object> f : StandInServer.items("mutualFollows")) {
			if (me.equals(f.get("fakeID")) && target.equals(f.get("targetID"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The server's user record for this fake id. If there is none, it fails with the id as the
	 * message.
	 */
	private static Map<String, Object> appUser(String fakeID) {
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			if (fakeID.equals(u.get("fakeID"))) {
				return u;
			}
		}
		throw new AssertionError(fakeID);
	}
}
