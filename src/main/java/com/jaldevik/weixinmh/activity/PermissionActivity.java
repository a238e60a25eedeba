/*
 * Shows the paid-permission screen. initViews first runs PermissionUtil.check on this activity and
 * then sets the title. initData installs the layout and calls initViews itself. The back key runs
 * ExitUtil.exit, then clearActivities and exitApp on a new BaseApplication object, and still
 * passes the event on to super.onKeyDown.
 */
package com.jaldevik.weixinmh.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.utils.ExitUtil;
import com.jaldevik.weixinmh.utils.PermissionUtil;

/**
 * 权限窗口
 * 
 */
public class PermissionActivity extends BaseWMHActivity {
	
	private LinearLayout backLayout;

	private TextView titleText;

	private ImageView titleIcon;
	
	@Override
	protected void initViews() {
		// The check runs before the title views are looked up.
		PermissionUtil.check(this);
		// 标题 -----------------------------------
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleText = (TextView) findViewById(R.id.menu_text);
		titleIcon = (ImageView) findViewById(R.id.menu_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleText.setText("付费权限");
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_permission);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.exit(PermissionActivity.this);
        	BaseApplication application = new BaseApplication();
            application.clearActivities();
            application.exitApp();
        }
        return super.onKeyDown(keyCode, event);
	}
	
}
