/*
 * Shows the about page with the app version, a company phone number that can be called and a
 * button that leads the user to WeChat. initData sets the layout and fills the version text, and
 * initViews wires the header, phone and attention button to the one onClick. Leaving the page,
 * placing a call or opening WeChat all go through that switch on the clicked view's id.
 */
package com.jaldevik.weixinmh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.utils.AppInfoUtil;
import com.jaldevik.weixinmh.utils.ClipboardUtil;
import com.jaldevik.weixinmh.utils.ExitUtil;

/**
 * 
 * 关于 版本号相关信息
 * 
 */
public class AboutUsActivity extends BaseWMHActivity implements OnClickListener {
	/*** 标志性图标 **/
	private ImageView logoImage;
	private TextView titleText;
	private TextView phoneText;
	private LinearLayout backLayout;

	// 版本号
	private TextView versionText;

	@Override
	protected void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.header_backLayout);
		titleText = (TextView) findViewById(R.id.header_title);
		logoImage = (ImageView) findViewById(R.id.header_logo);
		// 显示logo图标
		logoImage.setVisibility(View.VISIBLE);
		phoneText = (TextView) findViewById(R.id.company_phone);
		// 设置标题文字
		titleText.setText(getString(R.string.about_us));
		backLayout.setOnClickListener(this);
		phoneText.setOnClickListener(this);
	
		findViewById(R.id.attention_btn).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		versionText = (TextView) findViewById(R.id.about_version);
		// The version name from the package is shown with a "V" prefix, so "1.2.0" becomes
		// "V1.2.0". A null or empty name shows the failure text instead.
		String mVersion_number = AppInfoUtil.getVersionName(this);
		if (mVersion_number != null && !"".equals(mVersion_number)) {
			versionText.setText("V" + mVersion_number);
		} else {
			versionText.setText("获取版本失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_backLayout: {
			// 跳转回来源的activity
			finish();
			break;
		}
		case R.id.company_phone: {// 打电话
			// Dials the number exactly as the phone TextView displays it, as a "tel:" URI.
			// ACTION_CALL places the call directly rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ this.phoneText.getText().toString()));
			startActivity(intent);
			break;
		}

		case R.id.attention_btn: {
			try {
				// 拷贝到剪切板
				ClipboardUtil.copyText(this, "p-helper");
				// Once the user has chosen to skip the help page, WeChat is opened directly.
				// Otherwise the help page is shown first.
				if (ExitUtil.isAttentionHelpSkipped(this)) {
					AttentionHelpActivity.openWeChat(this);
				} else {
					Intent intent = new Intent(this,
							AttentionHelpActivity.class);
					startActivity(intent);
				}

			} catch (Exception e) {
				Log.e("DetailsActivity", e.getMessage());
			}
			break;
		}
		}
	}

}
