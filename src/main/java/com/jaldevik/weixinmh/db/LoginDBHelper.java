/*
 * Opens the login database with a login-history table and a reply-list table; neither has a
 * SyncStatus column, unlike most tables in these databases.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 登录历史与快捷回复数据库
 */
public class LoginDBHelper extends TablesDBHelper {

	public LoginDBHelper(Context context) {
		super(context, Constants.DBNAME_LOGIN, Constants.DBVERSION_LOGIN, new String[][] {
				{ Constants.TABLE_NAME_LOGIN,
						"(wxid text, username text, password text, email text, wxAccount text, time text)" },
				{ Constants.TABLE_NAME_REPLYLISLT,
						"(id text, content text, time text, fakeid text)" } });
	}
}
