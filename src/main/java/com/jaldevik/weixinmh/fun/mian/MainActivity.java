/*
 * Runs the main tabbed screen: it reads the saved login mode, sets up the bottom tab buttons, the
 * ViewPager and third-party SDKs, then starts a batch of server requests. Each counted request
 * raises threadNum, and each response or error lowers it. When the count reaches zero the loading
 * dialog closes, loadData rebuilds the pager adapter and sets the tab red dots, and the coupon
 * dialog may show. Login flags, the pager and the current user are static and shared with the rest
 * of the app. initLogin, onRestart and onResume reload those flags from saved settings, and tab
 * changes pass through onCheckedChanged, setPagePosition and onPageSelected.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AuthorizeMsgBean;
import com.jaldevik.weixinmh.common.bean.FansDataBean;
import com.jaldevik.weixinmh.common.bean.HigHlightBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserAddBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.UserBeanInfobean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.dialog.BindPhoneDialog;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.IshowDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.sharedpreferences.SPSetting;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.LoginDataParser;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.tool.wxtool.WXUtil;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.SystemUtils;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.view.MainBottomButton;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.addfans.AddFansMoreActivity;
import com.jaldevik.weixinmh.fun.alarm.AlarmLogic;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.chat.ChatLogic;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainActivity;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.login.LoginDay;
import com.jaldevik.weixinmh.fun.login.LoginLogic;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.manage.MoreActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.fun.setting.SettingUpActivity;
import com.jaldevik.weixinmh.fun.tooltip.ITipData;
import com.jaldevik.weixinmh.service.NewMessageService;
import com.jaldevik.weixinmh.service.ServiceBroadcastReceiver;
import com.jaldevik.weixinmh.web.log.ArticleListLog;
import com.jaldevik.weixinmh.web.logicdata.AssessLogic;
import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.jaldevik.weixinmh.web.logicdata.UserLogic;
import com.jaldevik.weixinmh.web.user.AccountInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

/**
 * 主页面
 */
