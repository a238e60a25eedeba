/*
 * Refreshes the logged-in account's data in the background. run uploads the user image, records a
 * check time, and fetches and parses the developer page. getMessageLog then stores message
 * analysis, reloads article data when ArticleLog reports true, and updates fan statistics.
 * getDetailedDate builds request headers from a stored rule before calling the message analysis
 * endpoint. The thread prepares a looper and enters Looper.loop at the end, so it stays alive
 * until that looper is quit.
 */
package com.jaldevik.weixinmh.fun.diagnostic.service;

import android.os.Looper;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.tool.LoginDataParser;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.db.util.FansDBUtil;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.log.ArticleLog;
import com.jaldevik.weixinmh.web.user.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DiagnosticThread  extends Thread {

	/**
	 * 账号信息
	 */
	private UserBean userBean;
	
	@Override
	public void run() {
		Looper.prepare();
		// 上传用户的头像
		AccountInfo.uploadUserImage();
		
		userBean = GetUserUtil.getUser();
		if (userBean != null) {

			long nowTime = System.currentTimeMillis();
			// Uses the same time key as DiagnosticService, so either path updates the last check
			// time.
			GetUserUtil.savePreferenDiagnostic(userBean.getFakeId() + "_check_diagnosticTime_update", nowTime + "", userBean.getFakeId());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
			params.add(new BasicNameValuePair("Content-Type","text/html; charset=utf-8"));

			HttpResponse response = HttpClientUtils
					.httpGet("https://mp.weixin.qq.com/advanced/advanced?action=dev&t=advanced/dev&token="+ userBean.getToken() + "&lang=zh_CN", params,"");

			// The follow-up steps run only when the developer page was fetched and parsed.
			// Otherwise the thread goes straight to the loop.
			if (response != null) {
				try {
					String result = EntityUtils.toString(response.getEntity());
					LoginDataParser.getadvanced(result,userBean.getFakeId());
					getpluginloginpage();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				}
			}

		}
		// Blocks here, processing this thread's messages until its looper is quit.
		Looper.loop();
	}
	
	

	/**
	 * 插件
	 * 
	 * @Title: getpluginloginpage
	 */
	private void getpluginloginpage() {
		if (userBean != null) {
				getMessageLog();
		}
	}
 

	/**
	 * 消息日志
	 * 
	 * @Title: getMessageLog
	 */
	private void getMessageLog() {
		String endDate = TimeUtil.getEndDay(1);
		String begDate = TimeUtil.getEndDay(7);
		String messageLog = getDetailedDate(userBean, begDate, endDate, "getCtr_message");
		Map<String, String> sucMap = JSONTool.getJsonStr(messageLog);
		// Only a non-empty JSON map is saved. Its list entry is stored as a raw string under
		// message_list, and a missing list stores null.
		if (sucMap != null && !sucMap.isEmpty()) {
			String message = sucMap.get("list");
			GetUserUtil.savePreferenDiagnostic("message_list", message, userBean.getFakeId());
		}
		
		boolean isAnalysis = ArticleLog.analysisLog(userBean);
		if (isAnalysis) {
			ArticleListDB.getArticleListData();
		}
	// 粉丝统计
		FansDBUtil.getFansStatisticsNum(Constants.mContext);
	
	}

	/**
	 * 获取消息分析数据
	 * 
	 * @Title: getDetailedDate
	 * @return
	 */
	public String getDetailedDate(UserBean bean, String begDate, String endDate, String type) {
		String str = null;
		try {
			List<Map<String, String>> rule = RuleDao.getlist("type", type);
			// Without a rule for the type, no request is made and null is returned.
			if (rule == null || rule.isEmpty()) {
				return null;
			} else {
				// Only the first matching rule is used, and its head entry supplies the header
				// names and fixed values.
				Map<String, String> headMap = JSONTool.getBaseRules(rule.get(0),"head");
				List<NameValuePair> headers = new ArrayList<NameValuePair>();
				if (headMap != null && !headMap.isEmpty()) {
					Iterator<String> iterator = headMap.keySet().iterator();
					while (iterator.hasNext()) {
						String keyName = iterator.next();
						// For Cookie, the header name is the rule's value and the header value is
						// the current cookie string. Referer is rebuilt with this account's token.
						// Any other key is copied as is.
						if ("Cookie".equals(keyName)) {
							headers.add(new BasicNameValuePair(headMap.get(keyName),GetUserUtil.getCookies()));
						} else if ("Referer".equals(keyName)) {
							String referer = "https://mp.weixin.qq.com/misc/messageanalysis?type=daily&t=statistics/msg&token="
									+ bean.getToken() + "&lang=zh_CN";
							headers.add(new BasicNameValuePair(keyName, referer));
						} else {
							headers.add(new BasicNameValuePair(keyName,headMap.get(keyName)));
						}
					}
				}
				
				// Math.random appends a different number on each call, so repeated requests
				// differ.
				HttpResponse response = HttpClientUtils
						.httpGet("https://mp.weixin.qq.com/misc/messageanalysis?type=daily&begin_date="
								+ begDate
								+"&end_date=" 
								+ endDate
								+"&lang=zh_CN" 
								+ "&token="
								+ bean.getToken() + "&lang=zh_CN&f=json&ajax=1&random=" + Math.random(), headers, "");
				if (response != null) {
					str = EntityUtils.toString(response.getEntity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when no rule exists, the response is null or any exception occurs; otherwise the
		// raw response body.
		return str;
	}
}
