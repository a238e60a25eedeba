/*
 * Fills the rows of an order-status timeline from maps that hold "content" and "time" keys. Each
 * row is inflated once and recycled through a holder stored under R.id.viewholder. The last row
 * gets the pressed status icon and the first row hides its connecting line, so both are restyled
 * as positions change.
 */
package com.jaldevik.weixinmh.fun.extension;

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
 * @Description 状态单据---待确认，推广中
 */
public class ExtensionOrderCodeAdapter extends LogicBaseAdapter {

	public ExtensionOrderCodeAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
	/**
	 * Holder for the row being bound, reassigned on every getView call.
	 */
	private ViewHodler viewHodler;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_ordercode_list_item,
					null);
			viewHodler = new ViewHodler(convertView);
		} else {
			// Recycled views already carry the holder that its constructor stored.
			viewHodler = (ViewHodler) convertView.getTag(R.id.viewholder);
		}
		map = list.get(position);
		// A null or empty map leaves the recycled row's previous text and styling in place.
		if (map != null && !map.isEmpty()) {
			viewHodler.adapter_ordercode_content.setText(map.get("content"));
			viewHodler.adapter_ordercode_time.setText(map.get("time"));
			//图片添加背景
			if(position==list.size()-1){
				viewHodler.adapter_ordercode_list_status.setBackgroundResource(R.drawable.icon_ordercode_list_status_press);
			}else{
				viewHodler.adapter_ordercode_list_status.setBackgroundResource(R.drawable.icon_ordercode_list_status_normal);
			}
			//不从列表第一条添加线
			if(position==0){
				// INVISIBLE keeps the line's space, so the first row stays aligned with the rest.
				viewHodler.order_list_item_line_one.setVisibility(View.INVISIBLE);
			}else{
				viewHodler.order_list_item_line_one.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class ViewHodler {
		TextView adapter_ordercode_content,
				adapter_ordercode_time;
		View order_list_item_line_one;
		ImageView adapter_ordercode_list_status;

		public ViewHodler(View convertView) {
			adapter_ordercode_content = (TextView) convertView
					.findViewById(R.id.adapter_ordercode_content);
			adapter_ordercode_time = (TextView) convertView
					.findViewById(R.id.adapter_ordercode_time);
			order_list_item_line_one = convertView.findViewById(R.id.order_list_item_line_one);
			adapter_ordercode_list_status = (ImageView) convertView.findViewById(R.id.adapter_ordercode_list_status);
			// The holder is stored under a resource key, which leaves the plain tag free for other
			// uses.
			convertView.setTag(R.id.viewholder, this);
		}

	}
}
