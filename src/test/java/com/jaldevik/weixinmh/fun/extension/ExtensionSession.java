package com.jaldevik.weixinmh.fun.extension;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the promotion tests share: the logged-in demo account, the store's promotion data, waiting. */
final class ExtensionSession {

	static final String DEMO = "3001234567";

	private ExtensionSession() {
	}

	/** The demo account logged in by authorisation, its coupon unused and its form choices cleared. */
	static void login() throws Exception {
		StandInServer.start();
		StoredUser.storeAuthorized(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
		GetUserUtil.clearData(SettingFile.EXTENSION_ADD_FILE);
		item("spreadCoupons", "couponID", "cp1001").put("used", "N");
		item("spreadUsers", "fakeID", DEMO).put("balance", "100");
		item("spreadUsers", "fakeID", DEMO).put("grade", "1");
	}

	static Map<String, Object> item(String collection, String key, String value) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> item : StandInServer.items(collection)) {
				if (value.equals(String.valueOf(item.get(key)))) {
					return item;
				}
			}
		}
		return null;
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Idles the main looper until the condition holds (replies come from worker threads). */
	static void await(BooleanSupplier condition) {
		Wait.until(condition::getAsBoolean);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the last toast: the app's CommonToast view, else a plain toast's text. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.common_tips_text) != null) {
			return String.valueOf(((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText());
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** A paid order of this publisher's in this status (1 open), as the store keeps it; its sid. */
	static String order(String publisher, String status) {
		Map<String, Object> order = new java.util.LinkedHashMap<String, Object>();
		synchronized (StandInServer.store()) {
			String sid = String.valueOf(800000 + StandInServer.items("spreadOrders").size());
			String[] fields = { "sid", sid, "fakeID", publisher, "name", "测试书店", "title", "100粉丝", "price", "300",
					"money", "300", "requestFans", "100", "hasWrite", "N", "writePrice", "0", "isPay", "Y",
					"hasOtherAccept", "1".equals(status) ? "N" : "Y", "orderType", "1", "orderStatus", status,
					"addTime", String.valueOf(System.currentTimeMillis() / 1000) };
			for (int i = 0; i < fields.length; i += 2) {
				order.put(fields[i], fields[i + 1]);
			}
			StandInServer.items("spreadOrders").add(order);
			return sid;
		}
	}

	/** A seller's acceptance of an order, free on the next seven days, as addAcceptSpread keeps it. */
	static Map<String, Object> accept(String sid, String seller) {
		java.util.List<Object> days = new java.util.ArrayList<Object>();
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			Map<String, Object> day = new java.util.LinkedHashMap<String, Object>();
			day.put("date", new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime()));
			day.put("y", String.valueOf(c.get(java.util.Calendar.YEAR)));
			day.put("m", String.valueOf(c.get(java.util.Calendar.MONTH) + 1));
			day.put("d", String.valueOf(c.get(java.util.Calendar.DAY_OF_MONTH)));
			day.put("week", "");
			day.put("whetherWork", "Y");
			days.add(day);
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		Map<String, Object> accept = new java.util.LinkedHashMap<String, Object>();
		synchronized (StandInServer.store()) {
			accept.put("inviteID", "t" + StandInServer.items("spreadAccepts").size());
			accept.put("sid", sid);
			accept.put("fakeID", seller);
			accept.put("seq", "1");
			accept.put("fans", "20000");
			accept.put("aveReadNum", "800");
			accept.put("workDate", days);
			accept.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
			accept.put("isHighlight", "N");
			StandInServer.items("spreadAccepts").add(accept);
		}
		return accept;
	}

	/** Clicks a list's row as a tap does (the row view as its adapter makes it). */
	static void click(android.widget.ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The position in the list of the row with this value, or -1. */
	static int position(android.widget.ListView list, String key, Object value) {
		java.util.List<Map<?, ?>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (String.valueOf(value).equals(String.valueOf(rows.get(i).get(key)))) {
				return i + list.getHeaderViewsCount();
			}
		}
		return -1;
	}

	/** The row maps a list shows (its header and footer left out). */
	static java.util.List<Map<?, ?>> rows(android.widget.ListView list) {
		java.util.List<Map<?, ?>> rows = new java.util.ArrayList<Map<?, ?>>();
		if (list.getAdapter() != null) {
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				rows.add((Map<?, ?>) list.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	/** Whether a list shows a row with this value. */
	static boolean shows(android.widget.ListView list, String key, Object value) {
		for (Map<?, ?> row : rows(list)) {
			if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
				return true;
			}
		}
		return false;
	}

	static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}
}
