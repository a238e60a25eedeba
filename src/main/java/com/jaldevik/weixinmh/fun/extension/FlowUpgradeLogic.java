/*
 * Runs the flow-owner upgrade in two steps. flowUpgrade posts a request for deposit info, and the
 * listener's action 0 branch stores the parsed FlowUpgradeBean. If the pay method is "other", it
 * opens the recharge page for a result. Otherwise it shows a confirm dialog, whose confirm button
 * posts the balance payment as action 1. flowUpgradeBean is shared state: balanceDialog and
 * balancePay read it, so they need a successful action 0 response first. The one loading dialog is
 * shown before each request and dismissed in both the success and the error callbacks.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.FlowUpgradeBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 流量主升级逻辑
 */
public class FlowUpgradeLogic implements View.OnClickListener {
    /**
     * 当前活动的上下文
     */
    private Context mContext;
    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 升级实体
     */
    private FlowUpgradeBean flowUpgradeBean;
    /**
     * 账户余额支付Dialog
     */
    private DialogTools balanceDialog;

    /**
     * @param context 上下文
     */
    public FlowUpgradeLogic(Context context) {
        // The context is used for dialogs, as the request tag and as the parameter builder's
        // context. The recharge branch casts it to Activity, so it must be an Activity there.
        this.mContext = context;
    }

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        // The dialog is created lazily and then reused, so both requests share one spinner.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext, mContext.getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * 升级
     */
    public void flowUpgrade() {
        showLoading();
        // The tag is the context's class name. Action 0 selects the deposit-info branch of the
        // listener.
        RequestManager.getInstance().post(false, mContext.getClass().getName(), new StringRequest(listener(0), errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(mContext).createDepositInfo();
            }
        });
    }

    /**
     * 余额支付升级
     */
    private void balancePay() {
        showLoading();
        // Parameters are read from flowUpgradeBean when the request is built. A null bean here
        // would throw, so this runs only after action 0 has set it.
        RequestManager.getInstance().post(false, mContext.getClass().getName(), new StringRequest(listener(1), errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(mContext).payDepositFromBalance(flowUpgradeBean.getDepositInfoID(), flowUpgradeBean.getPrice());
            }
        });
    }

    /**
     * 设置请求回调
     *
     * @param action 方式
     * @return 请求回调
     */
    private Response.Listener<String> listener(final int action) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // The spinner is dismissed before parsing, so it closes whether the response
                // succeeds or fails.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (action) {
                    case 0://获取升级信息
                        ResultBean resultBean = DataParse.getInstance(mContext).getDataInfoParse(arg0, FlowUpgradeBean.class);
                        if (resultBean != null && resultBean.isSuccess() && resultBean.getObject() != null) {
                            flowUpgradeBean = (FlowUpgradeBean) resultBean.getObject();
                            // TextUtils.equals is null-tolerant. A null or any other pay method
                            // falls through to the balance dialog.
                            if (TextUtils.equals("other", flowUpgradeBean.getPayMethod())) {
                                //跳转充值
                                Intent intent = new Intent(mContext, ExtensionAddPayDetailActivity.class);
                                intent.putExtra("isUpgrade", true);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("balance", flowUpgradeBean.getPrice());
                                map.put("sid", flowUpgradeBean.getDepositInfoID());
                                // The HashMap is cast to Serializable so the map travels as one
                                // extra. The recharge page is then started for a result with
                                // request code 1200 on the cast Activity.
                                intent.putExtra("map", (Serializable) map);
                                ((Activity) mContext).startActivityForResult(intent, 1200);
                            } else {
                                //支付升级
                                balanceDialog();
                            }
                        } else {
                            // resultBean may be null here, and it is passed through as is for the
                            // tip.
                            ShowToast.showTipOfResult(mContext, resultBean);
                        }
                        break;
                    case 1://升级
                        ResultBean resultBean2 = DataParse.getInstance(mContext).actionDataParse(arg0);
                        if (resultBean2 != null && resultBean2.isSuccess()) {
                            // Success only shows up when the host is the web activity, which
                            // reloads the upgrade page with grade=4. In any other host, a
                            // successful payment produces no visible change.
                            if (mContext instanceof ArticleBaseWebActivity) {
                                ((ArticleBaseWebActivity) mContext).loadUrl(SettingURL.webHostURL + "/wechat/user_upgrade/upgrade.php?grade=4");
                            }
                        } else {
                            ShowToast.showTipOfResult(mContext, resultBean2);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 支付升级对话框
     */
    private void balanceDialog() {
        // The dialog object is built once and reused on later calls. Both of its buttons route
        // their clicks to this class's onClick.
        if (balanceDialog == null) {
            balanceDialog = new DialogTools(mContext, R.style.dialog, new IDialog() {
                @Override
                public void resultDialogView(View view) {

                    TextView tvOK = (TextView) view.findViewById(R.id.tv_dialog_layout_left);
                    tvOK.setText(R.string.confirm);
                    tvOK.setOnClickListener(FlowUpgradeLogic.this);

                    TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_layout_right);
                    tvCancel.setOnClickListener(FlowUpgradeLogic.this);
                    tvCancel.setText(R.string.cancel);

                    TextView dialogContent = (TextView) view.findViewById(R.id.tv_dialog_content);

                    // The up_dialog format string receives the upgrade price from flowUpgradeBean.
                    dialogContent.setText(String.format(mContext.getString(R.string.up_dialog), flowUpgradeBean.getPrice()));

                }
            }, R.layout.dialog_double_btn_layout);
        }
        balanceDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The left button is confirm, which dismisses and then pays. The right button is cancel,
        // which only dismisses.
        switch (v.getId()) {
            case R.id.tv_dialog_layout_left:
                balanceDialog.dismiss();
                balancePay();
                break;
            case R.id.tv_dialog_layout_right:
                balanceDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 失败请求回调
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The cast to ResultBean selects that overload of showTipOfResult with no result data.
            ShowToast.showTipOfResult(mContext, (ResultBean) null);
        }
    };
}
