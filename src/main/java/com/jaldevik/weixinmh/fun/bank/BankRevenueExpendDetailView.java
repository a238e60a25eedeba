/*
 * Displays one expense record. initUI sets the back and title text and looks up nine text fields,
 * and setUIData fills them from a string map that carries the order, amount, status and the bank
 * account details of the payout. The status and amount colours depend on the record's statusNum.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.Map;

/**
 * 型类的功能描述 : 支出详情
 */
public class BankRevenueExpendDetailView extends BaseWXMHView {
	/** 订单号 */
	private TextView activity_expend_code;
	/** 订单时间 */
	private TextView activity_expend_time_input;
	/** 金额 */
	private TextView activity_expend_money_input;
	/** 状态 */
	private TextView activity_expend_status_input;
	/** 账户名称 */
	private TextView activity_expend_name_input;
	/** 银行 */
	private TextView activity_expend_bank_input;
	/** 银行卡号 */
	private TextView activity_expend_bankcode_input;
	/** 银行账户地址 */
	private TextView activity_expend_addres_input;
	/** 开户支行 */
	private TextView activity_expend_bankdescipe_input;

	public BankRevenueExpendDetailView(Context context, int viewID) {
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

		activity_expend_code = (TextView) findViewById(R.id.activity_expend_code);
		activity_expend_time_input = (TextView) findViewById(R.id.activity_expend_time_input);
		activity_expend_name_input = (TextView) findViewById(R.id.activity_expend_name_input);
		activity_expend_bank_input = (TextView) findViewById(R.id.activity_expend_bank_input);
		activity_expend_bankcode_input = (TextView) findViewById(R.id.activity_expend_bankcode_input);
		activity_expend_addres_input = (TextView) findViewById(R.id.activity_expend_addres_input);
		activity_expend_bankdescipe_input = (TextView) findViewById(R.id.activity_expend_bankdescipe_input);
		activity_expend_money_input = (TextView) findViewById(R.id.activity_expend_money_input);
		activity_expend_status_input = (TextView) findViewById(R.id.activity_expend_status_input);
	}

	/**
	 * 方法功能描述 : 设置UI数据
	 */
	public void setUIData(Map<String, String> map) {
		// A null or empty map leaves every field untouched; any missing key gives null, which
		// TextView shows as empty.
		if (map != null && !map.isEmpty()) {
			// 订单号
			activity_expend_code.setText(map.get("orderID"));
			// 时间
			activity_expend_time_input.setText(map.get("addTime"));
			// 金额
			activity_expend_money_input.setText(context.getString(R.string.rmb)
					+ map.get("price"));
			
			// statusNum "3" colours status and amount green; any other value, including a missing
			// one, makes them yellow.
			if("3".equals(map.get("statusNum"))){
				activity_expend_status_input.setTextColor(context
						.getResources().getColor(R.color.c_green));
				activity_expend_money_input
				.setTextColor(context.getResources().getColor(
						R.color.c_green));
			}else{
				activity_expend_status_input.setTextColor(context
						.getResources().getColor(R.color.yellow));
				activity_expend_money_input
				.setTextColor(context.getResources().getColor(
						R.color.yellow));
			}

			// 状态
			activity_expend_status_input.setText(map.get("status"));
			// 银行账户名称
			activity_expend_name_input.setText(map.get("cardName"));
			// 银行账户地址
			activity_expend_addres_input.setText(map.get("bankAddress"));
			// 银行名称
			activity_expend_bank_input.setText(map.get("bank"));
			// 银行卡号
			activity_expend_bankcode_input.setText(map.get("cardCode"));
			// 开户支行
			activity_expend_bankdescipe_input.setText(map.get("bankbranch"));
		}

	}
}
