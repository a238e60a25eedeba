/*
 * Prepares the rule versions sent when asking for rules, and stores rules received as JSON into
 * ruledb. getMap starts a fixed set of rule types at version "0" and overlays the versions saved
 * in ruledb, so a type never stored reports "0". setInsertRuleDB unwraps the response through the
 * keys c, d and data. For each rule type it then updates the existing row or inserts a new one
 * through RuleDao.
 */
package com.jaldevik.weixinmh.fun.rule;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleLogic {

	/**
	 * 获取规则版本号
	 * @param mContext
	 * @return
	 */
	public static Map<String, Object> getMap(Context mContext) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("login", "0");
		map.put("loginverify", "0");
		map.put("sendMobile", "0");
		map.put("commitMobile", "0");
		map.put("getQRcodePic", "0");
		map.put("getQRcodeverify", "0");
		map.put("QRcodelogin", "0");
		map.put("getMessList", "0");
		map.put("getFans", "0");
		map.put("getSigleMess", "0");
		map.put("sendMess", "0");
		map.put("getMessPic", "0");
		map.put("getMessVoice", "0");
		map.put("userHeadImg", "0");
		map.put("getAccountInfo", "0");
		map.put("getUserAnalyze", "0");
		map.put("getCtr_article_detail", "0");
		map.put("getCtr_User_summary", "0");
		map.put("getCtr_message", "0");
		map.put("getContactManage", "0");
		map.put("getNewMsgNum", "0");
		map.put("masssendpage", "0");
		map.put("getGroupUuId", "0");
		map.put("getGroupMsId", "0");
		map.put("appmsgList", "0");
		map.put("getLoginMsgId", "0");
		map.put("getUuId", "0");
		map.put("getFrommsgid", "0");
		map.put("getSafeassistantTicket", "0");
		map.put("getCodeSafeuuid", "0");
		map.put("getImageMesssen", "0");
		map.put("masssend", "0");
		map.put("getDiagnostic", "0");
		map.put("stat_article_detail", "0");
		map.put("stat_user_summary", "0");
		map.put("stat_message", "0");
		map.put("history", "0");

		// Stored rows overwrite the defaults and may add types not listed above: a row login/3
		// turns login into "3" while the rest stay "0". With duplicate types, the last row read
		// wins.
		List<Map<String, String>> list = RuleDao.getQueryList();
		if (list != null && !list.isEmpty()) {
			for (Map<String, String> ties : list) {
				map.put(ties.get("type"), ties.get("version"));
			}
		}

		return map;
	}

	/**
	 * 写入规则数据
	 * 
	 * @param mData
	 * @param context
	 * @return
	 */
	public static boolean setInsertRuleDB(String mData, Context context) {

		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(mData);
			// c and d are each read as text and parsed again as objects; a missing key or
			// unparsable text throws JSONException, so the method returns false.
			String c = jsonObject.getString("c");
			JSONObject jsonObject2 = new JSONObject(c);
			String d = jsonObject2.getString("d");
			JSONObject jsonObject3 = new JSONObject(d);
			Object data = jsonObject3.get("data");
			
			// The text "null" as data means there are no rules to store, and it is reported as
			// success.
			if(data.equals("null")){
				return true;
			}
			
			// A data value of any other type stores nothing but still returns true.
			if (data instanceof JSONObject) {
				JSONObject ser = new JSONObject("" + data);
				Iterator<String> it = ser.keys();
				String str = "";
				Object object_type = "";
				while (it.hasNext()) {// 遍历JSONObject
					
					str = it.next();
					object_type = ser.get(str);
					map.put("type", str);
					List<Map<String, String>> list = RuleDao.getlist("type", str);
					
					// The JSON key param is stored as the params column. getString throws when any
					// of the six keys is missing, which returns false after earlier types have
					// already been written.
					if (object_type instanceof JSONObject) {
						JSONObject ser1 = new JSONObject("" + object_type);
						map.put("url", ser1.getString("url"));
						map.put("head", ser1.getString("head"));
						map.put("params", ser1.getString("param"));
						map.put("jsondata", ser1.getString("jsondata"));
						map.put("jsonhtml", ser1.getString("jsonhtml"));
						map.put("version", ser1.getString("version"));
					}
					
					// An existing row for the type is overwritten in place, otherwise a new row is
					// added, so a stored type gets no extra row.
					if (null != list && !list.isEmpty()) {
						RuleDao.update("" + str, map);
					} else {
						RuleDao.insert(map);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Returns true only when parsing succeeded.
		return true;
	}
}
