/*
 * View for the add-quick-reply screen: initUI sets the title, a Save send button and back text,
 * and exposes the message field through getMessageET.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

public class ChatSaveSpeedyView extends BaseWXMHView {

	private EditText messageET;

	public ChatSaveSpeedyView(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		
		setTitleContent(R.string.add_shortcut_reply);
		
		// getMessageET returns whatever is assigned here.
		messageET = (EditText) findViewById(R.id.save_message_et);
		
		setSendTxt(R.string.save);
		setBackTitleContent(R.string.back);
		setVisBack(false);
	}
	
	public EditText getMessageET(){
		return messageET;
	}
	
}
