/*
 * Screen for the public account authorisation check. It offers re-authorising through the login
 * mode chooser, logging in through LoginActivity, or going back.
 */
package com.jaldevik.weixinmh.fun.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;

public class AuthorityCheckActivity extends CommonBaseWXMHActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_check);
	}

	@Override
	public void initView() {
		setBackTitleContent("返回");
		setTitleContent("公众号授权权限检查");
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.bt_reAuthorize).setOnClickListener(this);
		findViewById(R.id.bt_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One intent is made per click, and only the two buttons that open another screen use it;
		// the back row just finishes.
		Intent jumpIntent = new Intent();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_reAuthorize:
			jumpIntent.setClass(this, LoginModeActivity.class);
			startActivity(jumpIntent);
			break;
		case R.id.bt_login:
			jumpIntent.setClass(this, LoginActivity.class);
			startActivity(jumpIntent);
			break;
		}
	}

}
