/*
 * Opens the message database with a messages table and a per-fan summary table; the message type
 * and time, and the summary's total, unread count and time, are integer columns. getInstance
 * shares one helper per application context, while the public constructor still builds independent
 * ones.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 消息数据库
 */
public class MessageDBHelper extends TablesDBHelper {

	private static MessageDBHelper instance;
	private static Context instanceContext;

	/** 同一个应用上下文共用一个实例 */
	public static synchronized MessageDBHelper getInstance(Context context) {
		// Storing the application context keeps the static field from holding an activity.
		Context appContext = context.getApplicationContext();
		// Compared by identity: a different application context replaces the cached helper, and
		// synchronized keeps two threads from each building one.
		if (instance == null || instanceContext != appContext) {
			instance = new MessageDBHelper(appContext);
			instanceContext = appContext;
		}
		return instance;
	}

	public MessageDBHelper(Context context) {
		super(context, Constants.DBNAME_MESSAGE, Constants.DBVERSION_MESSAGE, new String[][] {
				{ Constants.TABLE_NAME_MESSAGE,
						"(M_MID text, M_FakeID text, M_FID text, M_ToFID text, M_Type integer, M_NickName text, M_DateTime integer, M_Source text, M_Content text, M_MsgStatus text, M_HasReply text, M_RefuseReason text, M_PlayLength text, M_Length text, M_IsStarredMsg text, M_Title text, M_Desc text, M_AppName text, M_ContentUrl text, M_multi_item text, SyncStatus text)" },
				{ Constants.TABLE_NAME_FANS_MESSAGE,
						"(FM_MessageID text, FM_UserFakeID text, FM_FakeID text, FM_Total integer, FM_NoRead integer, FM_DateTime integer, FM_Type text, FM_NikeName text, FM_Content text, FM_PlayLength text, FM_Length text, FM_FansAddTime text, FM_IsShow text, SyncStatus text)" } });
	}
}
