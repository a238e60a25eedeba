/*
 * Shows the promotion center for a user whose role, advertiser (1) or flow owner (2), arrives in
 * the launching intent. On each resume, if any login flag is set, it refreshes the fake id and
 * fetches the center info; loadData then fills the header, the level icon and the upgrade button.
 * It also enables the two entries that initView disabled. Tapping the role row opens a popup whose
 * two choices call changeID, which posts the role change with the fans count. loadChangeResult
 * then shows an error dialog or a tip and may finish. The back path may relaunch the main screen
 * when the page was opened from a push.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ExtensionUserBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.Map;

public class GeneralizeCenterActivity extends CommonBaseWXMHActivity implements IDialog {
    /**
     * 返回接口失败的结果
     */
    private ResultBean mResultBean;
    /**
     * 由对话框实现的接口
     */
    private DialogTools dialogTools;
    /**
     * The popup is created on first use. onClick handles its two buttons, btn_share_friend and
     * btn_share_friends.
     */
    private SelectPopupWindow selectPopupWindow;
    private ImageView view_extension_top_image;
    private TextView view_extension_top_name;
    private TextView view_extension_top_money;
    private TextView tvUserID;
    private UserBean nowBean;
    /**
     * This is parsed once in initView and sent with every role-change request.
     */
    private int fansNum;
    /**
     * 用户类型(1 广告主 和 2 流量主)
     */
    private int userType;
    private ImageView iv_upGrade;
    /**
     * This is the first-visit guide overlay. onBackPressed closes it before leaving the page.
     */
    private View view;
    /**
     * Set by loadData and forwarded to ExtensionUserActivity as an extra.
     */
    private boolean canUpgrade;
    /**
     * 固定的等待页面框
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nowBean = GetUserUtil.getUser();
        // Comes from the launching intent as a string, and is sent with the first request.
        // Integer.valueOf throws if it is missing or not a number.
        userType = Integer.valueOf(getIntent().getStringExtra("userType"));
        setContentView(R.layout.activity_generalize_centre);
    }

    /**
     * 显示身份切换弹窗
     */
    private void showPopupWindow() {
        if (selectPopupWindow == null) {
            selectPopupWindow = new SelectPopupWindow(this, this, getString(R.string.change_ad_pop), getString(R.string.change_flow_pop));
        }
        // The popup is anchored at the bottom of the rl_generalize container.
        selectPopupWindow.showAtLocation((View) findViewById(R.id.rl_generalize), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        ExtensionLogic.saveAction(31100000, this);
        view = findViewById(R.id.ll_generalize_guide);
        tvUserID = (TextView) findViewById(R.id.tv_id_tip);
        findViewById(R.id.btn_generalize_gone).setOnClickListener(this);
        setBackTitleContent("返回").setOnClickListener(this);
        setVisBack(true).setOnClickListener(this);
        setTitleContent("推广中心");
        view_extension_top_image = (ImageView) findViewById(R.id.view_extension_top_image);

        iv_upGrade = (ImageView) findViewById(R.id.iv_upGrade);
        iv_upGrade.setOnClickListener(this);

        view_extension_top_name = (TextView) findViewById(R.id.view_extension_top_name);
        view_extension_top_money = (TextView) findViewById(R.id.view_extension_top_money);
        // This dialog is only shown and dismissed around the role-change request.
        loadingDialog = new LoadingDialog(thisActivity, "切换中");
        findViewById(R.id.rl_generalize_ad).setOnClickListener(this);
        findViewById(R.id.rl_generalize_id).setOnClickListener(this);
        findViewById(R.id.extension_userdetail).setOnClickListener(this);
        String fans = DiagnosticLogic.getFansNumber(nowBean);
        // Null, empty and the literal "null" all map to 0. For example, "120" gives 120, while a
        // non-numeric string would make parseInt throw.
        if (fans != null && fans.length() > 0 && !"null".equals(fans)) {
            fansNum = Integer.parseInt(fans);
        } else {
            fansNum = 0;
        }
        // Both entries stay disabled until loadData succeeds, except that the logged-out branch of
        // onResume enables the user detail entry.
        findViewById(R.id.extension_userdetail).setEnabled(false);
        findViewById(R.id.rl_generalize_ad).setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fake id is refreshed first, because getNetData sends nothing while it is null.
        if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin) {
            Constants.UserFakeID = GetUserUtil.getUser().getFakeId();
        }
        if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin) {
            getNetData();
        } else if (MainActivity.isPhoneLogin) {//手机登录或者服务号登陆
            view_extension_top_name.setText("未绑定公众号");
            view_extension_top_money.setVisibility(View.GONE);
        } else {
            // With no login flag set, the header prompts for login. The detail entry is enabled so
            // a tap reaches its phone-login check.
            view_extension_top_name.setText("请登录");
            view_extension_top_name.setTextColor(getResources().getColor(R.color.color_18b4ed));
            view_extension_top_money.setVisibility(View.GONE);
            findViewById(R.id.extension_userdetail).setEnabled(true);
        }
    }

    /**
     * 改变ID
     */
    private void changeID(final int id, final int fansNum) {
        // If startActivityOfPhoneLogin returns false, nothing is shown or sent.
        if (!StartIntent.startActivityOfPhoneLogin(thisActivity)) {
            return;
        }
        loadingDialog.show();
        // Action 0 routes the response to loadChangeResult. The error listener gets true here,
        // while getNetData passes false.
        requestManager.post(false, TAG, new StringRequest(responseListener(0),
                errorListener(true)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(thisActivity).updateUserSpreadRole(
                        fansNum + "", id + "");
            }
        });
    }


    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // Action ids: 0 is the role-change result, and 1 is the center info.
                switch (actionID) {
                    case 0:
                        loadChangeResult(arg0);
                        break;
                    case 1:
                        loadData(arg0);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * 基本信息
     */
    private void loadData(String arg0) {
        // The progress bar is hidden before any early return, so it never stays visible after a
        // response.
        setVisProgressBar(false);
        if (TextUtils.isEmpty(arg0))
            return;
        ResultBean resultBean = DataParse.getInstance().getDataInfoParse(arg0,
                ExtensionUserBean.class);

        if (resultBean == null || !resultBean.isSuccess()
                || resultBean.getObject() == null) {
            ShowToast.showTipOfResult(thisActivity, resultBean);
            return;
        }

        ExtensionUserBean extensionUserBean = (ExtensionUserBean) resultBean.getObject();

        // The tip is only made visible here and in callBackData. Tapping rl_generalize_ad hides it
        // again.
        if (extensionUserBean.getIssueNumIsNew() == 1) {
            findViewById(R.id.flow_information_end_tip).setVisibility(View.VISIBLE);
        }

        ImageLoaderTools.getImageLoader(nowBean.getFakeId(), view_extension_top_image);
        view_extension_top_name.setText(extensionUserBean.getName());
        // The flag defaults to true and is cleared after the first successful load for either
        // role. So the guide appears only if that first load is for a flow owner.
        boolean isFirst = SharedPreferenceManager.getValuesOfBoolean(this, "generalizeIsFirst", true);
        if (userType == 2 && isFirst) {
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
        }
        SharedPreferenceManager.putKeyValuesOfBoolean(this, "generalizeIsFirst", false);
        TextView view_extension_top_content = (TextView) findViewById(R.id.flow_information_end);
        if (userType == 2) {
            tvUserID.setText(R.string.flow_user);
            view_extension_top_content.setText("已接订单");
        } else if (userType == 1) {
            tvUserID.setText(R.string.ad_user);
            view_extension_top_content.setText("我的订单");
        }
        // For phone login, this overrides the name set above.
        if (MainActivity.isPhoneLogin) {//手机登录或者服务号登陆
            view_extension_top_name.setText("未绑定公众号");
            view_extension_top_money.setVisibility(View.GONE);
        }
        if (userType == 1) {
            // Characters from index 5 to the end get the orange color. For example, a
            // four-character label plus ":" leaves exactly the balance colored.
            String string = getString(R.string.bank_type_string) + ":"
                    + extensionUserBean.getBalance();
            view_extension_top_money.setText(TextUtil.changePortionColor(string, 5, string.length(), getResources().getColor(R.color.c_orange)));
        } else {
            view_extension_top_money.setText(extensionUserBean.getLevelName());
            // A level number outside 1 to 4 keeps 0, which means no drawable on the right.
            int level = 0;
            switch (extensionUserBean.getLevelNumber()) {
                case 1:
                    level = R.drawable.ic_level_1;
                    break;
                case 2:
                    level = R.drawable.ic_level_2;
                    break;
                case 3:
                    level = R.drawable.ic_level_3;
                    break;
                case 4:
                    level = R.drawable.ic_level_4;
                    break;
                default:
                    break;
            }
            // The upgrade button and the flag passed to the user page both come from the server's
            // canUpgrade.
            canUpgrade = extensionUserBean.canUpgrade();
            if (canUpgrade) {
                iv_upGrade.setVisibility(View.VISIBLE);
            } else {
                iv_upGrade.setVisibility(View.GONE);
            }
            view_extension_top_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, level, 0);
        }
        // This re-enables the entries that initView disabled, now that their data is loaded.
        findViewById(R.id.extension_userdetail).setEnabled(true);
        findViewById(R.id.rl_generalize_ad).setEnabled(true);
    }

    /**
     * 广告主或流量主变更结果
     *
     */
    private void loadChangeResult(String result) {
        loadingDialog.dismiss();
        mResultBean = DataParse.getInstance().actionDataParse(result);
        // Only an explicit failure opens the error dialog. A null parse result falls to the else
        // branch.
        if (mResultBean != null && !mResultBean.isSuccess()) {
            // A new dialog is built each time. Its view callback reads mResultBean, which is
            // assigned just above.
            dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.view_login_dialog_layout);
            dialogTools.show();
        } else {
            // The page finishes only when showTipOfResult returns true for the raw response.
            if (ShowToast.showTipOfResult(thisActivity, String.valueOf(result))) {
                finish();
            }
        }
    }

    /**
     * 获取基本信息
     */
    private void getNetData() {
        // No request is sent until onResume has set a fake id.
        if (Constants.UserFakeID == null) {
            return;
        }
        setVisProgressBar(true);
        requestManager.post(false, TAG, new StringRequest(responseListener(1),
                errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // userType, parsed from the intent in onCreate, is sent back as a decimal string.
                return new ExtensionParam(thisActivity).getExtensionCenterInfo(userType + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                // back runs before finish, so any MainActivity launch happens while this page is
                // still closing.
                ExtensionLogic.saveAction(31100001, this);
                back();
                finish();
                break;
            case R.id.view_login_dialog_layout:
                dialogTools.dismiss();
                break;
            case R.id.rl_generalize_ad:
                // 进入广告主/流量主页面
                if (!StartIntent.startActivityOfLogin(thisActivity)) {
                    return;
                }
                findViewById(R.id.flow_information_end_tip).setVisibility(View.GONE);
                ExtensionLogic.saveAction(31100003, this);
                // Only userType 1 opens ExtensionMyActivity. Any other value opens the order page.
                if (1 == userType) {
                    StartIntent.getStartIntet().setIntent(this, ExtensionMyActivity.class);
                } else {
                    StartIntent.getStartIntet().setIntent(this, ExtensionOrderMainActivity.class);
                }
                break;
            case R.id.btn_generalize_gone:
            case R.id.ll_generalize_guide:
                view.setVisibility(View.GONE);
                break;
            case R.id.btn_share_friend:
                selectPopupWindow.dismiss();
                // The two popup choices send role ids 1 and 2, the same codes userType uses.
                changeID(1, fansNum);
                break;
            case R.id.btn_share_friends:
                selectPopupWindow.dismiss();
                changeID(2, fansNum);
                break;
            case R.id.iv_upGrade:
                Intent intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
                // The upgrade page is opened in the web activity with pageType 1. That is the host
                // FlowUpgradeLogic reloads after a balance payment.
                intent.putExtra("url", SettingURL.webHostURL + "/wechat/user_upgrade/upgrade.php");
                intent.putExtra("pageType", 1);
                startActivity(intent);
                break;
            case R.id.extension_userdetail:
                if (!StartIntent.startActivityOfPhoneLogin(thisActivity)) {
                    return;
                }
                ExtensionLogic.saveAction(31100002, this);
                Intent intentUser = new Intent(thisActivity,
                        ExtensionUserActivity.class);
                intentUser.putExtra("userType", userType);
                intentUser.putExtra("canUpgrade", canUpgrade);
                startActivity(intentUser);
                break;
            case R.id.rl_generalize_id:
                ExtensionLogic.saveAction(31100004, this);
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the guide overlay, and only a second press leaves the page.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            back();
            super.onBackPressed();
        }
    }

    /**
     * MainActivity is relaunched only when the page came from a push and the app reports no
     * existing main screen. For tabJump, null, "msgTab" or an unknown value gives page 0;
     * "bibleTab", "valueTab" or "spreadTab" gives 1; "meTab" gives 3.
     */
    private void back() {
        App app = (App) getApplication();
        boolean isPush = getIntent().getBooleanExtra("isPush", false);
        if (isPush && !app.isExistForMainActivity()) {
            int page = 0;
            Intent intent = new Intent(thisActivity, MainActivity.class);
            String tabJump = getIntent().getStringExtra("tabJump");
            if (tabJump != null && !"msgTab".equals(tabJump)) {
                if ("bibleTab".equals(tabJump) || "valueTab".equals(tabJump) || "spreadTab".equals(tabJump)) {
                    page = 1;
                } else if ("meTab".equals(tabJump)) {
                    page = 3;
                }
            }
            intent.putExtra("page", page);
            startActivity(intent);
        }
    }

    @Override
    public void callBackData(Object result) {
        super.callBackData(result);
        // String.valueOf(null) yields "null", so this check also covers a null result.
        String results = String.valueOf(result);
        if (TextUtils.isEmpty(results) || results.equals("null")) {
            return;
        }
        Map dataMap = JSONTool.getStrOperationJson(result + "");
        if (dataMap == null || dataMap.isEmpty())
            return;
        // Only the string "1" for issueNumIsNew shows the tip. Other values leave it unchanged.
        if ("1".equals(TextUtil.isEmpty((String) dataMap.get("issueNumIsNew")))) {
            findViewById(R.id.flow_information_end_tip).setVisibility(View.VISIBLE);
        }
        ImageLoaderTools.getImageRound(dataMap.get("headImage") + "", view_extension_top_image);
        view_extension_top_name.setText(dataMap.get("name") + "");
        // String concatenation means a missing balance key displays "¥ null".
        view_extension_top_money.setText("¥ " + dataMap.get("balance"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void resultDialogView(View view) {
        // 初始化begin
        TextView title = (TextView) view
                .findViewById(R.id.view_login_dialog_layout_title);
        TextView content = (TextView) view
                .findViewById(R.id.view_login_dialog_layout_content);
        TextView sure = (TextView) view
                .findViewById(R.id.view_login_dialog_layout);
        title.setVisibility(View.GONE);
        // mResultBean is non-null whenever this dialog exists, because loadChangeResult creates it
        // only for a non-null failed result.
        content.setText(mResultBean.getErrMsg());
        sure.setOnClickListener(this);
        // 初始化end
    }

}
