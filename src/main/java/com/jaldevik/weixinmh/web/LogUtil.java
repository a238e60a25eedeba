/*
 * Fetches statistics pages for a WeChat account and pulls a small JSON object out of their
 * scripts. getAnalysisData looks up the first rule for a type through RuleDao. From that rule it
 * builds request headers out of its "head" entries, then appends the user's token to the rule's
 * url and issues a GET. The four typed getters are thin wrappers that pass a fixed type.
 * getUserData finds the script carrying a marker from the rule's "jsonhtml" entries. It parses
 * that script's JSON with getUserAnalysis and copies five named fields into a new object.
 */
package com.jaldevik.weixinmh.web;

import android.content.Context;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 得到移动端数据
 * 
 * @ClassName: LogUtil
 */
public class LogUtil {
	/**
	 * The context is not kept; instances hold no state.
	 */
	public LogUtil(Context context) {
	}

	/**
	 * 得到用户分析数据
	 * 
	 * @ClassName:getFansAnalysisData
	 * @param user
	 * @return
	 */
	public String getFansAnalysisData(UserBean user) {
		// Returns "" for a null user or an OutOfMemoryError. Otherwise it returns whatever
		// getAnalysisData gives, which can be null.
		try {
			if (user != null) {
				return getAnalysisData(user, null, "stat_user_summary");
			}
		} catch (OutOfMemoryError e) {
		}
		return "";
	}

	/**
	 * 得到文章分析数据
	 * 
	 * @ClassName:getArticleAnalysisData
	 * @param user
	 * @return
	 */
	public String getArticleAnalysisData(UserBean user) {
		if (user != null) {
			return getAnalysisData(user, null, "stat_article_detail");
		}
		return "";
	}

	/**
	 * 得到消息分析数据
	 * 
	 * @ClassName:getMessageAnalysisData
	 * @param user
	 * @return
	 */
	public String getMessageAnalysisData(UserBean user) {
		if (user != null) {
			String url = "https://mp.weixin.qq.com/misc/pluginloginpage?action=stat_message&pluginid=luopan&t=statistics/index&token="
					+ user.getToken() + "&lang=zh_CN";
			return getAnalysisData(user, url, "stat_message");
		}
		return "";
	}

	/**
	 * 得到文章列表数据
	 * 
	 * @ClassName:getArticleListData
	 * @param user
	 * @return
	 */
	public String getArticleListData(UserBean user) {
		if (user != null) {
			return getAnalysisData(user, null, "history");
		}
		return "";
	}

	/**
	 * 得到对应类型数据，请求地址取自规则中的url
	 * 
	 * @ClassName:getAnalysisData
	 * @param user
	 * @param httpurl
	 * @param type
	 * @return
	 */
	public String getAnalysisData(UserBean user, String httpurl, String type) {
		String resultStr = null;
		try {
			// Only the first rule for the type is used.
			List<Map<String, String>> headlist = RuleDao.getlist("type", type);
			if (headlist != null && !headlist.isEmpty()) {
				Map<String, String> headrules = headlist.get(0);
				headrules = JSONTool.getBaseRules(headrules, "head");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				if (headrules != null && !headrules.isEmpty()) {
					for (String key : headrules.keySet()) {
						// For the Cookie entry, the rule's value becomes the header name and the
						// stored cookie string becomes its value. For example, {"Cookie":"Cookie"}
						// yields the header Cookie: <cookies>.
						if ("Cookie".equals(key)) {
							nameValuePairs.add(new BasicNameValuePair(
									headrules.get(key), GetUserUtil.getCookies()));
						} else {
							nameValuePairs.add(new BasicNameValuePair(key,
									headrules.get(key)));
						}
					}
				}
				// The request address is the rule's url with the token appended, so that url must
				// end where the token belongs.
				String url = headlist.get(0).get("url")
						+ user.getToken();
				HttpResponse resultRes = HttpClientUtils.httpGet(url,
						nameValuePairs, "");
				if (resultRes != null)
					resultStr = EntityUtils.toString(resultRes.getEntity());
			}
		} catch (Exception e1) {
			// Exceptions and these errors all leave resultStr null.
			e1.printStackTrace();
		} catch (OutOfMemoryError e2) {
		} catch (ExceptionInInitializerError e3) {
		}
		return resultStr;
	}

	/**
	 * 得到用户数据
	 * 
	 * @ClassName:getUserData
	 * @param resultStr
	 * @return
	 */
	public JSONObject getUserData(String resultStr, String type) {
		JSONObject localObject = null;
		try {
			List<Map<String, String>> jsonList = RuleDao.getlist("type", type);
			if (jsonList != null && !jsonList.isEmpty()) {
				Map<String, String> jsonmap = jsonList.get(0);
				jsonmap = JSONTool.getBaseRules(jsonmap, "jsonhtml");
				// With no rule, no jsonhtml entries or a null page, the method returns null.
				if (jsonmap != null && !jsonmap.isEmpty() && resultStr != null) {
					Elements script = DocmentTools.getTagElements(resultStr,
							"script");
					if (script != null) {
						for (Element e : script) {
							// The marker text comes from the rule's wxcgiData entry.
							if (e.html().contains(
									jsonmap.get("wxcgiData"))) {
								JSONObject userAnalysis = getUserAnalysis(e
										.html());
								if (userAnalysis != null) {
									// Each pass rebuilds localObject from the same five fields, so
									// the result reflects the last matching script. A missing
									// field throws after the new object is created, and that
									// partly filled object is returned.
									for (int i = 0; i < userAnalysis.length(); i++) {
										localObject = new JSONObject();
										localObject.put("appid", userAnalysis
												.getString(jsonmap.get("appid")));
										localObject.put("action", userAnalysis
												.getString(jsonmap
														.get("action")));
										localObject.put("jsurl", userAnalysis
												.getString(jsonmap
														.get("jsurl")));
										localObject
												.put("devtype",
														userAnalysis
																.getString(jsonmap
																		.get("devtype")));
										localObject
												.put("pluginToken",
														userAnalysis
																.getString(jsonmap
																		.get("pluginToken")));
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localObject;
	}

	/**
	 * 得到分析的html中json字符串
	 * 
	 * @ClassName:getUserAnalysis
	 * @param data
	 * @return
	 */
	public JSONObject getUserAnalysis(String data) {
		JSONObject userAnalysis;
		try {
			// Takes the text from the first "{" to the first "}" and adds a closing brace. For
			// example, var d = {"appid":"x"}; gives {"appid":"x"}. Nested objects are cut short
			// and fail to parse, and a script with no braces also ends in null.
			int start = data.indexOf("{");
			int end = data.indexOf("}");
			String userData = data.substring(start, end) + "}";
			userAnalysis = new JSONObject(userData);
			return userAnalysis;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
