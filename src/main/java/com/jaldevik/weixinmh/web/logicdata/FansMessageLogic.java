/*
 * Caches the total of unread follower messages and recounts it from the store after each clear, so
 * getAllNoRead reflects the store only as of the last update.
 */
package com.jaldevik.weixinmh.web.logicdata;

import com.jaldevik.weixinmh.db.message.FansMessageDB;

/**
 * 粉丝消息的未读数
 */
public class FansMessageLogic {

	/** 最近一次统计的未读消息总数 */
	private static double allNoRead = 0;

	public static void clearFansMessageNoRead(String fakeid) {
		FansMessageDB.clearFansMessageNoRead(fakeid);
		updateFansMessageValue();
	}

	public static void clearAllNoRead() {
		FansMessageDB.clearAllNoRead();
		updateFansMessageValue();
	}

	/**
	 * 重新统计未读消息总数
	 */
	public static void updateFansMessageValue() {
		allNoRead = FansMessageDB.getAllNoRead();
	}

	public static double getAllNoRead() {
		return allNoRead;
	}
}
