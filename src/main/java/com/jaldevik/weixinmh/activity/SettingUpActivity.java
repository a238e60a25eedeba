/*
 * Settings screen that sends taps on its rows to other screens, an update check, cache clearing
 * and a logout flow. onCreate sets the layout, stores this activity in
 * BaseApplication.currentActivity, binds views in initViews, then calls startBackgroundTask. That
 * task measures the cache on a worker thread and posts a label to handler, so the label is written
 * on the main thread. onClick dispatches by view id. The exit button opens a one-button
 * AlertDialog whose button opens the LogoutDialog, and confirming that dialog finishes the
 * activity; the share row opens the same LogoutDialog directly.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.AppConfig;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.bean.Account;
import com.jaldevik.weixinmh.common.http.callback.RequestCallback;
import com.jaldevik.weixinmh.dialog.LogoutDialog;
import com.jaldevik.weixinmh.dialog.OnConfirmListener;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.CacheUtils;
import com.jaldevik.weixinmh.utils.PreferenceUtils;
import com.jaldevik.weixinmh.utils.UpdateUtils;

import java.io.File;

public class SettingUpActivity extends Activity implements OnClickListener, RequestCallback {
    private RelativeLayout aboutLayout, updateLayout, cacheLayout, messageLayout, feedbackLayout;
    private Button logoutButton;
    private LinearLayout backLayout;
    private TextView titleView;
    /**
     * Cache-size label; only handler writes it, after startBackgroundTask has measured the cache.
     */
    TextView tipView;
    private ImageView titleIcon;
    /**
     * Built once in initViews and shared by the share row and the exit flow; its confirm listener
     * finishes this activity.
     */
    private LogoutDialog logoutDialog;
    Account account;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.lin_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.imgView_title);
        titleIcon.setVisibility(View.VISIBLE);
        titleView.setText("设置");
        aboutLayout = (RelativeLayout) findViewById(R.id.aboutus_relative);
        messageLayout = (RelativeLayout) findViewById(R.id.messageset_relative);
        messageLayout.setOnClickListener(this);
        updateLayout = (RelativeLayout) findViewById(R.id.update_relative);
        cacheLayout = (RelativeLayout) findViewById(R.id.cleancache_relative);
        logoutButton = (Button) findViewById(R.id.btn_exitapp);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_relative);
        backLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rel_share)).setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.tv_cache);
        // The dialog text is read from preferences under AppConfig.DIALOG_TEXT_KEY each time the
        // screen is built.
        logoutDialog = new LogoutDialog(this, R.style.noAnimDialog, PreferenceUtils.getString(AppConfig.DIALOG_TEXT_KEY),
                false, false);
        account = AccountManager.getAccount();
        logoutDialog.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    /**
     * Measures the cache directory off the UI thread and hands the finished label to handler,
     * because only the main thread may touch tipView. Any exception is printed, and the label then
     * keeps its layout text.
     */
    private void startBackgroundTask() {
        new Thread() {
            @Override
            public void run() {
                try {
                    File cacheFile = new File(CacheUtils.getCachePath(SettingUpActivity.this));
                    long size = CacheUtils.getFileSize(cacheFile);
                    String tip = "清除缓存(";
                    // Bytes become megabytes, and any value not above 1 becomes 0. For example,
                    // 3,145,728 bytes gives 3.0 and the label 清除缓存(3.0M), while 524,288 bytes
                    // (0.5) or exactly 1,048,576 bytes (1.0) gives 0.0.
                    tip += (Float.valueOf(size).floatValue() / 1024f / 1024f > 1f ? Float.valueOf(size).floatValue() / 1024f
                            / 1024f : 0f);
                    tip += "M)";
                    Message msg = new Message();
                    msg.obj = tip;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there; msg.obj must be the String label from startBackgroundTask.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            tipView.setText((String) msg.obj);
        }

    };

    /**
     * The AlertDialog is shown before setContentView because it installs its own layout when first
     * shown, which would replace any content set earlier.
     */
    public void showLogoutDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.user_layout_logout_dialog, null);
        RelativeLayout button = (RelativeLayout) dialogView.findViewById(R.id.btn_logout_user);
        dialog.setContentView(dialogView);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (logoutDialog != null) {
                    logoutDialog.show();
                }
                // The chooser closes once the LogoutDialog is shown, so only the LogoutDialog
                // stays on screen.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.messageset_relative:
            startActivity(new Intent(this, MessageSettingActivity.class));
            break;
        case R.id.aboutus_relative:
            startActivity(new Intent(this, AboutUsActivity.class));
            break;
        case R.id.update_relative:
            UpdateUtils.checkUpdate(this);
            break;
        case R.id.btn_exitapp:
            showLogoutDialog();
            break;
        case R.id.rel_share:
            if (logoutDialog != null) {
                logoutDialog.show();
            }
            break;
        case R.id.cleancache_relative:
            CacheUtils.clearCache(SettingUpActivity.this);
            break;
        case R.id.lin_back:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout_set);
        BaseApplication.currentActivity = this;
        // initViews must follow setContentView because it looks views up in the inflated layout;
        // startBackgroundTask comes after it, so tipView is bound before handler writes to it.
        initViews();
        startBackgroundTask();
    }

    @Override
    public void onCallback(Object o) {

    }

}
