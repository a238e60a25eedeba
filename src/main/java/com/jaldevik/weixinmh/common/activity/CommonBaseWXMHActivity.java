/*
 * Sets up shared state for each screen built on it. onCreate publishes this activity as the static
 * context, stores the display metrics in the application, opens the shared SqlDB once and
 * registers a receiver for the login-change broadcast. onDestroy unregisters that receiver and
 * releases the context. Title-bar helpers look up their views lazily, after setContentView has run
 * initView, and the back view finishes the screen through onClick. Subclasses fill in empty hooks:
 * messageCallBack for messages posted to mMyHandler, loginStatusChange for the broadcast, and
 * callBackData, callBackProgress and responseListener for network results.
 */
package com.jaldevik.weixinmh.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.SqlDB;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Activity的基类
 */
public class CommonBaseWXMHActivity extends Activity implements
        IBaseWXMHClick {
    /**
     * Request code passed by photo(); onActivityResult gets it back to tell the camera result
     * apart from other requests.
     */
    public static final int TAKE_PICTURE = 0x0001;
    // 请求网络工具类
    public RequestManager requestManager;
    // 网络的返回数据
    public LogicAPINetData logicApiNetData;
    public TextView tv_title_content, tv_title_lltext;
    public ImageView iv_title_back;
    public MyHandler mMyHandler;
    public final int viewKey = 2130968585;
    public ProgressBar pb_title_progressbar;
    public Activity TAG;
    /**
     * False from onCreate until onDestroy sets it, so asynchronous callbacks can check it before
     * touching views of a closed screen.
     */
    public boolean isDestroy;
    public boolean falgBack = true; // 设置是否可以返回,子类设置为false设置不可以返回
    public Activity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler binds to the looper of the thread running onCreate, which is the main
        // thread, so messageCallBack runs on the UI thread.
        mMyHandler = new MyHandler(this);
        isDestroy = false;
        // Both static context slots end up pointing at whichever activity ran onCreate or onResume
        // last.
        BaseApplication.context = this;
        App mApp = (App) getApplication();
        Constants.mContext = this;
        thisActivity = this;
        mApp.registerActivity(thisActivity);
        requestManager = RequestManager.getInstance();
        TAG = this;
        // The three login flags are read once here, from GetUserUtil and MainActivity.
        // LoginReceiver does not refresh them, so they describe the login state at creation time.
        isLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");
        isRelogin = MainActivity.isOverdue;
        isAuthorizationLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
        BaseApplication.getInstanse().registerActivity(this);
        //获取手机相关信息
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are written to the application on every onCreate, so the most recently created
        // activity decides them. For example, a 1080x1920 portrait screen rotated to landscape
        // recreates the activity and stores width 1920 and height 1080.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        float d = metrics.density; // 像素比
        // /0,75；1；1.5;2;3;4
        int densityDpi = metrics.densityDpi; // 密集矩阵像素
        BaseApplication.getInstanse().setWidth(w);
        BaseApplication.getInstanse().setHeight(h);
        BaseApplication.getInstanse().setDensity(d);
        BaseApplication.getInstanse().setDensityDpi(densityDpi);
        // 创建数据访问处理类
        if (Constants.sqlDB == null) {
            Constants.sqlDB = new SqlDB(this);
        }
        IntentFilter intentFilter = new IntentFilter("com.wxh.LoginReceiver");
        loginReceiver = new LoginReceiver();
        // Registered here and unregistered in onDestroy. The two calls must stay balanced, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(loginReceiver, intentFilter);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initView runs right after the layout is set, so findViewById can see the title-bar
        // views. A subclass overriding initView should call super to keep pb_title_progressbar.
        initView();
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }


    /**
     * 标题栏初始话
     */
    public void initView() {
        // 标题栏加载
        pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);

    }

    /**
     * 点击事件的监听
     */
    public void onClick(View v) {

        // Back handling applies only while falgBack is true and the clicked view is R.id.ll_back.
        // It hides the soft keyboard before finish(), and a subclass overriding onClick must call
        // super to keep it.
        if (falgBack) {
            if (v.getId() == R.id.ll_back) {
                if (falgBack) {
                    hideSoftKeyboard();
                    finish();
                }
            }
        }

    }

    /**
     * 设置标题栏内容
     */
    public void setTitleContent(String title_content) {
        // The title view is looked up once and cached. The current layout must contain
        // R.id.tv_title_content, otherwise setText throws NullPointerException.
        if (tv_title_content == null) {
            tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        }

        tv_title_content.setText(title_content);
    }


    /**
     * 设置标题栏内容
     */
    public void setTitleContent(int titleReId) {
        if (tv_title_content == null) {
            tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        }
        tv_title_content.setText(titleReId);
    }

    /**
     * 设置进度的可见和消失
     */
    public void setVisProgressBar(boolean isShow) {
        // The bar is null when the layout has no R.id.pb_title, and then this call does nothing.
        if (pb_title_progressbar != null) {
            int visibility = isShow ? View.VISIBLE : View.GONE;
            pb_title_progressbar.setVisibility(visibility);
        }
    }

    /**
     * 设置标题栏返回文本内容
     */
    public TextView setBackTitleContent(String title_content) {
        // Also shows the back arrow through setVisBack(true). The returned view lets the caller
        // attach its own listener or styling.
        if (tv_title_lltext == null) {
            tv_title_lltext = (TextView) findViewById(R.id.tv_back);
        }
        tv_title_lltext.setText(title_content);
        tv_title_lltext.setVisibility(View.VISIBLE);
        setVisBack(true);
        return tv_title_lltext;
    }

    /**
     * 设置标题栏返回文本内容
     */
    public TextView setBackTitleContent(int rId) {
        if (tv_title_lltext == null) {
            tv_title_lltext = (TextView) findViewById(R.id.tv_back);
        }
        tv_title_lltext.setText(rId);
        tv_title_lltext.setVisibility(View.VISIBLE);
        setVisBack(true);
        return tv_title_lltext;
    }

    /**
     * 设置标题栏图片返回的可见性
     */
    public ImageView setVisBack(boolean isShow) {
        // Same lazy lookup as the title, so the layout must contain R.id.iv_back.
        if (iv_title_back == null) {
            iv_title_back = (ImageView) findViewById(R.id.iv_back);
        }

        int visibility = isShow ? View.VISIBLE : View.GONE;
        iv_title_back.setVisibility(visibility);
        return iv_title_back;
    }

    /*
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {

        // peekDecorView returns null before the window's decor view exists; in that case there is
        // no window token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
     * 强制显示键盘
     */
    public void showSoftKeyboard(View v) {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputmanger.showSoftInput(v, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.context = this;
        Constants.mContext = this;
        // Umeng session tracking needs onResume and onPause called in pairs, so a subclass
        // overriding either must call super.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 拍照功能
     */
    public void photo() {
        // Without MediaStore.EXTRA_OUTPUT the camera app returns only a small thumbnail in the
        // result Intent's extras. That result is delivered to onActivityResult with TAKE_PICTURE.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /*
     * 判断登录的相关信息
     */
    private boolean isLogin; // 状态更改
    private boolean isRelogin; // 更改登录的状态
    private boolean isAuthorizationLogin; // 更改授权登录的状态
    private LoginReceiver loginReceiver;

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate before super.onDestroy. requestManager is then
        // nulled, so code running after destruction sees null.
        unregisterReceiver(loginReceiver);
        isDestroy = true;
        requestManager = null;
        BaseApplication.releaseContext(this);
        super.onDestroy();
    }

    /**
     * 网络返回的数据，并对错误的数据给出提示
     */
    public Response.ErrorListener errorListener(final boolean isShow) {
        // A new listener is made per call with isShow captured. The toast uses thisActivity, so it
        // appears on the screen that made the request.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShow) { // 接口错误判断
                    ShowToast.showToast(R.string.net_error_tip, thisActivity);
                }
            }
        };
    }

    /**
     * 返回一个加载更多的View view_bottom_load
     */
    public static View getBottomView(LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not applied, and the caller
        // receives a detached view.
        View bottom_load = inflater.inflate(R.layout.view_bottom_load, null);
        ImageView iv_loading = (ImageView) bottom_load.findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException. Clearing the foreground drawable leaves the animated background
        // visible.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        iv_loading.setImageDrawable(null);
        animationDrawable.start();
        return bottom_load;
    }

    /**
     * 接口调用后的状态的改变
     *
     * @param obj 网络回传对象
     */
    public void callBackData(Object obj) {
    }

    /**
     * 返回状态数据改变
     */
    public void callBackProgress(Double progress) {
    }

    /**
     * Activity消息处理机制的回调
     */
    public void messageCallBack(android.os.Message msg) {
    }

    /*
	 *============================以下全是接口的重载,这里不需要这方法,可不必重写============================
	 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onKeyboardIsShowListener(int width, int height) {
    }

    /**
     * This default returns null, so callers must handle that case or a subclass must override it
     * to map actionTag to a listener.
     */
    public Response.Listener<String> responseListener(int actionTag) {
        return null;
    }

    /*
     * Activity消息处理机制
     */
    public static class MyHandler extends Handler {
        // WeakReference to the outer class's instance
        private WeakReference<CommonBaseWXMHActivity> mWeakReference;

        public MyHandler(CommonBaseWXMHActivity activity) {
            // Holding only a weak reference keeps queued messages from pinning a finished activity
            // in memory. Once the activity is collected, its messages are dropped.
            mWeakReference = new WeakReference<CommonBaseWXMHActivity>(activity);
        }

        public void handleMessage(android.os.Message msg) {
            CommonBaseWXMHActivity activity = mWeakReference.get();
            // A message can still arrive after onDestroy while the activity has not yet been
            // collected, so messageCallBack implementations may check isDestroy.
            if (activity != null) {
                activity.messageCallBack(msg);
            }
        }
    }

    /*
	 * ================登录状态改变后更新接口数据======================================
	 */
    public void loginStatusChange() {

    }

    /*
     * 状态改变广播接收
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver was registered without a handler, so onReceive and loginStatusChange
            // run on the main thread.
            if ("com.wxh.LoginReceiver".equals(intent.getAction())) {
                loginStatusChange();
            }
        }
    }
}
