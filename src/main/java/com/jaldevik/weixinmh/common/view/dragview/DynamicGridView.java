/*
 * DragGridView set up for explicit editing. The constructor switches off long-press dragging and
 * height expansion, so a drag starts only through startEditMode and the grid measures normally.
 * Each swap during a drag reorders a BaseDynamicGridAdapter; any other adapter is left untouched,
 * and ending the drag needs no further step.
 */
package com.jaldevik.weixinmh.common.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.jaldevik.weixinmh.common.viewtool.gridview.DragGridView;

/**
 * 可编辑的GridView：startEditMode(position)后，按住的条目随手指拖动，
 * 经过其他条目时在BaseDynamicGridAdapter里换位，松手结束编辑
 */
public class DynamicGridView extends DragGridView {

	public DynamicGridView(Context context) {
		this(context, null);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		longPressDrag = false;
		expandHeight = false;
	}

	/** 开始拖动position位置的条目（在长按回调里调用） */
	public void startEditMode(int position) {
		// The result of startDrag is dropped, so a refusal is silent, for example when the cell is
		// off screen or a drag is already running.
		startDrag(position);
	}

	@Override
	protected void onDragStart(int position) {
		// Hiding the cell is done by the grid itself (layoutChildren).
	}

	@Override
	protected void onItemsSwap(int from, int to) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseDynamicGridAdapter) {
			((BaseDynamicGridAdapter) adapter).reorderItems(from, to);
		}
	}

	@Override
	protected void onDragEnd(boolean changed) {
	}
}
