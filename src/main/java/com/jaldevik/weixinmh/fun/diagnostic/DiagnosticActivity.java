/*
 * Runs a paced, five-step check of the logged-in account. A background thread posts handler
 * messages 1 to 5 about 1.1 s apart, and messageCallBack scores one category per step through
 * DiagnosticLogic: base profile, operation, attention, then profit. Each score is shown on
 * DiagnosticView and saved in the preferences file diagnostic_number_ plus the fake id. Besides
 * the scores it keeps one grade, countSum, which only the first category clearly below full marks
 * may set, guarded by the isCountSum flag. Step 5 stops the animations, shows the grade, stores
 * the total and uploads every part score; callBackData copies the reply's data fields into the
 * same file, and clicks open DiagnosticDeatilActivity for a category.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: DiagnosticActivity
 * @Description: 微数据检测
 */
public class DiagnosticActivity extends CommonBaseWXMHActivity {
    /**
     * diagnosticView 微信检测
     */
    private DiagnosticView diagnosticView;

    /**
     * 动画
     */
    private Animation animation;

    /**
     * 简介分数
     */
    private int wxContetnNumber;
    /**
     * 微信号分数
     */
    private int wxNumber;
    /**
     * 自定义菜单分数
     */
    private int wxMenuNumber;
    /**
     * 消息互动数量
     */
    private int wxInteractive;
    /**
     * 自动回复数量
     */
    private int wxReplyNumber;
    /**
     * 一周更新文章数量
     */
    private int wxArticle;
    /**
     * 一周登录天数
     */
    private int day;
    /**
     * 用户基础情况检测分数
     */
    private int baseNumber;
    /**
     * 用户粉丝分析数量
     */
    private int wxAnalysis;
    /**
     * 微信认证数量
     */
    private int wxAuthenticateNumber;
    /**
     * 关注情况分数
     */
    private int attentionNumber;
    /**
     * 盈利情况检测结果
     */
    private int wxShop;
    /**
     * 盈利情况分数
     */
    private int wxShopNumber;
    /**
     * 用户登录信息
     */
    private UserBean userBean;
    /**
     * 粉丝数
     */
    private String fansNum;

    /**
     * 运营分数设置
     */
    private int operationNumber;
    /**
     * 检测报告分数
     */
    private int numberContent;
    /**
     * 检测结果等级
     */
    private int countSum = 0;
    /**
     * 之前各项是否都接近满分，决定后续项是否继续计算等级
     */
    private boolean isCountSum = true;

