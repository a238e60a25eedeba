// Small working replacement of BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView
// adapter over a list, inflating one layout per item and binding it through convert, with an item
// click listener.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：每项用 layoutResId 布局，由 convert 绑定数据。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	/** 列表项点击 */
	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	private final int mLayoutResId;
	private List<T> mData = new ArrayList<T>();
	private OnItemClickListener mOnItemClickListener;

	public BaseQuickAdapter(int layoutResId) {
		mLayoutResId = layoutResId;
	}

	protected abstract void convert(K helper, T item);

	/** 替换全部数据(null 视为空)并刷新 */
	public void setNewData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
		final K holder = createViewHolder(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
					mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, mData.get(position));
	}

	/** 按子类声明的 K 创建 ViewHolder，K 未声明或无法创建时用 BaseViewHolder */
	@SuppressWarnings("unchecked")
	private K createViewHolder(View view) {
		Type type = getClass().getGenericSuperclass();
		while (type instanceof Class && type != Object.class) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length == 2 && args[1] instanceof Class && args[1] != BaseViewHolder.class) {
				try {
					// Only a public constructor taking a View is used; a non-static inner or
					// non-public holder class falls back to BaseViewHolder, while the library's
					// adapter builds those too.
					return (K) ((Class<?>) args[1]).getConstructor(View.class).newInstance(view);
				} catch (Exception e) {
					// falls back to BaseViewHolder
				}
			}
		}
		return (K) new BaseViewHolder(view);
	}
}
