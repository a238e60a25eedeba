/*
 * Shows one withdrawal: a status line, the amount with a minus sign, the bank with its end number
 * and name, and the creation time. initUI sets the titles and finds the four fields, and setUIData
 * fills them from the record map.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.Map;

/**
 * @description 代理商提现到银行
 */

public class ExtensionBankWithdrawView extends BaseWXMHView {

	private TextView withdraw_extension_type, withdraw_extension_money, withdraw_extension_bank, withdraw_extension_time;
	
	public ExtensionBankWithdrawView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.cash_details);
		setBackTitleContent(R.string.back);
		
		withdraw_extension_type = (TextView) findViewById(R.id.withdraw_extension_type);
		withdraw_extension_money = (TextView) findViewById(R.id.withdraw_extension_money);
		withdraw_extension_bank = (TextView) findViewById(R.id.withdraw_extension_bank);
		withdraw_extension_time = (TextView) findViewById(R.id.withdraw_extension_time);
	}

	public void setUIData(Map<String, String> map) {
		// Only the status "1" gets the first message; any other value, null included, gets the
		// second.
		if("1".equals(map.get("status"))){
			withdraw_extension_type.setText(R.string.cash_details_tip1);
		}else{
			withdraw_extension_type.setText(R.string.cash_details_tip2);
		}
		// Always shown as outgoing: realPrice "100" shows as "-100".
		withdraw_extension_money.setText("-" + map.get("realPrice"));
		// Built as bankName, a space, the end-number label plus mantissa, two spaces, then name;
		// missing keys appear as the text "null".
		withdraw_extension_bank.setText(map.get("bankName") + " " + context.getString(R.string.end_number) + map.get("mantissa") + "  " + map.get("name"));
		withdraw_extension_time.setText(map.get("createTime"));
	}
}
