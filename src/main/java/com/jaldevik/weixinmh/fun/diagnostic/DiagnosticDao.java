/*
 * Reads and writes rows of the local diagnostic_table, keyed by fakeId, through DBSql and DBLogic
 * on Constants.sqlDB.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.db.DBSql;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DiagnosticDao
 * @Description: 功能检测
 */
public class DiagnosticDao {
	public void insertSql(List<Map<String, String>> list) {
		// The INSERT ... SELECT template's eleven placeholders follow the column order, fakeId
		// first, and DBSql.assemblySqlByList combines it with list.
		String insert = "INSERT INTO diagnostic_table(fakeId,os,name,wxName,introduce,reply,fansInteract,articleUpdate,website,wechatApprove,fansNum) SELECT ?,?,?,?,?,?,?,?,?,?,?";
		String sql = DBSql.assemblySqlByList(list, insert);
		DBLogic.insert(sql, Constants.sqlDB);
	}

	/**
	 * 属性：获取查询List
	 */
	public List<Map<String, String>> getQueryList(String fakeId) {
		// A null or empty fakeId returns null rather than an empty list.
		if (fakeId != null && fakeId.length() > 0) {
			String sql = "SELECT *FROM diagnostic_table where fakeId=?";
			return DBLogic.getData(sql, new String[] { fakeId }, Constants.sqlDB);
		}
		return null;
	}

	public boolean update(String fakeId, Map<String, String> newsMap) {
		List<Object> list = new ArrayList<Object>();
		// Values bind by position in the map's iteration order. newsMap therefore needs exactly
		// the ten columns os to fansNum in that order, in an ordered map; fakeId is appended last
		// for the WHERE clause.
		for (String key : newsMap.keySet()) {
			String value = newsMap.get(key);
			list.add(value);
		}
		list.add(fakeId);
		String sql = "UPDATE diagnostic_table SET os=?,name=?,wxName=?,introduce=?,reply=?,fansInteract=?,articleUpdate=?,website=?,wechatApprove=?,fansNum=? WHERE fakeId=?";
		return DBLogic.updateExecute(sql, list, Constants.sqlDB);
	}
}
