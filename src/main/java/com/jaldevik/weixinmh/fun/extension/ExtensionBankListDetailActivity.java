/*
 * Loads one finance record by the id passed in the "strType" extra and hands it to
 * ExtensionBankListDetailView for display. The request goes out once, from onCreate. callBackData
 * fills the view only when the reply parses to a non-empty map, and otherwise leaves the screen as
 * built.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 代理商列表明细
 */

public class ExtensionBankListDetailActivity extends CommonBaseWXMHActivity {
	
	private ExtensionBankListDetailView extensionBankListDetailView;
	
	private String financeID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionBankListDetailView = new ExtensionBankListDetailView(this, R.layout.activity_bank_income);
		setContentView(extensionBankListDetailView);
		extensionBankListDetailView.setListenr(this);
		// Reached from the detail list for business codes 2 and 5; without the extra this is null
		// and is still sent.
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
		// caseKey + "" turns a null reply into the text "null" before it is parsed.
		Map<String, String> map = JSONTool.getStrMap(caseKey + "");
		if(map != null && !map.isEmpty()){
			extensionBankListDetailView.setUIData(map);
		}
	}
	
}
