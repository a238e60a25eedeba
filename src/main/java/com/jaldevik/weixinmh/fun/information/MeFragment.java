/*
 * Builds the personal-center tab. On creation it inflates the layout and hides rows based on
 * cached system info and the stored fan count. If any login flag on MainActivity is set, it posts
 * a Volley request for the user's data; the response is parsed into the static mMyBean, and a
 * handler message moves filling the account, industry, area and collect views into
 * messageCallBack. One onClick switch serves the page rows, the share dialog buttons and, in debug
 * mode, a popup that stores a server choice and restarts through SplashActivity. Area picks come
 * back through onActivityResult, which uploads them and updates the label.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.activity.SplashActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.HigHlightBean;
import com.jaldevik.weixinmh.common.bean.MyBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.sharedpreferences.SPSetting;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.ShareManager;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.ButtomDialog;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.addfans.PayAddFansActivity;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddChooseAreaActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.peer.PeerMianActivity;
import com.jaldevik.weixinmh.fun.setting.SettingUpActivity;

import java.util.Map;

/**
 * 获我模块的跟多
 */

public class MeFragment extends BaseWMHFragment {
    /**
     * 获我模块的数据
     */
    public static MyBean mMyBean;
    /**
     * 根布局
     */
    private View fragment;
    /**
     * 公众号管理
     */
    private TextView tv_accounts;
    private ImageView iv_loginout;
    /**
     * 选择行业
     */
    private TextView tv_industry;
    /**
     * 选择地区
     */
    private TextView tv_area;
    private TextView tv_collect;
    /**
     * Stays false unless a cached SystemInfoBean says otherwise; true hides the add-fans row.
     */
    private boolean isHide;
    private TextView tvMeCoupon;
    /**
     * 收藏和关注红点显示
     */
    private View v_collectRedDot;
    /**
     * Copied from MainActivity in initView. It supplies the collect/follow time for the red dot
     * and the followMe extra.
     */
    public HigHlightBean mHigHlightBean;

    private MainActivity mMainActivity;

    private ButtomDialog mButtomDialog;

    private UserBean mUserBean;

    /**
     * Share payload passed unchanged to every share call. shareToWB receives only mWebUrl.
     */
    private String mTitle = "公众号助手", mContent = "公众平台，手机管理。", mWebUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jaldevik.weixinmh&g_f=991653",// 分享web地址
            mImageUrl = "http://pp.myapp.com/ma_icon/0/icon_10386086_1476006786/96";// 分享图片地址

