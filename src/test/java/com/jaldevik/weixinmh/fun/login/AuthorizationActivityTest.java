/*
 * Drives AuthorizationActivity through QR authorization. The uuid is read from the
 * AuthorizationService intent the activity starts, that uuid's "qrcodes" entry on StandInServer is
 * marked as scanned and confirmed, and the service is then run by hand. Two tests follow the login
 * through to MainActivity, one of them across an activity recreation that must reuse the same
 * uuid. The third supplies its own uuid and redirect, and expects only a result code back and the
 * redirect's query written onto the QR record.
 */
package com.jaldevik.weixinmh.fun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.AuthorizationService;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/** QR authorization login: AuthorizationActivity with AuthorizationService polling the QR status. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

	private static final String USER = "demo@mp.example";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The account record for USER from Wait.account; the assertions compare the app's stored login
	 * state with its fakeId and loginToken.
	 */
	private Map<String, Object> account;

	@Before
	public void setUp() {
		StandInServer.start();
		account = Wait.account(USER);
	}

	@Test
	public void scannedAndConfirmedQrLogsInAndOpensMain() {
		// LoginModeActivity's "authorization login" from the start
		Intent open = new Intent(app, AuthorizationActivity.class).putExtra("isLogin", true).putExtra("fromWelcome", true);
		AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, open).setup().get();
		Intent service = startedService();
		// The uuid the activity asked for is the key that scan() must mark.
		String uuid = service.getStringExtra("uuid");
		// the account's app user, not yet authorized
		Map<String, Object> user = StandInServer.items("appUsers").get(0);
		// Both flags are set to "N" first, so a "Y" on jurisdiction later proves this run recorded
		// the authorization; get(0) takes the first app user as this account's.
		user.put("jurisdiction", "N");
		user.put("authentication", "N");
		scan(uuid, 405L);

		// The service was only recorded as started on the application, so it is created and given
		// a start command here.
		run(service);
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the authorization is recorded on the app user: the main screen has the full features
		Robolectric.buildActivity(MainActivity.class, main).setup();
		Wait.until(() -> MainActivity.isVerify && MainActivity.isAuthorizeEnough);
		assertEquals("Y", user.get("jurisdiction"));
		String fakeId = (String) account.get("fakeId");
		assertEquals(fakeId, GetUserUtil.getUser().getFakeId());
		// Token and SID go to a per-user preferences file named login_user_ws plus the fakeId, and
		// the SID must be "sid_" plus that fakeId.
		assertEquals(account.get("loginToken"), app.getSharedPreferences("login_user_ws" + fakeId, 0).getString("loginToken", null));
		assertEquals("sid_" + fakeId, app.getSharedPreferences("login_user_ws" + fakeId, 0).getString("SID", null));
		assertTrue(app.getSharedPreferences("login_user_setting_file", 0).getBoolean("isAuthorizationLoin", false));
	}

	@Test
	public void aRecreatedScreenKeepsItsQrCodeAndTheScanStillLogsIn() {
		Intent open = new Intent(app, AuthorizationActivity.class).putExtra("isLogin", true).putExtra("fromWelcome", true);
		ActivityController<AuthorizationActivity> controller = Robolectric.buildActivity(AuthorizationActivity.class, open).setup();
		String uuid = startedService().getStringExtra("uuid");
		scan(uuid, 405L);
		// the system recreates the screen while the admin scans the code in WeChat
		controller.recreate();
		Intent service = startedService();
		assertEquals(uuid, service.getStringExtra("uuid"));
		run(service);
		AuthorizationActivity activity = controller.get();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callersRedirectReachesTheAuthServerAndOnlyTheResultComesBack() {
		// ExtensionTaskDetailActivity's form: its own uuid and redirect, no login
		String uuid = "u" + System.nanoTime();
		// An empty entry under a fresh nanoTime-based uuid gives scan() a map to write into; the
		// intent carries no isLogin extra.
		Wait.mp("qrcodes").put(uuid, new LinkedHashMap<String, Object>());
		scan(uuid, 405L);
		Intent open = new Intent(app, AuthorizationActivity.class).putExtra("uuid", uuid).putExtra("redirect", "from=guzhi");
		AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, open).setup().get();

		run(startedService());
		// This path finishes the screen instead of starting MainActivity, and 10001 is the result
		// code the caller receives.
		Wait.until(activity::isFinishing);
		assertEquals(10001, shadowOf(activity).getResultCode());
		// The redirect "from=guzhi" must arrive as a from field on this uuid's QR record.
		assertEquals("guzhi", ((Map<?, ?>) Wait.mp("qrcodes").get(uuid)).get("from"));
	}

	/** The admin scans the QR code in WeChat (errcode 405: confirmed). */
	@SuppressWarnings("unchecked")
	private void scan(String uuid, long errcode) {
		// An uuid with no qrcodes entry makes qr null and the put below throw, so the entry must
		// exist before a scan.
		Map<String, Object> qr = (Map<String, Object>) Wait.mp("qrcodes").get(uuid);
		qr.put("account", USER);
		qr.put("errcode", errcode);
	}

	/**
	 * Takes started services one at a time and skips any that are not AuthorizationService; the
	 * one-element array lets the lambda hand the match back.
	 */
	private Intent startedService() {
		Intent[] service = new Intent[1];
		// the services the application starts itself (the rules) come first
		Wait.until(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
				&& AuthorizationService.class.getName().equals(service[0].getComponent().getClassName()));
		return service[0];
	}

	private static void run(Intent service) {
		// The service is given a single start command with flags 0 and start id 1.
		Robolectric.buildService(AuthorizationService.class, service).create().startCommand(0, 1);
	}
}
