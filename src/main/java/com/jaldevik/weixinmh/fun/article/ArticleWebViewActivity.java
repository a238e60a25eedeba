/*
 * Shows an article or product page in a WebView inside the ArticleWebView layout, set up from the
 * serializable "map" extra of the starting intent. onCreate uses that map to pick one of two
 * modes: an "operational" product page whose description is fetched by getNetData, or a
 * recommended article tied to an account whose avatar, name and follow state are shown. The
 * WebViewClient sends tel, QQ, intent, advertisement and wx-jump links to other screens or apps,
 * and loads any other link in place. Loading another link sets flag to false, so the product
 * bottom bar is not shown again. Network replies arrive in callBackData, where falgRefresh
 * separates a praise reply from a description reply. Sharing sends weburl, titleStr, content and a
 * bitmap that comes either from the image cache or from DataImage.
 */
package com.jaldevik.weixinmh.fun.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.inter.InFinish;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.tool.wxtool.WXUtil;
import com.jaldevik.weixinmh.common.utils.GetImageUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.detail.DetailsLogic;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationalLogic;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;
import com.jaldevik.weixinmh.web.logicdata.AcquisitionDataLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章详情
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleWebViewActivity extends CommonBaseWXMHActivity implements InFinish {

    /**
     * 文章详情总布局
     */
    private ArticleWebView articleView;

    /**
     * 自定义分享窗口
     */
    private SelectPopupWindow menuWindow;
    /**
     * 是否按的是我的首页文章,是自己的产品
     */
    private boolean oprational;

    /**
     * 是否来自推送
     */
    private boolean isPush;

    /**
     * 搜索和自己的导航记录
     */
    private Map<String, Object> mapArticle;

    /**
     * 自己产品的id
     */
    private String id;

    /**
     * 公众号的id
     */
    private String fakeID = "";

    /**
     * 文章详情的地址
     */
    private String weburl = "";

    /**
     * 本地文章的原始URL;
     */
    private String oUrl;

    /**
     * 文章标题
     */
    private String titleStr = "";

    /**
     * 微信号;
     */
    private String num = "";

    /**
     * 文章的id
     */
    private String articleID = "";

    /**
     * 头像地址
     */
    private String imageUrl = "";

    /**
     * Description text taken from the B_Description field of the ArticleDescription reply and sent
     * as the share body; it stays empty until that reply arrives.
     */
    private String content = "";

    /**
     * 当前登录用户
     */
    private UserBean userBean;

    /**
     * 是否仍在显示原文章
     */
    private boolean flag = true;

    /**
     * 是否置顶
     */
    private boolean isTop = false;

    /**
     * 是不是点赞判断
     */
    private boolean falgRefresh = false;

    /**
     * 微信分享
     */
    private Bitmap bitmap = null;

    /**
     * The order of steps matters: weburl, id, oprational, isTop and flag must be set before
     * loadUrl, because the WebChromeClient and WebViewClient added below read them when progress
     * reaches 100 or a link is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleView = new ArticleWebView(this, R.layout.article_webview);
        setContentView(articleView);
        articleView.setListenr(this);
        articleView.setBottomGone(false);
        // Registers this activity as the application's InFinish; onDestroy and closeActivity set
        // the registration back to null.
        BaseApplication.getInstanse().setInFinish(this);
        // 获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        articleView.setDensityDpi(densityDpi);

        // 得到搜索参数;
        mapArticle = (Map<String, Object>) getIntent().getSerializableExtra("map");
        // isPush is true whenever the key exists, whatever value it holds, and it later decides
        // whether leaving starts MainActivity.
        isPush = mapArticle != null && mapArticle.containsKey("isPush");

        // 获取本地的用户信息,这里判断是否登录
        userBean = GetUserUtil.getUser();

        WebSettings webSettings = articleView.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setSavePassword(true); //保存密码
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE skips the WebView cache, so each load of the article goes to the network.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);

        // setMixedContentMode exists only from API 21; compatibility mode keeps passive http
        // content such as images inside https pages but blocks http scripts.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // With a null or empty map, weburl stays empty, so nothing is loaded and the final else
        // only calls setVisProgressBar(true).
        if (mapArticle != null && !mapArticle.isEmpty()) {
            // 我的产品还是推荐
            oprational = (boolean) mapArticle.get("operational");
            if (mapArticle.containsKey("weburl")) {
                weburl = "" + mapArticle.get("weburl");
                // id is the product id that OperationalLogic.getSubId reads from weburl;
                // getNetData, the praise request and the bottom bar all need it to be non-empty.
                id = OperationalLogic.getSubId(weburl);
            }
            if (oprational) {
                if (mapArticle.containsKey("webtitle")) {
                    titleStr = mapArticle.get("webtitle").toString();
                }
                if (mapArticle.containsKey("imageurl")) {
                    imageUrl = mapArticle.get("imageurl").toString();
                }
                if (mapArticle.containsKey("isTop")) {
                    isTop = (boolean) mapArticle.get("isTop");
                }


                articleView.article.setVisibility(View.GONE);
                // Both branches fetch the description; the logged-in branch first sets fakeID to
                // the user's own fakeId.
                if (userBean != null) {
                    fakeID = userBean.getFakeId();
                    getNetData();
                } else {
                    getNetData();
                }
                articleView.setTitleContent(R.string.article_detail);


            } else {// 来自想学习的文章推荐
                // In article mode, fakeID is the author account's id, used for its avatar, the
                // follow check and the share bitmap.
                if (mapArticle.containsKey("fakeID")) {
                    fakeID = mapArticle.get("fakeID").toString();
                }
                if (mapArticle.containsKey("webtitle")) {
                    titleStr = mapArticle.get("webtitle").toString();
                }
                if (mapArticle.containsKey("articleID")) {
                    articleID = mapArticle.get("articleID").toString();
                }

                articleView.setTitleContent(getResources().getString(R.string.tx_history_article));
                articleView.setBackTitleContent(R.string.back);
                articleView.getUserImage(fakeID);
                // Once wecahtNum is present, nickName must be present too, because calling
                // toString on a missing entry throws.
                if (mapArticle.containsKey("wecahtNum")) {
                    num = mapArticle.get("wecahtNum").toString();
                    articleView.setUserWXname(mapArticle.get("nickName").toString() ,mapArticle.get("wecahtNum").toString());
                }
                articleView.article_webview_linearlayout.setVisibility(View.GONE);
                if (userBean != null) {

                    // A non-empty result for this user and account pair gives the follow button
                    // the bg_time background, the same one a follow tap sets.
                    List<Map<String, String>> listMap = DetailsLogic.getSelectClickFakeId(userBean.getFakeId(), fakeID);
                    if (listMap != null && !listMap.isEmpty() && listMap.size() > 0) {
                        articleView.btnAttenStu.setBackgroundResource(R.drawable.bg_time);
                    }
                }

            }


        }
        if (weburl != null && weburl.length() > 0) {
            // oUrl is weburl plus "&type=1"; for example "...?id=5" becomes "...?id=5&type=1".
            // shouldOverrideUrlLoading compares taps against oUrl to recognise the original
            // article.
            oUrl = weburl + "&type=1";
            articleView.webView.loadUrl(oUrl);
            articleView.webView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // The WebView takes focus on every touch so page inputs can be focused;
                    // returning false leaves the event to the WebView.
                    articleView.webView.requestFocus();
                    return false;
                }
            });

            articleView.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    if (newProgress == 100) {

                        // The bottom bar appears only when a load completes while still on the
                        // original page, in product mode, for a product that is not pinned and has
                        // an id.
                        if (flag && oprational) {
                            if (!isTop && id != null && id.length() > 0) {
                                findViewById(R.id.aricle_webview_bottom).setVisibility(View.VISIBLE);
                                findViewById(R.id.article_webview_linearlayout).setVisibility(View.VISIBLE);

                                articleView.setBottomGone(true);

                            }
                        }
                        // 滚动条恢复到最上面;
                        articleView.focusUp();
                    }

                }
            });

            articleView.webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Links are checked in this order: the SholdOverrideUrlUtils rule,
                    // advertisement links, tel:, QQ, intent or mqqwpa, wx-jump, and finally a
                    // plain load in this WebView. Every index is taken from the unmodified url,
                    // and any exception returns false, so the WebView loads the link itself.
                    try {
                        int telIndex = url.indexOf("tel:");
                        int qqIndex = url.indexOf("http://qq:");
                        int qqIntentIndex = url.indexOf("intent://");
                        // 微信点击连接跳转处理
                        int wxJumpIndex = url.indexOf("http://wx-jump.example");
                        if (SholdOverrideUrlUtils.sholdOverrideUrl(view, url, thisActivity)) {
                            return true;
                        }
                        // Advertisement links open ProfessionalsActivity with chooseType
                        // OperationItem and the link as content_url, and are not loaded here.
                        if (url.contains("ad=advertisement")) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("chooseType", "OperationItem");
                            map.put("content_url", url);
                            StartIntent.getStartIntet().setIntentMap(ArticleWebViewActivity.this,
                                    ProfessionalsActivity.class, map);
                            return true;
                        }

                        // 是否是intent://形式的QQ链接
                        boolean isIntent;
                        if (qqIntentIndex == -1) {
                            qqIntentIndex = url.indexOf("mqqwpa://");
                            isIntent = false;
                        } else {
                            isIntent = true;
                        }
                        if (isIntent) {
                            url = url.replaceFirst("intent://", "mqqwpa://");
                        }
                        if (telIndex != -1) {
                            // Skipping the four characters of "tel:" leaves only the number; for
                            // example "tel:123456" gives "123456", which is rebuilt into a tel:
                            // URI for the dialer screen.
                            telIndex += 4;
                            String phone = url.substring(telIndex, url.length());
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            startActivity(dialIntent);
                            return true;
                        }
                        if (qqIndex != -1) {
                            String qq = url.substring(url.lastIndexOf(":") + 1, url.length() - 1);
                            boolean copied = StringTool.copy(ArticleWebViewActivity.this, qq);
                            if (copied) {
                                Toast.makeText(ArticleWebViewActivity.this,
                                        getString(R.string.copy_qq_tip), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (qqIntentIndex != -1) {
                            // If no app handles the mqqwpa URI, startActivity throws and the catch
                            // returns false.
                            Uri uri = Uri.parse(url.replaceFirst("intent://", "mqqwpa://"));
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent2);
                        } else {
                            if (wxJumpIndex != -1) {
                                // The account id is the last path segment, so ".../abc123" gives
                                // "abc123"; the link is not loaded here.
                                String wxId = url.substring(url.lastIndexOf("/") + 1, url.length());
                                Map<String, String> dataMap = new HashMap<String, String>();
                                dataMap.put("ttt", "dddd");
                                OpenWXTool.openWxCopy(ArticleWebViewActivity.this, wxId, dataMap, isIntent,
                                        "ArticleWebViewActivity");
                                return true;
                            }
                            if (SholdOverrideUrlUtils.sholdOverrideUrl(view, url, thisActivity)) {
                                return true;
                            }
                            // Leaving the original article shows the share icon, hides the praise
                            // and product bars, and changes the title. Setting flag to false keeps
                            // onProgressChanged from showing the bottom bar again.
                            articleView.setVisShare(true);
                            findViewById(R.id.aricle_webview_bottom).setVisibility(View.GONE);

                            findViewById(R.id.article_click_layout).setVisibility(View.GONE);

                            findViewById(R.id.article_webview_linearlayout).setVisibility(View.GONE);

                            // 隐藏点赞和转发分享按钮;
                            articleView.setTitleContent(R.string.specialty_service);

                            // 点击滚动穿网页的处理;
                            String uri;
                            // Only a tap back to oUrl is passed through SettingURL.getWebParam
                            // before loading; any other URL loads as given.
                            if (oUrl.equals(url)) {
                                uri = SettingURL.getWebParam(thisActivity, url);
                            } else {
                                uri = url;
                            }

                            view.loadUrl(uri);
                            flag = false;// 不是来自文章;
                        }
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    /* HTML中的数据本身不依赖Picture，图片下载完再刷新 */
                    articleView.setVisProgressBar(true);
                    if (!articleView.webView.getSettings().getLoadsImagesAutomatically()) {
                        articleView.webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                // 当网络出错，停止加载页面
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // 断网时加这行代码，才能显示空白页
                    articleView.webView.loadDataWithBaseURL(null,
                            "", "text/html", "utf-8", null);
                }


            });
        } else {
            articleView.setVisProgressBar(true);
        }

    }

    /**
     * Each case is chosen by the id of the tapped view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.article_webview_click: { // 标题点击事件;
                // Praise requires an authorized or public-account login; without one,
                // RegisterCommitActivity opens with the send_article action and nothing is sent.
                if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin) {
                    StartIntent.getStartIntet().setIntentStrAction(this,
                            RegisterCommitActivity.class,
                            getString(R.string.send_article));
                    return;
                }
                // 请求点赞问题
                if (userBean != null) {
                    // falgRefresh makes callBackData treat the reply as a praise result and fetch
                    // the description again, so the updated praise data appears.
                    falgRefresh = true;
                    logicApiNetData = new LogicAPINetData(this);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "1");// 产品1,文章2;
                    map.put("TypeID", id);// 产品id;
                    map.put("fake", userBean.getFakeId());// 用户id;
                    logicApiNetData.execute(SettingURL.PraiseURL, map, "");
                }
            }
            break;
            case R.id.ll_back:
                // With no WebView history, the screen closes. First it may start MainActivity for
                // a push, then it asks the registered refresh callback to refresh with 1. With
                // history, the WebView goes back one page and the article title and share icon
                // return.
                if (!articleView.webView.canGoBack()) {
                    if (BaseApplication.getInstanse() != null) {
                        App app = (App) getApplication();
                        if (isPush && !app.isExistForMainActivity()) {
                            back();
                        }

                        if (BaseApplication.getInstanse().getiRefreshContent() != null) {
                            BaseApplication.getInstanse().getiRefreshContent().iRefreshContent(1);
                        }
                    }
                    finish();
                    return;
                } else {
                    articleView.setVisShare(true);
                    articleView.setTitleContent(R.string.article_detail);
                    goBack();
                }
                break;
            case R.id.btn_user_atten_stu: { // 关注用户并且去关注
                try {
                    // The steps are: copy the account number and open WeChat, record the follow
                    // for the account, mark the button, then record it for the article. An
                    // exception stops the remaining steps without a message.
                    OpenWXTool.openWXCopy(this,num.trim());
                    // 文章详情页
                    AcquisitionDataLogic.collentionDetailAttention(fakeID);
                    articleView.btnAttenStu.setBackgroundResource(R.drawable.bg_time);
                    // 二维数据采集
                    AcquisitionDataLogic.articleDetailAttention(articleID);
                } catch (Exception e) {
                }

            }
            break;
            case R.id.activity_artclewebciew_text: { // 模板其他
                // The tag is expected to be a Map that holds contentURL; a null or empty tag does
                // nothing.
                Map<String, String> map = (Map<String, String>) view.getTag();
                if (map != null && !map.isEmpty()) {
                    String url = map.get("contentURL");
                    articleView.webView.loadUrl(url);
                }
            }
            break;
            case R.id.iv_title_share: { // 自定义分享
                // For an article, the share image is the account avatar from ImageLoaderTools. For
                // a product, DataImage downloads it from imageUrl, so bitmap keeps its previous
                // value until that download finishes.
                if (!oprational) {// 文章;
                    bitmap = ImageLoaderTools.getLoadBitmap(fakeID);
                } else {
                    DataImage mytask = new DataImage();
                    mytask.execute(imageUrl);
                    // Appended only once, so repeated taps keep a single "&s=1".
                    if (!weburl.contains("&s=1")) {
                        weburl += "&s=1";
                    }
                }
                // 实例化SelectPopupWindow
                menuWindow = new SelectPopupWindow(this, itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation(articleView.webView, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);

                // 文章详情页
                AcquisitionDataLogic.articleDetailBtnShare(articleID);

            }
            break;
            default:
                break;
        }
    }

    public void goBack() {
        articleView.webView.goBack();// 返回前一个页面
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Both share buttons pass the same weburl, bitmap, titleStr and content to shareArticle
        // and differ only in the last argument: 2 for btn_share_friends, 1 for btn_share_friend.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_share_friends: { // 发给朋友
                    WXUtil wxUtil = new WXUtil(ArticleWebViewActivity.this);
                    wxUtil.shareArticle(weburl, bitmap, titleStr, content, 2);

                }
                break;
                case R.id.btn_share_friend: {// 朋友圈
                    WXUtil wxUtil = new WXUtil(ArticleWebViewActivity.this);
                    wxUtil.shareArticle(weburl, bitmap, titleStr, content, 1);
                }
                break;
                default:
                    break;
            }

        }

    };

    // Bitmap头像地址

    class DataImage extends AsyncTask<String, Void, Bitmap> {

        /**
         * Runs off the UI thread and reads only the first URL. The result of getData is cast to
         * Bitmap, and any failure, including a result that is not a Bitmap, gives null.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                Object obj = GetImageUtils.getData(strings[0],
                        null);
                return (Bitmap) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the earlier bitmap in place, so a failed download does not
            // clear the share image.
            if (bitmap != null) {
                ArticleWebViewActivity.this.bitmap = bitmap;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // back() may start MainActivity before the default handling finishes this activity.
        back();
        super.onBackPressed();
    }

    /**
     * MainActivity is restarted on page 1 with CLEAR_TOP only when this screen came from a push
     * and App reports that no MainActivity exists.
     */
    private void back() {
        App app = (App) getApplication();
        if (isPush && !app.isExistForMainActivity()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("page", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (articleView != null) {
            // The WebView is destroyed before super.onDestroy, and the InFinish registration is
            // cleared so the application no longer refers to this activity.
            articleView.webView.destroy();
        }
        BaseApplication.getInstanse().setInFinish(null);
        super.onDestroy();
        if (bitmap != null) {
            bitmap = null;
        }
    }

    @Override
    public void callBackData(Object obj) {
        super.callBackData(obj);
        if (falgRefresh) {
            getNetData();
        } else {

            List<Map<String, Object>> list = JSONTool.getResultStr("" + obj);
            if (list != null && !list.isEmpty()) {
                Map<String, Object> mapReturn = list.get(0);
                if (mapReturn != null && !mapReturn.isEmpty()) {
                    Map<String, Object> mapData = JSONTool.jsonMap(mapReturn, "data");
                    if (mapData != null && !mapData.isEmpty()) {
                        content = (String) mapData.get("B_Description");
                        articleView.setBottomList(obj);

                    }
                }

            }

        }

    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        if (id != null && id.length() > 0) {
            falgRefresh = false;
            logicApiNetData = new LogicAPINetData(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("bookID", id);// 产品单ID;
            // 公众号的fakeID;
            if (userBean != null) {
                String fakeID = userBean.getFakeId();
                if (fakeID != null && fakeID.length() > 0) {
                    map.put("fakeID", fakeID);// 微信号ID;
                }
            } else {
                map.put("fakeID", "");
            }

            logicApiNetData.execute(SettingURL.ArticleDescription, map, "");

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The description is fetched again when the application's isRefreshList is set as this
        // screen comes back.
        if (BaseApplication.getInstanse().isRefreshList()) {
            getNetData();

        }
    }

    @Override
    public void closeActivity() {
        BaseApplication.getInstanse().setInFinish(null);
        finish();
    }

}
