/*
 * Base for the app's screens. onCreate fills the shared fields, makes this screen the global
 * context, registers it with the application, and then calls four hooks in a fixed order. Messages
 * to mMyHandler and network errors go to overridable callbacks. onDestroy drops pending messages
 * and hands the global context slots back to the application.
 */
package com.jaldevik.weixinmh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.toast.ShowToast;

/**
 * 旧界面的基类：onCreate 中依次调用 onBaseCreate、initContentView、initData、initViews
 */
public class BaseWMHActivity extends Activity implements WeakMessageHandler.Owner {

	public Activity thisActivity;
	public Object TAG;
	public MyHandler mMyHandler;
	public RequestManager requestManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		TAG = this;
		mMyHandler = new MyHandler(this);
		requestManager = RequestManager.getInstance();
		// Each new screen takes over both global context slots; releaseContext in onDestroy gives
		// them back only while this screen still holds them.
		BaseApplication.context = this;
		Constants.mContext = this;
		if (BaseApplication.getInstanse() != null) {
			BaseApplication.getInstanse().registerActivity(this);
		}
		// The layout is set in the first hooks and initViews runs last, so by then the controls
		// can be found.
		onBaseCreate(savedInstanceState);
		initContentView(savedInstanceState);
		initData(savedInstanceState);
		initViews();
	}

	/** 创建界面（子类在此 setContentView） */
	protected void onBaseCreate(Bundle savedInstanceState) {
	}

	protected void initContentView(Bundle savedInstanceState) {
	}

	protected void initData(Bundle savedInstanceState) {
	}

	/** 布局设置后初始化控件 */
	protected void initViews() {
	}

	/** mMyHandler 的消息处理 */
	@Override
	public void messageCallBack(Message msg) {
	}

	/** 子类按请求号返回网络回调，默认没有 */
	public Response.Listener<String> responseListener(int actionTag) {
		return null;
	}

	/** 网络错误，isShow 时提示 */
	public Response.ErrorListener errorListener(final boolean isShow) {
		return netErrorListener(isShow, thisActivity);
	}

	/** 网络错误时，isShow 且 context 不为 null 则提示 net_error_tip（BaseWMHFragment 也用） */
	static Response.ErrorListener netErrorListener(final boolean isShow, final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isShow && context != null) {
					ShowToast.showToast(R.string.net_error_tip, context);
				}
			}
		};
	}

	/**
	 * 软键盘是否打开（可见区域比界面少了四分之一以上）
	 */
	public boolean isKeyOpen() {
		View decorView = getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		int height = decorView.getRootView().getHeight();
		// Root height 2000 with visible height 1400 leaves 600, more than 500, so the keyboard
		// counts as open; a height of 0 before layout gives false.
		return height > 0 && height - rect.height() > height / 4;
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed first, so none reaches messageCallBack after the screen is
		// destroyed.
		mMyHandler.removeCallbacksAndMessages(null);
		BaseApplication.releaseContext(this);
		super.onDestroy();
	}

	/**
	 * 弱引用持有界面的 Handler，消息交给 messageCallBack
	 */
	public static class MyHandler extends WeakMessageHandler {

		public MyHandler(BaseWMHActivity activity) {
			super(activity);
		}
	}
}
