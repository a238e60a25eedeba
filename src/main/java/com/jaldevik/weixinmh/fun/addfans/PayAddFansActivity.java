/*
 * Shows the paid fan-promotion page in a WebView and runs the native requests and dialogs around
 * it. initView builds the page URL from the stored settings address, fan count, last visit time,
 * spreadRole and login token. It then picks how isNewbie is set: phone login sets "N" at once, and
 * public-account login gets it from the menu-status reply. responseListener sends each Volley
 * reply to a parser by action ID: 0 for menu status, 1 for the coupon and 2 for the promotion
 * index. Every onResume reloads the URL, and resumes after the first also fetch the index data and
 * a coupon.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.jaldevik.weixinmh.common.bean.CouponBean;
import com.jaldevik.weixinmh.common.bean.ExtensionIndexBean;
import com.jaldevik.weixinmh.common.bean.ExtensionIndexInfoBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionMyActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionOrderCodeActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionOrderMainActivity;
import com.jaldevik.weixinmh.fun.extension.GeneralizeCenterActivity;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryrecordLogic;
import com.jaldevik.weixinmh.fun.login.LoginDay;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.log.FansLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费推广粉列表
 **/
public class PayAddFansActivity extends CommonBaseWXMHActivity implements IDialog {

