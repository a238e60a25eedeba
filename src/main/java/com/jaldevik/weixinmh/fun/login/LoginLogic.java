/*
 * Logs in to a public-account platform and loads the signed-in account's details, driven by
 * request rules read from RuleDao by type ("login", "getUserAnalyze"). An interactive login
 * (wechatLogin) builds headers and form fields from the rule's JSON and posts them through
 * LogicNetData; the response comes back in callBackData, which pulls session cookies from
 * Set-Cookie headers and passes them to the stored callback. The login callback and Handler are
 * kept in fields between those two calls, so wechatLogin must run first. Static helpers cover a
 * blocking background login, a verification redirect, password-reset requests and log or binding
 * posts.
 */
package com.jaldevik.weixinmh.fun.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.asynchttp.AsyncHttpClient;
import com.jaldevik.asynchttp.AsyncHttpResponseHandler;
import com.jaldevik.asynchttp.RequestParams;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXSettingInfoBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.net.DataParser;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.net.LogicNetData;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.LoginDataParser;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.db.LoginDBHelper;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.fun.verifi.VerificationPhoneActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录模块逻辑
 */
public class LoginLogic implements ILogicNetData{

	/**
	 * Set by wechatLogin and read later in callBackData, so one instance serves one login in
	 * flight; a second wechatLogin call before the response arrives replaces it.
	 */
	private WeChatLoader.WechatLoginCallBack loginCallBack;
	/**
	 * Receives the empty message -22 from callBackData on every failure path; like loginCallBack
	 * it must be set by wechatLogin before a response arrives.
	 */
	private Handler handlerLogin;
	
	public LoginLogic(Context context) {
		// The LoginDBHelper is shared through Constants and created only by the first instance;
		// later instances reuse it whatever context they get.
		if(Constants.loginDBHelper==null){
			Constants.loginDBHelper=new LoginDBHelper(context);
		}
	}
	
