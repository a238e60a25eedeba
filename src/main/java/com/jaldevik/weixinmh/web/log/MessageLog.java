/*
 * Pulls per-day message statistics out of a raw response string by cutting out its "data" array,
 * parsing it as JSON and returning one reduced object per entry.
 */
package com.jaldevik.weixinmh.web.log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据监测，消息分析
 */
public class MessageLog {

	/**
	 * 取最大的日志下载量
	 * @return
	 */
	public int getMaxLogFromWeb() {
		return 0;
	}

	/**
	 * 解析消息分析信息
	 * @param getInfo
	 * @return
	 */
	public ArrayList<JSONObject> parseMessageAnalysis(String getInfo) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			// The slice runs from the "data" key up to the first "}]" in the text. The "}]" and
			// the outer braces are then added back so the fragment parses as an object, e.g.
			// ...,"data":[{...}],... becomes {"data":[{...}]}.
			int msgStart = getInfo.indexOf("\"data\":") ;
			int msgEnd = getInfo.indexOf("}]");
			String sInfo = getInfo.substring(msgStart, msgEnd) + "}]";
			String msgInfo = "{" + sInfo + "}"; 
			JSONObject msg = new JSONObject(msgInfo); 

			JSONArray array = msg.getJSONArray("data");
			if (array!=null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject info = new JSONObject();
					JSONObject temp = (JSONObject) array.get(i);
					info.put("time", temp.getString("RefDate"));
					// Thousands separators are stripped, so "1,234" is stored as "1234".
					info.put("MsgUser",
							temp.getString("MsgUser").replaceAll(",", ""));
					info.put("MsgCount",
							temp.getString("MsgCount").replaceAll(",", ""));
					info.put("MsgPerUser", temp.getString("MsgPerUser"));
					list.add(info);
				}
			}
		} catch (Exception e) {
			// Any parse failure returns the list as filled so far, which is empty when the keys
			// are missing.
			e.printStackTrace();
		}
		return list;
	}
}
