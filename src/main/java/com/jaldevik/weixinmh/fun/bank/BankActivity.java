/*
 * Wallet screen that fetches the user's balance from SettingURL.getMoney on create and again on
 * every restart, so the balance refreshes when the user comes back from the revenue, withdraw or
 * edit screens. Besides the balance, the reply stores two flags, isExist and isBinging. Together
 * they decide where the withdraw button leads: the withdraw screen when both are "1", the card
 * edit screen when only isExist is "1", and a no_cash toast otherwise.
 */
package com.jaldevik.weixinmh.fun.bank;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 银行的Activity界面。
 * @类名：BankActivity
 */
public class BankActivity extends CommonBaseWXMHActivity {

	private BankView bankView;
	private UserBean userBean;
	private String isBinging;
	private String isExist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankView = new BankView(this, R.layout.activity_bank);
		setContentView(bankView);
		bankView.setListenr(this);

		userBean = GetUserUtil.getUser();
		getNetData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getNetData();
	}

	private void getNetData() {
		if (userBean != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", userBean.getFakeId());
			// The token is read from stored user data under a key built from "login_user_ws" plus
			// the fakeId.
			map.put("token", GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "token"));
			new LogicAPINetData(this).execute(SettingURL.getMoney, map, "");
		}

	}

	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		if (data != null) {
			Map<String, Object> map = JSONTool.getStrOperationJson(data + "");
			if (map != null) {
				// The `+ ""` turns a missing key into the text "null", which fails the "1" checks
				// below, so a reply without these flags acts as an account with no cash.
				isBinging = map.get("isBinging") + "";
				isExist = map.get("isExist") + "";
				bankView.setUIData(map.get("balance") + "");
			}
		}
		// Runs even when data is null, so the progress bar is updated whether or not a reply
		// arrived.
		bankView.setVisProgressBar(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activit_bank_relative_layout:// 收益
			StartIntent.getStartIntet().setIntent(this,
					BankRevenueActivity.class);
			break;
		case R.id.activity_bank_withdraw:// 提现
			// Both flags stay null until the first reply, so tapping withdraw before then shows
			// the no_cash toast.
			if("1".equals(isExist)){
				if ("1".equals(isBinging)) {
					StartIntent.getStartIntet().setIntent(this,
							BankWithdrawActivity.class);
				} else {
					StartIntent.getStartIntet().setIntent(this,
							BankEditActivity.class);
				}
			}else{
				ShowToast.showToast(R.string.no_cash, BankActivity.this);
			}
			break;
		default:
			break;
		}
	}
}
