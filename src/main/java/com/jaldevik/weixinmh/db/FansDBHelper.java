/*
 * Opens the fans database with a fans table and a fan-groups table; F_AddTime is the only integer
 * column, so it alone compares numerically, while every other column, group counts included, is
 * text.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 粉丝数据库
 */
public class FansDBHelper extends TablesDBHelper {

	public FansDBHelper(Context context) {
		super(context, Constants.DBNAME_FANS, Constants.DBVERSION_FANS, new String[][] {
				{ Constants.TABLE_NAME_FANS,
						"(F_FID text, F_FakeID text, F_GroupID text, F_NickName text, F_RemarkName text, F_UserName text, F_Signature text, F_City text, F_Province text, F_Country text, F_Gender text, F_AddTime integer, F_IsGetDetail text, SyncStatus text)" },
				{ Constants.TABLE_NAME_FANS_GROUP,
						"(FG_GID text, FG_FakeID text, FG_Name text, FG_Cnt text, SyncStatus text)" } });
	}
}
