/*
 * Generic list adapter over a List: subclasses fill each row in setViewData, while row views are
 * inflated once and reused through MyViewHolder. getItemId is just the position, and one flag
 * enables or disables every row together.
 */
package com.jaldevik.weixinmh.fun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器
 *
 * @param <T>
 */
public abstract class MyAdapter<T> extends BaseAdapter {
	// 上下文
	private Context context;

	// 集合数据
	private List<T> list_data;

	// 布局id
	private int layoutId;

	// Item的发生改变
	private boolean isEnabled;

	public MyAdapter(Context context, List<T> list_data, int layoutId, boolean isEnabled) {

		this.context = context;
		this.list_data = list_data;
		this.layoutId = layoutId;
		this.isEnabled = isEnabled;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public T getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView inflates a new row and tags it with a fresh holder, and a recycled
		// one returns the holder already tagged on it.
		MyViewHolder my = MyViewHolder.getInstance(context, convertView, layoutId);
		setViewData(position, my, getItem(position));
		return my.getLayout();
	}

	@Override
	public boolean isEnabled(int position) {
		return isEnabled;
	}

	/**
	 * 必须由用户自定义
	 *
	 * @param viewHolder
	 */
	public abstract void setViewData(int position, MyViewHolder viewHolder, T t);

}
