/*
 * Lets the user edit either the name or the contact phone. onCreate reads a "map" extra whose
 * "strType" chooses the field and prefills it. The save button calls addData, which sends the
 * value with the user's fakeID, and callBackData stores the text locally and closes the screen
 * once the request answers. onTextChanged enables save only while the field has text.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：修改姓名或联系方式
 */
public class ExtensionUpdateNameAndPhoneActivity extends CommonBaseWXMHActivity {

	/** 姓名/联系方式编辑界面 */
	private ExtensionUpdateNameAndPhoneView extensionUpdateNameAndPhoneView = null;
	
	/**
	 * Intent extras; addData builds its own local map and does not touch this one.
	 */
	private Map<String, String> map = null;

	/**
	 * "name" edits the name; the title and prefill treat any other value as the phone.
	 */
	private String strType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionUpdateNameAndPhoneView = new ExtensionUpdateNameAndPhoneView(this, R.layout.activity_extension_nameandphone);
		setContentView(extensionUpdateNameAndPhoneView);
		extensionUpdateNameAndPhoneView.setListenr(this);
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		// Without the extra, strType stays "" and the title and text keep the layout's defaults.
		if (map != null && !map.isEmpty()) {
			strType = map.get("strType");
			if ("name".equals(strType)) {
				extensionUpdateNameAndPhoneView.setTitleContent("姓名");
				extensionUpdateNameAndPhoneView.nameandphone_name_edit.setText(map.get("name"));
				extensionUpdateNameAndPhoneView.nameandphone_name_edit.setHint("请输入您的姓名");
			} else {
				extensionUpdateNameAndPhoneView.setTitleContent("联系方式");
				extensionUpdateNameAndPhoneView.nameandphone_name_edit.setText(map.get("phone"));
				extensionUpdateNameAndPhoneView.nameandphone_name_edit.setHint("请输入您的联系方式");
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_title_submit:
			// 保存
			addData();
			break;
		}
	}

	@Override
	public void callBackData(Object result) {
		super.callBackData(result);
		// Runs once the save request returns. The edited text is stored under "spreadName" or
		// "spreadPhone", as the edited field, and then the screen closes.
		hideSoftKeyboard();

		String str = extensionUpdateNameAndPhoneView.nameandphone_name_edit.getText().toString();

		// 保存
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "name".equals(strType) ? "spreadName" : "spreadPhone", str);

		finish();

	}
	
	private void addData(){
		
		UserBean user = GetUserUtil.getUser();
		// With no stored user nothing is sent and no message is shown.
		if (user != null) {
			// Empty input gets a toast and no request.
			if (extensionUpdateNameAndPhoneView.nameandphone_name_edit != null && extensionUpdateNameAndPhoneView.nameandphone_name_edit.getText().toString().length() > 0) {
				logicApiNetData = new LogicAPINetData(ExtensionUpdateNameAndPhoneActivity.this);
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", user.getFakeId());
				// Only "name" or "phone" adds a field, so any other strType sends fakeID alone.
				if ("name".equals(strType)) {
					map.put("inviteName", extensionUpdateNameAndPhoneView.nameandphone_name_edit.getText().toString());
				} else if ("phone".equals(strType)) {
					String phoneNum = extensionUpdateNameAndPhoneView.nameandphone_name_edit.getText().toString();

					// 验证手机号正确性
					if (!PhoneUtils.isPhoneNumberValid(phoneNum)) {
						ShowToast.showToast("手机号格式错误", ExtensionUpdateNameAndPhoneActivity.this);
						// Returning here sends nothing, so callBackData never runs and the screen
						// stays open.
						return;
					}
					map.put("invitePhone", phoneNum);
				}

				logicApiNetData.execute(SettingURL.perfectUserInfo, map, "");
			} else {
				ShowToast.showToast("未输入内容", ExtensionUpdateNameAndPhoneActivity.this);
			}
		}
	}

	/**
	 * Called because the view registers this activity as the field's TextWatcher. The title colour
	 * tracks whether saving is enabled.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		if (extensionUpdateNameAndPhoneView.nameandphone_name_edit != null && extensionUpdateNameAndPhoneView.nameandphone_name_edit.getText().toString().length() > 0) {
			extensionUpdateNameAndPhoneView.tv_title_submit.setEnabled(true);
			extensionUpdateNameAndPhoneView.tv_title_submit.setTextColor(getResources().getColor(R.color.y_black));
		} else {
			extensionUpdateNameAndPhoneView.tv_title_submit.setEnabled(false);
			extensionUpdateNameAndPhoneView.tv_title_submit.setTextColor(getResources().getColor(R.color.color_79dafd));
		}
	}
}
