/*
 * Opens the article database with one article-list table of twelve text columns; a version rise
 * makes the base helper drop and rebuild it.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 图文列表数据库
 */
public class ArticleDBHelper extends TablesDBHelper {

	public ArticleDBHelper(Context context) {
		super(context, Constants.DBNAME_ARTICLE, Constants.DBVERSION_ARTICLE, new String[][] {
				{ Constants.TABLE_NAME_ARTICLE_LIST,
						"(AL_ArticleID text, AL_FakeID text, AL_Type text, AL_Title text, AL_Date text, AL_Source text, AL_ReadNum text, AL_PraiseNum text, AL_Json text, AL_ContentUrl text, AL_Content text, SyncStatus text)" } });
	}
}
