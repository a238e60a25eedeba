/*
 * Adds a quick-reply message for the current account. onCreate installs the layout, records this
 * activity as BaseApplication.currentActivity and wires up the title, a save button and the input
 * field. Saving puts the text at the front of ChatActivity's static speedyMessages list and stores
 * that whole list under the account id through SpeedyMessageSaver.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.chat.ChatActivity;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.SpeedyMessageSaver;

/**
 * 窗口：保存快捷回复
 *
 */
public class SaveSpeedyMessageActivity extends Activity implements View.OnClickListener {
	
	private EditText messageInput;
	
	private LinearLayout backLayout;
	private TextView titleText;
	private ImageView titleIcon;
	private TextView saveButton;
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleText = (TextView) findViewById(R.id.menu_text);
		titleIcon = (ImageView) findViewById(R.id.menu_icon);
		saveButton = (TextView) findViewById(R.id.save_button);
		titleIcon.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		titleText.setText("添加快捷回复");
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		saveButton.setText("保存");
		messageInput = (EditText) findViewById(R.id.tittleInput);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_button:
				String message = messageInput.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces passes and is
				// saved.
				if (message.equals("")) {
					Toast toast = Toast.makeText(SaveSpeedyMessageActivity.this, 
							"消息不能为空", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// Hides the soft keyboard through the focused view's window before the screen
					// closes.
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Index 0 puts the newest reply first. The whole list, not just this entry, is
					// then passed to the saver.
					ChatActivity.speedyMessages.add(0, message);
					SpeedyMessageSaver.save(ChatActivity.speedyMessages, 
							AccountManager.getAccount().getId());
					finish();
				}
				break;
			case R.id.back_layout:
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_speedy_message);
		BaseApplication.currentActivity = SaveSpeedyMessageActivity.this;
		initViews();
	}
	
}
