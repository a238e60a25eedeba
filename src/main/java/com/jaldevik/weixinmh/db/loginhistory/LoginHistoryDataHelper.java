/*
 * Manages saved login accounts in the table named by Constants.TABLE_NAME_LOGIN in the login
 * database, keyed by wxid. Inserts and deletes build a complete statement with DBSql before
 * DBLogic runs it, while the reads and the update pass bound parameters to DBLogic. getAllList
 * lists accounts newest first.
 */
package com.jaldevik.weixinmh.db.loginhistory;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.db.DBSql;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 登录历史功能数据库访问类
 */
public class LoginHistoryDataHelper {

	/**
	 * 新增数据到登录信息表中
	 * @param map 要添加的登录信息
	 */
	public static void insertLoginData(Map<String, String> map) {
		// DBSql fills the six placeholders for wxid, username, password, email, wxAccount and time
		// from the map to form the final statement.
		String sql = "insert into " + Constants.TABLE_NAME_LOGIN
				+ "(wxid,username,password,email,wxAccount,time) SELECT ?,?,?,?,?,?";
		String rawQuery = DBSql.assemblySqlByMap(map, sql);
		DBLogic.insert(rawQuery, Constants.loginDBHelper);
	}

	/**
	 * 从登录历史表中查询数据 ,选出wxid值等于参数的字段
	 * @param wxid 公众账号的id
	 * @return List<Map<String, String>>
	 */
	public static List<Map<String, String>> getLoginHistoryList(String wxid) {
		String sql = "SELECT *FROM " + Constants.TABLE_NAME_LOGIN
				+ " WHERE wxid=?";
		return DBLogic.getData(sql,
				new String[] { wxid }, Constants.loginDBHelper);
	}

	/**
	 * 查询出登录表中所有的值  ,按时间降序排列
	 * @return List<Map<String, String>>
	 */
	public static List<Map<String, String>> getAllList() {
		// Stays null rather than an empty list when no login helper exists, so callers must check
		// for null.
		List<Map<String, String>> allList = null;
		if (Constants.loginDBHelper != null) {
			String sql = "SELECT *FROM " + Constants.TABLE_NAME_LOGIN
					+ " ORDER BY time DESC";
			allList = DBLogic.getData(sql, null, Constants.loginDBHelper);
		}
		return allList;
	}

	/**
	 * 
	 * 更新登录历史表的数据
	 * @param wxid 查询条件
	 * @param value 所有的新值
	 * @return boolean
	 */
	public static boolean update(String wxid, String[] value) {
		// Returns false without touching the database when value is null.
		boolean b = false;
		if (value != null) {
			String sql = "UPDATE " + Constants.TABLE_NAME_LOGIN
					+ " SET username=?,password=?,email=?,wxAccount=?,time=?"
					+ " WHERE wxid=?";
			List<Object> list = new ArrayList<Object>();
			// value must hold five entries in SET order (username, password, email, wxAccount,
			// time); with wxid appended last, that gives six arguments for the six placeholders.
			for (int i = 0; i < value.length; i++) {
				list.add(value[i]);
			}
			list.add(wxid);
			b = DBLogic.updateExecute(sql, list, Constants.loginDBHelper);
		}
		return b;
	}

	/**
	 * 根据wxid删除登录历史表中信息
	 * @param wxid
	 * @return
	 */
	public static boolean delAccount(String wxid) {
		String sql = "DELETE FROM " + Constants.TABLE_NAME_LOGIN
				+ " WHERE wxid=?";
		// DBSql merges wxid into the statement text, and DBLogic.delExecute runs it and returns
		// the result.
		String rawQuery = DBSql.assemblySqlByString(wxid, sql);
		return DBLogic.delExecute(rawQuery, Constants.loginDBHelper);
	}
}