    /**
     * Created in onCreate before the scan thread starts; every step of messageCallBack and
     * getNetData reads its scores through it for the current user.
     */
    private DiagnosticLogic diagnosticLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diagnosticView = new DiagnosticView(DiagnosticActivity.this, R.layout.activity_diagnostic);
        setContentView(diagnosticView);
        diagnosticView.setListenr(this);
        userBean = GetUserUtil.getUser();
        diagnosticLogic = new DiagnosticLogic(this);
        // For an account with a fake id, the stored tooltip value isclose is reset to isOpen each
        // time this screen opens; any other stored value is left unchanged.
        if (userBean != null && userBean.getFakeId() != null) {
            String istrue = GetUserUtil.getStringVules("tooltipfile_" + userBean.getFakeId(), "isclose");
            if ("isclose".equals(istrue)) {
                GetUserUtil.saveCommonFile("tooltipfile_" + userBean.getFakeId(), "isclose", "isOpen");
            }
        }
        // falgBack is not declared here; it is cleared only when the application instance exists
        // and its getiRefreshContent returns non-null.
        if (BaseApplication.getInstanse() != null && BaseApplication.getInstanse().getiRefreshContent() != null) {
            falgBack = false;
        }
        diagnosticView.checkLoadView();
        // The thread only paces the scan: each loop sleeps 1100 ms and then posts message i, so
        // steps 1 to 5 arrive at roughly 1.1, 2.2, 3.3, 4.4 and 5.5 s. Without a non-empty fake id
        // no message is sent and no check step runs.
        new Thread() {
            @Override
            public void run() {
                if (userBean != null && userBean.getFakeId() != null && userBean.getFakeId().length() > 0) {
                    for (int i = 1; i <= 5; i++) {
                        try {
                            // An interrupt only prints its trace; the loop goes on and still posts
                            // the message.
                            Thread.sleep(1100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = i;
                        mMyHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    @Override
    public void messageCallBack(Message message) {
        super.messageCallBack(message);
        switch (message.what) {
            case 1:
                // Hides the check button, shows the testing text and starts the rotation on the
                // shadow behind the scan button.
                diagnosticView.scan_rate_check.setVisibility(View.INVISIBLE);
                diagnosticView.scan_rate_check_txt.setText(R.string.testing);
                animation = AnimationUtils.loadAnimation(DiagnosticActivity.this, R.anim.diagnostic_rotate);
                LinearInterpolator lir = new LinearInterpolator();
                animation.setInterpolator(lir);
                diagnosticView.scan_button_bg_shadow.setAnimation(animation);
                diagnosticView.diagnostic_progressbar.setVisibility(View.VISIBLE);
                // The property animators come from android.animation. Where those classes are
                // missing, the NoClassDefFoundError is caught and the scan goes on without the
                // intro effect.
                try {
                    // Over 300 ms the bar shrinks from 109 % to full size while fading in from
                    // transparent.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(diagnosticView.diagnostic_progressbar, "scaleX", 1.09f, 1.0f);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(diagnosticView.diagnostic_progressbar, "scaleY", 1.09f, 1.0f);
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(diagnosticView.diagnostic_progressbar, "alpha", 0.0f, 1.0f);
                    anim3.setDuration(300);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300);
                    set.setInterpolator(new LinearInterpolator());
                    set.playTogether(anim1, anim2, anim3);
                    set.start();
                    // The listener is attached after start, but the set runs for 300 ms, so its
                    // end callback still fires and hands the bar over to the diagnostic_rotate_p
                    // animation.
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            Animation animation = AnimationUtils.loadAnimation(DiagnosticActivity.this,
                                    R.anim.diagnostic_rotate_p);
                            LinearInterpolator lir = new LinearInterpolator();
                            animation.setInterpolator(lir);
                            diagnosticView.diagnostic_progressbar.setAnimation(animation);
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    });
                } catch (NoClassDefFoundError e) {

                }
                wxContetnNumber = diagnosticLogic.getWxcontent(userBean);
                wxNumber = diagnosticLogic.getWxnumber(userBean);
                wxMenuNumber = diagnosticLogic.isMenu(userBean);
                // 用户检测的分数
                baseNumber = wxContetnNumber + wxNumber + wxMenuNumber;
                diagnosticView.startCheckWx(baseNumber);
                // Grade from the base score: below 10 gives 3, 10 to 19 gives 2, 20 to 29 gives 1,
                // and 30 or more leaves countSum at 0. Each else-if is reached only after the
                // earlier tests fail; for example, 15 fails < 10 and matches < 20, giving 2.
                if (baseNumber == 0 || baseNumber < 10) {
                    countSum = 3;
                } else if (baseNumber == 10 || baseNumber < 20) {
                    countSum = 2;
                } else if (baseNumber == 20 || baseNumber < 30) {
                    countSum = 1;
                }

                // A base below 29 stops later steps from changing the grade. A score of exactly 29
                // sets grade 1 above yet keeps isCountSum true, so a weaker later category can
                // still replace it.
                if (baseNumber < 29) {
                    isCountSum = false;
                }
                // Part scores go to the per-account file diagnostic_number_<fakeId>, the same file
                // that setBase and callBackData write to.
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxContetnNumber", wxContetnNumber);
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxNumber", wxNumber);
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxMenuNumber", wxMenuNumber);
                break;
            case 2:
                wxInteractive = diagnosticLogic.getMessageFans(userBean);
                wxReplyNumber = diagnosticLogic.getWxIsRyply(userBean);
                wxArticle = diagnosticLogic.getArticle(userBean);
                day = diagnosticLogic.getDay(userBean);
                // 运营情况
                operationNumber = wxInteractive + wxReplyNumber + wxArticle + day;
                diagnosticView.startCheckWx(operationNumber);
                // The operation grade uses a 40-point scale: below 10 gives 4, 10 to 19 gives 3,
                // 20 to 29 gives 2, 30 to 39 gives 1, and 40 or more keeps the earlier grade.
                // Example: a base of 32 leaves countSum 0 and isCountSum true; an operation score
                // of 25 then sets countSum 2, and since 25 < 39 it clears isCountSum, so steps 3
                // and 4 keep grade 2.
                if (isCountSum) {
                    if (operationNumber == 0 || operationNumber < 10) {
                        countSum = 4;
                    } else if (operationNumber == 10 || operationNumber < 20) {
                        countSum = 3;
                    } else if (operationNumber == 20 || operationNumber < 30) {
                        countSum = 2;
                    } else if (operationNumber == 30 || operationNumber < 40) {
                        countSum = 1;
                    }
                }
                if (operationNumber < 39) {
                    isCountSum = false;
                }

                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxInteractive", wxInteractive);
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxReplyNumber", wxReplyNumber);
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxArticle", wxArticle);
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "day", day);
                break;
            case 3:
                wxAnalysis = diagnosticLogic.getAnalysis(userBean);
                wxAuthenticateNumber = diagnosticLogic.getWxAuthenticate(userBean);
                // 关注情况
                attentionNumber = wxAnalysis + wxAuthenticateNumber;
                diagnosticView.startCheckWx(attentionNumber);
                // Attention: exactly 0 gives 2; any other value below 20 gives 1; 20 or more keeps
                // the earlier grade. Below 19 ends further grading.
                if (isCountSum) {
                    if (attentionNumber == 0) {
                        countSum = 2;
                    } else if (attentionNumber == 10 || attentionNumber < 20) {
                        countSum = 1;
                    }
                }

                if (attentionNumber < 19) {
                    isCountSum = false;
                }
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxAnalysis", wxAnalysis);
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxAuthenticateNumber", wxAuthenticateNumber);
                break;
            case 4:
                // 盈利情况
                wxShop = diagnosticLogic.getShop(userBean);
                wxShopNumber = wxShop;
                diagnosticView.startCheckWx(wxShopNumber);
                // Profit grades only a score of 0, setting grade 1 and showing it at once through
                // setVisCheckText; any other score keeps the earlier grade.
                if (isCountSum) {
                    if (wxShopNumber == 0) {
                        countSum = 1;
                        diagnosticView.setVisCheckText(1);
                    }
                }
                if (wxShopNumber < 9) {
                    isCountSum = false;
                }
                GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxShop", wxShop);
                break;
            case 5:
                // Step 5 ends the scan. Both running animations are cleared before togetherRun
                // fades the bar out, and setVisCheckText(countSum) replaces any grade text shown
                // in step 4.
                diagnosticView.scan_button_bg_shadow.clearAnimation();
                diagnosticView.diagnostic_progressbar.clearAnimation();
                togetherRun();
                diagnosticView.setVisCheckText(countSum);
                // The total is the sum of the four category scores. A run that reaches the
                // scan_rate_check thresholds in every category (30, 40, 20 and 10) totals at least
                // 100.
                numberContent = baseNumber + operationNumber + attentionNumber + wxShopNumber;
                // The total is written under both sumNumber and numberContent; isReadSum Y is set
                // only here, once a full run has finished.
                GetUserUtil.savePreferenDiagnostic("sumNumber", numberContent + "", "diagnostic_number_" + userBean.getFakeId());
                GetUserUtil.savePreferenDiagnostic("numberContent", numberContent + "", "diagnostic_number_" + userBean.getFakeId());
                GetUserUtil.savePreferenDiagnostic("countSum", countSum + "", "diagnostic_number_" + userBean.getFakeId());
                GetUserUtil.savePreferenDiagnostic("isReadSum", "Y", "diagnostic_number_" + userBean.getFakeId());
                // The upload comes last because getNetData sends numberContent, which is computed
                // just above.
                getNetData();
                break;
        }
    }

    /**
     * 同步进行
     */
    @SuppressLint("NewApi")
    public void togetherRun() {

        // Exit effect for the progress bar: over 350 ms it grows to 120 % while alpha runs
        // linearly from 1 to -0.7, crossing 0 at about 206 ms (1/1.7 of the run). When the set
        // ends the bar is made INVISIBLE. As in step 1, missing property-animation classes are
        // caught and the effect is skipped.
        try {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(diagnosticView.diagnostic_progressbar, "scaleX", 1.0f, 1.2f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(diagnosticView.diagnostic_progressbar, "scaleY", 1.0f, 1.2f);

            ObjectAnimator anim3 = ObjectAnimator.ofFloat(diagnosticView.diagnostic_progressbar, "alpha", 1.0f, -0.7f);

            anim3.setDuration(350);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(350);
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(anim1, anim2, anim3);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    diagnosticView.diagnostic_progressbar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
        } catch (NoClassDefFoundError e) {

        }

    }

    /**
     * Posts the part scores with fakeID to SettingURL.addDiagnoseV2. The keys are server names,
     * not field names: reply carries wxInteractive, login carries day, fans carries wxAnalysis and
     * gain carries wxShop.
     */
    public void getNetData() {
    	String messageFansNumber=diagnosticLogic.getMessageFansNumber(userBean);
    	// fansNum + "" turns a null result into the text null.
    	fansNum = DiagnosticLogic.getFansNumber(userBean);
        // A new LogicAPINetData is created for each upload and kept in logicApiNetData, a field
        // not declared in this class.
        logicApiNetData = new LogicAPINetData(this);
        Map<String, String> param = new HashMap<String, String>();
        param.put("fakeID", userBean.getFakeId());
        param.put("wechat", wxNumber + "");
        param.put("introduction", wxContetnNumber + "");
        param.put("menu", wxMenuNumber + "");
        param.put("login", day + "");
        param.put("reply", wxInteractive + "");
        param.put("autoreply", wxReplyNumber + "");
        param.put("article", wxArticle + "");
        param.put("authentication", wxAuthenticateNumber + "");
        param.put("fans", wxAnalysis + "");
        param.put("gain", wxShop + "");
        param.put("total", numberContent + "");
        param.put("sendNum", messageFansNumber);
        param.put("fansNum", fansNum+"");
        logicApiNetData.execute(SettingURL.addDiagnoseV2, param, "");
    }

    @Override
    public void callBackData(Object call) {
        super.callBackData(call);
        // The reply is read as text, and only the first result's data object is used. Each of its
        // entries is saved as a string into diagnostic_number_<fakeId>, the file that also holds
        // the local scores; userBean is used here without a null check.
        if (call != null) {
            List<Map<String, Object>> resultList = JSONTool.getResultStr(call + "");
            if (resultList != null && !resultList.isEmpty()) {
                Map<String, Object> objMap = resultList.get(0);
                Map<String, String> data_Map = JSONTool.getBaseObjectRules(objMap, "data");
                if (data_Map != null && !data_Map.isEmpty()) {
                    for (String key : data_Map.keySet()) {
                        String value = data_Map.get(key);
                        GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), key, value);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.view_relative_base:
                setBase();
                break;
            case R.id.view_relative_peration:
                setOperation();
                break;
            case R.id.view_relative_attention:
                setAttion();
                break;
            case R.id.view_relative_profit:
                setProfit();
                break;
            // The item's tag must be a JSONObject, and iscloseDialog=isopen is added to that same
            // object before it is passed on. Any exception is caught and nothing opens: a
            // ClassCastException from another tag type or a JSONException from put.
            case R.id.diagostic_item:
                try {
                    JSONObject jsonObject = (JSONObject) v.getTag();
                    if (jsonObject != null) {
                        jsonObject.put("iscloseDialog", "isopen");
                        StartIntent.getStartIntet().setIntentJSONObject(DiagnosticActivity.this, DiagnosticDeatilActivity.class, jsonObject);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.scan_rate_check:
                // Opens the first category below its full-mark threshold, checked in scan order;
                // if all scores are at or above their thresholds, nothing happens. Before step 1
                // runs all scores are 0, so base is chosen.
                if (baseNumber < 30) {
                    setBase();
                } else if (operationNumber < 40) {
                    setOperation();
                } else if (attentionNumber < 20) {
                    setAttion();
                } else if (wxShopNumber < 10) {
                    setProfit();
                }
                break;
        }
    }

    /**
     * Each set method writes its category score to the per-account file and then opens
     * DiagnosticDeatilActivity with a category name; without a logged-in user it does nothing.
     * Only setBase also plays diagnostic_scale on the progress bar.
     */
    private void setBase() {
        if (userBean != null) {
            GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "baseNumber", baseNumber);
            Animation anim = AnimationUtils.loadAnimation(DiagnosticActivity.this, R.anim.diagnostic_scale);
            diagnosticView.diagnostic_progressbar.startAnimation(anim);
            StartIntent.getStartIntet().setIntentStrAction(DiagnosticActivity.this, DiagnosticDeatilActivity.class, "base");
        }
    }

    private void setOperation() {
        if (userBean != null) {
            GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "operationNumber", operationNumber);
            StartIntent.getStartIntet().setIntentStrAction(DiagnosticActivity.this, DiagnosticDeatilActivity.class, "operation");
        }
    }

    private void setAttion() {
        if (userBean != null) {
            GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "attentionNumber", attentionNumber);
            StartIntent.getStartIntet().setIntentStrAction(DiagnosticActivity.this, DiagnosticDeatilActivity.class, "attention");
        }
    }

    private void setProfit() {
        if (userBean != null) {
            GetUserUtil.saveCommonFile("diagnostic_number_" + userBean.getFakeId(), "wxShopNumber", wxShopNumber);
            StartIntent.getStartIntet().setIntentStrAction(DiagnosticActivity.this, DiagnosticDeatilActivity.class, "profit");
        }
    }

}
