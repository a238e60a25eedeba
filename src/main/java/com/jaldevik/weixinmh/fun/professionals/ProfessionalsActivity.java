/*
 * Shows a web page inside a full-screen view and adapts the title, back button, share button and
 * submit button to the page type in the "chooseType" extra. onCreate picks the URL and mode once.
 * Later clicks reuse the fields it filled: the share buttons use diaWebUrl and rankNum, and submit
 * uses number, map, bdwinxin and referer. A mass send either goes straight to
 * GroupImageMessageLogic.wechatMass or first fetches a ticket through GroupTicketLogic, which
 * returns through isSendGroup. Either way the result arrives in callBackData.
 */
package com.jaldevik.weixinmh.fun.professionals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.wxtool.WXUtil;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.graphic.GroupImageMessageLogic;
import com.jaldevik.weixinmh.fun.graphic.GroupTicketLogic;
import com.jaldevik.weixinmh.fun.graphic.IGroupInterface;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity;

import java.util.Map;

public class ProfessionalsActivity extends CommonBaseWXMHActivity implements IGroupInterface {

    private SelectPopupWindow menuWindow;
    private Bitmap bitmap;
    private ProfessionalsView professionalsView;
    /**
     * Null or empty when the activity is started without the "map" extra; then no branch runs, no
     * page is loaded and submit returns at once.
     */
    private Map<String, String> map;// 获取页面传来的值
    private String chooseType;// 页面类型
    private String diaWebUrl;// 分享地址
    /**
     * Only filled on the ranking path and inserted into both ranking share texts.
     */
    private String rankNum;
    private String number;// 如果为0会提示群发已用完
    /**
     * Created only in the final else branch of onCreate, so it stays null for every other page
     * type; that is why each use checks for null.
     */
    private LoadingDialog dialog;
    private UserBean nowBean;
    /**
     * Starts empty, so a send without a ticket passes "", and it is replaced by the groupId handed
     * to isSendGroup.
     */
    private String code = "";
    /**
     * Both this and referer stay null unless the protected path runs with a signed-in user, and
     * they are only read when requesting a ticket.
     */
    private String bdwinxin;
    private String referer;
    private boolean isVerification; // 是否认证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        professionalsView = new ProfessionalsView(this,
                R.layout.activity_professionals);
        setContentView(professionalsView);
        professionalsView.setListenr(this);
        // Cleared first so the back button walks web history by default; two branches below set it
        // again to true.
        falgBack = false;
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        // Without a map the view keeps its layout but never calls setDataWeb, so the web view
        // stays blank.
        if (map != null && !map.isEmpty()) {
            chooseType = map.get("chooseType");
            professionalsView.setVisProgressBar(false);
            if ("ChoseUrl".equals(chooseType)) {// 在导航中点击选择
                nowBean = GetUserUtil.getUser();
                if (nowBean != null) {
                    // When a user is signed in, their fake id is appended as a query parameter;
                    // otherwise the bare service address is loaded.
                    professionalsView.setDataWeb(SettingURL.profressServer
                            + "?fakeID=" + nowBean.getFakeId());
                } else {
                    professionalsView.setDataWeb(SettingURL.profressServer);
                }

                professionalsView.setTitleContent("专业服务");
            } else if ("ChooseDia".equals(chooseType)) {// 在诊断的推荐
                professionalsView.setDataWeb(map.get("weburl"));
            } else if ("ChooseConversation".equals(chooseType)) {// 在会话中点击注册
                professionalsView.setDataWeb(SettingURL.setRegPhp);
                professionalsView.setTitleContent(map.get("title"));
            } else if ("RegisterActivity".equals(chooseType)) {// 在注册中点击注册
                // The query string is built from the qq and phone entries, each passed through
                // TextUtil.isEmpty, plus the device IMEI from AppUtils.
                professionalsView
                        .setDataWeb(SettingURL.agencyRegPhp
                                + "?qq="
                                + TextUtil.isEmpty(map.get("qq"))
                                + "&tel="
                                + TextUtil.isEmpty(map.get("phone"))
                                + "&i="
                                + AppUtils.getImei(thisActivity));
                professionalsView.setTitleContent("代理注册");
                professionalsView.setBackTitleContent("返回");
            } else if ("ChatReply".equals(chooseType)) {// 在自动回复中点链接
                String contentUrl = map.get("content_url");
                professionalsView.setDataWeb(contentUrl);
                professionalsView.setBackTitleContent(map.get("nName"));
            } else if ("WXBusinessWeb".equals(chooseType)) {// 微信商城
                professionalsView.setChageTitleFlag(false);
                professionalsView.setTitleContent("商品详情");
                professionalsView.setBackTitleContent("返回");
                String contentUrl = map.get("content_url");
                professionalsView.setDataWeb(contentUrl);
            } else if ("ImageMaterialMainActivity".equals(chooseType)) {// 图文预览
                professionalsView.setChageTitleFlag(false);
                professionalsView.setTitleContent("文章预览");
                professionalsView.setBackTitleContent("返回");
                String contentUrl = map.get("content_url");
                professionalsView.setDataWeb(contentUrl);
            } else if ("OperationItem".equals(chooseType)) {// 运营导航
                String contentUrl = map.get("content_url");
                professionalsView.setDataWeb(contentUrl);
                professionalsView.setTitleContent("");
                // With this flag true, the ll_back case in onClick skips its history handling for
                // this page type.
                falgBack = true;// 返回按钮不再处理
                professionalsView.setBackTitleContent("返回");
            } else if ("DiagnosticDeatilActivity".equals(chooseType)) {// 诊断详情
                // Stored in the field rather than a local because the share buttons later send
                // this same address.
                diaWebUrl = map.get("content_url");
                professionalsView.setShareBtn();
                professionalsView.setTitleContent("诊断详情");
                professionalsView.setBackTitleContent("返回");
                professionalsView.setDataWeb(diaWebUrl);
            } else if ("RankFragmentActivity".equals(chooseType)) {// 排行榜
                diaWebUrl = map.get("content_url");
                rankNum = map.get("rankNum");
                professionalsView.setShareBtn();
                professionalsView.setTitleContent("排行榜详情");
                professionalsView.setBackTitleContent("返回");
                professionalsView.setDataWeb(diaWebUrl);
            } else if ("ExtensionOrderCodeActivity".equals(chooseType)) {
                diaWebUrl = map.get("content_url");
                falgBack = true;// 返回按钮不再处理
                professionalsView.setTitleContent("联系客服");
                professionalsView.setBackTitleContent("返回");
                professionalsView.setDataWeb(diaWebUrl);
            } else {
                // Every chooseType not matched above lands here, and this is the only branch that
                // prepares mass sending.
                professionalsView.setBackTitleContent("选择图文");
                String contentUrl = map.get("content_url");
                String chooseMore = map.get("chooseMore");
                number = map.get("number");
                // Only the value "1" relabels the submit button as "发送" and makes the
                // setVisSubmit(false) call; any other value leaves it as is.
                if ("1".equals(chooseMore)) {
                    professionalsView.setSubmitContent("发送");
                    professionalsView.setVisSubmit(false);
                }
                professionalsView.setDataWeb(contentUrl);
                dialog = new LoadingDialog(this, "正在发送...");

                // Only the exact value "0" turns verification off; a missing entry or any other
                // value takes the ticket path.
                if ("0".equals(map.get("protect_status"))) {
                    isVerification = false;
                } else {
                    isVerification = true;
                    nowBean = GetUserUtil.getUser();
                    if (nowBean != null) {
                        bdwinxin = nowBean.getBdWeixinNumber();
                        // Built from the current user's token and later given to
                        // GroupTicketLogic.getTicket as the referer.
                        referer = "https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token="
                                + nowBean.getToken() + "&lang=zh_CN";
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy so it is released while the view
        // hierarchy still exists.
        professionalsView.activity_professionals_webview.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_share:
                // The icon is decoded on each tap of the share icon, and the popup only opens when
                // decoding returns a bitmap.
                if ("RankFragmentActivity".equals(chooseType)) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_rank_share);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_wx_applogo);
                }
                if (bitmap != null) {
                    // 实例化SelectPopupWindow
                    menuWindow = new SelectPopupWindow(ProfessionalsActivity.this, this);
                    // 显示窗口
                    menuWindow.showAtLocation(professionalsView.activity_professionals_webview,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                }
                break;
            case R.id.btn_share_friend:
                // The popup opened by the share icon is closed before sharing; the friend button
                // passes 1 as the final argument and the friends button passes 2.
                menuWindow.dismiss();
                if ("RankFragmentActivity".equals(chooseType)) {
                    new WXUtil(ProfessionalsActivity.this).shareArticle(
                            diaWebUrl, bitmap, "公众号排行榜", "我在全国首个“公众号排行榜”中排第"+rankNum+"名，速来围观",
                            1);
                } else {
                    new WXUtil(ProfessionalsActivity.this).shareArticle(
                            diaWebUrl, bitmap, "公众号专业检测",
                            "我的公众号检测报告，快来看看", 1);
                }
                break;
            case R.id.btn_share_friends:
                menuWindow.dismiss();
                // This button shares only when both a bitmap and a URL exist; pages that never set
                // diaWebUrl send nothing.
                if (bitmap != null && diaWebUrl != null) {
                    if ("RankFragmentActivity".equals(chooseType)) {
                        new WXUtil(ProfessionalsActivity.this).shareArticle(
                                diaWebUrl, bitmap, "我在全国首个“公众号排行榜”中排第"+rankNum+"名，速来围观", "我在全国首个“公众号排行榜”中排第"+rankNum+"名，速来围观",
                                2);
                    } else {
                        new WXUtil(ProfessionalsActivity.this).shareArticle(
                                diaWebUrl, bitmap, "我的公众号检测报告，快来看看",
                                "我的公众号检测报告，快来看看", 2);
                    }
                }
                break;
            case R.id.ll_back:// 返回按钮
                // When the page has no history left, webBack may still step back inside the view,
                // but the activity finishes in both outcomes.
                if (!falgBack) {
                    // 如果不能后退了
                    if (!professionalsView.activity_professionals_webview.canGoBack()) {
                        // 如果有二跳链接
                        if (professionalsView.webBack()) {
                            finish();
                        } else {
                            // 直接退出
                            finish();
                        }
                    } else {
                        // 后退
                        professionalsView.activity_professionals_webview.goBack();
                    }
                }
                break;
            case R.id.tv_title_submit:
                if (map == null || map.isEmpty())return;
                // A remaining quota of "0" blocks sending; a null number (entry absent) counts as
                // not "0" and lets the send proceed.
                if (!"0".equals(number)) {// 提交时判断
                    if (isVerification) {
                        professionalsView.setVisProgressBar(false);
                        // Registering this activity on the application object is how
                        // GroupTicketLogic finds isSendGroup once the ticket arrives, and
                        // isSendGroup clears it again.
                        BaseApplication.getInstanse().setiGroupInterface(ProfessionalsActivity.this);
                        GroupTicketLogic.getTicket(ProfessionalsActivity.this,
                                bdwinxin, referer);
                        // The progress bar is set to true right after the ticket request is
                        // started; the view makes the same true call when a page reaches 100
                        // percent.
                        professionalsView.setVisProgressBar(true);
                    } else {
                        if (dialog != null) {
                            dialog.show();
                        }
                        GroupImageMessageLogic.wechatMass(map.get("app_id"),
                                code, "", ProfessionalsActivity.this, this);
                    }
                } else {
                    CommonToast.show("群发额度已用完，请明天再发",this);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void callBackData(Object data) {
        super.callBackData(data);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reply is cast to String and treated as success when it contains the quoted word ok.
        // Any other reply, such as an error body, shows the quota-exhausted toast.
        if (((String) data).contains("\"ok\"")) {
            // On success the history screen opens with the "GropMessage" action, and this page
            // closes.
            StartIntent.getStartIntet().setIntentStrAction(this, HistoryActivity.class, "GropMessage");
            finish();
            CommonToast.show("发送成功",this);
        } else {
            CommonToast.show("群发额度已用完，请明天再发",this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the web view's history and only falls through to webBack and
        // finish when no page is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (professionalsView.activity_professionals_webview.canGoBack()) {
                professionalsView.activity_professionals_webview.goBack();
            } else {
                // 如果有二跳链接
                if (professionalsView.webBack()) {
                    finish();
                } else {
                    finish();
                }
            }
        }
        // False is returned for every key, including back after it has been handled here.
        return false;
    }

    @Override
    public void isSendGroup(boolean isSend, String groupId, String code) {
		BaseApplication.getInstanse().setiGroupInterface(null);
        // The group id is stored in code so a later direct send reuses it, and the code argument
        // travels as the third wechatMass parameter.
        this.code = groupId;
        if (dialog != null) {
            dialog.show();
        }
        GroupImageMessageLogic.wechatMass(map.get("app_id"),
                this.code, code, ProfessionalsActivity.this, this);

    }

    @Override
    public void isChooseMessageImage(Map<String, String> map) {

    }
}
