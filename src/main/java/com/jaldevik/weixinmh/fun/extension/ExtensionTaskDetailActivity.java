/*
 * Task detail screen. On create it loads the promotion's article info by spreadID; callBackData
 * fills the view and keeps the parsed reply in mapdata. Buttons open a "follow the seller on
 * WeChat" task or article details, start authorization, or open a confirm dialog. Confirming posts
 * status "4"; on success it opens the design sketch when isAuthorizer is "Y", then closes. In the
 * authorization flow, the helper's uuid reaches messageCallBack, which opens
 * AuthorizationActivity. The returned result then either posts the authorized-finish request when
 * status is "7" or simply reloads.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务详情Activity
 */
public class ExtensionTaskDetailActivity extends CommonBaseWXMHActivity
		implements IDialog {

	/**
	 * Intent data; keys read are spreadID, status, sellerWechatID and price.
	 */
	private Map<String, String> map;

	private ExtensionTaskDetailView extensionTaskDetailView;

	private LoadingDialog loadingDialog;

	private AuthorizationHelper authorizationHelper;

	private DialogTools dialogTools;

	/**
	 * The last parsed detail reply; it is null until the first load returns, and the confirm
	 * callback reads it.
	 */
	private Map<String, Object> mapdata;

	/**
	 * Taken once from the intent and not refreshed by later reloads.
	 */
	private String status;

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Messages that arrive after the screen starts finishing are ignored.
		if (thisActivity != null && !thisActivity.isFinishing()) {
			loadingDialog.dismiss();
			String uuid = (String) msg.obj;
			// An empty uuid means authorization setup failed, so only an error toast is shown.
			if (TextUtils.isEmpty(uuid)) {
				CommonToast.show(R.string.net_error_tip, thisActivity);
			} else {
				Intent intent = new Intent(thisActivity,
						AuthorizationActivity.class);
				intent.putExtra("uuid", uuid);
				intent.putExtra("redirect", "from=guzhi");
				// onActivityResult checks only the result code, not this request code.
				startActivityForResult(intent, 10000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		extensionTaskDetailView = new ExtensionTaskDetailView(this,
				R.layout.activity_extensintask_detail);
		setContentView(extensionTaskDetailView);
		extensionTaskDetailView.setListenr(this);
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		// The load starts before loadingDialog and the helpers exist. It uses the progress bar
		// instead, and callBackData touches none of them.
		if (map != null && !map.isEmpty()) {
			status = map.get("status");
			getNetData();
		}

		loadingDialog = new LoadingDialog(thisActivity,
				getString(R.string.loading));
		// The helper gets this screen's handler, so its uuid result arrives in messageCallBack.
		authorizationHelper = new AuthorizationHelper(mMyHandler, loadingDialog,
				thisActivity);

		// The dialog's title and buttons are bound in resultDialogView.
		dialogTools = new DialogTools(this, R.style.register_dialog, this,
				R.layout.dialog_business_view);
	}

	@Override
	public void initView() {

		super.initView();
	}

	/**
	 * The reply comes back through callBackData because this activity is passed as the net
	 * listener.
	 */
	private void getNetData() {
		setVisProgressBar(true);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("spreadID", map.get("spreadID"));
		paramMap.put("fakeID", Constants.UserFakeID);
		new LogicAPINetData(this).execute(SettingURL.getSpreadArticleInfo,
				paramMap, "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Task type "3" makes ExtensionTaskActivity copy the seller's WeChat id and open WeChat; a
		// missing id becomes "null".
		case R.id.extensiontask_detail_btn:
			// 关注卖家微信的任务
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("taskLink",
					"http://m2.promo.example/wechat/promotion/taskResult.php");
			dataMap.put("taskType", "3");
			dataMap.put("description", map.get("sellerWechatID") + "");
			StartIntent.getStartIntet().setIntentMap(this,
					ExtensionTaskActivity.class, dataMap);

			break;
		// Both views carry a tag map holding content_url and cover.
		case R.id.activity_group_item:
		case R.id.historyadapter_adapter_more_choose_time_image:
			setDetailGraphic(v);
			break;
		// A "finish" tag opens the settlement dialog; any other tag starts WeChat authorization
		// behind the loading dialog.
		case R.id.btn_evaluate_bottom:
			// 测评
			if ("finish".equals((String) v.getTag())) {
				// 支付结算
				dialogTools.show();
			} else {
				loadingDialog.show();
				// 授权
				authorizationHelper.getWXAuthoriztionInfo();
			}

			break;
		case R.id.btn_finish_order_bottom:
			// 完成订单
			dialogTools.show();
			break;
		// This id is the button labelled 确定 in resultDialogView.
		case R.id.dialog_business_view_qx:
			// 确定
			dialogTools.dismiss();
			loadingDialog.show();
			LogicAPINetData logicAPINetData = new LogicAPINetData(
					new ILogicNetData() {

						@Override
						public void callBackProgress(Double percent) {
						}

						@Override
						public void callBackData(Object data) {
							loadingDialog.dismiss();
							if (ShowToast.showTipOfResult(thisActivity,
									data + "")) {
								// Re-parses the "data" field of the last detail reply to read
								// isAuthorizer. The screen finishes after any successful update,
								// whether or not the design screen opened.
								if ("Y".equals(JSONTool.getStrAppsmJson("" + mapdata.get("data")).get("isAuthorizer"))) {
									// 设计
									StartIntent.getStartIntet()
											.setIntentStrAction(
													ExtensionTaskDetailActivity.this,
													DesignSketchActivity.class,
													map.get("price"));
								}
								finish();
							}
						}
					});
			// The view's own parameters plus sid and status "4" make up the update request.
			Map<String, String> paramMap = extensionTaskDetailView.getParamMap();
			paramMap.put("sid", map.get("spreadID"));
			paramMap.put("status", "4");
			logicAPINetData.execute(SettingURL.updateSpreadStatus, paramMap, "");
			break;
		case R.id.dialg_business_view_qd:
			// 取消按钮
			dialogTools.dismiss();
			break;
		case R.id.task_tip:
			// 引导跳转
			StartIntent.getStartIntet().setIntent(this,
					ExtensionAddActivity.class);

			break;

		default:
			break;
		}
	}

	/**
	 * 查看多图文的详情
	 * 
	 * @param v
	 */
	public void setDetailGraphic(View v) {
		// The tag map is set by the view on the tapped item.
		Map<String, String> map1 = (Map<String, String>) v.getTag();
		if (map1 != null && !map1.isEmpty()) {
			Map<String, String> mapBean = new HashMap<String, String>();
			try {
				// After decoding, "&amp;" is unescaped. For example, "a%3D1%26amp%3Bb%3D2" becomes
				// "a=1&amp;b=2", then "a=1&b=2". The cover URL is only decoded.
				String content_url = URLDecoder.decode(
						map1.get("content_url"), "UTF-8")
						.replaceAll("&amp;", "&");
				String image_url = URLDecoder.decode(map1.get("cover"),
						"UTF-8");
				mapBean.put("chooseType", "ExtensionTaskDetailActivity");
				mapBean.put("content_url", content_url + "");
				mapBean.put("image_url", image_url + "");
				StartIntent.getStartIntet().setIntentMap(this,
						DiagnosticDeatilWebViewActivity.class, mapBean);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// Malformed escapes such as "%zz" make decode throw; the detail screen is then not
				// opened.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the listener for the authorized-finish post; the successType argument is not used.
	 */
	@Override
	public Response.Listener<String> responseListener(int successType) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				ResultBean resultBean = DataParse.getInstance().actionDataParse(
						response);
				// A null parse result falls to the error toast, as a failed result does.
				if (resultBean != null && resultBean.isSuccess()) {
					// 成功,刷新页面网络数据
					getNetData();
				} else {
					ShowToast.showTipOfResult(thisActivity, resultBean);
				}
			}
		};
	}

	/**
	 * General net reply for the detail load; an empty parse leaves the view as it was.
	 */
	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		setVisProgressBar(false);
		mapdata = JSONTool.getStrAppsmJson(object + "");
		if (mapdata != null && !mapdata.isEmpty()) {
			extensionTaskDetailView.setUIData(mapdata);
		}
	}

	/**
	 * Result codes 10001 and 2222222 are both handled. Status "7" chooses the authorized-finish
	 * post; any other status just reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((resultCode == 10001)
				|| (resultCode == 2222222)) {
			// 根据最后状态判断是否调用最后的提交
			if (TextUtils.equals(status, "7")) {
				loadingDialog.show();
				StringRequest stringRequest = new StringRequest(
						responseListener(1), errorListener(false)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// 访问参数
						ExtensionParam extensionParam = new ExtensionParam(
								thisActivity);
						return extensionParam.finishSpreadAuthorizedCallback(map
								.get("spreadID"));
					}
				};
				// Posted under TAG so onDestroy can cancel it.
				requestManager.post(false, TAG, stringRequest);
			} else {
				getNetData();
			}
		}
	}

	/**
	 * Both dialog buttons route to this activity's onClick, which tells them apart by id.
	 */
	@Override
	public void resultDialogView(View mView) {
		TextView tv = (TextView) mView.findViewById(R.id.dialog_business_title);
		tv.setText("确认后推广费用将会打到对方账户");

		// 取消
		Button cancelButton = (Button) mView.findViewById(R.id.dialg_business_view_qd);
		cancelButton.setOnClickListener(this);
		cancelButton.setText("取消");

		// 确定
		Button confirmButton = (Button) mView
				.findViewById(R.id.dialog_business_view_qx);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("确定");
	}

	@Override
	protected void onDestroy() {
		// Cancels requests posted under TAG, such as the authorized-finish post, before the screen
		// is torn down.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}

}
