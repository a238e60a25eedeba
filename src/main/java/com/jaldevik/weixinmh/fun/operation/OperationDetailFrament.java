/*
 * Shows one article in a WebView fragment, with a title bar, a praise button, a row of avatars of
 * users who praised it, a list of related items and a share sheet. newInstance packs id, itemID,
 * url and show into the arguments, and onCreateView reads them back. onCreateView then wires the
 * views, requests the article data through getNetData and loads the page through setWebData. The
 * response arrives in callBackData, which fills the share fields and builds the bottom lists
 * through setBottomList. A praise click sets falgRefresh, so the next callback asks for the
 * article data again instead of parsing the reply. Links tapped in the page are routed by the
 * WebViewClient to the dialer, the clipboard, other activities or the IOperationDetail host, which
 * also removes this fragment on back.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.ShareManager;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.WxUtils;
import com.jaldevik.weixinmh.common.view.ButtomDialog;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ILogicNetData so that LogicAPINetData hands each reply to callBackData, and handles
 * its own clicks, plus those of the share dialog and the related rows, in one onClick switch.
 */
public class OperationDetailFrament extends Fragment implements ILogicNetData, View.OnClickListener {
    /**
     * Read once in onCreateView; setBottomList picks the avatar size and padding from it.
     */
    private int densityDpi;

    private String id;
    private String itemID;
    private String url;
    private String show;
    private LogicAPINetData logicApiNetData;
    private LayoutInflater inflater;
    private View rootView;
    private Context context;
    private WebView view_operation_webview;

    private Button xcx;
    private ImageView article_webview_click;
    private TextView view_article_bottom_parisecount;
    private LinearLayout article_webview_linearlayout;
    private LinearLayout linearlayout_good_list;
    /**
     * Last URL seen by shouldOverrideUrlLoading; goback passes it to SholdOverrideUrlUtils.goback.
     */
    private String oUrl;
    private UserBean userBean;
    /**
     * True only between sending a praise request and getting its reply; it tells callBackData to
     * fetch again rather than parse.
     */
    private boolean falgRefresh = false;
    private View view_include_bottom;//title
    private LinearLayout ll_title_head;
    private TextView tv_title_lltext;//顶部左侧文字
    private TextView tv_title_content;//顶部主体文字
    private ImageView iv_title_share;//顶部分享按钮
    private ProgressBar pb_title_progressbar;//顶部进度条
    private ButtomDialog mButtomDialog;
    /**
     * webUrl is the loaded page URL with "&type=1" added. The other four come from the article
     * reply and feed the share handlers.
     */
    private String webUrl,content,titleStr,weburl,imageUrl;
    private IOperationDetail iOperationDetail;

    {
        titleStr = "";
        weburl = "";
        content = "";
        imageUrl = "";
    }

    public static OperationDetailFrament newInstance(String itemID, String id, String url, String show) {
        OperationDetailFrament f = new OperationDetailFrament();
        Bundle args = new Bundle();
        args.putString("_id", id);
        args.putString("itemID", itemID);
        args.putString("_url", url);
        args.putString("show", show);
        f.setArguments(args);
        return f;
    }

