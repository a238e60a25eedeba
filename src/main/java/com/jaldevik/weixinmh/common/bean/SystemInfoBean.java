/*
 * Holds system configuration values: client version support, Android update info, feature
 * switches, page subtitles, a nested StartPageBean and LittleAppBean, and two fee texts. Most
 * switches arrive as strings, and the helpers isNoSanLoginOk, shareBoxPopup, isShowAliPay and
 * isHideService turn them into booleans with a null-tolerant comparison against "Y". The class is
 * Serializable with a fixed serialVersionUID, so adding fields does not by itself change the
 * stream id.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 系统配置数据Bean
 */
public class SystemInfoBean implements Serializable {

    /**
     * Pinning the id keeps previously serialized instances readable after compatible field
     * changes. Without it, Java derives an id from the class shape, and a mismatch makes reading
     * throw InvalidClassException.
     */
    private static final long serialVersionUID = 4255799741542805904L;
    // Android客户端支持的版本
    private String supportVersionClientAndroid;

    // iOS客户端支持的版本
    private String supportVersionClientIOS;

    // 安卓版本的最新版本号
    private int highestVersionCodeAndroid;

    // 安卓版本的下载地址
    private String androidDownload;

    // 安卓版本的更新说明
    private String androidUpdateNote;

    // 按钮展示形式
    private String buttonShow;

    // 是否跳过无扫码登录成功（Y是)
    private String isNoscanLoginOk;

    // 分享弹窗 （Y弹)
    private String shareBoxPopup;

    // 开机启动页实体
    private StartPageBean startPage;

    // 限制用户拉取列表的时间间隔
    private long listLoad;

    // 推广页副标题
    private String spreadSubtitle;

    // 粉丝页副标题
    private String fansSubtitle;

    // 服务页副标题
    private String serviceSubtitle;

    // 是否隐藏服务（Y隐藏）
    private String isGoneAddFans;

    // 支付宝入口展示
    private String showZFBEntry;

    // 小程序配置
    private LittleAppBean littleApp;
    /**
     * Kept as an int rather than a Y/N string, and no boolean helper reads it, so callers
     * interpret its values themselves.
     */
    private int show_privacy_protocol;  //是否显示隐私政策



    /**
     * Both fee texts are stored as given. counterFeePercentTxt2 is declared further down, after
     * its accessors, which Java allows because declaration order does not limit access within a
     * class.
     */
    private String counterFeePercentTxt1;

    public String getCounterFeePercentTxt1() {
        return counterFeePercentTxt1;
    }

    public void setCounterFeePercentTxt1(String counterFeePercentTxt1) {
        this.counterFeePercentTxt1 = counterFeePercentTxt1;
    }

    public String getCounterFeePercentTxt2() {
        return counterFeePercentTxt2;
    }

    public void setCounterFeePercentTxt2(String counterFeePercentTxt2) {
        this.counterFeePercentTxt2 = counterFeePercentTxt2;
    }

    private String counterFeePercentTxt2;

    public String getSupportVersionClientAndroid() {
        return supportVersionClientAndroid;
    }

    public void setSupportVersionClientAndroid(String supportVersionClientAndroid) {
        this.supportVersionClientAndroid = supportVersionClientAndroid;
    }

    public String getSupportVersionClientIOS() {
        return supportVersionClientIOS;
    }

    public void setSupportVersionClientIOS(String supportVersionClientIOS) {
        this.supportVersionClientIOS = supportVersionClientIOS;
    }

    public int getHighestVersionCodeAndroid() {
        return highestVersionCodeAndroid;
    }

    public void setHighestVersionCodeAndroid(int highestVersionCodeAndroid) {
        this.highestVersionCodeAndroid = highestVersionCodeAndroid;
    }

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }

    public String getAndroidUpdateNote() {
        return androidUpdateNote;
    }

    public void setAndroidUpdateNote(String androidUpdateNote) {
        this.androidUpdateNote = androidUpdateNote;
    }

    public String getButtonShow() {
        return buttonShow;
    }

    public void setButtonShow(String buttonShow) {
        this.buttonShow = buttonShow;
    }

    public String getIsNoscanLoginOk() {
        return isNoscanLoginOk;
    }

    /**
     * True only when isNoscanLoginOk equals "Y" exactly. TextUtils.equals treats null as unequal
     * to "Y", so an absent value reads as false.
     */
    public boolean isNoSanLoginOk() {
        return TextUtils.equals("Y", isNoscanLoginOk);
    }

    public void setIsNoscanLoginOk(String isNoscanLoginOk) {
        this.isNoscanLoginOk = isNoscanLoginOk;
    }

    public String getShareBoxPopup() {
        return shareBoxPopup;
    }

    public void setShareBoxPopup(String shareBoxPopup) {
        this.shareBoxPopup = shareBoxPopup;
    }

    /**
     * The same rule applies to shareBoxPopup: only "Y" gives true. The method can share the
     * field's name because Java keeps fields and methods in separate namespaces.
     */
    public boolean shareBoxPopup() {
        return TextUtils.equals("Y", shareBoxPopup);
    }

    public String getShowZFBEntry() {
        return showZFBEntry;
    }

    public void setShowZFBEntry(String showZFBEntry) {
        this.showZFBEntry = showZFBEntry;
    }

    public boolean isShowAliPay() {
        return TextUtils.equals(showZFBEntry, "Y");
    }

    public StartPageBean getStartPage() {
        return startPage;
    }

    public void setStartPage(StartPageBean startPage) {
        this.startPage = startPage;
    }

    public LittleAppBean getLittleApp() {
        return littleApp;
    }

    public void setLittleApp(LittleAppBean littleApp) {
        this.littleApp = littleApp;
    }

    public long getListLoad() {
        return listLoad;
    }

    public void setListLoad(long listLoad) {
        this.listLoad = listLoad;
    }

    public String getSpreadSubtitle() {
        return spreadSubtitle;
    }

    public void setSpreadSubtitle(String spreadSubtitle) {
        this.spreadSubtitle = spreadSubtitle;
    }

    public String getFansSubtitle() {
        return fansSubtitle;
    }

    public void setFansSubtitle(String fansSubtitle) {
        this.fansSubtitle = fansSubtitle;
    }

    public String getServiceSubtitle() {
        return serviceSubtitle;
    }

    public void setServiceSubtitle(String serviceSubtitle) {
        this.serviceSubtitle = serviceSubtitle;
    }

    /**
     * These accessors read and write the isGoneAddFans field, so the "hide service" methods and
     * that field refer to the same stored value.
     */
    public String getIsHideService() {
        return isGoneAddFans;
    }

    public void setIsHideService(String isGoneAddFans) {
        this.isGoneAddFans = isGoneAddFans;
    }

    /**
     * The argument order is reversed from the other helpers, but TextUtils.equals is symmetric, so
     * the result is the same: true only for "Y".
     */
    public boolean isHideService() {
        return TextUtils.equals(isGoneAddFans, "Y");
    }

    public int getShow_privacy_protocol() {
        return show_privacy_protocol;
    }

    public void setShow_privacy_protocol(int show_privacy_protocol) {
        this.show_privacy_protocol = show_privacy_protocol;
    }


}
