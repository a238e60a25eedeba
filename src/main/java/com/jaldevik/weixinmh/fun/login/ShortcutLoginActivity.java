/*
 * Login screen that needs no QR scan. Both buttons ask ShortcutLogic for a key, but each first
 * sets a flag: true for the admin button, false for the non-admin one, whose tip says an
 * administrator must approve. initView fills the header and the two tips, each with a red span,
 * and configures the WebView. ShortcutLogic is built with the shared request manager, the
 * activity, the log tag and the webView field. On destroy the flag is cleared and the logic
 * released.
 */
package com.jaldevik.weixinmh.fun.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.utils.TextUtil;

public class ShortcutLoginActivity extends CommonBaseWXMHActivity {

	private Button btnAdmin;

	private Button btnNotAdmin;

	private WebView webView;

	private ShortcutLogic shortcutLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut_login);
		shortcutLogic = new ShortcutLogic(requestManager, thisActivity, TAG,
				webView);
	}

	@Override
	public void initView() {
		setBackTitleContent(R.string.back);
		findViewById(R.id.ll_back).setOnClickListener(this);
		setTitleContent("免扫码登录");
		btnAdmin = (Button) findViewById(R.id.btn_admin);
		btnAdmin.setOnClickListener(this);
		btnNotAdmin = (Button) findViewById(R.id.btn_not_admin);
		btnNotAdmin.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_admin_tips))
				.setText(TextUtil
						.changePortionColor(
								"点击后将跳至“微信”，在聊天列表点开“服务通知”，点击同意登录",
								12, 23, getResources().getColor(R.color.c_red)));
		((TextView) findViewById(R.id.tv_not_admin_tips))
				.setText(TextUtil
						.changePortionColor(
								"如果你不是管理员，点击后管理员将会收到登录请求，管理员确认后即可登录。在管理员确认过程中请勿进行其他操作",
								35, 52, getResources().getColor(R.color.c_red)));

		webView = (WebView) findViewById(R.id.wv_post);
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		// 加载网络图片
		settings.setBlockNetworkImage(false);

		// 让加载的网页自动适应android手机屏幕的大小
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.supportMultipleWindows();
		// 允许文件访问
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);
		// 开启放大/缩小的控件
		settings.setBuiltInZoomControls(true);
		// 允许javascript自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);

		setVisBack(true).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_admin:
			// The flag must be set before getKey: both buttons send the same key request, and only
			// this flag tells them apart.
			shortcutLogic.setJumpWX(true);
			shortcutLogic.getKey();// 申请key
			break;
		case R.id.btn_not_admin:
			shortcutLogic.setJumpWX(false);
			shortcutLogic.getKey();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		// Reset to false before destroy, so teardown runs with the non-admin setting whichever
		// button was pressed last.
		shortcutLogic.setJumpWX(false);
		shortcutLogic.destroy();
		super.onDestroy();
	}
}
