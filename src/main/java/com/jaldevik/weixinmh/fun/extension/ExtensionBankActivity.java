/*
 * Shows the user's balance and routes the withdraw button. onCreate builds the view, registers
 * this activity as the click listener, reads the current user and requests the balance. onRestart
 * repeats the request so the figure refreshes on return. callBackData stores isExist and isBinging
 * from the response, and onClick checks them: submit opens the withdraw screen or the bank edit
 * screen only when isExist is "1", and otherwise shows an insufficient-balance toast.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.bank.BankEditActivity;
import com.jaldevik.weixinmh.fun.bank.BankWithdrawActivity;

import java.util.HashMap;
import java.util.Map;

/** 
 * @description 提现银行
 */

public class ExtensionBankActivity extends CommonBaseWXMHActivity {
	
	private ExtensionBankView extensionBankView;
	
	private UserBean userBean;
	
	/**
	 * "1" from the last response lets submit proceed; it stays null until the first response, so a
	 * tap before then shows the toast.
	 */
	private String isExist;
	
	/**
	 * With isExist "1", the value "1" sends submit to BankWithdrawActivity and any other value,
	 * null included, sends it to BankEditActivity.
	 */
	private String isBinging;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionBankView = new ExtensionBankView(this, R.layout.activity_extension_bank);
		setContentView(extensionBankView);
		extensionBankView.setListenr(this);
		userBean = GetUserUtil.getUser();
		getNetData();
	}
	
	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.activity_extension_bank_btn:
			StartIntent.getStartIntet().setIntent(this,
					ExtensionBankDetailActivity.class);
        	break;
        case R.id.activity_extension_bank_sumbit:
        	if("1".equals(isExist)){
        		if("1".equals(isBinging)){
        			// The caller's class name goes along as the action string so the target can
        			// tell where it was opened from.
        			StartIntent.getStartIntet().setIntentStrAction(this, BankWithdrawActivity.class, "ExtensionBankActivity");
        		}else{
        			StartIntent.getStartIntet().setIntentStrAction(this, BankEditActivity.class, "ExtensionBankActivity");
        		}
        	}else{
    			ShowToast.showToast(R.string.balance_insufficient, this);
        	}
			break;
        }
    }
	
	private void getNetData() {
		// With no logged-in user no request is made, so callBackData never runs and the fields
		// stay null.
		if (userBean != null) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("fakeID", userBean.getFakeId());
			new LogicAPINetData(this).execute(SettingURL.getSpreadMoney, data, "");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs again when the user comes back from withdraw or bank edit, so balance and flags
		// reflect any change made there.
		getNetData();
	}

	@Override
	public void callBackData(Object caseKey) {
		super.callBackData(caseKey);
		// Concatenating with "" turns a null caseKey into the text "null" rather than passing null
		// to the parser.
		Map map = JSONTool.getStrOperationJson("" + caseKey);
		if(map != null && !map.isEmpty()){
			extensionBankView.extension_bank_money.setText("" + map.get("balance"));
			isBinging = map.get("isBinging").toString();
			isExist = map.get("isExist").toString();
		}
		// Runs even when the response gave no usable map.
		extensionBankView.setVisProgressBar(true);
	}
	
}
