/*
 * Confirms acceptance of a promotion order. onCreate reads the order map from the intent extra
 * "map", fills ExtensionChooseView, and posts a request for the selectable dates; the response
 * fills the date picker and reveals the confirm button. On confirm, the stored phone, the protocol
 * checkbox and at least one selected date are checked before ExtensionLogic.confirmOrder runs. Its
 * result comes back through IAddResultDataResult, which shows a dialog whose views
 * resultDialogView binds. The click handlers and commitData share the fields seq,
 * hasAcceptSpreadTime, sid, status and cententNumber.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.DateBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.net.LogicAPIVersionNetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.DateView;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.login.IResultLogin;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.login.LoginLogic;
import com.jaldevik.weixinmh.web.message.Messages;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推广助手确认订单
 */
public class ExtensionChooseActivity extends CommonBaseWXMHActivity implements IAddAcceptSpreadResult,IResultLogin,IDialog {
    private ExtensionChooseView extensionChooseView;
    // 获取日期名称
    private List<DateBean> list_date;
    /**
     * Queue choice sent with the order: "1", "2" or "other", set by the radio clicks, starting at
     * "1".
     */
    private String seq = "1";
    private String sid;// 当前任务ID
    private String spreadTime;// 服务时间
    /**
     * Stays "" until decided; "N" when the order has no spreadTime or the wait option is picked,
     * "Y" when reception is picked.
     */
    private String hasAcceptSpreadTime = "";
    private UserBean nowBean;
    private LoginLogic loginLogic;
    private String status;// 当前订单状态
    /**
     * Order data from the launching intent; when it is null, getDate sends a null sid and confirm
     * never calls confirmOrder.
     */
    private Map<String, String> map;
    private LoadingDialog loadingDialog;
    private DialogTools dialogTools;
    private TextView view_login_dialog_layout_title;
    private TextView view_login_dialog_layout_content;
    private TextView view_login_dialog_layout;// 完成按钮
    private SelectPopupWindow selectPopupWindow;// 选择框
    private String cententNumber;// 用户粉丝数
    private DateView zdy_dateView;// 日期框
    private CheckBox cb_protocol;// 是否勾选协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionChooseView = new ExtensionChooseView(this, R.layout.activity_extension_choosedetail);
        setContentView(extensionChooseView);
        extensionChooseView.setListenr(this);
        nowBean = GetUserUtil.getUser();
        loginLogic = new LoginLogic(this);
        // Unchecked cast; the extra must be a serialized Map of strings, or this throws
        // ClassCastException.
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        loginLogic.getSettingUers(this, nowBean, this);
        if (null != map && !map.isEmpty()) {
            extensionChooseView.setUIData(map);
            spreadTime = map.get("spreadTime");
            // 处理无限期情况
            if (null != spreadTime && spreadTime.length() > 0) {
                extensionChooseView.choosedetail_time.setText(spreadTime);
            } else {
                hasAcceptSpreadTime = "N";
                extensionChooseView.choosedetail_time.setText(R.string.unlimited);
                extensionChooseView.extension_choosedetail_choosetype.setVisibility(View.GONE);
            }
        }
        initView();
        // The date view and checkbox are looked up before getDate, because the date response and
        // the confirm click both use them.
        zdy_dateView = (DateView) extensionChooseView.findViewById(R.id.zdy_dateView);
        cb_protocol = (CheckBox) extensionChooseView.findViewById(R.id.cb_protocol);
        loadingDialog = new LoadingDialog(thisActivity, getString(R.string.loading));
        getDate();// 获取日期名称
    }

    // 获取日期
    private void getDate() {
        pb_title_progressbar.setVisibility(View.VISIBLE);
        // With no order map, the date request is built with a null sid.
        final Map<String, String> map_param = new ExtensionParam(this).getDateParam(map != null ? map.get("sid") : null);
        // errorListener(true) comes from the base activity; the action id passed here is not read
        // inside the returned listener.
        StringRequest stringRequest = new StringRequest(responseListener(1), errorListener(true)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map_param;
            }
        };
        // The request is tagged with TAG so onDestroy can cancel it.
        requestManager.post(false, TAG, stringRequest);
    }

    @Override
    public Response.Listener<String> responseListener(int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pb_title_progressbar.setVisibility(View.GONE);
                // An empty body only hides the progress bar; the confirm button stays in whatever
                // state it had.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                DataParse dataParse = DataParse.getInstance();
                ResultBean mResultBean = dataParse.getListDataParse(response, new TypeToken<List<DateBean>>() {
                }); // 解析数据
                if (mResultBean != null && mResultBean.isSuccess() && null != mResultBean.getObject()) {
                    list_date = (List<DateBean>) mResultBean.getObject();
                    if (null != list_date && list_date.size() > 0) {
                        zdy_dateView.initData(list_date, 2);
                        // The confirm button appears only after the server returns at least one
                        // date.
                        extensionChooseView.findViewById(R.id.orderdetail_choose_btn).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null bean, a failed result or a missing object all go to this toast.
                    ShowToast.showTipOfResult(thisActivity, mResultBean);
                }
            }
        };
    }

    protected void onDestroy() {
        requestManager.cancelRequest(TAG);
        // This tag matches the action name "addAcceptSpread" used in commitData, so a pending
        // confirm call is also dropped.
        requestManager.cancelRequest("addAcceptSpread"); // 确认订单
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Each radio and its surrounding row set the same seq, so tapping anywhere on the row
        // selects that option.
        case R.id.radio_one:
            seq = "1";
            extensionChooseView.setChageTextColor(extensionChooseView.radio_one);
            break;
        case R.id.radio_two:
            seq = "2";
            extensionChooseView.setChageTextColor(extensionChooseView.radio_two);
            break;
        case R.id.radio_three:
            seq = "other";
            extensionChooseView.setChageTextColor(extensionChooseView.radio_three);
            break;
        case R.id.radio_one_relativelayout:
            seq = "1";
            extensionChooseView.setChageTextColor(extensionChooseView.radio_one);
            break;
        case R.id.radio_two_relativelayout:
            seq = "2";
            extensionChooseView.setChageTextColor(extensionChooseView.radio_two);
            break;
        case R.id.radio_three_relativelayout:
            seq = "other";
            extensionChooseView.setChageTextColor(extensionChooseView.radio_three);
            break;
        case R.id.orderdetail_choose_btn: // 确认按钮
            // The phone comes from stored settings; an invalid one opens the edit screen with the
            // phone and type "phone", shows a toast and stops the confirm.
            String extension_useraccphone = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER, "spreadPhone"); // 获取手机号
            if (!PhoneUtils.isPhoneNumberValid(extension_useraccphone)) {
                Map<String, String> mMap = new HashMap<String, String>();
                mMap.put("phone", extension_useraccphone);
                mMap.put("strType", "phone");
                StartIntent.getStartIntet().setIntentMap(this, ExtensionUpdateNameAndPhoneActivity.class, mMap);
                ShowToast.showToast("手机号格式错误!", this);
                return;
            }
            if(!cb_protocol.isChecked()){
                ShowToast.showToast("请同意推广协议!", this);
                return;
            }
            // The loading dialog opens before the date check; it is closed below when no selected
            // date leads to confirmOrder.
            loadingDialog.show();// 显示加载框
            if (null != seq && seq.length() > 0) {
                List<DateBean> selectDate = zdy_dateView.getSelect();
                if (null != selectDate && selectDate.size() > 0) {
                    // Only the first selected date is needed to trigger the call, but the whole
                    // selection is passed through DateBean.ListAnalysis. If nowBean or map is
                    // null, no call is made and the loop ends with the select-date toast.
                    for (int i = 0; i < selectDate.size(); i++) {
                        if (selectDate.get(i).getSelectState() && null != nowBean && null != map) {
                            extensionChooseView.setVisProgressBar(false);
                            cententNumber = DiagnosticLogic.getFansNumber(nowBean);
                            // sid, status and cententNumber are stored here for commitData to
                            // reuse.
                            sid = map.get("sid");
                            status = "1";
                            // A read count of zero or less is sent as ""; otherwise it is sent in
                            // decimal, for example 500 becomes "500".
                            ExtensionLogic.confirmOrder(DateBean.ListAnalysis(selectDate), nowBean.getFakeId(), map.get("sid"),
                                    "1", this, nowBean.getToken(), seq, cententNumber, hasAcceptSpreadTime,(ExtensionLogic.getReadNum()<=0)?"":(ExtensionLogic.getReadNum()+""), this);
                            return;
                        }
                    }
                    loadingDialog.dismiss();// 关闭加载框
                    ShowToast.showToast("请选择群发日期!", this);
                }
            }
            break;
        case R.id.view_login_dialog_layout: // 完成按钮
            // Reached from the success dialog's button: opens the order code screen for this sid
            // and closes the current screen.
            StartIntent.getStartIntet().setIntentStrAction(this, ExtensionOrderCodeActivity.class, map.get("sid"));
            finish();
            break;
        case R.id.btn_share_friends: // 等待面授
            // Both popup choices update hasAcceptSpreadTime and its label; the popup exists
            // because only the sign-in type row click below creates and shows it.
            hasAcceptSpreadTime = "N";
            extensionChooseView.choosedetail_type.setText(R.string.wait_for_confer);
            selectPopupWindow.dismiss();
            break;
        case R.id.btn_share_friend: // 签收推广
            hasAcceptSpreadTime = "Y";
            extensionChooseView.choosedetail_type.setText(R.string.reception);
            selectPopupWindow.dismiss();
            break;
        case R.id.extension_choosedetail_choosetype: // 选择签收方式
            // A new popup is built on each tap, with reception first and the wait option second.
            selectPopupWindow = new SelectPopupWindow(this, this, this.getString(R.string.reception), this.getString(R.string.wait_for_confer));//签收方式
            selectPopupWindow.showAtLocation(extensionChooseView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.tv_protocol: // 推广协议
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m2.promo-agreement.example/wechat/promotion/agreement.php"));
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Builds the addAcceptSpread request from fields set in the confirm branch; before that branch
     * runs, sid, status and cententNumber are null. nowBean must be non-null, and fakeID comes
     * from Constants.UserFakeID, not from nowBean.
     */
    public void commitData() {
        LogicAPIVersionNetData logicAPINetData = new LogicAPIVersionNetData(this);
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("fakeID", Constants.UserFakeID);
        mMap.put("sid", sid);
        mMap.put("status", status);
        mMap.put("cookie", GetUserUtil.getCookies());
        mMap.put("token", nowBean.getToken());
        mMap.put("v", AppUtils.getAppVersionName(this));
        mMap.put("seq", seq);
        mMap.put("fans", cententNumber); // 粉丝数量
        mMap.put("hasAcceptSpreadTime", hasAcceptSpreadTime); // 是否签收推广时间
        logicAPINetData.execute("spread_TGspreadOrderAPI", "addAcceptSpread", mMap);
    }

    public void callBackData(Object _callbackObj) {
        super.callBackData(_callbackObj);
    }

    @Override
    public void IAddResultDataResult(String response) {
        // Reverses the setVisProgressBar(false) call made before confirmOrder and closes the
        // loading dialog, even for an empty response.
        extensionChooseView.setVisProgressBar(true);
        loadingDialog.dismiss();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        DataParse dataParse = DataParse.getInstance();
        ResultBean resultBean = dataParse.actionDataParse(response); // 解析数据
        if (resultBean == null) {
            ShowToast.showToast(R.string.net_error_tip, thisActivity);
            return;
        } else {
            // The dialog is built with this activity as its IDialog, and the three text views used
            // below must already be bound by resultDialogView.
            dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.view_login_dialog_layout);
            // 判断是否接单成功
            if (!resultBean.isSuccess()) {
                view_login_dialog_layout_title.setText(R.string.accept_order_fail);
                view_login_dialog_layout_content.setText(TextUtil.isEmpty(resultBean.getErrMsg()));
                // On failure, the button only closes the dialog so the user can try again on this
                // screen.
                view_login_dialog_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTools.dismiss();
                    }
                });
            } else {
                view_login_dialog_layout_title.setText(R.string.accept_order_succeed);
                view_login_dialog_layout_content.setText(R.string.accept_order_succeed_tip);
                // On success, the button click goes to onClick's view_login_dialog_layout case.
                view_login_dialog_layout.setOnClickListener(this);
            }
        }
        dialogTools.show();
    }

    @Override
    public void dataParserSuccess(boolean isSuccess) {
        // On a failed parse, only a background auto-login result of 2 sends the user to the login
        // screen.
        if (!isSuccess && (Messages.autoLoginBackGroud(this, "auto", null) == 2)) {
            StartIntent.getStartIntet().setIntent(this, LoginActivity.class);
            return;
        }
    }

    @Override
    public void resultDialogView(View dialogView) {
        // Binds the result dialog's title, message and button for IAddResultDataResult to fill.
        view_login_dialog_layout_title = (TextView) dialogView.findViewById(R.id.view_login_dialog_layout_title);
        view_login_dialog_layout_content = (TextView) dialogView.findViewById(R.id.view_login_dialog_layout_content);
        view_login_dialog_layout = (TextView) dialogView.findViewById(R.id.view_login_dialog_layout);
    }
}
