/*
 * Runs an account diagnosis for the logged-in user. Each start command records a check time,
 * builds a DiagnosticLogic, and on a background thread fetches the mp.weixin.qq.com developer page
 * with the stored cookies for LoginDataParser. After a successful parse, the thread posts message
 * 10000. The handler then fills the score fields from DiagnosticLogic, sums them, updates the
 * stored total, uploads every score through LogicAPINetData and broadcasts com.diagnosticService.
 * The handler writes the score fields before getCommitNetData reads them, so that order must hold.
 */
package com.jaldevik.weixinmh.fun.diagnostic.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.LoginDataParser;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 透视
 * 
 * @ClassName: DiagnosticService
 */
@SuppressLint("HandlerLeak")
public class DiagnosticService extends Service implements ILogicNetData {

	/**
	 * 账号信息
	 */
	private UserBean userBean;
	
	private DiagnosticLogic diagnosticLogic;
	/**
	 * 微信内容
	 */
	private int wxContetnNumber;
	
	/**
     *微信号 
     */
	private int wxNumber;
	
	/**
     * 有无自定义菜单 
     */
	private int wxMenuNumber;
	
	/**
     * 有无群发消息 
     */
	private int wxInteractive;
	
	/**
     * 有无自定义回复 
     */
	private int wxReplyNumber;
	
	/**
     * 是否开通原创 
     */
	private int wxArticle;
	
	private int day;
	
	/**
     * 用户分析
     */
	private int wxAnalysis;
	
	/**
     * 账号认证
     */
	private int wxAuthenticateNumber;
	
	/**
     * 有无和微信商城绑定 
     */
	private int wxShop;
	
	/**
     * 内容总数 
     */
	private int numberContent;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that constructs
	 * the service. Message 10000 from the worker thread is handled on that looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10000) {
				if (userBean != null) {
				// 微信内容
				wxContetnNumber = diagnosticLogic.getWxcontent(userBean);
				// 微信号
				wxNumber = diagnosticLogic.getWxnumber(userBean);
				// 有无自定义菜单
				wxMenuNumber = diagnosticLogic.isMenu(userBean);
				// 有无群发消息
				wxInteractive = diagnosticLogic.getMessageFans(userBean);
				// 有无自定义回复
				wxReplyNumber = diagnosticLogic.getWxIsRyply(userBean);
				// 是否开通原创
				wxArticle = diagnosticLogic.getArticle(userBean);
				day = diagnosticLogic.getDay(userBean);
				// 用户分析
				wxAnalysis = diagnosticLogic.getAnalysis(userBean);
				// 账号认证
				wxAuthenticateNumber = diagnosticLogic.getWxAuthenticate(userBean);
				// 有无和微信商城绑定
				wxShop = diagnosticLogic.getShop(userBean);
				
				// Name of the per-account store for totals: diagnostic_number_ followed by the
				// account's fakeId.
				String number ="diagnostic_number_" + userBean.getFakeId();
				
				// The total is the plain sum of the ten results, e.g. ten results of 5 give 50.
				numberContent = wxContetnNumber
						+ wxNumber
						+ wxMenuNumber
						+ wxInteractive
						+ wxReplyNumber + wxArticle
						+ day + wxAnalysis
						+ wxAuthenticateNumber + wxShop;
				
				
		String sumNumber = GetUserUtil.getDiagnosticString(number, "sumNumber");
		
		// The stored total only grows. With 40 stored and a new total of 45, oldNumber becomes 40
		// and sumNumber becomes 45. A new total of 38 leaves both unchanged. With nothing stored,
		// the first total is saved without an oldNumber.
		if (sumNumber != null && sumNumber.length() > 0) {
			int intNumber = Integer.parseInt(sumNumber);
			if (numberContent > intNumber) {
				GetUserUtil.savePreferenDiagnostic("oldNumber", "" + intNumber, number);
				GetUserUtil.savePreferenDiagnostic("sumNumber", "" + numberContent, number);
			}
		} else {
			GetUserUtil.savePreferenDiagnostic("sumNumber", "" + numberContent, number);
		}
		
		
				// Must run after every field and numberContent are set, since getCommitNetData
				// reads them.
				getCommitNetData();
				Intent intent = new Intent();
				intent.setAction("com.diagnosticService");
				sendBroadcast(intent);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 提交数据
	 * 
	 * @Title: getCommitNetData
	 */
	public void getCommitNetData() {
		String sendNum = diagnosticLogic.getMessageFansNumber(userBean);
		String fansNum = DiagnosticLogic.getFansNumber(userBean);
		
		 LogicAPINetData api = new LogicAPINetData(this);
		 Map<String, String> parms = new HashMap<String, String>();
		 // Some keys differ from the field names: login carries day, reply carries wxInteractive,
		 // fans carries wxAnalysis and gain carries wxShop.
		 parms.put("fakeID", userBean.getFakeId());
		 parms.put("wechat", wxNumber + "");
		 parms.put("introduction", wxContetnNumber + "");
		 parms.put("menu", wxMenuNumber + "");
		 parms.put("login",day + "");
		 parms.put("reply", wxInteractive + "");
		 parms.put("autoreply", wxReplyNumber + "");
		 parms.put("article", wxArticle + "");
		 parms.put("authentication", wxAuthenticateNumber + "");
		 parms.put("fans",wxAnalysis + "");
		 parms.put("gain", wxShop + "");
		 parms.put("total", numberContent + "");
		 parms.put("sendNum", sendNum);
		 parms.put("fansNum", fansNum);
		 api.execute(SettingURL.addDiagnoseV2, parms,"");
	}
	

	@Override
	public void callBackProgress(Double progress) {
		
	}

	@Override
	public void callBackData(Object result) {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userBean = GetUserUtil.getUser();
		if (userBean != null)  {
			getNetData();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which brings a
		// new onStartCommand and so another diagnosis run.
		return START_STICKY;
	}

	/**
	 * 获取接口
	 * 
	 * @Title: getNetData
	 */
	private void getNetData() {
		
		try {
		if (userBean != null) {
		long nowTime = System.currentTimeMillis();
		// Saves the start time in milliseconds under a key built from the fakeId, in that
		// account's diagnostic store.
		GetUserUtil.savePreferenDiagnostic(userBean.getFakeId() + "_check_diagnosticTime_update", nowTime + "", userBean.getFakeId());
		
		  // A fresh DiagnosticLogic is made before the fetch thread starts, so it is set by the
		  // time message 10000 is handled.
		  diagnosticLogic = new DiagnosticLogic(this);
		  getDevelopers();
		}
		} catch (OutOfMemoryError e) {
			
		}
	}
	

	private void getDevelopers() {
		if (userBean != null) {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Cookie and Content-Type are sent as request headers, and the account's token
					// from userBean goes into the URL.
					params.add(new BasicNameValuePair("Cookie",GetUserUtil.getCookies()));
					params.add(new BasicNameValuePair("Content-Type","text/html; charset=utf-8"));

					HttpResponse response = HttpClientUtils.httpGet("https://mp.weixin.qq.com/advanced/advanced?action=dev&t=advanced/dev&token="
							+ userBean.getToken()+"&lang=zh_CN", params, "");
					if (response != null) {
						try {
							String result = EntityUtils.toString(response.getEntity());
							// 读取开发者信息
							LoginDataParser.getadvanced(result,userBean.getFakeId());
							// Posted only after the page is read and parsed. A null response or an
							// exception ends the thread with no scoring, upload or broadcast.
							handler.sendEmptyMessage(10000);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError error) {
							error.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
}
