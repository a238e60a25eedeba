/*
 * Builds the About page: the title, back label and version text, and a WebView loaded from
 * SettingURL.qPic. initUI fills the widgets and starts the page load, and setListenr wires two
 * rows to the listener the activity supplies. Links tapped inside the page are not followed in the
 * WebView but are handed to the system as VIEW intents.
 */
package com.jaldevik.weixinmh.fun.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

@SuppressLint("SetJavaScriptEnabled")
public class AboutUsView extends BaseWXMHView {
	/**
	 * 版本号
	 */
	private TextView txt_Versionnumber;

	/**
	 * 显示电话号码
	 */
	private WebView tv_setting_aboutus_phone;

	public AboutUsView(Context context, int layout) {
		super(context, layout);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.about_us_title);
		setBackTitleContent(R.string.back);
		setVisBack(false);
		txt_Versionnumber = (TextView) findViewById(R.id.txt_Versionnumber);
		tv_setting_aboutus_phone = (WebView) findViewById(R.id.tv_setting_aboutus_phone);
		// A null or empty version name shows the failure string instead of "V" plus the name.
		String vname = AppUtils.getAppVersionName(context);
		
		if(vname != null && !"".equals(vname)){
			txt_Versionnumber.setText("V" + vname);
		}else{
			txt_Versionnumber.setText(R.string.get_versions_fail);
		}
		setDataWeb(SettingURL.qPic);
	}

	@Override
	public void setListenr(IBaseWXMHListener lsn) {
		super.setListenr(lsn);
		findViewById(R.id.setting_aboutus_wx).setOnClickListener(ol);//跳转微信公众号
		findViewById(R.id.rl_shareFriend).setOnClickListener(ol);//分享给朋友
	}

	/**
	 * 获取数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setDataWeb(String s) {

		// 0 is fully transparent, so the page's own background shows through.
		tv_setting_aboutus_phone.setBackgroundColor(0); // 设置背景色,支持网页背景透明
		tv_setting_aboutus_phone.setDrawingCacheEnabled(true);
		tv_setting_aboutus_phone.getSettings().setSupportZoom(true);// 可以缩放
		tv_setting_aboutus_phone.getSettings().setBuiltInZoomControls(true);
		tv_setting_aboutus_phone.getSettings().setJavaScriptEnabled(true);
		tv_setting_aboutus_phone.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		tv_setting_aboutus_phone.loadUrl(s);
		tv_setting_aboutus_phone.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
				try {
					boolean mQQ = false;

					// 只有 intent:// 链接会被改写为 mqqwpa 链接
					if (mUrl.indexOf("intent://") == -1) {
						mQQ = false;
						mUrl.indexOf("mqqwpa://");
					} else {
						mQQ = true;
					}

					if (mQQ) {
						mUrl = mUrl.replaceFirst("^intent://", "mqqwpa://");
					}

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector makes the intent resolve only by its
					// action, category and data.
					intent.setComponent(null);
					intent.setSelector(null);
					context.startActivity(intent);
				} catch (Exception e) {
				}

				return true;
			}
		});
	}

}
