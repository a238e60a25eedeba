/*
 * Screen for a limited identity. It links to the verification web page, to LoginActivity or, from
 * the hint text, to a fixed article page, and its back row closes it.
 */
package com.jaldevik.weixinmh.fun.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.login.LoginActivity;

public class IdentityLimitActivity extends CommonBaseWXMHActivity {

	private TextView tv_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_limit);
	}

	@Override
	public void initView() {
		setBackTitleContent("返回");
		setTitleContent("身份受限");
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.bt_verify).setOnClickListener(this);
		findViewById(R.id.bt_login).setOnClickListener(this);
		// The hint text is clickable too and is handled in onClick like the buttons.
		tv_hint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent jumpIntent = new Intent();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_verify:
			jumpIntent.setClass(this, ArticleBaseWebActivity.class);
			// ArticleBaseWebActivity gets the page to load through the url extra, here the address
			// from SettingURL.
			jumpIntent.putExtra("url", SettingURL.ADD_V_VERIFY);
			startActivity(jumpIntent);
			break;
		case R.id.bt_login:
			jumpIntent.setClass(this, LoginActivity.class);
			startActivity(jumpIntent);
			break;
		case R.id.tv_hint:
			// This branch builds its own intent with a fixed address, and the shared jumpIntent is
			// left unused.
			Intent intent=new Intent(this,ArticleBaseWebActivity.class);
			intent.putExtra("url", "http://m2.articles.example/wechat/site/bookArticle.php?id=455&type=1");
			startActivity(intent);
			break;
		}
	}

}
