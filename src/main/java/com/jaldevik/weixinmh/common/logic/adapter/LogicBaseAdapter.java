/*
 * Base list adapter for rows stored as string maps. It exposes the backing list and a shared field
 * for the row currently being bound.
 */
package com.jaldevik.weixinmh.common.logic.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 列表数据为 List&lt;Map&lt;String,String&gt;&gt; 的适配器基类
 */
public abstract class LogicBaseAdapter extends WXHBaseAdapter<Map<String, String>> implements IBaseAdapter {

	/** 当前行数据，子类在 getView 中赋值 */
	public Map<String, String> map;

	public LogicBaseAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	public List<Map<String, String>> getList() {
		// Returns the same list object the base adapter holds, so changes to it change the
		// adapter's data.
		return list;
	}
}
