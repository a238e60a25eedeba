/*
 * Builds literal SQL text by replacing each ? outside quoted literals with an escaped value, taken
 * in order from a map, a list of maps or a single string. The list form repeats the trailing
 * SELECT once per row and joins the copies with UNION ALL for multi-row inserts.
 */
package com.jaldevik.weixinmh.common.db;

import android.database.DatabaseUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SQL 拼装：把值按顺序填入语句中的 ?（值按 SQL 字符串转义）
 */
public class DBSql {

	/**
	 * 多行插入：sql 以 "SELECT ?,?,..." 结尾，每行（Map 的值按迭代顺序）一段 SELECT，以 UNION ALL 连接
	 */
	public static String assemblySqlByList(List<Map<String, String>> rows, String sql) {
		if (rows == null || rows.isEmpty()) {
			return sql;
		}
		// sql must contain SELECT; everything before its last occurrence is kept once. Example:
		// "INSERT INTO t(a,b) SELECT ?,?" with rows {a=1,b=2} and {a=3,b=4} gives "INSERT INTO
		// t(a,b) SELECT '1','2' UNION ALL SELECT '3','4'".
		int select = sql.toUpperCase().lastIndexOf("SELECT");
		String head = sql.substring(0, select);
		String selectPart = sql.substring(select);
		StringBuilder builder = new StringBuilder(head);
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) {
				builder.append(" UNION ALL ");
			}
			// Values follow each map's iteration order, so columns line up only when that order
			// matches the ? order.
			builder.append(fill(selectPart, rows.get(i).values()));
		}
		return builder.toString();
	}

	/** 单行：Map 的值按迭代顺序填入 ? */
	public static String assemblySqlByMap(Map<String, ?> row, String sql) {
		if (row == null) {
			return sql;
		}
		return fill(sql, row.values());
	}

	/** 单个值填入 ? */
	public static String assemblySqlByString(String value, String sql) {
		return fill(sql, Collections.singletonList(value));
	}

	/** 绑定参数数组（execSQL 用） */
	public static Object[] changeList(List<Object> values) {
		return values == null ? new Object[0] : values.toArray();
	}

	private static String fill(String sql, Collection<?> values) {
		StringBuilder builder = new StringBuilder();
		Iterator<?> it = values.iterator();
		// Tracks single-quoted literals so a ? inside text is copied as is; a doubled '' flips the
		// flag twice and leaves it unchanged.
		boolean inQuote = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				inQuote = !inQuote;
			}
			if (c == '?' && !inQuote) {
				// Missing values become NULL; extra values are ignored.
				Object value = it.hasNext() ? it.next() : null;
				// sqlEscapeString wraps the text in single quotes and doubles embedded quotes; the
				// result is appended without rescanning, so its quotes never touch inQuote.
				builder.append(value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value.toString()));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
