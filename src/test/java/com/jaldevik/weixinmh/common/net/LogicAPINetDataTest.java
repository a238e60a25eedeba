package com.jaldevik.weixinmh.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The old API: signed GET ?t=&a=&p=&key= through LogicAPINetData, and how replies are judged. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogicAPINetDataTest {

	@Test
	public void signedRequestsOfBothKindsAreAnswered() throws Exception {
		Map<?, ?> system = (Map<?, ?>) StandInServer.start().get("system");
		Context app = RuntimeEnvironment.getApplication();

		// SplashActivity's version check: no parameters, plain GET.
		String version = call(SettingURL.getVersionMsg, null, "");
		assertTrue(ShowToast.showTipOfResult(app, version));
		List<Map<String, Object>> result = JSONTool.getResultStr(version);
		assertEquals(system.get("supportVersionClientAndroid"),
				JSONTool.getBaseObjectRules(result.get(0), "data").get("lowVersion"));

		// RuleService's form: "rules" sends the local versions as {"v":{...}}; only newer rules come back.
		Map<String, Object> login = rule("login");
		String rules = call(SettingURL.RulesURL, Collections.singletonMap("login", login.get("version")), "rules");
		JSONObject data = new JSONObject(rules).getJSONObject("c").getJSONObject("d").getJSONObject("data");
		assertFalse(data.has("login"));
		assertEquals(rule("getFans").get("url"), data.getJSONObject("getFans").getString("url"));
	}

	@Test
	public void errCodeDecidesSuccessAndTheTipShown() throws Exception {
		StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();

		// A request whose key is not the app's signature is refused with the API's code and message.
		String refused = EntityUtils.toString(
				HttpClientUtils.httpGet(SettingURL.getVersionMsg + "p=%7B%7D&key=0", null, "common").getEntity());
		ResultBean bean = DataParse.getInstance().actionDataParse(refused);
		assertFalse(bean.isSuccess());
		assertEquals("签名错误", bean.getErrMsg());
		assertFalse(ShowToast.showTipOfResult(app, refused));
		assertEquals("签名错误", toast());

		// Any errCode of 0 or more counts as success, and no tip is shown.
		ShadowToast.reset();
		assertTrue(DataParse.getInstance().actionDataParse("{\"errCode\":\"2\",\"errMsg\":\"\"}").isSuccess());
		assertTrue(ShowToast.showTipOfResult(app, "{\"errCode\":\"0\",\"errMsg\":\"成功\",\"data\":\"\"}"));
		assertEquals(null, ShadowToast.getLatestToast());

		// An empty reply (no network) or a bean without a message falls back to the network tip.
		String netError = app.getString(R.string.net_error_tip);
		assertFalse(DataParse.getInstance().actionDataParse("").isSuccess());
		assertFalse(ShowToast.showTipOfResult(app, ""));
		assertEquals(netError, toast());
		ShowToast.showTipOfResult(app, new ResultBean());
		assertEquals(netError, toast());
	}

	/** Runs the request as the screens do and waits for the reply on the main thread. */
	private static String call(String api, Map<String, Object> params, String type) throws InterruptedException {
		final Object[] reply = new Object[1];
		final boolean[] done = new boolean[1];
		new LogicAPINetData(new ILogicNetData() {
			@Override
			public void callBackData(Object object) {
				reply[0] = object;
				done[0] = true;
			}

			@Override
			public void callBackProgress(Double progress) {
			}
		}).execute(api, params, type);
		for (int i = 0; i < 250 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no reply", reply[0]);
		return reply[0].toString();
	}

	private static Map<String, Object> rule(String type) {
		for (Map<String, Object> rule : StandInServer.items("rules")) {
			if (type.equals(rule.get("type"))) {
				return rule;
			}
		}
		throw new AssertionError("no rule " + type + " in the store");
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText()
				.toString();
	}
}
