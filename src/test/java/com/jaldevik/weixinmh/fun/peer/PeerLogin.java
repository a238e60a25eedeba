package com.jaldevik.weixinmh.fun.peer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the peer, industry, rank, register, QR and recommend tests share: the logged-in console user. */
public final class PeerLogin {

	/** The stand-in console's demo account. */
	public static final String DEMO = "3001234567";

	private PeerLogin() {
	}

	/** The demo account logged in on the console, as the main screen sees it after the login. */
	public static void login() throws Exception {
		StandInServer.start();
		Constants.mContext = RuntimeEnvironment.getApplication();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.isPublicNumLogin = true;
		MainActivity.isAuthorizeLogin = false;
		MainActivity.isPhoneLogin = false;
	}

	/** The demo account's peer state in the stand-in's store ("peerUsers"). */
	public static Map<String, Object> peerUser() {
		for (Map<String, Object> user : StandInServer.items("peerUsers")) {
			if (DEMO.equals(user.get("fakeID"))) {
				return user;
			}
		}
		throw new AssertionError("no peer user");
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	public static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** The first TextView (or CheckBox) under root showing exactly this text. */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
