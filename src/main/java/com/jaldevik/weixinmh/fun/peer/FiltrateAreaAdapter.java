/*
 * Binds area items to checkbox rows and keeps two views of the selection in step: the checks
 * array, indexed by position, and the checkedItem list of chosen beans. The constructor marks rows
 * whose bean is already in the passed list, getView draws each box from checks, and
 * onCheckedChanged updates checks and then rebuilds checkedItem. Row 0 excludes the others:
 * checking it clears every other row, and checking any other row clears row 0.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.FiltrateAreaBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区筛选信息
 *
 */
public class FiltrateAreaAdapter extends WXHBaseAdapter<FiltrateAreaBean>
		implements CompoundButton.OnCheckedChangeListener {

	
	/**
	 * 每个item的选择情况
	 */
	public boolean[] checks = new boolean[getCount()]; 
	/**
	 * 存储已经选过的东西
	 */
	public List<FiltrateAreaBean> checkedItem;
	


	/**
	 * Laid out again whenever a check changes a row other than the one that was tapped.
	 */
	private LinearLayoutForListView mlayoutForListView;

	public FiltrateAreaAdapter(Context context, List<FiltrateAreaBean> list,
			LinearLayoutForListView mlayoutForListView,
			List<FiltrateAreaBean> checkedItem) {
		super(context, list);
		this.mlayoutForListView = mlayoutForListView;
		if (checkedItem == null) {
			this.checkedItem = new ArrayList<FiltrateAreaBean>();
		} else {
			this.checkedItem = checkedItem;
		}
		initSelect();

	}

	/**
	 * 设置已经选过的东西
	 */
	private void initSelect() {
		// checks is created after super(context, list) returns, because field initializers run at
		// that point, so it is sized from the adapter's count then. Membership is tested with
		// contains, that is, with the bean's equals.
		if (list != null && checkedItem != null) {
			for (int i = 0; i < list.size(); i++) {
				if (checkedItem.contains(getItem(i))) {
					checks[i] = true;
				}
			}
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_filtrate,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FiltrateAreaBean item = getItem(position);
		holder.checkBox.setText(item.getArea());
		// convertView is the CheckBox itself. State comes from checks, not the view, so recycled
		// rows show the right check.
		holder.checkBox.setChecked(checks[position]);
		// onCheckedChanged reads the position back from key -1224 to index checks.
		holder.checkBox.setTag(-1223, item);
		holder.checkBox.setTag(-1224, position);
		holder.checkBox.setOnCheckedChangeListener(this);

		return convertView;
	}

	private class ViewHolder {
		CheckBox checkBox;

		public ViewHolder(View v) {
			checkBox = (CheckBox) v;
		}
	}

	/**
	 * 取消除第0项外的所有选中状态，返回是否有项被取消
	 */
	private boolean uncheckOthers() {
		boolean isCheck = false;
		// The loop starts at 1, so row 0 keeps its state. With one row or none it does no work and
		// returns false.
		for (int i = 1; i < checks.length; i++) {
			if (checks[i]) {
				checks[i] = false;
				isCheck = true;
			}
		}
		return isCheck;
	}

	/**
	 * 存储已经选过的东西
	 */
	private void select() {
		// Rebuilt from checks in list order, so the list holds no duplicates.
		checkedItem.clear();
		for (int i = 0; i < checks.length; i++) {
			if (checks[i]) {
				checkedItem.add(getItem(i));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int pos = (Integer) buttonView.getTag(-1224);
		checks[pos] = isChecked;
		if (!isChecked) {
			select();
			return;
		}
		// 当点击第0个时候， 重置其他的状态
		if (pos == 0) {
			if (uncheckOthers()) {
				mlayoutForListView.filtrateLayout();
			}
			
		} else if (checks[0]) {
			checks[0] = false;
			mlayoutForListView.filtrateLayout();
		}
		select();
	}
}
