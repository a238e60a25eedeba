/*
 * Hosts the web view for the professional-services screen: it configures settings, loads a URL,
 * and routes tapped links either to native screens and intents or back into the view. The activity
 * calls setDataWeb once and then relies on the view's state. mUrl holds the last URL seen and
 * count holds how many links were loaded in place. webBack uses both to decide whether the
 * activity may close. The title and share-button visibility change as pages load.
 */
package com.jaldevik.weixinmh.fun.professionals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.fun.community.CommunitytypeListActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionInfoAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionListAllActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;

import java.util.HashMap;
import java.util.Map;

public class ProfessionalsView extends BaseWXMHView {

    protected WebView activity_professionals_webview;// 专业服务
    /**
     * Number of links loaded in place by the URL handler; webBack decrements it and hides the
     * share button when it returns to 0.
     */
    private int count = 0;
    /**
     * When false, page titles no longer replace the header text, which keeps fixed titles such as
     * "商品详情".
     */
    private boolean isChageTitleFlag = true;
    private UserBean nowBean;
    private String mUrl;

    public ProfessionalsView(Context context, int layoutResID) {
        super(context, layoutResID);
        // The user is read once here, so the follower check uses the account that was signed in
        // when the view was built.
        nowBean = GetUserUtil.getUser();
    }

