/*
 * Abstract BaseAdapter that keeps its own list of items. add, remove and reorderItems each change
 * that list and then call notifyDataSetChanged. Item ids are simply positions. reorderItems is
 * package-private and is reached from DynamicGridView's drag swaps.
 */
package com.jaldevik.weixinmh.common.view.dragview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicGridView的适配器基类：持有条目列表，可增删和拖动换位
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

	private Context context;
	private List<Object> items = new ArrayList<Object>();
	private int columnCount;

	public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		this.context = context;
		this.columnCount = columnCount;
		// The entries are copied, so later changes to the caller's list are not seen. A null list
		// starts the adapter empty.
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	public List<Object> getItems() {
		return items;
	}

	/** 把from位置的项移到to位置 */
	void reorderItems(int from, int to) {
		if (from >= 0 && from < items.size() && to >= 0 && to < items.size()) {
			// Removing and then inserting shifts the items in between: moving 0 to 2 in [A,B,C]
			// gives [B,C,A].
			items.add(to, items.remove(from));
			notifyDataSetChanged();
		}
	}
}
