/*
 * Collects user feedback and sends it through the Umeng feedback SDK. onCreate sets the layout,
 * creates the FeedbackAgent, takes its default Conversation and reads an optional title extra. It
 * then builds the views and fills the contact field from the stored UserInfo. The header's send
 * text calls submitFeedback, which checks both fields, saves the contact, adds the reply and syncs
 * with this activity as listener. Once the reply has been sent, onSendUserReply shows a
 * PromptDialog sized to the screen.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.dialog.PromptDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Conversation.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends Activity implements OnClickListener,
		SyncListener {

	/*** 标题栏 **/
	private LinearLayout	backLayout;
	private TextView		titleText;
	private TextView		sendText;
	private ImageView		logoImage;
	private EditText		contactEdit;
	private EditText		contentEdit;
	private String			title;
	private FeedbackAgent	agent;
	private Conversation	conversation;

	/**
	 * 加载联系方式
	 */
	private void loadContact() {
		// Reads the contact saved by an earlier submit under the "plain" key. With no UserInfo or
		// no contact map, the field is left empty.
		UserInfo info = agent.getUserInfo();
		if (info != null) {
			Map<String, String> contact = info.getContact();
			if (contact != null) {
				String contactStr = contact.get("plain");
				contactEdit.setText(contactStr);
			}
		}
	}

	private void sizeDialog(Dialog dialog) {
		Window dialogWindow = dialog.getWindow();
		@SuppressWarnings("unused")
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 获得屏幕宽度
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		// 设置对话框大小
		dialogWindow.getAttributes().width = (int) (defaultDisplay.getWidth() * 0.85);

	}

	/**
	 * init views for layout
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.header_backLayout);
		titleText = (TextView) findViewById(R.id.header_title);
		logoImage = (ImageView) findViewById(R.id.header_logo);
		// 发送控件
		sendText = (TextView) findViewById(R.id.head_txt);
		// 显示logo图标
		logoImage.setVisibility(View.VISIBLE);
		// 发送
		sendText.setVisibility(View.VISIBLE);
		// 设置标题文字
		if (title != null && !title.equals("")) {
			titleText.setText(title);
		} else {
			titleText.setText("意见反馈");
		}
		sendText.setText("发送");
		// 联系方式
		contactEdit = (EditText) findViewById(R.id.contactEdit);
		// 提交内容
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		backLayout.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	/**
	 * 提交用户反馈
	 */
	private void submitFeedback() {
		try {
			// Content is trimmed, so input made only of spaces counts as empty and is rejected.
			String content = contentEdit.getEditableText().toString().trim();
			if (!content.equals("")) {
				UserInfo info = agent.getUserInfo();
				// A fresh UserInfo and contact map are created when none exist, so the first
				// submit still has somewhere to store the contact.
				if (info == null) {
					info = new UserInfo();
				}
				Map<String, String> contact = info.getContact();
				if (contact == null) {
					contact = new HashMap<String, String>();
				}
				String contactStr = contactEdit.getEditableText().toString();
				// 联系方式
				if (!contactStr.equals("")) {
					// The contact is saved to the agent before the reply is sent, so it goes with
					// this feedback and is preloaded next time.
					contact.put("plain", contactStr);
					info.setContact(contact);
					agent.setUserInfo(info);
					// 发送
					contentEdit.getEditableText().clear();
					conversation.addUserReply(content);
					// Syncing uploads the reply. This activity is the listener, and
					// onSendUserReply fires after the send.
					conversation.sync(this);
					// The keyboard is hidden after a send, if the input service is available.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
					}
				} else {
					Toast.makeText(
							this,
							"亲，请输入您的联系方式哦，否则我们无法联系到您",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "亲，反馈内容不能为空哦，否则我们不知道您的建议", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		case R.id.head_txt: {// 发送反馈内容给服务器
			submitFeedback();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_conversation);
		agent = new FeedbackAgent(this);
		// Registers this screen as the app's current activity in the shared static field.
		BaseApplication.currentActivity = this;
		conversation = agent.getDefaultConversation();
		// The title must be read before initViews, which uses it for the header text.
		title = getIntent().getStringExtra("ActivityTitle");
		// 初始化页面控件
		initViews();
		// Must run after initViews, because it writes into contactEdit.
		loadContact();
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		// no use

	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		try {
			// The prompt dialog gets the current header title and is sized before it is shown. Any
			// failure while building it is only printed.
			Dialog dialog = new PromptDialog(ConversationActivity.this,
					R.style.Theme_Custom_Dialog, 2, this,
					titleText.getText().toString());
			sizeDialog(dialog);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
