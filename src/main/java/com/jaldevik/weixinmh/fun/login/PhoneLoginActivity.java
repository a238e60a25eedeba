/*
 * Phone-number login with an SMS verification code. getCode and login check the input, store it in
 * the phone and code fields and post a request tagged with an action ID. getParams reads those
 * fields when Volley builds the request, and responseListener routes each reply by the same ID. A
 * successful login saves the user's token data, marks the session as a phone login and closes the
 * other login screens. It then requests authorization info, which sets MainActivity's static
 * flags. Depending on isRelogin, it either starts MainActivity or sends a broadcast, and finishes
 * in every case.
 */
package com.jaldevik.weixinmh.fun.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AuthorizeMsgBean;
import com.jaldevik.weixinmh.common.bean.PhoneLoginResultBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.MyCountDownUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机号登陆
 * 
 */
public class PhoneLoginActivity extends CommonBaseWXMHActivity {
	/** 获取验证码 */
	private Button btnGetCode;
	/** 手机号 */
	private EditText etPhone;
	/** 验证码 */
	private EditText etCode;
	/** 账号配置参数类 */
	private ClientParam clientParam;
	/** 登录显示 */
	private TextView tvPhoneLogin;

	/**
	 * phone and code are overwritten from the inputs just before each request and read later
	 * inside getParams.
	 */
	private String fakeID, phone, code, mID;
	private LoadingDialog loadingDialog;

	/** 是否重新登陆 */
	private boolean isRelogin;

	/**
	 * Activity初始化时回调
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login_layout);
	}

	@Override
	public void initView() {
		setBackTitleContent("返回");
		// Preloads the number saved under "phoneLoginAccount", which loginResult writes after a
		// successful login.
		phone = SharedPreferenceManager.getValues(thisActivity,
				"phoneLoginAccount");
		tvPhoneLogin = (TextView) findViewById(R.id.tv_login_login);
		etPhone = (EditText) findViewById(R.id.et_login_username);
		etCode = (EditText) findViewById(R.id.et_login_password);
		btnGetCode = (Button) findViewById(R.id.btn_get_verification_code);
		clientParam = new ClientParam(thisActivity);
		btnGetCode.setOnClickListener(this);
		loadingDialog = new LoadingDialog(PhoneLoginActivity.this, "发送中...");
		tvPhoneLogin = (TextView) findViewById(R.id.tv_login_login);
		tvPhoneLogin.setOnClickListener(this);
		// Defaults to true: only an intent carrying fromWelcome=true marks a first login instead
		// of a re-login.
		isRelogin = !getIntent().getBooleanExtra("fromWelcome", false);
		if (!TextUtils.isEmpty(phone)) {
			etPhone.setText(phone);
		}
		findViewById(R.id.ll_back).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verification_code:// 获取验证码
			getCode();
			break;
		case R.id.tv_login_login:// 登陆[phoneLogin]
			login();
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * Get code获取验证码
	 */
	public void getCode() {
		phone = etPhone.getText().toString();
		// 有输入手机号，并且是手机号
		if (!TextUtils.isEmpty(phone)
				&& PhoneUtils.isPhoneNumberValid(phone)) {
			// The countdown on the button starts as soon as the request is queued, whether or not
			// the code is later sent.
			phoneLogin(2);
			MyCountDownUtil.getInstance(btnGetCode, R.drawable.btn_blue_selector,
					R.drawable.btn_gray).start();
		} else {
			ShowToast.showToast(R.string.get_verification_code_error_tip,
					PhoneLoginActivity.this);
		}
	}

