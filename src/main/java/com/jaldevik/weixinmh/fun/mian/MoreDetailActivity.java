/*
 * A "more details" screen opened from MainFragment with rows for authorization, industry and a
 * service page. On setup it asks the server whether the public account is authorized and shows the
 * status. Tapping the authorization row runs AuthorizationHelper, whose reply arrives in
 * messageCallBack through mMyHandler and opens AuthorizationActivity. Results from that screen and
 * from the industry picker are passed up through setResult, so MainFragment can reload.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

public class MoreDetailActivity extends CommonBaseWXMHActivity {
	private TextView tvMeIndustry;
	private TextView tvMeAuthorization;
	private RelativeLayout rlMeAuthorization;
	private RelativeLayout rlMeIndustry;
	private RelativeLayout rlMeService;
	private TextView tvAuthorization;
	private LoadingDialog loadingDialog;
	private UserBean nowBean;
	private AuthorizationHelper authorizationHelper;

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		if (!isFinishing() && !isDestroy) {
			loadingDialog.dismiss();
			String uuid = (String) msg.obj;
			if (TextUtils.isEmpty(uuid)) {
				CommonToast.show(R.string.net_error_tip, thisActivity);
				return;
			} else {
				Intent intent = new Intent(thisActivity,
						AuthorizationActivity.class);
				intent.putExtra("uuid", uuid);
				intent.putExtra("redirect", "from=guzhi");
				startActivityForResult(intent, 10000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_dateil);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title_content)).setText("\u66f4\u591a\u8be6\u60c5");
		rlMeAuthorization = (RelativeLayout) findViewById(R.id.find_fragment_graphic);
		rlMeIndustry = (RelativeLayout) findViewById(R.id.find_fragment_imagematerial);
		rlMeService = (RelativeLayout) findViewById(R.id.find_fragment_newfans);
		rlMeAuthorization.setOnClickListener(this);
		rlMeIndustry.setOnClickListener(this);
		rlMeService.setOnClickListener(this);
		tvMeIndustry = (TextView) findViewById(R.id.tv_me_industry);
		tvMeAuthorization = (TextView) findViewById(R.id.tv_me_authorization);
		tvAuthorization = (TextView) findViewById(R.id.tv_authorization);
		isAuthorization();
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		// The helper is given this activity's mMyHandler, which is how its result reaches
		// messageCallBack.
		authorizationHelper = new AuthorizationHelper(mMyHandler, loadingDialog,
				this);
		setBackTitleContent(R.string.back).setOnClickListener(this);
		logicApiNetData = new LogicAPINetData(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.find_fragment_graphic:
			// The authorization flow starts only when StartIntent.startActivityOfLogin returns
			// true.
			if (StartIntent.startActivityOfLogin(thisActivity)) {
				loadingDialog.show();
				authorizationHelper.getWXAuthoriztionInfo();
			}
			break;
		case R.id.find_fragment_imagematerial:
			if (StartIntent.startActivityOfLogin(thisActivity)) {
				// Request code 123. The industry screen is expected to return result 2222222 with
				// an industryName extra.
				StartIntent.getStartIntet().setActivityResult(this, IndustryActivity.class, 123);
			}
			break;
		case R.id.find_fragment_newfans:
			Map<String, String> param = new HashMap<String, String>();
			param.put("chooseType", "ChoseUrl");
			StartIntent.getStartIntet().setIntentMap(this,
					ProfessionalsActivity.class, param);
			break;

		}

	}

	/**
	 * 是否授权接口
	 */
	private void isAuthorization() {
		// The progress bar is turned off in the callback. The callback stops early when
		// ShowToast.showTipOfResult returns false. Otherwise the "Y" value under
		// authorizationStatus shows the authorized label and hides the hint. A missing key or any
		// other value shows the not-authorized label and the hint.
		setVisProgressBar(true);
		LogicAPINetData logic = new LogicAPINetData(
				new ILogicNetData() {
					@Override
					public void callBackData(Object data) {
						setVisProgressBar(false);
						if (!ShowToast.showTipOfResult(thisActivity,
								String.valueOf(data))) {
							return;
						} else {
							Map<String, Object> map = JSONTool.getStr(String
									.valueOf(data));
							if (map != null && !map.isEmpty()
									&& map.containsKey("authorizationStatus")
									&& "Y".equals(map
											.get("authorizationStatus"))) {
								tvAuthorization.setText("已授权");
								tvMeAuthorization.setVisibility(View.GONE);
							} else {
								tvAuthorization.setText("暂未授权");
								tvMeAuthorization.setVisibility(View.VISIBLE);
							}

						}
					}

					@Override
					public void callBackProgress(Double progress) {

					}
				});
		// The request is sent only for public-number logins without phone login. fakeID is added
		// only when a user bean exists, otherwise an empty map is sent.
		if (MainActivity.isPublicNumLogin && !MainActivity.isPhoneLogin) {
			Map<String, String> map = new HashMap<String, String>();
			if (Constants.getUserBean() != null) {
				map.put("fakeID",
						Constants.getUserBean().getFakeId());
			}
			logic.execute(SettingURL.getUserIsAuthorization, map, "");
		}
	}

	@Override
	protected void onResume() {
		nowBean = GetUserUtil.getUser();
		if (nowBean != null) {
			// The stored industry comes from the user's "login_user_ws" + fakeId record. Null,
			// empty or "-1" all show the not-classified label, and any other text is shown as is.
			String industry = GetUserUtil.getStringVules("login_user_ws" + nowBean.getFakeId(),
					"industry");
			if (industry != null) {
				if ("-1".equals(industry)) {
					tvMeIndustry.setText(R.string.not_classified);
				} else if (industry.length() > 0) {
					tvMeIndustry.setText(industry);
				} else {
					tvMeIndustry.setText(R.string.not_classified);
				}
			} else {
				tvMeIndustry.setText(R.string.not_classified);
			}
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A fresh authorization re-queries the status and passes 10001 up. An industry pick shows
		// its name from the returned data and passes 2222222 up.
		if (requestCode == 10000 && resultCode == 10001) {
			isAuthorization();
			setResult(10001);
		}
		if (resultCode == 2222222) {
			tvMeIndustry.setText(data.getStringExtra("industryName"));
			setResult(2222222);
		}
	}
}
