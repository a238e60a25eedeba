/*
 * Opens the user database with three tables: user accounts, user profile details and per-account
 * key and content settings. Every column is text and each table ends with SyncStatus; a version
 * rise drops all three together, settings included.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 用户数据库
 */
public class UserDBHelper extends TablesDBHelper {

	public UserDBHelper(Context context) {
		super(context, Constants.DBNAME_USER, Constants.DBVERSION_USER, new String[][] {
				{ Constants.TABLE_NAME_USER,
						"(U_FakeID text, U_UserName text, U_NickName text, U_WeixinNumber text, U_TotalPeople text, U_Token text, U_LatestMsgId text, U_DateTime text, SyncStatus text)" },
				{ Constants.TABLE_NAME_USER_INFO,
						"(UI_FakeID text, UI_Name text, UI_Email text, UI_SourceID text, UI_WXName text, UI_Secret text, UI_WXType text, UI_Certification text, UI_CertificationInfo text, UI_Area text, UI_Introduce text, UI_QQWeibo text, UI_HeadImage text, UI_QRCode text, SyncStatus text)" },
				{ Constants.TABLE_NAME_USER_SETTING,
						"(US_FakeID text, US_Key text, US_Content text, US_DateTime text, SyncStatus text)" } });
	}
}