    /**
     * Host that opens follow-up items and removes this fragment; the page's fallback link branch
     * calls it.
     */
    public void setiOperationDetail(IOperationDetail iOperationDetail) {
        this.iOperationDetail = iOperationDetail;
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before setWebData and getNetData run, because both depend on id and
        // url.
        this.inflater = inflater;
        rootView = this.inflater.inflate(R.layout.view_operation_item, null);
        context = getActivity();
        Bundle bundle = getArguments();
        id = bundle.getString("_id");
        itemID = bundle.getString("itemID");
        url = bundle.getString("_url");
        show = bundle.getString("show");
        view_operation_webview = (WebView) rootView.findViewById(R.id.view_operation_webview);
        article_webview_click = (ImageView) rootView.findViewById(R.id.article_webview_click);
        article_webview_linearlayout = (LinearLayout) rootView.findViewById(R.id.article_webview_linearlayout);
        view_article_bottom_parisecount = (TextView) rootView.findViewById(R.id.view_article_bottom_parisecount);
        linearlayout_good_list = (LinearLayout) rootView.findViewById(R.id.linearlayout_good_list);
//        顶部状态栏
        ll_title_head = (LinearLayout) rootView.findViewById(R.id.ll_back);
        tv_title_lltext = (TextView) rootView.findViewById(R.id.tv_back);
        tv_title_content = (TextView) rootView.findViewById(R.id.tv_title_content);
        iv_title_share = (ImageView)rootView.findViewById(R.id.iv_title_share);
        pb_title_progressbar = (ProgressBar)rootView.findViewById(R.id.pb_title);
//        底部状态
        view_include_bottom = rootView.findViewById(R.id.view_include_bottom);
        view_include_bottom.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        tv_title_lltext.setVisibility(View.VISIBLE);
        pb_title_progressbar.setVisibility(View.VISIBLE);

        tv_title_lltext.setText(R.string.back);
        tv_title_content.setText(R.string.article_detail);
        // Share is offered only with an id, because the share fields come from the id-based
        // request.
        if (null != id && id.length() > 0) {
            //有id，显示分享按钮
            iv_title_share.setVisibility(View.VISIBLE);
            iv_title_share.setOnClickListener(this);
        } else {
            //无id，禁用分享按钮
            iv_title_share.setVisibility(View.GONE);
        }

        ll_title_head.setOnClickListener(this);
        article_webview_click.setOnClickListener(this);

        densityDpi = BaseApplication.getInstanse().getDensityDpi();
        xcx = (Button) rootView.findViewById(R.id.btn_xcx);
        // show must be empty or numeric: Integer.parseInt throws on any other text. Only "1" shows
        // the mini-program button.
        if (!TextUtils.isEmpty(show) && Integer.parseInt(show) == 1) {
            xcx.setVisibility(View.VISIBLE);
            xcx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Proceeds only when the cached SystemInfoBean has a mini-program URL. For
                    // itemID "42" the source becomes "gzhzs_Android_book_42_null_" followed by the
                    // main key, and it is sent with the path to WxUtils.playMiniApp.
                    SystemInfoBean systemInfoBean = ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", getActivity());
                    if (null != systemInfoBean && null != systemInfoBean.getLittleApp() && !TextUtils.isEmpty(systemInfoBean.getLittleApp().getLittleAPPURL())) {
                        Uri.parse(systemInfoBean.getLittleApp().getLittleAPPURL());
                        String s = "gzhzs_Android_" + "book_" + itemID + "_null_" + App.getMainKey(context);
                        String app = "xcx_store/example_submit/example_submit?source=" + s + "&app=gzhzs&appChannel=" + App.getMainKey(context);
                        WxUtils.playMiniApp(context, WxUtils.ORIDINAL_ID, app);
                    }
                }
            });
        }else{
            xcx.setVisibility(View.GONE);
        }
        // The user is read before getNetData because it supplies the fakeID parameter.
        userBean = GetUserUtil.getUser();
        // The data request and the page load start together, so callBackData may run while the
        // page is still loading.
        getNetData();
        setWebData();
        // All five share-sheet entries report to this fragment's onClick.
        mButtomDialog = new ButtomDialog(getActivity(),R.layout.layout_share);
        mButtomDialog.getView(R.id.ll_wxFriend).setOnClickListener(this);
        mButtomDialog.getView(R.id.ll_friendCircle).setOnClickListener(this);
        mButtomDialog.getView(R.id.ll_weiBo).setOnClickListener(this);
        mButtomDialog.getView(R.id.ll_qq).setOnClickListener(this);
        mButtomDialog.getView(R.id.tv_cancel).setOnClickListener(this);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebData() {
        WebSettings localWebSettings = view_operation_webview.getSettings();
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setSupportZoom(false);

        localWebSettings.setBlockNetworkImage(false);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        localWebSettings.supportMultipleWindows();
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setNeedInitialFocus(true);
        localWebSettings.setBuiltInZoomControls(true);

        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages mix http and https resources; the setting exists only from API 21 on.
            localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // With an id, "&type=1" is appended to the URL from SettingURL.getWebParam; without one,
        // that URL loads as it is.
        url = SettingURL.getWebParam(context, url);
        if (null != id && id.length() > 0) {
            webUrl = url + "&type=1";
            view_operation_webview.loadUrl(webUrl);
        } else {
            view_operation_webview.loadUrl(url);
        }
        view_operation_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                // Stored so that goback knows the last link the page tried to open.
                oUrl = urlStr;
                try {
                    // s is 0 for a "tel:" link and -1 otherwise. The other markers are indexOf
                    // positions, and only their difference from -1 is tested.
                    int s = urlStr.startsWith("tel:") ? 0 : -1;
                    int qq = urlStr.indexOf("http://qq:");
                    int intent = urlStr.indexOf("intent://");
                    int wxqq = urlStr.indexOf("http://zfdmkj.com");
                    int isAgent = urlStr.indexOf("ad=advertisement"); //跳转到运营平台

                    boolean isIntent = false;
                    if (intent != -1) {
                        isIntent = true;
                    } else {
                        intent = urlStr.indexOf("mqqwpa://");
                    }
                    if (isIntent) {
                        urlStr = urlStr.replaceFirst("intent://", "mqqwpa://");
                    }
                    // Local routing runs only when SholdOverrideUrlUtils does not take the URL.
                    // Branch order sets priority: the advertisement marker, tel, qq, intent or
                    // mqqwpa, the matched site, mini-program pages, then the host.
                    if (!SholdOverrideUrlUtils.sholdOverrideUrl(view, urlStr, context)) {
                        if (isAgent != -1) { //跳转到运营平台
                            Map<String, String> map = new HashMap<>();
                            map.put("chooseType", "OperationItem"); //跳转到全能运营
                            map.put("content_url", urlStr);
                            StartIntent.getStartIntet().setIntentMap(context, ProfessionalsActivity.class, map);
                        } else if (s != -1) {
                            // For "tel:10086", s is 0 and substring(4) gives "10086", which is
                            // dialed, not called.
                            String btel = urlStr.substring(s + 4, urlStr.length());
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + btel));
                            startActivity(dialIntent);
                        } else if (qq != -1) {
                            String bqq = urlStr.substring(urlStr.lastIndexOf(":") + 1, urlStr.length() - 1);
                            boolean flag = StringTool.copy(context, bqq);
                            if (flag) {
                                Toast.makeText(context, "QQ号码已复制,请打开QQ,粘贴以添加好友", Toast.LENGTH_SHORT).show();
                            }
                        } else if (intent != -1) {
                            Uri uri = Uri.parse(urlStr.replaceFirst("intent://", "mqqwpa://"));
                            // If no app handles the URI, the ActivityNotFoundException is caught
                            // below and the link is dropped.
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else if (wxqq != -1) {
                            // The last path segment is taken as the account, e.g. ".../abc123"
                            // gives "abc123". isIntent is passed on with it.
                            String wxno = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
                            Map<String, String> map = new HashMap<>();
                            map.put("ttt", "dddd");
                            OpenWXTool.openWxCopy(context, wxno, map, isIntent, "ArticleWebViewActivity");
                        } else if (!TextUtils.isEmpty(urlStr) && (urlStr.contains("/wechat/spread/weixin-program.php") || urlStr.contains("pager=miniAppsInfo"))) {
                            // Mini-program pages open in their own ArticleBaseWebActivity instead
                            // of in this WebView.
                            Intent starterIntent = new Intent(context, ArticleBaseWebActivity.class);
                            starterIntent.putExtra("url", urlStr);
                            startActivity(starterIntent);
                        } else {
                            // Any other link goes to the host as a new item with an empty id and
                            // the current show value.
                            iOperationDetail.addOperation("",urlStr,show);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true in every case stops the WebView from navigating by itself, so
                // each link takes one of the routes above.
                return true;
            }
        });
        view_operation_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Past 80% progress the bar is hidden. The praise area appears only when an id
                // exists, since only then is there data for it.
                if (newProgress > 80) {
                    pb_title_progressbar.setVisibility(View.GONE);
                    if(null != id && id.length() > 0){//如果获取到id，才显示支持列表
                        view_include_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Without an id no request is sent, so callBackData never runs and the bottom area stays
     * empty.
     */
    private void getNetData() {
        if (null != id && id.length() > 0) {
            // Cleared so that this request's reply gets parsed rather than fetched again.
            falgRefresh = false;
            logicApiNetData = new LogicAPINetData(this);
            Map<String, Object> map = new HashMap<>();
            map.put("bookID", id);
            // With no user, fakeID is sent as "". With a user whose fake id is empty, the key is
            // left out.
            if (null != userBean) {
                String fakeIDStr = userBean.getFakeId();
                if (null != fakeIDStr && fakeIDStr.length() > 0) {
                    map.put("fakeID", fakeIDStr);
                }
            } else {
                map.put("fakeID", "");
            }
            logicApiNetData.execute(SettingURL.ArticleDescription, map, "");
        }
    }

    @Override
    public void callBackData(Object object) {
        // A praise reply is not parsed: it triggers a new article fetch, whose reply fills the
        // views with the updated status and count.
        if (falgRefresh) {
            getNetData();
        } else {
            // The reply is turned into a string, and the "data" map of the first result is used. A
            // missing key turns into the text "null" through "" + null.
            List<Map<String, Object>> list = JSONTool.getResultStr(object + "");
            if (null != list && !list.isEmpty()) {
                Map<String, Object> mapRe = list.get(0);
                if (null != mapRe && !mapRe.isEmpty()) {
                    Map<String, Object> map = JSONTool.jsonMap(mapRe, "data");
                    if (null != map && !map.isEmpty()) {
                        content = "" + map.get("B_Description");
                        titleStr = "" + map.get("shareTitle");
                        weburl = "" + map.get("shareURL");
                        imageUrl ="" + map.get("B_Photo");

                        // The raw reply is passed on, and setBottomList parses it again itself.
                        setBottomList(object);

                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void setBottomList(Object object) {
        List<Map<String, Object>> list = JSONTool.getResultStr(object + "");
        if (null != list && !list.isEmpty()) {
            Map<String, Object> mapRe = list.get(0);
            if (null != mapRe && !mapRe.isEmpty()) {
                Map<String, Object> map1 = JSONTool.jsonMap(mapRe, "data");
                if (null != map1 && !map1.isEmpty()) {
                    //status 为1的是已经点过赞了
                    if (Integer.parseInt(map1.get("status") + "") == 1) {
                        article_webview_click.setEnabled(false);
                        article_webview_click.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.icon_click));
                    }
                    List<Map<String, String>> mList = JSONTool.getMapArrayList(mapRe.get("data"), "headImg");

                    // Cleared on every reply, so refetching after a praise does not duplicate the
                    // avatars.
                    article_webview_linearlayout.removeAllViews();
                    if (null != mList && !mList.isEmpty()) {
                        for (Map<String, String> map2 : mList) {
                            ImageView imageView = new ImageView(context);
                            // The row map rides on the view's tag, so the click handler can read
                            // its fakeID.
                            imageView.setTag(map2);
                            ImageLoader.getInstance().displayImage(map2.get("headImg"), imageView,
                                    BaseApplication.getInstanse().getOptions(), null);
                            FrameLayout.LayoutParams layoutParams = null;
                            // Sizes are raw pixels. Above 320 dpi: 120 px with padding 8. Exactly
                            // 240 dpi: 70 px with padding 4. Anything else, such as 160 or 320
                            // dpi: 82 px with padding 5.
                            if(densityDpi > 320){
                                imageView.setPadding(8, 8, 8, 8);
                                layoutParams = new FrameLayout.LayoutParams(120,120);
                            } else if(densityDpi == 240){
                                imageView.setPadding(4, 4, 4, 4);
                                layoutParams = new FrameLayout.LayoutParams(70,70);
                            } else {
                                imageView.setPadding(5, 5, 5, 5);
                                layoutParams = new FrameLayout.LayoutParams(82,82);
                            }
                            imageView.setLayoutParams(layoutParams);
                            article_webview_linearlayout.addView(imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> map = (Map<String, String>) v.getTag();
                                    if (null != map && !map.isEmpty()) {
                                        Map<String, Object> mapIntent = new HashMap<String, Object>();
                                        mapIntent.put("fakeID", map.get("fakeID"));
                                        // Fixed extras sent with every avatar's fakeID to
                                        // PublicDetailsActivity.
                                        mapIntent.put("weekRank", 1);
                                        mapIntent.put("hot", "");
                                        mapIntent.put("district", "");
                                        StartIntent.getStartIntet().startIntentPutActivity(context,
                                                PublicDetailsActivity.class, mapIntent);
                                    }
                                }
                            });
                        }
                    }
                    // Shows the praise count inside a fixed Chinese sentence, e.g. a count of 12
                    // gives "等12人赞过".
                    view_article_bottom_parisecount.setText("等" + map1.get("praiseCount") + "人赞过");
                    List<Map<String, String>> mapList = JSONTool.getMapArrayList(mapRe.get("data"), "wonder");
                    // The related list is replaced only when the new list is non-empty; an empty
                    // reply keeps the old rows.
                    if (null != mapList && !mapList.isEmpty()) {
                        linearlayout_good_list.removeAllViews();
                        for (Map<String, String> map2 : mapList) {
                            if (null != map2 && !map2.isEmpty()) {
                                View view = inflater.inflate(R.layout.activity_articlewebview_line, null);
                                TextView text = (TextView) view.findViewById(R.id.activity_artclewebciew_text);
                                text.setText(map2.get("name"));
                                text.setTag(map2);
                                // Rows share the fragment's onClick, which tells them apart by the
                                // activity_artclewebciew_text id.
                                text.setOnClickListener(this);
                                linearlayout_good_list.addView(view);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void callBackProgress(Double aDouble) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_artclewebciew_text: {
                Map<String, String> map = (Map<String, String>) v.getTag();
                if (null != map && !map.isEmpty()) {
                    if(null != iOperationDetail){
                        // A related item opens through the host, using its bookID and contentURL
                        // with the current show value.
                        iOperationDetail.addOperation(map.get("bookID"),map.get("contentURL"),show);
                    }
                }
                break;
            }
            case R.id.article_webview_click:
                // Praise needs either login flag from MainActivity; otherwise the registration
                // screen opens with its action string.
                if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {
                    // The button is disabled and animated before the request is sent, so repeated
                    // taps send no second praise.
                    imageAnimStart();

                    if (null != userBean) {
                        // Makes the praise reply trigger a refetch in callBackData.
                        falgRefresh = true;
                        logicApiNetData = new LogicAPINetData(this);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "1");
                        map.put("TypeID", id);
                        map.put("fake", userBean.getFakeId());
                        // Sent only when a user exists. If there is none, the animation still runs
                        // but nothing is sent.
                        logicApiNetData.execute(SettingURL.PraiseURL, map, "");
                    }
                } else {
                    StartIntent.getStartIntet().setIntentStrAction(context, RegisterCommitActivity.class,
                            "发帖");
                }
                break;
            case R.id.iv_title_share:
                // "&s=1" is appended once, so repeated share taps do not stack it.
                if (!weburl.endsWith("&s=1")) {
                    weburl = weburl + "&s=1";
                }
                mButtomDialog.show();
                break;
            case R.id.ll_back:
                if(null != iOperationDetail){
                    iOperationDetail.removeOperation(OperationDetailFrament.this);
                }
                break;
            case R.id.ll_friendCircle:
                mButtomDialog.dismiss();
                // The two shareToWX calls differ only in their first argument: 1 here, 0 for
                // ll_wxFriend.
                ShareManager.shareToWX(1,imageUrl,titleStr,content,weburl);
                break;
            case R.id.ll_qq:
                mButtomDialog.dismiss();
                ShareManager.shareToQQ(0, getActivity(), imageUrl, titleStr,
                        content, weburl);
                break;
            case R.id.ll_weiBo:
                mButtomDialog.dismiss();
                // The weibo share passes only the URL, not the title, text or image.
                ShareManager.shareToWB(getActivity(), weburl);
                break;
            case R.id.ll_wxFriend:
                mButtomDialog.dismiss();
                ShareManager.shareToWX(0,imageUrl,titleStr,content,weburl);
                break;
            case R.id.tv_cancel:
                mButtomDialog.dismiss();
                break;
        }
    }

    /**
     * Same disabled state and icon as a reply with status 1, plus the scale animation.
     */
    public void imageAnimStart() {
        //设置动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.parise_click_scale);
        article_webview_click.setEnabled(false);
        article_webview_click.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_click));
        article_webview_click.startAnimation(animation);
    }
    /**
     * Finishes the activity only when SholdOverrideUrlUtils.goback, given the WebView and the last
     * routed URL, returns true.
     */
    public void goback() {
        if (SholdOverrideUrlUtils.goback(view_operation_webview, oUrl)) {
            getActivity().finish();
        }
    }

}
