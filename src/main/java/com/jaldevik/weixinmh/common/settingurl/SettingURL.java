/*
 * Keeps the app's server addresses as mutable static strings: the API base HostUrl, the web hosts,
 * query fragments that pick a server handler (t) and action (a), and full web-page addresses built
 * from webHostURL. getWebUrl reads a stored environment index, switches HostUrl and webHostURL to
 * the matching pair, and rebuilds every page address declared from webHostURL. Fields built from
 * webHostURLw or httpsHostURL are not moved by it. getWebParam appends the client parameters a web
 * view page needs. The page addresses are fixed strings, so they follow an environment change only
 * if getWebUrl runs after the change and before they are read.
 */
package com.jaldevik.weixinmh.common.settingurl;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.http.HttpConstant;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;

/**
 * 请使用规则 ： <link>SettingRules</link>
 */
public class SettingURL {

    // ---配置信息---
    /** webVie 配置成https协议 */
    public static String webHostURL = "https://m2.appserver.example";
    /**
     * getWebUrl never reassigns webHostURLw. setRegPhp, agencyRegPhp and qPic are built from it
     * once, at class initialization, so they stay on this host whichever environment is selected.
     */
    public static String webHostURLw ="https://m.appserver.example";
    /** https协议地址 */
    public static String httpsHostURL="https://m2.appserver.example";
    /** webView单独配置设置推荐位注册规则 */
     public static String setRegPhp= webHostURLw+ "/setReg.php";
    /** 代理商邀请加好友规则 */
    public static String agencyRegPhp=webHostURLw+"/agencyReg.php";
    /**
     * Built from webHostURLw like the two fields above; nothing in this class rebuilds it.
     */
    public static String qPic=webHostURLw+"/qPic.php";
    /**
     * 接口规则地址
     */
    public static String HostUrl = "http://api2.appserver.example/";

    /**
     * The environment index passed as the fallback when systemWebPath is read; 0 selects the first
     * case of getWebUrl's switch.
     */
    public static final int path = 0;

