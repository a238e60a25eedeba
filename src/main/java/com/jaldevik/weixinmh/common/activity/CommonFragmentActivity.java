/*
 * Gives FragmentActivity screens much of the shared setup of the plain base activity. onCreate
 * publishes this as the static context, stores display metrics in the application, creates the
 * shared SqlDB once and registers for the login-change broadcast, which onDestroy unregisters.
 * Subclasses override the empty hooks: messageCallBack for messages posted to mMyHandler,
 * loginStatusChange for the broadcast, and the network callbacks. Here onClick does nothing, so
 * there is no back handling and no title-bar helpers.
 */
package com.jaldevik.weixinmh.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.SqlDB;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 可以包含ViewPage的BaseActivity
 */
public class CommonFragmentActivity extends FragmentActivity implements
        IBaseWXMHClick {
	public RequestManager requestManager;
	public Activity TAG;
	public MyHandler mMyHandler;
	public final int viewKey = 2130968585;
	public boolean isDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler binds to the main thread's looper here, so messageCallBack runs on the UI
		// thread.
		mMyHandler = new MyHandler(this);
		TAG = this;
		requestManager = RequestManager.getInstance();
		Constants.mContext = this;
		BaseApplication.context = this;
		isDestroy =false;
		// The login flags are read once at creation and are not refreshed when LoginReceiver
		// fires.
		isLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");
		isRelogin = MainActivity.isOverdue;
		isAuthorizationLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
		BaseApplication.getInstanse().registerActivity(this);
		DisplayMetrics metrics = new DisplayMetrics();
		// Metrics overwrite the application-wide values on each onCreate, so the most recently
		// created screen decides them.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		float d = metrics.density; // 像素比
		// /0,75；1；1.5;2;3;4
		int densityDpi = metrics.densityDpi; // 密集矩阵像素
		BaseApplication.getInstanse().setWidth(w);
		BaseApplication.getInstanse().setHeight(h);
		BaseApplication.getInstanse().setDensity(d);
		BaseApplication.getInstanse().setDensityDpi(densityDpi);
		// 创建数据访问处理类
		if (Constants.sqlDB == null) {
			// Only the first activity to arrive creates the shared database helper; later ones
			// reuse it.
			Constants.sqlDB = new SqlDB(this);
		}
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter("com.wxh.LoginReceiver");
		// Must stay paired with unregisterReceiver in onDestroy, which throws if the receiver was
		// never registered.
		registerReceiver(loginReceiver, intentFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.mContext = this;
		BaseApplication.context = this;
		// Umeng session tracking needs onResume and onPause in pairs, so subclasses overriding
		// either must call super.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/*
	 * Activity消息处理
	 */
	public static class MyHandler extends Handler {
		// WeakReference to the outer class's instance
		private WeakReference<CommonFragmentActivity> mWeakReference;

		public MyHandler(CommonFragmentActivity activity) {
			// The weak reference keeps pending messages from holding a finished activity. After
			// the activity is collected, its messages are dropped.
			mWeakReference = new WeakReference<CommonFragmentActivity>(activity);
		}

		public void handleMessage(Message msg) {
			CommonFragmentActivity activity = mWeakReference.get();
			if (activity != null) {
				activity.messageCallBack(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/*
	 * Activity消息处理机制的回调
	 */

	public void messageCallBack(Message msg) {
	}

	/*
	 * 判断登录的相关信息
	 */
	private boolean isLogin; // 状态更改
	private boolean isRelogin; // 更改登录的状态
	private boolean isAuthorizationLogin; // 更改授权登录的状态
	private LoginReceiver loginReceiver;

	@Override
	protected void onDestroy() {
		// requestManager becomes null here, so callbacks arriving later must not use it; isDestroy
		// lets them detect this.
		isDestroy =true;
		requestManager = null;
		unregisterReceiver(loginReceiver);
		BaseApplication.releaseContext(this);
		super.onDestroy();
	}

	/**
	 * 网络返回的数据，并对错误的数据给出提示
	 * */
	public Response.ErrorListener errorListener(final boolean isShow) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isShow) { // 接口错误判断
					// The toast appears only when the caller asked for it by passing isShow as
					// true.
					ShowToast
							.showToast(R.string.net_error_tip,
									CommonFragmentActivity.this);
				}

			}
		};
	}

	/*
	 * ================登录状态改变后更新接口数据======================================
	 */
	public void loginStatusChange() {

	}

	/*
	 * 状态改变广播接收
	 */
	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, because the receiver was registered without a handler.
			if ("com.wxh.LoginReceiver".equals(intent.getAction())) {
				loginStatusChange();
			}
		}
	}

	/*
	 * ============================以下全是接口的重载,这里不需要这方法,可不必重写============================
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onKeyboardIsShowListener(int width, int height) {
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * This default returns null; a subclass that needs a success listener overrides it.
	 */
	public Response.Listener<String> responseListener(int actionTag) {
		return null;
	}

	@Override
	public void callBackData(Object obj) {
	}

	@Override
	public void callBackProgress(Double progress) {
	}

}
