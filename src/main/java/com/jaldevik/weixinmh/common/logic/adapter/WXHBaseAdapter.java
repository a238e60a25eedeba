/*
 * Generic BaseAdapter base that keeps an item list and an inflater for subclasses, which supply
 * getView. A null list counts as empty, item ids are positions, and setList swaps the list and
 * then calls notifyDataSetChanged so attached views redraw.
 */
package com.jaldevik.weixinmh.common.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 * @className: WXHBaseAdapter
 */
public abstract class WXHBaseAdapter<T> extends BaseAdapter {
	public Context context;
	public List<T> list;
	public View.OnClickListener ol;
	public LayoutInflater layoutInflater;

	public WXHBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * @return the ol
	 */
	public View.OnClickListener getOl() {
		return ol;
	}

	/**
	 * @param ol
	 *            the ol to set
	 */
	public void setOl(View.OnClickListener ol) {
		this.ol = ol;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this has no null guard: a null list, or a position outside 0..size-1,
		// throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
