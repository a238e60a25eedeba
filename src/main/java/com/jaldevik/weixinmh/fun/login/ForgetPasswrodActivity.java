/*
 * Runs the forgotten-password screen: the user types an email and the text shown in a code image,
 * and the activity submits both with a token read from response headers. initView wires the clicks
 * and fetches the first code image, with the activity itself handed to LoginLogic as listener, so
 * onResponse(ImageContainer) shows the bitmap and getHeader keeps the token. Submitting validates
 * the input, shows a loading dialog and sends the request. The string reply either opens the
 * success screen or fetches a new code image and shows an error. onDestroy frees the bitmap and
 * cancels requests under TAG.
 */
package com.jaldevik.weixinmh.fun.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.WXResultBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPasswrodActivity extends CommonBaseWXMHActivity implements ImageLoader.ImageListener, Response.HeaderListener<Cache.Entry> {

	private Button btnNextStep;
	private EditText etMail, etCode;
	private TextView tvCodePic;
	private ImageView iv_qrCode;
	/**
	 * email is saved during validation so a successful reply can pass it on; token stays null
	 * until getHeader has run.
	 */
	private String email, token;
	private Bitmap bitmapCode;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void initView() {
		setBackTitleContent(R.string.back).setOnClickListener(this);
		setVisBack(true).setOnClickListener(this);
		setTitleContent(R.string.find_password);
		TextView tvBottomTips = (TextView) findViewById(R.id.tv_bottom_tip);
		String tips = getString(R.string.forget_password_bottom_tip);
		tvBottomTips.setOnClickListener(this);
		// Only the last two characters of the tip get the cyan colour; for a tip of length 10 the
		// coloured range is 8 to 10.
		tvBottomTips.setText(TextUtil.changePortionColor(tips,tips.length() - 2, tips.length(), getResources().getColor(R.color.y_cyan_1)));
		etMail = (EditText) findViewById(R.id.et_mail);
		etCode = (EditText) findViewById(R.id.et_code);
		tvCodePic = (TextView) findViewById(R.id.tv_code_pic);
		tvCodePic.setOnClickListener(this);
		btnNextStep = (Button) findViewById(R.id.bt_next);
		btnNextStep.setOnClickListener(this);
		iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
		getVerificationCode();
	}

	/**
	 * 显示加载提示框
	 */
	private void ShowDialog() {
		// Created on first use and reused for every later submit.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.submitting));
		}
		loadingDialog.show();
	}

	/**
	 * 获取验证码图片
	 */
	private void getVerificationCode() {
		LoginLogic.getCodeForForgetPassword(requestManager, ForgetPasswrodActivity.this, this, TAG);
	}

	/**
	 * 验证提交的数据
	 */
	private void verificationSubmitData() {
		email = etMail.getText().toString();
		if (!PhoneUtils.isEmail(email)) {
			ShowToast.showToast(R.string.intput_mail_erorr, this);
			return;
		}
		String code = etCode.getText().toString();
		// Empty input or input shorter than four characters is rejected; "abc" fails and "abcd"
		// passes, and there is no upper limit.
		if (TextUtils.isEmpty(code) || code.length() < 4) {
			ShowToast.showToast(R.string.intput_code_erorr, this);
			return;
		}
		ShowDialog();
		LoginLogic.forgetPassword(requestManager, responseListener(1), errorListener(false), email, code, token, TAG);
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is shown just before the only request that uses this listener, so it
				// is closed first, before the empty-reply return can skip it.
				loadingDialog.dismiss();
				if (TextUtils.isEmpty(response)) {
					return;
				}
				WXUploadResultBean resultBean = new Gson().fromJson(response, WXUploadResultBean.class);
				if (resultBean == null) {
					return;
				}
				WXResultBean baseResult = resultBean.getBase_resp();
				if (baseResult == null) {
					return;
				}
				int ret = baseResult.getRet();
				if (ret == 0) {// 邮件发送成功
					Intent i = new Intent(ForgetPasswrodActivity.this, FindPasswordSucceedActivity.class);
					i.putExtra("mail", email);
					startActivity(i);
					// Finishing removes this screen, so going back from the success page does not
					// return to the form.
					finish();
				} else if(ret== 200027){//验证码错误
					// A new code image is fetched so the user retries with a fresh code instead of
					// the rejected one.
					getVerificationCode();
					ShowToast.showToast(R.string.code_erorr, ForgetPasswrodActivity.this);
				}else{//邮件发送失败
					getVerificationCode();
					ShowToast.showToast(R.string.intput_mail_erorr, ForgetPasswrodActivity.this);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_code_pic:
			getVerificationCode();
			break;
		case R.id.bt_next:
			verificationSubmitData();
			break;
		case R.id.tv_bottom_tip:
			intent = new Intent(this, ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.OPINION_FEED_BACK);
			startActivity(intent);
			break;
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void getHeader(Cache.Entry entry) {
		if (entry == null) {
			return;
		}
		Map<String, String> map = entry.responseHeaders;
		if (map == null || map.isEmpty()) {
			return;
		}
		token = map.get("Set-Cookie");
		// Keeps the slice of the Set-Cookie value that starts at "sig" and ends before the first
		// ";" found after "kay".
		token = token.substring(token.indexOf("sig"), token.indexOf(";", token.indexOf("kay")));
		Log.i("getView", token);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		// Volley's ImageLoader can call this with a null bitmap for an immediate cache miss, so
		// the view changes only once a real bitmap arrives.
		bitmapCode = container.getBitmap();
		if (bitmapCode != null) {
			iv_qrCode.setImageBitmap(bitmapCode);
		}
	}

	// 进行回收，释放内存
	@Override
	protected void onDestroy() {
		// The recycle happens only if it has not already been done, and the field is cleared so no
		// one uses the freed bitmap.
		if (bitmapCode != null && !bitmapCode.isRecycled()) {
			bitmapCode.recycle();
			bitmapCode = null;
		}
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
