/*
 * Runs the screen where the user picks how to enter the app. The authorization button goes to
 * AuthorizationActivity. Register opens the agreement page in a web activity. The third text opens
 * MainActivity or PhoneLoginActivity depending on the "fromWelcome" extra. initView also posts a
 * system-info request, and its reply may open a privacy dialog. A storage-permission request flow
 * is defined: a full grant leads to goLogin, and any denial opens a dialog that sends the user to
 * the app's system settings. The current instance is kept in a static field that the permission
 * callback and the settings dialog use.
 */
package com.jaldevik.weixinmh.fun.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.XPermissionUtil;
import com.jaldevik.weixinmh.common.view.PrivacyDialog;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.Map;

public class LoginModeActivity extends CommonBaseWXMHActivity {

    /**
     * Read and write storage; the same array is requested and then checked again once the
     * permissions are granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //申请需要的权限
    private void requestPermissions() {
        // Request code 1000. Even on the granted callback, the denied list is checked again and
        // any leftover denial still opens the settings dialog.
        XPermissionUtil.requestPermissions(this, 1000, permissions,
                new XPermissionUtil.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Any permission still denied opens the settings dialog.
                        if(XPermissionUtil.getDeniedPermissions(activity,permissions).length>0){
                            startSetting();
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                        // A plain denial is ignored here; only a permanent denial leads to
                        // settings.
                        if (alwaysDenied) {//权限被永久拒绝，提醒跳转到设置里面开启
                            startSetting();
                        }
                    }
                });
    }

    //有权限被拒绝时引导到设置，否则进入登录
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so every permission result runs through here. One denied
        // entry is enough to go to settings, and an empty result array counts as a full grant and
        // calls goLogin.
        boolean isGrant =true;
        for (int i :grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                isGrant = false;
            }
        }
        if (isGrant) {//权限全部被同意
            goLogin();
        }else{
            startSetting();
        }
    }

    /**
     * 获取权限失败，引导用户到应用程序设置里面开启
     */
    private AlertDialog mAlertDialog;
    /**
     * The dialog is built once and reused. Because it cannot be cancelled, the user must choose a
     * button, and the negative one only closes it.
     */
    private void startSetting() {
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("权限被禁用").setMessage("请在 设置- -" + activity.getString(R.string.app_name) + "-权限管理 (将存储权限打开)")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens the system details page for this app's own package, using
                            // request code 1000.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            startActivityForResult(intent, 1000);
                        }
                    })
                    .setCancelable(false);
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();
    }


    /**
     * Set in onCreate. It is cleared in onDestroy only if it still points to this instance, so a
     * newer instance that has replaced it keeps its reference.
     */
    public static LoginModeActivity activity;
    private boolean fromWelcome;
    private boolean reload;
    private RelativeLayout rlTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mode);
        activity= this;
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_authorization).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        TextView tvNoLogin = (TextView) findViewById(R.id.tv_no_login);
        tvNoLogin.setOnClickListener(this);
        rlTitle = (RelativeLayout)findViewById(R.id.rl_title);

        // Both extras default to false when they are missing.
        fromWelcome = this.getIntent().getBooleanExtra("fromWelcome",false);
        reload = this.getIntent().getBooleanExtra("reload",false);

        // Coming from the welcome entry hides the whole title bar. Otherwise a back button is
        // shown, and the third text reads as underlined phone login unless
        // MainActivity.isPhoneLogin is already true, in which case it is hidden.
        if(fromWelcome){//从入口点击进入，没有登录页面的返回按钮
            rlTitle.setVisibility(View.GONE);
        }else{//正常的流程点击进来的，有登录页面的返回按钮
            setVisBack(true).setOnClickListener(this);
            if(!MainActivity.isPhoneLogin){
                tvNoLogin.setText(Html.fromHtml("<u>" + "手机登录" + "</u>"));
            }else{
                tvNoLogin.setVisibility(View.GONE);
            }
        }
        // Checked after the branch above, so reload hides the third text in every case.
        if(reload){
            tvNoLogin.setVisibility(View.GONE);
        }
        TextView tv_logo = (TextView) findViewById(R.id.tv_logo);
        String key= App.getMainKey(this);
        // Only these two main key values switch the top drawable of the logo text to logo_02.
        if (TextUtils.equals(key,"weinxinmessagehelper02")||TextUtils.equals(key,"weinxinmessagehelper16")){
            tv_logo.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.logo_02,0,0);
        }

        requestSystemInfo();
    }

    private void goLogin(){
        // Passes fromWelcome along with isLogin set to true, then finishes so this screen is not
        // left behind in the back stack.
        Intent intent = new Intent(thisActivity, AuthorizationActivity.class);
        intent.putExtra("fromWelcome", fromWelcome);
        intent.putExtra("isLogin", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_authorization:
                goLogin();
                break;
            case R.id.btn_register:
                intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
                intent.putExtra("url", SettingURL.AGREG);
                startActivity(intent);
                break;
            case R.id.tv_no_login:
                // From the welcome entry this text skips login and opens MainActivity; otherwise
                // it opens PhoneLoginActivity. This screen is finished in both cases.
                if(fromWelcome) {
                    intent = new Intent(thisActivity, MainActivity.class);
                    intent.putExtra("fromWelcome", fromWelcome);
                    startActivity(intent);
                }else{
                    intent = new Intent(thisActivity, PhoneLoginActivity.class);
                    intent.putExtra("fromWelcome", fromWelcome);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void requestSystemInfo(){
        // The request body comes from ExtensionParam.getSystemInfo when Volley asks for the POST
        // params. Action ID 5 routes the reply to the privacy check.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(5), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ExtensionParam commonParam = new ExtensionParam(thisActivity);
                return commonParam.getSystemInfo();
            }
        });
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only action 5 is handled; if parsing gives null, no dialog is shown.
                if (actionID == 5) {
                    SystemInfoBean s = (SystemInfoBean) DataParse.getInstance().getCDataInfo(response, SystemInfoBean.class);
                    if (s!=null) {
                        //服务端要求显示隐私协议且用户尚未同意时弹窗
                        boolean hasPrivacy = SharedPreferenceManager.getValuesOfBoolean(LoginModeActivity.this,"privacy",false);
                        // The dialog appears only when the server flag equals exactly 1 and the
                        // "privacy" preference is still false, which is its default.
                        if(s.getShow_privacy_protocol() ==1 && !hasPrivacy ) {
                            PrivacyDialog dialog = new PrivacyDialog(LoginModeActivity.this);
                            dialog.show();
                        }
                    }
                }
            }
        };
    }
}
