/*
 * Background service that downloads rules, writes them into ruledb and then asks BaseApplication
 * to stop it. onStart sends the stored versions from RuleLogic.getMap to SettingURL.RulesURL
 * through LogicAPINetData, with this service as the callback. callBackData receives the reply as
 * text and saves each rule type by update or insert, as RuleLogic.setInsertRuleDB does, but with a
 * new map for each type.
 */
package com.jaldevik.weixinmh.fun.rule;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleService extends Service implements ILogicNetData {
	private LogicAPINetData logicAPINetData;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				new Thread() {

					@Override
					public void run() {
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();

				break;
			default:
				break;
			}
		}

	};

	/**
	 * No binding is offered; the service runs only when started, as RulesBroadcastReceiver does.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A new LogicAPINetData is created on each start, and getMap reads ruledb before the
		// request goes out.
		logicAPINetData = new LogicAPINetData(this);
		logicAPINetData.execute(SettingURL.RulesURL, RuleLogic.getMap(this), "rules");
	}

	@Override
	public void callBackData(Object mData) {
		// A null reply becomes the text "null", which is not a JSON object, so parsing fails and
		// the service is stopped.
		setInsertRuleDB("" + mData, this, handler);
	}

	/**
	 * 写入规则数据
	 * 
	 * @param mData
	 * @param context
	 * @param handler
	 */
	private void setInsertRuleDB(String mData, Context context, Handler handler) {
		try {
			JSONObject jsonObject = new JSONObject(mData);
			String c = jsonObject.getString("c");
			JSONObject jsonObject2 = new JSONObject(c);
			String d = jsonObject2.getString("d");
			JSONObject jsonObject3 = new JSONObject(d);
			Object data = jsonObject3.get("data");
			if (data == null || data.equals("null")) {
				
			} else if (data instanceof JSONObject) {
				JSONObject rulesByType = new JSONObject("" + data);
				Iterator<String> it = rulesByType.keys();
				String str = "";
				Object object_type = "";
				while (it.hasNext()) {// 遍历JSONObject
					// A fresh map per type keeps one type's fields from carrying into the next.
					Map<String, String> map = new LinkedHashMap<String, String>();
					str = it.next();
					object_type = rulesByType.get(str);
					map.put("type", str);
					List<Map<String, String>> list = RuleDao.getlist("type", str);
					if (object_type instanceof JSONObject) {
						JSONObject ruleJson = new JSONObject("" + object_type);
						// Values are read with get and turned into text, so numbers or nested JSON
						// are stored as text instead of throwing; a missing key still throws.
						map.put("url", "" + ruleJson.get("url"));
						map.put("head", "" + ruleJson.get("head"));
						map.put("params", "" + ruleJson.get("param"));
						map.put("jsondata", "" + ruleJson.get("jsondata"));
						map.put("jsonhtml", "" + ruleJson.get("jsonhtml").toString().replaceAll("\"'\"", "\"'\""));
						map.put("version", "" + ruleJson.get("version"));
					}
					// Existing rows for the type are updated, otherwise one row is inserted.
					if (null != list && !list.isEmpty()) {
						RuleDao.update("" + str, map);
					} else {
						RuleDao.insert(map);
					}
				}
			}
			// Reached only when parsing succeeded; a JSONException stops the service in the catch.
			BaseApplication.stopRulesService();
		} catch (JSONException e) {
			e.printStackTrace();
			BaseApplication.stopRulesService();
		}
	}

	@Override
	public void callBackProgress(Double progress) {
	}

}
