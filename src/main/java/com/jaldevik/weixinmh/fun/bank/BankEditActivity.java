/*
 * Form for entering or editing bank card details, optionally prefilled from an intent "map". Each
 * text change recolors the confirm button, depending on whether all five fields have text. Confirm
 * sends the fields plus the user's fakeID to SettingURL.bingdingCartSpteadState. The reply arrives
 * in callBackData, which either moves on to the withdraw screen or closes the form.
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
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑银行卡信息
 * @类名：BankEditActivity
 */
public class BankEditActivity extends CommonBaseWXMHActivity {

	private BankEditView bankEditView;
	private UserBean userBean;
	private Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankEditView = new BankEditView(this, R.layout.activity_bank_edit);
		setContentView(bankEditView);
		bankEditView.setListenr(this);
		
		// If the extra is missing, map is null: setUIData then leaves the fields blank, and
		// callBackData treats the save as a first binding.
		map=(Map<String, String>) getIntent().getSerializableExtra("map");
		bankEditView.setUIData(map);
		userBean = GetUserUtil.getUser();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.activity_bank_edit_confirm) {
			AddBankNetData();
		}
	}

	/**
	 * A reply without payload (an error reply or no reply) leaves the screen as it is. Otherwise,
	 * with no prefilled data (first binding), it continues to the withdraw screen. With existing
	 * data, it just returns to the caller.
	 */
	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		// Data is turned into text first, so a null reply is parsed as the string "null".
		if (JSONTool.getStrOperationJson("" + data).isEmpty()) {
			return;
		}
		if(map==null||map.isEmpty()){
			StartIntent.getStartIntet().setIntent(this,
					BankWithdrawActivity.class);
			// Finishing after starting the withdraw screen takes this form off the back stack, so
			// going back from withdraw skips the form.
			finish();
		}else{
			finish();
		}
	}
	
	/**
	 * 新增银行卡信息
	 */
	private void AddBankNetData() {
		// With no logged-in user, nothing is sent and no message is shown.
		if (userBean == null) {
			return;
		}
		// This is the same check that colors the button. A button still shown in the inactive
		// color responds to taps, but only shows the register_alart toast.
		if (!allFieldsFilled()) {
			CommonToast.show(R.string.register_alart, this);
			return;
		}
		// This local map shadows the field, so the prefill data that callBackData checks stays
		// unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardCode", bankEditView.activity_bank_add_card_input.getText()
				.toString());// 银行卡号
		map.put("bank", bankEditView.activity_bank_add_account_detail.getText()
				.toString());// 开户银行
		map.put("bankAddress", bankEditView.activity_bank_add_account_addres_input
				.getText().toString());// 银行地址
		map.put("bankBranch",
				bankEditView.activity_bank_add_account_description_input.getText()
						.toString());// 开户支行
		map.put("name", bankEditView.activity_bank_add_account_name_input.getText()
				.toString());// 姓名
		map.put("fakeID", userBean.getFakeId());// 假ID
		new LogicAPINetData(this).execute(SettingURL.bingdingCartSpteadState, map, "");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called for all five fields, because BankEditView.setListenr registers this activity as
		// their TextWatcher.
		super.onTextChanged(s, start, before, count);
		if (allFieldsFilled()) {
			bankEditView.activity_bank_edit_confirm.setTextColor(getResources().getColor(
					R.color.c_white));
		} else {
			bankEditView.activity_bank_edit_confirm.setTextColor(getResources().getColor(
					R.color.color_8de0fe));
		}
	}

	/**
	 * The null checks cover calls made before the views are found. The result is true only when
	 * every field has at least one character; whitespace counts as text.
	 */
	private boolean allFieldsFilled() {
		if (bankEditView.activity_bank_add_card_input == null
				|| bankEditView.activity_bank_add_account_detail == null
				|| bankEditView.activity_bank_add_account_addres_input == null
				|| bankEditView.activity_bank_add_account_description_input == null
				|| bankEditView.activity_bank_add_account_name_input == null) {
			return false;
		}
		return bankEditView.activity_bank_add_card_input.getText().toString()
				.length() > 0
				&& bankEditView.activity_bank_add_account_detail.getText().toString()
						.length() > 0
				&& bankEditView.activity_bank_add_account_addres_input.getText()
						.toString().length() > 0
				&& bankEditView.activity_bank_add_account_description_input.getText()
						.toString().length() > 0
				&& bankEditView.activity_bank_add_account_name_input.getText()
						.toString().length() > 0;
	}

}
