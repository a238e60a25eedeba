/*
 * Binds one balance detail record to each list row: business type, creation time and a signed
 * amount. getView inflates a row only when no recycled view is given, and otherwise takes the
 * holder stored in the view's tag. Codes 3, 7 and 8 are shown as outgoing, with a "-" sign and
 * their own color; every other code gets "+" and a second color.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * @description 提现银行明细适配器
 */

public class ExtensionBankDetailAdapter extends LogicBaseAdapter {

	/**
	 * Reassigned on every getView call, so it only ever refers to the row being bound.
	 */
	private ViewHodler viewHodler;

	public ExtensionBankDetailAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_extensionbank_detail_item, null);
			viewHodler = new ViewHodler(convertView);
		} else {
			// The tag key is the type view's id, matching the setTag call in the ViewHodler
			// constructor.
			viewHodler = (ViewHodler) convertView.getTag(R.id.adapter_extension_bankdetail_type);
		}
		// map and list come from LogicBaseAdapter; the row's record replaces whatever map held
		// before.
		map = list.get(position);
		if (map != null && !map.isEmpty()) {
			viewHodler.adapter_extension_bankdetail_type.setText(map.get("businessType"));
			viewHodler.adapter_extension_bankdetail_time.setText(map.get("createTime"));
			String status = "+";
			// Example: businessCode "7" with realPrice "50" shows "-50"; code "2" with the same
			// price shows "+50".
			if("3".equals(map.get("businessCode")) || "7".equals(map.get("businessCode")) || "8".equals(map.get("businessCode"))){
				status = "-";
				viewHodler.adapter_extension_bankdetail_money.setTextColor(context.getResources().getColor(R.color.color_18b4ed));
			}else{
				// Both branches set a color because a recycled row would otherwise keep the color
				// of the record it showed before.
				viewHodler.adapter_extension_bankdetail_money.setTextColor(context.getResources().getColor(R.color.color_000000));
			}
			viewHodler.adapter_extension_bankdetail_money.setText(status + map.get("realPrice"));
		}
		return convertView;
	}

	class ViewHodler {
		TextView adapter_extension_bankdetail_type;

		TextView adapter_extension_bankdetail_time;

		TextView adapter_extension_bankdetail_money;

		public ViewHodler(View convertView) {
			adapter_extension_bankdetail_type = (TextView) convertView.findViewById(R.id.adapter_extension_bankdetail_type);
			adapter_extension_bankdetail_time = (TextView) convertView.findViewById(R.id.adapter_extension_bankdetail_time);
			adapter_extension_bankdetail_money = (TextView) convertView.findViewById(R.id.adapter_extension_bankdetail_money);
			// Stored under a view-id key so getView can fetch the holder back from a recycled row.
			convertView.setTag(R.id.adapter_extension_bankdetail_type, this);
		}

	}

}
