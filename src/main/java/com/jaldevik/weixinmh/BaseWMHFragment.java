/*
 * Base for the app's fragments. It sets up a weak message handler, the request manager and a
 * receiver for the login broadcast. It turns visibility changes from setUserVisibleHint,
 * onHiddenChanged and onActivityCreated into lazyLoad and onInvisible calls. fragmentActivity is
 * captured in onAttach; onCreate registers the receiver on it, onDestroy unregisters it, and
 * errorListener uses it for the toast. The empty methods are default implementations of
 * IBaseWXMHClick.
 */
package com.jaldevik.weixinmh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.jaldevik.weixinmh.common.activity.IBaseWXMHClick;
import com.jaldevik.weixinmh.common.http.RequestManager;

/**
 * Fragment基类：可见时懒加载（lazyLoad/onInvisible）、消息处理、网络回调、登录状态改变
 */
public class BaseWMHFragment extends Fragment implements IBaseWXMHClick, WeakMessageHandler.Owner {

	public FragmentActivity fragmentActivity;
	public Object TAG;
	public MyHandler mMyHandler;
	public RequestManager requestManager;
	/** 当前是否对用户可见 */
	protected boolean isVisible;
	/** 子类在 onCreateView 中建好界面后置为 true */
	protected boolean isCreateView;
	/** 子类在 onCreateView 中填充的界面 */
	protected View rootView;
	private LoginReceiver loginReceiver;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onCreate registers the receiver on this reference, and the fragment lifecycle always
		// calls onAttach before onCreate.
		fragmentActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this;
		mMyHandler = new MyHandler(this);
		requestManager = RequestManager.getInstance();
		loginReceiver = new LoginReceiver();
		fragmentActivity.registerReceiver(loginReceiver, new IntentFilter(Constants.LOGIN_RECEIVER_ACTION));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 界面建好后补一次可见性回调
		if (getUserVisibleHint() && !isHidden()) {
			isVisible = true;
			lazyLoad();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		changeVisible(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		changeVisible(!hidden);
	}

	/**
	 * Each change to visible calls lazyLoad, with no check that the view exists or was already
	 * visible, so isCreateView is what tells a subclass its view is ready.
	 */
	private void changeVisible(boolean visible) {
		isVisible = visible;
		if (visible) {
			lazyLoad();
		} else {
			onInvisible();
		}
	}

	/** 变为可见时调用 */
	protected void lazyLoad() {
	}

	/** 变为不可见时调用 */
	protected void onInvisible() {
	}

	@Override
	public void onDestroy() {
		if (loginReceiver != null && fragmentActivity != null) {
			// Clearing the reference after unregistering keeps a second onDestroy from
			// unregistering it again.
			fragmentActivity.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		if (mMyHandler != null) {
			mMyHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/** 在 rootView（没有时在 getView()）中找控件 */
	public View findViewById(int id) {
		// rootView comes first because getView() is null until onCreateView has returned; the
		// result is null when neither exists.
		View view = rootView != null ? rootView : getView();
		return view == null ? null : view.findViewById(id);
	}

	/** 登录状态改变（广播 com.wxh.LoginReceiver） */
	public void loginStatusChange() {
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
		// Before onAttach, fragmentActivity is null and no toast is shown.
		return BaseWMHActivity.netErrorListener(isShow, fragmentActivity);
	}

	/*============ 以下是接口的默认实现，子类按需重写 ============*/

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void callBackData(Object obj) {
	}

	@Override
	public void callBackProgress(Double progress) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onKeyboardIsShowListener(int h, int oldh) {
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * 弱引用持有 Fragment 的 Handler，消息交给 messageCallBack
	 */
	public static class MyHandler extends WeakMessageHandler {

		public MyHandler(BaseWMHFragment fragment) {
			super(fragment);
		}
	}

	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// As an inner class, the receiver calls loginStatusChange on this fragment for every
			// login broadcast.
			loginStatusChange();
		}
	}
}