	/**提交登录
	 * @param loginCallBack 回调函数
	 * @param userName 用户名
	 * @param userPwd 密码
	 * @param imgCode 图片验证码
	 * @param fakeid fakeid 
	 * @param cookie cookie
	 * @param handlerLogin handlerLogin
	 * @param activity activity
	 */
	public void wechatLogin(WeChatLoader.WechatLoginCallBack loginCallBack, String userName,
			String userPwd, String imgCode, String fakeid,
			String cookie, Handler handlerLogin, Context activity) {
		try {
			this.loginCallBack=loginCallBack;
			this.handlerLogin=handlerLogin;
			String loginUrl = "";
			String loginParams = "";
			String loginHead="";
			// Only the first "login" rule row is used; its "head" and "params" columns are JSON
			// objects and "url" is the POST target.
			final List<Map<String, String>> listLogin=RuleDao.getlist("type", "login");
			if(listLogin!=null&&!listLogin.isEmpty()){
				//头部信息
				loginHead=listLogin.get(0).get("head");
				// 参数
				loginParams =listLogin.get(0).get("params");
				// 地址
				loginUrl = listLogin.get(0).get("url");
			} else{
				// With no login rule the callback gets five nulls at once and no request is sent.
				this.loginCallBack.onBack(null, null, null, null, null);
				return ;
			}
			ArrayList<NameValuePair> headerList=new ArrayList<NameValuePair>();
			if(loginHead!=null&&loginHead.length()>0){
				// Each key/value of the head JSON becomes one header pair as written, in the JSON
				// object's key order.
				JSONObject jsonHead = new JSONObject("" + loginHead);
				Iterator<String> keys = jsonHead.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String jsonResult = jsonHead.getString(key);
					headerList.add(new BasicNameValuePair(key,
							jsonResult));
				}
			}
			// The caller's cookie goes after the rule headers; an empty string adds no Cookie
			// header.
			if (!"".equals(cookie)) {
				headerList.add(new BasicNameValuePair("Cookie", cookie));
			}
			
			// 参数
			ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// 登录信息
			if(loginParams!=null&&loginParams.length()>0){
				// In the params JSON, the keys username, pwd and imgcode are placeholders: their
				// value is the form field name and the user's input is the field value. For
				// example, an entry "pwd":"p" sends p=userPwd, while any other entry such as
				// "f":"json" is sent as f=json unchanged.
				JSONObject jsonParme = new JSONObject("" + loginParams);
				Iterator<String> keys2 = jsonParme.keys();
				while (keys2.hasNext()) {
					String key = keys2.next();
					String jsonResult = jsonParme.getString(key);
					if("username".equals(key)){
						paramsList.add(new BasicNameValuePair(jsonResult, userName));
					}else if("pwd".equals(key)){
						paramsList.add(new BasicNameValuePair(jsonResult, userPwd));
					}else if("imgcode".equals(key)){
						paramsList.add(new BasicNameValuePair(jsonResult, imgCode));
					}else{
						paramsList.add(new BasicNameValuePair(key,
								jsonResult));
					}
				}
			}
			// The POST goes out through LogicNetData, with this object passed as its ILogicNetData
			// listener, so the response is handled in callBackData.
			LogicNetData logicNetData=new LogicNetData(this);
			logicNetData.execute(loginUrl,headerList,paramsList,"POST");
			
		} catch (Exception e) {
			// A malformed head or params JSON lands here; the error is printed and neither the
			// callback nor the handler is told.
			e.printStackTrace();
		}
	}

	@Override
	public void callBackProgress(Double progress) {
		
	}

	/**
	 * Turns the login response into session values for loginCallBack, or sends -22 to handlerLogin
	 * when there is no response, no login rule, no "jsondata" name map, or the body can't be read.
	 */
	@Override
	public void callBackData(Object result) {
		// The result is expected to be an HttpResponse or null; null takes the final else branch.
		HttpResponse response=(HttpResponse) result;
		if(response!=null){
			// The login rule is read again so that cookie names come from its "jsondata" column, a
			// map from fixed keys such as "slave_sid" to the names the server actually uses.
			List<Map<String, String>> listLogin=RuleDao.getlist("type", "login");
			Map<String, String> mapJson=new HashMap<String, String>();
			if(listLogin!=null&&!listLogin.isEmpty()){
				mapJson=JSONTool.getBaseRules(listLogin.get(0),"jsondata");
			} else{
				this.handlerLogin.sendEmptyMessage(-22);
				return ;
			}
			if (mapJson == null || mapJson.isEmpty()) {
				this.handlerLogin.sendEmptyMessage(-22);
				return;
			}
			// 获取cookie
			HttpClientUtils.GetCookies(response, BaseApplication.getInstanse()
					.getMap(), "login");

			
			// The cookies are first passed to HttpClientUtils.GetCookies along with the
			// application's shared map under the label "login". The holder then collects four
			// cookie values, keyed slaveUser, slaveSid, dataBizuin and dataTicket.
			WeChatLoader.ContentHolder contentHolder = new WeChatLoader.ContentHolder();
			Header[] head = response.getAllHeaders();
			for (int i = 0; i < head.length; i++) {
				// A header counts when its name contains the mapped Set-Cookie name; each header
				// carries one cookie, and all four names are tested against it.
				if (head[i].getName().contains(mapJson.get("Set-Cookie"))) {
					String cookie = head[i].getValue();						
					// The value starts just past the name plus its '=' sign and ends at the first
					// ';' in the whole header, so the named cookie must lead the header. For
					// example, in "slave_sid=abc; Path=/" the start is 0+9+1=10 and the first ';'
					// is at 13, which gives "abc".
					if (cookie.contains(mapJson.get("slave_user"))) {
						contentHolder.put("slaveUser", cookie.substring(cookie
								.indexOf(mapJson.get("slave_user"))
								+ (mapJson.get("slave_user").length() + 1),
								cookie.indexOf(";")));
					}
					if (cookie.contains(mapJson.get("slave_sid"))) {
						contentHolder.put("slaveSid", cookie.substring(cookie
								.indexOf(mapJson.get("slave_sid"))
								+ (mapJson.get("slave_sid").length() + 1),
								cookie.indexOf(";")));
					}
					if (cookie.contains(mapJson.get("data_bizuin"))) {
						contentHolder.put("dataBizuin", cookie.substring(cookie.indexOf(mapJson
								.get("data_bizuin"))
								+ (mapJson.get("data_bizuin").length() + 1), cookie.indexOf(";")));
					}
					if (cookie.contains(mapJson.get("data_ticket"))) {
						contentHolder.put("dataTicket", cookie.substring(cookie.indexOf(mapJson.get("data_ticket"))
								+ (mapJson.get("data_ticket").length() + 1), cookie.indexOf(";")));
					}
				}
			}
			
			try {					
				// The entity body is read only once, after the headers have been scanned, and
				// becomes the raw result passed on.
				String result2 = EntityUtils.toString(response
						.getEntity());
				contentHolder.put("result",
						result2);
				// onBack takes the values in the order result, slaveSid, slaveUser, dataBizuin,
				// dataTicket, which differs from the order they were collected.
				this.loginCallBack.onBack(contentHolder.get("result"),
								contentHolder.get("slaveSid"),
								contentHolder.get("slaveUser"),
								contentHolder.get("dataBizuin"),
								contentHolder.get("dataTicket"));

			} catch (Exception e) {
				e.printStackTrace();
				// A failure while reading the body or inside onBack reports -22 to the handler.
				this.handlerLogin.sendEmptyMessage(-22);
			}
		} else{
			this.handlerLogin.sendEmptyMessage(-22);
		}
	}
	
	/**
	 * 
	 * 获取各公共账号的昵称、原始id
	 * 
	 * @param context
	 *            上下文对象
	 * @param userBean
	 *            用户对象
	 * @param iresultLogin
	 *            解析结果回调
	 */
	public void getSettingUers(final Context context,final UserBean userBean,
			final IResultLogin iresultLogin) {

		// A null user returns at once without calling iresultLogin; a missing "getUserAnalyze"
		// rule does the same.
		if (userBean == null) {
			return;
		}
		String url = "";
		try {
			
			// The "getUserAnalyze" rule gives the header map ("head"), the field map for parsing
			// the page ("jsonhtml"), the token parameter name ("params") and the base URL.
			final List<Map<String, String>> listLogin=RuleDao.getlist("type", "getUserAnalyze");
			if(listLogin==null||listLogin.isEmpty()){
				return ;
			}
			Map<String, String> mapHead = JSONTool.getBaseRules(listLogin.get(0),"head");
			final Map<String, String> mapJson = JSONTool.getBaseRules(listLogin.get(0),"jsonhtml");
			Iterator<String> iterator = mapHead.keySet().iterator();
			List<Header> headers=new ArrayList<Header>();
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=mapHead.get(key);
				// A "Cookie" entry in the head map holds a header name rather than a value: that
				// name is sent carrying the current session cookies from GetUserUtil. The same
				// pairs go into paramsList, which is handed to getBindWxNum as its request
				// headers.
				if("Cookie".equals(key)){
					headers.add(new BasicHeader(value, GetUserUtil.getCookies()));
					paramsList.add(new BasicNameValuePair(value,GetUserUtil.getCookies()));
				}else{
					paramsList.add(new BasicNameValuePair(key,value));
					headers.add(new BasicHeader(key, value));
				}
			}
			//获取微信号
			getBindWxNum(userBean,context,(ArrayList<NameValuePair>) paramsList);
			Header[] header=headers.toArray(new Header[headers.size()]);
			Map<String,String> mapParam=JSONTool.getBaseRules(listLogin.get(0),"params");
			// The URL is the rule URL with "name=token" appended directly, for example a base
			// ending in "&" plus "token=123". The rule URL must therefore already end with a
			// separator.
			url = listLogin.get(0).get("url")+mapParam.get("token")+"="+userBean.getToken();
			RequestParams requestParams = new RequestParams();
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// The timeout is 5000 ms; a timeout or an HTTP error goes to onFailure, which reports
			// false.
			httpClient.setTimeout(5000);
			httpClient.get(context, url,header, requestParams,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] responseHeaders,
								byte[] responseBody) {
							String result = null;
							try {
								Message msgs = new Message();
								WeChatLoader.ContentHolder contentHolder = new WeChatLoader.ContentHolder();
								result = new String(responseBody);
								// A body that is exactly the timeout text counts as a failed
								// session and is reported as false without parsing.
								if("登录超时".equals(result)){
									iresultLogin.dataParserSuccess(false);
									return ;
								}
								// LoginDataParser parses the page with the jsonhtml field names
								// and reports through iresultLogin itself. The holder and message
								// built here are not passed anywhere.
								LoginDataParser.getUserWeiXinData(result,
										userBean.getFakeId(), userBean,
										iresultLogin,mapJson,context);
								contentHolder.put("result", result);
								msgs.obj = contentHolder;
							} catch (Exception e) {
								e.printStackTrace();
							}catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}

						public void onFailure(int statusCode, Header[] responseHeaders,
								byte[] responseBody, Throwable error) {
							iresultLogin.dataParserSuccess(false);
						}
					});
		} catch (OutOfMemoryError e) {
			// A failure while setting up the request, including a bad rule map or a null token
			// name, is reported as false. Failures inside onSuccess are only printed.
			e.printStackTrace();
			iresultLogin.dataParserSuccess(false);
		}catch (Exception e) {
			e.printStackTrace();
			iresultLogin.dataParserSuccess(false);
		}
	}
	
	/**
	 * 
	 * 通过Volley请求公共账号信息页面
	 * 
	 * @param tag
	 *            请求标签
	 * @param userBean
	 *            用户对象
	 * @param listener
	 *            成功回调
	 * @param errorListener
	 *            失败回调
	 */
	public static void getTicket(final Object tag,final UserBean userBean,
			final Response.Listener<String> listener,final Response.ErrorListener errorListener) {
		// This builds the same headers and URL as getSettingUers but sends a Volley GET; with no
		// rule it returns without calling either listener.
		String url = "";
		final List<Map<String, String>> listLogin = RuleDao.getlist(
				"type", "getUserAnalyze");
		if (listLogin == null || listLogin.isEmpty()) {
			return;
		}
		Map<String, String> mapHead = JSONTool.getBaseRules(listLogin.get(0),
				"head");
		Iterator<String> iterator = mapHead.keySet().iterator();
		Map<String,String> headers = new HashMap<String,String>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = mapHead.get(key);
			// As in getSettingUers, the value of the "Cookie" entry names the header that carries
			// the session cookies.
			if ("Cookie".equals(key)) {
				headers.put(value, GetUserUtil.getCookies());
			} else {
				headers.put(key, value);
			}
		}
		Map<String, String> mapParam = JSONTool.getBaseRules(listLogin.get(0),
				"params");
		url = listLogin.get(0).get("url") + mapParam.get("token") + "="
				+ userBean.getToken();
		// The request is queued through the shared RequestManager under the caller's tag, and the
		// result arrives on listener or errorListener.
		StringRequest stringRequest=new StringRequest(Method.GET, url, listener, errorListener,headers);
		RequestManager.getInstance().post(false, tag, stringRequest);
		
			}

	/**
	 * 
	 * 获取各公共账号的昵称、原始id(同步)
	 * 
	 * @param context
	 *            上下文对象
	 * @param userBean
	 *            用户对象
	 * @param iresultLogin
	 *            解析结果回调
	 */
	public void getSettingUersSync(Context context,final UserBean userBean,
			final IResultLogin iresultLogin) {

		// This is the in-thread version of getSettingUers: the page is fetched with
		// HttpClientUtils.httpPost in the calling thread, so on Android it has to run off the UI
		// thread.
		if (userBean == null) {
			return;
		}
		String url = "";
		try {
			
			final List<Map<String, String>> listLogin=RuleDao.getlist("type", "getUserAnalyze");
			if(listLogin==null||listLogin.isEmpty()){
				return ;
			}
			Map<String, String> mapHead = JSONTool.getBaseRules(listLogin.get(0),"head");
			final Map<String, String> mapJson = JSONTool.getBaseRules(listLogin.get(0),"jsonhtml");
			Iterator<String> iterator = mapHead.keySet().iterator();
			List<NameValuePair> headers=new ArrayList<NameValuePair>();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=mapHead.get(key);
				if("Cookie".equals(key)){
					headers.add(new BasicNameValuePair(value, GetUserUtil.getCookies()));
				}else{
					headers.add(new BasicNameValuePair(key,value));
				}
			}
			Map<String,String> mapParam=JSONTool.getBaseRules(listLogin.get(0),"params");
			url = listLogin.get(0).get("url")+mapParam.get("token")+"="+userBean.getToken();
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// The request carries the rule headers and an empty form; a null response is reported
			// as false.
			HttpResponse response=HttpClientUtils.httpPost(url,headers, paramsList);
					Message msgs = new Message();
					WeChatLoader.ContentHolder contentHolder = new WeChatLoader.ContentHolder();
					if (response==null) {
						iresultLogin.dataParserSuccess(false);
						return;
					} else {
						String result = EntityUtils.toString(response
								.getEntity());
						// The same timeout-text check as in the asynchronous version: an exact
						// match reports false, anything else is parsed by LoginDataParser.
						if ("登录超时".equals(result)) {
							iresultLogin.dataParserSuccess(false);
						} else{
							LoginDataParser.getUserWeiXinData(result,
									userBean.getFakeId(), userBean,
									iresultLogin, mapJson, context);
							contentHolder.put("result", result);
							msgs.obj = contentHolder;
						}
					}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			iresultLogin.dataParserSuccess(false);
		}catch (Exception e) {
			e.printStackTrace();
			iresultLogin.dataParserSuccess(false);
		}
	}

	/**
	 * 获取绑定微信号
	 * 
	 * @param bean
	 *            用户对象
	 * @param context
	 *            上下文对象
	 * @param list
	 *            请求头
	 */
	public void getBindWxNum(final UserBean bean,final Context context,
			final ArrayList<NameValuePair> list) {
		// The settings page URL is fixed rather than rule-driven; it needs the bean's token and
		// asks for a JSON reply.
		final String url = "https://mp.weixin.qq.com/cgi-bin/settingpage?t=setting/index&action=index&token="
				+ bean.getToken() + "&lang=zh_CN&f=json";
		// A plain thread does the GET so the caller is not blocked; nothing reports completion,
		// and a null response just ends the thread.
		new Thread() {
			public void run() {
				org.apache.http.HttpResponse execute = HttpClientUtils
						.httpGet(url, list, null);
				if (execute == null) {
					return;
				}
				try {
					String result = EntityUtils.toString(execute.getEntity());
					// Gson maps the JSON reply onto WXSettingInfoBean; a null result means an
					// empty body and stops here.
					Gson gson = new GsonBuilder().create();
					WXSettingInfoBean info = gson.fromJson(result,
							WXSettingInfoBean.class);

					if (info == null) {
						return;
					}
					// The original username is kept in two places: the static App.UI_SourceID and
					// the "original_username" shared preference.
					if (info.setting_info != null) {
						App.UI_SourceID = info.setting_info.original_username
								.toString();
						SharedPreferenceManager.putKeyValues(context,
								"original_username", App.UI_SourceID);
					}
					// The alias is stored under "bindWXNum" only when the reply has a
					// strategy_info section.
					if (info.strategy_info != null) {
						SharedPreferenceManager.putKeyValues(context,
								"bindWXNum", info.getWx_alias());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * 记录登录日志(异步)
	 * 
	 * @param userName
	 *            登录用户名
	 * @param isSuccess
	 *            是否登录成功
	 */
	public void recordLoginLog(String userName, boolean isSuccess) {
		// The listener does nothing, so the log post is fire-and-forget and its outcome is
		// ignored.
		ILogicNetData iLogicNetData = new ILogicNetData() {

			@Override
			public void callBackProgress(Double progress) {
			}

			@Override
			public void callBackData(Object result) {
			}
		};
		LogicAPINetData api = new LogicAPINetData(iLogicNetData);
		Map<String, String> params = new HashMap<String, String>();
		// This needs Constants.getUserBean() to hold the current user, because its fake id is sent
		// with the log.
		params.put("fakeID", Constants.getUserBean().getFakeId());
		params.put("account", userName);
		// The outcome is sent as "Y" or "N".
		params.put("isSuccess", isSuccess ? "Y" : "N");
		api.execute(SettingURL.recordLoginLog, params, "");
	}
	
	/**
	 * 绑定注册的用户和公众号(异步)
	 * 
	 * @param userName
	 *            登录用户名
	 */
	public static void bindUser(String userName, final Context context) {
		// Binding happens only for phone-number logins; otherwise nothing is sent.
		if (!MainActivity.isPhoneLogin) {
			return;
		}
		// The member id and phone account are read from shared preferences when the call is made.
		final String mID = SharedPreferenceManager.getValues(context, "mID");
		final String phone = SharedPreferenceManager.getValues(context,
				"phoneLoginAccount");
		RequestManager.getInstance().post(false, "bindUser",new StringRequest(new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}) {
			
			// Volley calls getParams when it builds the request body, so Constants.wxFakeID is
			// read at send time, not when bindUser was called.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(context).bindUser(phone, mID,Constants.wxFakeID);
			}
		});  
	}

	public static void getCodeForForgetPassword(RequestManager instance,ImageLoader.ImageListener imageListener,Response.HeaderListener<Cache.Entry>  headListener,Object tag){
		// Adding the current time in milliseconds makes every URL distinct, so the image loader
		// fetches a fresh verification image instead of reusing one cached under an earlier URL.
		String url = "https://mp.weixin.qq.com/cgi-bin/verifycode?r="
				+ System.currentTimeMillis();
		instance.getImageLoader().get(url, imageListener,headListener);
	}
	
	public static void getCodeForForgetPassword(String url,RequestManager instance,ImageLoader.ImageListener imageListener,Response.HeaderListener<Cache.Entry>  headListener,Object tag){
		// This overload loads exactly the URL given, so any cache-busting has to be built into
		// that URL by the caller.
		instance.getImageLoader().get(url, imageListener,headListener);
	}
	
	public static void forgetPassword(RequestManager instance,Response.Listener<String> listener,
										 Response.ErrorListener errorListener,final String email,
										 final String code,final String instanseID,Object tag){
		Map<String,String> headers=new HashMap<String, String>();
		// The headers copy those of a browser form post from the reset page, with Referer and
		// Origin on the same host.
		headers.put("Referer", "https://mp.weixin.qq.com/acct/resetpwd?action=send_email_page");
		// instanseID is sent as the entire Cookie header, so it must already be in "name=value"
		// form.
		headers.put("Cookie", instanseID);
		headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		headers.put("Connection", "keep-alive");
		headers.put("Host", "mp.weixin.qq.com");
		headers.put("Origin", "https://mp.weixin.qq.com");
		
		
		instance.post(false, tag, new StringRequest(Method.POST,"https://mp.weixin.qq.com/acct/resetpwd", listener, errorListener ,headers){
			// The form fields are built when Volley sends the request; email and verify_code come
			// from the caller, and token is sent empty.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "send_email");
				params.put("ajax", "1");
				params.put("email", email);
				params.put("verify_code", code);
				params.put("random", "0.4555225600488484");
				params.put("token", "");
				params.put("lang", "zh_CN");
				params.put("f", "json");
				return params;
			};			
		});
	}
	
	/**
	 * 自动登录(后台登录) 返回DataParser.parseLogin的结果，失败或需要微信验证时返回0
	 * 
	 * @param context
	 *            上下文对象
	 * @param phoneNum
	 *            未使用
	 * @param handler
	 *            消息管理器
	 * @return 登录结果
	 */
	public static int autoLoginBackGroud(Context context, String phoneNum,
			Handler handler) {
		// Logs in again with the stored user's name and password in the calling thread. It returns
		// DataParser.parseLogin's result, or 0 when there is no user, no rule, no response or an
		// error, and 0 as well when a verification redirect was handled.
		UserBean bean = GetUserUtil.getUser();
		int tonysurenum = 0;
		if (bean != null) {
			try {
				List<Map<String,String>> listUrl=RuleDao.getlist("type", "login");
				// A missing login rule sends no request; control falls through to message 1 and a
				// return of 0.
				if(listUrl==null||listUrl.isEmpty()){
					
				}else{
					HttpResponse resp = null;
					String cookie = "";
					String loginParams = null;
					// The headers and form are built from the same rule columns as wechatLogin,
					// but with an empty Cookie header and an empty image code.
					String loginHead=listUrl.get(0).get("head");
					loginParams=listUrl.get(0).get("params");
					String loginUrl=listUrl.get(0).get("url");
					Map<String, String> map=JSONTool.getBaseRules(listUrl.get(0), "jsondata");
					ArrayList<NameValuePair> headers=new ArrayList<NameValuePair>();
					if(loginHead!=null&&loginHead.length()>0){
						JSONObject jsonHead = new JSONObject("" + loginHead);
						Iterator<String> keys = jsonHead.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String jsonResult = jsonHead.getString(key);
							headers.add(new BasicNameValuePair(key,jsonResult));
						}
					}
					cookie = "";
					headers.add(new BasicNameValuePair("Cookie", cookie));
					// 参数
					ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					// 登录信息
					if(loginParams!=null&&loginParams.length()>0){
						JSONObject jsonParme = new JSONObject("" + loginParams);
						Iterator<String> keys2 = jsonParme.keys();
						while (keys2.hasNext()) {
							String key = keys2.next();
							String jsonResult = jsonParme.getString(key);
							// The mapping works as in wechatLogin: username, pwd and imgcode name
							// the field, and the stored credentials fill it.
							if("username".equals(key)){
								paramsList.add(new BasicNameValuePair(jsonResult, bean.getUserName()));
							}else if("pwd".equals(key)){
								paramsList.add(new BasicNameValuePair(jsonResult, bean.getPwd()));
							}else if("imgcode".equals(key)){
								paramsList.add(new BasicNameValuePair(jsonResult, ""));
							}else{
								paramsList.add(new BasicNameValuePair(key,jsonResult));
							}
						}
					}
					// A null response skips parsing, and the method still ends with message 1 and
					// a return of 0.
					resp=HttpClientUtils.httpPost(loginUrl, headers, paramsList);
					if(resp==null){
						
					}else{

						try {
							WeChatLoader.ContentHolder holder = new WeChatLoader.ContentHolder();
							// The cookies go to GetCookies with a throwaway map, so unlike
							// callBackData this does not touch the application's shared map.
							HttpClientUtils.GetCookies(resp, new HashMap<String, String>(),"login");
							Header[] allHeaders = resp.getAllHeaders();
							// Each cookie value is taken from a fixed offset past its name, up to
							// the first ';' in the header; the holder built here is not read
							// afterwards.
							for (int i = 0; i < allHeaders.length; i++) {
								if (resp.getAllHeaders()[i]
										.getName()
										.contains(map.get("Set-Cookie"))) {
									String cookies = allHeaders[i].getValue();
									if (cookies.contains(map.get("slave_user"))) {
										// 获取slaveUser
										holder.put("slaveUser", cookies
												.substring(
														cookies.indexOf(map.get("slave_user")) + 11,
														cookies.indexOf(";")));
									}
									if (cookies.contains(map.get("slave_sid"))) {
										// 获取sid
										holder.put("slaveSid", cookies
												.substring(cookies.indexOf(map.get("slave_sid")) + 10,
														cookies.indexOf(";")));
									}
									if (cookies.contains(map.get("data_bizuin"))) {
										holder.put("dataBizuin", cookies
												.substring(cookies.indexOf(map.get("data_bizuin")) + 12,
														cookies.indexOf(";")));
									}
									if (cookies.contains("data_ticket")) {
										holder.put("dataTicket", cookies.substring(cookies.indexOf(map.get("data_ticket"))
												+ 12, cookies.indexOf(";")));
									}
								}
							}
							// 获取result
							String result = EntityUtils.toString(resp
									.getEntity());
							holder.put("result", result);
							Map<String, String> map1 = JSONTool.getJsonStr(result);
							// The bean is saved before parsing, and the current user and fake id
							// are then reloaded from GetUserUtil, so Constants reflect whatever
							// parseLogin stored.
							GetUserUtil.updateUser(bean);
							int parseLogin = DataParser.parseLogin(bean, result, context);
							Constants.NowUserBean = GetUserUtil.getUser();
							Constants.UserFakeID = Constants.NowUserBean
									.getFakeId();
							// 需要微信验证时保存微信号
							if (map1 != null) {
								if (!map1.isEmpty()) {
									Map<String, String> map2=JSONTool.getJsonStr(map1.get(map.get("base_resp")));
									// The rule map also names the JSON keys: base_resp is parsed
									// as a nested object, and its err_msg is compared with the
									// rule's "ok" value.
									if (map.get("ok").equals(map2.get(map.get("err_msg")))) {
										String strUrl = map1.get(map.get("redirect_url"));
										// Only a redirect to the WeChat-verification template,
										// with no phone-verification template, is handled here.
										if (!result.contains(map.get("validate_phone_tmpl"))) {
											if (result.contains(map.get("validate_wx_tmpl"))) {
												// The alias runs from just past "bindalias=" (10
												// characters) to the last '&'. For example,
												// "/v?a=1&bindalias=abc&t=2" gives start 7+10=17 and
												// end 20, which is "abc".
												String WeixinAccount = strUrl.substring(strUrl.indexOf("bindalias=") + 10,
														strUrl.lastIndexOf("&"));
												bean.setBdWeixinNumber(WeixinAccount);
												parseLoginResult(handler, result, context);
												// This branch returns 0 and does not send message 1;
												// parseLoginResult reports to the handler instead.
												return 0;
											}
										}
									}
								}
							}
							// This is reached for ordinary logins and for the other redirect
							// cases, so the caller gets parseLogin's code.
							tonysurenum = parseLogin;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Message 1 marks the end of a background login on every path except the verification
		// branch above.
		handler.sendEmptyMessage(1);
		return tonysurenum;
	}

	// 解析登录时候的返回json字符串
	private static void parseLoginResult(Handler handler, String result,
			Context context) {
		// Handles a login reply whose base_resp err_msg is "ok": it saves the user, then opens
		// phone verification or posts WeChat-verification details to the handler. The verification
		// URL is the host plus the relative redirect_url.
		String allurl = "https://mp.weixin.qq.com";
		String strUrl = null;
		String phoneNumber = null;
		String ticket = null;
		String weixinNumberStr = null;
		UserBean bean = GetUserUtil.getUser();
		Map<String, String> map = JSONTool.getJsonStr(result);
		if (map != null) {
			if (!map.isEmpty()) {
				Map<String, String> map2=JSONTool.getJsonStr(map.get("base_resp"));
				// A reply without "ok" changes nothing and sends no message.
				if ("ok".equals(map2.get("err_msg"))) {
					// The user is stored in shared preferences before either verification path
					// runs.
					SharedPreferenceManager.insertUser(context, bean);
					strUrl = map.get("redirect_url");
					/*
					 * 判断是否需要手机验证
					 */
					if (result.contains("validate_phone_tmpl")) {
						allurl += strUrl;
						// The number is taken from a fixed offset past "phone=" to the end of the
						// URL and sent with a leading "+".
						phoneNumber = strUrl.substring(
								strUrl.indexOf("phone=") + 9, strUrl.length());
						// 打开手机验证页面
						Intent intent = new Intent(context,
								VerificationPhoneActivity.class);
						intent.putExtra("phone", "+" + phoneNumber);
						intent.putExtra("referer", allurl);
						((Activity) context).startActivityForResult(intent, 100);
					}
					/*
					 * 2.需要微信验证时，从redirect_url中取出微信号(bindalias)和账号的ticket(appticket)
					 */
					else if (result.contains("validate_wx_tmpl")) {
						// Any media-store entry for the earlier QR-code image under external
						// storage is deleted, but only when external storage is present.
						if (SettingFile.isExistSD()) {
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							String[] args = { Environment
									.getExternalStorageDirectory()
									+ "/weixinHelper/phototempd/weixinqrcode.jpeg" };
							// The LIKE pattern is the full path with no wildcards, so only that
							// exact file's entry matches.
							context.getContentResolver().delete(baseUri,
									MediaStore.Images.Media.DATA + " LIKE ?",
									args);
						}
						allurl += strUrl; // 需要微信验证的连接
						// The alias starts at "bindalias" plus 10 and ends at the next '&'; the
						// ticket lies between "appticket=" and the last "&bindalias". For example,
						// "/v?appticket=T1&bindalias=abc&lang=zh" gives ticket 13 to 15, which is
						// "T1", and alias 26 to 29, which is "abc".
						weixinNumberStr = strUrl.substring(strUrl
								.indexOf("bindalias") + 10, strUrl.indexOf("&",
								strUrl.indexOf("bindalias")));
						// 存取ticket
						ticket = strUrl.substring(strUrl.indexOf("appticket=")
								+ 10, strUrl.lastIndexOf("&bindalias"));
						// Only the in-memory bean gets the alias; it was saved to preferences
						// above, before this change.
						bean.setBdWeixinNumber(weixinNumberStr);
						Bundle bundle = new Bundle();
						bundle.putString("ticket", ticket);
						bundle.putString("weixinNumber", weixinNumberStr);
						bundle.putString("loginValidateWeixinCodeUrl", allurl);
						// The message with what 0 carries a Bundle with ticket, weixinNumber and
						// the full verification URL.
						Message msg = Message.obtain();
						msg.obj = bundle;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
}
