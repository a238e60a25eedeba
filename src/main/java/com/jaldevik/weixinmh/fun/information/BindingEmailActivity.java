/*
 * Lets the user bind an email by first requesting a code sent to that address and then submitting
 * the address with the code. Text watchers gate the buttons: send needs a non-empty email, and
 * bind needs both fields filled. Both requests go through requestManager and share
 * responseListener, which tells them apart by action ID: 0 means a code was sent, 1 means the
 * email was bound. On a successful bind the email is returned with result code 8888, which
 * AccountsActivity matches to update its email row.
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
 * @ClassName: BindingEmailActivity
 * @Description: 绑定邮箱界面
 * 
 */
public class BindingEmailActivity extends CommonBaseWXMHActivity {
	
	private ImageView iv_back;
	private LinearLayout ll_back;
	private TextView tv_back,tv_title;
	
	private EditText et_email,et_qrCode;
	private Button bt_send,bt_binding;
	
	/**
	 * Shown only during the bind request; both the success path and the error path dismiss it.
	 */
	private LoadingDialog zdy_dialog;
	
	/**
	 * Kept in a field because the action-1 response listener needs it to fill the result intent.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_email);
	}

	@Override
	public void initView() {
		super.initView();
		zdy_dialog = new LoadingDialog(thisActivity,"正在绑定...");
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.ic_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("绑定邮箱");
		
		et_email = (EditText) findViewById(R.id.et_email);
		et_qrCode = (EditText) findViewById(R.id.et_qrCode);
		
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_binding = (Button) findViewById(R.id.bt_binding);
		
		ll_back.setOnClickListener(this);
		
		bt_send.setOnClickListener(this);
		// Both buttons start disabled at 30% opacity until the watchers see input.
		bt_send.setEnabled(false);
		bt_send.setAlpha(0.3f);
		
		bt_binding.setOnClickListener(this);
		bt_binding.setEnabled(false);
		bt_binding.setAlpha(0.3f);
		
		et_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the email field's new text and the code field is read directly, so either
				// watcher can enable bind once both fields are filled.
				if (s.length() > 0 && et_qrCode.getText().length() > 0) {
					bt_binding.setEnabled(true);
					bt_binding.setAlpha(1f);
				} else {
					bt_binding.setEnabled(false);
					bt_binding.setAlpha(0.3f);
				}
				// Only the email watcher drives the send button, since no code is needed to
				// request one.
				if (s.length() > 0) {
					bt_send.setEnabled(true);
					bt_send.setAlpha(1f);
				} else {
					bt_send.setEnabled(false);
					bt_send.setAlpha(0.3f);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		et_qrCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && et_email.getText().length() > 0) {
					bt_binding.setEnabled(true);
					bt_binding.setAlpha(1f);
				} else {
					bt_binding.setEnabled(false);
					bt_binding.setAlpha(0.3f);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send:// 发送
			getVerifyCode();
			break;
		case R.id.bt_binding:// 绑定
			bindingEmail();
			break;
		case R.id.ll_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: getVerifyCode
	 * @Description:获取邮箱验证码
	 * void
	 */
	private void getVerifyCode() {
		// This local copy shadows the field, so sending a code does not change the email later
		// returned on bind.
		final String email = et_email.getText().toString();
		if (!PhoneUtils.isEmail(email)) {
			CommonToast.showMessage("邮箱格式错误",thisActivity);
			return;
		}
		// Action 0 routes the reply to the code-sent branch; errors go to the base listener, since
		// no dialog is open here.
		requestManager.post(false, TAG, new StringRequest(
				responseListener(0), errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).getBindingEmailVerifyCode(email);
			}
		});
		
		// The countdown on the send button starts as soon as the request is queued, whatever the
		// server answers.
		MyCountDownUtil.getInstance(bt_send, R.drawable.bg_button_cyan_solid, R.drawable.btn_gray).start();
	}

	/**
	 * @Title: bindingEmail
	 * @Description:绑定邮箱
	 * void
	 */
	private void bindingEmail() {
		email = et_email.getText().toString();
		if (!PhoneUtils.isEmail(email)) {
			CommonToast.showMessage("邮箱格式错误",thisActivity);
			return;
		}
		final String verifyCode = et_qrCode.getText().toString();
		if (PhoneUtils.isNull(verifyCode)) {
			CommonToast.showMessage("请输入验证码",thisActivity);
			return;
		}
		final UserBean userBean = GetUserUtil.getUser();
		// Without a current user there is no fake ID to send, so the method returns without
		// showing any message.
		if (userBean == null) {
			return;
		}
		zdy_dialog.show();
		// The base error listener is wrapped so the loading dialog is dismissed before the shared
		// error handling runs.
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
				return new ClientParam(thisActivity)
						.bindingEmail(userBean.getFakeId(), email, verifyCode);
			}
		});
	}
	
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean result;
				switch (actionID) {
				case 0:
					LogUtils.showLog("获取邮箱验证码", response);
					// If the response cannot be parsed, the method returns without showing a
					// toast.
					result = new BaseDataParse().getBaseResult(response);
					if (result == null) {
						return;
					}
					if (result.isSuccess()) {
						CommonToast.show("发送成功",thisActivity);
					} else {
						CommonToast.show(result.getErrMsg(),thisActivity);
					}
					break;
				case 1:
					LogUtils.showLog("绑定邮箱",response);
					// Dismissed before parsing so the dialog closes even when the response cannot
					// be parsed.
					zdy_dialog.dismiss();
					result = new BaseDataParse().getBaseResult(response);
					if (result == null) {
						return;
					}
					if (result.isSuccess()) {
						CommonToast.show("绑定成功",thisActivity);
						// Reuses the launching intent as the result data; the email extra is what
						// AccountsActivity reads in its 8888 case.
						Intent data = getIntent();
						data.putExtra("email", email);
						setResult(8888, data);
						finish();
					} else {
						CommonToast.show(result.getErrMsg(),thisActivity);
					}
					break;
				default:
					break;
				}
			}
		};
		return listener;
	}
	
}
