/*
 * Keeps the logged-in user's quick replies in the local database in step with the server, and
 * builds the fixed list of built-in phrases. getChatReplyList reads the time of a stored reply and
 * sends it as compareTime with the user's fake ID. Its callback turns the returned JSON array into
 * rows keyed id, content, time and fakeid, then batch-inserts them through ChatRelyDataHelper.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.loginhistory.ChatRelyDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatLogic {
	
	 
	public static void getChatReplyList(){
		
		// With no logged-in user there is no fake ID to send or to stamp on rows, so the method
		// returns before any request is built.
		final UserBean nowBean = GetUserUtil.getUser(); 
		
		if(nowBean == null){
			return;
		}
		
		// Only the "time" entry of this map is used; a null or empty map makes compareTime an
		// empty string.
		Map<String, String> dataMap = ChatRelyDataHelper.getLimitData(nowBean.getFakeId());
		
		// nowBean is captured so every row built in the callback gets the current user's fake ID.
		LogicAPINetData netData = new LogicAPINetData(new ILogicNetData() {
			
			public void callBackProgress(Double obj) {
				
			}
			
			@SuppressWarnings("unchecked")
			public void callBackData(Object obj) {
				// JSONTool turns the raw response text into a list of maps, and only the first
				// map's "data" entry is read.
				List<Map<String, Object>> list =  JSONTool.getResultStr(obj + "");
				if(list != null && !list.isEmpty()){
					
					List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
					
					try {
						if(list.get(0).get("data").toString() != null &&
								list.get(0).get("data").toString().length() > 0){
							
							Object jsonObj = list.get(0).get("data");
							
							// Only a JSON array is converted; any other kind of "data" leaves
							// dataList empty, so nothing is inserted.
							if (jsonObj instanceof JSONArray) {
								JSONArray jsonArray = (JSONArray) jsonObj;
								
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, String> chatMap = new LinkedHashMap<String, String>();
									
									JSONObject chatJSONObj = jsonArray.getJSONObject(i);
									
									// The server's "reply" field is stored under "content", and
									// each value is joined with "" to make a string, so a JSON
									// null is stored as the text "null".
									chatMap.put("id", chatJSONObj.get("id")+"");
									chatMap.put("content", chatJSONObj.get("reply")+"");
									chatMap.put("time", chatJSONObj.get("time")+"");
									chatMap.put("fakeid", nowBean.getFakeId()+"");
									
									dataList.add(chatMap);
								}
								
								
							}
								
							if(dataList != null && !dataList.isEmpty()){
								
								// The insert happens after the loop, so a JSONException from a
								// missing key in any element reaches the catch below and the whole
								// batch is dropped.
								ChatRelyDataHelper.insertValue(dataList);
								
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("activeUserFakeID", nowBean.getFakeId());
		
		if(dataMap != null && !dataMap.isEmpty()){
			params.put("compareTime", dataMap.get("time"));
		}else{
			params.put("compareTime", "");
		}
		
		// The response comes back in callBackData above.
		netData.execute(SettingURL.getQuickReplyList, params, "");
		
	}
	
	/**
	 * 获取底部的内容
	 */
	public static List<Map<String, String>> getBottomData(Context context){
		// Five one-entry maps for the speedy_message_itme_1 to _5 strings, in that order, each
		// under the same "content" key that getChatReplyList uses for stored replies.
		List<Map<String, String>> listData = new ArrayList<Map<String,String>>();
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("content", context.getResources().getString(R.string.speedy_message_itme_1));
		listData.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("content", context.getResources().getString(R.string.speedy_message_itme_2));
		listData.add(map2);
		
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("content", context.getResources().getString(R.string.speedy_message_itme_3));
		listData.add(map3);
		
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("content", context.getResources().getString(R.string.speedy_message_itme_4));
		listData.add(map4);
		
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("content", context.getResources().getString(R.string.speedy_message_itme_5));
		listData.add(map5);
		return listData;
	}
}
