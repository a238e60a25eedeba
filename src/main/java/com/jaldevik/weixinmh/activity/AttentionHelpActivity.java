/*
 * Shows a guide page before sending the user to WeChat. Both confirm and cancel open WeChat, but
 * cancel first records that the guide should be skipped. Other screens check that flag and call
 * openWeChat directly once it is set.
 */
package com.jaldevik.weixinmh.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.utils.ExitUtil;

/*
 * 用于关注引导用户页面
 */
public class AttentionHelpActivity extends BaseWMHActivity implements
		OnClickListener {

	private LinearLayout	backLayout;
	private TextView		titleText;
	private ImageView		logoImage;

	@Override
	protected void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.header_backLayout);
		titleText = (TextView) findViewById(R.id.header_title);
		logoImage = (ImageView) findViewById(R.id.header_logo);
		// 显示logo图标
		logoImage.setVisibility(View.VISIBLE);
		// 设置标题文字
		titleText.setText(R.string.help_center_title);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.attention_ok))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.attention_cancel))
				.setOnClickListener(this);

	}

	/**
	 * Static so other screens can open WeChat without showing this page. It builds a launcher
	 * intent aimed at WeChat's main launcher activity.
	 */
	public static void openWeChat(Context context) {
		try {
			// to open WeChat
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setComponent(cn);
			// NEW_TASK lets any Context start the activity, not only an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	protected void initData(Bundle savedInstanceState) {
		// 设置要显示的layout
		setContentView(R.layout.activity_attention_help);
		initViews();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.header_backLayout: {
			finish();
			break;
		}
		case R.id.attention_ok: {
			openWeChat(this);
			break;
		}
		case R.id.attention_cancel: {
			// The skip flag is saved before WeChat opens, so later follow actions bypass this
			// page.
			ExitUtil.skipAttentionHelp(this);
			openWeChat(this);
			break;
		}
		}
	}

}
