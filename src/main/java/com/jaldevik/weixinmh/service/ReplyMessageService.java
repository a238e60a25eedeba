/*
 * Fetches the message history with one contact, named by the "tofakeid" extra, stores the parsed
 * messages and broadcasts whether any were saved. Request headers and query parameter names come
 * from the first stored rule of type "getSigleMess". The request is asynchronous, so
 * onStartCommand returns before the response, and the handler does the storing and broadcasting.
 */
package com.jaldevik.weixinmh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jaldevik.asynchttp.AsyncHttpClient;
import com.jaldevik.asynchttp.AsyncHttpResponseHandler;
import com.jaldevik.asynchttp.RequestParams;
import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.message.Chats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ReplyMessageService extends Service {
	private UserBean userbean;
	public static int total = 0;
	public Intent notificationIntent;
	/**
	 * Overwritten by each start command. The response handler uses its own final parameter, so
	 * overlapping requests keep their own contact.
	 */
	private String tofakeid;
	public static boolean hasIntent = false;
	/**
	 * Created on the first response and reused for later ones.
	 */
	private Chats chat;

	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			try {
				tofakeid = intent.getStringExtra("tofakeid");
				userbean = GetUserUtil.getUser();
				if (userbean != null && tofakeid!=null&&!tofakeid.equals("")) {
					getMesssage(userbean, tofakeid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		// 1 is START_STICKY. A restart by the system may deliver a null intent, which the check
		// above skips.
		return 1;
	
	}
	private void getMesssage(final UserBean userBean,final String tofakeid) {
		List<Map<String, String>> rule = RuleDao.getlist("type", "getSigleMess");
		if(rule!=null){
			if(!rule.isEmpty()){
				Map<String, String> headrules = JSONTool.getBaseRules(rule.get(0), "head");
				Iterator<String> it = headrules.keySet().iterator();
				List<Header> headerList = new ArrayList<Header>();
				
				while (it.hasNext()) {
					   String key = it.next();
					   String value = headrules.get(key);
					   // For the "Cookie" entry, the rule's value becomes the header name and the
					   // current cookies become its value. Every other entry is copied as it is.
					   if("Cookie".equals(key)){
						   headerList.add(new BasicHeader(value,GetUserUtil.getCookies()));
					   }else{
						   headerList.add(new BasicHeader(key,value));
					   }
				}
				Header[] headers = headerList.toArray(new Header[headerList.size()]);
				
				Map<String, String> paramRule = JSONTool.getBaseRules(rule.get(0), "params");
				if(paramRule!=null){
					if(!paramRule.isEmpty()){
							String url = rule.get(0).get("url");
							// The value of "t" is appended to the rule url directly, followed by
							// name=value pairs. For example, t "x" gives url +
							// "x&tofakeid=123&token=abc&lang=…". A key missing from the rule
							// appends "null".
							url+=paramRule.get("t")+"&"+paramRule.get("tofakeid")+"="+tofakeid+"&"+paramRule.get("token")+"="+userBean.getToken()+"&lang="+paramRule.get("lang");
							Log.i("getView", url);
						 	RequestParams params = new RequestParams();
							AsyncHttpClient client = new AsyncHttpClient();
							client.setTimeout(5000);
							client.get(this,url, headers, params, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {	
									try {
										// The body is decoded with the platform default charset.
										String str  = new String(responseBody);
										String resultCode = "0";
										if(str!=null){
											if(chat==null){
												chat = new Chats();
											}
												List<MessageBean> lis = chat.getparseNextString(str, ReplyMessageService.this);
												if(lis!=null){
													boolean isSuccess = false;
													if (lis != null && lis.size() > 0) {
														for (int i = 0; i < lis.size(); i++) {
															try {
																MessageBean bean = lis.get(i);
																if (bean != null) {
																	bean.setToFID(tofakeid);
																	// A positive id counts as stored. Only then is the
																	// chat entry updated and the request marked
																	// successful, and an exception skips just that
																	// message.
																	long reMes = MessageDB.addMessage(bean);
																	if (reMes > 0) {
																		FansMessageDB.updateChatMessage(bean, 0, "message");
																		isSuccess = true;
																	}
																
																}
															} catch (Exception e) {
																
															}
														}
													}
													if(isSuccess){
														resultCode = "1";
													}
												}
												
										}
										// Sent after every successful response: "1" if any message
										// was stored, else "0". A failed request sends nothing.
										Intent intent = new Intent();
										intent.setAction("com.jaldevik.weixinmh.activity.broadcast");
										intent.putExtra("strResult", resultCode);
										sendBroadcast(intent);
									}catch (OutOfMemoryError e) {
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
									
									
								}
							
							
							});
						}
					
					}
				}
			}
	}
	

		

	
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);	
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
