/*
 * Exercises PublicDetailsActivity opened with the extras that open() builds, under PAUSED looper
 * mode, where posted main-thread work runs only when the looper is idled. The first test waits for
 * the list to hold the header and ten articles and checks the header fields. It then reports a
 * scroll to the bottom to pull the next page, taps the newest article and the follow button, and
 * inspects the intents started. The second test opens one fakeID the server does not rank and one
 * empty fakeID, and expects neither list to get an adapter.
 */
package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A public account's details as the community's avatar taps open them: its header, history articles and follow. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublicDetailsActivityTest {

	@Test
	public void theAccountsHistoryPagesByTenAndLeadsToArticlesAndToFollowing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInServer.start();
		StoredUser.store(app, "demo@mp.example");
		PublicDetailsActivity details = Robolectric.buildActivity(PublicDetailsActivity.class, open("3100000001")).setup().get();
		ListView list = details.findViewById(R.id.publicdetail_listview);
		// the header, then the ten newest articles
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		ListAdapter adapter = list.getAdapter();
		View head = adapter.getView(0, null, list);
		assertEquals("城南小馆", text(head, R.id.rank_wc_details_top_name));
		assertEquals("chengnan_xg", text(head, R.id.rank_wc_details_top_number));
		assertEquals("家常菜与时令小炒", text(head, R.id.rank_wc_details_top_content));

		// scrolled to the last row: the next page is added below
		details.onScroll(list, 0, 11, 11);
		details.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 is the 11 rows plus two more, so the second page for this account holds two articles.
		Wait.until(() -> list.getAdapter().getCount() == 13);

		// Position 0 is the header view, so position 1 is the newest article.
		View newest = list.getAdapter().getView(1, null, list);
		list.performItemClick(newest, 1, 1);
		// getNextStartedActivity removes the intent it returns, so the later read gets the intent
		// started by the follow button.
		Intent article = shadowOf(details).getNextStartedActivity();
		assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
		Map<?, ?> map = (Map<?, ?>) article.getSerializableExtra("map");
		assertEquals("8812", map.get("articleID"));
		assertEquals("https://mp.weixin.qq.com/s/cnxg12", map.get("weburl"));

		// A single click both copies the account number to the clipboard and starts
		// AttentionHelpActivity with booleanFlag set to true.
		details.findViewById(R.id.btn_atten_stu).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("chengnan_xg", clip.getPrimaryClip().getItemAt(0).getText().toString());
		Intent follow = shadowOf(details).getNextStartedActivity();
		assertEquals(AttentionHelpActivity.class.getName(), follow.getComponent().getClassName());
		assertEquals("3100000001", ((Map<?, ?>) follow.getSerializableExtra("map")).get("fansID"));
		assertTrue(follow.getBooleanExtra("booleanFlag", false));
	}

	@Test
	public void anAccountOutsideTheRankingOrNoAccountShowsNothing() throws Exception {
		StandInServer.start();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		PublicDetailsActivity unknown = Robolectric.buildActivity(PublicDetailsActivity.class, open("3999999999")).setup().get();
		PublicDetailsActivity none = Robolectric.buildActivity(PublicDetailsActivity.class, open("")).setup().get();
		// There is no condition to wait on when nothing should load, so the looper is settled
		// twice to let chained background steps finish before the absent adapters are asserted.
		Wait.settle();
		Wait.settle();
		assertNull(((ListView) unknown.findViewById(R.id.publicdetail_listview)).getAdapter());
		assertNull(((ListView) none.findViewById(R.id.publicdetail_listview)).getAdapter());
	}

	/** What the community's avatar and name taps start (StartIntent.startIntentPutActivity). */
	private static Intent open(String fakeID) {
		// weekRank 1 and the empty hot and district extras are fixed; only fakeID differs between
		// the tests.
		return new Intent(RuntimeEnvironment.getApplication(), PublicDetailsActivity.class).putExtra("fakeID", fakeID)
				.putExtra("weekRank", 1).putExtra("hot", "").putExtra("district", "");
	}

	/**
	 * Reads the text of the TextView with the given id under root; it fails with a
	 * ClassCastException if that view is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
