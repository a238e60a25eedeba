/*
 * Binds industry items to checkbox rows using the same checks array, checkedItem list and row-0
 * rule as the area adapter. It differs in onCheckedChanged, which first toggles the tapped bean,
 * read from tag key -1223, directly in checkedItem. Only after that does it apply the row-0
 * handling and the rebuild from checks.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.FiltrateIndustryBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业筛选
 * 
 */
public class FiltrateIndustryAdapter extends
		WXHBaseAdapter<FiltrateIndustryBean> implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 每个Item选择情况
	 */
	public boolean[] checks = new boolean[getCount()];
	/**
	 * 存储已经被选的item
	 */
	public List<FiltrateIndustryBean> checkedItem;

	/**
	 * Laid out again only when a check also clears a row other than the tapped one, so the list
	 * reflects the changed checks.
	 */
	private LinearLayoutForListView mlayoutForListView;

	public FiltrateIndustryAdapter(Context context,
			List<FiltrateIndustryBean> list,
			LinearLayoutForListView mlayoutForListView,
			List<FiltrateIndustryBean> checkedItem) {
		super(context, list);
		this.mlayoutForListView = mlayoutForListView;
		if (checkedItem == null) {
			this.checkedItem = new ArrayList<FiltrateIndustryBean>();
		} else {
			this.checkedItem = checkedItem;
		}
		initSelect();
	}

	/**
	 * 设置选择过的item
	 */
	private void initSelect() {
		// Rows whose bean equals an entry in checkedItem start checked. An empty incoming list
		// leaves every row unchecked.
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

		FiltrateIndustryBean item = getItem(position);
		holder.checkBox.setText(item.getIndustry());
		// convertView is the CheckBox itself. State comes from checks so recycled rows show the
		// right check.
		holder.checkBox.setChecked(checks[position]);
		// Key -1223 carries the bean and key -1224 the position. onCheckedChanged reads both to
		// update checks and checkedItem.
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
		// Row 0 is skipped. The return value tells the caller whether another layout pass is
		// needed.
		for (int i = 1; i < checks.length; i++) {
			if (checks[i]) {
				checks[i] = false;
				isCheck = true;
			}
		}
		return isCheck;
	}

	/**
	 * 保存所有已经被选中的东东
	 */
	private void select() {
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

		FiltrateIndustryBean item = (FiltrateIndustryBean) buttonView
				.getTag(-1223);
		// Toggled by presence, not by isChecked. On uncheck this is the only update to
		// checkedItem. On check, select() below rebuilds the list anyway.
		if (checkedItem.contains(item)) {
			checkedItem.remove(item);
		} else {
			checkedItem.add(item);
		}

		// Example: unchecking row 2 while checkedItem is [item2, item3] sets checks[2] to false
		// and removes item2. The method then returns with [item3] and no layout pass.
		if (!isChecked) {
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