    /**
     * gray marks filled-in values and red marks the prompt text. totalFans is read once in
     * initView and decides whether the order row is shown.
     */
    private int gray, red, totalFans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Records an action code through ExtensionLogic on every view creation. The other rows
        // record their own codes on click.
        ExtensionLogic.saveAction(4000000,fragmentActivity);
        fragment = inflater.inflate(R.layout.fragment_me, container, false);
        // initView must run before initData, because initData uses iv_loginout, tv_accounts,
        // tvMeCoupon and gray, which initView sets; reversing the calls would dereference null
        // views.
        initView();
        initData();
        return fragment;
    }

    private void initView() {
        // Reads the cached SystemInfoBean. When none is cached, isHide keeps its default false and
        // the add-fans row stays visible.
        SystemInfoBean systemInfoBean = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", fragmentActivity);
        if (systemInfoBean != null) {
            isHide = systemInfoBean.isHideService();
        }
        if (isHide) {
            fragment.findViewById(R.id.rl_add_fans).setVisibility(View.GONE);
        }
        tv_accounts = (TextView) fragment.findViewById(R.id.tv_accounts);
        tv_collect = (TextView) fragment.findViewById(R.id.tv_collect);
        tv_industry = (TextView) fragment.findViewById(R.id.tv_industry);
        tv_area = (TextView) fragment.findViewById(R.id.tv_area);
        iv_loginout = (ImageView) fragment.findViewById(R.id.iv_loginout);
        v_collectRedDot = fragment.findViewById(R.id.v_collectRedDot);

        // The share dialog is built once per view creation. Its five buttons route to this
        // fragment's onClick, where each share row dismisses the dialog first.
        mButtomDialog = new ButtomDialog(fragmentActivity, R.layout.layout_share);
        mButtomDialog.getView(R.id.ll_wxFriend).setOnClickListener(this);
        mButtomDialog.getView(R.id.ll_friendCircle).setOnClickListener(this);
        mButtomDialog.getView(R.id.ll_weiBo).setOnClickListener(this);
        mButtomDialog.getView(R.id.ll_qq).setOnClickListener(this);
        mButtomDialog.getView(R.id.tv_cancel).setOnClickListener(this);

        fragment.findViewById(R.id.rl_accounts).setOnClickListener(this);
        fragment.findViewById(R.id.rl_collect).setOnClickListener(this);
        fragment.findViewById(R.id.rl_industry).setOnClickListener(this);
        fragment.findViewById(R.id.rl_area).setOnClickListener(this);
        fragment.findViewById(R.id.rl_remind).setOnClickListener(this);
        fragment.findViewById(R.id.rl_contact).setOnClickListener(this);
        fragment.findViewById(R.id.rl_feedback).setOnClickListener(this);
        fragment.findViewById(R.id.rl_service).setOnClickListener(this);
        fragment.findViewById(R.id.rl_ohter).setOnClickListener(this);
        fragment.findViewById(R.id.rl_activity_page).setOnClickListener(this);
        fragment.findViewById(R.id.rl_add_fans).setOnClickListener(this);
		fragment.findViewById(R.id.rl_user).setOnClickListener(this);
        fragment.findViewById(R.id.rl_privacy).setOnClickListener(this);
        fragment.findViewById(R.id.rl_order).setOnClickListener(this);

        tvMeCoupon = (TextView) fragment.findViewById(R.id.tv_me_coupon_tips);

        gray = getActivity().getResources().getColor(R.color.y_gray_4);
        red = getActivity().getResources().getColor(R.color.y_red1);
        // The host is cast to MainActivity, so any other host would throw. Red dot example:
        // collect time 1500 against stored 1200 shows the dot; after a click stores 1500, the test
        // 1500 > 1500 fails and the dot stays hidden.
        mHigHlightBean = ((MainActivity) getActivity()).mHigHlightBean;
        if (mHigHlightBean != null) {
            long collectRedDotTime = (Long) SPSetting.get("collectFollowRedDot", 0L);
            v_collectRedDot
                    .setVisibility(mHigHlightBean.getCollectAndFollow() > collectRedDotTime ? View.VISIBLE : View.GONE);
        }

		// When no count is stored the default 0 applies, so the order row is hidden. For example,
		// 9999 hides it and 10000 keeps it.
		totalFans = (int) SPAccounts.get("tatalFanNum", 0);
		if (totalFans<10000) {
			fragment.findViewById(R.id.rl_order).setVisibility(View.GONE);
		}
	}

    private void initData() {
        // Kept for restart() and the environment popup, both of which need the activity itself.
        mMainActivity = (MainActivity) fragmentActivity;
        isCreateView = true;
        mUserBean = GetUserUtil.getUser();
        // When logged in, the login icon is hidden, the account text turns gray, the coupon tip
        // shows and data is fetched. Otherwise only the coupon tip is hidden and no request is
        // sent.
        if (checkLogined()) {
            iv_loginout.setVisibility(View.GONE);
            tv_accounts.setTextColor(gray);
            tvMeCoupon.setVisibility(View.VISIBLE);
            getData();
        } else {
            tvMeCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     */
    private void getData() {
        // A login flag can be set while no user is stored. In that case the method returns without
        // a request and the views keep their layout text.
        if (mUserBean == null) {
            return;
        }
        // The request is tagged with TAG so onDestroy can cancel it. Action id 0 selects the
        // parsing branch in responseListener, and getParams reads mUserBean's fake id when Volley
        // builds the body.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(0), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(getActivity()).getMyData(mUserBean.getFakeId());
            }
        });
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only action 0 is handled. The area upload in onActivityResult passes 1, so its
                // response is ignored here.
                if (actionID == 0) {
                    LogUtils.showLog("获我模块的数据", response);
                    if (response == null) {
                        return;
                    }
                    // Checks the base result first. A null or unsuccessful result leaves mMyBean
                    // unchanged, so the views keep their earlier values.
                    ResultBean baseResult = new BaseDataParse().getBaseResult(response);
                    if (baseResult == null) {
                        return;
                    }
                    if (baseResult.isSuccess()) {
                        mMyBean = MyBean.myBeanAnalysis(response);
                        // The views are updated through the handler; message what 0 is handled in
                        // case 0 of messageCallBack.
                        mMyHandler.sendEmptyMessage(0);
                    }
                }
            }
        };
    }

    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        switch (msg.what) {
            case 0:
                String mPhoneNum = null;
                // Authorize or public-account login shows the mobile number if isPhoneLoginBind is
                // set, and the public account otherwise. Phone login shows the mobile number. With
                // no flag set, mPhoneNum stays null.
                if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {
                    // 公众号登录以及授权登录
                    mPhoneNum = (MainActivity.isPhoneLoginBind) ? mMyBean.getMobilePhone() : mMyBean.getPublicNum();
                } else if (MainActivity.isPhoneLogin) {// 手机号登录
                    mPhoneNum = mMyBean.getMobilePhone();
                }
                tv_accounts.setText(mPhoneNum);
                String mIndustry = mMyBean.getIndustry();
                // An empty industry shows the red "请选择" prompt and a filled one shows in gray. The
                // area below follows the same rule.
                if (!PhoneUtils.isNull(mIndustry)) {
                    tv_industry.setText(mIndustry);
                    tv_industry.setTextColor(gray);
                } else {
                    tv_industry.setTextColor(red);
                    tv_industry.setText("请选择");
                }
                String mArea = mMyBean.getArea();
                if (!PhoneUtils.isNull(mArea)) {
                    tv_area.setText(mArea);
                    tv_area.setTextColor(gray);
                } else {
                    tv_area.setTextColor(red);
                    tv_area.setText("请选择");
                }
                String collectCount = mMyBean.getCollectCount();
                // The collect count is written only when non-empty, so an empty value leaves the
                // previous text in place.
                if (!PhoneUtils.isNull(collectCount)) {
                    tv_collect.setText(collectCount);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent mIntent;
        // One switch handles the page rows, the share dialog buttons, the title setting button and
        // the debug environment popup rows.
        switch (v.getId()) {
            //分享
            case R.id.ll_wxFriend:
                mButtomDialog.dismiss();
                // shareToWX gets 0 here and 1 in the next row. Both use the same title, content,
                // image and web address.
                ShareManager.shareToWX(0, mImageUrl, mTitle, mContent, mWebUrl);
                break;
            case R.id.ll_friendCircle:
                mButtomDialog.dismiss();
                ShareManager.shareToWX(1, mImageUrl, mTitle, mContent, mWebUrl);
                break;
            case R.id.ll_weiBo:
                mButtomDialog.dismiss();
                ShareManager.shareToWB(fragmentActivity, mWebUrl);
                break;
            case R.id.ll_qq:
                mButtomDialog.dismiss();
                ShareManager.shareToQQ(0, fragmentActivity, mImageUrl, mTitle, mContent, mWebUrl);
                break;
            case R.id.tv_cancel:
                mButtomDialog.dismiss();
                break;
            case R.id.iv_title_detail:// 右键设置
                StartIntent.getStartIntet().setIntent(getActivity(), SettingUpActivity.class);
                break;
            // Rows gated by checkLogined open LoginModeActivity when logged out and record no
            // action code in that case.
            case R.id.rl_accounts:
                if (checkLogined()) {
                    mIntent = new Intent(fragmentActivity, AccountsActivity.class);
                    startActivity(mIntent);
                    ExtensionLogic.saveAction(4000001,fragmentActivity);
                } else {
                    startActivity(new Intent(fragmentActivity, LoginModeActivity.class));
                }
                break;
            case R.id.rl_collect:
                if (checkLogined()) {
                    // The dot is hidden at once, and the current collect time is saved so initView
                    // keeps it hidden until the server reports a larger value.
                    v_collectRedDot.setVisibility(View.GONE);
                    mIntent = new Intent(fragmentActivity, CollectActivity.class);
                    if (mHigHlightBean != null) {
                        SPSetting.put("collectFollowRedDot", mHigHlightBean.getCollectAndFollow());
                        mIntent.putExtra("followMe", mHigHlightBean.getFollowMe());
                    }
                    startActivity(mIntent);
                    ExtensionLogic.saveAction(4000002,fragmentActivity);
                } else {
                    startActivity(new Intent(fragmentActivity, LoginModeActivity.class));
                }
                break;
            case R.id.rl_industry:
                if (checkLogined()) {
                    startActivity(new Intent(getActivity(), IndustryActivity.class));
                    ExtensionLogic.saveAction(4000003,fragmentActivity);
                } else {
                    startActivity(new Intent(fragmentActivity, LoginModeActivity.class));
                }
                break;
            case R.id.rl_area:
                if (checkLogined()) {
                    // Started with request code 1111, but onActivityResult checks only the result
                    // code.
                    startActivityForResult(new Intent(getActivity(), ExtensionAddChooseAreaActivity.class), 1111);
                    ExtensionLogic.saveAction(4000004,fragmentActivity);
                } else {
                    startActivity(new Intent(fragmentActivity, LoginModeActivity.class));
                }
                break;
            case R.id.rl_remind:
                if (checkLogined()) {
                    startActivity(new Intent(fragmentActivity, RemindActivity.class));
                    ExtensionLogic.saveAction(4000005,fragmentActivity);
                } else {
                    startActivity(new Intent(fragmentActivity, LoginModeActivity.class));
                }
                break;
            // The contact and feedback rows open the web activity with a SettingURL address and
            // need no login.
            case R.id.rl_contact:// 联系客服
                mIntent = new Intent(getActivity(), ArticleBaseWebActivity.class);
                mIntent.putExtra("url", SettingURL.CONTACT_CUSTOMER_ME);
                startActivity(mIntent);
                ExtensionLogic.saveAction(4000006,fragmentActivity);
                break;
            case R.id.rl_feedback:// 意见反馈
                mIntent = new Intent(getActivity(), ArticleBaseWebActivity.class);
                mIntent.putExtra("url", SettingURL.OPINION_FEED_BACK);
                startActivity(mIntent);
                ExtensionLogic.saveAction(4000007,fragmentActivity);
                break;
            case R.id.rl_service:
                startActivity(new Intent(fragmentActivity, PeerMianActivity.class));
                break;
            case R.id.rl_ohter:
                StartIntent.getStartIntet().setIntent(fragmentActivity, CommunityListActivity.class);
                break;
            case R.id.rl_add_fans://涨粉推广
                mIntent = new Intent(fragmentActivity, PayAddFansActivity.class);
                // The order row opens the same activity with spreadRole "2".
                mIntent.putExtra("spreadRole", "1");
                startActivity(mIntent);
                ExtensionLogic.saveAction(2000005,fragmentActivity);
                break;
            case R.id.rl_activity_page:
                mButtomDialog.show();
                break;
            case R.id.rl_user://使用条款
                mIntent = new Intent(getActivity(), ArticleBaseWebActivity.class);
                mIntent.putExtra("url", "http://articles.example/wechat/app/bookArticle.php?id=1782");
                startActivity(mIntent);
                break;
            case R.id.rl_privacy:
                mIntent = new Intent(fragmentActivity, ArticleBaseWebActivity.class);
                mIntent.putExtra("url", "http://articles.example/wechat/app/bookArticle.php?id=1781");
                startActivity(mIntent);
                break;
            case R.id.rl_order:// 订单推广
                mIntent = new Intent(getActivity(), PayAddFansActivity.class);
                mIntent.putExtra("spreadRole", "2");
                startActivity(mIntent);
                ExtensionLogic.saveAction(2000003,fragmentActivity);
                break;
            // These four rows exist only in the environment popup, whose listeners are set in
            // showEnvironmentVariableWindow. Each stores a different systemWebPath int (0, 2, 1,
            // 3) and then restarts.
            case R.id.rl_online:
                SharedPreferenceManager.putKeyValuesOfInt(mMainActivity, "systemWebPath", 0);
                restart();
                break;
            case R.id.rl_online_test:
                SharedPreferenceManager.putKeyValuesOfInt(mMainActivity, "systemWebPath", 2);
                restart();
                break;
            case R.id.rl_ready_to_release:
                SharedPreferenceManager.putKeyValuesOfInt(mMainActivity, "systemWebPath", 1);
                restart();
                break;
            case R.id.rl_local:
                SharedPreferenceManager.putKeyValuesOfInt(mMainActivity, "systemWebPath", 3);
                restart();
                break;
            // Opens the environment popup. In debug mode only, showEnvironmentVariable hands this
            // fragment to MainActivity.setBackForEnvironment.
            case R.id.tv_back:
                showEnvironmentVariableWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Launches SplashActivity first and then finishes MainActivity, so the app starts again from
     * the splash screen.
     */
    private void restart() {
        startActivity(new Intent(mMainActivity, SplashActivity.class));
        mMainActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1013 is acted on, and the data extras cname, pnameId and cityId are
        // read from it. The label is updated locally right away, without waiting for the upload's
        // response.
        if (resultCode == 1013) {
            String cname = data.getExtras().getString("cname");
            final String province = data.getExtras().getString("pnameId");
            final String city = data.getExtras().getString("cityId");
            RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(1), errorListener(false)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Runs when Volley builds the body and uses mUserBean's fake id at that time.
                    return new ExtensionParam(getActivity()).uploadArea(mUserBean.getFakeId(), province, city);
                }
            });
            if (!PhoneUtils.isNull(cname)) {
                tv_area.setText(cname);
                tv_area.setTextColor(gray);
            } else {
                tv_area.setTextColor(red);
                tv_area.setText("请选择");
            }
        }
    }

    /**
     * 是否已登录
     *
     * @return
     */
    private boolean checkLogined() {
        // Logged in means at least one of the three static login flags on MainActivity is true.
        return MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin || MainActivity.isPhoneLogin;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Each lazy load re-runs the debug-only environment hookup.
        showEnvironmentVariable();
    }

    private void showEnvironmentVariable() {
        // Outside debug mode nothing is registered, so the environment popup cannot be opened from
        // here.
        if (!App.isDebugMode()) {
            return;
        }
        mMainActivity.setBackForEnvironment(0, this);
    }

    private SelectBottomPopupTools mSelectBottomPopupTools;

    private void showEnvironmentVariableWindow() {
        // The popup is built once and reused on later clicks. Its callback wires the four
        // environment rows to onClick when the popup view is ready.
        if (mSelectBottomPopupTools == null) {
            mSelectBottomPopupTools = new SelectBottomPopupTools(mMainActivity, new IPopupWindowTools() {
                @Override
                public void popupWindowResult(View view) {
                    view.findViewById(R.id.rl_online).setOnClickListener(MeFragment.this);
                    view.findViewById(R.id.rl_online_test).setOnClickListener(MeFragment.this);
                    view.findViewById(R.id.rl_local).setOnClickListener(MeFragment.this);
                    view.findViewById(R.id.rl_ready_to_release).setOnClickListener(MeFragment.this);
                }
            }, R.layout.popupwindow_environment_variable, R.id.parent);
        }
        // Shown anchored at the bottom of this fragment's root view.
        mSelectBottomPopupTools.showAtLocation(fragment, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Refetches the data when the fragment becomes invisible while logged in, so the static
        // mMyBean and the labels are refreshed.
        if (checkLogined()) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the industry from the preference store named "login_user_ws" plus
        // Constants.UserFakeID on every resume. An empty value leaves the current label unchanged.
        String mIndustry = GetUserUtil.getStringVules(
                "login_user_ws" + Constants.UserFakeID,
                "industry");
        if (!PhoneUtils.isNull(mIndustry)) {
            tv_industry.setText(mIndustry);
            tv_industry.setTextColor(gray);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels all pending requests tagged with TAG, including the data fetch and the area
        // upload, before the base class tears down.
        requestManager.cancelRequest(TAG);
        super.onDestroy();
    }

}
