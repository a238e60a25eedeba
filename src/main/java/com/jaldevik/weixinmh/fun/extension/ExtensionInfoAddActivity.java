/*
 * Lets the user enter or edit promotion ad prices, contact details, an industry and an optional
 * material price, then submit them. Every server reply arrives in callBackData, which tells
 * replies apart by state. In update mode the first reply is the saved info, and it triggers the
 * suggested-price request. The next reply, while getFlag is true, fills the form. Later replies
 * are read as submit results. A submit result of 1 or more shows a dialog whose confirm button
 * closes this screen and FlowInformationActivity.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.flow.FlowInformationActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 佣金添写界面
 *
 */
public class ExtensionInfoAddActivity extends CommonBaseWXMHActivity implements IDialog{
	/**
	 * True until the suggested-price reply has been handled. getNetData sets it false early when
	 * there is no user or no fan count, so the next reply is read as a submit result.
	 */
	private boolean getFlag = true;

	private ExtensionInfoAddView extensionInfoAddView;
	/**
	 * Set when the "strType" extra is "Update". The first reply clears it, so that branch runs
	 * only once.
	 */
	private boolean isUpdate = false;
	/**
	 * Only industryID starts as an empty string. industry stays null until it is loaded or picked,
	 * and it is handed to the industry picker as it is.
	 */
	private String  industry,industryID = "";
	//isMetaflag是否顶制图文，true顶制图文，false不是顶制图文
	private boolean isMetaFlag = false;
	private String type = "";
	private UserBean nowBean;
	private DialogTools dialogTools;
	//是否同意条约
	private boolean isCommit = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionInfoAddView = new ExtensionInfoAddView(this,
				R.layout.activity_extensioninfoadd);
		setContentView(extensionInfoAddView);
		extensionInfoAddView.setListenr(this);
		type = getIntent().getStringExtra("strType");
		nowBean = GetUserUtil.getUser();
		if ("Update".equals(type)){
			isUpdate = true;
			getUserInfoNetData();
		}else{
			getNetData();
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfoNetData() {
		extensionInfoAddView.setVisProgressBar(false);
		logicApiNetData = new LogicAPINetData(this);
		Map<String,String> params = new HashMap<String,String>();
		params.put("SO_FakeID",Constants.UserFakeID);
		logicApiNetData.execute(SettingURL.flowMasterInfo,params,
				"");
	}

	/**
	 * 获取建议价格
	 */
	private void getNetData() {
		// With no user, or no fan count, no request is made, and getFlag false sends the next
		// reply to the submit branch.
		if (nowBean == null) {
			getFlag = false;
			return;
		}
		String fans = DiagnosticLogic.getFansNumber(nowBean);
		if (fans == null) {
			getFlag = false;
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("fakeID", Constants.UserFakeID);
		map.put("fans", fans);
		map.put("token",nowBean.getToken());
		map.put("cookie", GetUserUtil.getCookies());
		new LogicAPINetData(this).execute(
				SettingURL.getProposalPrice, map, "");
	}

	/**
	 * 提交报价
	 */
	private void commitData() {
		String name = extensionInfoAddView.userinfo_name_edit.getText().toString();
		String tel = extensionInfoAddView.userinfo_phone_edit.getText().toString();
		String oneMoney = extensionInfoAddView.info_add_one_edit.getText().toString();
		String twoMoney = extensionInfoAddView.info_add_two_edit.getText().toString();
		String threeMoney = extensionInfoAddView.info_add_three_edit.getText().toString();
		String materialMoney = extensionInfoAddView.info_add_material_edit.getText().toString();
		// The form is rejected here only when all three ad prices are blank; the material price is
		// checked later.
		if ((oneMoney == null || oneMoney.length() < 1)
				&&
				(twoMoney == null || twoMoney.length() < 1)
				&&
				(threeMoney == null || threeMoney.length() < 1)){
			ShowToast.showToast(R.string.submit_condition, this);
			return;
		}
		// 未填写的价格按0计算
		int one, two, three;
		try {
			// Blank fields count as 0, and non-numeric text shows the greater-than-zero toast.
			// Example: "", "0", "5" gives 0, 0, 5 and passes the next check. "", "0", "" passes
			// the blank check above but fails here as 0, 0, 0.
			one = (oneMoney != null && oneMoney.length() > 0) ? Integer.parseInt(oneMoney) : 0;
			two = (twoMoney != null && twoMoney.length() > 0) ? Integer.parseInt(twoMoney) : 0;
			three = (threeMoney != null && threeMoney.length() > 0) ? Integer.parseInt(threeMoney) : 0;
		} catch (NumberFormatException e) {
			ShowToast.showToast(R.string.money_greater_than_0, this);
			return;
		}
		if (one <= 0 && two <= 0 && three <= 0){
			ShowToast.showToast(R.string.money_greater_than_0, this);
			return;
		}
		if ((name == null || name.length() <= 0)
				|| (tel == null || tel.length() <= 0)){
			ShowToast.showToast(R.string.imperfect_contact,this);
			return;
		}

		if (industryID == null || industryID.length() <= 0){
			ShowToast.showToast(R.string.chcek_trade,this);
			return;
		}

		String isFlag;
		if (isMetaFlag){
			if (materialMoney == null || materialMoney.length() <= 0){
				ShowToast.showToast(R.string.not_write_money,this);
				return;
			}
			isFlag = "Y";
		}else{
			isFlag = "N";
			// Without provided material, the price sent is "0", whatever the field holds.
			materialMoney = "0";
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fakeID", Constants.UserFakeID);
		// The raw field text is sent, not the parsed numbers, so a blank price goes out as an
		// empty string.
		map.put("firstAdPrice", oneMoney);
		map.put("secondAdPrice", twoMoney);
		map.put("otherAdPrice", threeMoney);
		map.put("isProvideCompose", isFlag);
		map.put("composePrice", materialMoney);
		map.put("industry",industryID);
		map.put("userName",name);
		map.put("userMobile",tel);
		new LogicAPINetData(this).execute(SettingURL.editSpreadOffer,map,"");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Map<String,String> map;
		switch (v.getId()){
			case R.id.info_add_commit:
				// Submitting is blocked while the agreement box is unticked.
				if (isCommit){
					commitData();
				}else{
					ShowToast.showToast(R.string.accept_agreement,this);
				}
				break;
			case R.id.extension_material_y:
				isMetaFlag = true;
				extensionInfoAddView.setChageMateril(isMetaFlag);
				break;
			case R.id.extension_material_n:
				isMetaFlag = false;
				extensionInfoAddView.setChageMateril(isMetaFlag);
				break;
			case R.id.info_add_industry_relativelayout:
				// Request code 1112 is matched in onActivityResult, and the current industry name
				// is passed along.
				StartIntent.getStartIntet().setActivityResult(this,ExtensionCheckStatusListIndustryActivity.class,
						1112,industry);
				break;
			case R.id.view_login_dialog_layout:
				// Confirm button of the success dialog that resultDialogView sets up.
				dialogTools.dismiss();
				BaseApplication.getInstanse().finisActivityClass(FlowInformationActivity.class);
				this.finish();
				break;
			case R.id.info_add_choose:
				if (isCommit){
					isCommit = false;
					extensionInfoAddView.info_add_choose.setBackgroundResource(R.drawable.plugin_camera_choosed_no);
				}else{
					isCommit = true;
					extensionInfoAddView.info_add_choose.setBackgroundResource(R.drawable.plugin_camera_choosed);
				}
				break;
			case R.id.info_add_choose_text:
				//查看打开条款界面
				map = new HashMap<String,String>();
				map.put("chooseType","ExtensionUserInfoAddActivity");
				map.put("content_url", "http://agreement.example/wechat/promotion/agreement.php");
				StartIntent.getStartIntet().setIntentMap(this,DiagnosticDeatilWebViewActivity.class,
						map);
				break;
		}
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		if (isUpdate){
			isUpdate = false;
			String str = obj + "";
			Map<String,String> map = JSONTool.getStrMap(str);
			if ( map != null && !map.isEmpty()){
				extensionInfoAddView.setPrice(map);
				// A hasWrite of "Y" turns on the material price requirement for the next submit.
				if ("Y".equals(map.get("hasWrite"))){
					isMetaFlag = true;
				}
				industryID = map.get("industryID");
				industry = map.get("industry");
			}
			// The suggested-price request follows the saved info, so the two replies fill the form
			// in that order.
			getNetData();
		}else {
			if (getFlag){
				extensionInfoAddView.setVisProgressBar(true);
				getFlag = false;
				String str = obj + "";
				Map<String, String> map = JSONTool.getStrMap(str);
				extensionInfoAddView.setUIData(map);
			}else{
				String str = obj + "";
				// Example: a data value of "1" or more shows the success dialog; "0" or an empty
				// value shows nothing.
				Map map = JSONTool.getMapWxJson(str);
				str = (String) map.get("data");
				if (str != null && str.length() > 0){
					if (Integer.parseInt(str) >= 1){
						dialogTools = new DialogTools(this, R.style.register_dialog,this,
								R.layout.view_login_dialog_layout);
						dialogTools.show();
					}
				}
			}

		}
	}

	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1010 for request 1112 carries the picked industry. Its "map" extra
		// holds the industry name and id, and commitData requires that id.
		if (requestCode == 1112 && resultCode == 1010){
			Map<String,String> map = (Map<String, String>) data.getSerializableExtra("map");
			extensionInfoAddView.info_add_industry_text.setText(map.get("industry"));
			industry = map.get("industry");
			industryID = map.get("industryID");
 		}
	}

	/**
	 * @param v
	 */
	@Override
	public void resultDialogView(View v) {
		// Receives the dialog's view. The button keeps the id view_login_dialog_layout, so its
		// click reaches the matching case in onClick.
		if (v != null){
			TextView tv = (TextView) v.findViewById(R.id.view_login_dialog_layout_title);
			tv.setText(R.string.issue_succeed);
			tv = (TextView) v.findViewById(R.id.view_login_dialog_layout_content);
			tv.setVisibility(View.GONE);
			tv = (TextView) v.findViewById(R.id.view_login_dialog_layout);
			tv.setText(R.string.confirm);
			tv.setOnClickListener(this);
		}
	}
}
