/*
 * Parses a JSON reply and pulls out its nested "c" object, either as a JSONObject or flattened
 * into a String map.
 */
package com.jaldevik.weixinmh.common.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResultUtil {
    public static JSONObject getResults(String data) {
        JSONObject json = null;
        try {
            JSONObject j = new JSONObject(data);
            // getJSONObject throws when "c" is missing or is not an object, and json then stays
            // null.
            json = j.getJSONObject("c");
        } catch (JSONException e) {
        }
        return json;
    }

    @SuppressWarnings("rawtypes")
    public static Map<String, String> getResult(String data) {
        try {
            JSONObject j = getResults(data);
            Map<String, String> map = new HashMap<String, String>();
            Iterator it = j.keys();
            while (it.hasNext()) {
                String str = it.next().toString();
                // getString coerces numbers and booleans, so {"c":{"n":1}} gives n -> "1". A null
                // j from getResults ends in the catch and a null map.
                map.put(str, j.getString(str));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
