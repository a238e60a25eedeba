/*
 * Static helpers that turn a message-list page into a ResultHolder. parserMessageList scans the
 * named tags for one containing msgList and cuts its JSON array out with getMessageArray. It maps
 * each item to a MessageBean with getMessageList, using the field names of the "getMessList" rule,
 * and reads latestMsgId and the total count from the same script text with regexes. Chats reuses
 * getMessageList for single conversations.
 */
package com.jaldevik.weixinmh.web.message;

import android.content.Context;

import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.ResultHolder;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 
 * 自定义用户消息记录工具抓取类 
 * 1.获取js标签
 * 2.解析js内容获取消息列表
 */
public class MessagesTools {

	/**
	 * 解析用户消息记录的页面数据
	 */
	public static ResultHolder parserMessageList(String result, UserBean mNowBean,String script,String wx,Context mContext) {
		// Null when no tag contains msgList; when several do, the last one's holder is returned.
		ResultHolder mResultHolder = null;
		try {
			// 1.读取标签
			Elements mList = DocmentTools.getTagElements(result, script);
			// 2.循环标签，解析内容
			if (mList != null) {
				for (Element ele : mList) {
					// 获取消息列表的
					if (ele.html().contains("msgList")) {
						// 创建返回对象
						mResultHolder = new ResultHolder();
						// 获取解析规则
						List<Map<String, String>>list = RuleDao.getlist("type", "getMessList");
						// 3.截取字段拼接JSON字符串
						// 读取JOSNHTML规则
						Map<String, String> jsonhtml = JSONTool.getBaseRules(list.get(0), "jsonhtml");
						// 获取json字符串
						JSONArray jsonArray = getMessageArray(ele.html(),jsonhtml);
						ArrayList<MessageBean> messageBeans = null;
						if (jsonArray != null && jsonArray.length() > 0) {
							//读取JSONData规则
							Map<String, String> jsondata = JSONTool.getBaseRules(list.get(0), "jsondata");
							// 4.解析JSON字符生成消息列表即nowindex
							messageBeans = getMessageList(jsonArray, jsondata);
							mResultHolder.setMessageBeans(messageBeans);
						}
						// 5.添加相关数据,totalcount,userbean,latestmsgid
						String latestMsgId = getLatestMsgId(ele.html());
						String itemCountString = getTotalCount(ele.html());
						// A missing id or count yields "", so that field is left unset.
						if (latestMsgId.length() > 0) {
							mResultHolder.setLatestMsgId(Integer.parseInt(latestMsgId));
						}
						
							// Set on every matched holder, even one without messages.
							mResultHolder.setNowBean(mNowBean);
						
						if (itemCountString.length() > 0) {
							mResultHolder.setTotalCount(Integer.parseInt(itemCountString));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResultHolder;
	}

	/**
	 * 获取消息总数
	 */
	public static String getTotalCount(String result) {
		String totalcount = "";
		try {
			// The leading space is part of the pattern, so " count: '135'" gives "135"; \d* lets
			// an empty quote give "".
			Pattern pattern = Pattern.compile(" count: '(\\d*)'");
			Matcher matcher = pattern.matcher(result);
			if (matcher.find()) {
				totalcount = matcher.group(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalcount;
	}

	/**
	 * 截取字符串，获取json消息列表字符串集合
	 */
	public static JSONArray getMessageArray(String result, Map<String, String> jsonhtml) {
		JSONArray array = null;
		try {
			// The cut starts at the page's escaped {\"msg_item\": and stops just before ",   ],".
			if(jsonhtml!=null && !jsonhtml.isEmpty()){
				// 1截取并拼接json字符串
				String webJson = result.substring(
						result.indexOf("{\\\"msg_item\\\":"),
						result.indexOf(",   ],"));
				
				// The regex \\\\ matches one backslash, so every escape left from the page's
				// embedded string is removed before parsing.
				webJson = webJson.replaceAll("\\\\", "");
				JSONObject jobj = new JSONObject(webJson);
				array = jobj.getJSONArray(jsonhtml.get("msg_item"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 获取latestMsgId
	 */
	public static String getLatestMsgId(String result) {
		String latestMsgId = "";
		try {
			// \d* can match nothing, giving "" for latestMsgId: ''.
			Pattern pattern = Pattern.compile("latestMsgId: '(\\d*)'");
			Matcher matcher = pattern.matcher(result);
			if (matcher.find()) {
				latestMsgId = matcher.group(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return latestMsgId;
	}
	/**
	 * 解析出消息列表
	 */
	public static ArrayList<MessageBean> getMessageList(JSONArray jsonArray,Map<String, String> jsondata) {
		// The catch sits outside the loop, so a failure returns the beans built before it.
		ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MessageBean msgBean = new MessageBean();
				// Core fields are read through rule-mapped keys, and JSONObject.get throws for a
				// missing key, which ends the loop; string concatenation turns numbers and nested
				// objects into text.
				msgBean.setMID("" + jsonObject.get(jsondata.get("id")));
				msgBean.setType("" + jsonObject.get(jsondata.get("type")));
				// The same fakeid field fills both FID and ToFID, while to_uin fills FakeID.
				msgBean.setFID("" + jsonObject.get(jsondata.get("fakeid")));
				msgBean.setFakeID("" + jsonObject.get(jsondata.get("to_uin")));
				msgBean.setToFID("" + jsonObject.get(jsondata.get("fakeid")));
				msgBean.setNickName("" + jsonObject.get(jsondata.get("nick_name")));
				msgBean.setDateTime("" + jsonObject.get(jsondata.get("date_time")));
				
			
				// Optional fields use literal keys and are set only when present.
				if (jsonObject.has("source")) {
					msgBean.setSource("" + jsonObject.get("source"));
				}
				
				if (jsonObject.has("content")) {
					msgBean.setContent("" + jsonObject.get("content"));
				}
				
				if (jsonObject.has("msg_status")) {
					msgBean.setMsgStatus("" + jsonObject.get("msg_status"));
				}
				
				if (jsonObject.has("has_reply")) {
					msgBean.setHasReply("" + jsonObject.get("has_reply"));
				}
				
				if (jsonObject.has("refuse_reason")) {
					msgBean.setRefuseReason("" + jsonObject.get("refuse_reason"));
				}
				
				if (jsonObject.has("play_length")) {
					msgBean.setPlayLength("" + jsonObject.get("play_length"));
				}
				
				if (jsonObject.has("length")) {
					msgBean.setLength("" + jsonObject.get("length"));
				}
				
				if (jsonObject.has("is_starred_msg")) {
					msgBean.setIsStarredMsg(""
							+ jsonObject.get("is_starred_msg"));
				}
				
				if (jsonObject.has("title")) {
					msgBean.setTitle("" + jsonObject.get("title"));
				}
				
				if (jsonObject.has("desc")) {
					msgBean.setDesc("" + jsonObject.get("desc"));
				}
				
				if (jsonObject.has("app_name")) {
					msgBean.setAppName("" + jsonObject.get("app_name"));
				}
				
				if (jsonObject.has("content_url")) {
					msgBean.setContentUrl("" + jsonObject.get("content_url"));
				}
				
				if (jsonObject.has("multi_item")) {
					msgBean.setM_multi_item("" + jsonObject.get("multi_item"));
				}
				messageBeans.add(msgBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageBeans;
	}
}