public class MainActivity extends CommonFragmentActivity implements IRefreshTab, IStaraService, IshowDialog, ITipData, DialogInterface.OnDismissListener, IMainViewPager, IDialog, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public static final String RECEIVED_DIAGNOSTICSERVICE = "com.diagnosticService";
    /**
     * Static so that statChoosePage can switch tabs without an instance. onDestroy clears it only
     * while it still refers to this activity's own view.
     */
    public static ViewPager pager;
    /**
     * Four slots, one per bottom tab. The same array is passed to every new MainPagerAdapter that
     * loadData builds.
     */
    private Fragment[] fragments;
    public MainPagerAdapter mainPagerAdapter;
    /**
     * Message-alert settings. In init they are reloaded per UserFakeID from UserSettingDB, but
     * only for a public-account login; other modes keep the defaults or earlier values.
     */
    public static boolean isAlert = true;
    public static boolean isDND;
    public static long alertTime = 60000;
    /** 当前用户是否有过期等无效状态 */
    public static boolean isOverdue;

    /** 是否是新用户登录 */
    public static boolean isNew;
    public static boolean isnewbie;
    /** 是否隐藏服务 */
    private boolean isHideService;
    /**
     * Set in onCreate and again in initLogin. The static uploadUserData uses it as its Context,
     * including from its background thread.
     */
    private static App app;
    private MainPopupWindow mainPopupWindow;
    private TextView tv_title;
    /** 行业信息 */
    public static String industryRank = "";
    /** 铅笔 */
    private ImageView iv_title_more;

    // 用户是否登录的标志,用户授权登录
    public static boolean isAuthorizeLogin;
    // 用户是否登录的标志,公众号登录
    public static boolean isPublicNumLogin;
    // 用户是否登录的标志,手机号登录
    public static boolean isPhoneLogin;
    // 手机号登录用户是否绑定公众号
    public static boolean isPhoneLoginBind;

    // 授权设置是否验证成功和权限是否足够
    public static boolean isVerify;
    /**
     * isVerify and isAuthorizeEnough are set from the authorize-message response (action 0). Each
     * is true only when its field equals "Y".
     */
    public static boolean isAuthorizeEnough;

    /** 当前登录的用户 **/
    private static UserBean nowBean;
    /**
     * Shop name, link and banner URL. init reads them from the per-fakeId "login_user_ws" store
     * when its isOpen value is "1". They feed the copy and share items of the pencil menu.
     */
    private String shopName;
    private String shopUrl;
    private String bannerImg;
    public static boolean isService;
    public static boolean isToofalg;
    /**
     * Tab index from the latest intent's "page" extra, or -1 when the extra is absent. onNewIntent
     * overwrites it, and loadData applies it again after every rebuild.
     */
    private int page;
    public static boolean isPage;
    /** 掉接口的线程数 */
    private int threadNum;

    /**
     * Bottom tab buttons in tab order. Each button's tag is its index, which onCheckedChanged and
     * setButtonStatus read back to pick the page and the action code.
     */
    private CheckBox[] buttomCheckBoxs;
    /**
     * Latest server red-dot values, set by the action-2 response. loadData compares them with the
     * values saved in SPSetting, and setPagePosition saves them when a tab is opened.
     */
    public HigHlightBean mHigHlightBean;
    /**
     * Created on the first showCouponDialog call and reused after that. Its two buttons are routed
     * to onClick.
     */
    private DialogTools couponDialog;
    /** 返回键 */
    private TextView tv_title_lltext;
    /** 标题栏右侧按钮 */
    public TextView tvRight;
    /**
     * Loading dialog. It is shown before each request batch and dismissed when threadNum returns
     * to zero.
     */
    private LoadingDialog zdy_dialog;
    private ImageView ivBack;
    //新消息上展示的Dialog
    private DialogTools dialogTools;
    /**
     * Shop banner loaded asynchronously in init. It stays null until that load completes, and it
     * is passed to the share calls as the image.
     */
    private Bitmap bitmap;
    private BindPhoneDialog bindPhoneDialog;
    /**
     * True only while the user is dragging the pager. During a swipe, setPagePosition leaves the
     * page change to the pager itself.
     */
    private boolean isScroll;
    private ImageView iv_rightMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //监听home键事件
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is registered here and unregistered in onDestroy. It reports the
        // system-dialog close broadcast, which is sent when the Home key is pressed.
        registerReceiver(mBroadcastReceiver, filter);

        SettingURL.getWebUrl(this);
        App.mainActivity = MainActivity.this;
        // The array length matches the four bottom buttons and the 0..3 page range checked
        // throughout this class.
        fragments = new Fragment[4];
        Constants.wxFakeID = SharedPreferenceManager.getValues(this, "wxFakeID");
        ExtensionLogic.saveAction(50000001, this);

        UserInfoUtil.init();

        // 获取application
        app = (App) getApplication();
        // init must run before the requests below. It reads the login flags they check, and it
        // creates zdy_dialog, which is shown a few lines later.
        init();
        newInstallDo();
        // Account info is fetched on a background thread, and only when the user is not in
        // authorize-login mode.
        if (!isAuthorizeLogin) {
            getAccountInfo();// 获取公众号信息
        }
        updateInstall();

        // Starts a request batch. The dialog stays up until every counted request has answered or
        // failed.
        zdy_dialog.show();
        // 获取授权信息
        getAuthorizeMsg();// 获取授权信息
        // Both calls raise threadNum. For example, authorize sets it to 1 and red dot to 2; the
        // authorize response starts the fans request (3) and then counts itself down (2). The
        // red-dot answer brings it to 1, and the fans answer brings it to 0, which triggers
        // loadData.
        getRedDot();// 获取红点

        //获取系统信息
        SystemUtils.getSystemInfo(this, TAG, true);
        showBind();
        // Cleared again in onKeyDown when the user exits with a double back press.
        App.isShow = true;
    }

    private void updateInstall() {
        // Runs only when a wxFakeID is stored.
        if (TextUtils.isEmpty(Constants.wxFakeID)) {
            return;
        }
        // Once per install: the flag defaults to true and is cleared only after a successful
        // server answer. After a failed or unparsable answer, the report is sent again on the next
        // launch.
        boolean isNewInstall = (Boolean) SPSetting.get("isNewVision", true);
        if (isNewInstall == false) {
            return;
        }
        requestManager.post(false, this, new StringRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean bean = DataParse.getInstance().actionDataParse(response);
                if (bean == null) {
                    return;
                }
                // An unsuccessful result leaves the flag set, so the next onCreate retries.
                if (bean.isSuccess()) {
                    SPSetting.put("isNewVision", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ClientParam(MainActivity.this).updateInstallQQ_WX(MainActivity.this);
            }
        });
    }

    //展示首次登录对话框
    private void showBind() {
        //如果是本地登录，则不显示
        if (isPhoneLoginBind || !isAuthorizeLogin && !isPublicNumLogin) {
            // && binds tighter than ||, so this returns when the phone account is already bound,
            // or when neither authorize nor public-account login is active. Only those two login
            // modes get the request.
            return;
        }
        requestManager.post(false, this, new StringRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean bean = DataParse.getInstance().getDataInfoParse(response, UserBeanInfobean.class);
                if (bean == null) {
                    return;
                }
                UserBeanInfobean info = (UserBeanInfobean) bean.getObject();
                // The server decides whether to show the dialog. Only a show_certification value
                // of exactly 1 opens it.
                if (bean.isSuccess() && info.getShow_certification() == 1) {
                    showBindDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ClientParam(MainActivity.this).showBindDialog();
            }
        });
    }

    /**
     * Creates one BindPhoneDialog on first use and reuses it on later calls.
     */
    private void showBindDialog() {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new BindPhoneDialog(this);
        }
        bindPhoneDialog.show();
    }

    //第一次安装进行的红点设置
    private void newInstallDo() {
        // Sets up once per install. Every red-dot key is set to the install time in seconds, so a
        // tab shows a dot only when the server value is later. For example, with install at 1000,
        // a server value of 900 gives no dot and 1200 gives a dot.
        boolean isNewInstall = (Boolean) SPSetting.get("isNewInstall", true);
        if (isNewInstall) {
            SPSetting.put("isNewInstall", false);
            long nowSeconds = System.currentTimeMillis() / 1000;
            SPSetting.put("manageRedDot", nowSeconds);
            SPSetting.put("addFansRedDot", nowSeconds);
            SPSetting.put("peerRedDot", nowSeconds);
            SPSetting.put("meRedDot", nowSeconds);
            SPSetting.put("collectFollowRedDot", nowSeconds);
            SPSetting.put("followMeRedDot", nowSeconds);
            SPSetting.put("operateBookRedDot", nowSeconds);
            SPSetting.put("mutualFansRedDot", nowSeconds);
        }
    }

    // 初始化控件
    private void init() {
        UserLogic.getCurrentLocation(this);
        tv_title = (TextView) findViewById(R.id.tv_title_content);
        vAddFans = findViewById(R.id.rl_add_fans);
        //设置服务是否显示
        SystemInfoBean info = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", this);
        // The cached system info can hide the service tab. initCheckBox reads the resulting flag
        // to decide the third button's label.
        if (info != null && info.isHideService()) {
            isHideService = true;
        }

        iv_rightMenu = (ImageView) findViewById(R.id.iv_rightMenu);
        // The views are added in tab order, so index i of tv_redDots is the dot of tab i. loadData
        // and setPagePosition rely on this order.
        tv_redDots.add((TextView) findViewById(R.id.tv_redDot0));
        tv_redDots.add((TextView) findViewById(R.id.tv_redDot1));
        tv_redDots.add((TextView) findViewById(R.id.tv_redDot2));
        tv_redDots.add((TextView) findViewById(R.id.tv_redDot3));
        iv_rightMenu.setOnClickListener(this);
        zdy_dialog = new LoadingDialog(this, "正在加载...");

        iv_rightMenu.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.manage);

        // Closes the login-mode screen if it is still open, and drops the static reference to it.
        if (LoginModeActivity.activity != null) {
            LoginModeActivity.activity.finish();
            LoginModeActivity.activity = null;
        }

        // 获取用户登录信息
        isAuthorizeLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
        isPublicNumLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");
        isPhoneLoginBind = GetUserUtil.getBooleanVules("login_user_setting_file", "isPhoneLoginBind");
        // 获取用户信息
        nowBean = GetUserUtil.notNullForUserBean();
        // Authorize mode takes the app key and fakeId from the saved user. Public-account mode
        // instead uploads analysis, article and user data.
        if (isAuthorizeLogin) {
            Constants.appKey = nowBean.getAppKey();
            Constants.UserFakeID = nowBean.getFakeId();
        } else if (isPublicNumLogin) {
            //上传所有用户信息
            ExtensionLogic.getAllUserAnalysis(this);
            //上传历史文章与单篇文章信息
            uploadUserData();
            App.UI_SourceID = SharedPreferenceManager.getValues(this, "original_username");
        }
        // The phone-login flag comes from the user bean, not from the settings file like the other
        // flags. It is false when there is no bean.
        if (nowBean != null) {
            isPhoneLogin = nowBean.isPhoneLogin();
        } else {
            isPhoneLogin = false;
        }
        Constants.initUserID(this);
        initUI();
        // Defaults to -1 when the intent has no page extra. That value fails the 0..3 checks below
        // and in loadData.
        page = getIntent().getIntExtra("page", -1);

        // The per-user setup below runs only for a public-account login that is not a phone login
        // and has a user bean.
        if (isPublicNumLogin && !isPhoneLogin && nowBean != null) {
            Constants.UserFakeID = nowBean.getFakeId();
            // 记录系统时间与每个登录用户对应
            LoginDay.recordDay(Constants.UserFakeID);
            // 设置新消息提醒
            try {
                // Any failure while reading the alert settings is caught. Values read before the
                // failure are kept, and later ones keep their previous values.
                isAlert = UserSettingDB.getIsMessageAlert(Constants.UserFakeID);
                isDND = UserSettingDB.getDoNotDisturb(Constants.UserFakeID);
                alertTime = UserSettingDB.getMessageAlertTime(Constants.UserFakeID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 刚开始登录下归零
            try {
                // These run in their own try block, so a failure here does not stop the chat-reply
                // fetch and the service start below.
                SystemLogic.initSystem(getApplicationContext());
                AssessLogic.setLoginNum(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChatLogic.getChatReplyList();
            startServices();

            // With the shop flag on, the business flag is forced from "N" to "Y". Any other value
            // is kept, and the shop details are read.
            if ("1".equals(GetUserUtil.getStringVules("login_user_ws" + nowBean.getFakeId(), "isOpen"))) {
                if ("N".equals(nowBean.getUI_HasBusiness())) {
                    nowBean.setUI_HasBusiness("Y");
                }
                shopName = GetUserUtil.getStringVules("login_user_ws" + nowBean.getFakeId(), "shopName");
                shopUrl = GetUserUtil.getStringVules("login_user_ws" + nowBean.getFakeId(), "shopUrl");
                bannerImg = GetUserUtil.getStringVules("login_user_ws" + nowBean.getFakeId(), "bannerImg");
                Constants.nowIndistry = GetUserUtil.getStringVules("login_user_ws" + nowBean.getFakeId(), "industry");
                industryRank = Constants.nowIndistry;
                // The banner is only loaded into the bitmap field for sharing. It is not shown
                // here, so the other callbacks do nothing.
                ImageLoader.getInstance().loadImage(bannerImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MainActivity.this.bitmap = bitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                // Without the shop flag, any value other than "Y" becomes "N". For example, null
                // or an empty value becomes "N".
                if (!"Y".equals(nowBean.getUI_HasBusiness())) {
                    nowBean.setUI_HasBusiness("N");
                }
            }
        }
        // An out-of-range or missing page falls back to tab 0. Checking that button runs
        // onCheckedChanged, which opens the matching page.
        int pageID = 0;
        if (page > -1 && page < 4) {
            pageID = page;
        }
        buttomCheckBoxs[pageID].setChecked(true);
        setMeRot(UserInfoUtil.redDotVisible);
        initSDK();
    }

    //初始化SDK类
    private void initSDK() {
        // JPush and the analytics SDK start first, outside the try block.
        JPushInterface.init(this);     		// 初始化 JPush
        JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
        // 初始化umeng
        UMConfigure.init(this, 0, "");
        // The sharing SDK handles are kept in static BaseApplication fields. An exception at any
        // step skips the remaining registrations in this block.
        try {
            // 通过WXAPIFactory工厂，生成IWXAPI的实例
            BaseApplication.sIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            // 将该app注册到微信
            BaseApplication.sIWXAPI.registerApp("YOUR_WX_APP_ID");
            //通过Tencent获取信息
            BaseApplication.sTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
            // 创建微博 SDK 接口示例
            BaseApplication.sIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            // 注册到微博客户端
            BaseApplication.sIWeiboShareAPI.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCouponDialog() {
        // Shows the dialog at most once per UserFakeID: the per-user flag defaults to true and is
        // set to false right after showing. The cached system info must also allow the popup.
        boolean isShow = SharedPreferenceManager.getValuesOfBoolean(this, "isShowCoupon" + Constants.UserFakeID, true);
        SystemInfoBean info = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", this);
        if (info != null && info.shareBoxPopup() && isShow) {
            if (couponDialog == null) {
                couponDialog = new DialogTools(this, R.style.dialog, new IDialog() {
                    @Override
                    public void resultDialogView(View view) {
                        view.findViewById(R.id.btn_confirm).setOnClickListener(MainActivity.this);
                        view.findViewById(R.id.tv_cancel).setOnClickListener(MainActivity.this);
                    }
                }, R.layout.dialog_coupon_layout);
            }
            couponDialog.show();
            SharedPreferenceManager.putKeyValuesOfBoolean(this, "isShowCoupon" + Constants.UserFakeID, false);
        }
    }

    private AuthorizeMsgBean mAuthorizeMsgBean;

    /**
     * 获取授权信息
     */
    private void getAuthorizeMsg() {
        // With no login mode active, nothing is requested and threadNum is not raised. The batch
        // then depends on getRedDot alone.
        if (!isAuthorizeLogin && !isPublicNumLogin && !isPhoneLogin) {
            return;
        }
        // The count must be raised before posting so that a fast response cannot bring it to zero
        // early.
        threadNum++;

        // Errors go to errorListener(3). A failed authorize request is therefore counted down
        // without marking the account overdue, and it does not start getFansData.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(0), errorListener(3)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return (new ExtensionParam(MainActivity.this)).getAuthorizeMsg();
            }
        });
    }

    private void getTicket() {
        // Only for a public-account login. Both listeners use action 4, which the counter ignores.
        if (!isPublicNumLogin) {
            return;
        }
        // 获取ticket
        LoginLogic.getTicket(this, Constants.getUserBean(), responseListener(4), errorListener(4));
    }

    private void getFansData() {
        // 获取粉丝数据
        if (isAuthorizeLogin) {
            // Authorize mode asks the app server for account info by app key. The response comes
            // back as action 1, like the public-account branch.
            threadNum++;

            RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(1), errorListener(1)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return (new ExtensionParam(MainActivity.this)).getGzhInfo(Constants.appKey);
                }
            });

        } else if (isPublicNumLogin) {
            // Public-account mode reads the account home data directly with the user's token,
            // sending the matching Referer and the saved cookies. In phone-login mode neither
            // branch runs and threadNum is not raised.
            UserBean bean = Constants.getUserBean();
            String url = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&f=json&token=" + bean.getToken();
            String refererUrl = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token=" + bean.getToken();
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", refererUrl);
            headers.put("Cookie", GetUserUtil.getCookies());
            threadNum++;
            RequestManager.getInstance().get(false, TAG, new StringRequest(Request.Method.GET, url, responseListener(1), errorListener(1), headers));
        }
    }

    // 请求失败的回调
    public Response.ErrorListener errorListener(final int actionID) {
        // Every error except action 4 counts down the batch. When the count reaches zero the
        // dialog closes and loadData runs, but the coupon dialog is not shown on this path.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 如果是请求获取粉丝数据接口有error返回,则说明此时公众号过期无效
                if (actionID == 1) {
                    // Only a failed fans request marks the account as expired. rightMenuOnClick
                    // then blocks the add-fans page for public-account logins.
                    isOverdue = true;
                }
                if (actionID == 4) {
                    // ticket请求不计入加载中的请求数
                    return;
                }
                threadNum--;
                if (threadNum == 0) {
                    zdy_dialog.dismiss();
                    loadData();
                }
            }
        };
    }

    /**
     * Red-dot views for tabs 0..3, filled in init.
     */
    private List<TextView> tv_redDots = new ArrayList<>();
    /**
     * One Intent reused for every right-menu launch; only its target class is changed each time.
     */
    private Intent mIntent = new Intent();
    private View vAddFans;
    /**
     * 获取红点状态
     */
    private void getRedDot () {

        // Always counted, whatever the login mode, so every batch has at least this one request.
        threadNum++;
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener(2)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return (new ExtensionParam(MainActivity.this)).getHighlight();
            }
        });
    }

    @Override
    public Response.Listener<String> responseListener(int actionID) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ResultBean mResultBean;

                // Actions: 0 authorize info, 1 fans data, 2 red dots, 4 ticket. Actions 0 to 2
                // fall through to the countdown after the switch, while 4 returns before it.
                switch (actionID) {

                    case 0:// 获取授权信息
                        LogUtils.showLog("获取授权信息", response);
                        mResultBean = DataParse.getInstance().getDataInfoParse(response, AuthorizeMsgBean.class);
                        if (mResultBean != null && mResultBean.isSuccess() && mResultBean.getObject() != null) {
                            mAuthorizeMsgBean = (AuthorizeMsgBean) mResultBean.getObject();

                            // 授权设置验证
                            isVerify = "Y".equals(mAuthorizeMsgBean.getAuthentication());
                            // 授权设置权限
                            isAuthorizeEnough = "Y".equals(mAuthorizeMsgBean.getJurisdiction());

                            // Switches to authorize mode only when the server reports both
                            // verification and enough permission, and only when no public-account
                            // login is active. The flags and the app key are saved so that init
                            // and onRestart read the same mode later.
                            if (isVerify && isAuthorizeEnough && !isPublicNumLogin) {
                                isAuthorizeLogin = true;
                                isPublicNumLogin = false;
                                isPhoneLogin = false;
                                GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", true);
                                GetUserUtil.saveCommonFile("login_user_setting_file", "islogin", false);

                                Constants.appKey = mAuthorizeMsgBean.getAppKey();

                                UserBean userBean = Constants.getUserBean();
                                if (userBean != null) {
                                    userBean.setPhoneLogin(false);
                                    userBean.setAppKey(Constants.appKey);
                                    GetUserUtil.updateUser(userBean);
                                }
                            }
                        }
                        // Runs after any authorize response, even a failed parse. It raises
                        // threadNum before this response counts itself down, so the batch cannot
                        // finish in between.
                        getFansData();
                        break;
                    case 1:// 获取粉丝信息
                        LogUtils.showLog("获取粉丝数据", response);
                        // The branch follows the login mode at response time, which may have been
                        // switched just above by the action-0 response.
                        if (isAuthorizeLogin) {
                            mResultBean = DataParse.getInstance().getDataInfoParse(response, FansDataBean.class);
                            if (mResultBean != null && mResultBean.isSuccess() && mResultBean.getObject() != null) {
                                FansDataBean bean = (FansDataBean) mResultBean.getObject();
                                String fansNum = bean.getFansNum();
                                // Counts are stored only when non-empty. They are parsed with
                                // Integer.valueOf, so a value such as "1520" is stored as 1520.
                                if (!PhoneUtils.isNull(fansNum)) {
                                    SPAccounts.put("tatalFanNum", Integer.valueOf(fansNum));
                                }
                                SPAccounts.put("publicNumName", bean.getNick_name());
                                SPAccounts.put("headerUrl", bean.getHead_img());
                                SPAccounts.put("qrCodeUrl", bean.getQrcode_url());
                                SPAccounts.put("weChatNum", bean.getAlias());
                                SPAccounts.put("publicNumType", bean.getService_type_info());
                                SPAccounts.put("authenticateState", "Y".equals(bean.getVerify_type_info()) ? "已认证" : "未认证");
                                SPAccounts.put("weChatNum", bean.getAlias());
                                String unreadMsgNum = bean.getUnreadMessageTotal();
                                if (!PhoneUtils.isNull(unreadMsgNum)) {
                                    SPAccounts.put("unreadMsgNum", Integer.valueOf(unreadMsgNum));
                                }
                            }

                        } else if (isPublicNumLogin) {
                            // A zero error code marks the account as valid. Any other code marks
                            // it as expired and skips the fan-total update.
                            WeChatResultBean commonResultBean = WeChatResultBean.jsonAnalysis(response);
                            if (commonResultBean.getErrorCode() == 0) {
                                isOverdue = false;
                            } else {
                                isOverdue = true;
                            }
                            if (commonResultBean.getErrorCode() == 0) {
                                UserAddBean bean = UserAddBean.getTodayCumulate(response);
                                SPAccounts.put("tatalFanNum", bean.getTotal());
                                GetUserUtil.updateUser(Constants.getUserBean());
                            }
                        }
                        break;

                    case 2:// 获取主界面红点状态
                        LogUtils.showLog("获取主界面红点状态", response);
                        // A failed or empty answer keeps the previous mHigHlightBean, so loadData
                        // reuses the old dot values.
                        mResultBean = DataParse.getInstance().getDataInfoParse(response, HigHlightBean.class);
                        if (mResultBean != null && mResultBean.isSuccess() && mResultBean.getObject() != null) {
                            mHigHlightBean = (HigHlightBean) mResultBean.getObject();
                        }
                        break;
                    case 4:
                        // ticket请求不计入加载中的请求数
                        try {
                            // The ticket is parsed only when a getUserAnalyze rule is stored.
                            // Exceptions are caught so that a bad page cannot crash the activity.
                            List<Map<String, String>> ticketList = RuleDao.getlist("type", "getUserAnalyze");
                            if (ticketList != null && !ticketList.isEmpty()) {
                                JSONTool.getBaseRules(ticketList.get(0), "jsonhtml");
                                Jsoup.parse(response);
                                LoginDataParser.getTicket(GetUserUtil.getUser(), response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning here skips the countdown, matching errorListener(4).
                        return;
                    default:
                        break;
                }
                // Shared end of actions 0 to 2. The last one to answer closes the dialog, rebuilds
                // the pager and may show the coupon dialog.
                threadNum--;
                if (threadNum == 0) {
                    zdy_dialog.dismiss();
                    loadData();
                    showCouponDialog();
                }
            }

        };
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The current page is saved first because setting a new adapter may reset the pager
        // position.
        int item = pager.getCurrentItem();
        if (mainPagerAdapter != null) {
            // Gives the old adapter a chance to update page 0 before it is replaced.
            mainPagerAdapter.upDateFragment(0);
        }
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), MainActivity.this, tv_title, fragments);
        pager.setAdapter(mainPagerAdapter);

        // Restores the page only when it is a valid tab index.
        if (item >= 0 && item <= 3) {
            pager.setCurrentItem(item);
        }

        // 设置右上角ImageView状态
        if (pager.getCurrentItem() == 0) {

            // 设置头像
            if (isAuthorizeLogin) {
                // The avatar in the right corner depends on the login mode. Authorize mode uses
                // the saved head URL, public-account mode builds a URL from the token and
                // wxFakeID, and any other mode passes an empty URL.
                ImageLoaderTools.getImageRound((String) SPAccounts.get("headerUrl", ""), iv_rightMenu);

            } else if (isPublicNumLogin) {
                ImageLoaderTools.getImageRound("https://mp.weixin.qq.com/misc/getheadimg?token=" + Constants.getUserBean().getToken() + "&fakeid=" + Constants.wxFakeID + "&r=175800", iv_rightMenu);

            }else if(isPhoneLogin){

                ImageLoaderTools.getImageRound("", iv_rightMenu);

            }else{
                ImageLoaderTools.getImageRound("", iv_rightMenu);

            }

        }
        if (mHigHlightBean != null) {
            // The fallback 0L means any positive server value shows a dot when nothing has been
            // saved yet.
            long lastRead = (Long) SPSetting.get("manageRedDot", 0L);
            // A dot shows only when the server's highlight value is greater than the value last
            // saved for that tab. Tab indexes: 0 manage, 1 same industry, 2 promotion, 3 me.
            boolean managetVisable = mHigHlightBean.getManage() > lastRead;
            tv_redDots.get(0).setVisibility(managetVisable ? View.VISIBLE : View.GONE);

            lastRead = (Long) SPSetting.get("addFansRedDot", 0L);
            boolean addTabVisable = mHigHlightBean.getPromotion() > lastRead;
            tv_redDots.get(2).setVisibility(addTabVisable ? View.VISIBLE : View.GONE);

            lastRead = (Long) SPSetting.get("peerRedDot", 0L);
            boolean peerVisable = mHigHlightBean.getSameIndustry() > lastRead;
            tv_redDots.get(1).setVisibility(peerVisable ? View.VISIBLE : View.GONE);

            lastRead = (Long) SPSetting.get("meRedDot", 0L);
            boolean meabble = mHigHlightBean.getMe() > lastRead;
            tv_redDots.get(3).setVisibility(meabble ? View.VISIBLE : View.GONE);

        }
        // The tab being viewed never shows its own dot, even when the server value is newer.
        tv_redDots.get(pager.getCurrentItem()).setVisibility(View.GONE);
        // The page from the latest intent is applied again after every reload and overrides the
        // restored position.
        if (page >= 0 && page <= 3) {
            pager.setCurrentItem(page);
        }

    }

    @Override
    protected void onRestart() {

        // Reloads the login state saved while other screens were in front. This repeats the flag
        // and key setup from init, without the uploads and the per-user setup.
        isAuthorizeLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
        isPublicNumLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");
        isPhoneLoginBind = GetUserUtil.getBooleanVules("login_user_setting_file", "isPhoneLoginBind");

        nowBean = GetUserUtil.notNullForUserBean();

        if (isAuthorizeLogin) {
            Constants.appKey = nowBean.getAppKey();
            Constants.UserFakeID = nowBean.getFakeId();
        } else if (isPublicNumLogin) {

            ExtensionLogic.getAllUserAnalysis(this);
        }
        if (nowBean != null) {
            isPhoneLogin = nowBean.isPhoneLogin();
        } else {
            isPhoneLogin = false;
        }
        Constants.initUserID(this);

        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new intent starts a fresh request batch and then jumps to the requested page.
        super.onNewIntent(intent);
        zdy_dialog.show();
        // 获取授权信息
        getAuthorizeMsg();// 获取授权信息
        getRedDot();// 获取红点
        // Also stores the index in page, so the loadData that ends this batch jumps to it again. A
        // value of -1 leaves the current page alone.
        int index = page = intent.getIntExtra("page", -1);
        if (index >= 0) {
            pager.setCurrentItem(index);
        }
    }

    @Override
    public void messageCallBack(Message msg) {
        // 1000 carries a tab index and updates the bottom buttons through setButtonStatus. 2000
        // carries an action code for ExtensionLogic. These codes are posted by onPageSelected,
        // onCheckedChanged and setButtonStatus.
        switch (msg.what) {
            case 1000:
                setButtonStatus(buttomCheckBoxs[msg.arg1]);
                break;
            case 2000:
                ExtensionLogic.saveAction(msg.arg1, this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The 666/6666 request and result pair sends the user to the login screen, exits the app's
        // other activities and closes this one.
        if (requestCode == 666 && resultCode == 6666) {
            Intent forceUpdateIntent = new Intent(this, LoginActivity.class);
            startActivity(forceUpdateIntent);
            BaseApplication.getInstanse().exit();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 初始化UI
    private void initUI() {
        // The buttons must exist before init checks the starting tab. init calls initUI just
        // before buttomCheckBoxs[pageID] is used.
        initCheckBox();
        BaseApplication.getInstanse().setiMainViewPager(this);
        MainLogic.saveCommunityTime();// 存储讨论区时间
        BaseApplication.getInstanse().setiRefreshTab(this);
        // 导航右上角铅笔
        iv_title_more = (ImageView) findViewById(R.id.iv_title_more);
        // 导航左上角“返回”TextView
        tv_title_lltext = (TextView) findViewById(R.id.tv_back);
        tv_title_lltext.setText(R.string.back);
        // 导航右上角更多功能选项
        iv_title_more.setOnClickListener(this);
        // 点击手机环境
        tv_title_lltext.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tv_title_submit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // 点击铅笔弹出的菜单
        mainPopupWindow = new MainPopupWindow(this);
        BaseApplication.getInstanse().setiRefreshTab(this);
        pager = (ViewPager) findViewById(R.id.pager);
        // All four pages are kept alive off screen, so switching tabs does not recreate their
        // fragments.
        pager.setOffscreenPageLimit(4);

        // Page changes from swipes and from setCurrentItem both reach onPageSelected.
        pager.addOnPageChangeListener(this);
        udateTabMessageNumber();

    }

    // 登录状态变化，加载必要资源
    public static void initLogin() {
        // Static, so login screens can refresh the shared state without an instance. It sets app
        // from BaseApplication because onCreate may not have run yet.
        app = (App) BaseApplication.getInstanse();
        isAuthorizeLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "isAuthorizationLoin");
        isPublicNumLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");
        isPhoneLoginBind = GetUserUtil.getBooleanVules("login_user_setting_file", "isPhoneLoginBind");
        nowBean = GetUserUtil.notNullForUserBean();
        if (isAuthorizeLogin) {
            Constants.appKey = nowBean.getAppKey();
            Constants.UserFakeID = nowBean.getFakeId();
        } else if (isPublicNumLogin) {

            ExtensionLogic.getAllUserAnalysis(app);

            // 上传文章和粉丝数据
            uploadUserData();
        }
        if (nowBean != null) {
            isPhoneLogin = nowBean.isPhoneLogin();
        } else {
            isPhoneLogin = false;
        }
    }

    // 公用设置顶部标题的左上角返回键
    public TextView setBack(int visibility, View.OnClickListener MyOnClickListener) {
        // The back arrow and the back text share one listener and one visibility. The text is
        // returned so that callers can change it.
        ivBack.setVisibility(visibility);
        tv_title_lltext.setVisibility(visibility);
        tv_title_lltext.setOnClickListener(MyOnClickListener);
        tv_title_lltext.setText(R.string.back);
        ivBack.setOnClickListener(MyOnClickListener);
        return tv_title_lltext;

    }

    // 点击环境入口
    public TextView setBackForEnvironment(int visibility, View.OnClickListener MyOnClickListener) {
        ivBack.setVisibility(View.GONE);
        tv_title_lltext.setVisibility(visibility);

        // The label shows the stored server environment index (0 to 3). Any other stored value
        // gets the generic label.
        switch (SharedPreferenceManager.getValuesOfInt(this, "systemWebPath", 0)) {
            case 0:
                tv_title_lltext.setText(R.string.online);
                break;
            case 1:
                tv_title_lltext.setText(R.string.pre_release);
                break;
            case 2:
                tv_title_lltext.setText(R.string.online_test);
                break;
            case 3:
                tv_title_lltext.setText(R.string.local_test);
                break;
            default:
                tv_title_lltext.setText(R.string.environment_variable);
                break;
        }

        tv_title_lltext.setOnClickListener(MyOnClickListener);
        return tv_title_lltext;

    }

    //导航按钮
    private void initCheckBox() {
        // The array order sets the tag, and the tag sets the page index.
        buttomCheckBoxs = new MainBottomButton[]{(MainBottomButton) findViewById(R.id.cb_mian_message), (MainBottomButton) findViewById(R.id.cb_mian_operation),
                (MainBottomButton) findViewById(R.id.cb_mian_terrace), (MainBottomButton) findViewById(R.id.cb_mian_me)};
        // Renames the third tab unless the app's main key matches that exact value or the service
        // tab is hidden.
        if (!TextUtils.equals(App.getMainKey(this), "weinxinmessagehelper17") && !isHideService) {
            buttomCheckBoxs[2].setText("快速增粉");
        }

        // Tags are set after the listeners, but before init checks the first button.
        // onCheckedChanged reads the tag.
        for (int i = 0; i < buttomCheckBoxs.length; i++) {
            buttomCheckBoxs[i].setOnCheckedChangeListener(this);
            buttomCheckBoxs[i].setTag(i);
        }
    }

    // 抽离出首页跳转标记
    public static void statChoosePage(int page) {
        // Does nothing before onCreate has run or after onDestroy has cleared pager.
        if (pager != null) {
            pager.setCurrentItem(page);
        }
    }

    @Override
    public void onResume() {
        // Uses the login flags from before the reload on the next line. The fakeId is set only
        // when the previous state was public-account or phone login.
        if ((isPublicNumLogin || isPhoneLogin) && GetUserUtil.getUser() != null) {
            Constants.UserFakeID = GetUserUtil.getUser().getFakeId();
        }
        // Only this flag is reloaded here. The other modes keep the values from init, onRestart or
        // initLogin.
        isPublicNumLogin = GetUserUtil.getBooleanVules("login_user_setting_file", "islogin");

        // 登录成功发送ticket
        try {
            if (isPublicNumLogin) {
                // Ticket and message refresh need a non-empty fakeId. Resetting the service
                // counters happens only in that case.
                if (Constants.UserFakeID != null && !Constants.UserFakeID.equals("")) {
                    // 获取ticket
                    getTicket();
                    // 获取新消息
                    FansMessageLogic.updateFansMessageValue();
                    // 清除以加载消息数
                    NewMessageService.total = 0;
                    // 是否启动
                    ServiceBroadcastReceiver.isOpenService = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Handles the title icons, the pencil menu items, the tip dialog buttons and the coupon
        // buttons. Each is registered with this activity as its listener.
        switch (v.getId()) {
            case R.id.iv_rightMenu:
                rightMenuOnClick();
                break;
            case R.id.iv_title_more:// 铅笔
                nowBean = GetUserUtil.getUser();
                if (nowBean != null) {
                    mainPopupWindow.showMorePopup(this, findViewById(R.id.rl_title), nowBean);
                }
                break;
            case R.id.ll_more_popup_info://复制
                mainPopupWindow.close();
                // The toast shows only when the copy call reports success.
                if (StringTool.copy(this, shopUrl)) {
                    ShowToast.showToast(R.string.already_copy, this);
                }
                break;
            case R.id.ll_more_popup_setting://朋友圈
                mainPopupWindow.close();
                WXUtil wxUtil = new WXUtil(this);
                // Both share items send the shop link and banner. They differ in the title text
                // and in the last argument, which selects the share target named in the item
                // comments.
                wxUtil.shareArticle(shopUrl, bitmap, shopName, getString(R.string.wx_share_content1) + shopName, 1);
                break;
            case R.id.ll_more_popup_suggest://分享给朋友
                mainPopupWindow.close();
                wxUtil = new WXUtil(this);
                wxUtil.shareArticle(shopUrl, bitmap, getString(R.string.wx_share_content1) + shopName, getString(R.string.wx_share_content1) + shopName, 2);
                break;
            case R.id.view_showtip_close://关闭切换按钮
                dialogTools.dismiss();
                break;
            case R.id.view_showtip_iamgecontent://跳转到增粉页
                dialogTools.dismiss();
                StartIntent.getStartIntet().setIntent(this, ExtensionMainActivity.class);
                break;
            case R.id.btn_confirm:
                // There is no break, so confirm opens the activity page and then also dismisses
                // the coupon dialog through the cancel case.
                Intent intent = new Intent(this, ArticleBaseWebActivity.class);
                intent.putExtra("url", SettingURL.ACTIVITY_PAGE);
                startActivity(intent);
            case R.id.tv_cancel:
                couponDialog.dismiss();
                break;
        }
    }

    private void rightMenuOnClick(){
        // Position 1 has no right-menu action.
        switch (pager.getCurrentItem()){
            case 0:
                mIntent.setClass(this, MoreActivity.class);
                startActivity(mIntent);
                break;
            case 2:
                // Without any login, the login-mode screen opens with the reload flag set, and
                // nothing else happens.
                if (!isAuthorizeLogin && !isPublicNumLogin && !isPhoneLogin) {
                    mIntent.setClass(this, LoginModeActivity.class);
                    mIntent.putExtra("reload", true);
                    startActivity(mIntent);
                    return;
                }
                // An expired public-account login only shows a toast. A phone login goes to its
                // own entry point, and every other login opens the add-fans page and records the
                // action.
                if (isPublicNumLogin && isOverdue) {
                    CommonToast.show("登录已过期,请重新登录!", MainActivity.this);

                }else if(isPhoneLogin){
                    StartIntent.startActivityOfPhoneLogin(this);
                }else {
                    mIntent.setClass(this, AddFansMoreActivity.class);
                    startActivity(mIntent);
                    ExtensionLogic.saveAction(2000006, this);
                }
                break;
            case 3:
                mIntent.setClass(this, SettingUpActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void iRefreshOperationl(boolean isRefresh, String kWord) {

    }

    @Override
    public void iRefreshTab(boolean isRefresh) {
        // Passes false so that, when the registered listener is this activity, the call ends here
        // instead of repeating.
        if (isRefresh) {
            BaseApplication.getInstanse().getiRefreshTab().iRefreshTab(false);
            udateTabMessageNumber();
        }
    }

    private static void uploadUserData() {
        //  上传公众号信息
        ArticleListLog.upload(app);
        //  上传用户信息
        ArticleListLog.uploadUser(app);
        //  上传历史文章,内容未变化时不重复上传
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread. An empty result ends the run without touching the
                // cache.
                String articleData = ArticleListLog.getArticleData(Constants.getUserBean(), 0, 500, app);
                if (TextUtils.isEmpty(articleData))
                    return;
                // The last uploaded data is cached per UserFakeID. Identical data is not uploaded
                // again.
                if (TextUtils.equals(SharedPreferenceManager.getValues(app, "articleData" + Constants.UserFakeID), articleData))
                    return;
                // The cache is written before the upload call, so the next run skips this content
                // whatever the upload's result.
                SharedPreferenceManager.putKeyValues(app, "articleData" + Constants.UserFakeID, articleData);
                ArticleListLog.uploadArticle(app, articleData, "article");
            }
        }.start();

    }

    // 重写返回键方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // The Home branch only uploads recorded actions; it does not consume the key.
            if (keyCode == KeyEvent.KEYCODE_HOME){
                System.out.println("按了home键");
                ExtensionLogic.uploadAction(this);
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mainPopupWindow.close();
                // Exit needs two back presses within 3000 ms. For example, with firstime at 0, a
                // press at 10000 shows the tip and stores 10000; a second press at 12000 is 2000
                // later and exits.
                if (System.currentTimeMillis() - firstime > 3000) {
                    Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
                    firstime = System.currentTimeMillis();
                } else {
                    ExtensionLogic.saveAction(50000002, this);
                    ExtensionLogic.uploadAction(this);
                    industryRank = "";
                    // Before finishing, the app is flagged to check for updates again and its
                    // tracked activities are cleared.
                    BaseApplication.isCheckUpdate = true;
                    ((App) getApplication()).clearActivity();
                    App.isShow = false;
                    this.finish();

                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The back key is reported as handled; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit tip. Starting at 0 makes the first press
     * always show the tip.
     */
    private long firstime = 0;
    /**
     * 监听Home键的receiver
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the system-dialog close action is handled. It uploads the recorded actions.
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                ExtensionLogic.uploadAction(getApplicationContext());
            }
        }
    };

    private void startServices() {
    }

    @Override
    public void iStartService(boolean isStart) {
        // The registered service listener is cleared after every call, whether or not a start was
        // requested.
        if (isStart) {
            startServices();
        }
        BaseApplication.getInstanse().setIstartService(null);
    }

    @Override
    public void callbackDialog(View view) {

    }

    @Override
    public void getPageSelected(int position) {
        if (nowBean != null) {
            // Only the add-fans tab (position 2) runs the high-fan-count logic. A null user hides
            // the pencil icon instead.
            if (position == 2 && nowBean != null) {
                // 获取粉丝总数
                String fansNumber = DiagnosticLogic.getFansNumber(nowBean);
                // Missing or empty counts, including the literal text "null", end here before
                // parsing.
                if (fansNumber == null || "null".equals(fansNumber) || fansNumber.length() <= 0) {
                    return;
                }
                String isReadFind = GetUserUtil.getStringVules("login_recorday" + nowBean.getFakeId(), "isReadFind");
                int tatalFansNumber = Integer.parseInt(fansNumber);
                int recordNumber = GetUserUtil.getIntVules("login_recorday" + nowBean.getFakeId(), "isReadFindNumber");
                // At 10000 fans or more the alarm is set. While fewer than 5 showings are
                // recorded, the click count is also raised, and the first visit saves the read
                // flag, a count of 1 and the current time. For example, 12000 fans with nothing
                // saved does all of this.
                if (tatalFansNumber >= 10000) { // 粉丝数大于1万
                    // 粉丝数1万再判断dialog展示次数
                    if (recordNumber < 5) {
                        // 当进入快速增粉界面时
                        ExtensionLogic.addClickCount("2");
                        if (!"read".equals(isReadFind)) {// 是否读过快速增粉
                            // 点击X次数+1
                            ExtensionLogic.addClickCount("3");
                            // 记录是否弹过对话框,快速增粉
                            GetUserUtil.saveCommonFile("login_recorday" + nowBean.getFakeId(), "isReadFind", "read");
                            // 记录展示对话框的次数
                            GetUserUtil.saveCommonFile("login_recorday" + nowBean.getFakeId(), "isReadFindNumber", 1);
                            // 记录展示对话框的时间
                            GetUserUtil.saveCommonFile("login_recorday" + nowBean.getFakeId(), "dialogtimetip", System.currentTimeMillis());
                        }
                    }
                    // 提醒更新管家
                    AlarmLogic.setExtentAlarm();
                }

            }
        } else {
            iv_title_more.setVisibility(View.GONE);
        }
    }

    public void showMyInformation() {
        // The dialog uses this activity as its IDialog, so resultDialogView connects its close and
        // image buttons to onClick.
        dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.view_showtip);
        Window window = dialogTools.getWindow();
        window.setGravity(Gravity.CENTER);
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sized from the default display: 85% of the width and 80% of the height. A 1080 by 1920
        // screen gives 918 by 1536.
        layoutParams.width = (int) (d.getWidth() * 0.85);
        layoutParams.height = (int) (d.getHeight() * 0.8);
        window.setAttributes(layoutParams);
        dialogTools.show();
    }

    public void findDialog() {
        // Same sizing and button wiring as showMyInformation, but with the find layout.
        dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.view_showfind);
        Window window = dialogTools.getWindow();
        window.setGravity(Gravity.CENTER);
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (d.getWidth() * 0.85);
        layoutParams.height = (int) (d.getHeight() * 0.8);
        window.setAttributes(layoutParams);
        dialogTools.show();
    }

    @Override
    public void showViewTipDialog() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void resultDialogView(View view) {
        // Called for the dialogs built with this activity as their IDialog. Both buttons close the
        // dialog in onClick, and the image button then opens the promotion screen.
        view.findViewById(R.id.view_showtip_close).setOnClickListener(this);
        view.findViewById(R.id.view_showtip_iamgecontent).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other buttons below calls back here with false. Returning early stops
        // those calls from moving the pager.
        if (!isChecked) {
            return;
        }
        // A checked tab is disabled so that tapping it again cannot uncheck it. It is enabled
        // again only when another tab is chosen.
        buttonView.setEnabled(false);
        int tag = (int) buttonView.getTag();
        int messageCode = 0;
        switch (tag) {
            case 0:
                messageCode = 5700001;
                break;
            case 1:
                messageCode = 5700002;
                break;
            case 2:
                messageCode = 5700003;
                break;
            case 3:
                messageCode = 5700004;
                break;
        }
        Message message = Message.obtain();
        message.arg1 = messageCode;
        message.what = 2000;
        // Action codes 5700001 to 5700004 match tabs 0 to 3 and are recorded through
        // messageCallBack. An unknown tag would send 0.
        mMyHandler.sendMessage(message);

        // Keeps exactly one tab checked. Each other button is unchecked and enabled again.
        for (int i = 0; i < buttomCheckBoxs.length; i++) {
            if (buttonView != buttomCheckBoxs[i]) {
                buttomCheckBoxs[i].setChecked(false);
                buttomCheckBoxs[i].setEnabled(true);
            }
        }
        // Clears the dot, saves its value and moves the pager unless a swipe already did.
        setPagePosition(tag);
    }

    private void setButtonStatus(CompoundButton view) {
        // Does the same button update as onCheckedChanged, but without moving the pager. It is
        // called from messageCallBack after a page change.
        view.setEnabled(false);
        int messageCode = 0;
        int tag = (int) view.getTag();
        switch (tag) {
            case 0:
                messageCode = 5700001;
                break;
            case 1:
                messageCode = 5700002;
                break;
            case 2:
                messageCode = 5700003;
                break;
            case 3:
                messageCode = 5700004;
                break;
        }
        for (int i = 0; i < buttomCheckBoxs.length; i++) {
            if (view != buttomCheckBoxs[i]) {
                buttomCheckBoxs[i].setChecked(false);
                buttomCheckBoxs[i].setEnabled(true);
            }
        }

        Message message = Message.obtain();
        message.arg1 = messageCode;
        message.what = 2000;
        mMyHandler.sendMessage(message);
    }

    public void setMeRot(boolean visible) {

    }

    public void udateTabMessageNumber() {
    }


    // 获取公众号-----appKey
    private void getAccountInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountInfo.getAccountInfo(MainActivity.this);
            }
        }).start();
    }

    public void setPagePosition(int position) {
        // Opening a tab hides its dot at once. The saving step below keeps it hidden in later
        // loadData runs.
        tv_redDots.get(position).setVisibility(View.GONE);
        switch (position) {
            case 0:
                if (isAuthorizeLogin) {
                    ImageLoaderTools.getImageRound((String) SPAccounts.get("headerUrl", ""), iv_rightMenu);
                } else if (isPublicNumLogin) {
                    ImageLoaderTools.getImageRound("https://mp.weixin.qq.com/misc/getheadimg?token=" + Constants.getUserBean().getToken() + "&fakeid=" + Constants.wxFakeID + "&r=175800", iv_rightMenu);
                } else if(isPhoneLogin){
                    ImageLoaderTools.getImageRound("", iv_rightMenu);
                } else {
                    ImageLoaderTools.getImageRound("", iv_rightMenu);
                }
                // Saving the current server value as last read means the dot returns only when the
                // server sends a larger value.
                if(mHigHlightBean != null) {
                    SPSetting.put("manageRedDot", mHigHlightBean.getManage());
                }
                break;
            case 1:
                // The tab without a right-menu action clears the icon, and tabs 2 and 3 set their
                // own icons.
                iv_rightMenu.setImageResource(0);
                if(mHigHlightBean != null) {
                    SPSetting.put("peerRedDot", mHigHlightBean.getSameIndustry());
                }
                break;
            case 2:
                iv_rightMenu.setImageResource(R.drawable.ic_more);
                if(mHigHlightBean != null) {
                    SPSetting.put("addFansRedDot", mHigHlightBean.getPromotion());
                }
                break;
            case 3:
                iv_rightMenu.setImageResource(R.drawable.ic_set);
                if(mHigHlightBean != null) {
                    SPSetting.put("meRedDot", mHigHlightBean.getMe());
                }
                break;
        }

        // Calls setCurrentItem only for button taps, not during a drag, and never for the page
        // already shown. The jump is not animated.
        if (!isScroll && position != pager.getCurrentItem()) {
            pager.setCurrentItem(position, false);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom button in step with swipes. If it is not yet checked, this runs
        // onCheckedChanged and then setPagePosition.
        buttomCheckBoxs[position].setChecked(true);
        mainPagerAdapter.getPageTitle(position);
        getPageSelected(position);
        Message message = Message.obtain();
        message.what = 1000;
        message.arg1 = position;
        // Posts the tab index as message 1000. messageCallBack then updates the buttons through
        // setButtonStatus.
        mMyHandler.sendMessage(message);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the dragging state sets the flag. Settling and idle both clear it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isScroll = true;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            isScroll = false;
        }else{
            isScroll = false;
        }
    }

    @Override
    public void loginStatusChange() {
        // A login change starts the same request batch as onNewIntent, without a page jump.
        zdy_dialog.show();
        // 获取授权信息
        getAuthorizeMsg();// 获取授权信息
        getRedDot();// 获取红点
    }

    @Override
    protected void onDestroy() {
        App.mainActivity = null;
        // pager is static. It is cleared only when it is still this activity's view, so a newer
        // MainActivity's pager stays in place.
        if (pager != null && pager == findViewById(R.id.pager)) {
            pager = null;
        }
        // Cancels this screen's requests under TAG before the receiver is unregistered and the
        // activity is torn down.
        requestManager.cancelRequest(TAG);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