    /**
     * Changes only HostUrl, webHostURL and the page fields assigned below. httpsHostURL and
     * webHostURLw keep their values, so AGREG is rebuilt to the same string every time.
     */
    public static void getWebUrl(Context mContext) {
        // The index comes from SharedPreferenceManager under the key systemWebPath, with path (0)
        // as the fallback argument; the context is used only for this lookup.
        int webPath = SharedPreferenceManager.getValuesOfInt(mContext, "systemWebPath", path);
        // Each case assigns HostUrl and webHostURL together. Every HostUrl value ends in a slash
        // and no webHostURL value does, which is why the page paths below begin with a slash.
        switch (webPath) {
        case 0:
            // Index 0 matches path and the hosts these fields are declared with, so selecting it
            // rebuilds every address to the value it already had.
            HostUrl = "http://api2.appserver.example/";// 正式地址 ：
            webHostURL = "https://m2.appserver.example";
            break;
        // Index 1 selects the beta-labelled pair.
        case 1:
            HostUrl = "http://api2.beta.appserver.example/";// 测试地址 ：
            webHostURL = "https://m2.beta.appserver.example";
            break;
        // Index 2 selects the test-labelled pair.
        case 2:
            HostUrl = "http://api2.test.appserver.example/";
            webHostURL = "https://m2.test.appserver.example";
            break;
        // Index 3 selects a fourth pair on the same parent domain.
        case 3:
            HostUrl = "http://lapi.appserver.example/";
            webHostURL = "https://lm.appserver.example";
            break;

        // Any other stored value, such as -1 or 7, falls back to the same pair as case 0, the one
        // marked as the formal address.
        default:
            HostUrl = "http://api2.appserver.example/";
            webHostURL = "https://m2.appserver.example";
            break;
        }
        // These assignments repeat each page field's initializer with the new webHostURL. A page
        // field added below must also be added here, or it stays on the host from class load.
        // Worked case: with index 1, MAIN_WEB_ADDRESS becomes the beta web host followed by the
        // valuation page path.
        MAIN_WEB_ADDRESS = webHostURL + "/wechat/valuation/valuation.php";
        EXTENSION_WEB_ADDRESS = webHostURL + "/wechat/promotion/index.php?";
        // COLLECT_WEB_ADDRESS and ARTICLE_COLLECTION reach the same page path; only the former
        // ends in "?", ready for query parameters.
        COLLECT_WEB_ADDRESS = webHostURL + "/wechat/recommend/collect/collectionArtList.php?";
        WX_DETAIL_WEB_ADDRESS = webHostURL + "/wechat/recommend/detail.php?f=";
        RANK_WEB_ADDRESS = webHostURL + "/wechat/recommend/home/index.php?";
        OPINION_FEED_BACK = webHostURL + "/wechat/feedback/index.php";
        CONTACT_CUSTOMER_ME = webHostURL + "/wechat/contact/index.php";
        PUBLIC_NUM_FOLLOW = webHostURL + "/wechat/recommend/collect/collectionAccList.php";
        ARTICLE_COLLECTION = webHostURL + "/wechat/recommend/collect/collectionArtList.php";
        FOLLOW_ME = webHostURL + "/wechat/recommend/collect/collectionBeAccList.php";
        THREE_ADD_FANS = webHostURL + "/wechat/fans/addFansLow.php";
        QUICK_ADD_FANS = webHostURL + "/wechat/fans/addFansHigh.php";
        WX_DETAIL = webHostURL + "/wechat/recommend/detail.php?";
        SIMILAR_USER = webHostURL + "/wechat/recommend/home/similarUser.php?";
        HOT_ARTICLE = webHostURL + "/wechat/recommend/home/hotArticle.php?";
        RANK = webHostURL + "/wechat/recommend/home/rank.php?";
        REPLACE_OPERATE = webHostURL + "/wechat/zt/ad_agent.php?ad=advertisement";
        ADD_V_VERIFY = webHostURL + "/wechat/service/service_items.php";
        EDIT_ACC = webHostURL + "/wechat/recommend/collect/collectionEditAccList.php";
        EDIT_ARC = webHostURL + "/wechat/recommend/collect/collectionEditArtList.php";
        PEER_HOT_ARTICLE= webHostURL + "/wechat/recommend/home/customV2.php?";
        ADD_ORDER = webHostURL + "/wechat/promotion/order.php";
        // AGREG is rebuilt from httpsHostURL, which this method never changes, so its value is the
        // same for every index.
        AGREG = httpsHostURL + "/wechat/app/agReg.html";
        ACTIVITY_EXPLAIN = webHostURL + "/wechat/zt/actIntro1611.php";
        ACTIVITY_PAGE = webHostURL + "/wechat/zt/share161223.php";
        profressServer = webHostURL + "/wechat/app/profressServer.php";
        understandAddfans= webHostURL + "/wechat/spread/p-spread-step.php";
    }

    /**
     * 接口规则
     */
    public static String RulesURL = "?t=wechat_WechatInterfaceRulesAPI&a=getInterfaceRules&";

    /** 登录 */
    public static String loginURL = "?t=wechat_WechatHandleAPI&a=login&";

    /** 外联：ArticleDescription */
    public static String ArticleDescription = "?t=wechat_ExchangeAPI&a=ArticleDescription&";

    /** 根据微信链接获取信息 */
    public static String getInfoByWechatUrl = "?t=wechat_MPwechatAPI&a=getInfoByWechatUrl&";

    /**
     * 编辑公众号图文素材
     */
    public static String editGraphicMaterial = "?t=wechat_MPwechatAPI&a=editGraphicMaterial&";
    /**
     * 获取公众号图文素材列表
     */
    public static String getGraphicMaterialList = "?t=wechat_MPwechatAPI&a=getGraphicMaterialList&";
    /**
     * 获取公众号图文素材信息详情
     */
    public static String getGraphicMaterialInfo = "?t=wechat_MPwechatAPI&a=getGraphicMaterialInfo&";
    /**
     * 删除公众号图文素材
     */
    public static String delGraphicMaterial = "?t=wechat_MPwechatAPI&a=delGraphicMaterial&";

    /**
     * 判断是否是服务号
     */
    public static String getUserIsAuthorization = "?t=wechat_MPwechatAPI&a=getUserIsAuthorization&";
    /**
     * 记录公众号使用记录
     */
    public static String recordLoginLog = "?t=wechat_MPwechatAPI&a=recordLoginLog&";
    /**
     * 获取所有素材列表
     */
    public static String getBookList = "?t=wechat_MPwechatRankingAPI&a=getBookList&";

