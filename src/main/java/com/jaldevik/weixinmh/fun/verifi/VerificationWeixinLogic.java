/*
 * Fetches a QR code URL for WeChat safe-assistant verification through a chain of asynchronous
 * requests. getCookies loads the referer page and appends any Set-Cookie value to the stored
 * cookies, then getVerificationLogin posts for a ticket. This object is the listener for that post
 * and the next one, and the awaitingTicket flag tells the two replies apart. The first reply gives
 * operation_seq and the ticket and triggers the QR connect post, and the second gives the uuid.
 * The caller's IAsyncHttpTools gets either a two-element array of uuid and QR URL or the failure,
 * and an instance runs the chain once because the flag never resets.
 */
package com.jaldevik.weixinmh.fun.verifi;

import android.content.Context;
import android.util.Log;

import com.jaldevik.asynchttp.AsyncHttpClient;
import com.jaldevik.asynchttp.AsyncHttpResponseHandler;
import com.jaldevik.asynchttp.RequestParams;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.asynchttptools.AsyncHttpTools;
import com.jaldevik.weixinmh.common.asynchttptools.IAsyncHttpTools;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 二维码扫描验证微信登陆逻辑
 */
public class VerificationWeixinLogic implements IAsyncHttpTools{
	private Context context;
	//业务请求地址
	private String referer;
	//是否是登陆
	private boolean isLogin;
	//二维码地址获取成功后的回调
	private IAsyncHttpTools iAsyncHttpTools;
	private String operation_seq,ticketData,uuid;
	//是否为第一次请求的回调
	private boolean awaitingTicket=true;
	
