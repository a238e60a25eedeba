/*
 * Stores and reads keyword auto-reply entries in tb_replylist of the login database, selecting one
 * account by fakeid. Both reads bind fakeid through DBLogic and return rows newest first by time,
 * either the single latest row or all of them. Both inserts turn a map or a list of maps into a
 * complete SQL string with DBSql and return the boolean from DBLogic.insert.
 */
package com.jaldevik.weixinmh.db.loginhistory;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.db.DBSql;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.List;
import java.util.Map;

/**
 * 
 * 聊天自动回复功能数据库访问类
 */
public class ChatRelyDataHelper {

	/**
	 *获得fakeid的最新关键字
	 * @param fakeid 公众账号fakeid
	 * @return Map<String, String>
	 */
	public static Map<String, String> getLimitData(String fakeid) {
		// LIMIT 1 after ORDER BY time DESC keeps only the newest entry for the account.
		String sql = "SELECT *FROM tb_replylist"
				+ " WHERE fakeid=? ORDER BY time DESC LIMIT 1";
		return DBLogic.getMapData(sql,
				new String[] { fakeid }, Constants.loginDBHelper);
	}

	/**
	 * 获得fakeid Lists所有关键词信息
	 * @param fakeid 公众账号的fakeid
	 * @return List<Map<String, String>>
	 */
	public static List<Map<String, String>> getData(String fakeid) {
		String sql = "SELECT *FROM tb_replylist"
				+ " WHERE fakeid=? ORDER BY time DESC";
		return DBLogic.getData(sql,
				new String[] { fakeid }, Constants.loginDBHelper);
	}

	/**
	 * 批量添加本地关键字
	 * @param ListMap 要添加的关键词信息
	 */
	public static boolean insertValue(List<Map<String, String>> ListMap) {
		// The INSERT ... SELECT template with four placeholders for id, content, time and fakeid
		// goes to DBSql, which returns the final statement that DBLogic.insert runs.
		String sql = "INSERT INTO tb_replylist"
				+ "(id,content,time,fakeid) SELECT ?,?,?,?";
		String rawQuery = DBSql.assemblySqlByList(ListMap, sql);

		return DBLogic.insert(rawQuery, Constants.loginDBHelper);
	}
	
	/**
	 * 添加单条本地关键字
	 * @param map 要添加的关键词信息
	 */
	public static boolean insertValue(Map<String, String> map) {
		// Same four-column template as the list version, filled from a single map.
		String sql = "INSERT INTO tb_replylist"
				+ "(id,content,time,fakeid) SELECT ?,?,?,?";
		String rawQuery = DBSql.assemblySqlByMap(map, sql);

		return DBLogic.insert(rawQuery, Constants.loginDBHelper);
	}
}