    /**
     * False until the first onResume finishes; when true, the next onResume also calls getNetData
     * and getCoupon. initView sets it false, and so does a clicked link whose URL contains
     * "status".
     */
    private boolean isRefresh;
    private WebView wvMainContent;
    private String token;
    /**
     * Static and public: it is set from the "spreadRole" intent extra and also placed in the page
     * URL. onClick uses it to pick the order page ("2") or the personal page, and passes it to
     * GeneralizeCenterActivity as "userType".
     */
    public static String spreadRole;
    private UserBean nowBean;
    private ImageView iv_rightMenu;
    // 面板
    private LoadingDialog dialog;
    /**
     * Page address built in initView; "&isNewbie=" may be appended to it later. It is reloaded on
     * every resume and on the result codes handled in onActivityResult.
     */
    private String url;
    private String userType;
    private DialogTools dialogTools;
    /**
     * Set from the promotion index reply; a value above -1 opens the pending-order dialog, and
     * "去看看" passes it as "strType".
     */
    private int newPendingConfirmSpreadID;
    private boolean isPush;
    private DialogTools couponDialog;
    /**
     * "N" for phone login, "Y" or "N" from parseData, and still null if neither path has run; it
     * is sent with the coupon request.
     */
    private String isNewbie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_add_fans);

    }

    @Override
    public void initView() {
        setBackTitleContent("返回");
        dialog = new LoadingDialog(this, "正在加载...");
        findViewById(R.id.ll_back).setOnClickListener(this);
        iv_rightMenu = (ImageView) findViewById(R.id.iv_title_detail);
        // The personal-center icon is made visible only for the three login flags;
        // loginStatusChange repeats this check after a login.
        if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin) {
            iv_rightMenu.setVisibility(View.VISIBLE);
        }
        iv_rightMenu.setImageResource(R.drawable.ic_personal_center);
        iv_rightMenu.setOnClickListener(this);

        wvMainContent = (WebView) findViewById(R.id.wv_mian);
        nowBean = GetUserUtil.getUser();
        String fakeId = "";
        if (nowBean != null) {
            fakeId = nowBean.getFakeId();
        }

        spreadRole = getIntent().getStringExtra("spreadRole");
        // The token is read from a user-specific store named "login_user_ws" plus the fakeId,
        // which is empty when no user is found.
        String found = "login_user_ws" + fakeId;
        token = GetUserUtil.getStringVules(found, "loginToken");
        isPush = getIntent().getBooleanExtra("isPush", false);
        String lastVisitTime = SharedPreferenceManager.getValues(this, "lastVisitTime");
        // 获取粉丝数
        String fansNumber = DiagnosticLogic.getFansNumber(nowBean);
        StringBuilder builder = new StringBuilder();
        // The query is appended to the configured address, e.g.
        // "...&fansNum=120&lastVisitTime=1700000000&spreadRole=2&token=abc". A null value is
        // written as the text "null".
        url = builder.append(SettingURL.getWebParam(this, SettingURL.EXTENSION_WEB_ADDRESS)).append("&fansNum=")
                .append(fansNumber).append("&lastVisitTime=").append(lastVisitTime).append("&spreadRole=")
                .append(spreadRole).append("&token=" + token).toString();
        SharedPreferenceManager.putKeyValues(this, "lastVisitTime", String.valueOf(System.currentTimeMillis() / 1000));

        WebSettings settings = wvMainContent.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        // 是否屏蔽网络图片：否
        settings.setBlockNetworkImage(false);
        // 支持自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        // 设置支持文件访问
        settings.setAllowFileAccess(true);
        // 触摸得到焦点
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(true);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 水平滚动条覆盖在内容上
        wvMainContent.setHorizontalScrollbarOverlay(true);
        // 滚动条样式
        wvMainContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 设置本地缓存，利于加载数据
        settings.setDomStorageEnabled(true);
        // Android 5.0 以上按兼容模式处理https 和http 混合
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wvMainContent.setWebChromeClient(chromeClient);
        wvMainContent.setWebViewClient(webViewClient);
        // chromeClient closes this loading dialog once page progress reaches 50.
        dialog.show();
        // 装载主页内容
        wvMainContent.loadUrl(url);
        isRefresh = false;

        getHistory();
        // This dialog is for a pending promotion order; passing this as IDialog makes
        // resultDialogView fill in its text and buttons.
        dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.pay_back_dialog_layout);
        // With public-account login, isNewbie is only known after the reply to action 0 reaches
        // parseData. Loads of url started before that reply do not carry it.
        if (MainActivity.isPhoneLogin) {
            // 手机号登录不用走推广人列表接口，直接把isNewbie设为N
            isNewbie = "N";
            StringBuilder s = new StringBuilder();
            url = s.append(url).append("&isNewbie=").append(isNewbie).toString();
            MainActivity.isnewbie = false;
        } else if (MainActivity.isPublicNumLogin) {
            // 公众号登录时获取菜单状态
            ExtensionLogic.getMenuStatus(responseListener(0), TAG);
            ExtensionLogic.getUserAnalysis(this);
        }
        ExtensionLogic.saveAction(31000000, this);

    }

    /**
     * The coupon dialog is created once and then reused. Its IDialog callback closes over the
     * money, time and title of the call that created it.
     */
    private void showCoupon(final String money, final String time, final String title) {
        if (couponDialog == null) {
            couponDialog = new DialogTools(this, R.style.dialog, new IDialog() {

                @Override
                public void resultDialogView(View view) {
                    ((TextView) view.findViewById(R.id.tv_coupon_money)).setText(money);
                    ((TextView) view.findViewById(R.id.tv_period_of_validity)).setText(String.format(
                            getString(R.string.period_of_validity), time));
                    ((TextView) view.findViewById(R.id.tv_coupon_title)).setText(title);
                    view.findViewById(R.id.iv_close).setOnClickListener(PayAddFansActivity.this);
                    view.findViewById(R.id.btn_next_step).setOnClickListener(PayAddFansActivity.this);

                }
            }, R.layout.dialog_coupon);
        }
        couponDialog.show();
    }

    private void getCoupon() {
        // The flag key ends with the user's fakeId and defaults to true, so no coupon is requested
        // unless a false value has been stored for this user.
        if (SharedPreferenceManager.getValuesOfBoolean(this, "isPay" + Constants.UserFakeID, true)) {
            return;
        }
        StringRequest stringRequest = new StringRequest(responseListener(1), errorListener(false)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(PayAddFansActivity.this).userGetCoupon("1", isNewbie);
            }

        };

        RequestManager.getInstance().post(false, TAG, stringRequest);
    }

    /**
     * Every Volley reply in this activity goes through here. The action ID given when the request
     * was built picks the parser: 0 for menu status, 1 for the coupon, 2 for the promotion index.
     * Any other ID is ignored.
     */
    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                switch (actionID) {
                    case 0:
                        parseData(response);
                        break;
                    case 1:
                        loadCoupon(response);
                        break;
                    case 2:
                        loadIndexData(response);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Any parse failure, unsuccessful result or empty object ends quietly, with no dialog and no
     * toast.
     */
    private void loadCoupon(String response) {
        if (response == null) {
            return;
        }
        ResultBean resultBean = DataParse.getInstance().getDataInfoParse(response, CouponBean.class);
        if (resultBean == null || !resultBean.isSuccess() || resultBean.getObject() == null) {
            return;
        }
        CouponBean couponBean = (CouponBean) resultBean.getObject();
        showCoupon(couponBean.getPrice(), couponBean.getOverTime(), couponBean.getTitle());
    }

    /**
     * Cuts the JSON object out of the menu-status reply: the first "{" after "is:" through the
     * first "}" after "is:". For example, 'x = is:{"selfMenu":true};' gives {"selfMenu":true}, so
     * the object must contain no nested braces.
     */
    private void parseData(String response) {
        try {
            int indexOf = response.indexOf("is:");
            indexOf = response.indexOf("{", indexOf);
            int indexOf2 = response.indexOf("}", response.indexOf("is:"));
            String json = response.substring(indexOf, indexOf2 + 1);
            JSONObject jsObject = new JSONObject(json);
            String articleData = SharedPreferenceManager.getValues(this, "articleData" + Constants.UserFakeID);
            String fansNumber = DiagnosticLogic.getFansNumber(nowBean);
            // An empty fan count is treated as "0" before parsing; a non-numeric count throws and
            // ends up in the generic catch.
            int fansData = Integer.parseInt(TextUtil.isEmpty(fansNumber, "0"));
            // 获取公众号推广状态，值大于1时为Y
            int status = ExtensionLogic.getExtensionStatus(articleData, jsObject.getBoolean("selfMenu"), fansData);
            // For example, status 2 gives "Y" and status 1 gives "N". The flag is then appended to
            // url, so the next reload sends it.
            isNewbie = status > 1 ? "Y" : "N";
            StringBuilder s = new StringBuilder();
            url = s.append(url).append("&isNewbie=").append(isNewbie).toString();
            MainActivity.isnewbie = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume isRefresh is still false, so only the page load below runs. Later
        // resumes also fetch the index data and a coupon.
        if (isRefresh) {
            wvMainContent.loadUrl(url);
            getNetData();
            getCoupon();
        }
        wvMainContent.loadUrl(url);

        isRefresh = true;
    }

    /**
     * 是否是原始url
     */
    private boolean isOriginalUrl() {
        // True while the WebView still shows a page under the extension address. The back icons
        // use this so they never step back off that page.
        String localUrl = wvMainContent.getUrl();
        if (localUrl.contains(SettingURL.EXTENSION_WEB_ADDRESS)) {
            return true;
        }
        return false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            // The close icon and the next-step button both open ExtensionAddActivity and close the
            // coupon dialog.
            case R.id.btn_next_step:
                StartIntent.getStartIntet().setIntent(this, ExtensionAddActivity.class);
                couponDialog.dismiss();
                break;
            case R.id.iv_back:
            case R.id.tv_back:
                // The WebView steps back only when it has history and is not on the extension
                // start page.
                if (wvMainContent.canGoBack()) {
                    if (!isOriginalUrl()) {
                        wvMainContent.goBack();
                    }
                }
                break;
            case R.id.ll_back:
                // back() may first start MainActivity, and then this screen closes.
                back();
                finish();
                break;
            case R.id.iv_title_detail:
                // If the login check fails, no action is logged and no page opens.
                if (!StartIntent.startActivityOfLogin(thisActivity)) {
                    return;
                }
                ExtensionLogic.saveAction(31100003, this);
                if ("2".equals(spreadRole)) {
                    StartIntent.getStartIntet().setIntent(this, ExtensionOrderMainActivity.class);
                } else {
                    StartIntent.getStartIntet().setIntent(this, ExtensionMyActivity.class);
                }
                break;
            case R.id.tv_header_layout:
                Intent intent = new Intent(this, GeneralizeCenterActivity.class);
                intent.putExtra("userType", spreadRole);
                startActivity(intent);
                break;
            // 去看看
            case R.id.exit_dialog_layout_quit:
                // Closes the pending-order dialog and opens that order, with the footer shown.
                dialogTools.dismiss();
                Intent toIntent = new Intent(this, ExtensionOrderCodeActivity.class);
                toIntent.putExtra("strType", String.valueOf(newPendingConfirmSpreadID));
                toIntent.putExtra("isVisibleFooter", true);
                startActivity(toIntent);
                break;
            // 取消
            case R.id.exit_dialog_layout_qx:
                dialogTools.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回页面刷新主页
        if (resultCode == 10001 || resultCode == 2222222) {
            wvMainContent.loadUrl(url);
        }
    }

    /**
     * shouldOverrideUrlLoading always returns true, so the WebView never follows a link by itself.
     * SholdOverrideUrlUtils gets each link first. Links it does not take and that lack "index.php"
     * open in ArticleBaseWebActivity, and any other link is not loaded.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("status")) {
                isRefresh = false;
            }

            if (!SholdOverrideUrlUtils.sholdOverrideUrl(view, url, PayAddFansActivity.this)) {
                if (!url.contains("index.php")) {
                    Intent intent = new Intent(PayAddFansActivity.this, ArticleBaseWebActivity.class);
                    intent.putExtra("wherefrom", "mian");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String webTitle = view.getTitle();
            if (!TextUtils.isEmpty(webTitle)) {
                // The page title replaces the screen title only when it is non-empty and shorter
                // than 10 characters.
                if (webTitle.length() < 10) {
                    setTitleContent(webTitle);
                }
            }

        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The dialog is dismissed at half progress, not when the page finishes; later calls
            // dismiss it again.
            if (newProgress >= 50) {
                dialog.dismiss();
            }
        }

    };

    /**
     * 获取公众号历史文章，用于统计头条阅读量
     */
    private void getHistory() {

        // 没有当前用户时不获取
        if (Constants.NowUserBean == null || TextUtils.isEmpty(Constants.NowUserBean.getFakeId())) {
            return;
        }

        HistoryrecordLogic articleLogic = new HistoryrecordLogic();
        articleLogic.getArticleLists(new ILogicNetData() {

            @Override
            public void callBackProgress(Double progress) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void callBackData(Object data) {
                List<Map<String, String>> articleList = (List<Map<String, String>>) data;

                long readNum = getReadNum(articleList);
                if (readNum > 0) {
                    ExtensionLogic.sevaReadNum(readNum);
                }
            }
        }, GetUserUtil.getUser(), 0, 20, this);
    }

    /**
     * 获取推广人的头条阅读量：最多取7条头条，去掉最大值和最小值后求平均数；不超过2条时直接求平均数
     */
    private long getReadNum(List<Map<String, String>> articleList) {
        if (articleList == null || articleList.isEmpty()) {
            return 0;
        }
        List<Long> mList = new ArrayList<Long>();

        try {
            for (Map<String, String> map : articleList) {
                if (!TextUtils.equals(map.get("type"), "9")) {
                    continue;
                }
                String article = map.get("multi_item");
                if (TextUtils.isEmpty(article)) {
                    continue;
                }
                JSONArray jsonArray = new JSONArray(article);
                // This cap is used only to skip entries with an empty array; only index 0, the
                // headline, is read.
                int listSize = jsonArray.length() > 7 ? 7 : jsonArray.length();
                if (listSize <= 0) {
                    continue;
                }
                JSONObject object = jsonArray.getJSONObject(0);
                if (object == null) {
                    continue;
                }
                mList.add(object.getLong("read_num"));
            }
            // If no entry qualifies, total is 0 and the division below throws ArithmeticException.
            // The generic catch absorbs it, so the method returns 0.
            long maxNum = 0;
            long minNum = 0;
            // 总阅读量
            long read_Num = 0;
            // 头条数最大不能超过7
            int total = mList.size() > 7 ? 7 : mList.size();
            for (int i = 0; i < total; i++) {
                // 单篇阅读量
                long num = mList.get(i);
                read_Num += mList.get(i);
                if (maxNum < num)
                    maxNum = num;
                // A minNum of 0 counts as unset, so a zero read count gets replaced by a later
                // value. For example, [0, 40, 100] gives min 40 and max 100, and (140 - 100 - 40)
                // / 1 = 0.
                if (minNum > num || minNum == 0)
                    minNum = num;
            }

            if (total > 2) {
                return (read_Num - maxNum - minNum) / (total - 2);
            } else {
                return read_Num / total;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        } catch (Exception e) {

        }

        return 0;

    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        if (MainActivity.isAuthorizeLogin) {
            return;
        }
        if (TextUtils.isEmpty(Constants.UserFakeID)) {
            return;
        }

        LoginDay.recordExtensionDay(Constants.UserFakeID);

        StringRequest request = new StringRequest(responseListener(2), errorListener(false)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String totalFans = FansLog.getTotalFans(thisActivity);
                // A missing, empty or literal "null" total fan count is sent as "0".
                if (totalFans == null || totalFans.length() <= 0 || "null".equals(totalFans)) {
                    totalFans = "0";
                }
                return new ExtensionParam(thisActivity).getSpreadIndexList(totalFans);
            }

        };

        RequestManager.getInstance().post(false, TAG, request);
    }

    /**
     * 解析推广首页数据
     */
    private void loadIndexData(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        ResultBean resultBean = DataParse.getInstance().getDataInfoParse(response, ExtensionIndexBean.class);

        if (resultBean == null || !resultBean.isSuccess() || resultBean.getObject() == null) {
            // resultBean may be null here; ShowToast gets it anyway to report the failure.
            ShowToast.showTipOfResult(thisActivity, resultBean);
            return;
        }

        ExtensionIndexBean modelBean = (ExtensionIndexBean) resultBean.getObject();
        ExtensionIndexInfoBean infoBean = modelBean.getInfo();
        if (infoBean == null) {
            return;
        }
        // 把账号等级存到App中
        App.flowLevel = infoBean.getLevel();
        GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", infoBean.getSpreadPhone());
        userType = infoBean.getSpreadRole();
        newPendingConfirmSpreadID = modelBean.getNewPendingConfirmSpreadID();
        if (newPendingConfirmSpreadID > -1) {
            dialogTools.show();
        }
        // 暂存一下推广姓名
        GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadName", infoBean.getSpreadName());
    }

    /**
     * Fills the pending-order dialog built in initView. Both buttons route to onClick: "去看看" opens
     * the order and cancel only closes the dialog.
     */
    @Override
    public void resultDialogView(View view) {
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_msg);
        tvMessage.setText("你还有一个待确认的推广订单");
        TextView btnQx = (TextView) view.findViewById(R.id.exit_dialog_layout_qx);
        btnQx.setText(R.string.cancel);
        btnQx.setOnClickListener(this);
        TextView btnQr = (TextView) view.findViewById(R.id.exit_dialog_layout_quit);
        btnQr.setText("去看看");
        btnQr.setOnClickListener(this);

    }

    /**
     * Destroys the WebView and cancels every request posted with this activity's TAG.
     */
    @Override
    public void onDestroy() {
        wvMainContent.destroy();
        RequestManager.getInstance().cancelRequest(TAG);
        super.onDestroy();
    }

    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * When MainActivity is not running, it is started on page 1 so that leaving this screen does
     * not end at an empty back stack.
     */
    private void back() {
        if (!((App) getApplication()).isExistForMainActivity()) {
            Intent intent = new Intent(thisActivity, MainActivity.class);
            intent.putExtra("page", 1);
            startActivity(intent);
        }
    }

    /**
     * The icon is only ever made visible here, never hidden.
     */
    @Override
    public void loginStatusChange() {
        super.loginStatusChange();
        if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin) {
            iv_rightMenu.setVisibility(View.VISIBLE);
        }
    }

}
