/*
 * Scan-to-verify screen with two modes, chosen by the type extra. In login mode it requests a QR
 * code and sets loggedIn, so tapping tv_verified runs startVerify. That calls
 * MessageSender.verifyWeixin, and on success onVerifySuccess logs in, returns 200 and closes. In
 * any other mode, tapping tv_verified shows a loading dialog and calls MassSendRequest.send with
 * this activity as callback. A reply with errcode 405 then closes the screen with result 200 and
 * the received code. tv_launch opens the external client.
 */
package com.jaldevik.weixinmh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.api.MessageSender;
import com.jaldevik.weixinmh.api.ResponseErrorListener;
import com.jaldevik.weixinmh.api.ResponseListener;
import com.jaldevik.weixinmh.bean.Account;
import com.jaldevik.weixinmh.common.http.callback.RequestCallback;
import com.jaldevik.weixinmh.dialog.LoadingDialog;
import com.jaldevik.weixinmh.logic.LoginHandler;
import com.jaldevik.weixinmh.mass.request.MassSendRequest;
import com.jaldevik.weixinmh.utils.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信验证
 * 
 */
public class VerificationWeixinActivity extends Activity implements OnClickListener, RequestCallback {

    private TextView titleView, launchWeixinView, verifiedView, tipView;
    ImageView qrImage;
    private String weixin, referer;
    /**
     * Required extra: initViews calls type.equals on it, so a missing value throws. It is also
     * passed to getQrCode and verifyWeixin.
     */
    String type;
    String ticket, state;
    /**
     * Set only in initViews: true for type login, false otherwise. tv_verified uses it to choose
     * between startVerify and the mass-send request.
     */
    private boolean loggedIn = false;
    Account account;
    LoadingDialog loadingDialog;
    private TextView errorView;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tips);
        launchWeixinView = (TextView) findViewById(R.id.tv_launch);
        verifiedView = (TextView) findViewById(R.id.tv_verified);
        qrImage = (ImageView) findViewById(R.id.imgView_qr);
        errorView = (TextView) findViewById(R.id.tv_error);
        // weixin is concatenated as is, so a missing extra shows the text null.
        tipView.setText("请使用微信号" + weixin + "（已绑定公众号安全助手）扫描二维码进行验证");
        launchWeixinView.setOnClickListener(this);
        verifiedView.setOnClickListener(this);

        if (type.equals("login")) {
            titleView.setText("登录验证");
            verifiedView.setText("已验证，进入应用");
            requestQrCode();
            loggedIn = true;
        } else {
            titleView.setText("群发验证");
            verifiedView.setText("已验证，群发消息");
            checkLoginStatus();
            loggedIn = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_launch:
            errorView.setVisibility(View.GONE);
            launchWeixin(this);
            break;
        case R.id.tv_verified:
            errorView.setVisibility(View.GONE);
            if (loggedIn) {
                startVerify();
            } else {
                // This dialog is dismissed either by finishWithCode or by the failure paths of
                // onCallback.
                loadingDialog = new LoadingDialog(this, getResources().getString(R.string.msg_loading));
                loadingDialog.show();
                // Passes this activity as the RequestCallback; onCallback below reads a reply and
                // either ends the flow or shows the error.
                MassSendRequest.send(this, pendingCode);
            }
            break;
        }
    }

    /**
     * Opens the launcher activity of the named package in a new task. If starting it throws, for
     * example because the activity is absent, the exception is caught and printed, and the user
     * sees no message.
     */
    private void launchWeixin(Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Appending "" turns a null ticket into the text null before fetchTicket receives it.
            fetchTicket(ticket + "");
        }
    };

    private void fetchTicket(final String ticket) {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    private void checkLoginStatus() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    final void showError(String error) {
        try {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestQrCode() {
        final String url = "https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_APP_ID"
                + "&scope=snsapi_contact&state=0&redirect_uri=https://mp.weixin.qq.com&login_type=safe_center&f=json";
        // Sends the URL and type to MessageSender.getQrCode; a failed request shows the scan-first
        // message in errorView.
        MessageSender.getQrCode(new ResponseListener() {
            public void onResponse(Object o) {

            }
        }, new ResponseErrorListener() {
            public void onErrorResponse(VolleyError e) {
                showError("请先扫描二维码，再群发");
            }
        }, url, type);
    }

    String pendingCode = "";

    @Override
    public void onCallback(Object o) {

        try {
            // Expects a JSON string with "errcode". Only "405" counts as success, and that reply
            // must also carry "code". Missing keys or non-JSON throw JSONException, which is
            // printed, then the loading dialog is dismissed and an error is shown.
            JSONObject jsonObject = new JSONObject((String) o);
            // getString also accepts a number. So {"errcode":405,"code":"ab"} and
            // {"errcode":"405","code":"ab"} both reach finishWithCode("ab"), while {"errcode":0}
            // shows the error.
            String statusCode = jsonObject.getString("errcode");
            if ("405".equals(statusCode)) {
                String authCode = jsonObject.getString("code");
                finishWithCode(authCode);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showError("请先扫描二维码，再群发");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showError("请先扫描二维码，再群发");
        }

    }

    /**
     * Relies on onClick having created loadingDialog before the mass-send request. It returns
     * result 200 with the received value under the extra code, then closes.
     */
    final void finishWithCode(String authcode) {
        loadingDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("code", authcode);
        setResult(200, intent);
        finish();
    }

    /**
     * Each attempt creates a new loading dialog. Success goes to onVerifySuccess; failure
     * dismisses the dialog and shows the failure text.
     */
    private void startVerify() {
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.msg_loading));
        loadingDialog.show();
        MessageSender.verifyWeixin(new ResponseListener() {
            public void onResponse(Object o) {
                onVerifySuccess();
            }
        }, new ResponseErrorListener() {

            public void onErrorResponse(VolleyError e) {
                loadingDialog.dismiss();
                showError("验证失败");
            }
        }, referer, state, account.getToken(), type, this);
    }

    /**
     * Dismisses the dialog, runs LoginHandler.onLoginSuccess with account, returns 200 and closes.
     * If a step throws, the exception is printed and the activity stays open.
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
        setContentView(R.layout.user_layout_activity_wxverification);
        BaseApplication.currentActivity = this;
        account = AccountManager.getAccount();
        weixin = getIntent().getStringExtra("weixin");
        ticket = getIntent().getStringExtra("ticket");
        referer = getIntent().getStringExtra("referer");
        // All extras are read before initViews, which uses weixin and type straight away.
        type = getIntent().getStringExtra("type");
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
