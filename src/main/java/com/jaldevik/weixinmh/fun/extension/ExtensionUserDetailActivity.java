/*
 * Shows the details of an account and lets the user contact it. The "map" extra from the starting
 * intent is sent unchanged to getAcceptSpreadInfo through LogicAPINetData when a user is logged
 * in, and the reply arrives in callBackData. There JSONTool turns the reply into a map that
 * ExtensionUserDetailView displays and that the follow button reads later. The fans icon opens a
 * dialog, and resultDialogView wires its close view back to onClick to dismiss it.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.Map;

import org.json.JSONObject;

public class ExtensionUserDetailActivity extends CommonBaseWXMHActivity
		implements IDialog {

	/**
	 * Request parameters taken from the intent and passed on unchanged.
	 */
	private Map<String, String> mapData;
	/**
	 * Parsed reply; null until callBackData runs, and the btn_atten_stu case reads it without a
	 * check.
	 */
	private Map<String, Object> map;
	private ExtensionUserDetailView extensionUserDetailView;
	private DialogTools dialogTools;
	private UserBean nowBean;

	@Override
	protected void onCreate(Bundle e) {
		super.onCreate(e);
		extensionUserDetailView = new ExtensionUserDetailView(this,
				R.layout.activity_extension_userinfodetail);
		this.setContentView(extensionUserDetailView);
		extensionUserDetailView.setListenr(this);
		mapData = (Map<String, String>) this.getIntent().getSerializableExtra(
				"map");
		getNetData();
	}

	private void getNetData() {
		nowBean = GetUserUtil.getUser();
		if (nowBean != null) {
			logicApiNetData = new LogicAPINetData(this);

			logicApiNetData.execute(
					SettingURL.getAcceptSpreadInfo, mapData, "");
		}

	}

	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		// Concatenating with "" turns a null reply into the text "null" before parsing.
		map = JSONTool.getStrOperationJson("" + data);
		if (map != null && !map.isEmpty()) {
			extensionUserDetailView.setUIData(map);
		}
		// The progress state is reset whether or not parsing produced data.
		extensionUserDetailView.setVisProgressBar(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userinfodetail_fansnumber_image:// 弹出框
			// A new dialog on each tap; this activity is passed as the IDialog, so
			// resultDialogView adjusts the inflated layout.
			dialogTools = new DialogTools(this, R.style.register_dialog, this,
					R.layout.view_login_dialog_layout);
			dialogTools.show();
			break;
		case R.id.view_login_dialog_layout:
			// This view is the dialog's close text, wired in resultDialogView; dialogTools is set
			// by the fans icon case before it can be clicked.
			dialogTools.dismiss();
			break;
		case R.id.btn_atten_stu:
			// JSONObject.NULL marks a JSON null and is treated as no WeChat number. For example,
			// wxNum null or "" makes openWXCopy receive the name instead.
			String wxNum = JSONObject.NULL.equals(map.get("wxNum")) ? null : map.get("wxNum") + "";
			OpenWXTool.openWXCopy(this, (wxNum != null && wxNum.length() > 0)
							? (map.get("wxNum")+"") : (map.get("name")+""));
			break;
		default:
			break;
		}
	}

	@Override
	public void resultDialogView(View view) {
		TextView dialog_title = (TextView) view
				.findViewById(R.id.view_login_dialog_layout_title);
		TextView dialog_content = (TextView) view
				.findViewById(R.id.view_login_dialog_layout_content);
		TextView dialog_cancel = (TextView) view
				.findViewById(R.id.view_login_dialog_layout);
		// The dialog title is hidden, the content replaced with a fixed notice, and the close view
		// routed to onClick.
		dialog_title.setVisibility(View.GONE);
		dialog_content.setText("订单发布者才可以查看\n对方粉丝数");// 修改要显示内容
		dialog_cancel.setOnClickListener(this);
	}
}
