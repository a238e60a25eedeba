/*
 * Converts a string map into a list of Apache HttpClient BasicNameValuePair entries, one per key
 * in the map's key-set order, passing null values through unchanged. A null or empty map gives an
 * empty list.
 */
package com.jaldevik.weixinmh.common.tool.nettools;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 传参类
 */
public class NameValuePairTools {
    public static ArrayList<NameValuePair> setNameValuePairTools(
            Map<String, String> map) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if (map == null || map.isEmpty()) {
            return params;
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            String v = map.get(key);
            NameValuePair p = new BasicNameValuePair(key, v);
            params.add(p);
        }
        return params;
    }
}