    /**
     * 添加推荐,答询等记录
     */
    public static String addPersonFans = "?t=wechat_MPwechatFansAPI&a=addPersonFans&";
    /**
     * 获取推荐,答询等列表
     */
    public static String getPersonFansList = "?t=wechat_MPwechatFansAPI&a=getPersonFansListV1&";

    /**
     * 文字、素材 列表接口
     */
    public static String getBookListV1 = "?t=wechat_MPwechatRankingAPI&a=getBookListV1&";

    /**
     * 粉丝管理-诊断发布接口
     */
    public static String addDiagnoseUrl = "?t=wechat_MPwechatFansAPI&a=addDiagnose&";
    /**
     * 粉丝管理-诊断发布接口（页面详情）
     */
    public static String addDiagnoseV2 = "?t=wechat_MPwechatFansAPI&a=addDiagnoseV2&";
    /**
     * 投稿游戏详情
     */
    public static String getInvestGames = "?t=wechat_MPwechatFansAPI&a=getInvestGameV1&";

    /**
     * 详情页关注按钮，点赞按钮
     */
    public static String recommend = "?t=wechat_MPwechatRankingAPI&a=recommend&";
    /**
     * 排行榜接口
     */
    public static String getRealTimeRanking = "?t=wechat_MPwechatRankingAPI&a=getRealTimeRanking&";

    /** 获取周排行 */
    public static String getWeekRanking = "?t=wechat_MPwechatRankingAPI&a=getWeekRanking&";

    /** 获取公众号信息 */
    public static String getWechatInfoV1 = "?t=wechat_MPwechatRankingAPI&a=getWechatInfoV1&";

    /**
     * 同步阅读
     */
    public static String syncRead = "?t=wechat_MPwechatSyncdataAPI&a=syncRead&";

    /** 获取当前app版本 */
    public static String getVersionMsg = "?t=wechat_ExchangeAPI&a=getVersionMsg&";

    /** 行业类别 */
    public static String newIndustryList = "?t=wechat_ExchangeAPI&a=newIndustryList&";

    /** 选择行业 */
    public static String updateIndustry = "?t=wechat_ExchangeAPI&a=updateNewUpdateIndustry&";

    /** 获取行业模板信息 */
    public static String showPostType = "?t=wechat_MPwechatPostAPI&a=showPostType&";

    /** 获取行业推荐帖子详情列表 */
    public static String showTypePostsList = "?t=wechat_MPwechatPostAPI&a=showTypePostsList&";
    /**
     * Like the other fragments, this starts with "?", names a handler in t and an action in a, and
     * ends with "&" so further key=value pairs can follow directly; joining it to HostUrl is not
     * done in this class. userLogin goes to wechat_ExchangeAPI, while loginURL above targets
     * wechat_WechatHandleAPI, so the two are different endpoints.
     */
    public static String userLogin = "?t=wechat_ExchangeAPI&a=userLogin&";
    /** 用户发帖个数统计 */
    public static String setPostNumToday = "?t=wechat_ExchangeAPI&a=setPostNumToday&";
    /** 封装的行业帖子接口V1 */
    public static String getPostsList = "?t=wechat_ExchangeAPI&a=getPostsListV1&";
    /** 帖子评论接口 */
    public static String CommDetails = "?t=wechat_ExchangeAPI&a=CommDetails&";
    /** 发表评论接口V1 */
    public static String SendComment = "?t=wechat_ExchangeAPI&a=SendComment&";
    /** 图文发帖接口 */
    public static String SendPosts = "?t=wechat_ExchangeAPI&a=SendPostsV1&";
    /** 点赞接口 */
    public static String PraiseURL = "?t=wechat_ExchangeAPI&a=Praise&";
    /**
     * BookHeadImg shares the wechat_ExchangeAPI handler with the post, comment and praise
     * fragments around it; only the action differs.
     */
    public static String BookHeadImg = "?t=wechat_ExchangeAPI&a=BookHeadImg&";
    /**
     * Unlike the fragments around it, this one ends with its action name rather than "&", so any
     * parameter appended to it must bring its own "&".
     */
    public static String getImageUrl = "?t=wechat_MPwechatRankingAPI&a=getUserHeadImage";

    /** 添加快捷回复 */
    public static String addQuickReply = "?t=wechat_MPwechatReplyAPI&a=addQuickReply&";

