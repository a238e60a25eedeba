package com.jaldevik.weixinmh.common.tool.nettools;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @Description Cookies头部处理类
 */
public class CookiesMap {

    /**
     * Joins entries as "key=value" separated by ";" in the map's iteration order, leaving out
     * values equal to "EXPIRED"; a null or empty map gives "".
     */
    public static String getCookiesStr(Map<String, String> cookiesMap) {
        String cookies = "";
        if (cookiesMap == null || cookiesMap.isEmpty()) {
            return cookies;
        }
        Set<String> keys = cookiesMap.keySet();
        Iterator<String> itera = keys.iterator();
        while (itera.hasNext()) {
            String key = itera.next();
            String value = cookiesMap.get(key);
            if ("EXPIRED".equals(value)) {
                // 已经失效的Cookies不再拼接
            } else {
                if (itera.hasNext()) {
                    cookies += key + "=" + cookiesMap.get(key) + ";";
                } else {
                    cookies += key + "=" + cookiesMap.get(key);
                }
            }
        }
        return cookies;
    }

}
