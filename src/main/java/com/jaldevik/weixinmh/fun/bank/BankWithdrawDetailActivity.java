/*
 * Edits or binds a bank card. The form is filled from an intent map, an SMS code can be requested
 * with a 60-second countdown, and submit posts the form. For the ExtensionBankActivity type, the
 * mobile row is hidden and the form goes to bingdingCartSpteadState without a code. Other types go
 * to editCardMsg with the token, mobile and code. Replies arrive in callBackData, where isCommFlag
 * marks an edit reply. runnable and messageCallBack drive the countdown, a success dialog's
 * handler finishes the activity, and touch and keyboard callbacks scroll the form and hide the
 * keyboard.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.TimeDialogTool;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class BankWithdrawDetailActivity extends CommonBaseWXMHActivity
		implements IDialog, OnTouchListener {
	private BankWithdrawDetailView bankWithdrawDetailView;
	// Card data from the intent's map extra. It must be present, because onCreate reads typeStr
	// from it straight away.
	private Map<String, String> mapJson;
	// Built on the first code send from the fakeID and the stored token, then reused for every
	// later send.
	private Map<String, String> mapCode;// 获取验证码
	private UserBean userBean;
	private DialogTools dialogTools;
	// 倒计时
	private int reclen = 60;
	// False from a send until the countdown passes zero, so repeated clicks on the code text are
	// ignored.
	private boolean canSendCode = true;
	// 收获验证码标示符
	private boolean isCommFlag = false;
	private TimeDialogTool timeDialogTool;
	private TextView view_withdraw_title;
	private LoginScrollView loginscrollview_view;
	private String typeStr;// 银行卡类型
	// 输入框弹出
	private boolean isKeyboardFlag = true;
	private LinearLayout register_dialog_content_ll;
	// Gates submission. It becomes true after a code send, or is true from the start for the
	// ExtensionBankActivity type.
	private boolean isCheckBtn = false;

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Each tick comes from runnable, which decrements reclen and sends an empty message. While
		// reclen is 0 or more, the text shows the seconds and the next tick is scheduled a second
		// later. Starting from 60, the first tick shows 59, and the tick that drops reclen to -1
		// restores get_code and allows another send.
		if (reclen >= 0) {
			canSendCode = false;
			bankWithdrawDetailView.activity_bank_account_mobile_time
					.setTextColor(getResources().getColor(R.color.color_c7cdc9));
			bankWithdrawDetailView.activity_bank_account_mobile_time
					.setText(reclen + getString(R.string.send_code_of_second));
			mMyHandler.postDelayed(runnable, 1000);
		} else {
			canSendCode = true;
			bankWithdrawDetailView.activity_bank_account_mobile_time
					.setTextColor(getResources().getColor(R.color.color_18b4ed));
			bankWithdrawDetailView.activity_bank_account_mobile_time
					.setText(R.string.get_code);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankWithdrawDetailView = new BankWithdrawDetailView(this,
				R.layout.activity_bankwithdraw_detail);
		setContentView(bankWithdrawDetailView);
		bankWithdrawDetailView.setListenr(this);
		loginscrollview_view = (LoginScrollView) this
				.findViewById(R.id.activity_withdraw_loginscrollview);
		loginscrollview_view.setIsShowListener(this);
		loginscrollview_view.setOnTouchListener(this);
		register_dialog_content_ll = (LinearLayout) this
				.findViewById(R.id.activity_withdraw_content_ll);
		userBean = GetUserUtil.getUser();
		mapJson = (Map<String, String>) getIntent().getSerializableExtra("map");
		typeStr = mapJson.get("typeStr");
		// For this type the mobile row is hidden, and isCheckBtn is preset so submit works without
		// sending a code.
		if ("ExtensionBankActivity".equals(typeStr)) {
			// 普通的
			bankWithdrawDetailView.mobile_linearlayout.setVisibility(View.GONE);
			bankWithdrawDetailView.setCheckType(false);
			isCheckBtn = true;
		}
		bankWithdrawDetailView.setUIData(mapJson);
	}

	// isCommFlag is true only for an editCardMsg reply. The bingdingCart reply of the
	// ExtensionBankActivity type shows the success dialog only when it carries a payload (an error
	// reply has none); a sendSMS reply shows nothing.
	@Override
	public void callBackData(Object result) {
		super.callBackData(result);
		if (isCommFlag) {
			hideSoftKeyboard();
			Map<String, Object> maps = JSONTool
					.getStrOperationJson("" + result);
			if (mapJson != null && !maps.isEmpty()) {
				// A succeed value below 0 means failure. -12 and -13 get their own titles, and
				// other negative values show the dialog with whatever title it already had. A
				// value of 0 shows nothing, and 1 or more shows the success dialog, whose handler
				// finishes the activity.
				int isTerious = Integer.parseInt("" + maps.get("succeed"));
				if (isTerious < 0) {
					// The dialogs are created once and reused on later replies.
					if (dialogTools == null)
						dialogTools = new DialogTools(this,
								R.style.register_dialog, this,
								R.layout.view_withdraw_layout);
					if (isTerious == -12) {
						view_withdraw_title.setText(R.string.code_fail);
					} else if (isTerious == -13) {
						view_withdraw_title.setText(R.string.code_time_out);
					}
					dialogTools.show();
				} else if (isTerious >= 1) {
					if (timeDialogTool == null)
						timeDialogTool = new TimeDialogTool(this,
								R.style.register_dialog, handlerEdit, 1, R.layout.view_time_success);
					timeDialogTool.show();
				}
			}
		} else if ("ExtensionBankActivity".equals(typeStr)) {
			Map<String, Object> maps = JSONTool
					.getStrOperationJson("" + result);
			if (!maps.isEmpty()) {
				if (timeDialogTool == null)
					timeDialogTool = new TimeDialogTool(this,
							R.style.register_dialog, handlerEdit, 1, R.layout.view_time_success);
				timeDialogTool.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_bank_account_mobile_time:// 获取验证码 由于要请求后台
													// 出现60s定时器
			if (canSendCode) {
				isCommFlag = false;
				isCheckBtn = true;// 发送验证码后 才可以点图正常操作
				if (userBean != null) {
					if (mapCode == null) {
						mapCode = new HashMap<String, String>();
						mapCode.put("fakeID", userBean.getFakeId());
						mapCode.put("token",
								GetUserUtil
										.getStringVules(
												"login_user_ws"
														+ userBean.getFakeId(),
												"token"));
					}
					LogicAPINetData logic = new LogicAPINetData(this);
					logic.execute(SettingURL.sendSMS, mapCode, "");
					// canSendCode drops straight away, before the first tick, so a quick second
					// click sends nothing.
					canSendCode = false;
					reclen = 60;
					mMyHandler.postDelayed(runnable, 1000);
				}
			}
			break;
		case R.id.view_withdraw_btn:
			if (dialogTools != null)
				dialogTools.dismiss();
			break;
		case R.id.tv_title_submit:
			// 完成
			if (isCheckBtn) {
				EditBankNetData();
			} else {
				ShowToast.showToast(R.string.no_send_code, this);
			}

			break;

		default:
			break;
		}
	}

	// 数据后台和提交服务器 各种情况
	private void EditBankNetData() {
		// Only the five card fields are required; mobile and code may be empty. If any required
		// field is empty, nothing happens and no message is shown. The register_alart toast
		// appears only when there is no user.
		if (allFieldsFilled()) {
			if (userBean != null) {
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("cardCode",
						bankWithdrawDetailView.activity_bank_card_input
								.getText().toString());
				maps.put("bank",
						bankWithdrawDetailView.activity_bank_account_detail
								.getText().toString());
				maps.put("bankAddress",
						bankWithdrawDetailView.activity_bank_account_addres_input
								.getText().toString());
				maps.put("bankBranch",
						bankWithdrawDetailView.activity_bank_account_description_input
								.getText().toString());
				maps.put("name",
						bankWithdrawDetailView.activity_bank_account_name_input
								.getText().toString());
				maps.put("fakeID", userBean.getFakeId());
				if ("ExtensionBankActivity".equals(typeStr)) {
					// 微信的手机号码 不修改
					isCommFlag = false;
					LogicAPINetData logic = new LogicAPINetData(this);
					logic.execute(SettingURL.bingdingCartSpteadState, maps, "");
				} else {
					// Set before sending, so callBackData parses the reply as an edit result.
					isCommFlag = true;
					maps.put("token", GetUserUtil.getStringVules(
							"login_user_ws"
									+ userBean.getFakeId(), "token"));
					maps.put(
							"mobile",
							bankWithdrawDetailView.activity_bank_account_mobile_input
									.getText().toString());
					maps.put(
							"code",
							bankWithdrawDetailView.activity_bank_account_code_input
									.getText().toString());
					LogicAPINetData logic = new LogicAPINetData(this);
					logic.execute(SettingURL.editCardMsg, maps, "");
				}
			} else {
				CommonToast.show(R.string.register_alart, this);
			}
		}
	}

	private boolean allFieldsFilled() {
		boolean filled = false;
		// Returns false if any of the five views is missing. Otherwise it returns true only when
		// every text is non-empty, and whitespace counts as filled, so " " passes.
		if (bankWithdrawDetailView.activity_bank_card_input != null
				&& bankWithdrawDetailView.activity_bank_account_detail != null
				&& bankWithdrawDetailView.activity_bank_account_addres_input != null
				&& bankWithdrawDetailView.activity_bank_account_description_input != null
				&& bankWithdrawDetailView.activity_bank_account_name_input != null) {

			filled = bankWithdrawDetailView.activity_bank_card_input.getText()
					.toString().length() > 0
					&& bankWithdrawDetailView.activity_bank_account_detail
							.getText().toString().length() > 0
					&& bankWithdrawDetailView.activity_bank_account_addres_input
							.getText().toString().length() > 0
					&& bankWithdrawDetailView.activity_bank_account_description_input
							.getText().toString().length() > 0
					&& bankWithdrawDetailView.activity_bank_account_name_input
							.getText().toString().length() > 0;

		}
		return filled;
	}

	// 自定义dailog
	@Override
	public void resultDialogView(View view) {
		view_withdraw_title = (TextView) view
				.findViewById(R.id.view_withdraw_title);
		// view_withdraw_title is stored here so callBackData can set the failure title. The button
		// comes back to onClick to dismiss the dialog.
		view.findViewById(R.id.view_withdraw_btn).setOnClickListener(this);
	}

	@Override
	public void onKeyboardIsShowListener(int oldHeight, int nowHeight) {
		super.onKeyboardIsShowListener(oldHeight, nowHeight);
		// 判断是否显示
		int keyboardHeight = nowHeight - oldHeight;
		if (keyboardHeight > 0) {
			int scorllView = oldHeight
					- register_dialog_content_ll.getHeight();
			if (keyboardHeight > scorllView && isKeyboardFlag) {
				isKeyboardFlag = false;
				mMyHandler.post(scrollByBottom);
			}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		// 判断键盘是消失没有还是摁下
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag after an auto-scroll hides the keyboard and re-arms the scroll. Returning
			// false lets the scroll view still handle the touch.
			if (!isKeyboardFlag) {
				isKeyboardFlag = true;
				hideSoftKeyboard();
			}
		}
		return false;
	}

	private Runnable scrollByBottom = new Runnable() {
		public void run() {
			loginscrollview_view.scrollTo(0,
					register_dialog_content_ll.getHeight());
		}
	};

	// 倒计时60s
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Decrements before notifying, so messageCallBack sees the new count.
			reclen--;
			if (mMyHandler != null)
				mMyHandler.sendEmptyMessage(0);
		}
	};

	// 提交成功后的回掉
	private Handler handlerEdit = new Handler() {
		public void handleMessage(Message msg) {
			// Any message ends the activity. The success TimeDialogTool is given this handler
			// along with the value 1.
			BankWithdrawDetailActivity.this.finish();
		};
	};

	// 输入框改变事件
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// Reads the code field whichever text changed. Six or more characters call
		// setCheckType(false), and fewer call setCheckType(true).
		String result = bankWithdrawDetailView.activity_bank_account_code_input
				.getText().toString();
		if (result != null) {
			if (result.length() >= 6) {
				bankWithdrawDetailView.setCheckType(false);
			} else {
				bankWithdrawDetailView.setCheckType(true);
			}
		}
	}

}
