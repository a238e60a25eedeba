/*
 * Screen for mass-sending a chosen image-text message, either at once or at a scheduled time. It
 * has two modes. When MainActivity.isAuthorizeLogin is set, the user picks material through
 * onActivityResult and sendAll posts its media id. Otherwise the screen builds state for the
 * logged-in user, fetches the remaining send quota on a background thread, and reads the quota and
 * protection status back through messageCallBack and callBackData. Send then either starts
 * wechatMass directly, goes through a ticket step when verification is required, or sets an alarm
 * for the saved time. The chosen item and scheduled time are persisted under a key built from the
 * user's fake id, so a later onCreate can restore them.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindowTools;
import com.jaldevik.weixinmh.fun.alarm.AlarmLogic;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.message.GroupMessages;

import java.util.HashMap;
import java.util.Map;

/**
 * 群发微信图文
 */
public class GroupMainActivity extends CommonBaseWXMHActivity implements IGroupInterface, IGroupTimeSetting, IPopupWindowTools {
    private GroupMainView groupMainView;
    private UserBean userBean;
    /**
     * Starts as the user's bound Weixin number and is replaced by the wx_alias from the first
     * callBackData result; passed to GroupTicketLogic.getTicket.
     */
    private String bdwinxin;// 传参
    /**
     * Page URL built in onCreate from the user's token, used only for the ticket request.
     */
    private String referer;// 页面的url
    /**
     * Remaining send count as received in messageCallBack; "0" means the quota is used up, and
     * null means protection is off.
     */
    private String number;
    /**
     * Filled by isSendGroup after the ticket step; the direct send path passes the initial empty
     * string.
     */
    private String code = "";
    /**
     * True when the first callBackData result reports a protect_status other than "0" or "1"; it
     * routes Send through the ticket step.
     */
    private boolean isVerification = false;
    private String operation_seq = "";
    private GroupMessages groupMessages;
    /**
     * True means Send sends now; false means Send sets an alarm at dayLong and closes the screen.
     */
    private boolean isSend = true;
    /**
     * Id taken from the chosen message map; Send does nothing beyond clearing saved state while
     * this is empty.
     */
    private String app_id;
    private Map<String, String> chooseMap;
    /**
     * Scheduled send time in epoch milliseconds, compared against System.currentTimeMillis().
     */
    private long dayLong;
    /**
     * Parsed from the "code" JSON of the first callBackData result; messageCallBack adds "number"
     * to it only if it already exists.
     */
    private Map<String, String> mapItem;
    private SelectPopupWindowTools selectPopupWindowTools;
    private LoadingDialog dialog;
    private ImageMaterialBean imageMaterialBean;
    private boolean isChoose;
    /**
     * Cleared when the quota is exhausted for a user type other than 0, which makes the choose
     * buttons do nothing.
     */
    private boolean isChooseFalg = true;
    /**
     * Makes the first callBackData call be read as the quota/status map and every later call as a
     * send result.
     */
    private boolean isResultData = true;

