/*
 * Collects a phone number and a verification code and submits them to bind the number to the
 * current user. getCode posts a verification-code request for the typed number and, on success,
 * starts a countdown on the get-code button. bindPhone posts the number, the code and the user's
 * fake id. Both requests share one loading dialog, which is shown before posting and dismissed in
 * both the success and the error callbacks. The dialog cannot be cancelled, and it is only
 * dismissed after a successful bind response.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.view.MyCountDownUtil;

import java.util.Map;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    /**
     * 手机号
     */
    private EditText etPhone;

    /**
     * 验证码
     */
    private EditText etCode;

    /**
     * 获取验证码
     */
    private Button getCode;

    /**
     * 立即绑定
     */
    private Button btnConfirm;

    /**
     * Created once in initView and reused for every request this dialog posts.
     */
    private LoadingDialog loadingDialog;

    private RequestManager requestManager;

    /**
     * Taken from getContext() in initView, so it is the dialog's own themed context rather than
     * the constructor argument.
     */
    private Context context;

    public BindPhoneDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_bind_phone);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the screen width reported by ScreenUtils, so 1080 px gives 864 px;
        // the height wraps the content.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
        context = getContext();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The back key and outside touches cannot close the dialog, so the user leaves only
        // through a successful bind.
        setCancelable(false);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        getCode = (Button) findViewById(R.id.tv_get_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        btnConfirm.setOnClickListener(this);
        getCode.setOnClickListener(this);

        loadingDialog = new LoadingDialog(context, "加载中...");
        requestManager = RequestManager.getInstance();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                bindPhone();
                break;
            case R.id.tv_get_code:
                // The field text is captured at click time and passed on; getCode then checks the
                // same field again.
                getCode(etPhone.getText().toString());
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Without a user there is no fake id to send, so the method returns without a toast.
        final UserBean userBean = GetUserUtil.getUser();
        if (userBean == null)
            return;
        // Only emptiness is checked here; whether the number and the code are valid is decided by
        // the server response.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ShowToast.showToast("请输入正确的手机号码", context);
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ShowToast.showToast("请输入验证码", context);
            return;
        }
        loadingDialog.show();
        requestManager.post(false, this, new StringRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // A null parse result is handled like a network failure; a failed result shows the
                // server's error message and keeps the dialog open for another try.
                ResultBean resultBean = new BaseDataParse().getBaseResult(response);
                if (resultBean == null)
                    ShowToast.showToast("网络异常", context);
                else if (resultBean.isSuccess()) {
                    CommonToast.show("绑定成功", context);
                    BindPhoneDialog.this.dismiss();
                } else {
                    CommonToast.show(resultBean.getErrMsg(), context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast.showToast("网络异常", context);
                loadingDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The phone and code are read from the fields when Volley builds the request body,
                // not when the button was clicked.
                return new ClientParam(context).bindingMobilePhone(userBean.getFakeId(),
                        etPhone.getText().toString(), etCode.getText().toString());
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param mobilePhone
     */
    private void getCode(final String mobilePhone) {
        // This checks the field rather than the mobilePhone argument; both hold the same text when
        // the call comes from onClick.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ShowToast.showToast("请输入正确的手机号码", context);
            return;
        }
        loadingDialog.show();
        requestManager.post(false, this, new StringRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtils.showLog("获取手机验证码", response);
                ResultBean resultBean = new BaseDataParse().getBaseResult(response);
                if (resultBean == null)
                    ShowToast.showToast("网络异常", context);
                else if (resultBean.isSuccess()) {
                    CommonToast.show("发送成功", context);
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button as it was.
                    MyCountDownUtil.getInstance(getCode, R.drawable.bg_button_cyan_ring, R.drawable.btn_gray).start();
                } else {
                    CommonToast.show(resultBean.getErrMsg(), context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ShowToast.showToast("网络异常", context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ClientParam(context).getBindingMobilePhoneVerifyCode(mobilePhone, "text");
            }
        });
    }
}
