/*
 * Looks up the data acquisition rows where one account clicked to follow another account, using
 * DBLogic.getData with both ids bound as parameters. It never returns null: a missing helper, a
 * null id or a null result all give an empty list.
 */
package com.jaldevik.weixinmh.fun.detail;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 详情页的逻辑
 */
public class DetailsLogic {
	/**
	 * 本账号点过“关注”的记录（数据采集表中 isClickId 为对方 fakeID 的行）
	 *
	 * @param userFakeID 当前账号
	 * @param clickFakeID 被关注的账号
	 * @return 记录（DQ_Key、DQ_Content、DQ_DataTime），没有时为空表
	 */
	public static List<Map<String, String>> getSelectClickFakeId(String userFakeID, String clickFakeID) {
		List<Map<String, String>> list = null;
		if (Constants.acquisitonDBHelper != null && userFakeID != null && clickFakeID != null) {
			list = DBLogic.getData(
					"SELECT DQ_Key, DQ_Content, DQ_DataTime FROM tb_data_acquisition WHERE DQ_FakeID = ? AND isClickId = ?",
					new String[] { userFakeID, clickFakeID }, Constants.acquisitonDBHelper);
		}
		// Callers can test isEmpty without checking for null first.
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}
}
