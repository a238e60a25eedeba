/*
 * Phone verification screen, opened with phone and referer extras. Tapping the countdown view
 * starts a 120-second timer and asks the server to send a code. Tapping confirm sends the typed
 * code to MessageSender.checkVerifyCode behind a loading dialog. Success runs
 * LoginHandler.onLoginSuccess with the stored account, returns result 200 and closes. Each failure
 * shows its message in errorView.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.api.MessageSender;
import com.jaldevik.weixinmh.api.ResponseErrorListener;
import com.jaldevik.weixinmh.api.ResponseListener;
import com.jaldevik.weixinmh.bean.Account;
import com.jaldevik.weixinmh.dialog.LoadingDialog;
import com.jaldevik.weixinmh.logic.LoginHandler;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.CodeCountDownTimer;
import com.jaldevik.weixinmh.utils.KeyboardUtils;

/**
 * 手机验证
 * 
 */
public class VerificationActivity extends Activity implements OnClickListener {

    private TextView titleView, phoneView, countdownView, submitView, errorView;
    private EditText codeInput;
    /**
     * Both come from the launching intent. phone is only displayed, while referer is sent with
     * both the code request and the check.
     */
    private String phone, referer;
    /**
     * Created anew on each submit, so it is null until the first one; onKeyDown checks for that.
     */
    LoadingDialog loadingDialog;
    Account account;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("手机验证");
        phoneView = (TextView) findViewById(R.id.tv_phone);
        phoneView.setText(phone);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        submitView = (TextView) findViewById(R.id.tv_confirm);
        submitView.setVisibility(View.VISIBLE);
        codeInput = (EditText) findViewById(R.id.et_code);
        errorView = (TextView) findViewById(R.id.tv_error);
        countdownView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_countdown:
            errorView.setVisibility(View.GONE);
            // 120000 ms with 1000 ms ticks gives 120 one-second steps driving countdownView. The
            // timer starts before the request, so it runs even if sending fails.
            CodeCountDownTimer timer = new CodeCountDownTimer(120000L, 1000L, countdownView, this);
            timer.start();
            requestCode();
            break;
        case R.id.tv_confirm:
            errorView.setVisibility(View.GONE);
            verifyCode();
            break;
        }
    }

    /**
     * Puts the message in the error label and shows it; any exception while doing so is printed
     * rather than thrown.
     */
    final void showError(String error) {
        try {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCode() {
        MessageSender.sendVerifyCode(new ResponseListener() {
            public void onResponse(Object o) {

            }
        }, new ResponseErrorListener() {
            public void onErrorResponse(VolleyError e) {
                showError("验证码发送失败");
            }
        }, referer);
    }

    private void verifyCode() {
        // Only the empty string is rejected; a code of spaces such as " " is sent as is.
        if (!codeInput.getText().toString().equals("")) {
            // The keyboard is hidden before the loading dialog appears.
            KeyboardUtils.hideSoftInput(this, submitView);
            loadingDialog = new LoadingDialog(this, getResources().getString(R.string.msg_loading));
            loadingDialog.show();
            MessageSender.checkVerifyCode(new ResponseListener() {
                public void onResponse(Object o) {
                    onVerifySuccess();
                }
            }, new ResponseErrorListener() {

                public void onErrorResponse(VolleyError e) {
                    loadingDialog.dismiss();
                    showError("验证失败");
                }
            }, codeInput.getText().toString(), referer, this);
        } else {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the dialog, runs the login-success logic with the account loaded in onCreate,
     * returns result 200 to the caller and closes. If a step throws, the exception is printed and
     * the activity stays open.
     */
    final void onVerifySuccess() {
        try {
            loadingDialog.dismiss();
            LoginHandler.onLoginSuccess(this, account);
            setResult(200);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_layout_activity_verification);
        BaseApplication.currentActivity = this;
        // Extras are read before initViews, which displays phone straight away.
        phone = getIntent().getStringExtra("phone");
        referer = getIntent().getStringExtra("referer");
        account = AccountManager.getAccount();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
