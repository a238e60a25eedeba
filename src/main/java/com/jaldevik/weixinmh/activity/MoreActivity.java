/*
 * Shows the "More" menu with the account name and rows that lead to settings and conversations.
 * initData installs the layout and starts an InfoLoadThread with this activity. initViews looks up
 * the labels and the progress bar, shows the bar, fills in the nickname and binds the row
 * listeners; the MoreHandler is also given this activity. Leaving by the back row or the back key
 * clears MainActivity.isMoreShowing before finishing. A 6666 result from the settings screen is
 * passed up to this activity's own caller.
 */
package com.jaldevik.weixinmh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.AppConfig;
import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.model.UserProfile;

public class MoreActivity extends BaseWMHActivity implements View.OnClickListener {

	Handler handler = new MoreHandler(this);
	int pageIndex;
	int pageSize;
	/** 用户的信息 */
	UserProfile userProfile;
	TextView labelOne;
	TextView labelTwo;
	TextView labelThree;
	TextView labelFour;
	TextView labelFive;
	TextView labelSix;
	ProgressBar loadingBar;

	private RelativeLayout settingsRow;

	private RelativeLayout infoRow;

	private RelativeLayout conversationRow;
	
	private TextView accountName;

	private LinearLayout backLayout;

	private TextView titleText;

	private ImageView titleIcon;
	
	/**
	 * Runs on a new thread rather than the main one; the InfoLoadThread gets this activity to work
	 * with.
	 */
	private void loadInfo() {
		new InfoLoadThread(this).start();
	}

	private void bindListeners() {
		conversationRow.setOnClickListener(MoreActivity.this);
		settingsRow.setOnClickListener(MoreActivity.this);
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleText = (TextView) findViewById(R.id.menu_text);
		titleIcon = (ImageView) findViewById(R.id.menu_icon);
		titleText.setText("更多");
		titleIcon.setVisibility(View.VISIBLE);
		labelOne = (TextView) findViewById(R.id.misc_label_one);
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		// Made visible before any data arrives; this method never hides it.
		loadingBar.setVisibility(View.VISIBLE);
		labelTwo = (TextView) findViewById(R.id.label_two);
		labelThree = (TextView) findViewById(R.id.misc_label_three);
		labelFour = (TextView) findViewById(R.id.misc_label_four);
		labelFive = (TextView) findViewById(R.id.profile_label_five);
		labelSix = (TextView) findViewById(R.id.profile_label_six);
		infoRow = (RelativeLayout) findViewById(R.id.account_info_row);
		infoRow.setOnClickListener(this);
		settingsRow = (RelativeLayout) findViewById(R.id.misc_settings_row);
		conversationRow = (RelativeLayout) findViewById(R.id.miscellaneous_conversation_row);
		accountName = (TextView) findViewById(R.id.account_name);
		// The nickname replaces the layout's text only when one is set; null or "" keeps the
		// default.
		if (AppConfig.nickName != null && !"".equals(AppConfig.nickName))
			accountName.setText(AppConfig.nickName);
		bindListeners();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more);
		loadInfo();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 666 is the request code used for the settings screen below. When that screen finishes
    	// with 6666, this activity returns the same code and closes too, so the signal reaches
    	// whatever opened More.
    	if (requestCode == 666 && resultCode == 6666) {
    		setResult(6666);
    		finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				MainActivity.isMoreShowing = false;
				finish();
				break;
			case R.id.misc_settings_row:
				Intent settingsIntent = new Intent(MoreActivity.this, SettingUpActivity.class);
				// Started for a result so onActivityResult can see the 6666 code.
				startActivityForResult(settingsIntent, 666);
				break;
			case R.id.miscellaneous_conversation_row:
				Intent conversationIntent = new Intent(MoreActivity.this, ConversationActivity.class);
				startActivity(conversationIntent);
				break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing, the key event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	MainActivity.isMoreShowing = false;
        	this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
