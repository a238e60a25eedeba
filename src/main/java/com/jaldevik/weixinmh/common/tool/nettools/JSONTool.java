/*
 * Converts JSON text from network responses into Java maps and lists, and turns map data back into
 * JSON strings or NameValuePair lists. Every method is static and keeps no state. Most of them
 * parse with org.json, walk an object's keys and flatten one to three nesting levels into
 * HashMaps. The private jsonArray2List is shared by the list-returning methods to turn arrays of
 * objects into string maps. JSON errors are caught inside the methods, so callers get an empty,
 * partial or null result, depending on the method.
 */
package com.jaldevik.weixinmh.common.tool.nettools;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据处理类（基础数据和继承数据专用）
 * 网络数据获取工具类 注意类的使用 避免数据处理错误
 */
public class JSONTool {


    /**
     * Flattens a top-level JSON object into a list of small maps. Every key except "key" whose
     * value is a String, Integer, JSONArray or Boolean becomes a one-entry map. Other value types,
     * such as Long, Double or JSON null, are dropped, so {"key":"k","a":"x","n":1.5} yields just
     * [{a=x}].
     */
    public static List<Map<String, Object>> getResultStr(String JsonString) {
        Map<String, Object> mapItem;
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        try {
            if (JsonString == null || JsonString.length() <= 0) {
                return mapList;
            }
            // Only this variant trims; getBaseResultStr hands the string to the parser as is.
            JsonString = JsonString.trim();
            JSONObject jsonObject = new JSONObject(JsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object ob = jsonObject.get(key);
                // The "key" entry is skipped before any type check, whatever its value.
                if ("key".equals(key)) {
                    continue;
                }
                mapItem = new HashMap<String, Object>();
                if (ob instanceof String) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);
                } else if (ob instanceof Integer) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);

                } else if (ob instanceof JSONObject) {
                    JSONObject job = (JSONObject) ob;
                    Iterator<String> keys2 = job.keys();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();
                        Object ob2 = job.get(key2);
                        if (ob2 instanceof String) {
                            mapItem.put(key2, ob2);
                        } else if (ob2 instanceof JSONArray) {
                            JSONArray mjb = (JSONArray) ob2;

                            // Array elements that are not objects are ignored here.
                            for (int i1 = 0; i1 < mjb.length(); i1++) {
                                ob2 = mjb.get(i1);
                                ob2 = mjb.get(i1);
                                if (ob2 instanceof JSONObject) {
                                    JSONObject mjb3 = (JSONObject) ob2;
                                    Iterator<String> keys3 = mjb3.keys();
                                    while (keys3.hasNext()) {
                                        String key3 = keys3.next();
                                        mapItem.put(key3, mjb3.get(key3));
                                    }
                                    mapList.add(mapItem);
                                }
                            }

                        }
                    }
                } else if (ob instanceof JSONArray) {
                    // Arrays are stored as JSONArray objects, the form getJsonArrayList expands
                    // directly.
                    mapItem.put(key, ob);
                    mapList.add(mapItem);
                } else if (ob instanceof Boolean) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);

                }


            }


        } catch (JSONException e) {

            // A JSONException from bad text or a failed get is printed, and the maps gathered up
            // to that point are still returned.
            e.printStackTrace();
        }

        return mapList;
    }

    /**
     * 获取Base中的基础数据的Map
     *
     * @param JsonString
     * @return
     */
    public static List<Map<String, Object>> getBaseResultStr(String JsonString) {
        // Follows the same rules as getResultStr: "key" is skipped, scalar and array values become
        // one-entry maps, and nested objects are merged.
        Map<String, Object> mapItem;
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

        try {
            if (JsonString == null || JsonString.length() <= 0) {
                return mapList;
            }
            JSONObject jsonObject = new JSONObject(JsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object ob = jsonObject.get(key);
                if ("key".equals(key)) {
                    continue;
                }
                mapItem = new HashMap<String, Object>();
                if (ob instanceof String) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);
                } else if (ob instanceof Integer) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);

                } else if (ob instanceof JSONObject) {
                    JSONObject job = (JSONObject) ob;
                    Iterator<String> keys2 = job.keys();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();
                        Object ob2 = job.get(key2);
                        if (ob2 instanceof String) {
                            mapItem.put(key2, ob2);
                        } else if (ob2 instanceof JSONArray) {
                            JSONArray mjb = (JSONArray) ob2;

                            for (int i1 = 0; i1 < mjb.length(); i1++) {
                                ob2 = mjb.get(i1);
                                ob2 = mjb.get(i1);
                                if (ob2 instanceof JSONObject) {
                                    JSONObject mjb3 = (JSONObject) ob2;
                                    Iterator<String> keys3 = mjb3.keys();
                                    while (keys3.hasNext()) {
                                        String key3 = keys3.next();
                                        mapItem.put(key3, mjb3.get(key3));
                                    }
                                    mapList.add(mapItem);
                                }
                            }

                        }
                    }
                } else if (ob instanceof JSONArray) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);
                } else if (ob instanceof Boolean) {
                    mapItem.put(key, ob);
                    mapList.add(mapItem);

                }


            }


        } catch (JSONException e) {

            // A parse failure leaves the partial list as the result.
            e.printStackTrace();
        }

        return mapList;
    }

    /**
     * 获取map中的JsonArrays中的数据的Map
     *
     * @param JsonString
     * @param Key
     * @return
     */
    public static List<Map<String, String>> getMapArrayList(Object JsonString,
                                                            String Key) {
        // Only a JSONObject argument can produce a list. A JSONArray, String or any other argument
        // returns null, as does a missing Key (get throws and is caught) or a non-array value at
        // Key.
        List<Map<String, String>> ListMap = null;
        if (JsonString instanceof JSONArray) {

        } else if (JsonString instanceof JSONObject) {
            try {
                // The object is rebuilt from its own JSON text rather than cast, giving a separate
                // JSONObject to read from.
                JSONObject jsonObject = new JSONObject(JsonString + "");
                Object ob = jsonObject.get(Key);
                if (ob instanceof JSONArray) {
                    ListMap = jsonArray2List((JSONArray) ob);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else if (JsonString instanceof String) {

        }

        return ListMap;
    }

    /**
     * 获取map中的JsonArrays中的数据的Map
     *
     * @param map
     * @param Key
     * @return
     */
    public static List<Map<String, String>> getJsonArrayList(
            Map<String, Object> map, String Key) {
        // Never returns null. It gives an empty list for a null or empty map, a missing key, the
        // text "[]", an unparseable string, or a value that is neither a JSONArray nor a String.
        List<Map<String, String>> ListMap = new ArrayList<Map<String, String>>();
        if (map == null || map.isEmpty()) {
            return ListMap;
        }
        Object object = map.get(Key);
        // The "[]" shortcut only matches a String value; an empty JSONArray object passes through
        // jsonArray2List and also comes back empty.
        if ("[]".equals(object)) {
            return ListMap;
        }
        if (object instanceof JSONArray) {
            ListMap = jsonArray2List((JSONArray) object);
        } else if (object instanceof String) {
            JSONArray array;

            try {
                // String values are parsed as array text, e.g. "[{\"a\":1}]" gives [{a="1"}].
                array = new JSONArray(object + "");
                ListMap = jsonArray2List(array);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        return ListMap;
    }

    /**
     * 获取临时字符串map中的JsonArrays中的数据的Map
     *
     * @param JsonString
     * @return
     */
    public static List<Map<String, String>> getJsonStrArrayList(
            String JsonString) {
        List<Map<String, String>> ListMap = new ArrayList<Map<String, String>>();
        // Checking "[]" before null does no harm, since equals with a null argument returns false.
        if ("[]".equals(JsonString)) {
            return ListMap;
        }
        if (JsonString == null || JsonString.length() <= 0) {
            return ListMap;
        }
        try {

            // Text that is not a JSON array makes the parser throw, and the empty list is
            // returned.
            JSONArray array = new JSONArray(JsonString + "");
            ListMap = jsonArray2List(array);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return ListMap;
    }

    /*
     * 获取临时字符串map中的JsonArrays中的数据的Map
     */
    public static List<Map<String, String>> getJsonStrArrayList(
            Map<String, String> map, String Key) {
        // Map-based variant of the method above: the value at Key holds the array text. Null,
        // empty, "[]" or unparseable values all give an empty list, never null.
        List<Map<String, String>> ListMap = new ArrayList<Map<String, String>>();
        if (map == null || map.isEmpty()) {
            return ListMap;
        }
        Object object = map.get(Key);
        if (object == null) {
            return ListMap;
        }
        if ("[]".equals(object)) {
            return ListMap;
        }
        if (object.toString().length() <= 0) {
            return ListMap;
        }
        try {

            JSONArray array = new JSONArray(object + "");
            ListMap = jsonArray2List(array);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return ListMap;
    }

    /**
     * Turns each JSONObject element of the array into its own HashMap holding the string forms of
     * its fields; elements that are not objects are skipped. Nested objects and arrays become
     * their JSON text and JSON null becomes "null". So [{"id":1,"n":null},"x",{"t":{"u":2}}]
     * yields [{id="1", n="null"}, {t="{\"u\":2}"}].
     */
    private static List<Map<String, String>> jsonArray2List(JSONArray JsonA) {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> json_key = null;
        for (int i = 0; i < JsonA.length(); i++) {
            Object ob;
            try {
                ob = JsonA.get(i);
                if (ob instanceof JSONObject) {
                    JSONObject job = (JSONObject) ob;
                    json_key = job.keys();
                    Map<String, String> itemMap = new HashMap<String, String>();
                    while (json_key.hasNext()) {
                        String key = json_key.next();
                        Object json_value = job.get(key);
                        // Concatenating with "" turns every value type into a string.
                        itemMap.put(key, json_value + "");

                    }
                    mapList.add(itemMap);
                }
            } catch (JSONException e) {
                // A failing element is skipped and the loop continues with the next index.
                e.printStackTrace();
            }

        }

        if (map.size() > 0) {
            mapList.add(map);
        }
        return mapList;

    }


    /**
     * 获取map中的结果数据
     *
     * @param map
     * @param Key
     * @return
     */

    public static Map<String, Object> jsonMap(Map<String, Object> map,
                                              String Key) {
        // Copies the fields of the JSONObject stored under Key into a new map, keeping their JSON
        // types. Returns null when the map is null or empty, when the value is not a JSONObject,
        // or when reading a field fails.
        try {
            if (map != null && !map.isEmpty()) {
                if (map.get(Key) instanceof JSONObject) {

                    JSONObject json = (JSONObject) map.get(Key);
                    Map<String, Object> newmap = new HashMap<String, Object>();
                    Iterator<String> json_key = json.keys();
                    while (json_key.hasNext()) {
                        String key = json_key.next();
                        Object object = json.get(key);
                        newmap.put(key, object);

                    }

                    return newmap;

                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses JsonSTr, reads the value at Key with getString, parses that text again as an object
     * and returns its fields as strings. A null JsonSTr returns null without parsing. A missing
     * key, or text that is not an object, makes the parser throw and also gives null. Example:
     * {"data":"{\"a\":\"x\"}"} with Key "data" gives {a="x"}.
     */
    public static Map<String, String> jsonMap(String JsonSTr, String Key) {
        Map<String, String> map = null;
        try {
            if (JsonSTr != null) {
                JSONObject jsonstr = new JSONObject(JsonSTr);
                String result = jsonstr.getString(Key);
                JSONObject json = new JSONObject(result);
                map = new HashMap<String, String>();
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    String object = json.getString(key);
                    map.put(key, object + "");

                }

            }

        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        }

        return map;

    }

    /**
     * 返回Json上传数据
     *
     * @param map 需要转为Json的数据集
     * @return Json字符串
     */

    public static String getJsonObjectNetData(Map<String, Object> map) {
        // Copies every entry into a fresh JSONObject and returns its text, so a null or empty map
        // gives "{}". Entries with a null value are left out by put. If a put fails, for example
        // on a NaN or infinite Double, the exception is printed and "" is returned.
        String NetData = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null && !map.isEmpty()) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    jsonObject.put(key, map.get(key));
                }

            }
            NetData = jsonObject.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetData;

    }

    /**
     * 返回Json上传数据
     *
     * @param map 需要转为Json的数据集
     * @return Json字符串
     */

    public static String getJsonNetData(Map<String, String> map) {
        // String-map counterpart of getJsonObjectNetData: "{}" for a null or empty map and "" if a
        // put throws.
        String NetData = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null && !map.isEmpty()) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    jsonObject.put(key, map.get(key));
                }

            }
            NetData = jsonObject.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetData;

    }


    /**
     * Parses the value at Key as object text and returns its fields as strings. A missing key
     * becomes the text "null", which is not an object, so the parse fails and an empty map is
     * returned. A failure while reading fields keeps the entries already copied.
     */
    public static Map<String, String> getBaseRules(Map<String, String> map,
                                                   String Key) {
        Map<String, String> mapParam = new HashMap<String, String>();
        if (map != null && !map.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(map.get(Key) + "");
                Iterator<String> json_key = jsonObject.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    String value = jsonObject.getString(key);
                    mapParam.put(key, value + "");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mapParam;
    }

    /**
     * Same parse as getBaseRules, but each field becomes a BasicNameValuePair in key iteration
     * order. A null or empty map, or an unparseable value, gives an empty list.
     */
    public static ArrayList<NameValuePair> getBaseParam(Map<String, String> map,
                                                        String Key) {
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();


        if (map != null && !map.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(map.get(Key) + "");
                Iterator<String> json_key = jsonObject.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    String value = jsonObject.getString(key);
                    param.add(new BasicNameValuePair(key, value + ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return param;
    }

    /**
     * Object-map variant of getBaseRules: the value's string form is parsed, so a JSONObject or a
     * String holding object JSON both work.
     */
    public static Map<String, String> getBaseObjectRules(
            Map<String, Object> map, String Key) {
        Map<String, String> mapParam = new HashMap<String, String>();
        if (map != null && !map.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(map.get(Key) + "");
                Iterator<String> json_key = jsonObject.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    String value = jsonObject.getString(key);
                    mapParam.put(key, value + "");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mapParam;
    }

    /**
     * 获取url参数json数据
     *
     * @param str
     * @return
     */
    public static Map<String, String> getJsonStr(String str) {
        // Copies the top-level fields as strings: nested objects and arrays become their JSON text
        // and JSON null becomes "null". Null or empty input gives an empty map.
        Map<String, String> map = new HashMap<String, String>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str + "");
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object object = json.get(key);
                    map.put(key, object + "");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return map;

    }

    /**
     * 获取url参数json数据
     *
     * @param str
     * @return
     */
    public static Map<String, Object> getStrOperationJson(String str) {
        // Collects the fields found exactly two object levels below the root, keeping their JSON
        // types. {"r":{"d":{"a":1},"s":2}} gives {a=1}, and the non-object "s" is ignored. Fields
        // with the same name from different branches overwrite each other in iteration order. Any
        // exception is swallowed without a trace, leaving whatever was collected.
        Map<String, Object> map = new HashMap<String, Object>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str + "");
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object object = json.get(key);
                    if (object instanceof JSONObject) {
                        JSONObject jb = (JSONObject) object;
                        Iterator<String> json_key2 = jb.keys();
                        while (json_key2.hasNext()) {
                            String key2 = json_key2.next();
                            Object ob = jb.get(key2);
                            if (ob instanceof JSONObject) {
                                JSONObject js = (JSONObject) ob;
                                Iterator<String> json_key3 = js.keys();
                                while (json_key3.hasNext()) {
                                    String key3 = json_key3.next();
                                    map.put(key3, js.get(key3));

                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {

            }

        }

        return map;

    }

    /**
     * 获取url参数json数据
     *
     * @param str
     * @return
     */
    public static Map<String, Object> getStr(String str) {
        // Merges the fields of each top-level object value into one map, keeping their types.
        // Top-level non-object values are ignored, so {"x":{"a":1},"y":2} gives {a=1}. Errors are
        // swallowed silently.
        Map<String, Object> map = new HashMap<String, Object>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str + "");
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object object = json.get(key);
                    if (object instanceof JSONObject) {
                        JSONObject jsonVal = (JSONObject) object;
                        Iterator<String> json_key2 = jsonVal.keys();
                        while (json_key2.hasNext()) {
                            String key2 = json_key2.next();
                            map.put(key2, jsonVal.get(key2));
                        }
                    }
                }
            } catch (Exception e) {

            }

        }

        return map;

    }

    /**
     * 获取微信数据列表
     *
     * @param str
     * @return
     */
    public static Map<String, Object> getStrList(String str) {
        // Keeps only the top-level values that are arrays, stored as JSONArray objects under their
        // own keys.
        Map<String, Object> map = new HashMap<String, Object>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str + "");
                // The whole parsed object is logged at info level under the tag "getView" on every
                // call.
                Log.i("getView", json.toString());
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object object = json.get(key);
                    if (object instanceof JSONArray) {
                        map.put(key, object);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return map;

    }

    /**
     * Returns the value at key as a string: JSON null gives "null" and nested values give their
     * JSON text. Any failure, including a null str, unparseable text or a missing key, returns
     * null.
     */
    public static String getStringData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return jsonObject.get(key) + "";
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Expands the array text stored under key in each map into its own list, in input order. Null
     * or empty maps are skipped, so the result can be shorter than the input, while a map without
     * the key still adds an empty list. A null or empty input list returns null rather than an
     * empty list.
     */
    public static List<List<Map<String, String>>> getGropList(
            List<Map<String, String>> list, String key) {
        List<List<Map<String, String>>> gropList = new ArrayList<List<Map<String, String>>>();
        if (list != null && !list.isEmpty()) {
            for (Map<String, String> map : list) {
                if (map != null && !map.isEmpty()) {
                    List<Map<String, String>> listArray = getJsonStrArrayList(
                            map, key);
                    gropList.add(listArray);
                }
            }

        } else {
            gropList = null;
        }
        return gropList;

    }

    /**
     * String-valued version of getStrOperationJson: fields two object levels below the root are
     * turned into strings, other levels are ignored, and errors are swallowed.
     */
    public static Map<String, String> getStrMap(String str) {

        Map<String, String> map = new HashMap<String, String>();
        if (str != null && str.length() > 0) {
            try {

                JSONObject json = new JSONObject(str + "");
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object jsonobject = json.get(key);
                    if (jsonobject instanceof JSONObject) {
                        JSONObject json2 = (JSONObject) jsonobject;
                        Iterator<String> json_key2 = json2.keys();
                        while (json_key2.hasNext()) {
                            String key2 = json_key2.next();
                            Object object = json2.get(key2);
                            if (object instanceof JSONObject) {
                                JSONObject json3 = (JSONObject) object;
                                Iterator<String> json_key3 = json3.keys();
                                while (json_key3.hasNext()) {
                                    String key3 = json_key3.next();
                                    Object object2 = json3.get(key3);
                                    map.put(key3, object2 + "");

                                }

                            }

                        }
                    }

                }

            } catch (Exception e) {

            }

        }

        return map;

    }

    /**
     * Flattens the root one level into a string map. Non-object values go in under their own key,
     * and the fields of object values are lifted to the top. Clashing names overwrite in iteration
     * order. For example, {"o":{"b":2},"c":3} gives {b="2", c="3"}. A JSONException keeps the
     * entries copied so far.
     */
    public static Map<String, String> getMapWxJson(String str) {

        Map<String, String> map = new HashMap<String, String>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str + "");
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object object = json.get(key);
                    if (object instanceof JSONObject) {
                        JSONObject json2 = (JSONObject) object;
                        Iterator<String> json_key2 = json2.keys();
                        while (json_key2.hasNext()) {
                            String key2 = json_key2.next();
                            Object object2 = json2.get(key2);
                            map.put(key2, object2 + "");

                        }
                    } else {
                        map.put(key, object + "");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return map;

    }

    /**
     * Shallow copy of the top-level fields with their JSON types kept, the shape getListAppmsgJson
     * expects when it looks up a JSONObject by key. Errors are swallowed and give an empty or
     * partial map.
     */
    public static Map<String, Object> getStrAppsmJson(String str) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str);
                Iterator<String> json_key = json.keys();
                while (json_key.hasNext()) {
                    String key = json_key.next();
                    Object jsonobject = json.get(key);
                    map.put(key, jsonobject);

                }

            } catch (Exception e) {

            }

        }

        return map;

    }

    /**
     * Requires a non-null map whose value at mkey is a JSONObject; otherwise a
     * NullPointerException or ClassCastException is thrown, and neither is caught here. Of that
     * object's array fields, the one visited last is converted and returned; with none, the result
     * is null.
     */
    public static List<Map<String, String>> getListAppmsgJson(
            Map<String, Object> map, String mkey) {
        List<Map<String, String>> list = null;
        try {
            JSONObject json = (JSONObject) map.get(mkey);
            Iterator<String> json_key = json.keys();
            while (json_key.hasNext()) {
                String key = json_key.next();
                Object jsonobject = json.get(key);
                if (jsonobject instanceof JSONArray) {
                    list = jsonArray2List((JSONArray) jsonobject);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Looks one level down, inside each top-level object, for array fields. The last one visited
     * is converted and returned. Null is returned when there is none or the text does not parse.
     */
    public static List<Map<String, String>> getJsonList(String jsonArra) {
        List<Map<String, String>> list = null;
        try {
            JSONObject json = new JSONObject(jsonArra);
            Iterator<String> json_key = json.keys();
            while (json_key.hasNext()) {
                String key = json_key.next();
                Object jsonobject = json.get(key);
                if (jsonobject instanceof JSONObject) {
                    JSONObject jobj = (JSONObject) jsonobject;
                    Iterator<String> json_key2 = jobj.keys();
                    while (json_key2.hasNext()) {
                        String key2 = json_key2.next();
                        Object job = jobj.get(key2);
                        if (job instanceof JSONArray) {
                            list = jsonArray2List((JSONArray) job);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

}