    /**
     * delQuickReply shares the wechat_MPwechatReplyAPI handler with addQuickReply and
     * getQuickReplyList, differing only in the action.
     */
    public static String delQuickReply = "?t=wechat_MPwechatReplyAPI&a=delQuickReply&";

    // 获取快捷回复列表
    public static String getQuickReplyList = "?t=wechat_MPwechatReplyAPI&a=getQuickReplyList&";

    // 系统消息
    public static String getSystemMessage = "?t=wechat_CommonAPI&a=getSystemMessage&";

    // 获取Banner
    public static String getBanner = "?t=wechat_ExchangeAPI&a=getBanner&";
    // 点赞接口
    public static String actionPoint = "?t=wechat_ExchangeAPI&a=actionPoint&";

    // 确认收款V1
    public static String changeOrderStatus = "?t=wsy_WSYorderAPI&a=changeOrderStatus&";
    // 微信订单详情
    public static String orderInfo = "?t=wsy_WSYorderAPI&a=orderInfo&";
    // 获取商家订单列表
    public static String getSellerOrderList = "?t=wsy_WSYorderAPI&a=getSellerOrderList&";
    // 商户申请入住
    public static String getSellerCardInfo = "?t=wsy_WSYsellerAPI&a=getSellerCardInfo&";
    // 我的钱包
    public static String getMoney = "?t=wsy_WSYsellerAPI&a=getMoney&";
    // 提现申请
    public static String requestBalance = "?t=wsy_WSYsellerAPI&a=requestBalance&";
    // 根据id获取商品
    public static String getProductByID = "?t=wsy_WSYproductAPI&a=getProductByID&";
    // 获取商品列表
    public static String getProductList = "?t=wsy_WSYproductAPI&a=getProductList&";
    // 修改有赞二维码
    public static String changeProductImg = "?t=wsy_WSYproductAPI&a=changeProductImg&";
    // 下架商品
    public static String undercarProduct = "?t=wsy_WSYproductAPI&a=undercarProduct&";
    // 删除商品的有赞二维码
    public static String deleteProductImg = "?t=wsy_WSYproductAPI&a=deleteProductImg&";
    // 获取手机账单详情
    public static String paymentInfo = "?t=wsy_WSYlogAPI&a=paymentInfo&";
    // 获取我的账单
    public static String paymentList = "?t=wsy_WSYlogAPI&a=paymentList&";
    // 发送短信
    public static String sendSMS = "?t=wsy_WSYsellerAPI&a=sendSMS&";
    // 修改营业资料
    public static String editCardMsg = "?t=wsy_WSYsellerAPI&a=editCardMsg&";
    // 绑定有赞店铺
    public static String bingdingCart = "?t=wsy_WSYsellerAPI&a=bingdingCart&";
    /** 上传登录信息 */
    public static String upLoginData = "?t=wechat_ExchangeAPI&a=upLoginData&";
    /** 获取财务信息 */
    public static String appGetFinanceInfo = "?t=wechat_ExchangeAPI&a=appGetFinanceInfo&";
    /** 获取用户余额明细 */
    public static String appGetUserBalanceDetailed = "?t=wechat_ExchangeAPI&a=appGetUserBalanceDetailed&";
    /** 外联流量推广:获得智能推荐的独立推送文章列表 */
    public static String onlineFansList = "?t=wechat_ExchangeAPI&a=onlineFansList&";
    /** 外联流量推广:统计客户微信号，及其绑定合作公众号关注数量 */
    public static String recommendMechanism = "?t=spread_TGspreadOrderAPI&a=recommendMechanism&";
    /** 外联流量推广:查询公众号在综合态势价格 */
    public static String getProposalPrice = "?t=wechat_ExchangeAPI&a=getProposalPrice&";
    /** 外联流量推广:确认下单接口 */
    public static String addAcceptSpread = "?t=spread_TGspreadOrderAPI&a=addAcceptSpread&";
    /** 外联流量推广:获得公众号列表 */
    public static String getAcceptGzhList = "?t=spread_TGspreadOrderAPI&a=getAcceptGzhList&";
    /** 外联流量推广:接受推广列表数据 */
    public static String getAcceptList = "?t=spread_TGspreadOrderAPI&a=getAcceptList&";
    /** 外联流量推广:我接受的推广接单列表 */
    public static String getMYAcceptOrderList = "?t=spread_TGspreadOrderAPI&a=getMYAcceptOrderList&";
    /** 外联流量推广:我发送的推广列表 */
    public static String getMYsendSpreadList = "?t=spread_TGspreadOrderAPI&a=getMYsendSpreadList&";
    /** 外联流量推广:external_spreading */
    public static String getSpreadList = "?t=spread_TGspreadOrderAPI&a=getSpreadList&";
    /** 外联流量推广:检查用户信息 */
    public static String checkUserMsg = "?t=spread_TGspreadOrderAPI&a=checkUserMsg&";
    /** 外联流量推广:完成接单 */
    public static String finishPromotion = "?t=spread_TGspreadOrderAPI&a=finishPromotion&";
    /** 外联流量推广:发送工单 */
    public static String receiveSpreadOrderInfo = "?t=spread_TGspreadOrderAPI&a=receiveSpreadOrderInfo&";
    /** 外联流量推广:订单详情 */
    public static String getSpreadStatusInfo = "?t=spread_TGspreadOrderAPI&a=getSpreadStatusInfo&";
    /** 外联流量推广:增加点击量 */
    public static String addClickCount = "?t=spread_TGspreadOrderAPI&a=addClickCount&";
    /** 外联流量推广:记录分享次数 */
    public static String addShareTime = "?t=spread_TGspreadOrderAPI&a=addShareTime&";

