/*
 * Renders one row per payment record and serves both record lists. ViewHolder looks up the five
 * text fields of a newly inflated row once and stores itself on that row under a fixed key, so
 * getView can reuse it for recycled rows. Each row shows status, payment code, signed amount, time
 * and balance. The row's map is also set as the row's plain tag, where the list screens read it
 * back on click.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 型类的功能描述 : 收入支出记录列表适配器
 */
@SuppressLint({ "InflateParams", "ViewTag" })
public class BankRevenueFragmentAdapter extends LogicBaseAdapter {
	/** 封装 */
	private ViewHolder viewHolder;

	public BankRevenueFragmentAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	/**
	 * 方法功能描述 : 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a new row is inflated; a recycled convertView already carries its holder under the
		// keyed tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_fragment_revenueall, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			// ViewHolder 以资源 id 为键存放在视图上
			viewHolder = (ViewHolder) convertView
					.getTag(2130968585);
		}

		// list and map come from LogicBaseAdapter; map is overwritten on each call, so it only
		// holds the row being drawn.
		map = (Map<String, String>) list.get(position);

		if (map != null) {
			// 订单类型
			viewHolder.adapter_fragment_revenueall_type.setText(map
					.get("status"));
			// 订单号
			viewHolder.adapter_fragment_revenueall_code.setText(map
					.get("paymentCode"));
			// 金额
			if ("1".equals(map.get("statusNum"))) {
				// statusNum "1" shows the price with a plus sign in yellow; any other value shows
				// a minus sign in green, for example price 8.00 becomes -8.00.
				viewHolder.adapter_fragment_revenueall_money.setText("+" + map
						.get("price"));
				viewHolder.adapter_fragment_revenueall_money
						.setTextColor(context.getResources().getColor(
								R.color.yellow));
			} else {
				viewHolder.adapter_fragment_revenueall_money
						.setTextColor(context.getResources()
								.getColor(R.color.c_green));
				viewHolder.adapter_fragment_revenueall_money.setText("-" + map
						.get("price"));
			}
			// 时间
			viewHolder.adapter_fragment_revenueall_time.setText(map
					.get("addTime"));
			// 账户余额
			viewHolder.adapter_fragment_revenueall_balance.setText(context
					.getString(R.string.balance)
					+ ":"
					+ context.getString(R.string.rmb)
					+ map.get("balance"));
			// 设置附加内容
			convertView.setTag(map);
		}

		// The keyed tag holding the holder and the plain tag holding the map are separate slots on
		// the view, so setting the map does not replace the holder.
		return convertView;
	}
	
	/**
	 * 类的功能描述：为了加快item条目
	 */
	class ViewHolder {
		/** 类型 */
		TextView adapter_fragment_revenueall_type;
		/** 订单号 */
		TextView adapter_fragment_revenueall_code;
		/** 金额 */
		TextView adapter_fragment_revenueall_money;
		/** 时间 */
		TextView adapter_fragment_revenueall_time;
		/** 账户余额 */
		TextView adapter_fragment_revenueall_balance;

		public ViewHolder(View textview) {
			adapter_fragment_revenueall_type = (TextView) textview
					.findViewById(R.id.adapter_fragment_revenueall_type);
			adapter_fragment_revenueall_code = (TextView) textview
					.findViewById(R.id.adapter_fragment_revenueall_code);
			adapter_fragment_revenueall_money = (TextView) textview
					.findViewById(R.id.adapter_fragment_revenueall_money);
			adapter_fragment_revenueall_time = (TextView) textview
					.findViewById(R.id.adapter_fragment_revenueall_time);
			adapter_fragment_revenueall_balance = (TextView) textview
					.findViewById(R.id.adapter_fragment_revenueall_balance);
			// getView reads the holder back with this same numeric key, so the two keys must stay
			// identical.
			textview.setTag(2130968585, this);
		}

	}


}
