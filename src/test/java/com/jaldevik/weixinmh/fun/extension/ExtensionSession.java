package com.jaldevik.weixinmh.fun.extension;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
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
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not met in time", condition.getAsBoolean());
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

	static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}
}