    // ----推广接口填写代理商ID------
    /** 1.获取用户推广信息 */
    public static String getUserInfo = "?t=spread_TGspreadOrderAPI&a=getUserInfo&";
    /** 2.获取转介绍推广码 */
    public static String getInviteList = "?t=spread_TGspreadOrderAPI&a=getInviteList&";

    /** 外联流量推广: 绑定手机号及代理商 代理商和手机号修改也用他 */
    public static String perfectUserInfo = "?t=spread_TGspreadOrderAPI&a=perfectUserInfo&";

    /** 接受接单详情 */
    public static String getAcceptSpreadInfo = "?t=spread_TGspreadOrderAPI&a=getAcceptSpreadInfo&";
    /** 获取所有主推文章列表 */
    public static String getSpreadIndexList = "?t=spread_TGspreadOrderAPI&a=getSpreadIndexList&";
    /** 获取所有主推文章列表 -新 */
    public static String getSpreadOfferList = "?t=spread_TGspreadOrderAPI&a=getSpreadOfferList&";
    /** 获取所有公众号列表 */
    public static String getSpreadOfferIndexList = "?t=spread_TGspreadOrderAPI&a=getSpreadOfferIndexList&";
    /** 编辑推广报价 */
    public static String editSpreadOffer = "?t=spread_TGspreadOrderAPI&a=editSpreadOffer&";

    /** 主推文章详情 */
    public static String getSpreadArticleInfo = "?t=spread_TGspreadOrderAPI&a=spreadDetail&";
    /** 单品推广订单详情 */
    public static String getSpreadInfo = "?t=spread_TGspreadOrderAPI&a=getSpreadInfo&";
    /** 发送主推文章接单 */
    public static String addSpreadForAPP = "?t=spread_TGspreadOrderAPI&a=addSpreadForAPP&";

    /** 代理商外联流量推广: 推广中心 */
    public static String getExtensionCenterInfo = "?t=spread_TGspreadOrderAPI&a=getExtensionCenterInfo&";

    /** 代理商外联流量推广: 更新转推详情 */
    public static String updateSpreadForApp = "?t=spread_TGspreadOrderAPI&a=updateSpreadForApp&";

    /** 代理商外联流量推广: 获取转推生成list */
    public static String getHistoryList = "?t=spread_TGspreadOrderAPI&a=getHistoryList&";

    /** 用户登录app 增加统计 */
    public static String updateUserSpreadRole = "?t=spread_TGspreadOrderAPI&a=updateUserSpreadRole&";

    /** 外联流量推广:获取我的余额信息 */
    public static String getSpreadMoney = "?t=spread_TGspreadCashAPI&a=getMoney&";
    /** 外联流量推广:获取提现的信息 */
    public static String getPaymentLogList = "?t=spread_TGspreadCashAPI&a=getPaymentLogList&";

    /** 外联流量推广:申请提现 */
    public static String requestSpreadBalance = "?t=spread_TGspreadCashAPI&a=requestBalance&";
    /** 外联流量推广：获取支付宝的后台提现的时候传过来的一个特殊的字符串 */
    public static String getAlipayPostStr = "?t=spread_TGspreadCashAPI&a=getAlipayPostStr&";

