/*
 * Holds two groups of string constants for URL rules: the field names of a rule JSON object (head,
 * jsondata, jsonhtml, params, url, type), and the keys that name single rules, such as getting a
 * UUID or a QR code image, login and its verification, message and fans lists, and statistics.
 * Each rule key holds exactly its own identifier as text, letter case included (getQRcodeverify is
 * "getQRcodeverify"). Renaming a constant therefore leaves the string unchanged; only editing the
 * value changes what is matched. Nothing in the class reads or combines these values; they are
 * plain constants.
 */
package com.jaldevik.weixinmh.common.settingurl;

/**
 * Url 规则
 */
public class SettingRules {

    /** 规则 json 的字段名 */
    public final static String JsonHead = "head";
    /**
     * jsondata, jsonhtml, params and url are the other field names of a rule object beside head.
     * Their values are lower case and differ from the constant names, so match on the value when
     * reading the JSON.
     */
    public final static String JsonJsondata = "jsondata";
    public final static String JsonJsonhtml = "jsonhtml";
    public final static String JsonParams = "params";
    public final static String JsonUrl = "url";
    /**
     * SqlType's value is the plain word type, which is the only text any comparison against it
     * sees.
     */
    public final static String SqlType = "type";

    /** 获取UuId的URL */
    public final static String getUuId = "getUuId";

    /** 获取二维码Pic的URL */
    public final static String getQRcodePic = "getQRcodePic";

/** 获取二维码Verify的URL */
    public final static String getQRcodeverify = "getQRcodeverify";

    /** 登陆 */
    public final static String login = "login";

    /** 登陆验证 */
    public final static String loginverify = "loginverify";

    /** 获取帐号信息 */
    public final static String getAccountInfo = "getAccountInfo";

    /** 新消息量 */
    public final static String getNewMsgNum = "getNewMsgNum";

    /** 历史消息 */
    public final static String history = "history";

    /** 群发消息文章类型列表 */
    public final static String appmsgList = "appmsgList";
    
    /** 完整列表页 */
    public final static String masssendpage = "masssendpage";

    /** 发送消息 */
    public final static String sendMess = "sendMess";

    /** 群发好友名单 */
    public final static String masssend = "masssend";

    /** 二维码登录 */
    public final static String QRcodelogin = "QRcodelogin";

    /** 用户头像 */
    public final static String userHeadImg = "userHeadImg";

    /** 用户统计 */
    public final static String getFans = "getFans";

    /** 图片文件 */
    public final static String getMessPic = "getMessPic";

    /** 语音文件 */
    public final static String getMessVoice = "getMessVoice";

    /** 单条消息记录 */
    public final static String getSigleMess = "getSigleMess";
    /** 消息列表 */
    public final static String getMessList = "getMessList";

    /** 单发图片界面 */
    public final static String getImageMesssen = "getImageMesssen";

    /** 网页版登录时候需要批量保存的好友 */
    public final static String getGroupUuId = "getGroupUuId";

    /** 网页版登录时候需要的第二次登录获取UuId的信息 */
    public final static String getGroupMsId = "getGroupMsId";

    /** 发送手机验证 */
    public final static String commitMobile = "commitMobile";

    /** 提交手机验证码 */
    public final static String sendMobile = "sendMobile";

    /** 获取手机验证码 */
    public final static String getCodeSafeuuid = "getCodeSafeuuid";

    /** 获取手机验证码二维码 */
    public final static String getSafeassistantTicket = "getSafeassistantTicket";

    /** 获取手机验证码返回信息 */
    public final static String getLoginMsgId = "getLoginMsgId";

    /** 获取异步登陆信息 */
    public final static String getFrommsgid = "getFrommsgid";

    /** 获取图文消息的内容 */
    public final static String getCtr_article_detail = "getCtr_article_detail";

    /** 获取互动数据的统计--留言消息统计 */
    public final static String getCtr_message = "getCtr_message";

    /** 获取数据统计--留言消息统计 */
    public final static String stat_message = "stat_message";

    /** 获取数据统计--用户增减统计 */
    public final static String getCtr_User_summary = "getCtr_User_summary";

    /** 获取数据统计--用户增减统计 */
    public final static String stat_user_summary = "stat_user_summary";

    /** 获取群发消息的内容--单图文 */
    public final static String stat_article_detail = "stat_article_detail";

    /** 获取公众号的基本资料 */
    public final static String getContactManage = "getContactManage";

    /** 图片语音消息过滤 */
    public final static String getfilterivrmsg = "getfilterivrmsg";

    /** 获取用户分析信息 */
    public final static String getUserAnalyze = "getUserAnalyze";

    /** 获取用户诊断信息 */
    public final static String getDiagnostic = "getDiagnostic";

}