    /**
     * Case 0 carries the remaining count as a String and switches the header between the count row
     * and the no-quota text; case 23 reports a network failure.
     */
    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        switch (msg.what) {
            case 0:
                number = (String) msg.obj;

                if (number != null) {
                    // With zero left, the send button is greyed and disabled; user type 1 gets the
                    // daily wording and type 2 the monthly wording.
                    if (number.equals("0")) {
                        if (mapItem != null) {
                            mapItem.put("number", number);
                        }
                        groupMainView.activity_ll_group_news_title.setVisibility(View.GONE);
                        groupMainView.activity_tv_group_news_title_no.setVisibility(View.VISIBLE);
                        groupMainView.activity_tv_send.setBackgroundResource(R.drawable.login_button_grey);
                        groupMainView.activity_tv_send.setEnabled(false);
                        if (userBean != null && userBean.getUserType() != 0) {
                            isChooseFalg = false;
                            if (userBean.getUserType() == 1) {
                                groupMainView.activity_tv_group_news_title_no
                                        .setText("您今日群发额度已用完，请明日再试！");
                            } else if (userBean.getUserType() == 2) {
                                groupMainView.activity_tv_group_news_title_no
                                        .setText("您本月群发额度已用完，请下月再试！");
                            }
                        }
                    } else {
                        groupMainView.activity_ll_group_news_title.setVisibility(View.VISIBLE);
                        groupMainView.activity_tv_group_news_title_no.setVisibility(View.GONE);
                        groupMainView.activity_tv_group_news_num.setText(number);

                        // Re-reads the user so the label matches the current type; a nonzero count
                        // also re-enables choosing content.
                        userBean = GetUserUtil.getUser();
                        isChooseFalg = true;
                        if (userBean != null) {
                            if (userBean.getUserType() == 1) {
                                groupMainView.activity_tv_group_news_type
                                        .setText("你今天还能群发");
                            } else if (userBean.getUserType() == 2) {
                                groupMainView.activity_tv_group_news_type
                                        .setText("你本月还能群发");
                            }
                        }
                    }
                } else {
                    // A null count is shown as the account not having risk-operation protection
                    // turned on.
                    groupMainView.activity_ll_group_news_title.setVisibility(View.GONE);
                    groupMainView.activity_tv_group_news_title_no.setVisibility(View.VISIBLE);
                    groupMainView.activity_tv_group_news_title_no.setText("您的账号未开启风险操作保护，请登录公众平台在安全中心处开启");
                }
                // Runs for every case 0 branch, so the progress state is updated whatever the
                // count was.
                groupMainView.setVisProgressBar(true);
                break;
            case 23:
                CommonToast.show("网络连接失败", this);
                break;

            default:
                break;
        }
    }

    /**
     * In authorized-login mode the history entry and arrow are hidden and the hint shown; no quota
     * fetch or restore happens. Otherwise a non-null user gets the referer, the quota label, the
     * quota fetch and the restore of saved choices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChoose = false;
        groupMainView = new GroupMainView(this, R.layout.activity_main_group);
        setContentView(groupMainView);
        groupMainView.setListenr(this);
        userBean = GetUserUtil.getUser();
        dialog = new LoadingDialog(this, "正在发送...");
        if (MainActivity.isAuthorizeLogin) {
            findViewById(R.id.activity_graphic_historyrecord).setVisibility(
                    View.GONE);
            findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.graphic_arrow).setVisibility(View.GONE);
        } else if (userBean != null) {
            groupMessages = new GroupMessages();
            bdwinxin = userBean.getBdWeixinNumber();
            referer = "https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token="
                    + userBean.getToken()
                    + "&lang=zh_CN";

            // User type 0 leaves the quota label untouched.
            if (userBean != null && userBean.getUserType() != 0) {
                if (userBean.getUserType() == 1) {
                    groupMainView.activity_tv_group_news_type.setText("你今天还能群发");
                } else if (userBean.getUserType() == 2) {
                    groupMainView.activity_tv_group_news_type.setText("你本月还能群发");
                }
            }

            getNumber();

            if (userBean != null) {
                // Restores the choice saved by isChooseMessageImage or setTimeSetting; app_id
                // comes back even when no time was saved.
                chooseMap = GetUserUtil.getCommonMapData("image_group_message_"
                        + userBean.getFakeId());
                if (chooseMap != null && !chooseMap.isEmpty()) {
                    app_id = chooseMap.get("app_id");

                    // The restored item is drawn only when a scheduled time was also saved.
                    if (chooseMap.containsKey("dayLong")) {
                        dayLong = Long.parseLong(GetUserUtil.getStringVules(
                                "image_group_message_" + userBean.getFakeId(),
                                "dayLong") + "");
                        long timeLongitude = System.currentTimeMillis();
                        // A saved time still in the future keeps the screen in scheduled mode. For
                        // example, a time one hour ahead sets isSend false, so Send sets the alarm
                        // instead of sending.
                        if (dayLong > timeLongitude) {
                            isSend = false;
                        }

                        if (chooseMap != null && !chooseMap.isEmpty()) {
                            groupMainView.chooseItemView(chooseMap);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent=null;
        switch (v.getId()) {
            case R.id.activity_graphic_arrow_relative://跳转
                StartIntent.getStartIntet().setIntentStrAction(this,
                        HistoryActivity.class, "GropNews");
                break;
            // popupWindowResult wires the three option views of this popup back to this onClick,
            // so the popup must exist before those cases run.
            case R.id.activity_main_grop_relativelayout:
                selectPopupWindowTools = new SelectPopupWindowTools(this,
                        this, R.layout.activity_main_group_select,
                        R.id.group_select_relativelayout);
                selectPopupWindowTools.showAtLocation(groupMainView, Gravity.BOTTOM,
                        0, 0);
                break;
            // Choosing "send now" switches back from scheduled mode.
            case R.id.activity_main_grop_select_send:
                groupMainView.setTimeStr("立即发送");
                isSend = true;
                selectPopupWindowTools.dismiss();
                break;
            case R.id.activity_main_grop_select_calen:// 日历
                selectPopupWindowTools.dismiss();
                break;
            // Registers this activity as the time-setting callback before opening the time picker;
            // setTimeSetting unregisters it.
            case R.id.activity_main_grop_select_sendtime:// 发送时间
                BaseApplication.getInstanse().setiGroupTimeSetting(this);
                StartIntent.getStartIntet().setIntent(this,
                        GraphicTimeActivity.class);
                selectPopupWindowTools.dismiss();
                break;
            case R.id.activity_main_choose:
            case R.id.activity_group_message_choose:
                // Blocked while isChooseFalg is false. Otherwise this registers the group
                // interface for isChooseMessageImage and starts the chooser with request code
                // 2000.
                if (isChooseFalg) {
                    BaseApplication.getInstanse().setiGroupInterface(this);
                    StartIntent.getStartIntet().setActivityResult(this,
                            GroupImageMessageActivity.class, 2000,"GroupMainActivity");
                }
                break;
            case R.id.activity_tv_group_news_send:// 发送
                // Authorized-login mode skips quota, verification and scheduling and posts
                // straight through sendAll.
                if (MainActivity.isAuthorizeLogin) {
                    sendAll();
                    return;
                }
                if (isSend) {
                    // Saved choice and any pending alarm are cleared before app_id is checked, so
                    // they are cleared even when nothing is sent.
                    if (userBean != null) {
                        GetUserUtil.clearShare("image_group_message_"
                                + userBean.getFakeId());
                        AlarmLogic.clearAlram(this);
                    }

                    if (app_id != null && app_id.length() > 0) {
                        // Verification defers the send: getTicket runs with this as the group
                        // interface, and wechatMass is then called from isSendGroup with the
                        // returned code.
                        if (isVerification) {
                            BaseApplication.getInstanse()
                                    .setiGroupInterface(this);
                            GroupTicketLogic.getTicket(this, bdwinxin, referer);
                        } else {
                            dialog.show();
                            GroupImageMessageLogic.wechatMass(app_id, code,
                                    operation_seq, this, this);
                        }
                    }
                } else {
                    // Scheduled mode only arms the alarm for dayLong and leaves.
                    AlarmLogic.setAlarm(this, dayLong);
                    finish();
                }
                break;
            case R.id.iv_title_more:
                // Forwards the current operation_seq, which is empty until callBackData or
                // isSendGroup sets it.
                StartIntent.getStartIntet().setIntentStrAction(this,
                        GroupActivity.class, operation_seq);
                break;
            case R.id.btn_understand:
                intent = new Intent(thisActivity,
                        ArticleBaseWebActivity.class);
                intent.putExtra("url", SettingURL.REPLACE_OPERATE);
                startActivity(intent);
                break;
            case R.id.btn_agency:
                intent = new Intent(this,
                        ArticleBaseWebActivity.class);
                intent.putExtra("url", SettingURL.HOT_ARTICLE);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Needs imageMaterialBean from onActivityResult; without it only a prompt is shown. The
     * loading dialog stays up until responseListener dismisses it.
     */
    private void sendAll() {
        if (null == imageMaterialBean) {
            ShowToast.showToast("请选择群发内容！", thisActivity);
            return;
        }
        dialog.show();
        requestManager.post(false, TAG, new StringRequest(responseListener(0),
                errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                MessageParam param = new MessageParam(thisActivity);
                // Parameters are built when Volley asks for them, from the bean chosen at that
                // moment, with the type "mpnews" and its media id.
                return param.sendall("mpnews", imageMaterialBean.getMedia_id());
            }
        });
    }

    /**
     * Dismisses the dialog first. A parsed successful result closes the screen, and anything else,
     * including an unparsable null result, goes to showTipOfResult.
     */
    @Override
    public Response.Listener<String> responseListener(int FLAG) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
                if (null != resultBean && resultBean.isSuccess()) {
                    CommonToast.show("发送成功", thisActivity);
                    finish();
                } else {
                    ShowToast.showTipOfResult(thisActivity, resultBean);
                }
            }
        };
    }

    /**
     * 获取群发次数
     */
    private void getNumber() {
        // The quota request runs off the main thread. The handler and this activity are passed in
        // so the count and status come back through messageCallBack and callBackData.
        new Thread() {
            @Override
            public void run() {
                groupMessages.getGroupMessagesNumber(mMyHandler,
                        GroupMainActivity.this, GroupMainActivity.this);
            }
        }.start();
    }

    /**
     * 请求的弹出框关闭
     */
    protected void dialogClose() {
        // Dismisses only a dialog that exists and is showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    @Override
    public void callBackData(Object obj) {
        super.callBackData(obj);
        // The flag is flipped before parsing, so even a non-Map first result uses up the
        // quota/status slot.
        if (isResultData) {
            isResultData = false;
            if (obj instanceof Map) {
                Map<String, String> map = (Map<String, String>) obj;
                if (map != null && !map.isEmpty()) {
                    // Keeps operation_seq for the ticket step and for GroupActivity.
                    operation_seq = map.get("operation_seq");
                    mapItem = JSONTool.getJsonStr(map.get("code"));
                    if (mapItem != null && !mapItem.isEmpty()) {
                        bdwinxin = mapItem.get("wx_alias");
                        mapItem.put("bdwinxin", bdwinxin);
                        // A missing protect_status counts as no verification; any other value,
                        // such as "2", sets isVerification.
                        if ("0".equals(mapItem.get("protect_status"))
                                || "1".equals(mapItem.get("protect_status"))
                                || !mapItem.containsKey("protect_status")) {
                            isVerification = false;
                        } else {
                            isVerification = true;
                        }
                    }
                }
            }
        } else {
            // Both branches dismiss the loading dialog that Send showed.
            if (obj instanceof String) {
                String strObj = (String) obj;
                // A result containing the quoted token "ok" counts as success. Anything else is
                // reported as the quota being used up.
                if (strObj.contains("\"ok\"")) {
                    dialog.dismiss();
                    StartIntent.getStartIntet().setIntentStrAction(this,
                            HistoryActivity.class, "GropMessage");
                    finish();
                    CommonToast.show("发送成功", this);
                } else {
                    dialog.dismiss();
                    CommonToast.show("群发额度已用完，请明天再发", this);
                }
            }
        }
    }

    /**
     * Result of the ticket step. The group interface is unregistered before the result is used.
     */
    @Override
    public void isSendGroup(boolean isGroup, String code, String operation_seq) {
        BaseApplication.getInstanse().setiGroupInterface(null);

        this.code = code;
        this.operation_seq = operation_seq;
        // An empty or null code stops here without sending, leaving the dialog hidden.
        if (this.code != null && this.code.length() > 0) {
            if (dialog != null) {
                dialog.show();
            }

            // Leaves the screen in scheduled mode, so a further Send tap goes to the alarm branch
            // instead of sending again.
            isSend = false;
            GroupImageMessageLogic.wechatMass(app_id, this.code,
                    this.operation_seq, this, this);
        }
    }

    /**
     * Stores the chosen message, draws it and saves it under the fake-id key so onCreate can
     * restore it; app_id becomes the id that Send uses.
     */
    @Override
    public void isChooseMessageImage(Map<String, String> map) {
        BaseApplication.getInstanse().setiGroupInterface(null);
        app_id = map.get("app_id");
        chooseMap = map;
        groupMainView.chooseItemView(chooseMap);
        GetUserUtil.saveCommonStrFile("image_group_message_"
                + userBean.getFakeId(), chooseMap);
    }

    /**
     * 设置时间
     */
    @Override
    public void setTimeSetting(String time) {
        // Picks today's date with the chosen time if that moment is still ahead, otherwise the
        // next day's. For example, a time already past today moves dayLong one day forward. Both
        // branches save dayLong before the time string.
        if (userBean != null) {
            isSend = false;
            dayLong = TimeUtil.getDataTime(TimeUtil.getCurrentDay() + " "
                    + time);
            long timeLongitude = System.currentTimeMillis();
            if (dayLong > timeLongitude) {
                GetUserUtil.saveCommonFile("image_group_message_"
                        + userBean.getFakeId(), "dayLong", dayLong + "");
            } else {
                dayLong = TimeUtil.getDataTime(TimeUtil.getSpecifiedDayAfter()
                        + " " + time);
                GetUserUtil.saveCommonFile("image_group_message_"
                        + userBean.getFakeId(), "dayLong", dayLong + "");
            }
            GetUserUtil.saveCommonFile("image_group_message_"
                    + userBean.getFakeId(), "time", time);
            // A missing map is created so a time can be saved before any message is chosen.
            if (chooseMap == null) {
                chooseMap = new HashMap<String, String>();
            }
            chooseMap.put("time", time + "");
            GetUserUtil.saveCommonStrFile("image_group_message_"
                    + userBean.getFakeId(), chooseMap);
            groupMainView.setTimeStr(time);

            BaseApplication.getInstanse().setiGroupTimeSetting(null);
        }
    }

    @Override
    public void popupWindowResult(View v) {
        // Receives the popup's root view and routes each option back to onClick.
        v.findViewById(R.id.activity_main_grop_select_send).setOnClickListener(
                this);
        v.findViewById(R.id.activity_main_grop_select_calen).setOnClickListener(
                this);
        v.findViewById(R.id.activity_main_grop_select_sendtime)
                .setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1001 carries a chosen material; other results keep the previous
        // imageMaterialBean, which sendAll requires.
        if (resultCode == 1001) {
            isChoose = true;
            imageMaterialBean = (ImageMaterialBean) data
                    .getSerializableExtra("chooseBean");
            groupMainView.chooseItemView(imageMaterialBean);
        }

    }
}
