/*
 * View for the balance screen. initUI sets the titles, sets the progress bar state and finds the
 * balance text, which the activity fills from its callback. setListenr hooks the detail button and
 * the submit button to the inherited click listener.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/** 
 * @description 提现银行
 */

public class ExtensionBankView extends BaseWXMHView {
	
	/**
	 * Written directly by ExtensionBankActivity.callBackData with the response's balance.
	 */
	protected TextView extension_bank_money;

	public ExtensionBankView(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back); 
		setTitleContent(R.string.account_balance);
		setVisProgressBar(false);
		extension_bank_money = (TextView) findViewById(R.id.extension_bank_money);
	}
	
	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// Both buttons share the inherited ol listener, and the activity's onClick tells them
		// apart by view id.
		findViewById(R.id.activity_extension_bank_btn).setOnClickListener(ol);
		findViewById(R.id.activity_extension_bank_sumbit).setOnClickListener(ol);
	}
}
