/*
 * Binds each range map to a row that shows its "name" and a tick icon. The tick is visible only
 * when "isChoose" is "Y", and it moves when those flags are rewritten in place. Rows are recycled
 * through a ViewHolder stored as a keyed tag on the row view.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

public class FlowChoosePriceAdapter extends LogicBaseAdapter {

	private ViewHolder viewHolder;

	public FlowChoosePriceAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_checkstatuslistindustry_item, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			// The holder is stored under the tag key R.id.chooseindustry_title, so this lookup
			// must use the same key as the ViewHolder constructor.
			viewHolder = (ViewHolder) convertView.getTag(R.id.chooseindustry_title);
		}
		map = list.get(position);
		if (null != map && !map.isEmpty()) {
			if ("Y".equals(map.get("isChoose"))) {
				viewHolder.checkstatuslistindustry_choose.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkstatuslistindustry_choose.setVisibility(View.GONE);
			}
			viewHolder.checkstatuslistindustry_type.setText(map.get("name"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView checkstatuslistindustry_type;
		ImageView checkstatuslistindustry_choose;

		public ViewHolder(View convertView) {
			checkstatuslistindustry_type = (TextView) convertView.findViewById(R.id.checkstatuslistindustry_type);
			checkstatuslistindustry_choose = (ImageView) convertView.findViewById(R.id.checkstatuslistindustry_choose);
			convertView.setTag(R.id.chooseindustry_title, this);
		}

	}

	/**
	 * Sets "isChoose" to "Y" on every entry whose name equals chooseText and "N" on all others,
	 * changing the caller's own maps, then redraws. A null or empty text changes nothing, so the
	 * old tick stays.
	 */
	public void setChageTyPe(String chooseText) {
		if (null != chooseText && chooseText.length() > 0) {
			for (Map<String, String> map : list) {
				if (chooseText.equals(map.get("name"))) {
					map.put("isChoose", "Y");
				} else {
					map.put("isChoose", "N");
				}
			}
			notifyDataSetChanged();
		}
	}



}
