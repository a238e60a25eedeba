/*
 * Static helpers for operations data. getSubId takes the id parameter out of a URL string.
 * ControlDBLogic writes server article maps into the local operations table: names not yet stored
 * are inserted with the given type code and top flag, and stored names have their praise count and
 * top flag updated.
 */
package com.jaldevik.weixinmh.fun.operation;

import com.jaldevik.weixinmh.db.operation.OperationDataHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名OperationalLogic
 */
public class OperationalLogic {
    /**
     * 返回链接中 "?id=" 或 "&id=" 之后的内容，没有时返回空字符串
     */
    public static String getSubId(String Url) {

        if (Url != null && Url.length() > 0) {
           
            // Example: for "detail?id=42", "?id=" is found at 6, plus 4 gives 10, and "42" is
            // returned. Anything after the id is kept too, so "a?id=5&k=1" gives "5&k=1". When
            // "?id=" is absent, "&id=" is tried, so "a?x=1&id=7" gives "7".
            int index = Url.indexOf("?id=");
            if (index == -1) {
                index = Url.indexOf("&id=");
            }
            if (index != -1) {
                index = index + 4;
                return Url.substring(index, Url.length());
            }
        }
        return "";
    }

    /**
     * 头部运营数据入数据库控制逻辑 图文运营数据入数据库，和更新数据。
     * 
     * @param list
     */
    public static void ControlDBLogic(List<Map<String, String>> list, String typeCode, String isTop) {
        // A null or empty list, and any null or empty map in it, is skipped without error.
        if (list != null && !list.isEmpty()) {
            for (Map<String, String> map : list) {
                if (map != null && !map.isEmpty()) {
                    List<Map<String, String>> bookbeansList = OperationDataHelper
                            .getWhetherList(map.get("name"));
                    // A null lookup result skips this item entirely, with neither insert nor
                    // update.
                    if (bookbeansList == null) {
                        continue;
                    }
                    // Rows are matched by name. An insert copies only these fields plus typeCode
                    // and isTop; any other keys in the map are dropped.
                    if (bookbeansList.isEmpty()) {
                        // 入数据库操作
                        Map<String, String> bookbeans = new LinkedHashMap<String, String>();
                        bookbeans.put("typecode", typeCode);
                        bookbeans.put("dianzanNum", map.get("dianzanNum"));
                        bookbeans.put("praiseNum", map.get("praiseNum"));
                        bookbeans.put("name", map.get("name"));
                        bookbeans.put("type", map.get("type"));
                        bookbeans.put("description", map.get("description"));
                        bookbeans.put("photo", map.get("photo"));
                        bookbeans.put("contentURL", map.get("contentURL"));
                        bookbeans.put("addtime", map.get("addtime"));
                        bookbeans.put("istop", isTop);
                        OperationDataHelper.insertData(bookbeans);
                    } else {
                        // 更新数据库操作
                        OperationDataHelper.update(map.get("praiseNum"), map.get("name"),isTop);
                    }
                }
            }
        }
    }

}
