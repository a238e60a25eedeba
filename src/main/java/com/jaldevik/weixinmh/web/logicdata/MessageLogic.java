/*
 * Stores fetched messages, keeps each follower's conversation and the unread counter in step, and
 * loads the emoji table.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.content.Context;

import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.jaldevik.weixinmh.service.NewMessageService;

/**
 * 消息入库
 */
public class MessageLogic {

	/**
	 * 读取表情对照表
	 */
	public static void initEmoji(Context context) {
		SmileyConversionUtil.getInstace().getFileText(context);
	}

	/**
	 * 保存一条抓取到的消息并更新粉丝会话。上次同步（lastSyncTime，毫秒）之后粉丝发来的消息记为未读。
	 * 返回 0 表示消息已存在或保存失败。
	 */
	public static long insertMessage(MessageBean bean, long lastSyncTime, String type) {
		long result = MessageDB.addMessage(bean);
		if (result > 0) {
			// A message counts as sent by the follower when its FID equals its ToFID.
			boolean fromFans = bean.getFID() != null && bean.getFID().equals(bean.getToFID());
			long noRead = 0;
			// DateTime is in seconds and lastSyncTime is in milliseconds. A message at 1000 s is
			// unread only if lastSyncTime is below 1,000,000 ms. A lastSyncTime of 0 marks nothing
			// as unread.
			if (fromFans && lastSyncTime > 0 && bean.getDateTime() * 1000L > lastSyncTime) {
				noRead = 1;
				NewMessageService.count++;
			}
			FansMessageDB.updateChatMessage(bean, noRead, type);
		}
		return result;
	}
}
