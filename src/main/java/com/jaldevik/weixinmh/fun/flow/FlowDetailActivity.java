/*
 * Shows one public account and lets the user add it to a promotion plan. onCreate reads the intent
 * map "map" and asks flowMasterInfo for the account named by SO_FakeID. callBackData handles both
 * server replies and tells them apart with isCommit: the first reply fills the page, and every
 * later one is a submission result. Prices travel as whole-number strings. The push price
 * (hasWrite) and the article price (writePrice) are added for the total. Plan, time and contact
 * are chosen on child screens started with request code 1111, and each reports back through its
 * own result code.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddPayDetailActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddTimeActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionInfoAddActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广详情
 * 
 */
public class FlowDetailActivity extends CommonBaseWXMHActivity {
	// 详情页面
	private FlowDetailView flowdetailView;
	// 参数
	private Map<String, String> mapIntent, mapinfo;
	/**
	 * true until the first callback arrives. After that, each callback is treated as the reply to
	 * commitData.
	 */
	private boolean isCommit = true;
	private boolean isArticeChoose = false;// 是否选中文章
	private String sellerFakeID = "", activity = "", seq = "";
	private String spreadTime = "";// 加速时间
	/**
	 * writePriceStr is the article price the server offers, and writePrice is the price in use
	 * ("0" until the article option is chosen). hasWrite is the push price, and hasWriteStr is the
	 * Y/N flag sent on submit.
	 */
	private String writePrice = "0", hasWrite = "0", money = "0",writePriceStr = "" ,hasWriteStr="N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowdetailView = new FlowDetailView(this, R.layout.activity_flowdetail);
		setContentView(flowdetailView);
		flowdetailView.setListenr(this);

		// Unchecked cast of the serialized extra. If it is missing or empty, no request is sent
		// and the page stays empty.
		mapIntent = (Map<String, String>) getIntent().getSerializableExtra(
				"map");
		if (mapIntent != null && !mapIntent.isEmpty()) {
			String name = mapIntent.get("name");// 标题
			// Long titles are cut. A 10-character name keeps its first 8 characters plus "...",
			// while names of 8 or fewer stay whole.
			if (name != null && name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
			activity = mapIntent.get("activity");// 来源界面
			flowdetailView.setTitleContent(name);
			// 判断是否显示加入计划按钮
			if (Constants.UserFakeID.equals(mapIntent.get("SO_FakeID"))) {
				flowdetailView.flowdetail_add_relativelayout.setVisibility(View.GONE);
			}

			// When opened from FlowInfoAddDetailAcitivity, the title button reads 编辑. onClick
			// sends it to ExtensionInfoAddActivity with action "Update".
			if ("FlowInfoAddDetailAcitivity".equals(activity)) {
				flowdetailView.setTextVisSubmit("编辑");
			}
			getNetData();
		}
	}

