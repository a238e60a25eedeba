package com.jaldevik.weixinmh.fun.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.SqlDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.fun.rule.RuleService;
import com.jaldevik.weixinmh.fun.verifi.VerificationService;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/** What the login tests share: waiting for the stand-in's replies, the rules, the store's accounts. */
public final class Wait {

	private Wait() {
	}

	/** Idles the main looper until the condition holds (the replies come on worker threads). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets replies already on their way arrive (a little time, then the main looper). */
	public static void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The scraping rules as the app fetches them at start (RuleService), from the stand-in. */
	public static void rules() {
		StandInServer.start();
		// the database the start screen opens before the rules arrive
		if (Constants.sqlDB == null) {
			Constants.sqlDB = SqlDB.getInstance(RuntimeEnvironment.getApplication());
		}
		Robolectric.buildService(RuleService.class).create().startCommand(0, 1);
		until(() -> RuleDao.getlist("type", "login") != null && !RuleDao.getlist("type", "login").isEmpty());
	}

	/** A console login through the app's screens: the password, then the administrator agrees in WeChat; the main screen's intent. */
	public static Intent consoleLogin(String userName) {
		rules();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_login_password)).setText(String.valueOf(account(userName).get("password")));
		login.findViewById(R.id.bt_login).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		VerificationWeixinActivity verify = Robolectric.buildActivity(VerificationWeixinActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		answer(1L);
		until(() -> shadowOf(verify).peekNextStartedActivity() != null);
		return shadowOf(verify).getNextStartedActivity();
	}

	/** The administrator's answer to the login QR code (1 agreed, 3 cancelled), found by the verification's service. */
	public static void answer(long status) {
		Intent[] service = new Intent[1];
		until(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& VerificationService.class.getName().equals(service[0].getComponent().getClassName()));
		mp(null).put("loginQrStatus", status);
		Robolectric.buildService(VerificationService.class, service[0]).create().startCommand(0, 1);
	}

	/** The store's console account with this login name. */
	public static Map<String, Object> account(String userName) {
		for (Map<String, Object> account : StandInServer.items("mpAccounts")) {
			if (userName.equals(account.get("userName"))) {
				return account;
			}
		}
		throw new IllegalArgumentException(userName);
	}

	/** The console's remembered state (captchas, QR codes, the pending login). */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> mp(String part) {
		Map<String, Object> store = StandInServer.store();
		synchronized (store) {
			Map<String, Object> state = (Map<String, Object>) store.get("mpLogin");
			if (state == null) {
				state = new java.util.LinkedHashMap<String, Object>();
				store.put("mpLogin", state);
			}
			if (part == null) {
				return state;
			}
			Map<String, Object> child = (Map<String, Object>) state.get(part);
			if (child == null) {
				child = new java.util.LinkedHashMap<String, Object>();
				state.put(part, child);
			}
			return child;
		}
	}
}
