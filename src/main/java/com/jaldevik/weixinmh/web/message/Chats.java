/*
 * Loads one conversation's messages, either from the local message database or from the web admin
 * page. getChatsFromDB posts the stored list to a Handler with what=1. getChatsMessage fetches the
 * raw page, building its headers, params and url from the "getSigleMess" rule. getparseNextString
 * then finds the script holding the data, cuts the JSON out through getListData and maps each item
 * with MessagesTools.getMessageList, using the field names of the "getMessList" rule. Because
 * every request detail and marker comes from RuleDao, the layout can change without code changes.
 */
package com.jaldevik.weixinmh.web.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ResponseClose;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/****
 *  
 *  获取个人用户的消息记录
 *
 */
public class Chats {

	/**
	 * Handed to MessageDB.getMessageList together with the caller's count, so each database read
	 * asks for 10 items.
	 */
	private static final int pageSize = 10; // 每页显示数目
	
	
	/****
	 *  
	 *  从数据库中获取会话的消息记录
	 *
	 */
	public void getChatsFromDB(Context context,int count,Handler handler,String fakeId){
		// On an exception the handler receives an empty list. Running out of memory is swallowed,
		// so the handler then receives no message at all.
		try {
			// count and pageSize go straight into the database query, so the paging rules are
			// decided there.
			List<MessageBean> beans=MessageDB.getMessageList(fakeId, count, pageSize);
			Message message = new Message();
			message.what = 1;
			message.obj = beans;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 1;
			message.obj = new ArrayList<MessageBean>();
			handler.sendMessage(message);
		} catch (OutOfMemoryError e) {
		}
	}
	
	
	/****
	 *  
	 *  从网络中获取会话的消息记录
	 *
	 */
	public String getChatsMessage(UserBean mUser,String fakeId,Context context){
		// Stays null when there is no user, no rule, no params or no response, or when reading the
		// body fails; callers must treat null as nothing fetched.
		String result = null;
		if (mUser != null) {
			// 获取规则
			List<Map<String, String>>list=RuleDao.getlist("type", "getSigleMess");
			if (list != null && !list.isEmpty()) {
				// 请求头部设置
				ArrayList<NameValuePair> mHeaderList = new ArrayList<NameValuePair>();
				// For the Cookie entry, the rule's value becomes the header name and the live
				// session cookies become its value; every other entry is copied as name and value.
				Map<String,String> headMap =JSONTool.getBaseRules(list.get(0), "head");
				for (String str : headMap.keySet()) {
					String value = headMap.get(str);
					if("Cookie".equals(str)){
						mHeaderList.add(new BasicNameValuePair(value,GetUserUtil.getCookies()));
					}else{
						mHeaderList.add(new BasicNameValuePair(str,value));
					}
				}
				// 拼接url
				Map<String,String> paramMap =JSONTool.getBaseRules(list.get(0), "params");
				if(paramMap!=null && !paramMap.isEmpty()){
					// The t value is appended right after the rule's url, and the other param
					// entries supply only the query keys. For example, with tofakeid mapped to
					// "tofakeid" the query carries tofakeid=<fakeId>, while lang's value follows a
					// literal lang= key.
					String	url =list.get(0).get("url")+paramMap.get("t")+"&"+paramMap.get("tofakeid")+"="+fakeId+"&"+paramMap.get("token")+"="+
							mUser.getToken()+"&lang="+paramMap.get("lang");
					HttpResponse httpResponse=WeChatLoader.httpGet(url, mHeaderList);
						if (httpResponse != null) {
							try {
								result = EntityUtils.toString(httpResponse
										.getEntity());
							} catch (Exception e) {
								e.printStackTrace();	
							} catch (OutOfMemoryError e) {
							} finally {
								// The response is closed whether or not its body was read.
								ResponseClose.responseClose(httpResponse);
							}
				}
			}
		}
		}
		return result;
	}

	
	
	/****
	 *  
	 *  网络抓包解析
	 *
	 */
	public List<MessageBean> getparseNextString(String result, Context mContext){
		// Stays null for empty input, for no matching script or on an exception; it can end as an
		// empty list when a script matched but no items were mapped.
		List<MessageBean> beans=null;
		if (result != null && result.length() > 0) {
			try {
				List<Map<String, String>>list=RuleDao.getlist("type", "getSigleMess");
				// 读取规则
				Map<String, String> wxcgiData=JSONTool.getBaseRules(list.get(0), "jsonhtml");
				// 1.读取网页标签
				Elements elements =DocmentTools.getTagElements(result, "script");
				// 2.解析js解析内容
				if (elements != null) {
					for (Element element : elements) {
						String html = element.html();
						// Only scripts containing the rule's wxcgiData marker are parsed, and the
						// loop moves on after a match that yields no beans.
						if (html.contains(wxcgiData.get("wxcgiData"))) {
							// 获取JSON字符串
							beans = new ArrayList<MessageBean>();
							JSONArray array = getListData(html, mContext);
							// 读取规则
							List<Map<String, String>>list2=RuleDao.getlist("type", "getMessList");
							if (list2 != null && !list2.isEmpty()) {
								// 读取数据规则
								Map<String, String> jsondata =JSONTool.getBaseRules(list2.get(0), "jsondata");
								// 解析数据
								beans =MessagesTools.getMessageList(array, jsondata);
								if(beans!=null && beans.size()>0){
									// The first script that yields at least one bean wins.
									return beans;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
		return beans;
	}
	
	
	/** 获取消息列表 */
	private JSONArray getListData(String result, Context mContext) {
		JSONArray jsonArray = null;
		try {
			// 读取规则
			List<Map<String, String>>list=RuleDao.getlist("type", "getSigleMess");
			if (list != null && !list.isEmpty()) {
				Map<String, String> jsonhtml=JSONTool.getBaseRules(list.get(0), "jsonhtml");
				if(jsonhtml!=null && !jsonhtml.isEmpty()){
					// The end marker is searched from the start marker onward, so an occurrence
					// before the start is ignored.
					int startIndex = result.indexOf(jsonhtml.get("msg_index_start"));
					int endIndex = startIndex == -1 ? -1 : result.indexOf(jsonhtml.get("msg_index_end"), startIndex);
					if (startIndex != -1 && endIndex != -1) {
						result = result.substring(startIndex, endIndex);
						// substring leaves out the end marker, so it is added back to close the
						// JSON. For example, a start at 10 and an end at 50 keep characters 10 to
						// 49 plus the marker.
						result = result + jsonhtml.get("msg_index_end");
						JSONObject jobj = new JSONObject(result);
						// The msg_item rule names the array key; a missing key throws
						// JSONException and null is returned.
						jsonArray = jobj.getJSONArray(jsonhtml.get("msg_item"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
}
