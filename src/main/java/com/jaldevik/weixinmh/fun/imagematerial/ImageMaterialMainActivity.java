/*
 * Lists the account's news materials page by page in one of two modes, chosen by
 * MainActivity.isAuthorizeLogin. Authorized mode sends ImageMaterialParam requests and fills
 * ImageMaterialMainOfAuthorizationAdapter through loadListData. Web mode posts forms with cookie,
 * Referer and token to the platform's web endpoints and fills ImageMaterialMainAdapter through the
 * handler in messageCallBack. From the list a user can preview, edit, delete or add a material,
 * and when started with a task link can import a scraped article into a chosen material. Every
 * string reply comes back through responseListener, keyed by an action id. Paging, selection and
 * deletion fields are shared between the click handlers and these callbacks, so each must be set
 * before the request that reads it is sent.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialMianBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialSubBean;
import com.jaldevik.weixinmh.common.bean.MaterialUploadImgBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXResultBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.inter.ILoadImageClose;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.HttpImage;
import com.jaldevik.weixinmh.common.tool.imagetools.IHttpImage;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.message.Messages;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图文素材列表页
 */
public class ImageMaterialMainActivity extends CommonBaseWXMHActivity implements AbsListView.OnScrollListener,
        IDialog, IHttpImage, ILoadImageClose {
    /**
     * When true, the next callBackData call only clears it and ignores its data.
     * onScrollStateChanged clears it before each page request.
     */
    private boolean isDel = false;
    /**
     * Adapter for authorized mode, created by the first loadListData call. It is set to null
     * whenever the list must be rebuilt from the first page, so the next reply creates a fresh
     * one.
     */
    private ImageMaterialMainOfAuthorizationAdapter imageMaterialAdapter;
    /**
     * Row chosen in authorized mode by onItemClick. createMaterial puts the imported article in
     * front of its news items, or starts a new list when it is null.
     */
    private ImageMaterialBean imageMaterialBean;
    /**
     * Web-mode page size: getListParams sends begin as page times this value, so page 2 starts at
     * item 20. The count form field is also 10.
     */
    private final static int pageSize = 10;
    /**
     * Index of the last visible row. onScroll updates it, and onScrollStateChanged compares it
     * with the last row index to detect the bottom of the list.
     */
    private int visibleLastIndex = 0;
    private UserBean userBean;
    /**
     * The value ExtensionTaskActivity puts the web list in choose mode. The value close is set
     * when the import tip is dismissed, which leaves that mode.
     */
    private String strChooseType = "";// 根据此值来确定是否选择图文素材
    /**
     * Parsed base_resp of the latest web list reply. Its ret, or its err_msg after an automatic
     * login, decides whether the rows are dispatched.
     */
    private Map<String, String> map;
    /**
     * Row map waiting to be deleted in web mode. The delete reply removes exactly this row from
     * the web adapter.
     */
    private Map<String, String> mapdel;
    private ImageMaterialMainView imageMaterialMainView;
    /**
     * Whole parsed web list reply, passed to messageCallBack as the message object.
     */
    private Map<String, Object> mapinfo;
    /**
     * Adapter for web mode, created by the first what-1 message and extended by later pages.
     */
    private ImageMaterialMainAdapter iamgeMaterialMainAdapter;
    private DialogTools dialogTools;
    /**
     * Created on first use by showImportDialog and reused after that.
     */
    private DialogTools importDialog;
    /**
     * Id of the material waiting to be deleted, in both modes. It is taken from the tapped view's
     * tag and read by delNetData and by the authorized delete reply.
     */
    private String appID;
    /**
     * Task link from the starting intent. When it is non-empty, an import is in progress: the
     * authorized adapter enters choose mode, the link is fetched by the title button, and it is
     * forwarded to the edit screen.
     */
    private String url;
    /**
     * Allows the next bottom-of-list load. It turns false when a page request is sent and true
     * again when a page is appended, which blocks duplicate requests.
     */
    private boolean isPage = true;
    /**
     * Page number for the next list request. Authorized mode counts from 1 and web mode from 0.
     */
    private int page;
    /**
     * Created by the title submit button. upImage shows it again, and the upload reply or
     * imageCloase closes it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Article scraped by newResponseListener. The upload reply adds the thumbnail media id before
     * it is sent by createMaterial.
     */
    private ImageMaterialListBean mapEdit;
    /**
     * Web-mode list headers, built once by getNameValuePairs and reused afterwards.
     */
    private Map<String, String> headNameValuePairs;
    /**
     * Serializable map extra from the intent. Its taskLink starts import mode, and callBackData
     * downloads its image entry.
     */
    private Map<String, String> mapDateil = null;
    /**
     * Tells resultDialogView to fill the next dialog as the import tip rather than the delete
     * question.
     */
    private boolean isAddFlag = false;
    private boolean isNewFlag = false;
    /**
     * Items collected by callBackData from a multi_item reply, with renamed keys.
     */
    private List<Map<String, String>> listAdd = new ArrayList<Map<String, String>>();
    /**
     * Chooses the dialog after a successful import: the double-button import dialog when true, the
     * plain tip otherwise.
     */
    private boolean isToImport;

    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        // what 1 carries a parsed web list reply and what 2 asks for the login screen. The network
        // callbacks send both through mMyHandler.
        switch (msg.what) {
            case 1:
                // 刷新图文素材列表
                imageMaterialMainView.setVisProgressBar(true);
                if (imageMaterialMainView.imagematerial_main_btn != null) {
                    imageMaterialMainView.imagematerial_main_btn.setVisibility(View.VISIBLE);
                }
                Map<String, Object> obj = (Map<String, Object>) msg.obj;
                if (obj == null || obj.isEmpty()) {
                    break;
                }
                // app_msg_info holds this page's rows. On an empty page isPage is left unchanged,
                // so after a scroll request it stays false and no further pages are requested.
                List<Map<String, String>> listAppmsgJson = JSONTool.getListAppmsgJson(obj, "app_msg_info" );
                if (listAppmsgJson == null || listAppmsgJson.isEmpty()) {
                    break;
                }
                // In choose mode every row starts unselected, the submit label becomes 确定, and
                // item clicks go to onItemClick so a row can be picked.
                if ("ExtensionTaskActivity".equals(strChooseType)) {
                    for (Map<String , String> m : listAppmsgJson) {
                        m.put("isChoose", "N");
                    }
                    imageMaterialMainView.setSubmitContent("确定");
                    imageMaterialMainView.imagematerial_main_listview.setOnItemClickListener(this);
                }
                // The first page creates the adapter. Later pages are appended to its current
                // list, or replace it when the list was cleared.
                if (iamgeMaterialMainAdapter == null) {
                    iamgeMaterialMainAdapter = new ImageMaterialMainAdapter(this, listAppmsgJson);
                    iamgeMaterialMainAdapter.setChooseTypeId(strChooseType);
                    iamgeMaterialMainAdapter.setOl(this);
                    imageMaterialMainView.setIAdapter(iamgeMaterialMainAdapter);
                } else {
                    List<Map<String, String>> list = iamgeMaterialMainAdapter.getList();
                    if (list == null || list.isEmpty()) {
                        iamgeMaterialMainAdapter.setList(listAppmsgJson);
                    } else {
                        list.addAll(listAppmsgJson);
                        iamgeMaterialMainAdapter.setList(list);
                    }
                    // Paging is re-armed only here, after rows were appended to an existing
                    // adapter.
                    isPage = true;
                }
                break;
            // 弹出用户登陆页面
            case 2:
                StartIntent.getStartIntet().setIntent(this, LoginActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageMaterialMainView = new ImageMaterialMainView(this, R.layout.activity_imagematerial_main);
        setContentView(imageMaterialMainView);
        imageMaterialMainView.setListenr(this);
        userBean = GetUserUtil.getUser();

        // strType is null when the caller sets no extra. A non-empty taskLink in the map extra
        // overrides it with the choose mode.
        strChooseType = getIntent().getStringExtra("strType");
        mapDateil = (Map<String, String>) getIntent().getSerializableExtra("map");
        if (mapDateil != null && !mapDateil.isEmpty()) {
            imageMaterialMainView.setTextVisSubmit("确定");
            imageMaterialMainView.setTitleContent("导入到图文素材");
            url = mapDateil.get("taskLink");
            if (!TextUtils.isEmpty(url)) {
                strChooseType = "ExtensionTaskActivity";
            }
        }
        isToImport = getIntent().getBooleanExtra("isToImport", false);
        // The start value matches the mode. onActivityResult resets page the same way before
        // reloading.
        page = MainActivity.isAuthorizeLogin ? 1 : 0;
        // Nothing is loaded without a stored user, because the web requests read the user's token.
        if (userBean != null) {
            getNetData();
        }
    }

    /**
     * Every load and reload goes through here, so this mode check decides both which request is
     * sent and which adapter its reply fills.
     */
    private void getNetData() {
        if (MainActivity.isAuthorizeLogin) {
            getListImageForAuthorizeLogin();
        } else {
            getListImageMaterial();
        }
    }

    /**
     * Shows one page of authorized results. The first page creates the adapter, in choose mode
     * when a task link is present, and later pages are appended with paging re-armed. An empty
     * page returns early and leaves isPage as it was.
     */
    private void loadListData(ImageMaterialMianBean imageMaterialMian) {
        imageMaterialMainView.setVisProgressBar(true);
        if (imageMaterialMainView.imagematerial_main_btn != null) {
            imageMaterialMainView.imagematerial_main_btn.setVisibility(View.VISIBLE);
        }
        List<ImageMaterialBean> list = imageMaterialMian.getItem();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (imageMaterialAdapter == null) {
            imageMaterialAdapter = new ImageMaterialMainOfAuthorizationAdapter(this, list);
            imageMaterialAdapter.setChoose(!TextUtils.isEmpty(url));
            imageMaterialAdapter.setOl(this);
            imageMaterialMainView.setAdapter(imageMaterialAdapter);
        } else {
            List<ImageMaterialBean> list2 = imageMaterialAdapter.list;
            if (list2 == null || list2.isEmpty()) {
                imageMaterialAdapter.setList(list);
            } else {
                list2.addAll(list);
                imageMaterialAdapter.setList(list2);
            }
            isPage = true;
        }
    }

    /**
     * 图文素材列表
     */
    private void getListImageForAuthorizeLogin() {
        // The reply goes to responseListener action 3. Volley builds the params when it sends the
        // request, so they use the value page has at that moment.
        StringRequest request = new StringRequest(responseListener(3), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ImageMaterialParam(thisActivity).getBatchgetMaterial(page);
            }
        };
        requestManager.post(false, TAG, request);
    }

    /**
     * 获取单图文网页内容
     */
    private void getContentInfoData(String contentUrl) {
        // A link may arrive URL-encoded, so it is decoded as UTF-8. If decoding fails, the
        // original text is requested as it is.
        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        try {
            contentUrl = URLDecoder.decode(contentUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Plain GET of the article page. The page text goes to newResponseListener for scraping.
        StringRequest request = new StringRequest(contentUrl, newResponseListener(3), errorListener(false));
        RequestManager.getInstance().get(false, TAG, request);
    }

    /**
     * Builds the web list form. begin is page times pageSize, so page 0 asks for items 0 to 9 and
     * page 1 for items 10 to 19. random gets a new value on each call.
     */
    private Map<String, String> getListParams() {
        JSONTool.getBaseRules(RuleDao.getlist("type", "appmsgList").get(0), "params");
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "10");
        map.put("t", "media/appmsg_list2");
        map.put("action", "list_card");
        map.put("begin", (page * pageSize) + "");
        map.put("count", "10");
        map.put("f", "json");
        map.put("token", userBean.getToken());
        map.put("lang", "zh_CN");
        map.put("ajax", "1");
        map.put("random", Math.random() + "");
        return map;
    }

    /**
     * @return 属性请求的头部信息
     */
    private Map<String, String> getNameValuePairs() {
        // Rule entries come from the head part of the first stored appmsgList rule. For the Cookie
        // entry, its value becomes the header name and the user's cookies the header value.
        // Referer gets the token appended, and other entries are copied as they are. With no rule,
        // an empty map is cached.
        if (headNameValuePairs == null) {
            headNameValuePairs = new HashMap<String, String>();
            List<Map<String, String>> list = RuleDao.getlist("type", "appmsgList");
            if (list != null && !list.isEmpty()) {
                Map<String, String> maprules = JSONTool.getBaseRules(list.get(0),
                        "head");
                if (maprules != null && !maprules.isEmpty()) {
                    Set<String> set = maprules.keySet();
                    for (String str : set) {
                        if ("Cookie".equals(str)) {
                            headNameValuePairs.put(maprules.get(str), GetUserUtil.getCookies());
                        } else if ("Referer".equals(str)) {
                            headNameValuePairs.put(str, maprules.get(str) + userBean.getToken());
                        } else {
                            headNameValuePairs.put(str, maprules.get(str));
                        }
                    }
                }
            }
        }
        return headNameValuePairs;
    }

    /**
     * 图文素材列表
     */
    private void getListImageMaterial() {
        // Web-mode list request. Its reply goes to responseListener action 0 and failures go to
        // errorListener(true).
        StringRequest request = new StringRequest(Method.POST, "https://mp.weixin.qq.com/cgi-bin/appmsg", responseListener(0), errorListener(true), getNameValuePairs()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getListParams();
            }
        };
        requestManager.post(false, TAG, request);
    }

    /**
     * One factory serves all string replies, and actionID picks the handler: 0 web list, 1 web
     * delete, 2 preview link, 3 authorized list, 4 authorized delete, 5 add news.
     */
    @Override
    public Listener<String> responseListener(final int actionID) {
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                switch (actionID) {
                    // 图文素材列表
                    case 0:
                        // Only a base_resp ret of "0" dispatches the rows. Any other non-empty
                        // reply starts a background login that may reuse this same reply text.
                        if (response != null && response.length() > 0) {
                            mapinfo = JSONTool.getStrAppsmJson(response);
                            map = JSONTool.getBaseObjectRules(mapinfo, "base_resp");
                            if ("0".equals(map.get("ret"))) {
                                Message msg = new Message();
                                msg.obj = mapinfo;
                                msg.what = 1;
                                mMyHandler.sendMessage(msg);
                            } else {
                                autoLoginBackGroud(response);
                            }
                        }
                        break;
                    // 刪除图文信息
                    case 1:
                        Log.i("getView", response);
                        Gson gson = new Gson();
                        WXResultBean wxResultBean = gson
                                .fromJson(response, WXResultBean.class);
                        // On ret 0 the row saved in mapdel by the delete button is removed, so
                        // mapdel must still hold that row when the reply arrives.
                        if (wxResultBean.getRet() == 0) {
                            iamgeMaterialMainAdapter.removeData(mapdel);
                            CommonToast.show("删除成功", ImageMaterialMainActivity.this);
                        } else {
                            CommonToast.show("删除失败，请重试", ImageMaterialMainActivity.this);
                        }
                        break;
                    // 预览页预览
                    case 2:
                        WXUploadResultBean wxUploadResultBean = new Gson().fromJson(
                                response, WXUploadResultBean.class);
                        // A missing body, a missing base_resp or a non-zero ret ends the preview
                        // without a toast.
                        if (wxUploadResultBean == null || wxUploadResultBean.getBase_resp() == null
                                || 0 != wxUploadResultBean.getBase_resp().getRet()) {
                            return;
                        }
                        Log.i("getView", wxUploadResultBean.getTemp_url());
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("chooseType", "ImageMaterialMainActivity");
                        map.put("content_url", wxUploadResultBean.getTemp_url());
                        // The temporary preview link is opened in ProfessionalsActivity, tagged
                        // with this screen as the choose type.
                        StartIntent.getStartIntet().setIntentMap(thisActivity,
                                ProfessionalsActivity.class, map);
                        break;
                    case 3://图文素材列表
                        ResultBean listInfoParse = DataParse.getInstance()
                                .getDataInfoParse(response, ImageMaterialMianBean.class);
                        // A reply that cannot be parsed, that failed or that has no object is
                        // reported by ShowToast.
                        if (listInfoParse != null && listInfoParse.isSuccess()
                                && listInfoParse.getObject() != null) {
                            loadListData((ImageMaterialMianBean) listInfoParse.getObject());
                        } else {
                            ShowToast.showTipOfResult(thisActivity, listInfoParse);
                        }
                        break;
                    case 4:
                        ResultBean result = DataParse.getInstance().getDataInfoParse(response, ImageMaterialMianBean.class);
                        if (result != null && result.isSuccess()) {
                            // Removes the row whose id the delete button saved in appID.
                            imageMaterialAdapter.removeData(appID);
                        } else {
                            ShowToast.showTipOfResult(thisActivity, result);
                        }
                        break;
                    case 5://添加图文素材
                        ResultBean addResult = DataParse.getInstance().actionDataParse(response);
                        // After a successful add, the dialog explains the result and the list is
                        // reloaded from page 1 with a new adapter.
                        if (addResult != null && addResult.isSuccess()) {
                            if (!isToImport) {
                                // Set before show, so resultDialogView fills in the import tip
                                // instead of the delete question.
                                isAddFlag = true;
                                dialogTools = new DialogTools(ImageMaterialMainActivity.this, R.style.register_dialog,
                                        ImageMaterialMainActivity.this, R.layout.view_login_dialog_layout);
                                dialogTools.show();
                            } else {
                                showImportDialog();
                            }
                            page = 1;
                            imageMaterialAdapter = null;
                            getNetData();
                        } else {
                            ShowToast.showTipOfResult(TAG, addResult);
                        }

                        break;
                }
            }
        };
    }

    /**
     * Runs on the handler's thread. Messages.autoLoginBackGroud returns 1 after an automatic login
     * and 2 when the user must log in, and other values do nothing. On 1 the earlier reply text is
     * parsed again rather than requested again, and it is dispatched only if its err_msg is "ok".
     */
    private void autoLoginBackGroud(final String strResult) {
        mMyHandler.post(new Runnable() {
            @Override
            public void run() {
                int isAutoLogin = Messages.autoLoginBackGroud(ImageMaterialMainActivity.this, "auto", null);
                if (isAutoLogin == 1) { // 自动登录成功
                    if (strResult == null || strResult.length() <= 0) {
                        return;
                    }
                    mapinfo = JSONTool.getStrAppsmJson(strResult);
                    map = JSONTool.getBaseObjectRules(mapinfo, "base_resp");
                    if ("ok".equals(map.get("err_msg"))) {
                        Message msg = new Message();
                        msg.obj = mapinfo;
                        msg.what = 1;
                        mMyHandler.sendMessage(msg);
                    }
                } else if (isAutoLogin == 2) { // 需要登录
                    Message msg = new Message();
                    msg.what = 2;
                    mMyHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Many ids share this handler: the list rows, the title submit button, the add button, and
        // the buttons of the dialogs that resultDialogView fills.
        switch (v.getId()) {
            // 导入到素材
            case R.id.tv_title_submit:
                // Authorized import runs as a chain: fetch the article page, parse it in
                // newResponseListener, download the thumbnail, upload it through result and
                // upImage, then create the news in createMaterial. The loading dialog created here
                // is shown again by upImage and dismissed by the upload listener or imageCloase.
                if (MainActivity.isAuthorizeLogin) {
                    // 导入到素材库
                    loadingDialog = new LoadingDialog(this, "正在导入...");
                    loadingDialog.show();
                    getContentInfoData(url);
                } else {
                    // Web-mode import needs a row picked through onItemClick first. The edit
                    // screen gets that row's id and the task link, and request code 11100 makes
                    // onActivityResult show the import result.
                    if (mapitem == null) {
                        ShowToast.showToast("请选择导入的素材！", thisActivity);
                        return;
                    }
                    intent = new Intent(thisActivity, ImageMaterialEditActivity.class);
                    intent.putExtra("map", mapitem.get("app_id"));
                    intent.putExtra("addUrl", url);
                    startActivityForResult(intent, 11100);
                }
                break;
            // 图文消息更多
            case R.id.groupimagemessage_iamge_text_eidt_more:
                // Authorized rows tag this button with an ImageMaterialSubBean, and web rows with
                // their row map. Both open an edit screen under request code 111, whose success
                // only shows a saved toast.
                if (MainActivity.isAuthorizeLogin) {
                    ImageMaterialSubBean sub = (ImageMaterialSubBean) v.getTag();
                    intent = new Intent(thisActivity, ImageMaterialEditListActivity.class);
                    intent.putExtra("map", sub);
                    // 编辑
                    startActivityForResult(intent, 111);
                } else {
                    Map<String, String> map = (Map<String, String>) v.getTag();
                    String appmsgId = map.get("app_id");
                    if (!TextUtils.isEmpty(appmsgId)) {
                        intent = new Intent(thisActivity, ImageMaterialEditActivity.class);
                        intent.putExtra("map", appmsgId);
                        // 编辑
                        startActivityForResult(intent, 111);
                    }
                }
                break;
            // 图文消息编辑
            case R.id.groupimagemessage_iamge_text_eidt:
                // Same as the more button, and it also records an action through ExtensionLogic.
                if (MainActivity.isAuthorizeLogin) {
                    ImageMaterialSubBean sub = (ImageMaterialSubBean) v.getTag();
                    intent = new Intent(thisActivity, ImageMaterialEditListActivity.class);
                    intent.putExtra("map", sub);
                    // 编辑
                    startActivityForResult(intent, 111);
                    ExtensionLogic.saveAction(1210000, thisActivity);
                } else {
                    Map<String, String> map = (Map<String, String>) v.getTag();
                    String appmsgId = map.get("app_id");
                    if (!TextUtils.isEmpty(appmsgId)) {
                        intent = new Intent(thisActivity, ImageMaterialEditActivity.class);
                        intent.putExtra("map", appmsgId);
                        // 编辑
                        startActivityForResult(intent, 111);
                        ExtensionLogic.saveAction(1210000, thisActivity);
                    }
                }
                break;
            // 图文消息删除
            case R.id.groupimagemessage_iamge_text_del:
                // Authorized rows tag the delete button with the id string, and web rows with the
                // row map. The confirm button of the dialog later deletes by appID.
                if (MainActivity.isAuthorizeLogin) {
                    appID = (String) v.getTag();
                } else {
                    mapdel = (Map<String, String>) v.getTag();
                    appID = mapdel.get("app_id");
                }
                // The confirmation is shown in authorized mode, or in web mode when mapdel is set.
                if (MainActivity.isAuthorizeLogin || mapdel != null) {
                    dialogTools = new DialogTools(this, R.style.register_dialog, ImageMaterialMainActivity.this, R.layout.dialog_business_view);
                    dialogTools.show();
                }
                break;
            // 预览
            case R.id.activity_group_item:
                setIntentDatail(v);
                break;
            case R.id.activity_groupimage_list_item:
                setIntentDatail(v);
                break;
            case R.id.groupimagemessage_iamge_text_del_more://图文消息更多删除
                // Unlike the plain delete button, this one opens the confirmation without checking
                // mapdel.
                if (MainActivity.isAuthorizeLogin) {
                    appID = (String) v.getTag();
                } else {
                    mapdel = (Map<String, String>) v.getTag();
                    appID = mapdel.get("app_id");
                }
                dialogTools = new DialogTools(this, R.style.register_dialog, ImageMaterialMainActivity.this, R.layout.dialog_business_view);
                dialogTools.show();
                break;
            case R.id.groupimagemssage_more_image://图文消息item
                setIntentDatail(v);
                break;
            case R.id.groupimagemssage_more_image_more:
                setIntentDatail(v);
                break;
            case R.id.imagematerial_main_btn:
                // 添加图文素材
                intent = new Intent(thisActivity, ImageMaterialEditActivity.class);
                // The task link, which may be null, is passed as strType. Request code 1221 falls
                // into the saved-toast branch of onActivityResult.
                intent.putExtra("strType", url);
                startActivityForResult(intent, 1221);
                ExtensionLogic.saveAction(1200001, thisActivity);
                break;
            // resultDialogView labels this button 取消, so it only closes the dialog.
            // dialog_business_view_qx is labelled 确定 and runs the delete.
            case R.id.dialg_business_view_qd: // 取消
                dialogTools.dismiss();
                break;
            case R.id.dialog_business_view_qx: // 图文素材删除
                dialogTools.dismiss();
                delNetData(appID);
                break;
            // Closing the tip after a web-mode import leaves choose mode: the list is cleared, the
            // add button is hidden and page 0 is fetched again. In authorized mode the tip only
            // closes.
            case R.id.view_login_dialog_layout:
                dialogTools.dismiss();
                if (MainActivity.isAuthorizeLogin) {
                    return;
                }
                strChooseType = "close";
                imageMaterialMainView.setVisSubmit(true);
                iamgeMaterialMainAdapter.setChooseTypeId("close");
                imageMaterialMainView.setTitleContent("图文素材");
                iamgeMaterialMainAdapter.setList(null);
                if (imageMaterialMainView.imagematerial_main_btn != null) {
                    imageMaterialMainView.imagematerial_main_btn.setVisibility(View.GONE);
                }
                page = 0;
                getNetData();
                break;
        }
    }

    /**
     * 解析单图文网页内容
     */
    public Listener<String> newResponseListener(final int actionID) {
        // Scrapes the fetched article page into mapEdit by taking the text between fixed markers
        // and stripping double quotes. The source URL also loses single quotes and spaces, and
        // show_cover_pic is 1 only when the cover variable appears. The thumbnail is then
        // downloaded by HttpImage, with this activity as its callback.
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    mapEdit = new ImageMaterialListBean();
                    mapEdit.setAuthor(TextUtil.subString("var nickname =", ";", response).replace("\"", ""));
                    mapEdit.setContent(TextUtil.subString("<div class=\"rich_media_content \" id=\"js_content\">", "</div>", response));
                    mapEdit.setContent_source_url(TextUtil.subString("var msg_source_url =", ";", response).replace("\"", "")
                            .replace("\'", "").replace(" ", ""));
                    mapEdit.setDigest(TextUtil.subString("var msg_desc=", ";", response).replace("\"", ""));
                    mapEdit.setShow_cover_pic(response.contains("var cover =") ? 1 : 0);
                    mapEdit.setThumb_url(TextUtil.subString("var msg_cdn_url =", ";", response).replace("\"", ""));
                    mapEdit.setTitle(TextUtil.subString("var msg_title =", ";", response).replace("\"", ""));
                    new HttpImage(ImageMaterialMainActivity.this).execute(mapEdit.getThumb_url());
                }
            }
        };
    }

    /**
     * 跳转页面
     *
     * @param v
     */
    private void setIntentDatail(View v) {
        // Authorized rows tag the view with the article link and open it directly. Web rows carry
        // a row map and first request a preview link, which responseListener action 2 opens.
        if (MainActivity.isAuthorizeLogin) {
            String url = (String) v.getTag();
            Map<String, String> map = new HashMap<String, String>();
            map.put("chooseType", "ImageMaterialMainActivity");
            map.put("content_url", url);
            StartIntent.getStartIntet().setIntentMap(thisActivity, ProfessionalsActivity.class, map);
        } else {
            Map<String, String> map = (Map<String, String>) v.getTag();
            if (map == null || map.isEmpty()) {
                return;
            }
            String index = map.get("index");
            // A row without an index previews item 1.
            if (TextUtils.isEmpty(index)) {
                index = "1";
            }
            String id = map.get("app_id");
            MaterialLogic.getPreviewUrl(requestManager,
                    responseListener(2), id, index);
        }
    }

    /**
     * 刪除WX图文素材消息
     *
     * @param AppMsgId
     */
    private void delNetData(final String AppMsgId) {
        // Authorized delete replies go to action 4. Web delete replies go to action 1 and fail
        // through errorListener(true).
        if (MainActivity.isAuthorizeLogin) {
            StringRequest request = new StringRequest(responseListener(4), errorListener(false)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new ImageMaterialParam(thisActivity).delMaterial(AppMsgId);
                }
            };
            requestManager.post(false, TAG, request);
        } else {
            String url = "https://mp.weixin.qq.com/cgi-bin/operate_appmsg?sub=del&t=ajax-response&lang=zh_CN";
            // The token is sent both in the query string and in the form fields.
            final String murl = url + "&token=" + userBean.getToken();
            Map<String, String> headNameValuePairs = RequestManager.getHeadNameValuePairs();
            // The Referer names the first web list page with the user's token. It is put into the
            // map that RequestManager.getHeadNameValuePairs returns.
            headNameValuePairs.put("Referer", "https://mp.weixin.qq.com/cgi-bin/appmsg" +
                    "?begin=0&count=10&t=media/appmsg_list&type=10&action=list_card&lang=zh_CN&token=" + userBean.getToken());
            // 添加Post请求
            StringRequest request = new StringRequest(1, murl, responseListener(1),
                    errorListener(true), headNameValuePairs) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("AppMsgId", AppMsgId);
                    map.put("ajax ", "1");
                    map.put("f", "ajax");
                    map.put("lang", "zh_CN");
                    map.put("random", "0.012983124470338225");
                    map.put("token", userBean.getToken());
                    return map;
                }
            };
            requestManager.post(false, TAG, request);
        }
    }

    @Override
    public void callBackData(Object dataDate) {
        super.callBackData(dataDate);
        // isDel makes one call skip its data. Otherwise a JSON reply whose first data entry has
        // multi_item fills listAdd.
        if (isDel) {
            isDel = false;
        } else {
            if (dataDate != null) {
                Map<String, Object> t = JSONTool.getStrOperationJson(dataDate + "");
                if (t == null || t.isEmpty()) {
                } else {
                    List<Map<String, String>> list = JSONTool.getJsonArrayList(t, "data");
                    if (list == null || list.isEmpty()) {

                    } else {
                        List<Map<String, String>> listJson = JSONTool.getJsonStrArrayList(list.get(0), "multi_item");
                        if (listJson == null || listJson.isEmpty()) {
                        } else {
                            for (Map<String, String> temp : listJson) {
                                if (temp == null || temp.isEmpty()) {
                                    continue;
                                }
                                // Keys are renamed for listAdd: source_url becomes sourceurl and
                                // file_id becomes file, while the other five keep their names.
                                Map<String, String> tempMap = new HashMap<String, String>();
                                tempMap.put("title", temp.get("title"));
                                tempMap.put("content", temp.get("content"));
                                tempMap.put("digest", temp.get("digest"));
                                tempMap.put("author", temp.get("author"));
                                tempMap.put("show_cover_pic", temp.get("show_cover_pic"));
                                tempMap.put("sourceurl", temp.get("source_url"));
                                tempMap.put("file", temp.get("file_id"));
                                listAdd.add(tempMap);
                            }
                        }
                    }
                }
                // With a detail map from the intent, its image entry is handed to HttpImage with
                // this activity as the callback, whether or not listAdd grew.
                if (mapDateil != null && !mapDateil.isEmpty()) {
                    HttpImage htttpImage = new HttpImage(this);
                    htttpImage.execute(mapDateil.get("image"));
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 rows the last index is 19. When scrolling stops with row 19 visible and
        // isPage true, page goes up by one and isPage turns false until a page is appended, so
        // stopping at the bottom again does not send a second request.
        int itemsLastIndex = imageMaterialMainView.imagematerial_main_listview.getCount() - 1; //数据集最后一项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {
            page++;
            isPage = false;
            isDel = false;
            getNetData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: first visible row 15 with 5 rows on screen gives 19.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;// 最后一个可看到的Item的索引
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 12345 acts. Both adapters are dropped and the list reloads from the
        // current mode's first page. Request 11100, from the title button, then shows the import
        // outcome, and any other request shows a saved toast.
        if (resultCode == 12345) {
            page = MainActivity.isAuthorizeLogin ? 1 : 0;
            iamgeMaterialMainAdapter = null;
            imageMaterialAdapter = null;
            getNetData();
            if (requestCode == 11100) {
                if (!isToImport) {
                    isAddFlag = true;
                    // isAddFlag is set before show, so the dialog is filled as the import tip.
                    dialogTools = new DialogTools(this, R.style.register_dialog,
                            this, R.layout.view_login_dialog_layout);
                    dialogTools.show();
                } else {
                    showImportDialog();
                }
            } else {
                CommonToast.show("保存成功", this);
            }
        }
    }

    private void showImportDialog() {
        // Built once with its own IDialog. Both buttons close it, and the right one also starts
        // this activity again and finishes the current instance.
        if (importDialog == null) {
            importDialog = new DialogTools(thisActivity, R.style.dialog,
                    new IDialog() {
                @Override
                public void resultDialogView(View v) {
                    TextView tvTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
                    tvTitle.setText(R.string.import_succeed);

                    TextView tvContent = (TextView) v.findViewById(R.id.tv_dialog_content);
                    tvContent.setText(R.string.import_dialog_msg);

                    TextView tvLeft = (TextView) v.findViewById(R.id.tv_dialog_layout_left);
                    tvLeft.setText("稍后编辑");
                    tvLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            importDialog.dismiss();
                        }
                    });

                    TextView tvRight = (TextView) v.findViewById(R.id.tv_dialog_layout_right);
                    tvRight.setText("马上去编辑");
                    tvRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            importDialog.dismiss();
                            StartIntent.getStartIntet().setIntent(thisActivity, ImageMaterialMainActivity.class);
                            thisActivity.finish();
                        }
                    });
                }
            }, R.layout.dialog_double_btn_layout);
        }
        importDialog.show();
    }

    /**
     * 提示
     */
    @Override
    public void resultDialogView(View contentView) {
        // One callback fills both dialog layouts this class shows. isAddFlag selects the import
        // tip and is cleared after use, so the next dialog becomes the delete question.
        if (isAddFlag) {
            TextView tvTip = (TextView) contentView.findViewById(R.id.view_login_dialog_layout_content);
            // Without a tip view the method returns with isAddFlag still set.
            if (tvTip == null) {
                return;
            }
            contentView.findViewById(R.id.view_login_dialog_layout_title).setVisibility(View.GONE);
            contentView.findViewById(R.id.view_login_dialog_layout).setOnClickListener(this);
            tvTip.setText("导入成功，请用电脑打开微信公众平台（mp.weix.qq.com）编辑图文素材");
            isAddFlag = false;
        } else {
            TextView tv_title = (TextView) contentView.findViewById(R.id.dialog_business_title);
            tv_title.setText("确定删除此素材？");
            Button qdbtn = (Button) contentView
                    .findViewById(R.id.dialg_business_view_qd);
            qdbtn.setOnClickListener(this);
            qdbtn.setText("取消");
            Button qxbtn = (Button) contentView.findViewById(R.id.dialog_business_view_qx);
            qxbtn.setOnClickListener(this);
            qxbtn.setText("确定");
        }
    }

    /**
     * Row map picked in web mode by onItemClick. The title submit button requires it before a web
     * import.
     */
    private Map<String, String> mapitem;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // Web mode keeps the tapped row map in mapitem for the import button. Authorized mode
        // keeps the bean that createMaterial later uses.
        if (!MainActivity.isAuthorizeLogin) {
            mapitem = (Map<String, String>) view.getTag();
            iamgeMaterialMainAdapter.chageItemView(mapitem);
        } else {
            imageMaterialBean = (ImageMaterialBean) parent.getItemAtPosition(position);
            imageMaterialAdapter.choose(imageMaterialBean);
        }
    }

    @Override
    public void result(Bitmap thumb_Bitmap) {
        // Saves the downloaded thumbnail as a JPEG file named with the current time in
        // milliseconds, then uploads that file.
        String imgpath = PhotoUtil.saveBitmap(thumb_Bitmap, System.currentTimeMillis() + ".jpeg");
        File file = new File(imgpath);
        upImage(file);
    }

    private void upImage(File file) {
        // A missing or empty file ends the import with a toast.
        if (file == null || file.length() == 0) {
            ShowToast.showToast(R.string.choose_pic_fail, this);
            return;
        }
        // loadingDialog must already exist; the title submit button creates it.
        loadingDialog.show();
        RequestMap params = new ImageMaterialParam(this).addMaterial(file);
        // The upload reply goes to uploadImgListener, and failures go to errorListener(true).
        requestManager.uploadImg(uploadImgListener(), TAG, params, errorListener(true), null);
    }

    private Listener<byte[]> uploadImgListener() {
        return new Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // The media id of the uploaded image becomes the scraped article's thumbnail, and
                // the article is then added in front of the chosen material's items. Nothing is
                // sent when mapEdit is null.
                loadingDialog.dismiss();
                ResultBean result = DataParse.getInstance().getDataInfoParse(new String(response),
                        MaterialUploadImgBean.class);
                if (result != null && result.isSuccess() && result.getObject() != null) {
                    MaterialUploadImgBean uploadImg = (MaterialUploadImgBean) result.getObject();
                    if(mapEdit != null) {
                        mapEdit.setThumb_media_id(uploadImg.getMedia_id());
                        createMaterial(imageMaterialBean, mapEdit);
                    }
                } else {
                    ShowToast.showTipOfResult(ImageMaterialMainActivity.this, result);
                }
            }
        };
    }

    @Override
    public void imageCloase(Object resultError) {
        // A non-null error ends the import: the loading dialog, if any, closes and the import tip
        // is shown with isAddFlag set.
        if (resultError != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            isAddFlag = true;
            dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.view_login_dialog_layout);
            dialogTools.show();
        }
    }

    /**
     * Inserts the scraped article at index 0 of the chosen material's news items. A chosen
     * material with 2 items is therefore sent with 3, the new one first. Without a chosen
     * material, or one with no content, only the new article is sent. The form is built before the
     * request, getParams returns it as it is, and the reply goes to action 5.
     */
    private void createMaterial(ImageMaterialBean bean, ImageMaterialListBean imageMaterialListBean) {
        List<ImageMaterialListBean> newsItem = null;
        if (bean != null && bean.getContent() != null) {
            newsItem = bean.getContent().getNews_item();
        }
        if (newsItem == null) {
            newsItem = new ArrayList<ImageMaterialListBean>();
        }
        newsItem.add(0, imageMaterialListBean);
        final Map<String, String> map = new ImageMaterialParam(TAG).addNews(newsItem);
        StringRequest request = new StringRequest(responseListener(5), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        requestManager.post(false, TAG, request);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        Log.i("getView", "onDestroy");
        // Cancels every pending request tagged with TAG, so their listeners are not called after
        // this screen is gone.
        requestManager.cancelRequest(TAG);
        super.onDestroy();
    }
}