	public VerificationWeixinLogic(String referer, Context context,
			IAsyncHttpTools iAsyncHttpTools) {
		super();
		this.referer = referer;
		this.context = context;
		this.iAsyncHttpTools = iAsyncHttpTools;
		// isLogin is true when no referer is given or the referer is the validate template page.
		// It adds auth=ticket to the ticket request and selects type login instead of msgs in the
		// QR URL.
		isLogin=referer==null || referer.contains("https://mp.weixin.qq.com/cgi-bin/readtemplate?t=user/validate_wx_tmpl");;
	}
	/**
	 * 1、获取扫描验证码，首先需要请求referer界面来获取cookies。
	 * 请求头中的Referer为：https://mp.weixin.qq.com/cgi-bin/loginpage?t=wxm2-login&lang=zh_CN&f=json
	 */
	public void getCookies() {
		// On success the Set-Cookie response header, if any, is appended to the stored cookies and step two
		// starts. There is a 5 s timeout.
		AsyncHttpClient ac = new AsyncHttpClient();
		ac.setTimeout(5000);
		List<Header> headerList = new ArrayList<Header>(); //请求头
		// The cookies sent are whatever is stored at call time. The Referer here is fixed, unlike
		// getHeader, which uses the referer field.
		Header h0 = new BasicHeader("Cookie",  GetUserUtil.getCookies()); 
		headerList.add(h0);
		Header h2 = new BasicHeader("Referer",  "https://mp.weixin.qq.com/cgi-bin/loginpage?t=wxm2-login&lang=zh_CN&f=json");
		headerList.add(h2);
		Header[] headers = headerList.toArray(new Header[headerList.size()]);
		RequestParams params = new RequestParams();
		
		/*发送请求*/
		ac.get(context, referer,
				headers, params, new AsyncHttpResponseHandler(){
			/*请求成功回调*/
			@Override
			public void onSuccess(int statusCode, Header[] responseHeaders,
					byte[] responseBody) {
				//取响应头中的cookies
				String logincookies=findLoginCookie(responseHeaders);
				//保存这次请求获取到的cookies
				if (logincookies!=null) {
					// New cookie text is joined to the old with a semicolon, so repeated calls
					// keep growing the stored string.
					GetUserUtil.saveUserCookies(GetUserUtil.getCookies()+";"+logincookies);
				}
				Log.i("getView","loginpage==>"+new String(responseBody));
				//第二步，获取ticket
				getVerificationLogin();
			}
			
			// Failure is passed on to the caller.
			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody,
					Throwable error) {
				iAsyncHttpTools.callAsyncDataFailure(error);
				
			}
			});
	}
	
	/**
	 * Returns one Set-Cookie value: the header at index 2 when it has that name, otherwise the
	 * first match, compared case-insensitively. Any further Set-Cookie headers are dropped, and
	 * the result is null when there are no headers or no match.
	 */
	private static String findLoginCookie(Header[] headers) {
		if (headers == null) {
			return null;
		}
		if (headers.length > 2 && "Set-Cookie".equalsIgnoreCase(headers[2].getName())) {
			return headers[2].getValue();
		}
		for (Header h : headers) {
			if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
				return h.getValue();
			}
		}
		return null;
	}
	
	/**
	 * 第二步，获取ticket
	 */
	private void getVerificationLogin() {
		RequestParams params = new RequestParams();
		/*请求类型参数*/
		String token="";
		UserBean nowBean=GetUserUtil.getUser();
		if (nowBean!=null) {
			// The token stays empty when no user is stored, and the same value goes into both the
			// body and the URL query.
			token=TextUtil.isEmpty(nowBean.getToken());
		}
		params.add("token", token); // 用戶的token
		params.add("lang", "zh_CN");
		params.add("f", "json");
		/*url参数*/
		params.add("ajax", "1");
		// A fresh random value is added on every call.
		params.add("random", ""+Math.random());
		params.add("action", "get_ticket"); // 先寫死這個
		if (isLogin) {
			params.add("auth", "ticket"); // 登陆时才需要这个参数
		}
		Header[] header = getHeader();
		/*发送请求*/
		AsyncHttpTools.httpPostData(context,
				"https://mp.weixin.qq.com/misc/safeassistant?1=1"+ "&token="+token+"&lang=zh_CN",
				header, params, "application/json; charset=UTF-8",this);
	}
	
	/**
	 * 封装请求头
	 * @return
	 */
	private Header[] getHeader(){
		// The header is built fresh on each call, so cookies saved by getCookies are included.
		List<Header> headerList = new ArrayList<Header>(); // 請求頭
		Header h = new BasicHeader("Cookie",  GetUserUtil.getCookies()); 
		headerList.add(h);
		Header h3 = new BasicHeader("Referer",  referer);
		headerList.add(h3);
		return headerList.toArray(new Header[headerList.size()]);
	}
	
	/**
	 * 异步请求成功回调：第一次返回ticket，第二次返回uuid
	 */
	@Override
	public void callAsyncDataSuccess(Object data) {
		// The flag flips before parsing, so even a ticket reply that fails to parse sends any
		// later reply to the uuid branch.
		if (awaitingTicket) {
			awaitingTicket=false;
			/*获取后续需要的两个值：operation_seq、ticket*/
			try {
				// A missing operation_seq or ticket key throws here and is passed to the caller as
				// a failure.
				JSONObject json = new JSONObject(data+"");
				operation_seq = json.get("operation_seq")+"";
				// operation_seq is also copied to a static field shared with other code, and here
				// it becomes msgid in the QR URL.
				Constants.operation_seq = operation_seq;
				ticketData = json.get("ticket")+"";
				
				Header[] header = getHeader();
				/*第三步，封装请求参数，发送二维码的请求*/
				RequestParams params = new RequestParams();
				/*请求类型参数*/
				params.add("random", ""+Math.random()); // 随机数生成
				params.add("appid", "YOUR_WECHAT_APPID");
				params.add("scope", "snsapi_contact");
				params.add("state", "0");
				params.add("redirect_uri", "https://mp.weixin.qq.com");
				params.add("login_type", "safe_center");
				params.add("type", "json");
				/*url参数*/
				params.add("ticket", ticketData);
				// Unlike the ticket request, this post sends an empty token.
				params.add("token", "");
				params.add("lang", "zh_CN");
				params.add("f", "json");
				params.add("ajax", "1");
				/*发送请求*/
				AsyncHttpTools.httpPostData(context,
						"https://mp.weixin.qq.com/safe/safeqrconnect?1=1",
						header, params, "application/json; charset=UTF-8",this);
			} catch (Exception e) {
				e.printStackTrace();
				iAsyncHttpTools.callAsyncDataFailure(e);
			}
		}else{
			
			/*第四步，回调uuid和二维码地址*/
			try {
				JSONObject json = new JSONObject(data+"");
				uuid = json.get("uuid")+"";
				
				String type=!isLogin?"msgs":"login";
				// For example, with isLogin true, ticket T, uuid U and operation_seq S, the URL
				// ends in ?ticket=T&uuid=U&action=check&type=login&auth=ticket&msgid=S. result[0]
				// is U and result[1] is that URL.
				String url="https://mp.weixin.qq.com/safe/safeqrcode?ticket="+ticketData+"&uuid="+uuid+"&action=check"+"&type="+type+"&auth=ticket"+"&msgid="+operation_seq;
				String[] result={uuid,url};
				iAsyncHttpTools.callAsyncDataSuccess(result);
			} catch (Exception e) {	
				iAsyncHttpTools.callAsyncDataFailure(e);
			}
		}
	}
	
	/**
	 * Header data from both posts is ignored.
	 */
	@Override
	public void callAsyncHeaderData(Object data) {
		
	}
	/**
	 * Request failures are passed on to iAsyncHttpTools.
	 */
	@Override
	public void callAsyncDataFailure(Object o) {
		iAsyncHttpTools.callAsyncDataFailure(o);
		
	}
}