	/**
	 * Passes false to the progress toggle, and callBackData passes true when the reply arrives.
	 * logicApiNetData is inherited.
	 */
	private void getNetData() {
		flowdetailView.setVisProgressBar(false);
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> map = new HashMap<>();
		map.put("SO_FakeID", mapIntent.get("SO_FakeID"));
		logicApiNetData.execute(SettingURL.flowMasterInfo, map, "");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackData(Object jo) {
		super.callBackData(jo);
		flowdetailView.setVisProgressBar(true);
		if (isCommit) {
			isCommit = false;
			mapinfo = JSONTool.getStrMap(jo + "");
			// 页面数据加载
			flowdetailView.setDataUI(mapinfo, activity);
			sellerFakeID = mapinfo.get("fakeID");// 微信公众号主ID
			// These must be read after setDataUI, because that call picks the first non-zero price
			// plan and stores its price and seq on the view.
			hasWrite = flowdetailView.sumprice;
			seq = flowdetailView.seq;
			// The offered article price is only remembered here. writePrice stays "0" until the
			// article row is tapped.
			writePriceStr = mapinfo.get("writePrice");
		} else {
			Map<String, Object> maps = JSONTool.getStrOperationJson(jo + "");
			if (maps != null && !maps.isEmpty()) {
				// 返回结果只有正数有效
				int id = Integer.parseInt(maps.get("result") + "");
				if (id > 0) {
					// The balance is the article price plus the push price. For example,
					// writePrice "50" and hasWrite "200" give "250".
					money = Integer.parseInt(writePrice)
							+ Integer.parseInt(hasWrite) + "";
					Map<String, String> map = new HashMap<>();
					map.put("sid", id + "");
					map.put("balance", money + "");
					map.put("hasWrite", hasWriteStr);
					map.put("addTime", maps.get("addTime") + "");
					map.put("ExtensionAddPayActivity", "ExtensionAddPayActivity");
					StartIntent.getStartIntet().setIntentMap(this,
							ExtensionAddPayDetailActivity.class, map);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_submit:
			// 编辑
			StartIntent.getStartIntet().setIntentStrAction(this, ExtensionInfoAddActivity.class, "Update");
			break;
		case R.id.flowdetail_attention:// 打开微信
			// Falls back to the account's name when no wxName is present.
			if (mapinfo != null && !mapinfo.isEmpty()) {
				String wxNumber = mapinfo.get("wxName");
				if (wxNumber == null) {
					wxNumber = mapinfo.get("name");
				}
				OpenWXTool.openWXCopy(this, wxNumber);
			}
			break;
		case R.id.flowdetail_price_layout:// 推送价格
			// The plan list opens only when the current push price is not "0". The full account
			// map is passed so the dialog can list the plans.
			if (hasWrite != null && !"0".equals(hasWrite)) {
				StartIntent.getStartIntet().setMapActivityResult(mapinfo, this,
						FlowChoosePriceListDialog.class, 1111);
			}
			break;
		case R.id.flowdetail_time_layout:// 时间
			StartIntent.getStartIntet().setActivityResult(this,
					ExtensionAddTimeActivity.class, 1111);
			break;
		case R.id.flowdetail_add:
			// Contact details are read from the EXTENSION_ADD_USER store. If both are non-empty
			// and not the literal "null", the plan is submitted at once. Otherwise
			// FlowUserAddActivity collects them and returns result code 1013, and onActivityResult
			// then submits.
			if (mapinfo != null) {
				spreadPhone = GetUserUtil.getStringVules(
						SettingFile.EXTENSION_ADD_USER, "spreadPhone");
				spreadName = GetUserUtil.getStringVules(
						SettingFile.EXTENSION_ADD_USER, "spreadName");
				if (spreadPhone != null && spreadName != null
						&& spreadName.length() > 0 && spreadPhone.length() > 0
						&& !"null".equals(spreadName)
						&& !"null".equals(spreadPhone)) {
					commitData();
				} else {
					StartIntent.getStartIntet().setActivityResult(this,
							FlowUserAddActivity.class, 1111);
				}
			}
			break;
		case R.id.flowdetail_article_relativeLayout:// 选中文章
			// Toggles the article option. The view gets the new state, and writePrice switches
			// between the offered price and "0". For example, writePriceStr "30" with hasWrite
			// "100" shows ¥130 when chosen and ¥100 when not.
			if (isArticeChoose) {
				flowdetailView.setChageBackgroud(!isArticeChoose);
				isArticeChoose = false;
				writePrice = "0";
				hasWriteStr = "N";
			} else {
				flowdetailView.setChageBackgroud(!isArticeChoose);
				isArticeChoose = true;
				writePrice = writePriceStr;
				hasWriteStr = "Y";
			}
			flowdetailView.setSum(writePrice, hasWrite);
			break;
		default:
			break;
		}
	}

	/**
	 * Contact details kept between the add click, or the contact screen's result, and commitData.
	 */
	private String spreadPhone, spreadName;

	/**
	 * 提交推广加入计划
	 */
	private void commitData() {
		// The reply comes back to callBackData's second branch, because isCommit is already false.
		// "money" carries only the push price, not the total. seq and spreadTime keep the defaults
		// set at load or "" until changed.
		flowdetailView.setVisProgressBar(false);
		Map<String, String> map = new HashMap<>();
		map.put("fakeID", Constants.UserFakeID);// 当前登录的用户编号
		map.put("hasWrite", hasWriteStr);// 是否撰写文章
		map.put("writePrice", writePrice);// 撰写价格
		map.put("money", hasWrite);// 推送价格
		map.put("system", "3");// 来源系统标识
		map.put("requestPosition", seq);// 加价方案名称序号
		map.put("spreadTime", spreadTime);// 加速时间
		map.put("sellerFakeID", sellerFakeID);// 微信公众号主ID
		// 联系方式
		map.put("phone", spreadPhone);
		map.put("name", spreadName);
		new LogicAPINetData(FlowDetailActivity.this).execute(
				SettingURL.addSpreadForAPP, map, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The plan dialog, time screen and contact screen are all started with 1111. The result
		// code tells which one answered, and data is read without a null check.
		if (requestCode == 1111) {

			Map<String, String> map;
			switch (resultCode) {
			case 1314:// 推送方案
				map = (Map<String, String>) data.getSerializableExtra("map");
				seq = map.get("seq");// 推送计划
				flowdetailView.flowdetail_price.setText(map.get("title"));// 显示前端
				// The new plan price replaces hasWrite, and the total is worked out again with the
				// current article price.
				hasWrite = map.get("price");// 发送价格
				flowdetailView.setSum(writePrice, hasWrite);
				break;
			case 1012:// 时间
				Bundle bundle = data.getExtras();
				spreadTime = bundle.getString("time");// 加速时间
				flowdetailView.flowdetail_time.setText(bundle
						.getString("timeStr"));
				break;
			case 1013:// 联系方式
				Bundle userBundle = data.getExtras();
				spreadPhone = userBundle.getString("phone");
				spreadName = userBundle.getString("name");
				commitData();
				break;

			default:
				break;
			}
		}
	}
}
