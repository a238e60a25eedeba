/*
 * Loads the user's card info, shows it, lets the user withdraw the whole balance, and reports the
 * result in a dialog. onCreate and onRestart both request card info through LogicAPINetData, whose
 * reply arrives in callBackData. The withdraw button sends a second request that lands in the same
 * callback, so isWithdraw and isFlag mark which reply is expected. resultDialogView, the IDialog
 * callback, fills the dialog's views, and the dialog's buttons come back to onClick. From there
 * the activity either opens a follow-up screen with financeID or opens a contact page, and then
 * finishes.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionBankWithdrawActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BankWithdrawActivity extends CommonBaseWXMHActivity implements
		IDialog {
	private BankWithdrawView bankWithdrawView;
	private UserBean userBean;
	/**
	 * Holds the last parsed reply. onClick reads its data object to open the edit screen, so the
	 * check button does nothing until a card-info reply has arrived.
	 */
	private Map<String, Object> mapJson;
	/**
	 * Set just before the withdraw request is sent, and cleared when its reply comes back.
	 */
	private boolean isWithdraw;
	// 提现标示符
	private boolean isFlag = false;
	// 提现成功-标示
	private ResultBean mResultBean;
	private DialogTools dialogTools;
	/**
	 * Balance string from the last card-info reply. It is null when the reply had no balance, and
	 * then the withdraw button does nothing.
	 */
	private String balance;// rmb
	/**
	 * Comes from the intent extra "strType" and is passed on to BankEditActivity.
	 */
	private String typeStr;// 银行卡类型
	/**
	 * Read from the withdraw reply. When it is non-empty, the dialog's confirm button opens
	 * ExtensionBankWithdrawActivity with it.
	 */
	private String financeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankWithdrawView = new BankWithdrawView(this,
				R.layout.activity_bank_withdraw);
		setContentView(bankWithdrawView);
		bankWithdrawView.setListenr(this);
		userBean = GetUserUtil.getUser();
		typeStr = getIntent().getStringExtra("strType");
		getNetData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs the same request again, so the balance is refreshed when the user returns to this
		// screen.
		getNetData();
	}

	private void getNetData() {
		// With no logged-in user no request is sent, so balance stays null and the withdraw button
		// does nothing.
		if (userBean != null) {
			Map<String, Object> mapObject = new HashMap<String, Object>();
			mapObject.put("fakeID", userBean.getFakeId());
			LogicAPINetData logic = new LogicAPINetData(this);
			logic.execute(SettingURL.getSpreadCardInfo, mapObject, "");
		}
	}

	/**
	 * Which request answered is decided by flags, not by the URL. Both flags are cleared when
	 * the withdraw result arrives, so later refreshes are handled as card info.
	 */
	@Override
	public void callBackData(Object result) {
		super.callBackData(result);
		if (isWithdraw) {
			isWithdraw = false;
			isFlag = false;
			// 提现结果-弹出框
			if (result != null) {
				// The parsed result decides whether resultDialogView shows the success text or the
				// server's error message.
				mResultBean = DataParse.getInstance(this).getBaseResult(
						result.toString());
				financeID = (String) JSONTool.getStrOperationJson("" + result).get("financeID");
				dialogTools = new DialogTools(this, R.style.register_dialog,
						this, R.layout.layout_withdraw);
				dialogTools.setCanceledOnTouchOutside(false);
				dialogTools.show();
			}
		} else if (result != null) {
			// Reached only when isFlag is set while isWithdraw is not. It shows the
			// view_login_dialog_layout dialog, and mResultBean keeps whatever an earlier withdraw
			// left in it.
			if (isFlag) {
				mapJson = JSONTool.getStrOperationJson(""
						+ result);
				financeID = (String) mapJson.get("financeID");
				isFlag = false;
				dialogTools = new DialogTools(this, R.style.register_dialog,
						this, R.layout.view_login_dialog_layout);
				dialogTools.setCanceledOnTouchOutside(false);
				dialogTools.show();
			} else {
				mapJson = JSONTool.getStrOperationJson(""
						+ result);
				Map<String, String> maps = JSONTool.getBaseObjectRules(
						mapJson, "data");
				// A missing balance key leaves balance null rather than the text "null".
				balance = maps.get("balance") != null ? "" + maps.get("balance") : null;
				bankWithdrawView.setUIData(maps);
			}

		}
		// Runs for every reply, including a null one, and reverses the false value set just before
		// the withdraw request.
		bankWithdrawView.setVisProgressBar(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_bank_withdraw_check:// 我-> 账户设置
			// The check button needs a prior card-info reply. Its data object, plus typeStr, goes
			// as intent extras to BankEditActivity.
			if (mapJson != null && !mapJson.isEmpty()) {
				Map<String, String> maps = JSONTool.getBaseObjectRules(
						mapJson, "data");
				if (maps != null && !maps.isEmpty()) {
					maps.put("typeStr", typeStr);
					StartIntent.getStartIntet().setIntentMap(this,
							BankEditActivity.class, maps);
				}
			}
			break;
		case R.id.activity_bank_withdraw_account_btn:
			if (balance != null && balance.length() > 0) {
				// A withdrawal needs a balance of at least 1. For example, "0.5" shows
				// cash_fail_tip, while "12.30" sends the whole balance as money. A balance that is
				// not a number makes parseFloat throw NumberFormatException.
				if (Float.parseFloat(balance) >= 1) {
					isFlag = true;
					if (userBean != null) {
						bankWithdrawView.setVisProgressBar(false);
						Map<String, Object> mapObject = new HashMap<String, Object>();
						mapObject.put("fakeID", userBean.getFakeId());
						mapObject.put("money", balance);
						// Set before execute, so the reply is routed to the withdraw branch of
						// callBackData.
						isWithdraw = true;
						LogicAPINetData logic = new LogicAPINetData(this);
						logic.execute(SettingURL.requestSpreadBalance,
								mapObject, "");
					}
				} else {
					ShowToast.showToast(R.string.cash_fail_tip, this);
				}
			}
			break;
		case R.id.view_login_dialog_layout:
			// The confirm button closes the dialog and opens the detail screen only if the reply
			// carried a financeID. It finishes this activity in both cases.
			dialogTools.dismiss();
			if (financeID != null && financeID.length() > 0) {
				StartIntent
						.getStartIntet()
						.setIntentStrAction(this,
								ExtensionBankWithdrawActivity.class, financeID);
			}
			this.finish();
			break;
		case R.id.tv_contactServicer:
			// 联系客服
			dialogTools.dismiss();
			this.finish();
			Map<String, String> extra = new HashMap<String, String>();
			extra.put("chooseType", "ExtensionOrderCodeActivity");
			extra.put("content_url",
					"http://m2.example/wechat/promotion/closeOrder.php");// 联系客服
			StartIntent.getStartIntet().setIntentMap(this,
					ProfessionalsActivity.class, extra);
			break;
		}
	}

	@Override
	public void resultDialogView(View view) {
		TextView view_login_dialog_layout_title = (TextView) view
				.findViewById(R.id.view_login_dialog_layout_title);
		TextView view_login_dialog_layout_content = (TextView) view
				.findViewById(R.id.view_login_dialog_layout_content);

		TextView view_login_dialog_layout = (TextView) view
				.findViewById(R.id.view_login_dialog_layout);
		// 联系客服
		TextView view_login_dialog_client = (TextView) view
				.findViewById(R.id.tv_contactServicer);
		View v_view = view.findViewById(R.id.v_view);
		// On failure, the title shows the server's error and both the contact button and v_view
		// become visible. On success, those two keep the visibility set in the layout.
		if (mResultBean.isSuccess()) {
			view_login_dialog_layout_title.setText(R.string.cash_succeed);
			view_login_dialog_layout_content
					.setText(R.string.cash_succeed_message);
		} else {
			view_login_dialog_layout_title.setText(mResultBean.getErrMsg());
			view_login_dialog_client.setVisibility(View.VISIBLE);
			v_view.setVisibility(View.VISIBLE);
		}
		// Both buttons report to this activity's onClick, where their ids select the
		// dismiss-and-navigate cases.
		view_login_dialog_layout.setOnClickListener(this);
		view_login_dialog_client.setOnClickListener(this);
	}
}
