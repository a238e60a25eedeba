/*
 * Runnable that syncs the account's message list from the web admin pages into the local database.
 * run first fetches the list page through doLogin, saves the page's latest message id on the user
 * and posts the parsed ResultHolder with what=1. It then pages through the messages from that id,
 * inserts each through MessageLogic and posts 4 when done. what=2 is posted when the first page
 * yields no holder, or when a later page has no messages and shows the login-timeout notice.
 */
package com.jaldevik.weixinmh.web.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.ResultHolder;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.service.NewMessageService;
import com.jaldevik.weixinmh.web.logicdata.FansLogic;
import com.jaldevik.weixinmh.web.logicdata.MessageLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MessagesRunnable implements Runnable {

	/**
	 * Receives every status message: 1 for the first page, 2 for a failed first page or timed-out
	 * session, 4 when paging ends.
	 */
	Handler mMyHandler;

	Context mContext;

	public MessagesRunnable(Context pContext, Handler pHandler) {
		mMyHandler = pHandler;
		mContext = pContext;
	}

	/**
	 * 登录
	 */
	private ResultHolder doLogin(Context mContext) {
		// Must be non-null once the rule has params, since its token goes into the URL.
		UserBean mNowBean = GetUserUtil.getUser();
		// 获取规则
		List<Map<String, String>>list = RuleDao.getlist("type", "getMessList");
		
		ResultHolder holder = null;
		// 站规则设置
		if (list != null && !list.isEmpty()) {
			// 创建头部类
			ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
			// 读取头部信息
			Map<String, String> mSign = JSONTool.getBaseRules(list.get(0), "head");
			// As in the other rule-driven requests, the Cookie entry's value serves as the header
			// name and the current cookies as its value.
			for (String str : mSign.keySet()) {
				String value = mSign.get(str);
				if ("Cookie".equals(str)) {
					headerList.add(new BasicNameValuePair(value, GetUserUtil.getCookies()));
				} else {
					headerList.add(new BasicNameValuePair(str, value));
				}
			}

			// 拼接url
			String url = "";
			Map<String, String> nameMap = JSONTool.getBaseRules(list.get(0), "params");
			if (nameMap != null && !nameMap.isEmpty()) {
				// Fixed query of the last 7 days, offset 0 and 20 items; the rule's params supply
				// only the key names.
				url = list.get(0).get("url")+ "t=" + nameMap.get("t") + "&"
						+ nameMap.get("token") + "=" + mNowBean.getToken()
						+ "&" + nameMap.get("day") + "=7&" + nameMap.get("offset")
						+ "=0&" + nameMap.get("count") + "=20&lang=zh_CN";
			}
			// 发送请求
			HttpResponse httpResponse = this.httpGet(url, headerList);
			if (httpResponse != null) {
				try {
					String text = EntityUtils.toString(httpResponse.getEntity());
					Map<String, String> json = JSONTool.getBaseRules(list.get(0), "jsonhtml");
					// The rule's script entry names the tag to scan; a holder comes back only if
					// one of those tags contains msgList.
					holder = MessagesTools.parserMessageList(text, mNowBean, json.get("script"),json.get("wx.cgiData"), mContext);
					if (holder != null) {
						// 获取LatestMsgId
						mNowBean.setLatestMsgId(holder.getLatestMsgId() + "");
						// 保存LatestMsgId
						GetUserUtil.updateUser(mNowBean);
					}
					// Posted even when holder is null.
					Message message = Message.obtain();
					message.obj = holder;
					message.what = 1;
					mMyHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
		  }
		}
		// A null holder makes wechatGetMessageList post what=2.
		return holder;
	}

	/**
	 * 抓取用户消息记录
	 */
	private void syncMessages(ResultHolder mHolder,String type) {
		// Shared static counter, reset before every sync.
		NewMessageService.count=0;
		wechatGetMessagePages(mHolder,type);
		// Sent after paging ends, whether or not anything was inserted.
		mMyHandler.sendEmptyMessage(4);
	}

	/** 抓取某页的用户消息记录 */
	private ResultHolder _wechatGetMessagePage(ResultHolder mHolder,
			int mStartPage, int mTotalPage, int mPageNum, boolean needAb) {
		try {
			UserBean mUser = GetUserUtil.getUser();
			if (mUser != null) {
				List<Map<String, String>> getlist = RuleDao.getlist("type", "getFrommsgid");
				if (getlist != null && !getlist.isEmpty()) {
					Map<String, String> head = JSONTool.getBaseRules(getlist.get(0), "head");
					ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
					if(head!=null && !head.isEmpty()){
						for(String str:head.keySet()){
							if("Cookie".equals(str)){
								headerList.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
							}else{
								headerList.add(new BasicNameValuePair(str,head.get(str)));
							}
						}
					}
					Map<String, String> params=
							JSONTool.getBaseRules(getlist.get(0), "params");
					// The latest message id follows the rule's url directly, and the offset is
					// page index times page size; e.g. page 2 with size 20 gives offset=40.
					String	url =getlist.get(0).get("url")+mHolder.getLatestMsgId()+"&"+params.get("offset")+"="+mStartPage * mPageNum
							+"&"+params.get("count")+"="+mPageNum+"&"+params.get("token")+"="+mUser.getToken();
					HttpResponse httpResponse = httpGet(url, headerList);
					if (httpResponse != null) {
						try {
							String text = EntityUtils.toString(httpResponse.getEntity());
							Map<String,String> jsonhtml =JSONTool.getBaseRules(getlist.get(0), "jsonhtml");
							 ResultHolder mResultList =MessagesTools.parserMessageList(
								 text,mHolder.getNowBean(),jsonhtml.get("script"),jsonhtml.get("wxcgiData"),mContext);
							// A missing bean list plus the timeout notice posts 2, yet the holder
							// is still returned; a null holder throws here, is caught, and null is
							// returned.
							if (mResultList.getMessageBeans() == null
										 && text.contains("登录超时，请重新")) {
									 			mMyHandler.sendEmptyMessage(2);
								 }
							return mResultList;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 抓取用户消息记录,插入数据库
	 */
	private int wechatGetMessagePages(ResultHolder mHolder,String type) {
		int countMessageNum = 0;
		try {
			long lastSyncTime = FansLogic.getFansWebSyncTime();
			long mTotalCount = MessageDB.getTotal();
			// A first sync into an empty database fetches 50 per page; later syncs fetch 20.
			int mPageSize = 20;
			if (mTotalCount == 0) {
				mPageSize = 50;
			}
			ResultHolder mResultList = null;
			int mCount = 0;
			int mTotalPage = 0;
			// The first page also supplies the server's total, and the loop reuses it for page 0
			// rather than fetching it again.
			mResultList = _wechatGetMessagePage(mHolder, mCount, mTotalPage,
					mPageSize, true);
			if (mResultList == null) {
				return 0;
			}
			int mWebTotalCount = mResultList.getTotalCount();
			// Ceiling division: 45 messages at 20 per page is 2 remainder 5, giving 3 pages.
			if (mWebTotalCount % mPageSize == 0) {
				mTotalPage = mWebTotalCount / mPageSize;
			} else {
				mTotalPage = mWebTotalCount / mPageSize + 1;
			}
			while (true) {
				if (mCount >= mTotalPage) {
					break;
				}
				if (mCount > 0) {
					mResultList = _wechatGetMessagePage(mHolder, mCount,
							mTotalPage, mPageSize, true);
				}
				try {
					if (mResultList != null) {
						ArrayList<MessageBean> mList = mResultList
								.getMessageBeans();
						if (mList != null && mList.size() > 0) {
							for (int i = 0; i < mList.size(); i++) {
								try {
									MessageBean bean = mList.get(i);
									if (bean != null) {
										long result = MessageLogic
												.insertMessage(bean,
														lastSyncTime,
														type);
										if (result == 0) { // 此条插入失败，之前所有的消息都已同步
											// With an empty database a failed insert neither stops
											// the sync nor skips the count.
											if (mTotalCount > 0) {
												return countMessageNum;
											}
										}
										countMessageNum++;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A page that fails or returns nothing is skipped and the next is tried.
				mCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return countMessageNum;
	}

	/**
	 * Tries up to three times and stops at the first non-null response; null means all three
	 * attempts failed.
	 */
	private HttpResponse httpGet(String pUrl, ArrayList<NameValuePair> header) {
		HttpResponse httpResponse = null;
		int pi = 0;
		while (httpResponse == null && pi < 3) {
			pi++;
			httpResponse = HttpClientUtils.httpGet(pUrl, header, "");
		}
		return httpResponse;
	}

	/**
	 * Synchronized on this instance, so overlapping run calls on the same object wait for each
	 * other.
	 */
	private synchronized void wechatGetMessageList() {
		// 模拟登陆微信，返回需要的数据
		ResultHolder mHolder = this.doLogin(mContext);
		if (mHolder != null) {
			getLoginSucceed(mHolder);
		} else {
			mMyHandler.sendEmptyMessage(2);
		}
	}

	private void getLoginSucceed(ResultHolder mHolder) {
       syncMessages(mHolder,"messages");
	}

	@Override
	public void run() {
		wechatGetMessageList();
	}

}
