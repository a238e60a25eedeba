/*
 * Shows a settings screen for reminders: it loads the current settings from the server with a POST
 * request, then displays the reminder frequency, the do-not-disturb hours and whether the account
 * is authorized. The frequency picker, the hour dialog and the switch each send their change back
 * with a separate POST request, and only responses with action id 0 are parsed. The startTime and
 * endTime fields are shared between loadData, timePointer, getTimeString and both dialogs. They
 * hold hour strings such as "22:00" that the pickers read back as wheel positions. Editing is
 * blocked with a toast until the loaded data says the account is authorized.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.MoreSettingBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.common.viewtool.SwitchView;
import com.jaldevik.weixinmh.common.viewtool.wheel.LNumericWheelAdapter;
import com.jaldevik.weixinmh.common.viewtool.wheel.LWheelView;
import com.jaldevik.weixinmh.common.viewtool.wheel.OnWheelChangedListener;
import com.jaldevik.weixinmh.common.viewtool.wheel.TextWheelAdapter;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;

import java.util.Map;

/**
 * Acts as the click, switch, wheel and touch listener for every control it creates, so onClick
 * switches on the view id.
 */
public class MoreActivity extends CommonBaseWXMHActivity implements SwitchView.OnChangedListener, OnWheelChangedListener,
		View.OnTouchListener {
	private SwitchView svWarm;
	/** 更多-未授权 */
	private View rlAuthorize;
	private TextView tvAuthorization;
	private View rlNoDisturbing;
	private View rlWarmTime;
	private TextView tvWarmTime;
	/**
	 * Frequency labels (real-time, 3, 10 and 60 minutes); turnTime maps each index to the value
	 * sent to the server.
	 */
	private String[] timeData;
	private LWheelView wv;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private LoadingDialog loadingDialog;
	/**
	 * Hours in "H:00" form; "未设置" (not set) or empty means no do-not-disturb window.
	 */
	private String startTime, endTime;
	private DialogTools dialogTools;
	private LWheelView wvStartTime;
	private LWheelView wvEndTime;
	/**
	 * Set only from loaded data; gates the frequency picker and the hour dialog.
	 */
	private boolean isAuthorization;
	private TextView tvDialogTitle;
	private SelectBottomPopupTools pickerTime;
	private AuthorizationHelper authorizationHelper;
	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_back;
	private TextView tv_title;

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Skips work once the activity is closing, because a message can arrive after the screen
		// is gone.
		if (isFinishing() || isDestroy) {
			return;
		}
		// Dismisses the dialog that the rl_authorizeError click showed; the helper was built with
		// mMyHandler and this same loading dialog.
		this.loadingDialog.dismiss();
		String uuid = (String) msg.obj;
		if (TextUtils.isEmpty(uuid)) {
			// 获取数据失败
			ShowToast.showToast(R.string.net_error_tip, thisActivity);
		} else {
			// 获取数据成功
			Intent intent = new Intent(thisActivity, AuthorizationActivity.class);
			intent.putExtra("uuid", uuid);
			intent.putExtra("redirect", "from=guzhi");
			// onActivityResult refetches the settings when this launch ends with result code
			// 10001.
			startActivityForResult(intent, 10000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExtensionLogic.saveAction(1110000, thisActivity);
		setContentView(R.layout.activity_more);
	}

	@Override
	public void initView() {
		super.initView();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.ic_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText(R.string.back);
		tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(R.string.more);

		svWarm = (SwitchView) findViewById(R.id.sv_warm);
		svWarm.setOnChangedListener(this);
		ll_back.setOnClickListener(this);
		tvAuthorization = (TextView) findViewById(R.id.tv_authorization);
		tvEndTime = (TextView) findViewById(R.id.tv_endTime);
		tvStartTime = (TextView) findViewById(R.id.tv_startTime);
		tvWarmTime = (TextView) findViewById(R.id.tv_warm_time);
		rlNoDisturbing = findViewById(R.id.rl_no_disturbing);
		rlNoDisturbing.setOnClickListener(this);
		rlWarmTime = findViewById(R.id.rl_warm_time);
		rlWarmTime.setOnClickListener(this);
		rlAuthorize = findViewById(R.id.rl_authorizeError);
		rlAuthorize.setOnClickListener(this);
		timeData = new String[] { "实时", "3分钟", "10分钟", "1小时" };
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		authorizationHelper = new AuthorizationHelper(mMyHandler, loadingDialog, this);
		// Settings are fetched once here; later edits update the views locally and do not refetch.
		getData();
	}

	private void getData() {
		loadingDialog.show();
		// Action id 0 marks the initial load, the only response that responseListener parses.
		StringRequest request = new StringRequest(responseListener(0), errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).settingMore();
			};
		};
		requestManager.post(false, TAG, request);
	}

	/**
	 * Returns the timeData index whose label equals the given text, or 1 (the 3-minute entry) for
	 * empty or unknown text. For example "10分钟" gives 2.
	 */
	private int warmTimePointer(String time) {
		if (TextUtils.isEmpty(time)) {
			return 1;
		}
		for (int i = 0; i < timeData.length; i++) {
			if (timeData[i].equals(time)) {
				return i;
			}
		}
		return 1;
	}

	/**
	 * Turns startTime and endTime into wheel positions by dropping the last three characters
	 * (":00") before parsing. For example "22:00" gives 22 and "7:00" gives 7. Defaults are 23 and
	 * 9. The strings must have that form, or parseInt throws.
	 */
	private int[] timePointer() {
		int[] time = { 23, 9 };
		if (!TextUtils.isEmpty(startTime) && !TextUtils.equals("未设置", startTime)) {
			time[0] = Integer.parseInt(startTime.substring(0, startTime.length() - 3));
		}
		if (!TextUtils.isEmpty(endTime) && !TextUtils.equals("未设置", endTime)) {
			time[1] = Integer.parseInt(endTime.substring(0, endTime.length() - 3));
		}
		return time;
	}

	/**
	 * Action id 1 responses are only logged, so the switch keeps its new state whatever the server
	 * answers.
	 */
	private void checkNewMessageSwitch(final String open) {
		StringRequest request = new StringRequest(responseListener(1),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).checkNewMessageSwitch(open);
			};
		};
		requestManager.post(false, TAG, request);
	}

	private void checkRemindFrequency(final String time) {
		StringRequest request = new StringRequest(responseListener(1),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).checkRemindFrequency(time);
			};
		};
		requestManager.post(false, TAG, request);
	}

	private void checknotDisturbTime(final String startTime, final String endTime) {
		StringRequest request = new StringRequest(responseListener(1),
				errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).checknotDisturbTime(startTime, endTime);
			};
		};
		requestManager.post(false, TAG, request);
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("getView", response);
				// Every response is logged, but only the settings load (id 0) dismisses the loader
				// and updates views.
				if (actionID == 0) {
					loadingDialog.dismiss();
					ResultBean result = DataParse.getInstance().getDataInfoParse(response, MoreSettingBean.class);
					loadData(result);
				}
			}
		};
	}

	private void loadData(ResultBean result) {
		// On a null, failed or empty result the views keep their layout defaults and the fields
		// keep their values.
		if (result == null || !result.isSuccess() || result.getObject() == null) {
			// 数据加载失败
			ShowToast.showTipOfResult(thisActivity, result);
		} else {
			MoreSettingBean data = (MoreSettingBean) result.getObject();
			tvWarmTime.setText(data.getFrequency());

			startTime = data.getNotDisturbStart();
			// When start is unset, endTime is not read and keeps any earlier value.
			if (TextUtils.isEmpty(startTime) || startTime.equals("未设置")) {
				tvStartTime.setText("未设置");
			} else {// 数据不为空
				startTime = data.getNotDisturbStart();
				endTime = data.getNotDisturbEnd();
				int[] timePointer = timePointer();
				// getTimeString also rewrites startTime and endTime to the normalized "H:00" form.
				tvStartTime.setText(getTimeString(timePointer[0], timePointer[1]));
			}
			isAuthorization = data.isAuthorizer();
			svWarm.setChecked(data.isRemind());
			// 授权判定
			if (isAuthorization) {
				tvAuthorization.setText("已授权");
				tvAuthorization.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// When authorized, the touch blocker is removed so the switch can toggle again.
				svWarm.setOnTouchListener(null);
			} else {
				tvAuthorization.setText("未授权");
				tvAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_adapter_order_tip, 0, 0, 0);
				// Routes the switch's touches to onTouch, which consumes them so the state cannot
				// change.
				svWarm.setOnTouchListener(this);
			}
		}
	}

	private void showTimePicker() {
		// The popup and its wheel are built once and reused; onClick resets the wheel to the shown
		// label each time.
		if (pickerTime == null) {
			pickerTime = new SelectBottomPopupTools(MoreActivity.this, new IPopupWindowTools() {
				@Override
				public void popupWindowResult(View resultView) {
					wv = (LWheelView) resultView.findViewById(R.id.list_choose_data);
					int screenHeight = ScreenUtils.getScreenHeight(thisActivity);
					// Text size scales with screen height using integer division. For 1920:
					// 1920/100 = 19, so 19*2 + 19/2 = 38 + 9 = 47.
					wv.TEXT_SIZE = screenHeight / 100 * 2 + screenHeight / 100 / 2;
					wv.setAdapter(new TextWheelAdapter(timeData));
					wv.setCurrentItem(warmTimePointer(tvWarmTime.getText().toString()));
					resultView.findViewById(R.id.list_choose_save).setOnClickListener(MoreActivity.this);
					resultView.findViewById(R.id.list_choose_clear).setOnClickListener(MoreActivity.this);
				}
			}, R.layout.view_time_pieker, LayoutParams.MATCH_PARENT);
		}
		pickerTime.showAtLocation(tv_back, Gravity.BOTTOM, 0, 0);
	}

	private void showDialog() {
		// Built lazily once; the wheels, the title view and their listeners are assigned inside
		// resultDialogView.
		if (dialogTools == null) {
			dialogTools = new DialogTools(this, R.style.dialog, new IDialog() {
				@Override
				public void resultDialogView(View resultView) {
					wvStartTime = (LWheelView) resultView.findViewById(R.id.wv_start_time);
					tvDialogTitle = (TextView) resultView.findViewById(R.id.tv_dialog_picker_time_title);
					// Both wheels list hours 0 to 23, so a wheel position equals the hour.
					wvStartTime.setAdapter(new LNumericWheelAdapter(0, 23));
					wvStartTime.addChangingListener(MoreActivity.this);
					wvEndTime = (LWheelView) resultView.findViewById(R.id.wv_end_time);
					wvEndTime.setAdapter(new LNumericWheelAdapter(0, 23));
					wvEndTime.addChangingListener(MoreActivity.this);
					int screenHeight = ScreenUtils.getScreenHeight(thisActivity);
					wvStartTime.TEXT_SIZE = screenHeight / 100 * 2 + screenHeight / 100 / 2;
					wvEndTime.TEXT_SIZE = wvStartTime.TEXT_SIZE;
					resultView.findViewById(R.id.btn_reloing_cancel).setOnClickListener(MoreActivity.this);
					resultView.findViewById(R.id.btn_reloing_login).setOnClickListener(MoreActivity.this);
					int[] timePointer = timePointer();
					wvStartTime.setCurrentItem(timePointer[0]);
					wvEndTime.setCurrentItem(timePointer[1]);
				}
			}, R.layout.dialog_picker_time);
		}
		dialogTools.show();
	}

	/**
	 * Formats the do-not-disturb summary and stores both hours as side effects. With start > end
	 * (23, 7) it uses dialog_picker_time_title. With start < end (9, 18) it uses
	 * dialog_picker_time_title_1. With equal hours it returns "未设置", yet the fields still become,
	 * say, "5:00".
	 */
	private String getTimeString(int start, int end) {
		startTime = start + ":00";
		endTime = end + ":00";
		int differ = 1;
		if (start > end) {
			differ = 0;
		} else if (start == end) {
			return "未设置";
		}
		return String.format(differ == 0 ? getString(R.string.dialog_picker_time_title)
				: getString(R.string.dialog_picker_time_title_1), startTime, endTime);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_reloing_cancel:
			dialogTools.dismiss();
			break;
		case R.id.btn_reloing_login:
			// Copies the live summary into the screen label, then sends the raw wheel hours as
			// "H:00".
			tvStartTime.setText(tvDialogTitle.getText());
			checknotDisturbTime(wvStartTime.getCurrentItem() + ":00", wvEndTime.getCurrentItem() + ":00");
			dialogTools.dismiss();
			break;
		case R.id.list_choose_clear:
			pickerTime.dismiss();
			break;
		case R.id.list_choose_save:
			int currentItem = wv.getCurrentItem();
			String item = wv.getAdapter().getItem(currentItem);
			tvWarmTime.setText(item);
			pickerTime.dismiss();
			// Sends the index converted by turnTime, e.g. index 2 gives "600".
			checkRemindFrequency(turnTime(currentItem) + "");
			break;
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.rl_authorizeError:
			// Checks the label text, not isAuthorization, to skip an authorization request when
			// the screen already shows authorized.
			if ("已授权".equals(tvAuthorization.getText().toString())) {
				return;
			}
			loadingDialog.show();
			authorizationHelper.getWXAuthoriztionInfo();
			ExtensionLogic.saveAction(1110001, thisActivity);
			break;
		case R.id.rl_no_disturbing:
			if (!isAuthorization) {
				ShowToast.showToast(R.string.authorization_tips, this);
				return;
			}
			showDialog();
			// The title can be null if the dialog callback has not run yet; the wheel calls below
			// assume it has.
			if (tvDialogTitle != null && !TextUtils.isEmpty(tvStartTime.getText())) {
				tvDialogTitle.setText(tvStartTime.getText());
			}
			// Resets both wheels from the stored hours so a cancelled edit does not keep its
			// positions.
			int[] timePointer = timePointer();
			wvStartTime.setCurrentItem(timePointer[0]);
			wvEndTime.setCurrentItem(timePointer[1]);
			ExtensionLogic.saveAction(1110004, thisActivity);
			break;
		case R.id.rl_warm_time:
			if (!isAuthorization) {
				ShowToast.showToast(R.string.authorization_tips, this);
				return;
			}
			showTimePicker();
			// Reselects the label currently shown, so a closed popup without saving reverts its
			// wheel.
			wv.setCurrentItem(warmTimePointer(tvWarmTime.getText().toString()));
			ExtensionLogic.saveAction(1110003, thisActivity);
			break;
		}
	}

	/**
	 * Maps a timeData index to seconds matching its label: 0 to 0, 1 to 180, 2 to 600, 3 to 3600.
	 * Any other index gives 180.
	 */
	private int turnTime(final int currentItem) {
		if (currentItem == 0) {
			return 0;
		} else if (currentItem == 1) {
			return 180;
		} else if (currentItem == 2) {
			return 600;
		} else if (currentItem == 3) {
			return 3600;
		}
		return 180;
	}

	@Override
	public void OnChanged(SwitchView v, boolean checkState) {
		// Fires on every state change, including the setChecked call in loadData if SwitchView
		// notifies on that.
		checkNewMessageSwitch(checkState ? "Y" : "N");
		ExtensionLogic.saveAction(1110002, thisActivity);
	}

	@Override
	public void onChanged(LWheelView wheel, int oldValue, int newValue) {
		// Either wheel moving recomputes the title from both positions; this also overwrites
		// startTime and endTime before the user confirms.
		tvDialogTitle.setText(getTimeString(wvStartTime.getCurrentItem(), wvEndTime.getCurrentItem()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code 10000 used in messageCallBack is not
		// compared.
		if (resultCode == 10001) {
			getData();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ShowToast.showToast(R.string.authorization_tips, this);
		}
		// Returning true consumes every event so the switch never toggles; the toast shows once
		// per touch, on release.
		return true;
	}
}
