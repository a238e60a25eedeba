/*
 * Shows a QR code for account authorization, watches for the scan result through a background
 * service, and on success stores the returned credentials and moves on to the main screen.
 * onCreate reads the intent flags and then calls initViews. If the intent carries a uuid, the QR
 * image is requested at once; otherwise QrCodePoller runs and hands back a uuid as message 1200,
 * which triggers the same request. When the bitmap arrives as message 1, AuthorizationService is
 * started with a Messenger around messageHandler, so its results come back into handleMessage.
 * authState records whether the user tapped the code, left the screen and came back, and an error
 * report is only shown in that case.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.AppData;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.auth.QrCodePoller;
import com.jaldevik.weixinmh.common.auth.weixin.WeixinAuthLauncher;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.callback.AuthorizationListener;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.listener.AuthStatusListener;
import com.jaldevik.weixinmh.common.utils.NetworkUtils;
import com.jaldevik.weixinmh.common.utils.PrefUtils;
import com.jaldevik.weixinmh.common.utils.UserSession;
import com.jaldevik.weixinmh.common.view.ToastUtils;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.login.LoginListener;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户授权 */
public class AuthorizationActivity extends CommonFragmentActivity implements
        View.OnClickListener, AuthorizationListener, AuthStatusListener,
        LoginListener {

    /**
     * Codes for the message.what values handled in handleMessage; a MSG_QRCODE_LOADED message
     * carries the QR Bitmap in obj, and a MSG_AUTH_SUCCESS message carries a JSON string.
     */
    private static final int MSG_QRCODE_LOADED = 1;
    private static final int MSG_AUTH_SUCCESS = 10000;
    private static final int MSG_SHOW_LOADING = 1000111;
    /**
     * Only created when the intent has no uuid.
     */
    private QrCodePoller poller;
    private LoadingDialog loadingDialog;
    private TextView hintText;
    private TextView subtitleText;
    private RelativeLayout qrcodeMask;
    private ImageView imageView;
    private UserBean user;
    private TextView waitingText;

    private LinearLayout loadingAnimLayout;
    /**
     * Set from the "uuid" extra or from a 1200 message, and passed to AuthorizationService once
     * the image is shown.
     */
    private String uuid;
    private String bindWxNum;

    private String referer;
    private String redirectUrl;
    /**
     * Read from the "isLogin" extra; only when true does a success message store credentials.
     */
    private boolean isLoginMode;
    /**
     * True unless the intent sets "fromWelcome" to true, so a missing extra counts as a relogin.
     */
    private boolean isRelogin;

    /** 是否正在等待用户授权 */
    private boolean waitingForAuth;

    /** 初始状态 */
    private static final int AUTH_STATE_PREPARE = 0;
    /** 等待授权时页面进入后台 */
    private static final int AUTH_STATE_GO = 2;
    /** 从后台返回 */
    private static final int AUTH_STATE_BACK = 3;

    /** 授权状态 */
    private int authState;

    /** 请求二维码 */
    private void loadQrCode(String url) {
        // Each call starts a new loader, so a second uuid from message 1200 triggers a second
        // download.
        new QrCodeLoader(this, url).start();
    }

    /** 初始化控件 */
    private void initViews() {
        bindWxNum = PrefUtils.getString(AuthorizationActivity.this,
                "bindWXNum");
        loadingAnimLayout = (LinearLayout) findViewById(R.id.top_layout);
        hintText = (TextView) findViewById(R.id.hint_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        qrcodeMask = (RelativeLayout) findViewById(R.id.qrcode_mask);
        ((ImageView) findViewById(R.id.left_back_btn)).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.authorize_string);
        title.setVisibility(View.VISIBLE);
        LinearLayout layLoginOrgetBack = (LinearLayout) findViewById(R.id.back_to_login);
        // Outside login mode the back-to-login row is shown and gets a different hint text; in
        // login mode that row is hidden.
        if (!isLoginMode) {
            layLoginOrgetBack.setVisibility(View.VISIBLE);
            layLoginOrgetBack.setOnClickListener(this);
            hintText.setText(R.string.auth_login_modeback_hint_string);
            findViewById(R.id.auth_xianhui).setVisibility(View.GONE);
        } else {
            layLoginOrgetBack.setVisibility(View.GONE);
            hintText.setText(R.string.auth_login_modelogin_hint_string);
        }
        // A disabled view gets no click callbacks, so tapping the mask does nothing until the QR
        // image has loaded.
        qrcodeMask.setEnabled(false);
        imageView = (ImageView) findViewById(R.id.qrcode_ocv);
        imageView.setOnClickListener(this);
        waitingText = (TextView) findViewById(R.id.waitting_text);
        findViewById(2131099988).setOnClickListener(this);
        TextView texgoBack = (TextView) findViewById(R.id.go_back_mode);
        texgoBack.setText(Html
                .fromHtml("<font  color=\"#61C61E\"><u>暂不登录</u></font>"));
        texgoBack.setOnClickListener(this);
        TextView textGoMode = (TextView) findViewById(R.id.go_login_mode);
        textGoMode.setText(Html
                .fromHtml("非授权登录，选择<font  color=\"#61C61E\"><u>其他方式</u></font>"));
        textGoMode.setOnClickListener(this);
        qrcodeMask.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, "加载中...");
        uuid = getIntent().getStringExtra("uuid");
        // A uuid in the intent skips the poller; the "redirect" extra is only read on this path.
        if (!TextUtils.isEmpty(uuid)) {
            redirectUrl = getIntent().getStringExtra("redirect");
            loadQrCode("https://mp.weixin.qq.com/safe/safeqrcode?" + "action=bindcomponent&uuid=" + uuid);
        } else {
            poller = new QrCodePoller(messageHandler, loadingDialog, this);
            poller.start();
        }
        // When "isShowNoAuthorize" is set, the skip link replaces the other-method link.
        boolean isAuthCode = getIntent().getBooleanExtra("isShowNoAuthorize",
                false);
        if (isAuthCode) {
            texgoBack.setVisibility(View.VISIBLE);
            textGoMode.setVisibility(View.GONE);
        }
    }

    // 获取同步用户绑定数据
    private void syncUserBinding() {
        // Does nothing unless the static flag on MainActivity is set.
        if (!MainActivity.bindingSyncEnabled) {
            return;
        }
        String mId = PrefUtils.getString(AuthorizationActivity.this, "mID");
        // buildRequest ignores its argument, so the listener is always a BindingResponseListener.
        com.a.a.y<String> listener = buildRequest(0);
        SyncBindingRequest syncRequest = new SyncBindingRequest(this, listener, createErrorListener(false), mId);

        // httpClient and requestUrl are not declared in this class, so they come from
        // CommonFragmentActivity.
        httpClient.execute(false, requestUrl, syncRequest);
    }

    @Override
    public com.a.a.y<String> buildRequest(int type) {
        return new BindingResponseListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bitmap bitmap;
        switch (msg.what) {
            case MSG_QRCODE_LOADED:
                bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // The bundle gives the service the uuid, referer and a Messenger for
                // messageHandler, so the service's replies arrive here as messages.
                Intent intent = new Intent(this, AuthorizationService.class);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", uuid);
                bundle.putString("referer", referer);
                bundle.putParcelable("Messenger", new Messenger(messageHandler));
                intent.putExtras(bundle);
                startService(intent);
                imageView.setVisibility(View.VISIBLE);
                loadingAnimLayout.setVisibility(View.GONE);
                // Only now can the mask be clicked to start the app-switch step.
                qrcodeMask.setEnabled(true);
                qrcodeMask.setVisibility(View.VISIBLE);
                qrcodeMask.setBackgroundResource(R.drawable.transparent);
                break;
            // Ignored unless the user tapped the code, left the screen and came back; the toast
            // then resets authState and waitingForAuth, so one error gives one toast.
            case -10000:
                // 从后台返回后提示授权错误
                if (authState == AUTH_STATE_BACK) {
                    authState = AUTH_STATE_PREPARE;

                    ToastUtils.showRes(R.string.auth_error, this);

                    waitingForAuth = false;
                }

                break;
            // This case has no break, so after hiding the loading animation it also shows the
            // loading dialog.
            case 223:
                loadingAnimLayout.setVisibility(View.GONE);

            case MSG_SHOW_LOADING:
                // Keeps the dialog from being shown for an activity that is closing or already
                // destroyed.
                if (!isFinishing() && !destroyed) {
                    loadingDialog.show();
                }

                break;
            // In login mode the JSON must hold appKey, SID and WIDGroup, plus fakeID and
            // loginToken for non-phone users; any missing key sends control to the catch block.
            case MSG_AUTH_SUCCESS:
                Log.i("getView", "authorization result received");
                UserBean user = UserSession.getCurrentUser();
                if (isLoginMode) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        AppData.appKey = jsonObject.getString("appKey");
                        user.setAppKey(AppData.appKey);
                        boolean isphone = user.isPhoneLogin();
                        // The fakeID is stored before the prefs keys are built; for example fakeID
                        // "123" gives the file name "login_user_ws123". Phone-login users keep the
                        // current AppData.fakeId and start a binding sync instead.
                        if (!isphone) {
                            user.setFakeId(jsonObject.getString("fakeID"));
                            AppData.fakeId = jsonObject.getString("fakeID");

                            UserSession.putString("login_user_ws" + AppData.fakeId, "loginToken", jsonObject.getString("loginToken"));
                        } else {
                            syncUserBinding();
                        }
                        UserSession.putString("login_user_ws" + AppData.fakeId, "SID", jsonObject.getString("SID"));
                        UserSession.putString("login_user_ws" + AppData.fakeId, "WIDGroup", jsonObject.getString("WIDGroup"));

                        // Cleared so the saved user no longer counts as a phone login.
                        user.setPhoneLogin(false);
                    } catch (JSONException e1) {
                        // On a parse error the user sees a toast and the break skips setResult and
                        // finish, so the screen stays open.
                        e1.printStackTrace();
                        ToastUtils.showRes(R.string.auth_error, this);
                        break;
                    }
                    PrefUtils.saveUser(AuthorizationActivity.this, user);
                    UserSession.putBoolean("login_user_setting_file", "isAuthorizationLoin", true);

                    // Closes the login-mode screen left in the back stack through its static
                    // reference, then clears that reference.
                    if (LoginModeActivity.instance != null) {
                        LoginModeActivity.instance.finish();
                        LoginModeActivity.instance = null;
                    }
                    // A first login clears the task and opens MainActivity; a relogin reloads the
                    // existing main screen and broadcasts the login action instead.
                    if (!isRelogin) {
                        Intent intent1 = new Intent(this, MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                    } else {
                        MainActivity.reload();
                        sendBroadcast(new Intent("com.wxh.LoginReceiver"));
                    }
                }
                // Reached after a successful login, and also when not in login mode, where the
                // JSON is not read at all.
                setResult(10001);
                finish();
                break;
            // The uuid from the poller replaces any earlier one and is used to build the QR
            // request.
            case 1200:
                uuid = (String) msg.obj;
                loadQrCode("https://mp.weixin.qq.com/safe/safeqrcode?" + "action=bindcomponent&uuid=" + uuid);
                break;
            default:
                break;
        }
    }

    /**
     * Checks both null and isShowing, so it can be called at any time, including from onDestroy.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The callbacks below are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    public void onStatusChanged(boolean status) {

    }

    @Override
    public void onResultReceived(Object result) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both links just close this screen.
            case R.id.go_back_mode:
            case R.id.back_to_login:
                finish();
                break;
            case 2131099988:
            case R.id.go_login_mode:
                // Passes isRelogin on so the login screen keeps the same flow.
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isRelogin", isRelogin);
                startActivity(intent);
                finish();
                break;
            case R.id.menu_switch:
                // Only warns when offline; when connected nothing happens.
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtils.show("网络未连接", this);
                }
                break;
            case R.id.qrcode_mask:
                // Set before launching the other app, so the following onPause moves authState to
                // AUTH_STATE_GO.
                waitingForAuth = true;
                WeixinAuthLauncher.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_auth);
        isLoginMode = getIntent().getBooleanExtra("isLogin", false);
        isRelogin = !getIntent().getBooleanExtra("fromWelcome", false);
        user = UserSession.getSavedUser();
        initViews();
        // Reset after initViews, so nothing during setup counts as waiting for authorization.
        waitingForAuth = false;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Stops the service that was started when the QR image loaded, so it does not outlive this
        // screen.
        Intent intent = new Intent(AuthorizationActivity.this,
                AuthorizationService.class);
        stopService(intent);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish is called here and the key event still goes on to the base class.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts only while waiting for authorization; for example, tapping the
        // mask and then switching apps gives AUTH_STATE_GO.
        if (waitingForAuth) {
            authState = AUTH_STATE_GO;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the GO state gives AUTH_STATE_BACK, the only state in which a -10000
        // message shows an error.
        if (waitingForAuth && authState == AUTH_STATE_GO) {
            authState = AUTH_STATE_BACK;

        }
    }

}
