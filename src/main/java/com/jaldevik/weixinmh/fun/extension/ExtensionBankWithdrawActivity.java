/*
 * Shows one withdrawal record, reached from the detail list for business code 3. onCreate reads
 * the record id from the "strType" extra and requests it from the same endpoint as
 * ExtensionBankListDetailActivity. callBackData passes a non-empty reply to
 * ExtensionBankWithdrawView.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 提现银行提现
 */

public class ExtensionBankWithdrawActivity extends CommonBaseWXMHActivity {
	
	private ExtensionBankWithdrawView extensionBankWithdrawView;
	
	private String financeID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionBankWithdrawView = new ExtensionBankWithdrawView(this, R.layout.activity_bank_withdraw_extension);
		setContentView(extensionBankWithdrawView);
		extensionBankWithdrawView.setListenr(this);
		// Null when the extra is missing; the request is still sent with it.
		financeID = getIntent().getStringExtra("strType");
		getNetData();
	}
	
	private void getNetData() {
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> data = new HashMap<String, String>();
		data.put("financeID", financeID);
		logicApiNetData.execute(SettingURL.appGetFinanceInfo, data, "");
	}

	@Override
	public void callBackData(Object caseKey) {
		super.callBackData(caseKey);
		// caseKey + "" makes a null reply the text "null"; only a non-empty parsed map reaches the
		// view.
		Map<String, String> map = JSONTool.getStrMap(caseKey + "");
		if(map != null && !map.isEmpty()){
			extensionBankWithdrawView.setUIData(map);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