    /** 外联流量推广：创建微信预支付ID */
    public static String createWechatPrepayID = "?t=spread_TGspreadCashAPI&a=createWechatPrepayID&";

    /** 绑定推广卡号信息 */
    public static String bingdingCartSpteadState = "?t=spread_TGspreadCashAPI&a=bingdingCart&";

    /** 外联流量推广:获取我绑定的修改的卡号 */
    public static String getSpreadCardInfo = "?t=spread_TGspreadCashAPI&a=getSpreadCardInfo&";

    /** 外联流量推广:记录领取任务点 */
    public static String getAddress = "?t=spread_TGspreadOrderAPI&a=getAddress&";

    /** 代理商外联流量推广: 获取工单进度接口 */
    public static String flowMasterInfo = "?t=spread_TGspreadOrderAPI&a=flowMasterInfo&";

    /** 代理商外联流量推广: 获取任务详情接口 */
    public static String taskInfo = "?t=spread_TGspreadOrderAPI&a=taskInfo&";

    /** 获取 开启推广的接口 */
    public static String updateSpreadStatus = "?t=spread_TGspreadOrderAPI&a=updateSpreadStatus&";

    /** 获取我完善可以添加 手机号码及代理商的微信号授权的公众号 */
    public static String getAcceptSpreadList = "?t=spread_TGspreadOrderAPI&a=getAcceptSpreadList&";

    /** 获取应用推荐 */
    public static String getAppRecommend = "?t=wechat_ExchangeAPI&a=getAppRecommend&";
    /** 自由推广app注册量 统计 */
    public static String addUserRegister = "?t=wechat_MPwechatRankingAPI&a=addUserRegister&v=v3.8.0&";
    /**
     * addSpreadState uses its own spread_TGspreadStateAPI handler, unlike the
     * spread_TGspreadOrderAPI and spread_TGspreadCashAPI fragments above.
     */
    public static String  addSpreadState="?t=spread_TGspreadStateAPI&a=addSpreadState&";

    /**
     * 关于系统的数据估值
     */
    public static String MAIN_WEB_ADDRESS = SettingURL.webHostURL + "/wechat/valuation/valuation.php";
    /**
     * 关于系统的外联推广
     */
    public static String EXTENSION_WEB_ADDRESS = SettingURL.webHostURL + "/wechat/promotion/index.php?";
    /**
     * 关于系统的收藏夹
     */
    public static String COLLECT_WEB_ADDRESS = SettingURL.webHostURL + "/wechat/recommend/collect/collectionArtList.php?";
    /**
     * 关于系统的排行榜
     */
    public static String RANK_WEB_ADDRESS = SettingURL.webHostURL + "/wechat/recommend/home/index.php?";
    /**
     * 图文发布： 好文推荐
     */
    public static String WX_DETAIL_WEB_ADDRESS = SettingURL.webHostURL + "/wechat/recommend/detail.php?f=";

    /**
     * 意见反馈 接口
     */
    public static String OPINION_FEED_BACK = SettingURL.webHostURL + "/wechat/feedback/index.php";
    /**
     * 联系客服 接口
     */
    public static String CONTACT_CUSTOMER_ME = SettingURL.webHostURL + "/wechat/contact/index.php";
    /**
     * 我要加粉-收藏-粉丝会员--大数据
     */
    public static String PUBLIC_NUM_FOLLOW = SettingURL.webHostURL + "/wechat/recommend/collect/collectionAccList.php";
    /**
     * 我要加粉-收藏-粉丝-收藏文章
     */
    public static String ARTICLE_COLLECTION = SettingURL.webHostURL + "/wechat/recommend/collect/collectionArtList.php";
    /**
     * 我要加粉-收藏-粉丝-谁关注我的
     */
    public static String FOLLOW_ME = SettingURL.webHostURL + "/wechat/recommend/collect/collectionBeAccList.php";
    /**
     * 我要收粉--三级加粉
     */
    public static String THREE_ADD_FANS = SettingURL.webHostURL + "/wechat/fans/addFansLow.php";
    /**
     * 我要收粉--快速加粉
     */
    public static String QUICK_ADD_FANS = SettingURL.webHostURL + "/wechat/fans/addFansHigh.php";
    /**
     * 关于系统的详情
     */
    public static String WX_DETAIL = SettingURL.webHostURL + "/wechat/recommend/detail.php?";
    /**
     * 关于系统的相似用户
     */
    public static String SIMILAR_USER = SettingURL.webHostURL + "/wechat/recommend/home/similarUser.php?";
    /**
     * 关于系统的热门推荐
     */
    public static String HOT_ARTICLE = SettingURL.webHostURL + "/wechat/recommend/home/hotArticle.php?";

