package com.jaldevik.weixinmh.fun.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data analysis (ManageFragment's "数据分析"): the user pages and the article pages, in both login modes. */
@RunWith(RobolectricTestRunner.class)
public class DataAnalysisActivityTest {

	private static final String USER = "demo@mp.example";
	private Application app;
	private String yesterday;
	private int newToday;
	private int yesterdayTotal;
	/** What this test put in the store and what it took out, put back afterwards for the other tests. */
	private final Map<String, Map<String, Object>> added = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, List<Map<String, Object>>> removed = new LinkedHashMap<String, List<Map<String, Object>>>();

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		Constants.NowUserBean = null;
		yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		// one follower since today's midnight (UTC+8), as the console's fan list gives it
		added.put("mpFans", row("account", "3001234567", "fakeid", "oToday", "nick_name", "新朋友", "create_time",
				System.currentTimeMillis() / 1000));
		StandInServer.items("mpFans").add(added.get("mpFans"));
		long since = System.currentTimeMillis() / 1000;
		since = since - (since + 28800) % 86400;
		newToday = 0;
		for (Map<String, Object> f : StandInServer.items("mpFans")) {
			if ("3001234567".equals(f.get("account")) && ((Number) f.get("create_time")).longValue() >= since) {
				newToday++;
			}
		}
		// the console's figures for yesterday (30 new, 5 gone; nobody gone since, the account has 1280
		// now) and 70 article reads
		yesterdayTotal = 1280 - newToday;
		replace("fansDaily", row("fakeId", "3001234567", "date", yesterday, "new_user", 30, "cancel_user", 5,
				"cumulate_user", yesterdayTotal));
		replace("articleDaily", row("fakeId", "3001234567", "date", yesterday, "source", 99999999, "readUser", 50,
				"readCount", 70, "oriReadCount", 1, "shareCount", 5, "favCount", 2));
	}

	@After
	public void tearDown() {
		synchronized (StandInServer.store()) {
			for (Map.Entry<String, Map<String, Object>> e : added.entrySet()) {
				StandInServer.items(e.getKey()).remove(e.getValue());
			}
			for (Map.Entry<String, List<Map<String, Object>>> e : removed.entrySet()) {
				StandInServer.items(e.getKey()).addAll(e.getValue());
			}
		}
	}

	/** What MainActivity sets from the stored login before the manage tab opens this screen. */
	private DataAnalysisActivity open(UserBean user) {
		MainActivity.isAuthorizeLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
		Constants.appKey = user.getAppKey();
		return Robolectric.buildActivity(DataAnalysisActivity.class, new Intent(app, DataAnalysisActivity.class))
				.setup().get();
	}

	@Test
	public void consoleLoginShowsTodayYesterdayTheRangesAndTheArticles() throws Exception {
		UserBean user = StoredUser.store(app, USER);
		DataAnalysisActivity activity = open(user);
		View add = child(activity, 0, 0);
		Wait.until(() -> String.valueOf(yesterdayTotal).equals(text(add, R.id.tv_y_total)));
		// today: the console's total, the followers since midnight, and what follows from yesterday's total
		assertEquals("1280", text(add, R.id.tv_t_total));
		assertEquals(String.valueOf(newToday), text(add, R.id.tv_t_newAdd));
		assertEquals(String.valueOf(newToday), text(add, R.id.tv_t_bareAdd));
		assertEquals("0", text(add, R.id.tv_t_cancel));
		assertEquals("30", text(add, R.id.tv_y_newAdd));
		// the 30-day range draws 30 days: yesterday's new followers, then today's
		add.findViewById(R.id.tv_thirtyDay).performClick();
		LineData data = ((LineChart) add.findViewById(R.id.zdy_chart)).getData();
		assertEquals(30, data.getXVals().size());
		assertEquals(yesterday.substring(5), data.getXVals().get(28));
		assertEquals(30f, data.getDataSets().get(0).getEntries().get(28).getVal(), 0f);
		assertEquals(newToday, data.getDataSets().get(0).getEntries().get(29).getVal(), 0f);

		// attributes: ten cities, a region without fans shown as "-"; two terminals and the rest
		View attr = child(activity, 0, 1);
		Wait.until(() -> ((ListView) attr.findViewById(R.id.zdy_cityTop)).getAdapter() != null);
		assertEquals(10, ((ListView) attr.findViewById(R.id.zdy_cityTop)).getAdapter().getCount());
		assertEquals("广东", rowText(attr, R.id.zdy_cityTop, 0, R.id.tv_city));
		assertEquals("-", rowText(attr, R.id.zdy_cityTop, 9, R.id.tv_city));
		assertEquals(3, ((ListView) attr.findViewById(R.id.zdy_terminal)).getAdapter().getCount());

		// articles: each article, newest first; all articles' figures of yesterday
		View one = child(activity, 1, 0);
		View all = child(activity, 1, 1);
		Wait.until(() -> ((ListView) one.findViewById(R.id.lv_oneGraphic)).getAdapter() != null
				&& "70".equals(text(all, R.id.tv_graphicRead)));
		assertEquals("本周活动预告", rowText(one, R.id.lv_oneGraphic, 0, R.id.tv_title));
		assertEquals("5", text(all, R.id.tv_shareForward));
		// the chart's 图文阅读次数 line ends on the reads the details list shows for the last day
		Wait.until(() -> ((LineChart) all.findViewById(R.id.zdy_chart)).getData() != null);
		LineDataSet reads = null;
		for (LineDataSet set : ((LineChart) all.findViewById(R.id.zdy_chart)).getData().getDataSets()) {
			reads = "图文阅读次数".equals(set.getLabel()) ? set : reads;
		}
		float last = reads.getEntries().get(reads.getEntries().size() - 1).getVal();
		assertEquals(rowText(all, R.id.zdy_detailsData, 0, R.id.tv_graphic), String.valueOf((int) last));
	}

	@Test
	public void authorizedLoginShowsTheApiFiguresWithoutToday() throws Exception {
		UserBean user = StoredUser.storeAuthorized(app, USER);
		DataAnalysisActivity activity = open(user);
		View add = child(activity, 0, 0);
		Wait.until(() -> String.valueOf(yesterdayTotal).equals(text(add, R.id.tv_y_total)));
		assertEquals(View.GONE, add.findViewById(R.id.ll_today).getVisibility());
		add.findViewById(R.id.tv_fifteenDay).performClick();
		LineData data = ((LineChart) add.findViewById(R.id.zdy_chart)).getData();
		assertEquals(15, data.getXVals().size());
		assertEquals(yesterday.substring(5), data.getXVals().get(14));
		// articles from the API: the per-article list and the daily figures
		View one = child(activity, 1, 0);
		View all = child(activity, 1, 1);
		Wait.until(() -> ((ListView) one.findViewById(R.id.lv_oneGraphic)).getAdapter() != null
				&& "70".equals(text(all, R.id.tv_graphicRead)));
		assertTrue(((ListView) one.findViewById(R.id.lv_oneGraphic)).getAdapter().getCount() >= 2);
	}

	/** The view of page {@code inner} of the analysis page {@code outer}. */
	private static View child(DataAnalysisActivity activity, int outer, int inner) {
		Fragment page = activity.getSupportFragmentManager().getFragments().get(outer);
		List<Fragment> children = page.getChildFragmentManager().getFragments();
		for (Fragment f : children) {
			boolean user = outer == 0;
			Class<?> wanted = user ? (inner == 0 ? UserAddFragment.class : UserAttrFragment.class)
					: (inner == 0 ? OneGraphicFragment.class : AllGraphicFragment.class);
			if (wanted.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + outer + "/" + inner + " in " + children);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String rowText(View page, int list, int position, int id) {
		ListView view = (ListView) page.findViewById(list);
		View row = view.getAdapter().getView(position, null, view);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** Puts the row in the collection in place of the account's row of the same date and source. */
	private void replace(String collection, Map<String, Object> row) {
		removed.put(collection, new ArrayList<Map<String, Object>>());
		added.put(collection, row);
		Map<String, Object> store = StandInServer.store();
		synchronized (store) {
			List<Map<String, Object>> list = StandInServer.items(collection);
			for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
				Map<String, Object> r = it.next();
				if (row.get("fakeId").equals(r.get("fakeId")) && row.get("date").equals(r.get("date"))
						&& String.valueOf(row.get("source")).equals(String.valueOf(r.get("source")))) {
					removed.get(collection).add(r);
					it.remove();
				}
			}
			list.add(row);
		}
	}
}
