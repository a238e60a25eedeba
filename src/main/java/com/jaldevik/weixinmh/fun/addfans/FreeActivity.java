/*
 * Opens the free-award page in the article web activity. Unless the starting intent already
 * carries a "url" extra, onCreate sets that extra to FREE_AWARD_URL before handing off to the
 * parent.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.os.Bundle;

import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

/**
 * 免费领奖励（网页 action=freeAdward 打开）：在应用内浏览器中打开领奖页
 */
public class FreeActivity extends ArticleBaseWebActivity {
	/** 领奖页 */
	public static final String FREE_AWARD_URL = SettingURL.webHostURL + "/wechat/zt/freeAward.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("url")) {
			getIntent().putExtra("url", FREE_AWARD_URL);
		}
		// The extra is put first, so it is already in the intent when the parent's onCreate runs.
		super.onCreate(savedInstanceState);
	}
}
