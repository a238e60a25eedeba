/*
 * Opens the statistics log database with three tables for fan counts, message counts and article
 * figures, each with a FakeID and a Date column. Every column is text, so figures read back as
 * strings and compare as text unless cast in a query.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 统计日志数据库
 */
public class LogDBHelper extends TablesDBHelper {

	public LogDBHelper(Context context) {
		super(context, Constants.DBNAME_LOG, Constants.DBVERSION_LOG, new String[][] {
				{ Constants.TABLE_NAME_FANS_LOG,
						"(FL_FakeID text, FL_Date text, FL_NewUser text, FL_CancelUser text, FL_NetUser text, FL_CumulateUser text, SyncStatus text)" },
				{ Constants.TABLE_NAME_MESSAGE_LOG,
						"(ML_FakeID text, ML_Date text, ML_MsgUser text, ML_MsgCount text, ML_MsgPerUser text, SyncStatus text)" },
				{ Constants.TABLE_NAME_ARTICLE_LOG,
						"(AL_FakeID text, AL_Date text, AL_Title text, AL_TargetUser text, AL_ShareUser text, AL_ShareCount text, AL_OriPageReadUser text, AL_OriPageReadCount text, AL_IntPageReadUser text, AL_IntPageReadCount text, AL_IntPageConversion text, AL_Conversion text, SyncStatus text)" } });
	}
}
