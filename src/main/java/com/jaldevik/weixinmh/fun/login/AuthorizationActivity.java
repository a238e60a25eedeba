/*
 * Runs the WeChat QR-code authorization screen, used either as the login entry point or as a plain
 * authorization step, depending on the "isLogin" extra. It gets a uuid from saved state, from the
 * intent, or from AuthorizationHelper through message 1200. loadImage then downloads the QR bitmap
 * and posts message 1, or 223 on failure. Message 1 shows the code and starts
 * AuthorizationService, which reports back through a Messenger on mMyHandler. The user can save
 * the code and jump to WeChat's scanner, and pageStatus tracks that round trip. Message 10000
 * stores the returned login data, then sets result 10001 and finishes.
 */
package com.jaldevik.weixinmh.fun.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.asynchttptools.IAsyncHttpTools;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.extension.AuthorizationService;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @declaration:微信授权界面
 */

public class AuthorizationActivity extends CommonFragmentActivity implements
        View.OnClickListener, ILogicNetData, IResultLogin, IAsyncHttpTools {
    private ImageView iv_weixin_code;// 二维码显示控件
    /**
     * QR bitmap set only by message 1; saveScanCodeImg writes it to disk before opening WeChat.
     */
    private Bitmap bitmap;// 二维码图像
    private LinearLayout verification_wx_linear;
    private RelativeLayout tv_open_weixin;
    private TextView tv_title_content, tv_weixin_number;// 用户微信号
    private String weixin;// 微信号
    private TextView tv_login_title;// 微信二维码的登录说明
    /**
     * Identifies the QR session; it is put into the QR URL and passed to AuthorizationService.
     */
    private String uuid;// 唯一标识
    private AuthorizationHelper authorizationHelper;
    private LoadingDialog dialog;
    /**
     * True when this screen acts as the login page. It decides the title and back button, and
     * whether message 10000 saves login data.
     */
    private boolean isLogin;
    /**
     * Derived as the negation of the "fromWelcome" extra. On success it picks between refreshing
     * the running MainActivity and starting a fresh one.
     */
    private boolean isRelogin; // 是否是切换登录
    private UserBean nowBean;
    private String referer;
    private String redirect;
    /**
     * Set once the scanner has been opened. It is cleared only when a failure is reported after
     * returning from WeChat.
     */
    private boolean isJumpWX;// 是否跳转到微信
    /**
     * 0 is the start state, 2 means paused after jumping to WeChat, and 3 means resumed from
     * WeChat. Only in state 3 does a -10000 failure show a toast.
     */
    private int pageStatus;// 当前的页面状态
    // 权限
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created lazily on the first openWX call and reused afterwards.
     */
    RxPermissions rxPermissions;
    /**
     * Built on first need in startSetting and shown again on later denials.
     */
    AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aurhorization_layout);
        // A uuid restored here wins over the intent's uuid, because initViews only reads the extra
        // when this one is empty.
        if (savedInstanceState != null) {
            uuid = savedInstanceState.getString("uuid");
        }
        // Must be read before initViews, which branches on isLogin.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // For example, an intent with fromWelcome=true gives isRelogin=false.
        isRelogin = !getIntent().getBooleanExtra("fromWelcome", false);
        nowBean = GetUserUtil.getUser();
        initViews();
        isJumpWX = false;
    }

    private void initViews() {
        weixin = SharedPreferenceManager.getValues(this, "bindWXNum");// 当前账号
        verification_wx_linear = (LinearLayout) findViewById(R.id.verification_wx_linear);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_weixin_number = (TextView) findViewById(R.id.tv_weixin_number);
        tv_open_weixin = (RelativeLayout) findViewById(R.id.tv_open_weixin);

        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        TextView back = (TextView) findViewById(R.id.tv_back);
        back.setText(R.string.back);
        back.setVisibility(View.VISIBLE);
        LinearLayout backLinear = (LinearLayout) findViewById(R.id.ll_back);
        // As a plain authorization page the back row is shown and account login is hidden. As a
        // login page there is no back row.
        if (!isLogin) {
            backLinear.setVisibility(View.VISIBLE);
            backLinear.setOnClickListener(this);
            tv_title_content.setText(R.string.title_authorization);
            findViewById(R.id.ll_account_login).setVisibility(View.GONE);
        } else {
            backLinear.setVisibility(View.GONE);
            tv_title_content.setText(R.string.title_login);
        }

        // Stays disabled until message 1 delivers a QR bitmap, so openWX cannot run without an
        // image to save.
        tv_open_weixin.setEnabled(false);
        iv_weixin_code = (ImageView) findViewById(R.id.iv_weixin_code);
        iv_weixin_code.setOnClickListener(this);
        tv_login_title = (TextView) findViewById(R.id.tv_weixin_login_title);// 微信授权登录

        // 账号密码登录
        findViewById(R.id.btn_account_login).setOnClickListener(this);
        TextView noAuthorize = (TextView) findViewById(R.id.tv_noAuthorize);
        noAuthorize.setText(Html.fromHtml("<font  color=\"#61C61E\">" + "<u>暂不登录" + "</u>" + "</font>"));
        noAuthorize.setOnClickListener(this);
        TextView moreMode = (TextView) findViewById(R.id.tv_more_mode);
        moreMode.setText(Html.fromHtml("非授权登录，选择<font  color=\"#61C61E\">" + "<u>其他方式"
                + "</u>" + "</font>"));
        moreMode.setOnClickListener(this);
        tv_open_weixin.setOnClickListener(this);

        dialog = new LoadingDialog(AuthorizationActivity.this, "加载中...");
        // Falls back to the intent only when no uuid survived from saved state.
        if (TextUtils.isEmpty(uuid)) {
            uuid = getIntent().getStringExtra("uuid");
        }
        // With a known uuid the QR image is fetched directly. Otherwise AuthorizationHelper is
        // asked for a new one, which arrives as message 1200.
        if (!TextUtils.isEmpty(uuid)) {
            redirect = getIntent().getStringExtra("redirect");
            loadImage("https://mp.weixin.qq.com/safe/safeqrcode?action=bindcomponent&uuid=" + uuid);
        } else {
            authorizationHelper = new AuthorizationHelper(mMyHandler, dialog, this);
            authorizationHelper.getWXAuthoriztionInfo();
        }
        // This extra swaps the "other ways" link for the "not now" link, which just finishes.
        if (getIntent().getBooleanExtra("isShowNoAuthorize", false)) {
            noAuthorize.setVisibility(View.VISIBLE);
            moreMode.setVisibility(View.GONE);
        }
    }

    private void bindAppkey() {
        // Does nothing unless MainActivity.isPhoneLogin is set, even when the bean says phone
        // login.
        if (!MainActivity.isPhoneLogin) {
            return;
        }
        final String mID = SharedPreferenceManager.getValues(this, "mID");
        // Sends the stored mID as bind parameters; the response listener ignores the body.
        requestManager.get(false, TAG, new StringRequest(
                responseListener(0), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ClientParam(TAG).bindAppKey(mID);
            }
        });
    }

    /**
     * Every request code gets the same listener, which discards the response.
     */
    @Override
    public Response.Listener<String> responseListener(int what) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };
    }

    private void openWX() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // requestEachCombined emits one combined Permission for both storage permissions.
        rxPermissions.requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {

                        // Granted saves the image and opens WeChat. A denial with "don't ask
                        // again" sends the user to settings. A plain denial does nothing, so the
                        // next tap asks again.
                        if (permission.granted) {
                            // 保存图片，并打开微信
                            saveScanCodeImg();
                        } else if (!permission.shouldShowRequestPermissionRationale) {
                            // 弹出dialog去设置
                            startSetting();
                        }
                    }
                });
    }

    // 打开设置中心，开启存储权限
    private void startSetting() {
        // The dialog is not cancelable, so the user must pick one of its two buttons.
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("权限被禁用").setMessage("请在 设置- -" + getString(R.string.app_name) + "-权限管理 (将存储权限打开)")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // Opens this app's details page in system settings with request code
                            // 1000.
                            startActivityForResult(intent, 1000);
                        }
                    })
                    .setCancelable(false);
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();
    }

    private void saveScanCodeImg() {
        // One timestamp names the file, the media scan path and the emitted path, so all three
        // refer to the same file, such as tempPath + "1700000000000.jpeg".
        final long systemMillis = System.currentTimeMillis();
        Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<String>>() {

                    @Override
                    public Observable<String> call(Bitmap b) {
                        // Runs on the io scheduler, so disk writes and the media scan stay off the
                        // main thread.
                        PhotoUtil.saveBitmap(b, systemMillis + ".jpeg");
                        // The media scan is what lets WeChat's scanner find the saved code in the
                        // gallery.
                        PhotoUtil.scanPhoto(AuthorizationActivity.this, PhotoUtil.tempPath + systemMillis + ".jpeg");
                        return Observable.just(PhotoUtil.tempPath + systemMillis + ".jpeg");
                    }
                })
                .subscribeOn(Schedulers.io())
                .onBackpressureBuffer(10000L)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Delivered on the main thread. The flag is set before leaving so that onPause
                    // moves pageStatus to 2. Errors in saving reach the empty onError, and WeChat
                    // is then not opened.
                    @Override
                    public void onNext(String bitmap) {
                        isJumpWX = true;
                        OpenWXTool.openWeiXinScan(AuthorizationActivity.this);
                    }

                });
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_back:// 返回
                finish();
                break;
            // Only checks connectivity and warns when offline; there is no further action here.
            case R.id.verification_wx_txt:
                if (NetworkUtil.checkNet(this)) {
                } else {
                    CommonToast.show("网络未连接", this);
                    return;
                }
                break;
            case R.id.tv_open_weixin:// 打开微信
                openWX();
                break;
            case R.id.tv_noAuthorize:// 暂不登录
                finish();
                break;
            case R.id.btn_account_login:// 账号密码登录
            // Both entries open LoginActivity with isRelogin and close this screen.
            case R.id.tv_more_mode:// 其他方式登录
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isRelogin", isRelogin);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 2-to-3 step happens only after a pause that followed the jump, so it marks a return
        // from WeChat.
        if (isJumpWX && pageStatus == 2) {// 从微信扫描返回
            pageStatus = 3;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause after the scanner was opened counts as having left for WeChat.
        if (isJumpWX) {
            pageStatus = 2;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * 处理Handler消息
     */
    @Override
    public void messageCallBack(Message msg) {
        // The superclass handles the message first; the cases below then act on the same what
        // value.
        super.messageCallBack(msg);
        switch (msg.what) {
            // Message 1 comes from loadImage with a non-null bitmap. It shows the code, starts
            // polling through AuthorizationService, and enables the WeChat button.
            case 1:
                bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    iv_weixin_code.setImageBitmap(bitmap);
                }
                Intent intent = new Intent(this, AuthorizationService.class);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", uuid);
                bundle.putString("referer", referer);
                bundle.putString("redirect", redirect);
                // The service replies through this Messenger, so its results arrive in this same
                // method.
                bundle.putParcelable("Messenger", new Messenger(mMyHandler));
                intent.putExtras(bundle);
                startService(intent);
                iv_weixin_code.setVisibility(View.VISIBLE);
                verification_wx_linear.setVisibility(View.GONE);
                tv_open_weixin.setEnabled(true);
                tv_open_weixin.setVisibility(View.VISIBLE);
                tv_open_weixin.setBackgroundResource(R.drawable.bg_button_cyan_solid);
                break;
            // Message 223 means the QR load failed. There is no break, so it falls into the next
            // case and also shows the loading dialog.
            case 223:
                verification_wx_linear.setVisibility(View.GONE);
            case 1000111:
                // Showing a dialog on a finishing or destroyed activity would throw, so this
                // returns early.
                if (isFinishing() || isDestroy) {
                    return;
                }
                dialog.show();
                break;
            // A failure report is acted on only after a return from WeChat. It then resets
            // pageStatus and isJumpWX for another attempt.
            case -10000:
                if (pageStatus == 3) {
                    pageStatus = 0;
                    CommonToast.show(R.string.authorization_fail, this);
                    isJumpWX = false;
                }
                break;
            // AuthorizationHelper delivers a fresh uuid, which starts the QR download.
            case 1200:// 跳到将返回二维码
                uuid = (String) msg.obj;
                loadImage("https://mp.weixin.qq.com/safe/safeqrcode?action=bindcomponent&uuid=" + uuid);
                break;
            // msg.obj is a JSON string with appKey, SID and WIDGroup, plus fakeID and loginToken
            // for non-phone logins.
            case 10000:// 登入成功
                Log.i("getView", msg.obj.toString());
                UserBean bean = GetUserUtil.notNullForUserBean();
                // When this is not the login page, nothing is saved and the activity only sets the
                // result and finishes.
                if (isLogin) {// 断定是开机登录
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // Writes appKey into both the global Constants and the user bean.
                        bean.setAppKey(Constants.appKey = json.getString("appKey"));
                        if (bean.isPhoneLogin()) {// 手机登录，进行appKey绑定
                            bindAppkey();
                        } else {
                            // In the non-phone branch the fakeID sets the file name suffix used
                            // for this and the next two saves.
                            bean.setFakeId(json.getString("fakeID"));
                            Constants.UserFakeID = json.getString("fakeID");
                            GetUserUtil.saveCommonFile("login_user_ws"
                                    + Constants.UserFakeID, "loginToken", json.getString("loginToken"));
                        }
                        // For a phone login this file name uses whatever Constants.UserFakeID
                        // already holds.
                        GetUserUtil.saveCommonFile("login_user_ws"
                                + Constants.UserFakeID, "SID", json.getString("SID"));
                        GetUserUtil.saveCommonFile("login_user_ws"
                                + Constants.UserFakeID, "WIDGroup", json.getString("WIDGroup"));
                        bean.setPhoneLogin(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonToast.show(R.string.authorization_fail, this);
                        // A missing JSON key skips saving, setResult and finish, so the user stays
                        // on this screen.
                        break;
                    }
                    // The bean is saved with phoneLogin forced to false, so later logins take the
                    // fakeID branch.
                    SharedPreferenceManager.insertUser(this, bean);
                    GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", true);// 标示登录类型
                    // Closes the login mode picker if it is still open, so back does not return to
                    // it.
                    if (LoginModeActivity.activity != null) {
                        LoginModeActivity.activity.finish();
                        LoginModeActivity.activity = null;
                    }

                    // A relogin refreshes the running MainActivity and notifies receivers by
                    // broadcast. A first login starts MainActivity in a new task, clearing the old
                    // one.
                    if (isRelogin) {
                        MainActivity.initLogin();
                        sendBroadcast(new Intent("com.wxh.LoginReceiver"));
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
                // Result 10001 tells the caller that the flow ended here, including when isLogin
                // is false.
                setResult(10001);
                finish();
                break;
        }
    }

    /**
     * 通过二维码链接加载二维码图片
     *
     * @param leLinkPath
     */
    private void loadImage(final String leLinkPath) {
        // The image is fetched off the main thread. A non-null bitmap is posted as message 1 and
        // null as 223. An exception or out-of-memory error is treated as a failed load and also
        // posts 223.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on this plain thread; results reach the UI only through mMyHandler.
                    Bitmap bit = PhotoUtil.loadCodeImageFromUrl(AuthorizationActivity.this, leLinkPath, "");
                    Message message = new Message();
                    if (bit != null) {
                        message.obj = bit;
                        message.what = 1;
                        mMyHandler.sendMessage(message);
                    } else {
                        message.what = 223;
                        mMyHandler.sendMessage(message);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    Message message = new Message();
                    message.what = 223;
                    mMyHandler.sendMessage(message);
                }
            }
        }.start();
    }

    // 显示微信授权登录的说明
    private void setTitleView(String uid) {
        // Shows the given text in the login explanation label, and does nothing if the label has
        // not been looked up.
        try {
            if (tv_login_title != null) {
                tv_login_title.setText(uid);
                tv_login_title.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the uuid lets a recreated activity reload the same QR code instead of asking the
        // helper for a new one.
        if (!TextUtils.isEmpty(uuid)) {
            outState.putString("uuid", uuid);
        }
    }

    @Override
    public void callAsyncHeaderData(Object meessage) {

    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    public void colseDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        colseDialog();
        // Stops the polling service so it does not outlive this screen or message a dead handler.
        stopService(new Intent(this, AuthorizationService.class));
        super.onDestroy();
    }

    @Override
    public void dataParserSuccess(boolean isSucess) {

    }

    @Override
    public void callBackProgress(Double progress) {

    }

    @Override
    public void callAsyncDataFailure(Object meessage) {

    }

    @Override
    public void callAsyncDataSuccess(Object meessage) {

    }

}