	/**
	 * login登陆
	 */
	public void login() {
		phone = etPhone.getText().toString();
		// 有输入手机号，并且是手机号
		if (!TextUtils.isEmpty(phone)
				&& PhoneUtils.isPhoneNumberValid(phone)) {
			// An empty code stops here with a toast and no request is sent.
			code = etCode.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ShowToast.showToast(R.string.get_verification_code_null_tip,
						PhoneLoginActivity.this);
				return;
			}
			phoneLogin(1);

		} else {
			ShowToast.showToast(R.string.get_verification_code_error_tip,
					PhoneLoginActivity.this);
		}

	}

	/**
	 * phone login手机登陆handle
	 * 
	 * @param actionID（0:绑定微信,1:手机登陆,2:获取验证码）
	 */
	private void phoneLogin(final int actionID) {
		// Shown for every action. Action 2 dismisses it on its reply; action 1 keeps it up through
		// the authorization request unless loginResult fails.
		loadingDialog.show();
		requestManager.post(false, TAG,
				new StringRequest(responseListener(actionID),
						errorListener(true)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// An action ID other than 0, 1 or 2 leaves the map null.
						Map<String, String> map = null;
						switch (actionID) {
						case 2:
							map = clientParam.requestVerifyCode(phone,
									"text");
							break;
						case 1:
							map = clientParam.verifyCode(phone, code,
									thisActivity);
							break;
						case 0:
							map = clientParam.bindUser(phone, mID,
									fakeID);
							break;
						default:
							break;
						}
						return map;
					}
				});
	}

	/**
	 * onResponse 响应
	 */
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		// ID 2 is the code request, 1 is the login and 3 is the authorization query posted by
		// getAuthorizeMsg.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DataParse dp = DataParse.getInstance();
				ResultBean result = null;
				switch (actionID) {
				case 2:
					loadingDialog.dismiss();// 关闭
					// 获取验证码
					result = dp.actionDataParse(response);
					codeResult(result);// code返回
					break;
				case 1:// 手机登陆
					result = dp.getDataInfoParse(response,
							PhoneLoginResultBean.class);// 手机返回结果
					loginResult(result);
					break;
				case 3:
					authorize(response);
					break;
				default:
					break;
				}

			}
		};
	}

	private void authorize(String response) {
		DataParse dp = DataParse.getInstance();
		ResultBean result = dp.getDataInfoParse(response,
				AuthorizeMsgBean.class);
		// All three checks must pass for the success branch; otherwise MainActivity is still
		// reached with isLogin false.
		if (result != null && result.isSuccess() && null != result.getObject()) {
			AuthorizeMsgBean authorizeMsg = (AuthorizeMsgBean) result
					.getObject();

			// 是否已认证
			MainActivity.isVerify = "Y".equals(authorizeMsg
					.getAuthentication());

			// 权限是否足够
			MainActivity.isAuthorizeEnough = "Y".equals(authorizeMsg
					.getJurisdiction());

			// Only when both flags are "Y" does the session switch to authorized mode, clear the
			// phone and public-number modes and store the new appKey.
			if (MainActivity.isVerify && MainActivity.isAuthorizeEnough) {
				MainActivity.isAuthorizeLogin = true;
				MainActivity.isPublicNumLogin = false;
				MainActivity.isPhoneLogin = false;
				GetUserUtil.saveCommonFile(
						"login_user_setting_file",
						"isAuthorizationLoin",
						true);
				Constants.appKey = authorizeMsg.getAppKey();
				UserBean bean = Constants.getUserBean();
				if (bean != null) {
					bean.setPhoneLogin(false);
					bean.setAppKey(Constants.appKey);
					// 更新用户
					GetUserUtil.updateUser(bean);
				}
			}
			loadingDialog.dismiss();
			// First login starts MainActivity with an isLogin extra; the else branch
			// re-initializes MainActivity's login state and broadcasts instead.
			if(!isRelogin){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("isLogin", true);
				StartIntent.getStartIntet().startIntentPutActivity(this,
						MainActivity.class, map);
			}else{
				MainActivity.initLogin();
				sendBroadcast(new Intent("com.wxh.LoginReceiver"));
			}
			// The screen finishes on success and failure alike.
			finish();
		} else {
			loadingDialog.dismiss();
			if(!isRelogin){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("isLogin", false);
				StartIntent.getStartIntet().startIntentPutActivity(this,
						MainActivity.class, map);
			}else{
                MainActivity.initLogin();
                sendBroadcast(new Intent("com.wxh.LoginReceiver"));
			}
			finish();
		}
	}

	/**
	 * result返回结果处理
	 * 
	 * @param resultBean
	 */
	private void loginResult(ResultBean resultBean) {
		// A null bean, a failed result, a missing payload or an empty fakeID each show a toast and
		// dismiss the loading dialog without saving anything.
		if (resultBean != null && resultBean.isSuccess()) {
			PhoneLoginResultBean wxBean = (PhoneLoginResultBean) resultBean.getObject();
			if (wxBean == null) {
				// 解析异常
				ShowToast.showToast(R.string.parse_error, this);
				loadingDialog.dismiss();
				return;
			}
			// This local value shadows the fakeID field.
			String fakeID = wxBean.getFakeID();
			if (TextUtils.isEmpty(fakeID)) {
				// fakeId为空,解析异常
				ShowToast.showToast(R.string.parse_error, this);
				loadingDialog.dismiss();
				return;
			}
			UserBean mUser = new UserBean(phone,"");
			mUser.setUser_Name(phone);
			mUser.setFakeId(fakeID);
			Constants.UserFakeID = fakeID;
			mUser.setPhoneLogin(true);
			// Data is stored in a per-user file whose name ends in the fakeID; with fakeID "42"
			// the file is "login_user_ws42".
			GetUserUtil.saveCommonFile("login_user_ws"
					+ mUser.getFakeId(), "loginToken",
					wxBean.getLoginToken());
			GetUserUtil.saveCommonFile("login_user_ws"
					+ mUser.getFakeId(), "SID",
					wxBean.getSID());
			List<?> widGroup = wxBean.getWIDGroup();
			// The WID group is saved only when it has entries, and it is stored as the list's
			// toString text.
			if (widGroup != null && !widGroup.isEmpty()) {
				GetUserUtil.saveCommonFile("login_user_ws"
						+ mUser.getFakeId(), "WIDGroup",
						widGroup.toString());
			}
			SharedPreferenceManager
					.insertUser(PhoneLoginActivity.this, mUser);
			SharedPreferenceManager.putKeyValues(thisActivity, "mID",
					fakeID);
			SharedPreferenceManager.putKeyValues(thisActivity,
					"phoneLoginAccount", phone);
			// 更新用户
			GetUserUtil.updateUser(mUser);
			SystemLogic.initSystem(this);
			GetUserUtil.saveCommonFile(
					"login_user_setting_file",
					"islogin", false);
			GetUserUtil.saveCommonFile(
					"login_user_setting_file",
					"isPhoneLoginBind",
					true);
			MainActivity.isPhoneLogin = true;

			// Other login screens held in static fields are finished and their fields cleared, so
			// a later null check sees them gone.
			if (LoginModeActivity.activity != null) {
				LoginModeActivity.activity.finish();
				LoginModeActivity.activity = null;
			}
			if (LoginActivity.activity != null) {
				LoginActivity.activity.finish();
				LoginActivity.activity = null;
			}
			// The loading dialog stays up; authorize dismisses it when the reply arrives.
			getAuthorizeMsg();

		} else {
			ShowToast.showTipOfResult(this, resultBean);
			loadingDialog.dismiss();
		}
	}

	private void getAuthorizeMsg() {
		RequestManager.getInstance().post(false, TAG,
				new StringRequest(responseListener(3), errorListener(false)) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						ExtensionParam ep = new ExtensionParam(
								thisActivity);
						return ep.getAuthorizeMsg();
					}
				});
	}

	/**
	 * result code返回结果处理
	 * 
	 * @param resultBean
	 */
	private void codeResult(ResultBean resultBean) {
		// A failed or null result goes to showTipOfResult, which gets the null too.
		if (resultBean != null && resultBean.isSuccess()) {
			ShowToast.showToast(R.string.get_verification_code_succeed_tip,
					PhoneLoginActivity.this);
		} else {
			ShowToast.showTipOfResult(PhoneLoginActivity.this, resultBean);
		}
	}

	// 销毁
	@Override
	protected void onDestroy() {
		// Cancels requests tagged with TAG before teardown; Volley does not deliver responses to
		// cancelled requests.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
