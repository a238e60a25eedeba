/*
 * Shows one promotion order's status to the signed-in user and drives the next step on that order.
 * onCreate builds the view and loads the order detail through LogicAPINetData. callBackData copies
 * the returned map into fields such as status, fakeID and the phone numbers, and the click
 * handlers read those fields. Buttons pick an action code in strTypeCode and open a shared confirm
 * dialog, whose text resultDialogView builds from that code. Its confirm button then sends a
 * status update, places a call or posts a Volley confirm request. The isResultData flag tells
 * callBackData whether a reply is the order detail or a status result, and a successful change
 * refetches the detail.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindowTools;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryMainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广订单详情（卖方）
 * 
 */
public class ExtensionOrderCodeActivity extends CommonBaseWXMHActivity implements
		IDialog, IPopupWindowTools {

	/**
	 * Confirm dialog, built anew by each action that shows it. Its "取消" button and its confirm
	 * button both dismiss it before anything else happens.
	 */
	private DialogTools dialogTools;
	// 获取卖方详细静态UI
	private ExtensionOrderCodeView extensionOrderCodeView;
	// 推广单ID
	private String strType;
	/**
	 * True while the next LogicAPINetData reply is expected to be the order detail. callBackData
	 * clears it after parsing, so later replies, such as the one from updateSpreadStatus, go to
	 * the result-toast branch. Set it to true before each getNetData call.
	 */
	private boolean isResultData = true;
	private UserBean nowBean;
	// 数据详情集合
	private Map<String, String> mapUser;
	/**
	 * Replaced each time the more-menu opens; the contact and clear handlers dismiss the latest
	 * instance.
	 */
	private SelectPopupWindowTools selectPopupWindowTools;
	/**
	 * Action code set by selectUI, resetUI or upOrderStatus. resultDialogView reads it for the
	 * dialog text and the confirm handler reads it to choose the action, so it must be set before
	 * the DialogTools is constructed.
	 */
	private String strTypeCode = "";
	// 保存推广人员ID
	private String fakeID = "";
	// 保存发单人员ID
	private String sellerFakeID = "";
	/**
	 * Order status from the detail reply; the handlers compare it with "1" through "4".
	 */
	private String status = "";
	private String articleLink = "";
	/**
	 * While this is "0", tapping the applicant row does not open the applicant list.
	 */
	private String acceptNum = "";
	private String task = "";
	private String sellerMobile = "";
	/**
	 * Taken from the "fakeID" extra, or set to Constants.UserFakeID when the extra is absent or
	 * empty.
	 */
	private String strFakeId = "";
	private String spreadArticleLink = "";
	/**
	 * Decides between the bank-list detail page and the bank detail page. The literal text "null"
	 * counts as absent here.
	 */
	private String financeID;
	/**
	 * Built on first use by showActualFansDialog and reused afterwards.
	 */
	private DialogTools actualDialog;
	private String price;
	//带对话框的loading
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The footer flag comes from the "isVisibleFooter" extra and defaults to false.
		extensionOrderCodeView = new ExtensionOrderCodeView(this,
				R.layout.activity_extension_ordercode, getIntent()
						.getBooleanExtra("isVisibleFooter", false));
		setContentView(extensionOrderCodeView);
		// 保存数据到统计数据表
		ExtensionLogic.saveAction(51000001, this);
		// Routes the view's clicks to this activity's onClick.
		extensionOrderCodeView.setListenr(this);
		nowBean = GetUserUtil.getUser();

		strType = getIntent().getStringExtra("strType");
		strFakeId = getIntent().getStringExtra("fakeID");
		loadingDialog = new LoadingDialog(thisActivity,getString(R.string.loading) );

		 // Both branches load the detail; they differ only in the strFakeId they leave behind.
		 if (strFakeId != null && strFakeId.length() > 0) {
		 getNetData();
		 } else {
		 strFakeId = Constants.UserFakeID;
		 getNetData();
		 }

	}

	/*
	 * 当订单页面重启时，重新获取数据并刷新页面
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reset the flag so the refetched reply is parsed as detail, picking up changes made on
		// pages opened from here.
		isResultData = true;
		getNetData();
	}

	/**
	 * 实际粉丝说明对话框
	 * 
	 */
	private void showActualFansDialog() {
		// The listener is wired only when the dialog is first built, so later calls reuse it
		// unchanged.
		if (actualDialog == null) {
			actualDialog = new DialogTools(thisActivity,
					R.style.dialog, new IDialog() {

						@Override
						public void resultDialogView(View view) {
							TextView id_title = (TextView) view
									.findViewById(R.id.view_login_dialog_layout_title);
							TextView id_conent = (TextView) view
									.findViewById(R.id.view_login_dialog_layout_content);
							TextView view_login_dialog_layout = (TextView) view
									.findViewById(R.id.view_login_dialog_layout);
							id_conent.setGravity(Gravity.LEFT);
							// 隐藏标题
							id_title.setVisibility(View.GONE);
							id_conent.setText(R.string.actual_fans);
							// 点击了解详情
							view_login_dialog_layout
									.setOnClickListener(ExtensionOrderCodeActivity.this);
						}
					}, R.layout.view_login_dialog_layout);
		}
		actualDialog.show();
	}
	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) { 
		case R.id.view_login_dialog_layout:
			// 了解更多
			actualDialog.dismiss();
			break;
		case R.id.tv_actual_sum:
			// 点击了费用一栏
			showActualFansDialog();
			break;
		case R.id.ordercode_sumbit:
			selectUI();
			break;
		case R.id.ordercode_up:
			upOrderStatus();
			break;
		case R.id.orderdeatil_clik_title:
			if (strType != null && strType.length() > 0) {
				Map<String, String> intentMap = new HashMap<String, String>();
				intentMap.put("sid", strType);
				//useraction 记录
				ExtensionLogic.saveAction(51000003,
						this);
				StartIntent.getStartIntet().setIntentMap(this,ExtensionOrderDetailActivity.class, intentMap);
			}
			break;
		case R.id.ordercode_done:
			resetUI();
			break;
		case R.id.btn_order_submit:
			// 跳转到新增推广页面
			if (StartIntent.startActivityOfLogin(thisActivity)) {
				StartIntent.getStartIntet().setIntent(this,
						ExtensionAddActivity.class);
				// 保存数据到统计数据表
				ExtensionLogic.saveAction(51000004, this);
			}

			break;
		case R.id.dialg_business_view_qd:
			// 取消
			dialogTools.dismiss();
			break;
		case R.id.dialog_business_view_qx:
			dialogTools.dismiss();
			// The confirm action depends on strTypeCode. "8" posts a settlement confirm and "5"
			// dials sellerMobile. "6" and "7" dial publisherMobile. Any other code, for example
			// "3" or "4", is sent through updateSpreadStatus as the new status.
			if ("8".equals(strTypeCode)) {
				// 按实际效果结算
				loadingDialog.show();
				commit();
			} else if ("5".equals(strTypeCode)) {
				// 呼叫发单人
				StartIntent.getStartIntet().setIntentPhoneCall(this, sellerMobile);
			} else if (!"6".equals(strTypeCode) && !"7".equals(strTypeCode)) {
				// 更新推广状态
				logicApiNetData = new LogicAPINetData(this);
				Map<String, String> statusMap = new HashMap<String, String>();
				statusMap.put("sid", strType);
				statusMap.put("status", strTypeCode);
				logicApiNetData.execute(SettingURL.updateSpreadStatus, statusMap, "");
			} else {
				// 联系发单者
				StartIntent.getStartIntet().setIntentPhoneCall(this,
						mapUser.get("publisherMobile"));
			}
			break;
		case R.id.ordercode_relativelayout:
			// 页面跳转到订单详情
			Map<String, String> intentMap = new HashMap<String, String>();
			intentMap.put("sid", strType);
			StartIntent.getStartIntet().setIntentMap(this,
					ExtensionOrderDetailActivity.class, intentMap);
			break;
		case R.id.ordercode_list_help:
			// / 到常见问题接口去
			String urlTag = (String) v.getTag();
			if (urlTag != null && urlTag.length() > 0) {
				Map<String, String> interfaceURL = new HashMap<String, String>();
				interfaceURL.put("chooseType", "ExtensionOrderCodeActivity");
				interfaceURL.put("content_url", urlTag);
				StartIntent.getStartIntet().setIntentMap(this,
						DiagnosticDeatilWebViewActivity.class, interfaceURL);
			}
			break;
		case R.id.iv_title_more:
			// 弹出更多菜单
			selectPopupWindowTools = new SelectPopupWindowTools(this,
					this, R.layout.view_me,
					R.id.view_me_relativelayout);
			selectPopupWindowTools.showAtLocation(extensionOrderCodeView,
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.view_me_contact:
			// 关闭弹窗
			selectPopupWindowTools.dismiss();
			// 进入专业人员界面
			Map<String, String> professionalsMap = new HashMap<String, String>();
			professionalsMap.put("chooseType", "ExtensionOrderCodeActivity");
			professionalsMap.put("content_url",
					"http://m2.service-host.example/wechat/promotion/closeOrder.php");
			StartIntent.getStartIntet().setIntentMap(
					ExtensionOrderCodeActivity.this,
					ProfessionalsActivity.class, professionalsMap);
			break;
		case R.id.view_me_clear:
			// 结束selectPopupWindow
			selectPopupWindowTools.dismiss();
			break;
			case R.id.adapter_ordercode_item_linearlayout:
				// Goes no further unless startActivityOfLogin returns true.
				if (!StartIntent.startActivityOfLogin(thisActivity)) {
					return;
				}
				// The tag map picks the target. "clickFakeID" opens that user's detail with status
				// "2". "phone" together with "detail" opens a bank page, while "phone" alone dials
				// the number. "clickStatus" does nothing.
				Map<String, String> item = (Map<String, String>) v.getTag();
				if (item.containsKey("clickFakeID")) {
					Map<String, String> clickMap = new HashMap<String, String>();
					String clickFakeID = item.get("clickFakeID");
					if (clickFakeID != null && clickFakeID.length() > 0) {
						clickMap.put("fakeID", clickFakeID);
						clickMap.put("sid", strType);
						clickMap.put("status", "2");
						StartIntent.getStartIntet().setIntentMap(this,
								ExtensionUserDetailActivity.class, clickMap);
					}
				} else if (item.containsKey("phone")) {
					if (item.containsKey("detail")) {
						// A financeID that is null, empty or the text "null" opens the bank detail
						// page instead of the bank-list detail.
						if(financeID!=null&&financeID.length()>0&&!"null".equals(financeID)){
							StartIntent.getStartIntet().setIntentStrAction(this, ExtensionBankListDetailActivity.class, financeID);
						}else{
							StartIntent.getStartIntet().setIntent(ExtensionOrderCodeActivity.this, 
									ExtensionBankDetailActivity.class);
						}
					} else {
						String phone = item.get("phone");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				} else if (item.containsKey("clickStatus")) {
					// 点击状态项暂不处理
				}
				break;
		case R.id.adapter_ordercode_content:
			Map<String, String> mapPhone = (Map<String, String>) v.getTag();
			if (mapPhone != null && !mapPhone.isEmpty()
					&& mapPhone.containsKey("clickStatus")) {
				// "userlist" opens the applicant list only when userType is "1" and acceptNum is
				// not "0". Any other clickStatus opens the status detail for sellerFakeID.
				if ("userlist".equals(mapPhone.get("clickStatus"))) {
					//跳转到申请推广人员列表
					if(TextUtils.equals("1", mapPhone.get("userType"))){
						if(!"0".equals(acceptNum))
						StartIntent.getStartIntet().setIntentStrAction(ExtensionOrderCodeActivity.this, ExtensionCheckStatusListActivity.class, strType);
					}
				} else {
					Map<String, String> intentstatusMap = new HashMap<String, String>();
					intentstatusMap.put("sid", strType);
					intentstatusMap.put("fakeID", sellerFakeID);
					StartIntent.getStartIntet().setIntentMap(
							ExtensionOrderCodeActivity.this,
							ExtensionCheckStatusListDetailActivity.class,
							intentstatusMap);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 提交按实际效果结算的确认
	 */
	private void commit() {
		// Volley calls getParams when the request is sent, so the params use the strType current
		// at that moment. Replies go to responseListener(0) and errors go to errorListener(false).
		requestManager.post(false, TAG, new StringRequest(
				responseListener(0),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(thisActivity)
						.requestConfirm(strType);
			}
		});
	}

	@Override
	public Response.Listener<String> responseListener(final int tag) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed first, so the loading dialog closes on both success and failure.
				loadingDialog.dismiss();
				DataParse dataParse = DataParse.getInstance(thisActivity);
				ResultBean resultBean = dataParse
						.actionDataParse(response);
				if (resultBean != null && resultBean.isSuccess()) {
					// The flag is reset so the refetched reply is parsed as order detail rather
					// than shown as a result.
					isResultData = true;
					getNetData();
				} else {
					ShowToast.showTipOfResult(thisActivity,
							resultBean);
				}
			}
		};
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		if (obj != null) {
			// The order-detail reply is parsed and stored. Any reply that arrives after that is
			// treated as an action result.
			if (isResultData) {
				isResultData = false;
				Log.i("getView", "" + obj);
				// A null or empty map leaves the view and all stored fields unchanged.
				mapUser = JSONTool.getMapWxJson(obj + "");

				if (mapUser != null && !mapUser.isEmpty()) {
					extensionOrderCodeView.setUIData(mapUser);

					// These fields are copied for the click handlers, and a key missing from the
					// reply leaves its field null.
					fakeID = mapUser.get("fakeID");
					// 保存发单人员ID
					sellerFakeID = mapUser.get("sellerFakeID");
					status = mapUser.get("status");
					// 文章链接
					articleLink = mapUser.get("articleLink");
					// 当前用户的文章链接
					spreadArticleLink = mapUser.get("spreadArticleLink");
					task = mapUser.get("task");
					//申请人数
					acceptNum = mapUser.get("acceptNum");
					//手机号码
					sellerMobile = mapUser.get("sellerMobile");
					financeID = mapUser.get("financeID");
					price = mapUser.get("price");
				}
			} else if (ShowToast.showTipOfResult(thisActivity,
					String.valueOf(obj))) {
				isResultData = true;
				getNetData();
			}
		}
		// Runs after every callback, including a null reply.
		extensionOrderCodeView.setVisProgressBar(true);
	}

	/**
	 * 获取当前推广单详细信息
	 * 
	 */
	private void getNetData() {
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> map = new HashMap<String, String>();
		// strType holds the order ID and is sent as spreadID, together with the signed-in user's
		// fake ID.
		map.put("spreadID", strType);
		// 当前登录用户
		map.put("fakeID", Constants.UserFakeID);
		logicApiNetData.execute(SettingURL.getSpreadStatusInfo, map, "");
	}

	/**
	 * 重新投放
	 */
	private void resetUI() {
		// Does nothing until the detail has loaded.
		if (mapUser != null && !mapUser.isEmpty()) {
		 // If fakeID differs from the user, status "4" opens the full list and "2" opens history.
		 // Other statuses fall through to the dialog with strTypeCode unchanged. If fakeID
		 // matches, the code becomes "4".
		 if (!fakeID.equals(Constants.UserFakeID)) {
			//推广完成
			 if ("4".equals(status)) {
				   StartIntent.getStartIntet().setIntent(this, ExtensionListAllActivity.class);
					return;
			  }
			  //确认完成推广，点击开始记录
			  if ("2".equals(status)) {
			  StartIntent.getStartIntet().setIntentStrAction(this, HistoryMainActivity.class, strType);
					return;
				}
			  } else {
					strTypeCode = "4";
			 }
				dialogTools = new DialogTools(this, R.style.register_dialog,this, R.layout.dialog_business_view);
				dialogTools.show();
			}
	}

	@Override
	public void resultDialogView(View view) {
		TextView dialog_business_title = (TextView) view
				.findViewById(R.id.dialog_business_title);
		// Maps the code to the title text. "3" and "5"–"8" have their own wording, and any other
		// code, such as "4", gets the default payment-confirmation text.
		if("3".equals(strTypeCode)){
			//只有liker才会有此判断
			dialog_business_title.setText("确认已经完成推广了吗？");
		}else if ("5".equals(strTypeCode)) {
			// 试着联系发单人
			dialog_business_title.setText(sellerMobile);
		}else if ("6".equals(strTypeCode)) {
			dialog_business_title.setText("发单者未上传待推广素材，请联系对方提供");
		}else if ("7".equals(strTypeCode)) {
			dialog_business_title.setText("推广文章需要您撰写，请联系发单者确定文章内容");
		}else if ("8".equals(strTypeCode)) {
			dialog_business_title.setText("此订单的收入将按照当前实际效果结算，请确认");
		}else {
			dialog_business_title.setText("确认对方已经完成推广了吗，确认后推广金额将会到对方账户？");
		}
		Button dialg_business_view_qd = (Button) view
				.findViewById(R.id.dialg_business_view_qd);
		dialg_business_view_qd.setOnClickListener(this);
		dialg_business_view_qd.setText("取消");
		Button dialog_business_view_qx = (Button) view
				.findViewById(R.id.dialog_business_view_qx);
		dialog_business_view_qx.setOnClickListener(this);
		// "5" labels the confirm button for calling, and "6" or "7" for contacting the publisher.
		// All other codes show "确定".
		if ("5".equals(strTypeCode)) {
			//拨打电话
			dialog_business_view_qx.setText("呼叫");
		}else if ("6".equals(strTypeCode)||"7".equals(strTypeCode)) {
			dialog_business_view_qx.setText("立即联系");
		} else {
			dialog_business_view_qx.setText("确定");
		}
	}

	/**
	 * 状态提交新
	 */
	private void upOrderStatus() {
		// Nothing is submitted before the detail has loaded.
		if (mapUser == null || mapUser.isEmpty()) {
			return;
		}
		// liker/seller只有在photo的状态才可以提交文章链接或者二维码
		if (!fakeID.equals(Constants.UserFakeID)) {
			// 证明是自己发单
			if ("2".equals(status)) {
				// With status "2" and an image-text task, an existing articleLink opens the task
				// page with taskType "1". Otherwise a dialog opens with code "7" when hasWrite is
				// "Y", else "6", and both dialogs dial publisherMobile on confirm.
				if ("图文推广".equals(task)) {
					//文章链接
					 if (articleLink != null && articleLink.length() > 0) {
						Map<String, String> intentMap = new HashMap<String, String>();
						intentMap.put("taskLink", articleLink);
						// "1"表示文章提交页面跳转
						intentMap.put("taskType", "1");
						StartIntent.getStartIntet().setIntentMap(
								ExtensionOrderCodeActivity.this,
								ExtensionTaskActivity.class, intentMap);
					} else { 
						// 当前用户没有提交过文章，如果是文章撰写  -去文章撰写
						if("Y".equals(mapUser.get("hasWrite"))){
							strTypeCode="7";
						}else{
							//文字一般
							strTypeCode="6";
						}
						dialogTools = new DialogTools(this,
								R.style.register_dialog, this,
								R.layout.dialog_business_view);
						dialogTools.show();
					} 
				} else {
					Map<String, String> intentMap = new HashMap<String, String>();
					intentMap
							.put("taskLink",
									"http://m2.service-host.example/wechat/promotion/taskQrCode.php");
					// "2"表示二维码提交页面跳转
					intentMap.put("taskType", "2");
					// Appending "" turns a missing QRimage into the text "null" rather than a null
					// extra.
					intentMap.put("qrCode", mapUser.get("QRimage") + "");
					StartIntent.getStartIntet().setIntentMap(this,
							ExtensionTaskActivity.class, intentMap);
				}

			} else if ("3".equals(status)) {
				//提示联系发单者确定文章内容
				strTypeCode="7";
				dialogTools = new DialogTools(this,
						R.style.register_dialog, this,
						R.layout.dialog_business_view);
				dialogTools.show();
			}
		} else {
			// liker进入页面author需要提交二维码或者链接
			if (spreadArticleLink != null && spreadArticleLink.length() > 0) {
				//手机号码和微信和二维码
				StartIntent.getStartIntet().setIntentMap(
						ExtensionOrderCodeActivity.this,
						ExtensionTaskDetailActivity.class, mapUser);
			} else {
				//提交微信
				Map<String, String> intentMap = new HashMap<String, String>();
				intentMap.put("taskLink",
						"http://m2.service-host.example/wechat/promotion/taskResult.php");
				intentMap.put("taskType", "3");
				intentMap.put("description", mapUser.get("sellerWechatID") + "");
				StartIntent.getStartIntet().setIntentMap(
						ExtensionOrderCodeActivity.this,
						ExtensionTaskActivity.class, intentMap);
			}
		}
	}


	/**
	 * 选择填写静态
	 */
	private void selectUI() {
		// Example: when fakeID matches the user and status is "2", the code becomes "5". The
		// dialog then shows sellerMobile with a "呼叫" button, and confirm dials it. When fakeID
		// differs and status is "3", the code becomes "8", and confirm posts the settlement
		// request.
		if (fakeID.equals(Constants.UserFakeID)) {
			if ("1".equals(status)) {
				// 立即跳转到 填写状态页面
				StartIntent
						.getStartIntet()
						.setIntentStrAction(
								this,
								ExtensionCheckStatusListActivity.class, strType);
				return;
			} else if ("4".equals(status)) {
				//推广完成后
				if (spreadArticleLink != null
						&& spreadArticleLink.length() > 0) {
					StartIntent
							.getStartIntet()
							.setIntentMap(this,
									ExtensionTaskDetailActivity.class, mapUser);
				} else {
					Map<String, String> intentMap = new HashMap<String, String>();
					intentMap
							.put("taskLink",
									"http://m2.service-host.example/wechat/promotion/taskResult.php");
					intentMap.put("taskType", "3");
					intentMap.put("status", mapUser.get("status"));
					intentMap.put("description", mapUser.get("sellerWechatID")
							+ "");
					StartIntent.getStartIntet().setIntentMap(
							ExtensionOrderCodeActivity.this,
							ExtensionTaskActivity.class, intentMap);

				}
				return;
			} else if ("2".equals(status)) {
				// 查看联系方式
				strTypeCode = "5";
			}else {
				//邀约的报名期重新投放
				strTypeCode = "4";
			}
		} else {
			if ("4".equals(status)) {
				//liker推广完成，查看其他订单
				StartIntent.getStartIntet().setIntent(this, ExtensionListAllActivity.class);
				return;
			}
			// A status of "2" gives "3", a status of "3" gives "8", and any other status except
			// "4" gives "4".
			if ("2".equals(status)) {
				// 确认已完成推广
				strTypeCode = "3";
			}else if ("3".equals(status)) {
				//按实际效果结算
				strTypeCode = "8";
			}else {
				//退单 
				strTypeCode = "4";
			}
		}
		// Reached only after a code was set; the branches that return above skip the dialog.
		dialogTools = new DialogTools(this, R.style.register_dialog,this, R.layout.dialog_business_view);
		dialogTools.show();
		
	}

	@Override
	public void popupWindowResult(View view) {
		// Both popup items route to onClick, which dismisses the popup. The contact item then also
		// opens the professionals page.
		View view_me_clear = view.findViewById(R.id.view_me_clear);
		view_me_clear.setOnClickListener(this);
		View view_me_contact = view
				.findViewById(R.id.view_me_contact);
		view_me_contact.setOnClickListener(this);
	}
}
