/*
 * Shows the withdrawal page from one string map: the card's tail number with the holder name, the
 * balance with a currency prefix, and the bank name. initUI sets the title, hides the progress bar
 * and binds the three TextViews. setListenr sends both the withdraw button and the check view to
 * the base click listener ol.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

/**
* 提现页面的view
*/ 
public class BankWithdrawView extends BaseWXMHView{
	
	/**
	 * 银行卡尾号及户名 
	 */
	private TextView activity_bank_account_detail;

	/**
	 * 余额 
	 */
	protected TextView activity_bank_withdraw_code;

	/**
	 * 银行名称
	 */
	protected TextView activity_bank_account;

	/**
	 * @param context context
	 * @param PROGRESSBAR
	 */
	public BankWithdrawView(Context context , int PROGRESSBAR) {
		super(context, PROGRESSBAR);
	}

	@Override
	public void initUI() {
		super.initUI();
		
		//设置标题名称
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.cash);
		//ProgressBar不显示
		setVisProgressBar(false);
		
		activity_bank_account_detail
		= (TextView) findViewById(R.id.activity_bank_account_detail);
		activity_bank_withdraw_code 
		= (TextView) findViewById(R.id.activity_bank_withdraw_code);
		activity_bank_account 
		= (TextView) findViewById(R.id.activity_bank_account);
	}
	
    @Override
    public void setListenr(IBaseWXMHListener l) {
    	super.setListenr(l);
    	
    	//提现
    	findViewById(R.id.activity_bank_withdraw_account_btn).setOnClickListener(ol);
    	
    	// Both views share ol, so that listener has to tell them apart by view id.
    	findViewById(R.id.activity_bank_withdraw_check).setOnClickListener(ol);
        
    }
    
    /**
     * 设置UI数据
     * @param data data
     */
	public void setUIData(Map<String,String> data) {
    	if(null==data||data.isEmpty()){
    		return;
    	}
    	
    	// For example, cardCode "1234" and name "A" give the end_number text followed by "1234
    	// A". A missing key shows as the text "null", because string concatenation renders null
    	// that way.
    	String accountDetil = context.getString(R.string.end_number)+
    			data.get("cardCode")+"  "+ data.get("name");
    			
		activity_bank_account_detail.setText(accountDetil);
		// The balance string is shown exactly as given after the rmb prefix; it gets no number
		// formatting.
		activity_bank_withdraw_code.setText(
				context.getString(R.string.rmb)+data.get("balance"));
		activity_bank_account.setText(data.get("bank"));
	}
}
