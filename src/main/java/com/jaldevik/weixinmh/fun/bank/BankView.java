/*
 * Shows the account balance with a currency prefix and forwards clicks on the withdraw text and on
 * a relative layout to the base view's shared ol listener. initUI must run before setListenr and
 * setUIData, which use the text views it looks up.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class BankView extends BaseWXMHView {
	private TextView activity_bank_money, activity_bank_withdraw;

	public BankView(Context context, int resourceInt) {
		super(context, resourceInt);
	}

	@Override
	public void initUI() {
		super.initUI();
		this.setBackTitleContent(R.string.back);
		this.setTitleContent(R.string.cash);
		this.setVisProgressBar(false);
		activity_bank_money = (TextView) this
				.findViewById(R.id.activity_bank_money);
		activity_bank_withdraw = (TextView) this
				.findViewById(R.id.activity_bank_withdraw);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		activity_bank_withdraw.setOnClickListener(ol);
		this.findViewById(R.id.activit_bank_relative_layout)
				.setOnClickListener(ol);
	}

	public void setUIData(final String balance) {
		// The rmb string resource is prefixed to the balance as given. A null balance appears as
		// the text "null", because that is how Java string concatenation renders null.
		activity_bank_money.setText(context.getString(R.string.rmb) + balance);
	}

}
