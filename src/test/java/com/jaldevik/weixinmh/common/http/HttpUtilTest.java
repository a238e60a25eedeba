/*
 * Exercises two parts of the new API layer: SystemUtils fetching the system message and caching it
 * with ObjectCacheUtils, and SystemParam building request fields from the login state saved in
 * preferences. The second test saves two users and an account's login file, then runs
 * SystemLogic.initSystem to restore that state into the static Constants before reading the
 * fields. Because that state lives in statics, forgetLoginState clears it after each test.
 */
package com.jaldevik.weixinmh.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.param.SystemParam;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.SystemUtils;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The new API's request fields (with the saved login state behind them) and a request through Volley. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HttpUtilTest {

	@After
	public void forgetLoginState() {
		Constants.UserFakeID = "";
		Constants.wxFakeID = null;
		Constants.SID = "";
		Constants.WID = "";
		Constants.NowUserBean = null;
	}

	@Test
	public void systemMessageIsPostedParsedAndCached() throws Exception {
		Map<?, ?> system = (Map<?, ?>) StandInServer.start().get("system");
		Context app = RuntimeEnvironment.getApplication();

		// The request runs asynchronously, so the loop below waits for the parsed bean to show up
		// in the cache.
		SystemUtils.getSystemInfo(app, false);
		SystemInfoBean bean = null;
		// Up to 250 rounds of running main-looper tasks and sleeping 20 ms, about 5 seconds, until
		// the reply appears in the cache under the SystemInfoBean key.
		for (int i = 0; i < 250 && bean == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			bean = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", app);
		}
		assertNotNull("no system message cached", bean);
		assertEquals(system.get("supportVersionClientAndroid"), bean.getSupportVersionClientAndroid());
		assertEquals(system.get("androidUpdateNote"), bean.getAndroidUpdateNote());
	}

	@Test
	public void savedLoginStateGoesIntoEveryRequest() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserBean first = new UserBean("first@example.com", "pw1");
		first.setFakeId("3001");
		UserBean second = new UserBean("second@example.com", "pw2");
		second.setFakeId("3002");
		GetUserUtil.updateUser(first);
		GetUserUtil.updateUser(second);
		first.setNickname("第一个号");
		// Saving first again after second, with a new nickname, must replace its entry rather than
		// add a third, as the size of 2 below shows.
		GetUserUtil.updateUser(first);
		// What the login screens keep for the account.
		GetUserUtil.saveCommonFile("login_user_ws3001", "SID", "sid-3001");
		// The WID group is a JSON array; the request field takes its first entry.
		GetUserUtil.saveCommonFile("login_user_ws3001", "WIDGroup", "[\"wid-a\",\"wid-b\"]");

		// The start of the app restores the last user (the one saved last) and its ids.
		SystemLogic.initSystem(app);
		assertEquals(2, SharedPreferenceManager.getUserGroup(app).size());
		assertEquals("第一个号", GetUserUtil.getUser().getNickname());
		assertEquals("first@example.com", SharedPreferenceManager.getAccount(app));

		// getWechatKey only builds the field map here; the test sends nothing.
		Map<String, String> params = new SystemParam(app).getWechatKey();
		assertEquals("getWechatKey", params.get("a"));
		assertEquals("wechat_CommonAPI", params.get("t"));
		assertEquals("{}", params.get("p"));
		assertEquals("3001", params.get("fakeID"));
		assertEquals("sid-3001", params.get("SID"));
		assertEquals("wid-a", params.get("WID"));
		assertEquals("Android", params.get("os"));
		// The signature m is the MD5 of the fake id, the IMEI and Constants.code joined by
		// hyphens.
		assertEquals(md5("3001-" + AppUtils.getImei(app) + "-" + Constants.code), params.get("m"));
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; %032x restores the leading zeros that BigInteger
	 * drops, so the result is always 32 characters.
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
