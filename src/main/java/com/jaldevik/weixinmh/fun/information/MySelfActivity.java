/*
 * Builds the "me" tab inside MainActivity: it inflates the profile layout, fills it from the
 * current UserBean, and sends each click registered here through one onClick switch, which opens
 * other screens or writes preferences. Fan counts are read locally through FansLog in getMyFansNum
 * and handed to messageCallBack as message 2 on mMyHandler. That callback paints the counters,
 * posts the total to the server and may reveal the add-fans hint. lazyLoad and onInvisible form a
 * pair: as the tab is shown or hidden they show or hide the host's right-hand title button and the
 * debug environment switch. The industry label is read from stored user data in onResume and
 * replaced in onActivityResult after the industry picker returns.
 */
package com.jaldevik.weixinmh.fun.information;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.activity.SplashActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.CountViewUtil;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.bank.BankActivity;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.graphic.GroupMainActivity;
import com.jaldevik.weixinmh.fun.graphic.GroupMainFansActivity;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainActivity;
import com.jaldevik.weixinmh.fun.industry.IndustryMainActivity;
import com.jaldevik.weixinmh.fun.industry.IndustrySelectDialog;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.ranking.RankWebActivity;
import com.jaldevik.weixinmh.fun.setting.SettingUpActivity;
import com.jaldevik.weixinmh.web.log.FansLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * tab——我
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class MySelfActivity extends BaseWMHFragment
        implements View.OnClickListener, IndustrySelectDialog.onIndustryDataChangeListener{
    // Host activity, taken by casting fragmentActivity in onCreateView, so the fragment only works
    // inside MainActivity; every navigation and preference call uses it as the context.
    private MainActivity mainActivity;
    private UserInfoUtil userInfoUtil;
    private View findView;
    private TextView my_real_time_ranking_wx;
    private ImageView myHeadImg;
    private TextView lblWeChat;
    private RelativeLayout view_rank_setting;
    // Current user, captured once in onCreateView and never reassigned here, so a login change is
    // not seen until the view is created again; many branches skip their work when it is null.
    private UserBean nowBean;
    private TextView myIndustry;
    private ImageView ranking_classified;
    private TextView newFansNum;
    private TextView totalFansNum;
    //菜鸟图文、粉丝精灵
    private RelativeLayout find_fragment_graphic,find_fragment_newfans;
    // Raw strings from FansLog, kept in fields so messageCallBack can read them after the handler
    // message arrives; when a string is empty its counter shows the no_data text.
    private String newFanNum,maxFansNum;
    private JSONObject fansLogBean;
    // Parsed fan total, where -1 means no known total; showAddFansPopWindow does nothing at -1,
    // and a total above 5000 changes the hint text.
    private int sumFans;
    private TextView tvAddFans;

    // mainActivity and nowBean must be set before initViews, which reads both; isCreateView is set
    // last so that lazyLoad and onInvisible do not touch the views before they exist.
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) fragmentActivity;
        findView = inflater.inflate(R.layout.my_real_time_ranking, null);
        nowBean = GetUserUtil.getUser();
        initViews();
        isCreateView = true;
        return findView;
    }

    private void upDateFansNum(final String maxFansNum) {
        // Sends the total as POST form fields built by ClientParam.updateFans; the listener from
        // responseListener(0) ignores the reply, so this call only reports the number.
        RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(0), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ClientParam clientParam = new ClientParam(mainActivity);
                return clientParam.updateFans(maxFansNum);
            }
        });
    }

    // Returns a listener that ignores the reply body whatever requestType is passed.
    @Override
    public Response.Listener<String> responseListener(int requestType) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
            }
        };
    }

    private void initViews() {
        view_rank_setting = (RelativeLayout) findView.findViewById(R.id.view_rank_setting);
        my_real_time_ranking_wx = (TextView) findView.findViewById(R.id.my_real_time_ranking_wx);
        tvAddFans = (TextView) findView.findViewById(R.id.tv_add_fans);
        // Resets the total before getMyFansNum runs at the end of this method, so a view that is
        // created again keeps the add-fans hint hidden until a total is parsed.
        sumFans = -1;
        lblWeChat = (TextView) findView.findViewById(R.id.lblWeChat);
        myHeadImg = (ImageView) findView.findViewById(R.id.my_head_img);
        newFansNum =(TextView)findView.findViewById(R.id.yesterday_new_fan_num);
        totalFansNum = (TextView)findView.findViewById(R.id.total_fans_num);
        myIndustry = (TextView) findView.findViewById(R.id.my_industry);
        ranking_classified = (ImageView) findView.findViewById(R.id.ranking_classified);
        // The rank row is shown and clickable only when the value stored under "isOpen" for
        // "login_user_ws" plus the fakeId equals "1"; it is hidden otherwise and when there is no
        // user.
        if (nowBean!=null){
            if ("1".equals(GetUserUtil.getStringVules(
                    "login_user_ws" + nowBean.getFakeId(), "isOpen")))
                view_rank_setting.setOnClickListener(this);
            else
                view_rank_setting.setVisibility(View.GONE);
        }else{
            view_rank_setting.setVisibility(View.GONE);
        }

        // For a phone login only the no-bind tip is shown; the avatar and the WeChat-number line
        // are left as they are.
        if (MainActivity.isPhoneLogin)
            lblWeChat.setText(R.string.no_bind_tip);
        else if (nowBean != null) {
            ImageLoaderTools.getImageLoader(nowBean.getFakeId(), myHeadImg);
            String weixinNumber = nowBean.getWeixinNumber();
            // An empty WeChat number and one containing "gh_" both show the nickname with the
            // no_settting_wxh text; only other numbers appear. For example, "gh_abc" gets the
            // placeholder, while "abc123" becomes the wx_number label followed by ":abc123".
            if (weixinNumber == null || weixinNumber.length() <= 0) {
                lblWeChat.setText(nowBean.getNickname());
                my_real_time_ranking_wx.setText(R.string.no_settting_wxh);
            } else if (weixinNumber.indexOf("gh_") != -1) {
                lblWeChat.setText(nowBean.getNickname());
                my_real_time_ranking_wx.setText(R.string.no_settting_wxh);
            } else {
                lblWeChat.setText(nowBean.getNickname());
                my_real_time_ranking_wx.setText(mainActivity.getString(R.string.wx_number)
                        + ":" + nowBean.getWeixinNumber());
            }
        }

        //行业分类
        findView.findViewById(R.id.wechat_industry).setOnClickListener(this);
        //设置
        findView.findViewById(R.id.activity_information_linearlayout).setOnClickListener(this);
        //公众号运营分析
        findView.findViewById(R.id.view_information_setting).setOnClickListener(this);
        //素材图片
        findView.findViewById(R.id.find_fragment_imagematerial).setOnClickListener(this);
        //菜鸟图文布局
        find_fragment_graphic = (RelativeLayout) findView.findViewById(R.id.find_fragment_graphic);
        //粉丝精灵布局
        find_fragment_newfans = (RelativeLayout) findView.findViewById(R.id.find_fragment_newfans);
        // Both rows share this fragment's onClick, which checks login before opening them.
        find_fragment_graphic.setOnClickListener(this);
        find_fragment_newfans.setOnClickListener(this);
        //获取粉丝数量以及粉丝昨日新增
        getMyFansNum();
        //社区论坛
        findView.findViewById(R.id.tv_me_community).setOnClickListener(this);
        //我的排行榜
        findView.findViewById(R.id.tv_me_rank).setOnClickListener(this);
        //专业服务
        findView.findViewById(R.id.tv_me_service).setOnClickListener(this);
        //判断红点显示
        boolean redDot = UserInfoUtil.redDotVisible;
        // Reads the static UserInfoUtil.redDotVisible flag once per view creation; tapping
        // tv_me_rank clears it.
        findView.findViewById(R.id.iv_redDot).setVisibility(redDot? View.VISIBLE : View.GONE);
    }

    /**
     * 获取粉丝数量以及昨日新增粉丝数
     */
    private void getMyFansNum(){
        // Painting is left to message 2 instead of being done here, so lazyLoad and initViews
        // share the same display path in messageCallBack.
        if (nowBean != null){//如果用户不为null的话
            maxFansNum = FansLog.getTotalFans(mainActivity);
            // Example: a stored total of "1200" sets sumFans to 1200, which later lets
            // showAddFansPopWindow go ahead.
            sumFans = Integer.parseInt(TextUtil.isEmpty(maxFansNum, "-1"));
            newFanNum = FansLog.getAddFansNum(mainActivity);
            // The 2 matches case 2 in messageCallBack.
            mMyHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wechat_industry://微信行业分类
                // The picker is started with request code 123, but onActivityResult below only
                // checks resultCode and never requestCode.
                StartIntent.getStartIntet().setActivityResult(getActivity(), IndustryMainActivity.class, 123);
                break;
            case R.id.activity_information_linearlayout:// 设置
                // Rows that need a bound account call startActivityOfPhoneLogin first and do
                // nothing when it returns false.
                if (!StartIntent.startActivityOfPhoneLogin(mainActivity)) return;
                startActivity(new Intent(mainActivity, PublicNumSetActivity.class));
                break;
            case R.id.find_fragment_graphic://菜鸟图文
                if (StartIntent.startActivityOfPhoneLogin(mainActivity)) {//判断用户是否登录
                    StartIntent.getStartIntet().setIntent(mainActivity, GroupMainActivity.class);
                }
                break;
            case R.id.find_fragment_imagematerial:
                if (StartIntent.startActivityOfPhoneLogin(mainActivity)) {
                    StartIntent.getStartIntet().setIntentStrAction(
                            mainActivity, ImageMaterialMainActivity.class, "MySelfActivity");
                }
                break;
            case R.id.find_fragment_newfans://粉丝精灵
                if (StartIntent.startActivityOfPhoneLogin(mainActivity)) {
                    StartIntent.getStartIntet().setIntent(mainActivity, GroupMainFansActivity.class);
                }
                break;
            case R.id.view_rank_setting:// 实时排行页签
                if (!StartIntent.startActivityOfPhoneLogin(mainActivity)) return;
                StartIntent.getStartIntet().setIntent(mainActivity, BankActivity.class);
                break;
            // The four environment rows come from the popup built in
            // showEnvironmentVariableWindow; each one writes a different integer under
            // "systemWebPath" and then restarts.
            case R.id.rl_local:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 3);
                restart();
                break;
            case R.id.rl_online:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 0);
                restart();
                break;
            case R.id.rl_online_test:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 2);
                restart();
                break;
            case R.id.rl_ready_to_release:
                SharedPreferenceManager.putKeyValuesOfInt(mainActivity, "systemWebPath", 1);
                restart();
                break;
            // Switches MainActivity to page 3 and stores "addFans" plus the fakeId as true, so
            // showAddFansPopWindow never shows the hint again for this account; the hint is also
            // hidden at once.
            case R.id.tv_add_fans://加粉功能
                MainActivity.statChoosePage(3);
                SharedPreferenceManager.putKeyValuesOfBoolean(mainActivity, "addFans" + nowBean.getFakeId(), true);
                tvAddFans.setVisibility(View.GONE);
                break;
            // tv_back is the host's back control, which setBackForEnvironment points at this
            // fragment only in debug mode.
            case R.id.tv_back://环境变量
                showEnvironmentVariableWindow();
                break;
            case R.id.tv_me_community://社区论坛
                StartIntent.getStartIntet().setIntent(mainActivity, CommunityListActivity.class);
                break;
            case R.id.tv_me_rank://我的排行榜
                // The red dot is cleared in three places before the rank page opens: on this view,
                // in the saved flag and on the host's tab dot.
                findView.findViewById(R.id.iv_redDot).setVisibility(View.GONE);
                UserInfoUtil.saveRedDot(false);
                mainActivity.setMeRot(false);
                StartIntent.getStartIntet().setIntent(mainActivity, RankWebActivity.class);
                break;
            case R.id.tv_me_service://专业服务
                // The "chooseType" = "ChoseUrl" entry is the same extra that OtherActivity passes
                // to ProfessionalsActivity.
                Map<String,String> mapNetWork = new HashMap<String,String>();
                mapNetWork.put("chooseType", "ChoseUrl");
                StartIntent.getStartIntet().setIntentMap(mainActivity, ProfessionalsActivity.class, mapNetWork);
                break;
            case R.id.tv_title_submit://设置
                StartIntent.getStartIntet().setIntent(mainActivity, SettingUpActivity.class);
                break;
        }
    }

    // Starts SplashActivity and then finishes MainActivity, so the old tab host is replaced
    // instead of being left under the new one.
    private void restart() {
        startActivity(new Intent(mainActivity, SplashActivity.class));
        mainActivity.finish();
    }

    // Runs only when the tab is visible and its view exists. On each visit it takes over the
    // host's right title button and reads the fan counts again. The first showAddFansPopWindow
    // call uses the previous total; message 2 calls it again with the new one.
    @Override
    protected void lazyLoad() {
        if (isVisible && isCreateView) {
            showAddFansPopWindow();
            mainActivity.tvRight.setVisibility(View.VISIBLE);
            mainActivity.tvRight.setText(R.string.setting);
            mainActivity.tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_setting_white, 0);
            mainActivity.tvRight.setOnClickListener(this);
            getMyFansNum();
            showEnvironmentVariable();
        }
    }

    private void showEnvironmentVariable() {
        // The environment switch appears only in debug mode.
        if (!App.isDebugMode()) return;
        mainActivity.setBackForEnvironment(View.VISIBLE, this);
    }

    // The popup is built once and reused; its row listeners are bound in popupWindowResult when
    // the layout is inflated.
    private SelectBottomPopupTools selectBottomPopupTools;
    private void showEnvironmentVariableWindow() {
        if (selectBottomPopupTools == null) {
            selectBottomPopupTools = new SelectBottomPopupTools(mainActivity, new IPopupWindowTools() {
                @Override
                public void popupWindowResult(View view) {
                    view.findViewById(R.id.rl_online).setOnClickListener(MySelfActivity.this);
                    view.findViewById(R.id.rl_online_test).setOnClickListener(MySelfActivity.this);
                    view.findViewById(R.id.rl_local).setOnClickListener(MySelfActivity.this);
                    view.findViewById(R.id.rl_ready_to_release).setOnClickListener(MySelfActivity.this);
                }
            }, R.layout.popupwindow_environment_variable, R.id.parent);
        }
        selectBottomPopupTools.showAtLocation(findView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onInvisible() {
        if (!isVisible && isCreateView) {
            mainActivity.tvRight.setVisibility(View.GONE);
            mainActivity.setBackForEnvironment(View.GONE, null);
        }
    }

    private void showAddFansPopWindow() {
        // sumFans only leaves -1 inside getMyFansNum's non-null branch, so passing this guard
        // means nowBean is set on the next line.
        if (sumFans == -1)return;
        if (SharedPreferenceManager.getValuesOfBoolean(mainActivity, "addFans" + nowBean.getFakeId(), false))return;
        int[] tvAddFansSize = CountViewUtil.countViewSize(tvAddFans);
        int[] totalFansSize = CountViewUtil.countViewSize(totalFansNum);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvAddFans.getLayoutParams();
        // Left margin is index 0 of both size arrays added together; top margin is half of index 1
        // of totalFansSize minus 4 dp. For example, with 60, 80 and 40, and 4 dp equal to 12 px,
        // the margins are left 140 and top 8.
        lp.setMargins(tvAddFansSize[0] + totalFansSize[0], totalFansSize[1] / 2 - ScreenUtils.getDP(getActivity(), 4.0F), 0, 0);
        // Above 5000 the hint text changes; at 5000 or below it keeps the layout's text.
        if (sumFans > 5000) {
            tvAddFans.setText("我要赚钱");
        }
        tvAddFans.setVisibility(View.VISIBLE);
        tvAddFans.setOnClickListener(this);
    }

    /*
     * 回调信息
     */
    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        try {
            switch (msg.what){
            case 2:
                String noData = getResources().getString(R.string.no_data);
                newFansNum.setText(TextUtils.isEmpty(newFanNum) ? noData : String.valueOf(newFanNum));
                totalFansNum.setText(TextUtils.isEmpty(maxFansNum) ? noData : String.valueOf(maxFansNum));
                // Every refresh with a stored total also reports it to the server.
                if (!TextUtils.isEmpty(maxFansNum)) {
                    upDateFansNum(maxFansNum);
                }
                if (isVisible) {
                    showAddFansPopWindow();
                }
                break;
            case 3:
                newFansNum.setText(getResources().getString(R.string.no_data));
                totalFansNum.setText(getResources().getString(R.string.no_data));
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Industry is reloaded on every resume. A null value, an empty string or "-1" all show
    // not_classified with the ranking_classified icon visible; any other value is shown as text
    // and the icon is hidden. Without a user, nothing changes.
    @Override
    public void onResume() {
        super.onResume();
        if (nowBean != null){
            String industry = GetUserUtil.getStringVules(
                    "login_user_ws" + nowBean.getFakeId(), "industry");
            if (industry != null){
                if ("-1".equals(industry)){
                    ranking_classified.setVisibility(View.VISIBLE);
                    myIndustry.setText(R.string.not_classified);
                }else if (industry.length() > 0){
                    ranking_classified.setVisibility(View.GONE);
                    myIndustry.setText(industry);
                }else{
                    ranking_classified.setVisibility(View.VISIBLE);
                    myIndustry.setText(R.string.not_classified);
                }
            }else{
                ranking_classified.setVisibility(View.VISIBLE);
                myIndustry.setText(R.string.not_classified);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2222222){
            myIndustry.setText(data.getStringExtra("industryName"));

            GetUserUtil.saveCommonFile("login_user_ws"+nowBean.getFakeId(), "industry", ""+data.getStringExtra("industryName"));
            LogicAPINetData logicData = new LogicAPINetData(this);
            Map<String,String> params = new HashMap<String,String>();
            params.put("fakeID", nowBean.getFakeId());
            params.put("industry", data.getStringExtra("industry"));
            params.put("childIndustry", data.getStringExtra("industryStr"));
            logicData.execute(SettingURL.updateIndustry, params, "");
        }
    }

    // The body is empty, so data from IndustrySelectDialog is ignored here; industry changes
    // arrive through onActivityResult instead.
    @Override
    public void getIndustryData(String helperData) {
    }
}
