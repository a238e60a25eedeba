/*
 * Shows a bound bank card's details as a form. initUI sets the title bar and looks up the input
 * views, setUIData fills them from a string map, and setListenr connects the code-request label
 * and the code input to the listener. initUI must run before setUIData or setListenr, because both
 * use the fields it assigns. The finish button starts disabled through setCheckType(true), and
 * only a later setCheckType(false) makes it clickable.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

/**
 * 绑定银行卡详情view层 
 *
 */
public class BankWithdrawDetailView extends BaseWXMHView
{

	/**
	 * 输入验证码 
	 */
	protected EditText activity_bank_account_code_input;

	/**
	 * 输入手机号码 
	 */
	protected TextView activity_bank_account_mobile_input;

	/**
	 * 输入分行详情 
	 */
	protected EditText activity_bank_account_detail;

	/**
	 * 输入银行卡号 
	 */
	protected EditText activity_bank_card_input;

	/**
	 * 输入姓名 
	 */
	protected EditText activity_bank_account_name_input;

	/**
	 * 输入描述 
	 */
	protected EditText activity_bank_account_description_input;

	/**
	 * 输入地址 
	 */
	protected EditText activity_bank_account_addres_input;

	/**
	 * 时间/获取验证码
	 */
	protected TextView activity_bank_account_mobile_time;
	/**
	 * 手机输入框 
	 */
	protected LinearLayout mobile_linearlayout;
	
	/**
	 * @param context context
	 * @param layoutResId 布局
	 */
	public BankWithdrawDetailView(Context context, int layoutResId)
	{
		super(context, layoutResId);
	}

	@Override
	public void initUI()
	{
		// Base setup runs first, so the title setters and setCheckType below work on the base
		// title bar.
		super.initUI();

		//设置标题名称
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.bank_card_info);

		//提交按钮不显示
		setVisSubmit(false);
		setSubmitContent(R.string.finish);
		
		// The finish button is disabled from the start and stays so until setCheckType(false) is
		// called.
		setCheckType(true);
		activity_bank_account_code_input 
		= (EditText) findViewById(R.id.activity_bank_account_code_input);
		// The mobile number is a TextView rather than an EditText, so here it is display-only and
		// is filled by setUIData.
		activity_bank_account_mobile_input 
		= (TextView) findViewById(R.id.activity_bank_account_mobile_input);
		activity_bank_account_detail 
		= (EditText) findViewById(R.id.activity_bank_account_detail_input);
		activity_bank_card_input 
		= (EditText) findViewById(R.id.activity_bank_card_input);
		activity_bank_account_name_input 
		= (EditText) findViewById(R.id.activity_bank_account_name_input);
		activity_bank_account_description_input 
		= (EditText) findViewById(R.id.activity_bank_account_description_input);
		activity_bank_account_addres_input 
		= (EditText) findViewById(R.id.activity_bank_account_addres_input);
		activity_bank_account_mobile_time 
		= (TextView) findViewById(R.id.activity_bank_account_mobile_time);
		mobile_linearlayout
		= (LinearLayout) findViewById(R.id.mobile_linearlayout);
	}
	
	/**
	 * 设置UI data
	 * @param data data
	 */
	public void setUIData(Map<String,String> data)
	{
		// A null or empty map leaves every field unchanged rather than clearing it.
		if(null==data||data.isEmpty()){
			return;
		}
		// A missing key is passed as null, which leaves the field empty. The branch-detail field
		// shows "bank", and the description field shows
		// "bankBranch".
		activity_bank_account_detail.setText(data.get("bank"));
		activity_bank_card_input.setText(data.get("cardCode"));
		activity_bank_account_name_input.setText(data.get("name"));
		activity_bank_account_description_input.setText(data.get("bankBranch"));
		activity_bank_account_addres_input.setText(data.get("bankAddress"));
		activity_bank_account_mobile_input.setText(data.get("mobile"));
	}

	@Override
	public void setListenr(IBaseWXMHListener l)
	{
		super.setListenr(l);
		// The code label uses the base click listener ol, while the code input takes the listener
		// itself cast to TextWatcher; a listener that does not implement TextWatcher makes this
		// cast throw ClassCastException.
		activity_bank_account_mobile_time.setOnClickListener(ol);
		activity_bank_account_code_input.addTextChangedListener((TextWatcher)l);
	}
	
	/**
	 * 完成是否可用(input输入后请求成功后设置)
	 * @param isvis true不可点击
	 */
	public void setCheckType(boolean isvis)
	{
		// isvis true means disabled: the text takes color_82dbfc and taps are ignored. false gives
		// white text and enables the button.
		if(isvis){
			tv_title_submit.setTextColor(getResources().getColor(R.color.color_82dbfc));
			tv_title_submit.setEnabled(false);
		}else{
			tv_title_submit.setTextColor(getResources().getColor(R.color.c_white));
			tv_title_submit.setEnabled(true);
		}
	}

}
