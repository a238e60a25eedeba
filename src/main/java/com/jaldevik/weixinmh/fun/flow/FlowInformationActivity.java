/*
 * Runs the promotion centre screen. It asks `getExtensionCenterInfo` for the user's summary on
 * create and on every restart, keeps the parsed map, and passes it to the view. Clicks switch
 * between the two tabs or open the order, order-hall, user and own-ad screens. The 入驻 entry checks
 * the fan count from the cached `UserBean`. With at least 10000 fans it opens the edit form or the
 * listing detail, depending on `hasSpreadOffer`. With fewer it shows a dialog that offers to
 * publish an order instead.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionInfoAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionListAllActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionMyActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionOrderMainActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionUserActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Title:推广中心
 */
public class FlowInformationActivity extends CommonBaseWXMHActivity implements
		IDialog {
	private FlowInformationView flowInformationView;
	/**
	 * Read once in `onCreate` and used only for the fan-count check.
	 */
	private UserBean nowBean;
	private Map<String, Object> map;
	private DialogTools dialogTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowInformationView = new FlowInformationView(this,
				R.layout.activity_flow_information);
		setContentView(flowInformationView);
		flowInformationView.setListenr(this);
		nowBean = GetUserUtil.getUser();
		getNetData();
	}

	/**
	 * Description:请求数据
	 */
	private void getNetData() {
		// With no fake ID nothing is requested, `map` stays null, and 入驻 clicks do nothing.
		if (Constants.UserFakeID != null) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", Constants.UserFakeID);
			logicApiNetData.execute(SettingURL.getExtensionCenterInfo, map, "");
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetching again on return picks up changes made on other screens, such as a listing taken
		// down in `FlowInfoAddDetailAcitivity`.
		getNetData();
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		// Each reply replaces the whole map that the 入驻 check reads.
		map = JSONTool.getStrOperationJson(obj + "");
		flowInformationView.setUIData(map);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.flow_information_cast:
			flowInformationView.setVisBanner(true);
			break;
		case R.id.flow_information_poster:
			flowInformationView.setVisBanner(false);
			break;
		case R.id.flow_information_start_relative:// 已接广告
			StartIntent.getStartIntet().setIntent(FlowInformationActivity.this,
					ExtensionOrderMainActivity.class);
			break;
		case R.id.flow_information_rob_relative:// 抢单大厅
			StartIntent.getStartIntet().setIntent(FlowInformationActivity.this,
					ExtensionListAllActivity.class);

			break;
		case R.id.extension_userdetail:// 个人信息
			StartIntent.getStartIntet().setIntent(this,
					ExtensionUserActivity.class);
			break;
		case R.id.flow_information_end_relative:// 已投广告
			StartIntent.getStartIntet().setIntent(FlowInformationActivity.this,
					ExtensionMyActivity.class);
			break;
		case R.id.flow_information_detail_relative:// 入驻
			// Ignored until a non-empty summary has arrived, since `hasSpreadOffer` is read from
			// it.
			if (map != null && !map.isEmpty()) {
				String fansNumber = DiagnosticLogic.getFansNumber(nowBean);
				int fans = 0;
				// A null, empty or literal "null" fan count counts as 0, so such users get the
				// dialog.
				if (fansNumber != null && fansNumber.length() > 0
						&& !"null".equals(fansNumber)) {
					fans = Integer.parseInt(fansNumber);
				}
				// The threshold matches the dialog's "1W" text: 10000 fans passes, 9999 shows the
				// dialog.
				if (fans >= 10000) {
					// "N" means there is no listing yet, so the form opens in "Update" mode; any
					// other value opens the existing listing's detail.
					if ("N".equals(map.get("hasSpreadOffer"))) {
						StartIntent.getStartIntet().setIntentStrAction(this,
								ExtensionInfoAddActivity.class, "Update");
					} else {
						// 入驻详情
						StartIntent.getStartIntet().setIntent(
						FlowInformationActivity.this,
						FlowInfoAddDetailAcitivity.class);
					}
				} else {
					dialogTools = new DialogTools(this,
							R.style.register_dialog, this,
							R.layout.dialog_business_view);
					dialogTools.show();
				}

			}

			break;
		// The positive button is labelled 发布订单, so it leads to creating an ad order.
		case R.id.dialg_business_view_qd:
			dialogTools.dismiss();
			StartIntent.getStartIntet().setIntent(FlowInformationActivity.this,
					ExtensionAddActivity.class);
			break;
		case R.id.dialog_business_view_qx:
			dialogTools.dismiss();
			break;
		}

	}

	@Override
	public void resultDialogView(View view) {
		// This class shows only one dialog layout, so no flag is needed to tell layouts apart.
		TextView dialog_business_title = (TextView) view
				.findViewById(R.id.dialog_business_title);
		dialog_business_title.setText("您的粉丝不足1W，不能发布流量主信息");
		Button positiveButton = (Button) view
				.findViewById(R.id.dialg_business_view_qd);
		positiveButton.setOnClickListener(this);
		positiveButton.setText("发布订单");
		Button negativeButton = (Button) view
				.findViewById(R.id.dialog_business_view_qx);
		negativeButton.setOnClickListener(this);
		negativeButton.setText("确定");
	}

}
