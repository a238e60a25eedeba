/*
 * Shows the current user's own listing in detail and lets the user take it down or put it back up.
 * The detail comes from `flowMasterInfo` and changes are sent to `editSpreadOffer`. Both replies
 * arrive in `callBackData`, and the `isDone` flag says which one it is. When `isDone` is false,
 * the JSON map goes to the view. When it is true, a take-down opens `ExtensionMainActivity` and a
 * relist fetches the detail again. `isDelete` holds the state to submit, and `isTipFlag` tells
 * `resultDialogView` which of two dialog layouts it is filling.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.fun.extension.ExtensionInfoAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: 入驻流量详情
 */
public class FlowInfoAddDetailAcitivity extends CommonBaseWXMHActivity implements IDialog {

	private FlowInfoAddDetailView flowInfoAddDetailView;
	/**
	 * Last detail map from the server; it stays null until the first fetch answers, and clicks on
	 * the done button are ignored until then.
	 */
	private Map<String, String> mapinfo;
	/**
	 *  dialog 工具
	 */
	private DialogTools dialogTools;
	/**
	 * 为提交过滤使用
	 */
	private boolean isDone = false;
	/**
	 * 是否是提示dialog
	 */
	private boolean isTipFlag = false;
	/**
	 * 是否下架
	 */
	private String isDelete = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowInfoAddDetailView = new FlowInfoAddDetailView(this,
				R.layout.activity_flowinfoadd_detail);
		setContentView(flowInfoAddDetailView);
		flowInfoAddDetailView.setListenr(this);
		// The fetch starts only after the view exists and has its listener, so the reply can be
		// shown at once.
		getUserInfoNetData();
	}

	/**
	 * Description:数据请求
	 */
	private void getUserInfoNetData() {
		// Each request builds its own `LogicAPINetData` on the inherited field.
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("SO_FakeID", Constants.UserFakeID);
		logicApiNetData.execute(SettingURL.flowMasterInfo, map, "");
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		// `isDone` is cleared before branching, so the reply to the re-fetch below is treated as
		// detail data, not as another submit reply.
		if (isDone) {
			isDone = false;
			// `isDelete` is "Y" only when this submit took the listing down, which leaves this
			// screen; after a relist ("N") the detail is fetched again so the button and tip text
			// update.
			if ("Y".equals(isDelete)) {
				StartIntent.getStartIntet().setIntent(
						FlowInfoAddDetailAcitivity.this,
						ExtensionMainActivity.class);
			} else {
				getUserInfoNetData();
			}
		} else {
			// The reply is turned into text by concatenation, so a null reply becomes the string
			// "null" before parsing.
			mapinfo = JSONTool.getStrMap(obj + "");
			flowInfoAddDetailView.setDataUI(mapinfo);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.adapter_extension_main:
			Map<String, String> map = new HashMap<String, String>();
			map.put("SO_FakeID", Constants.UserFakeID);
			// The name of this activity is passed along with the fake ID in the intent map.
			map.put("activity", "FlowInfoAddDetailAcitivity");
			StartIntent.getStartIntet().setIntentMap(this,
					FlowDetailActivity.class, map);
			break;
            case R.id.flowinfo_edit:
                StartIntent.getStartIntet().setIntentStrAction(this,
                        ExtensionInfoAddActivity.class, "Update");
                break;
            case R.id.flowinfo_done:
                // Without detail data there is no listing state to flip.
                if (mapinfo == null) {
                    break;
                }
                // This is set before either path, so the coming `editSpreadOffer` reply is read as
                // a submit result.
                isDone = true;
                // Server "N" means the listing is up, so the target becomes "Y" and a confirmation
                // dialog shows first; any other value targets "N" and submits at once with no
                // dialog.
                if ("N".equals(mapinfo.get("isDelete"))) {
                    isDelete = "Y";
                    isTipFlag = false;
                    dialogTools = new DialogTools(this,
                            R.style.register_dialog, this,
                            R.layout.view_dialog_ok_layout);
                    dialogTools.show();
            }else{
                    isDelete = "N";
                    commitData();
                }
                break;
			// The "clean" button is labelled 确定 in `resultDialogView`, so this button confirms the
			// take-down and submits.
			case R.id.view_dialog_ok_layout_clean:
				dialogTools.dismiss();
				commitData();
				break;
			// The "ok" button is labelled 取消, so it only closes the confirmation and nothing is
			// sent.
			case R.id.view_dialog_ok_layout_ok:
				dialogTools.dismiss();
				break;
			case R.id.view_login_dialog_layout:
				dialogTools.dismiss();
				break;
			case R.id.flowinfoadd_detail_tip:
				// Setting this before `show` makes `resultDialogView` fill the one-button tip
				// layout instead of the confirmation layout.
				isTipFlag = true;
				dialogTools = new DialogTools(this, R.style.register_dialog,
						this, R.layout.view_login_dialog_layout);
				dialogTools.show();
				break;
		}

	}

	/**
	 * Description:提交
 	 */
	private void commitData() {
		Map<String, String> map = new HashMap<String, String>();
		logicApiNetData = new LogicAPINetData(this);
		map.put("fakeID", Constants.UserFakeID);
		// `isDelete` carries the target state chosen in `onClick`, not the current server state.
		map.put("isDelete", isDelete);
		logicApiNetData.execute(SettingURL.editSpreadOffer, map,"");
	}

	@Override
	public void resultDialogView(View view) {
		// Branches on the same flag `onClick` set just before creating the dialog, because the two
		// layouts have different view IDs.
		if (isTipFlag) {
			TextView view_login_dialog_layout_title = (TextView) view
					.findViewById(R.id.view_login_dialog_layout_title);
			view_login_dialog_layout_title
					.setText("入驻后可获得7天展示时间，超过7天未进入推广平台将被自动下架");
			TextView view_login_dialog_layout_content = (TextView) view
					.findViewById(R.id.view_login_dialog_layout_content);
			view_login_dialog_layout_content.setVisibility(View.GONE);
			TextView view_login_dialog_layout = (TextView) view
					.findViewById(R.id.view_login_dialog_layout);
			view_login_dialog_layout.setText("确定");
			view_login_dialog_layout.setOnClickListener(this);
		} else {
			TextView view_dialog_ok_layout_title = (TextView) view
					.findViewById(R.id.view_dialog_ok_layout_title);
			TextView view_dialog_ok_layout_content = (TextView) view
					.findViewById(R.id.view_dialog_ok_layout_content);
			TextView view_dialog_ok_layout_clean = (TextView) view
					.findViewById(R.id.view_dialog_ok_layout_clean);
			TextView view_dialog_ok_layout_ok = (TextView) view
					.findViewById(R.id.view_dialog_ok_layout_ok);
			view_dialog_ok_layout_title.setText("确定下架吗");
			view_dialog_ok_layout_content.setText("下架后将不在出现在推广平台中，也无法收到订单");
			view_dialog_ok_layout_clean.setText("确定");
			view_dialog_ok_layout_ok.setText("取消");
			view_dialog_ok_layout_clean.setOnClickListener(this);
			view_dialog_ok_layout_ok.setOnClickListener(this);
		}
	}

}
