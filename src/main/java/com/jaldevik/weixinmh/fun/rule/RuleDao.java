/*
 * Reads and writes the ruledb table on the Constants.sqlDB database through DBLogic. Each row
 * holds one type with url, head, params, jsondata, jsonhtml and version columns. RuleLogic and
 * RuleService call getlist by type and then update or insert, which makes type act as the key.
 * getQueryList supplies the stored versions to RuleLogic.getMap.
 */
package com.jaldevik.weixinmh.fun.rule;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.db.DBSql;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuleDao {

	/**
	 * 添加规则
	 * 
	 * @param ruleList
	 */
	public static void insert(List<Map<String, String>> ruleList) {
		// The seven placeholders follow the column order, and the maps built by RuleLogic and
		// RuleService are LinkedHashMaps filled in this same order.
		String sql = DBSql.assemblySqlByList(ruleList,
				"INSERT INTO ruledb(type,url,head,params,jsondata,jsonhtml,version) SELECT ?,?,?,?,?,?,?");
		DBLogic.insert(sql, Constants.sqlDB);
	}

	/**
	 * 插入单条信息
	 * 
	 * @param rule
	 */
	public static void insert(Map<String, String> rule) {
		String sql = DBSql.assemblySqlByMap(rule,
				"INSERT INTO ruledb(type,url,head,params,jsondata,jsonhtml,version) SELECT ?,?,?,?,?,?,?");
		DBLogic.insert(sql, Constants.sqlDB);
	}

	/**
	 * 删除数据
	 * 
	 * @param i 规则类型
	 * @return
	 */
	public static boolean del(String i) {
		String sql = DBSql.assemblySqlByString(i, "DELETE FROM ruledb where type=?");
		return DBLogic.delExecute(sql, Constants.sqlDB);
	}

	/**
	 * 删除表数据
	 * 
	 * @return
	 */
	public static boolean del() {
		String sql = "DELETE FROM ruledb";
		return DBLogic.delExecute(sql, Constants.sqlDB);
	}

	/**
	 * 更新数据
	 * 
	 * @param type 规则类型
	 * @param i 规则信息
	 * @return
	 */
	public static boolean update(String type, Map<String, String> i) {
		// Values are added in placeholder order, with type last for the WHERE clause; a key
		// missing from i adds null.
		List<Object> list = new ArrayList<Object>();
		list.add(i.get("url"));
		list.add(i.get("head"));
		list.add(i.get("params"));
		list.add(i.get("jsondata"));
		list.add(i.get("jsonhtml"));
		list.add(i.get("version"));
		list.add(type);
		String sql = "UPDATE ruledb SET url=?,head=?,params=?,jsondata=?,jsonhtml=?,version=? WHERE type=?";
		return DBLogic.updateExecute(sql, list, Constants.sqlDB);
	}

	/**
	 * 查询指定条件的数据list
	 * 
	 * @param condition 条件
	 * @param value 条件值
	 * @return
	 */
	public static List<Map<String, String>> getlist(String condition, String value) {
		// Only value is bound; condition goes into the SQL text as a column name, and the shown
		// callers pass "type".
		String sql = "select *from ruledb where " + condition + "=?";
		String[] objects = new String[] { value };
		return DBLogic.getData(sql, objects, Constants.sqlDB);
	}

	/**
	 * 返回查询数据
	 * 
	 * @return
	 */
	public static List<Map<String, String>> getQueryList() {
		String sql = "select type,version from ruledb";
		return DBLogic.getData(sql, null, Constants.sqlDB);
	}

}
