/*
 * Shown in slot 0 for phone-only logins. Its single button opens the phone login screen through
 * StartIntent.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;

/** 
 * 	提示绑定的Fragment
 */
@SuppressLint("InflateParams")
public class MessageForBindFragment extends BaseWMHFragment implements View.OnClickListener {
	private Context context = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is stored so onClick can pass it to StartIntent.
		context = getActivity();
		// rootView belongs to the base fragment, and findViewById in initUI searches it, so it
		// must be set first.
		rootView = inflater.inflate(R.layout.fragment_message_for_bind_user,container, false);
		initUI();
		return rootView;
	}
	
	/**
	 * 初始化View
	 */
	private void initUI() {
		findViewById(R.id.btn_now_bind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_now_bind:
				StartIntent.startActivityOfPhoneLogin(context);
				break;
		}
	}

}
