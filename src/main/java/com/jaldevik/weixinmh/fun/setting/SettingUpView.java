/*
 * Sets up the settings screen and hooks its rows to the shared click handler. initUI sets the
 * title, hides the back control, looks up five clickable rows and the logout button, and shows the
 * login block when a login flag is set. setListenr then sets ol on each of those views and on the
 * conversation row, so initUI must run first or the fields are still null.
 */
package com.jaldevik.weixinmh.fun.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

public class SettingUpView extends BaseWXMHView {

	private RelativeLayout tvAbout;
	private RelativeLayout messageSetting;
	private RelativeLayout tvCheckUpdate;
	private RelativeLayout tvAssess;
	private Button btnExit;
	private RelativeLayout lbl_version_moreapp;

	public SettingUpView(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void initUI() {
		super.initUI();
		setTitleContent(R.string.setting);
		setBackTitleContent(R.string.back);
		setVisBack(false);

		tvAbout = (RelativeLayout) findViewById(R.id.lblAboutUs);
		messageSetting = (RelativeLayout) findViewById(R.id.setting_message);
		tvCheckUpdate = (RelativeLayout) findViewById(R.id.lbl_version_updatingn);
		tvAssess = (RelativeLayout) findViewById(R.id.lbl_assess);
		btnExit = (Button) findViewById(R.id.btn_logout);
		lbl_version_moreapp = (RelativeLayout) findViewById(R.id.lbl_version_moreapp);
		// Any one of the three static login flags in MainActivity is enough. Otherwise the block
		// keeps the visibility it was inflated with.
		if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin
				|| MainActivity.isPhoneLogin)
			findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		findViewById(R.id.setting_conversation).setOnClickListener(ol);
		tvAbout.setOnClickListener(ol);
		tvCheckUpdate.setOnClickListener(ol);
		tvAssess.setOnClickListener(ol);
		btnExit.setOnClickListener(ol);
		lbl_version_moreapp.setOnClickListener(ol);
		messageSetting.setOnClickListener(ol);
	}

}
