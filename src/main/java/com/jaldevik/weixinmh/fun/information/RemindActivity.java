/*
 * Shows and edits the user's reminder settings. On creation it loads the current switch states
 * from the server. On every resume it also loads the message-reminder status, but only when either
 * login flag on MainActivity is set. Each request is posted through RequestManager with the user's
 * fake id, and its reply goes through responseListener by an action id; parsed beans are kept in
 * fields, and a handler message makes messageCallBack push them into the views. Flipping a switch
 * posts the new value at once, and nothing is sent when no user is stored.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.MeRemindBean;
import com.jaldevik.weixinmh.common.bean.MoreInfoBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.viewtool.SwitchView;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.Map;

/**
 * 设置信息提醒
 */
public class RemindActivity extends CommonBaseWXMHActivity implements SwitchView.OnChangedListener {

    private LoadingDialog zdy_dialog;
    private SwitchView zdy_dynamicRemind;
    private SwitchView zdy_changeRemind;
    private TextView tv_msgRemind;
    /**
     * Loaded once in initData; when null, every request method returns without posting anything.
     */
    private UserBean mUserBean;
    private MeRemindBean mMeRemindBean;// 存储接口调用返回的数据bean
    /**
     * Set only by action 1 and read only by messageCallBack case 1.
     */
    private MoreInfoBean mMoreInfoBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // initData must run before getData, because getData's null check needs the user already
        // loaded.
        initData();
        getData();
    }

    @Override
    public void initView() {
        super.initView();
        // getData calls show on this dialog, so initView has to have run before getData or the
        // call hits a null field.
        zdy_dialog = new LoadingDialog(this, "正在加载...");
        setBackTitleContent("返回");
        setTitleContent("提醒");
        zdy_dynamicRemind = (SwitchView) findViewById(R.id.zdy_dynamicRemind);
        zdy_changeRemind = (SwitchView) findViewById(R.id.zdy_changeRemind);
        tv_msgRemind = (TextView) findViewById(R.id.tv_msgRemind);
        findViewById(R.id.ll_back).setOnClickListener(this);
        zdy_dynamicRemind.setOnChangedListener(this);
        zdy_changeRemind.setOnChangedListener(this);
        
        findViewById(R.id.rl_msgRemind).setOnClickListener(this);
        // The message-reminder row is shown under the same login condition that onResume checks
        // before fetching its status.
        if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {// 授权登录
            findViewById(R.id.ll_msgRemind).setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        mUserBean = GetUserUtil.getUser();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            break;
        case R.id.rl_msgRemind:
            // Opening MoreActivity makes onResume run again on return, so the status text is
            // fetched afresh.
            startActivity(new Intent(thisActivity, MoreActivity.class));
            break;
        }
    }

    @Override
    public void OnChanged(SwitchView v, boolean checkState) {
        switch (v.getId()) {
        case R.id.zdy_dynamicRemind:
            dynamicRemind(checkState);
            break;
        case R.id.zdy_changeRemind:
            changeRemind(checkState);
            break;
        }
    }

    /**
     * Shows the loading dialog and requests the full reminder settings; the reply arrives in
     * responseListener case 0.
     */
    private void getData() {
        if (mUserBean == null) {
            return;
        }
        zdy_dialog.show();
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(0), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(thisActivity).getMeRemind(mUserBean.getFakeId());
            }
        });
    }

    /**
     * 活动动态提醒的接口调用
     * 
     * @param flag 状态值
     */
    private void dynamicRemind(final boolean flag) {
        if (mUserBean == null) {
            return;
        }
        // Action 2 only reports failure. For example, turning the switch on gives flag true, which
        // is sent as "Y"; turning it off sends "N".
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(thisActivity).dynamicRemind(mUserBean.getFakeId(), flag ? "Y" : "N");
            }
        });
    }

    /**
     * 变更提醒的接口调用
     * 
     * @param flag 状态值
     */
    private void changeRemind(final boolean flag) {
        if (mUserBean == null) {
            return;
        }
        // Same pattern as dynamicRemind, with the change-reminder parameter instead.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(thisActivity).changeRemind(mUserBean.getFakeId(), flag ? "Y" : "N");
            }
        });
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body returns before any branch runs, so nothing is parsed, stored or
                // dismissed.
                if (response == null) {
                    return;
                }
                // 0 is the initial reminder settings load from getData. 1 is the action used for
                // the message reminder status.
                switch (actionID) {
                case 0:
                    // 获取提醒设置的数据
                    LogUtils.showLog("获取提醒设置的数据", response);
                    // The dialog is dismissed before parsing, so it closes whether the result
                    // below succeeds or fails.
                    zdy_dialog.dismiss();
                    ResultBean resultBean = DataParse.getInstance().getDataInfoParse(response, MeRemindBean.class);
                    if (resultBean == null || !resultBean.isSuccess() || resultBean.getObject() == null) {
                        ShowToast.showTipOfResult(thisActivity, resultBean);
                        return;
                    }
                    mMeRemindBean = (MeRemindBean) resultBean.getObject();
                    // The bean is stored before the message is sent because messageCallBack case 0
                    // reads this field.
                    mMyHandler.sendEmptyMessage(0);

                    break;
                case 1:
                    // 获取消息设置的数据
                    LogUtils.showLog("获取消息设置的数据", response);
                    ResultBean resultBean2 = DataParse.getInstance().getDataInfoParse(response, MoreInfoBean.class);
                    if (resultBean2 == null || !resultBean2.isSuccess() || resultBean2.getObject() == null) {
                        ShowToast.showTipOfResult(thisActivity, resultBean2);
                        return;
                    }
                    mMoreInfoBean = (MoreInfoBean) resultBean2.getObject();
                    // Sent only after mMoreInfoBean is assigned, for the same reason as case 0.
                    mMyHandler.sendEmptyMessage(1);

                    break;
                case 2:
                    // 提醒开关设置的结果，失败时重新获取提醒设置以恢复开关状态
                    ResultBean resultBean3 = DataParse.getInstance().getDataInfoParse(response, MeRemindBean.class);
                    // Only success is checked here; unlike cases 0 and 1, a missing object is not
                    // treated as an error.
                    if (resultBean3 == null || !resultBean3.isSuccess()) {
                        ShowToast.showTipOfResult(thisActivity, resultBean3);
                        getData();
                    }
                    break;
                }
            }
        };
    }

    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        switch (msg.what) {
        case 0:
            // Only the exact string "Y" checks a switch; "N", any other value or null leaves it
            // unchecked.
            zdy_dynamicRemind.setChecked("Y".equals(mMeRemindBean.getNewNewsRemind()));
            zdy_changeRemind.setChecked("Y".equals(mMeRemindBean.getChangeValueRemind()));
            // The switches are made visible only here, after their values have been applied.
            zdy_dynamicRemind.setVisibility(View.VISIBLE);
            zdy_changeRemind.setVisibility(View.VISIBLE);
            break;
        case 1:
            // For example, "Y" shows 已开启, and any other value, including null, shows 已关闭.
            String msgRemind = "Y".equals(mMoreInfoBean.getNewMsgRemind()) ? "已开启" : "已关闭";
            tv_msgRemind.setText(msgRemind);
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the status is reloaded
        // each time the screen returns to the foreground.
        if (mUserBean != null && (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin)) {// 授权登录
            RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(1), errorListener(false)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new ExtensionParam(thisActivity).moreInfo(mUserBean.getFakeId());
                }
            });
        }
    }
}