    @Override
    public void initUI() {
        super.initUI();
        // Back defaults to "返回", and the web view is looked up here before setDataWeb can run.
        setVisBack(false);
        setVisProgressBar(false);
        setBackTitleContent("返回");
        // 专业服务
        activity_professionals_webview = (WebView) findViewById(R.id.activity_professionals_webview);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void setDataWeb(String weburl) {

        WebView webView = activity_professionals_webview;
        WebSettings settings = activity_professionals_webview
                .getSettings();
        // 设置不支持缩放
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setUseWideViewPort(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.supportMultipleWindows();
        settings.setAllowFileAccess(true);
        // From API 16 on, pages loaded from file URLs may not read other files or other origins,
        // while plain file access stays on.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(true);
        activity_professionals_webview.setHorizontalScrollbarOverlay(true);
        activity_professionals_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        settings.setDomStorageEnabled(true);
        // Mixed content mode exists only from API 21, so older devices keep the platform default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The raw address goes through SettingURL.getWebParam first, and the result is stored in
        // mUrl because webBack compares against it.
        mUrl = SettingURL.getWebParam(context, weburl);
        Log.i("get\tView", mUrl);
        webView.loadUrl(mUrl);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    mUrl = url;
                    setVisShare(true);
                    // Only a URL that starts with "tel:" gets index 0; a "tel:" elsewhere in the
                    // string is ignored.
                    int telIndex = url.startsWith("tel:") ? 0 : -1;// 拔打电话
                    int qqIntentIndex = url.indexOf("intent://");
                    boolean qqPlus = false;
                    if (qqIntentIndex != -1) {
                        qqPlus = true;
                    } else {
                        qqIntentIndex = url.indexOf("mqqwpa://");
                    }
                    if (qqPlus) {
                        url = url.replaceFirst("intent://", "mqqwpa://");
                    }
                    int fansEachOtherIndex = url.indexOf("http://m2.service.example/?t=fansEachOther");
                    int msgEntranceIndex = url
                            .indexOf("http://service.example/?l=msg_entrance");
                    int adPromoIndex = url.indexOf("http://service.example/?l=ad_promo");
                    int adLlzIndex = url.indexOf("http://service.example/?l=ad_llz");
                    // Each of these service links is checked in this order and ends navigation
                    // with true; the web view never loads them.
                    if (adLlzIndex != -1) {
                        StartIntent.getStartIntet().setIntent(context,
                                ExtensionListAllActivity.class);
                        return true;
                    } else if (adPromoIndex != -1) {
                        // The promotion screen opens and the action code is saved only if
                        // startActivityOfLogin returns true.
                        if (StartIntent.startActivityOfLogin(context)){
                            ExtensionLogic.saveAction(58000001, context);
                            StartIntent.getStartIntet().setIntent(context, ExtensionAddActivity.class);
                        }
                        return true;
                    }
                    if (msgEntranceIndex != -1) {
                        String nowFansNum = DiagnosticLogic
                            .getFansNumber(nowBean);
                        int nowNum = 0;
                        // A null, empty or literal "null" follower count counts as 0. A
                        // non-numeric string throws, and the catch below logs it.
                        if (nowFansNum != null && nowFansNum.length() > 0 && !"null".equals(nowFansNum)) {
                            nowNum = Integer.parseInt(nowFansNum);
                        }

                       // The threshold is 10000 followers: 9999 shows the toast, 10000 opens the
                       // info-add screen.
                       if (nowNum >= 10000) {
                            StartIntent.getStartIntet().setIntent(context, ExtensionInfoAddActivity.class);
                        } else {
                            ShowToast.showToast("您的粉丝不足1W，不能发布流量主信息", context);
                        }
                        return true;
                    }
                    if (fansEachOtherIndex != -1) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("postsType", "1");
                        map.put("name", ProfessionalsView.this.getResources().getString(R.string.communtity_top_one));
                        StartIntent.getStartIntet().setIntentMap(context,
                                CommunitytypeListActivity.class, map);
                        return true;

                    }
                    if (qqIntentIndex == -1) {
                        qqIntentIndex = url.indexOf("mqqwpa://");
                        qqPlus = false;
                    }
                    if (telIndex != -1) {
                        // Everything after the four-character "tel:" prefix becomes the number, so
                        // "tel:100" dials "100" through the dialer, not a direct call.
                        String tel = url.substring(telIndex + 4, url.length());

                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        context.startActivity(intent);

                    } else if (qqIntentIndex != -1) {
                        if (qqPlus){
                            url = url.replaceFirst("intent://", "mqqwpa://");
                        }
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW,
                                uri);
                        context.startActivity(it);
                    } else {
                        // Links that SholdOverrideUrlUtils claims stop here; the rest load in this
                        // view, and each such load increases count.
                        if (SholdOverrideUrlUtils.sholdOverrideUrl(view, url,
                                context)) {
                            return true;
                        }
                        view.loadUrl(url);
                        count++;
                    }

                } catch (Exception e) {
                    Log.e("ProfessionalsView", "shouldOverrideUrlLoading failed: " + url, e);
                }
                // True is returned on every path, including after an exception, so the web view
                // never navigates on its own; only the loadUrl above changes the page.
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is updated only when loading completes; intermediate values are
                // ignored.
                if (newProgress == 100) {
                    setVisProgressBar(true);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isChageTitleFlag) {
                    if (title != null && title.length() > 0) {
                        // Titles under 8 characters are shown whole; longer ones are cut to 5
                        // characters plus "...", so a 10-character title shows its first 5.
                        if (title.length() < 8) {
                            setTitleContent(title);
                        } else {
                            setTitleContent(title.substring(0, 5) + "...");
                        }
                    }
                }
            }

        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is taken on each touch so input fields in the page can get the keyboard;
                // returning false lets the web view still handle the event.
                activity_professionals_webview.requestFocus();
                return false;
            }
        });
    }

    public boolean webBack() {

        // If SholdOverrideUrlUtils.goback returns false for the current URL, false comes back at
        // once and history is untouched.
        boolean back = SholdOverrideUrlUtils.goback(
                activity_professionals_webview, mUrl);
        if (!back) {
            return false;
        }
        // While in-place loads remain, one step back is taken and false returned; true comes back
        // only once goback allows it and count is 0.
        if (count != 0) {
            count--;
            if (count == 0) {
                setVisShare(false);
            }
            activity_professionals_webview.goBack();
            return false;
        }
        return true;
    }

    public void setChageTitleFlag(boolean flag) {
        isChageTitleFlag = flag;
    }

    public void setShareBtn() {
        // Called on the diagnosis and ranking pages; the link handler later calls
        // setVisShare(true) when a link is tapped, and webBack calls it with false again once
        // count returns to 0.
        setVisShare(false);
    }
}
