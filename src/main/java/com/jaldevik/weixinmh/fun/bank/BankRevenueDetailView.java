/*
 * Displays one income record. initUI sets the back and title text and looks up the nine text
 * fields, and setUIData fills them from a map of string values. BankRevenueDetailActivity drives
 * it, passing the data object of the payment info response.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.Map;

/**
 * 型类的功能描述 : 收入详情
 */
public class BankRevenueDetailView extends BaseWXMHView {
	/** 订单号 */
	private TextView activity_revenue_code;
	/** 订单时间 */
	private TextView activity_revenue_time_input;
	/** 金额 */
	private TextView activity_revenue_money_input;
	/** 收款状态 */
	private TextView activity_revenue_status_input;
	/** 姓名 */
	private TextView activity_revenue_name_input;
	/** 地址 */
	private TextView activity_revenue_address_input;
	/** 手机 */
	private TextView activity_revenue_moblie_input;
	/** 留言 */
	private TextView activity_revenue_remark_input;
	/** 商品名称 */
	private TextView activity_revenue_productname_input;

	public BankRevenueDetailView(Context context, int viewID) {
		super(context, viewID);
	}

	/**
	 * 方法功能描述 : 初始化UI
	 */
	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.detail);

		activity_revenue_code = (TextView) findViewById(R.id.activity_revenue_code);
		activity_revenue_time_input = (TextView) findViewById(R.id.activity_revenue_time_input);
		activity_revenue_name_input = (TextView) findViewById(R.id.activity_revenue_name_input);
		activity_revenue_moblie_input = (TextView) findViewById(R.id.activity_revenue_moblie_input);
		activity_revenue_address_input = (TextView) findViewById(R.id.activity_revenue_address_input);
		activity_revenue_remark_input = (TextView) findViewById(R.id.activity_revenue_remark_input);
		activity_revenue_productname_input = (TextView) findViewById(R.id.activity_revenue_productname_input);
		activity_revenue_money_input = (TextView) findViewById(R.id.activity_revenue_money_input);
		activity_revenue_status_input = (TextView) findViewById(R.id.activity_revenue_status_input);
	}

	/**
	 * 方法功能描述 : 设置UI数据
	 */
	public void setUIData(Map<String, String> map) {
		// A null or empty map leaves every field as laid out; a key absent from the map yields
		// null, which TextView shows as empty text.
		if (map != null && !map.isEmpty()) {
			// 订单号
			activity_revenue_code.setText(map.get("orderID"));
			// 时间
			activity_revenue_time_input.setText(map.get("addTime"));
			// 金额
			activity_revenue_money_input.setText(context
					.getString(R.string.rmb) + map.get("price"));
			// 收款状态
			activity_revenue_status_input.setText(map.get("status"));

			// Status and amount are always coloured yellow here, whatever the status, while the
			// amount text is the rmb string resource followed by the raw price, such as that
			// prefix plus 12.50.
			activity_revenue_status_input.setTextColor(context.getResources()
					.getColor(R.color.yellow));

			activity_revenue_money_input.setTextColor(context.getResources()
					.getColor(R.color.yellow));
			// 收款人
			activity_revenue_name_input.setText(map.get("name"));
			// 地址
			activity_revenue_address_input.setText(map.get("address"));
			// 手机
			activity_revenue_moblie_input.setText(map.get("mobile"));
			// 留言
			activity_revenue_remark_input.setText(map.get("remark"));
			// 产品名称
			String remarkName = map.get("productName");
			// The product name can arrive as the literal text "null"; it is shown as empty, the
			// same as a missing value.
			if(remarkName == null || "null".equals(remarkName)){
				activity_revenue_productname_input.setText("");
			}else{
				activity_revenue_productname_input.setText(map.get("productName"));
			}
		}

	}
}
