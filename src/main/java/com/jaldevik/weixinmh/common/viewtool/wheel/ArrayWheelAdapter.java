/*
 * Holds the list a WheelView reads: the item count, the text for an index, and two display
 * options, an sp text size and a bold flag, which the wheel reads straight from the
 * package-private fields.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

import android.content.Context;

import com.jaldevik.weixinmh.common.bean.OrderPriceListBean;

import java.util.List;

/**
 * 滚轮数据适配器：列表中的每一项显示为一行（OrderPriceListBean显示套餐名desc，其余用toString）
 */
public class ArrayWheelAdapter<T> {

	protected Context context;
	private List<T> items;
	/** 文字大小(sp)，0表示用滚轮自己的大小 */
	int textSize;
	boolean bold = true;

	public ArrayWheelAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setISBold(boolean bold) {
		this.bold = bold;
	}

	int getItemsCount() {
		// A null list counts as empty, so the wheel draws only its selection lines and ignores
		// touches.
		return items == null ? 0 : items.size();
	}

	/** 第index项的文字，越界时为null */
	String getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items.get(index);
		if (item instanceof OrderPriceListBean) {
			return ((OrderPriceListBean) item).getDesc();
		}
		return item == null ? "" : item.toString();
	}
}
