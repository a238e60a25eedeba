/*
 * Puts every view an adapter produces directly inside this LinearLayout, either as a plain list
 * (setAdapter) or as rows of three equal-width cells (setFiltrateAdapter). Each refill discards
 * the old children and asks the adapter for fresh views, passing no recycled view and no parent.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.common.utils.ScreenUtils;

public class LinearLayoutForListView extends LinearLayout {

	/**
	 * Read by filtrateLayout: false keeps only the first row of three, true adds every row. Set it
	 * before setFiltrateAdapter, which builds the rows right away.
	 */
	public boolean isAll;
	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private BaseAdapter adapter;



	/**
	 * Inserts one adapter view per item at indexes 0 to count-1 without clearing first; setAdapter
	 * clears before calling it.
	 */
	public void fillLinearLayout() {
		if (adapter == null) {
			return;
		}
		// 得到适配器的个数
		int count = adapter.getCount();

		// 遍历
		for (int i = 0; i < count; i++) {
			// With no convertView and no parent, the adapter must inflate a new view for every
			// item.
			View view = adapter.getView(i, null, null);
			addView(view, i);
		}
	}
	
	public void filtrateLayout(){

		if (adapter == null) {
			return;
		}
		//移除所有的布局
		removeAllLayout();
		
		//得到所有的子View的个数
		int count = adapter.getCount();
		
		//如果是3列的LinearLayout，那么多少行？
		int rowCount = (int) Math.ceil(count / 3d);//3个是一行
		
		//定义第一层（行）的布局
		LayoutParams lp_father = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//定义第2层（列）的布局
		LayoutParams lp_son = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 splits each row into three equal columns; this same params
		// object, with 4-unit margins from ScreenUtils.getDP, is used for every cell.
		lp_son.weight = 1;
		lp_son.bottomMargin = ScreenUtils.getDP(getContext(), 4);
		lp_son.topMargin = ScreenUtils.getDP(getContext(), 4);
		lp_son.rightMargin = ScreenUtils.getDP(getContext(), 4);
		lp_son.leftMargin = ScreenUtils.getDP(getContext(), 4);
		
		// Example: 7 items give ceil(7/3) = 3 rows, and positions 7 and 8 of the last row get
		// invisible placeholders so its one real cell keeps one-third width. 0 items give no rows.
		for (int i = 0; i < rowCount; i++) { 
			
			//每一行的线性布局
			LinearLayout layout = new LinearLayout(getContext());
			for (int j = 0; j < 3; j++) {
				
				//设置第2层（列）的线性布局
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				int position = i * 3 + j;
				
				View v = null;
				
				if (position >= count) {
					
					//超出个数时用不可见的View占位
					v = new View(getContext());
					v.setVisibility(View.INVISIBLE);
					
				}else{
					//没有超过所有子View的话，就正常填充View
					v = adapter.getView(position,null,null);
				}

				layout.addView(v,lp_son);
			}
			
			addView(layout,i,lp_father);
			
			//不显示全部时只添加第一行
			if (isAll==false) {
				// Returning after the first row means isAll false shows at most three items.
				return;
			}
		}
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	/**
	 * Rebuilds at once as a plain list; nothing here listens for adapter changes, so call again to
	 * refresh.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// 移除所有的view
		removeAllLayout();
		// 重新填充
		fillLinearLayout();
	}
	public void setFiltrateAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// 移除所有的view
		removeAllLayout();
		// 重新填充
		filtrateLayout();
	}

	/**
	 * removeAllViewsInLayout skips the layout request; the addView calls that follow request one.
	 */
	public void removeAllLayout() {
		removeAllViewsInLayout();
	}
	

	private OnClickListener onClickListener = null;
	

	public OnClickListener getOnclickListner() {
		return onClickListener;
	}

	public void setOnclickListener(OnClickListener onClickListener) {
		this.onClickListener=onClickListener;
	}
	

}
