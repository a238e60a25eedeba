package com.jaldevik.weixinmh.common.parse;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jaldevik.weixinmh.common.bean.ResultBean;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据解析：结果状态 + 用 Gson 把 data 转成 Bean 或 List
 */
public class DataParse extends BaseDataParse {

	private static DataParse instance;
	private final Gson gson = new Gson();

	public static synchronized DataParse getInstance() {
		if (instance == null) {
			instance = new DataParse();
		}
		return instance;
	}

	public static DataParse getInstance(Context context) {
		return getInstance();
	}

	/**
	 * 解析结果状态，并把 data 转成 beanClass 的对象放在 getObject()
	 */
	public ResultBean getDataInfoParse(String json, Class<?> beanClass) {
		return parse(json, beanClass);
	}

	/** 只解析结果状态 */
	public ResultBean actionDataParse(String json) {
		return getBaseResult(json);
	}

	/**
	 * 解析结果状态，并把 data 数组按 typeToken 转成 List 放在 getObject()
	 */
	public ResultBean getListDataParse(String json, TypeToken<?> typeToken) {
		return parse(json, typeToken.getType());
	}

	/** 解析结果状态，并把 data 按 type 转成对象放在 getObject() */
	private ResultBean parse(String json, Type type) {
		ResultBean bean = getBaseResult(json);
		String data = getDataString(json);
		if (data != null) {
			try {
				bean.setObject(gson.fromJson(data, type));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * 成功时返回 data（无 data 时取 c）转成的对象，否则 null
	 */
	public Object getCDataInfo(String json, Class<?> beanClass) {
		if (!getBaseResult(json).isSuccess()) {
			return null;
		}
		return getCdataDataInfoParse(json, beanClass);
	}

	/**
	 * 把 data（无 data 时取 c）转成 beanClass 的对象，无法解析时为 null
	 */
	public Object getCdataDataInfoParse(String json, Class<?> beanClass) {
		JSONObject obj = toJSONObject(json);
		if (obj == null) {
			return null;
		}
		Object data = obj.isNull("data") ? obj.opt("c") : obj.opt("data");
		if (data == null || data == JSONObject.NULL) {
			return null;
		}
		try {
			return gson.fromJson(data.toString(), beanClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把返回结果中的数组（整个返回为数组时即其本身，否则为 data）转成 List，无法解析时为 null
	 */
	public static <T> List<T> jsonToBeans(String json, Class<T> clazz) {
		try {
			JsonElement root = JsonParser.parseString(json);
			JsonArray array = null;
			if (root.isJsonArray()) {
				array = root.getAsJsonArray();
			} else if (root.isJsonObject()) {
				JsonElement data = root.getAsJsonObject().get("data");
				if (data != null && data.isJsonArray()) {
					array = data.getAsJsonArray();
				}
			}
			return toList(array, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 与 jsonToBeans 相同（快捷回复列表用） */
	public static <T> List<T> jsonToBeanss(String json, Class<T> clazz) {
		return jsonToBeans(json, clazz);
	}

	private static <T> List<T> toList(JsonArray array, Class<T> clazz) {
		if (array == null) {
			return null;
		}
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		for (JsonElement e : array) {
			list.add(gson.fromJson(e, clazz));
		}
		return list;
	}
}
