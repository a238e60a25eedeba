/*
 * Builds signed query strings for a backend API and fetches their results with HTTP GET. A
 * constructor picks a query fragment of the form "?t=...&a=...". appendUrl then URL-encodes any
 * non-empty param and signs it with an MD5 over the t and a values, the encoded param, "10", the
 * current time and the key code. getApiResult sends the fragment with that signed part.
 * getApiResultWithoutParam sends the fragment alone. getUrl and appUrl produce the same signed
 * string statically, without instance state.
 */
package com.jaldevik.weixinmh.web;

import com.jaldevik.weixinmh.common.log.LogToos;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.utils.MD5Util;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * api帮助类
 * @ClassName: APIUtil
 */
public class APIUtil {

	private String KeyCode="YOUR_KEY_CODE";
	public String param;
	public String url=null;


	/**
	 * 构造方法
	 * @parameter method 静态方法 
	 * @parameter param 方法参数
	 */
	public APIUtil(String param, int method) {
		// Method codes 0, 1 and 2 each select one fragment; any other value leaves url null.
		if (method==0) {//获取公众号列表
			this.url="?t=wechat_MPwechatAPI&a=getMPwechat";
		}
		//同步数据上传api
		if (method==1) {
			this.url="?t=wechat_MPwechatSyncdataAPI&a=syncdata";
		}

		//用户行为上传api
		if (method==2) {
			this.url="?t=wechat_MPwechatRankingAPI&a=addUserRegister&v=v3.8.0";
		}

		// Must run after url is set, because the signature is derived from the t and a values in
		// url.
		appendUrl(param);
	}

	/**
	 * 构造方法
	 * @ClassName: APIUtil
	 * @param method 方法名
	 * @param param  方法参数
	 */
	public APIUtil(String method, String param) {
		this.url="?t=wechat_MPwechatRankingAPI&a="+method;
		appendUrl(param);
	}


	private void appendUrl(String param){

		try {
			if (param!=null&&!"".equals(param)) {
				// For method 0, the split gives "?t=wechat_MPwechatAPI" and "a=getMPwechat";
				// substring(2) cuts "?t" and "a=", so useUrl is "=wechat_MPwechatAPIgetMPwechat".
				// Any third part, such as "v=v3.8.0", is not signed.
				String[] urls=this.url.split("&");
				String useUrl=urls[0].substring(2)+urls[1].substring(2);
				String key="key="+useUrl+URLEncoder.encode(param,"UTF-8")+"10"+TimeUtil.getTime()+KeyCode;
				String md5=MD5Util.MD5(key);
				// For a null or empty param this field stays null, and getApiResult then sends url
				// alone.
				this.param = "p=" + URLEncoder.encode(param,"UTF-8") + "&key=" + md5;
			}

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

	}
	//得到拼接好的url
	public static String getUrl(String method,String param){
		String url = "?t=wechat_MPwechatRankingAPI&a=" + method;
		return appUrl(url, param);
	}

	/**
	 * Returns null when param is null or empty. Otherwise it returns url plus
	 * "&p=<encoded>&key=<md5>", using the same signing steps as appendUrl.
	 */
	public static String appUrl(String url, String param) {
		try {
			if (param != null && !"".equals(param)){
				String[] urls=url.split("&");
				String useUrl=urls[0].substring(2)+urls[1].substring(2);
				String key="key="+useUrl+URLEncoder.encode(param,"UTF-8")+"10"+TimeUtil.getTime()+"YOUR_KEY_CODE";
				String md5=MD5Util.MD5(key);
				String param1 = "p=" + URLEncoder.encode(param,"UTF-8") + "&key=" + md5;
				return url +"&" + param1;
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 得到Api返回结果
	 * @ClassName:getApiResult
	 */
	public String getApiResult(){
		String resultStr=null;
		try {
			// The signed part is appended only when appendUrl produced one.
			String url=this.param!=null?this.url+"&"+this.param:this.url;
			HttpResponse resultRes=HttpClientUtils.httpGet(url, null, "common");
			if (resultRes!=null) {
				resultStr=EntityUtils.toString(resultRes.getEntity());
			}
		} catch (Exception e) {
			// Failures are printed or swallowed, and null is returned, as it is when httpGet
			// returns null.
			e.printStackTrace();
		} catch (OutOfMemoryError e){

		}


		return resultStr;
	}
	public String getApiResultWithoutParam(){
		String resultStr=null;
		try {
			String url=this.url;
			LogToos.LogDebug(url);
			HttpResponse resultRes=HttpClientUtils.httpGet(url, null,
					"Common");
			if (resultRes!=null) {
				resultStr=EntityUtils.toString(resultRes.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e){

		}

		return resultStr;
	}


}
