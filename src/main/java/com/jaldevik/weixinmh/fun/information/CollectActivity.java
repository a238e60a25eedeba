/*
 * A menu screen with three rows, each opening ArticleBaseWebActivity with a different URL. A red
 * dot on the "follow me" row shows when the "followMe" timestamp in the launch intent is newer
 * than the one stored under "followMeRedDot". Tapping that row stores the timestamp, which hides
 * the dot until a newer one arrives.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPSetting;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

public class CollectActivity extends CommonBaseWXMHActivity {

	private long currentTime;
	private View v_followMeRedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

	}

	@Override
	public void initView() {
		super.initView();
		setBackTitleContent("返回");
		setTitleContent("收藏&关注");
		v_followMeRedDot = findViewById(R.id.v_followMeRedDot);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_publicNumFollow).setOnClickListener(this);
		findViewById(R.id.rl_collect).setOnClickListener(this);
		findViewById(R.id.rl_followMe).setOnClickListener(this);
		// Example: an extra of 1500 and a stored value of 1200 shows the dot. After a tap, 1500 is
		// stored, so the same extra keeps the dot hidden.
		currentTime = getIntent().getLongExtra("followMe", 0l);
		long red = (Long) SPSetting.get("followMeRedDot", 0l);
		v_followMeRedDot.setVisibility(currentTime > red ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built for every click but started only in the three row cases.
		Intent i = new Intent(CollectActivity.this, ArticleBaseWebActivity.class);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_publicNumFollow:
			// The follow and collection rows pass a right-hand "edit" label and an action URL to
			// the web screen; the follow-me row passes only its URL.
			i.putExtra("rightText", getString(R.string.edit));
			i.putExtra("actionUrl", SettingURL.EDIT_ACC);
			i.putExtra("url", SettingURL.PUBLIC_NUM_FOLLOW);
			startActivity(i);
			break;
		case R.id.rl_collect:
			i.putExtra("url", SettingURL.ARTICLE_COLLECTION);
			i.putExtra("rightText", getString(R.string.edit));
			i.putExtra("actionUrl", SettingURL.EDIT_ARC);
			startActivity(i);
			break;
		case R.id.rl_followMe:
			// Hidden at once and the current timestamp saved, so returning to this screen with the
			// same extra keeps the dot hidden.
			v_followMeRedDot.setVisibility(View.GONE);
			SPSetting.put("followMeRedDot", currentTime);
			i.putExtra("url", SettingURL.FOLLOW_ME);
			startActivity(i);
			break;
		default:
			break;
		}
	}

}
