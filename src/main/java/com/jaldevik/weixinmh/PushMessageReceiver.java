package com.jaldevik.weixinmh;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.jaldevik.weixinmh.common.net.task.HttpTask;
import com.jaldevik.weixinmh.common.net.task.OnTaskResultListener;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receiver for push SDK callbacks. Only the bind result is acted on: the push user and channel ids
 * are reported to the server for the logged-in account. It is also the HttpTask listener, so it
 * implements OnTaskResultListener.
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver implements OnTaskResultListener {

	/** TAG to Log */
	public static final String	  TAG	 = PushMessageReceiver.class
												 .getSimpleName();
	private Account			  accountInfo;

	/**
	 * Call back method for the push bind result
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		// 得到账号信息
		accountInfo = AccountManager.getAccount();

		// With no logged-in account the bind ids are never reported, and onBind does not retry
		// later.
		if (null != accountInfo) {
			// 创建请求任务
			HttpTask httpTask = new HttpTask(this);
			// fakeID ties the push userId and channelId to this account on the server. "channel"
			// and "os" are sent as fixed values.
			Map<String, String> params = new HashMap<String, String>();
			params.put("fakeID", accountInfo.getFakeID());
			params.put("bdUserID", userId);
			params.put("bdChannelID", channelId);
			params.put("channel", "07");
			params.put("os", "android");
			// 执行请求
			// request to bind
			httpTask.execute("http://api.example/app/?t=wechat_ExchangeAPI&a=userLogin&", params, "");
		}

	}

	/**
	 * Call back method for the push unbind result
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	/**
	 * call back method for setTags
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	/**
	 * call back method for delTags
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	/**
	 * call back method for listTags
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> allTags,
			String requestId) {

	}

	/**
	 * Call back method for PushMessage
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {

	}

	/**
	 * Call back method for a clicked push notification
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContent) {

		Log.i("getview", "arg3=>" + customContent + ",arg2=>" + description + ",arg1=>" + title);
	}

	/**
	 * The server reply to the bind report is ignored.
	 */
	@Override
	public void onResult(Object result) {

	}
}
