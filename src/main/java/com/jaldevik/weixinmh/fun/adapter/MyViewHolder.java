/*
 * Caches a row's child views by resource id, so findViewById runs once per id for each inflated
 * row.
 */
package com.jaldevik.weixinmh.fun.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder 通用设计
 */
public class MyViewHolder {
	// 当前布局的根View
	private View layout;

	// key 组件的id R.id.xx, value组件
	private SparseArray<View> sa_view;

	public MyViewHolder(View layout) {
		super();
		this.layout = layout;
		sa_view = new SparseArray<View>();
	}

	/**
	 * The holder is stored as the view's tag, so a reused view must have been created here or the
	 * cast of getTag will not yield a holder.
	 */
	public static MyViewHolder getInstance(Context context, View layout, int id) {
		MyViewHolder holder = null;

		if (layout == null) {
			int layoutId = id;
			layout = View.inflate(context, layoutId, null);
			holder = new MyViewHolder(layout);
			layout.setTag(holder);
		} else {
			holder = (MyViewHolder) layout.getTag();
		}

		return holder;
	}

	/**
	 * 获取组件
	 *
	 * @param res_id
	 * @return
	 */
	public View getView(int res_id) {
		View view = sa_view.get(res_id);

		// An id that is not found caches null and is searched again on the next call.
		if (view == null) {
			view = layout.findViewById(res_id);
			sa_view.put(res_id, view);
		}

		return view;
	}

	/**
	 * 获取当前布局的根View
	 *
	 * @return
	 */
	public View getLayout() {
		return layout;
	}

}
