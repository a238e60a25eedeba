/*
 * Adapts a list of string maps into list rows that each show one text value. The default "area"
 * type reads the pname key, and any other type set through setListType reads cname. Each row is
 * inflated once with a ViewHolder, which is kept on the row under the tagfirst id and read back
 * when the row is recycled, so findViewById runs only on the first inflation.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 选择地区列表的适配器
 * 
 * 
 */
public class ExtensionAddChooseAreaAdapter extends LogicBaseAdapter {

	private ViewHolder viewHolder;

	/**
	 * Any value other than "area" switches rows to the cname key. setListType only stores the
	 * value, so rows already on screen keep their old text until they are bound again.
	 */
	private String listType = "area";

	public ExtensionAddChooseAreaAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_checkstatuslistindustry_item, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			// A recycled row always carries its holder, because the ViewHolder constructor stores
			// itself on the row.
			viewHolder = (ViewHolder) convertView
					.getTag(R.id.tagfirst);
		}

		map = list.get(pos);
		// A null or empty map leaves the recycled row's previous text and icon state as they were.
		if (null != map && !map.isEmpty()) {
			viewHolder.checkstatuslistindustry_choose.setVisibility(View.GONE);
			if ("area".equals(listType)) {
				viewHolder.checkstatuslistindustry_type.setText(map.get("pname"));
			} else {
				viewHolder.checkstatuslistindustry_type.setText(map.get("cname"));
			}
		}
		return convertView;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	class ViewHolder {
		TextView checkstatuslistindustry_type;
		ImageView checkstatuslistindustry_choose;

		@SuppressLint("ViewTag")
		public ViewHolder(View convertView) {
			this.checkstatuslistindustry_type = (TextView) convertView
					.findViewById(R.id.checkstatuslistindustry_type);
			this.checkstatuslistindustry_choose = (ImageView) convertView
					.findViewById(R.id.checkstatuslistindustry_choose);

			convertView.setTag(R.id.tagfirst, this);
		}
	}

}
