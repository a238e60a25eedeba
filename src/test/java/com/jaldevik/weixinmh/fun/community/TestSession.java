package com.jaldevik.weixinmh.fun.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the community tests share: the logged-in account, waiting for replies, rows of lists, toasts. */
final class TestSession {

	/** The stand-in console's demo account (store mpAccounts / communityUsers). */
	static final String DEMO = "3001234567";

	private TestSession() {
	}

	/** A fresh app state logged in as fakeId, saved the way the authorisation login saves it. */
	static void login(String fakeId) {
		StandInServer.start();
		Constants.mContext = RuntimeEnvironment.getApplication();
		Constants.sqlDB = null;
		Constants.NowUserBean = null;
		UserBean user = new UserBean();
		user.setFakeId(fakeId);
		user.setUser_Name("demo@mp.example");
		user.setNickname("示例公众号");
		GetUserUtil.updateUser(user);
		GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", true);
		MainActivity.initLogin();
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

	/** The laid-out row at a list position (headers count). */
	static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** The text of the last CommonToast shown. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText());
	}

	/** The first descendant of the given type. */
	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
