/*
 * Stores community posts in community_table of Constants.sqlDB and reads them back by post ID.
 */
package com.jaldevik.weixinmh.fun.community.dao;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.db.DBSql;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.List;
import java.util.Map;

/**
 * 类ClassName: CommunityDao
 * 功能描述：精彩社区问题Dao类<BR>
 */
public class CommunityDao {

	/**
	 * 方法：insert<BR>
	 * 功能描述：insert插入精彩社区问题数据<BR>
	 * 参数：List<Map<String,String>> listMap  精彩社区信息列表
	 */
	public static void insert(List<Map<String, String>> listMap) {
		// assemblySqlByList builds the statement from the list; the nine placeholders match the
		// nine listed columns in order, from pID to bookID.
		String sql =DBSql.assemblySqlByList(
				listMap,
				"INSERT INTO community_table(pID,content,title,headImg,lastUpdateTime,"
						+ "name,FakeID,potsNum,bookID) "
						+ "SELECT ?,?,?,?,?,?,?,?,?");
		DBLogic.insert(sql, Constants.sqlDB);
	}

	/**
	 * 方法：getQueryList<BR>
	 * 功能描述：查询精彩社区问题数据<BR>
	 * 参数：String  id 帖子ID
	 * @return  List<Map<String,String>>  精彩社区问题信息列表
	 */
	public static List<Map<String, String>> getQueryList(String id) {
		List<Map<String, String>> mapList = null;
		// A null or empty id skips the query and returns null, not an empty list.
		if (id != null && id.length() > 0) {
			String sql = "SELECT *FROM community_table "
					+ "where pID=?";
			mapList = DBLogic.getData(sql, new String[] { id },
					Constants.sqlDB);
		}
		return mapList;
	}
}
