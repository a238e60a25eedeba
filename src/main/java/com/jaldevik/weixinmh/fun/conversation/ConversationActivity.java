/*
 * Shows the feedback form, checks it and posts it with Volley through requestManager. The request
 * is tagged with TAG so that onDestroy can cancel it.
 */
package com.jaldevik.weixinmh.fun.conversation;

import android.os.Bundle;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：ConversationView 的表单（联系方式、反馈内容，标题栏"发送"），标题取 extra "ActivityTitle"。
 * 内容和联系方式都填了才发送，以表单 POST 到应用的意见反馈页 SettingURL.OPINION_FEED_BACK；
 * 联系方式记在本地，下次打开时填好。
 */
public class ConversationActivity extends CommonBaseWXMHActivity {

	/**
	 * Preference key under which the last contact is saved and then reloaded in onCreate.
	 */
	private static final String KEY_CONTACT = "feedback_contact";

	private ConversationView conversationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversationView = new ConversationView(this, R.layout.conversation_feedback);
		setContentView(conversationView);
		conversationView.setListenr(this);
		conversationView.initViews(getIntent().getStringExtra("ActivityTitle"));
		conversationView.contactInfoEdit.setText(SharedPreferenceManager.getValues(this, KEY_CONTACT));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_title_send) {
			submitFeedback();
		}
	}

	private void submitFeedback() {
		final String content = conversationView.userReplyContentEdit.getText().toString().trim();
		final String contact = conversationView.contactInfoEdit.getText().toString().trim();
		// Content is checked before contact, so only one hint shows at a time, and the content
		// hint comes first.
		if (content.length() == 0) {
			CommonToast.show("亲，反馈内容不能为空哦，否则我们不知道您的建议", this);
			return;
		}
		if (contact.length() == 0) {
			CommonToast.show("亲，请输入您的联系方式哦，否则我们无法联系到您", this);
			return;
		}
		// The contact is saved before sending, so it is kept even if the request fails.
		SharedPreferenceManager.putKeyValues(this, KEY_CONTACT, contact);
		hideSoftKeyboard();
		setVisProgressBar(true);
		// Volley takes the POST body from getParams. content and contact are final so that the
		// anonymous request class can read them.
		requestManager.post(false, TAG, new StringRequest(Request.Method.POST, SettingURL.OPINION_FEED_BACK,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						setVisProgressBar(false);
						ResultBean result = DataParse.getInstance().actionDataParse(response);
						if (result != null && result.isSuccess()) {
							// Only the content is cleared on success; the contact stays for the
							// next message.
							conversationView.userReplyContentEdit.getText().clear();
							CommonToast.show("反馈已发送，谢谢您的建议", ConversationActivity.this);
						} else {
							CommonToast.show(R.string.net_error_tip, ConversationActivity.this);
						}
					}
				}, errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				map.put("contact", contact);
				// A null Constants.UserFakeID is sent as an empty string.
				map.put("fakeID", Constants.UserFakeID == null ? "" : Constants.UserFakeID);
				return map;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels requests posted under TAG before the activity is torn down.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
