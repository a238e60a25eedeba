/*
 * IntentService whose onHandleIntent runs on its worker thread and reads a Messenger passed under
 * the "Messenger" extra.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

public class ChatService extends IntentService {
    
	public ChatService() {
		// This name is given to the service's worker thread.
		super("ChatService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		//获取Messenger
		Messenger clientMessenger = (Messenger)extras.get("Messenger");
		
		
	}
	
}
