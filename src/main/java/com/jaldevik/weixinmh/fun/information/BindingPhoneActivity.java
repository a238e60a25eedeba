/*
 * Lets a logged-in user bind a mobile number by asking for an SMS verification code for the typed
 * number and then posting the number, the code and the user's fake id. Two text watchers drive the
 * buttons: send is enabled when the phone field has text, and bind is enabled when both fields
 * have text. Both requests go through the shared requestManager and are answered by
 * responseListener, using action id 0 for the code and 1 for the binding. On a successful binding
 * the number goes back to the caller in the result intent and the screen closes.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.view.MyCountDownUtil;

import java.util.Map;

/**
 * 描述:绑定手机
 */
public class BindingPhoneActivity extends CommonBaseWXMHActivity {

	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_back;
	private TextView tv_title;
	private EditText et_mobliePhone;
	private EditText et_qrCode;
	private Button bt_send;
	private Button bt_binding;
	private LoadingDialog zdy_dialog;
	/**
	 * Set by bindingPhone so the action 1 response can return the same number that was posted;
	 * getVerifyCode uses a local of the same name and leaves this field untouched.
	 */
	private String mobilePhone;
	/**
	 * Created in initData and read inside each request's getParams, which Volley calls when it
	 * builds the request body.
	 */
	private ClientParam clientParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		// Runs after setContentView and builds clientParam, which both requests need before they
		// can build their bodies.
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		// Shown only while the binding request is in flight and dismissed when its response
		// or error arrives.
		zdy_dialog = new LoadingDialog(thisActivity, "正在绑定...");
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.ic_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		tv_title = (TextView) this.findViewById(R.id.tv_title_content);
		tv_title.setText("绑定手机");
		et_mobliePhone = (EditText) findViewById(R.id.et_mobliePhone);
		et_qrCode = (EditText) findViewById(R.id.et_qrCode);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_binding = (Button) findViewById(R.id.bt_binding);
		ll_back.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		// Both buttons start disabled at 0.3 alpha, and the text watchers below turn them on once
		// the fields have text.
		bt_send.setEnabled(false);
		bt_send.setAlpha(0.3f);
		bt_binding.setOnClickListener(this);
		bt_binding.setEnabled(false);
		bt_binding.setAlpha(0.3f);
		et_mobliePhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Bind needs both fields to have text, so each watcher also reads the other field.
				// Example: a phone number plus an empty code leaves bind disabled.
				if(s.length() > 0 && et_qrCode.getText().length() > 0){
					bt_binding.setEnabled(true);
					bt_binding.setAlpha(1f);
				}else{
					bt_binding.setEnabled(false);
					bt_binding.setAlpha(0.3f);
				}
				// Send depends only on the phone field having text; its format is checked later,
				// on click.
				if (s.length() > 0) {
					bt_send.setEnabled(true);
					bt_send.setAlpha(1f);
				} else {
					bt_send.setEnabled(false);
					bt_send.setAlpha(0.3f);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_qrCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the phone watcher's bind check so typing in either field re-evaluates
				// it.
				if(s.length() > 0 && et_mobliePhone.getText().length() > 0){
					bt_binding.setEnabled(true);
					bt_binding.setAlpha(1f);
				}else{
					bt_binding.setEnabled(false);
					bt_binding.setAlpha(0.3f);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 描述：初始化数据
	 */
	private void initData() {
		clientParam = new ClientParam(thisActivity);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_send:
			getVerifyCode();
			break;
		case R.id.bt_binding:
			bindingPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：获取手机验证码
	 */
	private void getVerifyCode() {
		final String mobilePhone = et_mobliePhone.getText().toString();
		// An invalid number only shows a toast and returns, so no request is sent and no countdown
		// starts.
		boolean isValid = PhoneUtils.isPhoneNumberValid(mobilePhone);
		if (!isValid) {
			CommonToast.showMessage("手机格式错误", thisActivity);
			return;
		}
		// The number is captured as a final local because getParams runs later, when the request
		// is sent.
		requestManager.post(false, TAG, new StringRequest(
				responseListener(0), errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return clientParam.getBindingMobilePhoneVerifyCode(mobilePhone,"text");
			}
		});
		// The countdown starts as soon as the request is queued, whatever the server answers, and
		// switches bt_send between the two drawables.
		MyCountDownUtil.getInstance(bt_send, R.drawable.bg_button_cyan_solid,
				R.drawable.btn_gray).start();
	}

	/**
	 * 描述：绑定手机
	 */
	private void bindingPhone() {
		// Stored in the field rather than a local so the response listener can put it in the
		// result intent.
		mobilePhone = et_mobliePhone.getText().toString();
		boolean isValid = PhoneUtils.isPhoneNumberValid(mobilePhone);
		if (!isValid) {
			CommonToast.showMessage("手机格式错误", thisActivity);
			return;
		}
		final String verifyCode = et_qrCode.getText().toString();
		if (PhoneUtils.isNull(verifyCode)) {
			CommonToast.showMessage("请输入验证码", thisActivity);
			return;
		}
		final UserBean userBean = GetUserUtil.getUser();
		// With no logged-in user it returns quietly, before the dialog is shown.
		if (null == userBean) {
			return;
		}
		zdy_dialog.show();
		// The base error listener is wrapped so the loading dialog is dismissed first and the
		// default error handling still runs.
		final Response.ErrorListener baseErrorListener = errorListener(false);
		requestManager.post(false, TAG, new StringRequest(
				responseListener(1), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						zdy_dialog.dismiss();
						baseErrorListener.onErrorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return clientParam.bindingMobilePhone(userBean.getFakeId(),mobilePhone,verifyCode);
			}
		});
	}

	@Override
	public Response.Listener<String> responseListener(int actionID) {
		// Copied into a final local so the anonymous listener can switch on it.
		final int actionId = actionID;
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				switch (actionId) {
				case 0:
					LogUtils.showLog("获取手机验证码", response);
					BaseDataParse parse = new BaseDataParse();
					ResultBean info = parse.getBaseResult(response);
					// An unparsable response returns quietly, and the code request shows no toast.
					if (null == info) {
						return;
					}
					if (info.isSuccess()) {
						CommonToast.show("发送成功", thisActivity);
					} else {
						CommonToast.show(info.getErrMsg(), thisActivity);
					}
					break;
				case 1:
					LogUtils.showLog("获取绑定手机", response);
					// Dismissed before parsing, so a null parse result does not leave the dialog
					// showing.
					zdy_dialog.dismiss();
					info = new BaseDataParse().getBaseResult(response);
					if (null == info) {
						return;
					}
					if (info.isSuccess()) {
						CommonToast.show("绑定成功", thisActivity);
						// Reuses the activity's own launch intent, adds the new number as
						// "mobilePhone" and returns result code 7777 to the caller.
						Intent i = getIntent();
						i.putExtra("mobilePhone", mobilePhone);
						setResult(7777, i);
						finish();
					} else {
						CommonToast.show(info.getErrMsg(), thisActivity);
					}
					break;
				default:
					break;
				}

			}
		};
	}

}