    /**
     * 好文推荐-排行
     */
    public static String RANK = SettingURL.webHostURL + "/wechat/recommend/home/rank.php?";
    /**
     * 自动回复 常用推广 <br>
     * 公众号定位跳转 web <br>
     * 替换标题
     */
    public static String REPLACE_OPERATE = SettingURL.webHostURL + "/wechat/zt/ad_agent.php?ad=advertisement";
    /**
     * 首页 认证服务 <br>
     * 资质认证接口
     */
    public static String ADD_V_VERIFY = SettingURL.webHostURL + "/wechat/service/service_items.php";
    /**
     * 我要推广 我要加粉 第三方推广APP接入 <br>
     * 编辑公众号
     */
    public static String EDIT_ACC = SettingURL.webHostURL + "/wechat/recommend/collect/collectionEditAccList.php";
    /**
     * 我要推广 我要加粉 第三方推广APP接入 <br>
     * 编辑文章
     */
    public static String EDIT_ARC = SettingURL.webHostURL + "/wechat/recommend/collect/collectionEditArtList.php";
    /**
     * 好文推荐-同行热文
     */
    public static String PEER_HOT_ARTICLE = SettingURL.webHostURL + "/wechat/recommend/home/customV2.php?";
    /**
     * 公众号人气更新-添加快接单
     */
    public static String ADD_ORDER = SettingURL.webHostURL + "/wechat/promotion/order.php";
    /**
     * 代理商添加
     */
    public static String AGREG = httpsHostURL+"/wechat/app/agReg.html";
    /**
     * 自由推广APP活动说明
     */

    public static String ACTIVITY_EXPLAIN = SettingURL.webHostURL + "/wechat/zt/actIntro1611.php";

    /**
     * 自由推广APP好友助力
     */
    public static String ACTIVITY_PAGE = SettingURL.webHostURL + "/wechat/zt/share161223.php";

    /**
     * profressServer, like the other page fields in this group, is rebuilt by getWebUrl. Static
     * fields initialize in declaration order, so its initializer runs after webHostURL's and it
     * starts on the default web host.
     */
    public static String profressServer = SettingURL.webHostURL + "/wechat/app/profressServer.php";
    /**
     * 关于系统 〉了解加粉的原理
     */
    public static String understandAddfans = SettingURL.webHostURL + "/wechat/spread/p-spread-step.php";
    /**
     * webView 接口附加参数：版本号、设备号、用户ID、token 及渠道
     */
    public static String getWebParam(Context mContext, String url) {
        // The token is read through GetUserUtil from the group login_user_ws plus UserFakeID,
        // under the key loginToken. That group name is built at call time, unlike the extension
        // keys in SettingFile, which are fixed when that class loads.
        String token = GetUserUtil.getStringVules("login_user_ws" + Constants.UserFakeID, "loginToken");
        // The joiner depends on whether url already has a query: "page.php" gets "?v=…", while
        // "page.php?f=1" gets "&v=…". A null url throws NullPointerException here.
        boolean hasExtend = url.contains("?");
        // Parameters come in a fixed order: v (AppUtils.getAppVersionName), i (AppUtils.getImei),
        // os fixed to Android, m from HttpConstant.generateKay(), fakeID, token and ch. concat
        // accepts only CharSequence values, so the TextUtil.isEmpty results appended for fakeID
        // and ch are text rather than booleans. The joined CharSequence is then turned into a
        // String.
        return TextUtils.concat(url, hasExtend ? "&" : "?", "v=", AppUtils.getAppVersionName(mContext), "&i=",
                AppUtils.getImei(mContext), "&os=", "Android", "&m=", HttpConstant.generateKay(), "&fakeID=",
                TextUtil.isEmpty(Constants.UserFakeID), "&token=", token, "&ch=", TextUtil.isEmpty(App.appChannel)).toString();
    }
}
