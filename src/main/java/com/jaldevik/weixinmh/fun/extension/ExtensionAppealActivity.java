/*
 * Appeal submission screen. onCreate reads the order sid from the "strType" extra, and a title-bar
 * submit click runs addData. addData checks the inputs and posts them to
 * SettingURL.addSpreadState. callBackData then opens the conversation chooser and closes this
 * screen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

public class ExtensionAppealActivity extends CommonBaseWXMHActivity {
	/** 添加界面 */
	private ExtensionAppealView extensionAppealView;
	/**id */
	private String sid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionAppealView = new ExtensionAppealView(this, R.layout.activity_extension_appeal);
		setContentView(extensionAppealView);
		extensionAppealView.setListenr(this);
		sid = this.getIntent().getStringExtra("strType");

	}
	
	private void addData() {
		// With no sid nothing happens and no toast is shown. Empty content or an empty phone field
		// both show the imperfect_appeal_info toast.
		if(sid !=null && sid.length() >0){
			if(extensionAppealView.appeal_content.getText() !=null &&extensionAppealView.appeal_content.getText().toString().length() >0){
				if(extensionAppealView.appeal_phone.getText() !=null &&extensionAppealView.appeal_phone.getText().toString().length() >0){
					extensionAppealView.setVisProgressBar(false);
					Map<String,String> parmMap = new HashMap<String,String>();
					parmMap.put("sid",sid);
					parmMap.put("content", extensionAppealView.appeal_content.getText().toString());
					// The phone field's text is sent under the "qq" key.
					parmMap.put("qq", extensionAppealView.appeal_phone.getText().toString());
					logicApiNetData = new LogicAPINetData(this);
					logicApiNetData.execute(SettingURL.addSpreadState, parmMap, "");
				}else{
					ShowToast.showToast(R.string.imperfect_appeal_info, this);
				}
			}else{
				ShowToast.showToast(R.string.imperfect_appeal_info, this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_submit:// 提交
			addData();
			break;
		
		}
	}
	
	@Override
	public void callBackData(Object strResult) {
		super.callBackData(strResult);
		// strResult is not read here beyond super.callBackData, so any response opens
		// ProfessionalsActivity with chooseType "ChooseConversation" and the submit_succeed title,
		// then finishes.
		Map<String,String> mapstr = new HashMap<String,String>();
		mapstr.put("chooseType", "ChooseConversation");
		mapstr.put("title",getString(R.string.submit_succeed));// 提交成功
		// 选择会话界面
		StartIntent.getStartIntet().setIntentMap(this, ProfessionalsActivity.class, mapstr);
		extensionAppealView.setVisProgressBar(true);
		finish();
	}
}
