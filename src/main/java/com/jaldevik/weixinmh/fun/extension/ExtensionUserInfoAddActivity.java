/*
 * Form that completes the user's details: name and phone fields, an industry chosen in
 * IndustryActivity, and an agreement toggle. The add button is enabled only while isFlag holds,
 * and this is rechecked on every text change and after an industry is picked. On click, addData
 * checks agreement, user and fields and posts to perfectUserInfo through LogicAPINetData.
 * callBackData records a click, opens ExtensionChooseActivity with the incoming map and finishes;
 * IAddResultData instead tells the application-level listener to reload user data and finishes.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;

import java.util.HashMap;
import java.util.Map;

public class ExtensionUserInfoAddActivity extends CommonBaseWXMHActivity
		implements IAddAcceptSpread{
	private ExtensionUserInfoView extensionUserInfoView;
	private Map<String, String> map;
	/**
	 * Agreement state; starts as agreed and flips on each tap of the choose icon.
	 */
	private boolean isSumbit = true;
	/**
	 * industryStr is the name returned by the picker and is what isFlag and addData check;
	 * industry is its id. Both start empty and are set only in onActivityResult.
	 */
	private String industryStr="";
	private String industry="";
	
	@Override
	protected void onCreate(Bundle e) {
		super.onCreate(e);
		extensionUserInfoView = new ExtensionUserInfoView(this,
				R.layout.activity_extension_userinfoadd);
		this.setContentView(extensionUserInfoView);
		extensionUserInfoView.setListenr(this);
		// Forwarded unchanged to ExtensionChooseActivity after a successful submit.
		map = (Map<String, String>) this.getIntent().getSerializableExtra("map");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userinfo_industry_edit:// 选择行业
			StartIntent.getStartIntet().setActivityResult(this, IndustryActivity.class, 123456);
			break;
		case R.id.activity_extension_userinfoadd_add:// 添加
			// 先传数据 后跳转 在数据请求条件中完成
			extensionUserInfoView.setVisProgressBar(false);
			this.addData();
			
			break;
		case R.id.userinfoadd_choose:// 是否同意协议
			if (isSumbit) {
				isSumbit = false;
				extensionUserInfoView.userinfoadd_choose
						.setBackgroundResource(R.drawable.icon_extension_user_choose_no);
			} else {
				isSumbit = true;
				extensionUserInfoView.userinfoadd_choose
						.setBackgroundResource(R.drawable.icon_extension_user_choose);
			}
			break;
		case R.id.userinfoadd_txtcontent:
			// chooseType names this screen for the web view activity, with the agreement page as
			// content_url.
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("chooseType", "ExtensionUserInfoAddActivity");
			mapdata.put("content_url", "http://m2.promo-site.example/wechat/promotion/agreement.php");
			StartIntent.getStartIntet().setIntentMap(this,
					DiagnosticDeatilWebViewActivity.class, mapdata);
		default:
			break;
		}
	}

	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		// Records the click, then opens the next screen with the intent map and finishes so Back
		// does not return to the form.
		ExtensionLogic.addClickCount("4");
		StartIntent.getStartIntet().setIntentMap(this,
				ExtensionChooseActivity.class, map);
		this.finish();
	}

	/**
	 * 能否提交
	 */
	private void addData(){
		// Checks agreement, then a logged-in user, then all three fields. With no user no
		// request is made and no toast is shown.
		if (isSumbit) {
			// 已经同意了协议
			UserBean bean = GetUserUtil.getUser();
			if(bean != null){
				// The same three checks as isFlag, repeated because addData also needs the
				// logged-in user.
				if (extensionUserInfoView.userinfo_name_edit != null
						&& extensionUserInfoView.userinfo_name_edit.getText().toString().length()>0
						&& extensionUserInfoView.userinfo_phone_edit != null
						&& extensionUserInfoView.userinfo_phone_edit.getText().toString().length()>0
						&& industryStr != null
						&& industryStr.length()>0) {
					logicApiNetData = new LogicAPINetData(this);
					Map<String, String> maapAdd = new HashMap<String, String>();
					// The user's fakeId goes with the typed name and phone; the industry id goes
					// as industryID and the industry name as childIndustryID.
					maapAdd.put("fakeID", bean.getFakeId());
					maapAdd.put("inviteName", extensionUserInfoView.userinfo_name_edit.getText().toString());
					maapAdd.put("invitePhone", extensionUserInfoView.userinfo_phone_edit.getText().toString());
					maapAdd.put("industryID", industry);
					maapAdd.put("childIndustryID", industryStr);
					logicApiNetData.execute(SettingURL.perfectUserInfo,
							maapAdd, "");
				}else {
					extensionUserInfoView.setVisProgressBar(true);
					ShowToast.showToast("未完善信息", this);
				}
				
			} else {
				extensionUserInfoView.setVisProgressBar(true);
			}
		} else {
			extensionUserInfoView.setVisProgressBar(true);
			ShowToast.showToast("未同意协议", this);
		}
	}

	@Override
	public void IAddResultData(boolean result) {
		// The application-level listener is asked to reload user data only if one is registered.
		extensionUserInfoView.setVisProgressBar(true);
		// 拉去一次数据
		if(BaseApplication.getInstanse().getiAddUserData() != null){
			BaseApplication.getInstanse().getiAddUserData().addUserData(true);
		}
		this.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2222222 is handled; any other result leaves the industry unchanged.
		if (resultCode== 2222222) {
			industryStr= data.getStringExtra("industryName");
			industry = data.getStringExtra("industryId");
			extensionUserInfoView.userinfo_industry_edit.setText(industryStr);
	// Rechecked here because picking an industry fires no text change on the edit fields.
	if (this.isFlag()) {
		extensionUserInfoView.activity_extension_userinfoadd_add
				.setEnabled(true);
		extensionUserInfoView.activity_extension_userinfoadd_add
				.setTextColor(this.getResources().getColor(
						R.color.c_white));
	} else {
		extensionUserInfoView.activity_extension_userinfoadd_add
				.setEnabled(false);
		extensionUserInfoView.activity_extension_userinfoadd_add
				.setTextColor(this.getResources().getColor(
						R.color.color_8de0fe));
	}
}
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		if (this.isFlag()) {
			extensionUserInfoView.activity_extension_userinfoadd_add
					.setEnabled(true);
			extensionUserInfoView.activity_extension_userinfoadd_add
					.setTextColor(this.getResources().getColor(
							R.color.c_white));
		} else {
			extensionUserInfoView.activity_extension_userinfoadd_add
					.setEnabled(false);
			extensionUserInfoView.activity_extension_userinfoadd_add
					.setTextColor(this.getResources().getColor(
							R.color.color_8de0fe));
		}
	}
	/**
	 * Example: name "a", phone "1" and industryStr "" give false; once an industry is picked the
	 * same input gives true. It is also false if either field view is null.
	 */
	private boolean isFlag(){
		if (extensionUserInfoView.userinfo_name_edit != null
				&& extensionUserInfoView.userinfo_phone_edit != null
				&& industryStr != null) {
			if (extensionUserInfoView.userinfo_name_edit.getText().toString().length()>0
					&& extensionUserInfoView.userinfo_phone_edit.getText().toString().length()>0
					&& industryStr.toString().length()>0) {
				return true;
			}else {
				return false;
			}
		}
		return false;
		
	}
}
