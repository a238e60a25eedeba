/*
 * Handler that keeps only a weak reference to its Owner and forwards each message to the owner's
 * messageCallBack.
 */
package com.jaldevik.weixinmh;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有界面（BaseWMHActivity、BaseWMHFragment）的 Handler，消息交给其 messageCallBack
 */
public class WeakMessageHandler extends Handler {

	/** 接收消息的界面 */
	public interface Owner {
		void messageCallBack(Message msg);
	}

	private final WeakReference<Owner> mWeakReference;

	public WeakMessageHandler(Owner owner) {
		mWeakReference = new WeakReference<Owner>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		Owner owner = mWeakReference.get();
		// Once the owner has been garbage-collected, messages are silently dropped.
		if (owner != null) {
			owner.messageCallBack(msg);
		}
	}
}
