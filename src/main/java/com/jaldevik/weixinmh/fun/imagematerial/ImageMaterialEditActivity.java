/*
 * Hosts a paged editor for a multi-article WeChat official-account message and saves it back to
 * the account's backend, either loading an existing message or starting from blank pages. onCreate
 * picks one of three start paths from the intent extras and MainActivity.isAuthorizeLogin. Each
 * path builds the shared fragment list and gives it to an ImageMaterialAdapter on the view's
 * pager. Add and Del change that list, while indext and showChageText keep the "current/total"
 * counter in step. Saving goes through ImageMaterialParam requests under an authorized login
 * (action 4), otherwise through operate_appmsg with cookie and Referer headers (action 2), and a
 * successful save finishes with result code 12345.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.MaterialBean;
import com.jaldevik.weixinmh.common.bean.MaterialItemBean;
import com.jaldevik.weixinmh.common.bean.MaterialMultiItemBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXImageBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.fragmentdialog.BaseFragmentDialog;
import com.jaldevik.weixinmh.common.fragmentdialog.IBaseFragmentDialog;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.inter.ILoadImageClose;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.zoom.Res;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Function 图文编辑
 */

public class ImageMaterialEditActivity extends CommonFragmentActivity implements InterfaceAddDel, ILoadImageClose, ViewPager.OnPageChangeListener, IBaseFragmentDialog, IDialog {
    /**
     * Inflated from activity_imagematerial_edit; it exposes the pager and the count label that the
     * rest of the activity drives.
     */
    private ImageMaterialEditView imageMaterialEditView;
    private ImageMaterialAdapter commonFragmentAdapter;
    /**
     * Ordered editor pages, null until a start path builds them. The same list object is passed to
     * each ImageMaterialAdapter, and Add, Del, submit and removeCache all walk it.
     */
    private List<Fragment> list;
    /**
     * One-based number of the shown page, paired with list.size() in the counter. onPageSelected
     * sets it to pos + 1, and Del sets it to the surviving position + 1.
     */
    private int indext = 1;
    /**
     * True when an existing message is being edited; it selects update rather than create on both
     * save paths.
     */
    private boolean isEdit = false;
    private ImageMaterialListBean imageMaterialListBean;
    private DialogTools dialogTools;
    private DialogFragment baseFragmentDialog;
    /**
     * URL given to a newly added plain page. After a detail load it is read from the "addUrl"
     * extra, and Add resets it to "" once a page has taken it.
     */
    private String addUrl;
    private DialogTools hintDialog; // 跳转到web的dialog

    /**
     * Id of the message being edited, taken from the string "map" extra. It is empty or null for
     * new material, in which case no detail request is made; it also goes into the edit URL, the
     * Referer and the post params.
     */
    private String AppMsgId;
    private UserBean userBean;
    /**
     * First-page data that aSubmit captures in edit mode; it is returned to the caller under
     * "temporaryBean" when the action-4 reply succeeds.
     */
    private ImageMaterialListBean temporaryBean;
    /**
     * Cookie header map, built once on first use and reused by later requests from this activity.
     */
    private Map<String, String> headNameValuePairs;
    /**
     * Progress dialog for the authorized-login save; the other save path shows baseFragmentDialog
     * instead.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        imageMaterialEditView = new ImageMaterialEditView(this, R.layout.activity_imagematerial_edit);
        setContentView(imageMaterialEditView);
        imageMaterialEditView.setListenr(this);

        // Registers this activity as the InterfaceAddDel receiver in the shared
        // InterfaceDataInstanse holder, so that Add and Del can be reached through it.
        InterfaceDataInstanse.getInstanse().setInterfaceAddDel(this);
        loadingDialog = new LoadingDialog(this, getString(R.string.saving));

        userBean = GetUserUtil.getUser();
        // "strType" carries a start URL for a new page. "map" is read here as a string id and, on
        // the authorized path, again as a serializable bean.
        String str = getIntent().getStringExtra("strType");
        AppMsgId = getIntent().getStringExtra("map");
        // Path one: an id means an existing message, so the pager stays empty until loadListData
        // handles the detail reply.
        if (!TextUtils.isEmpty(AppMsgId)) {
            isEdit = true;

            getNetData(AppMsgId);
            return;
        }
        // Path two: an authorized login with no start URL goes to a single authorized page; isEdit
        // is true only when a bean came with the intent.
        if (MainActivity.isAuthorizeLogin && TextUtils.isEmpty(str))
        //认证用户的逻辑
        {
            imageMaterialListBean = (ImageMaterialListBean) getIntent().getSerializableExtra("map");

            isEdit = imageMaterialListBean != null ? true : false;
            loadAuthorization();
        } else {
            // Path three: one blank page, of the authorized or plain type according to the login
            // mode, always with isEdit false.
            isEdit = false;
            list = new ArrayList<Fragment>();
            Fragment fragment;
            if (MainActivity.isAuthorizeLogin) {
                fragment = new ImageMaterialEditOfAuthorizationFragment();
            } else {
                fragment = new ImageMaterialEditFragment();
            }
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty("url")) {
                bundle.putString("url", str);
            }
            bundle.putBoolean("isEdit", false);
            fragment.setArguments(bundle);
            list.add(fragment);
            commonFragmentAdapter = new ImageMaterialAdapter(getSupportFragmentManager(), list);
            imageMaterialEditView.imagematerial_edit_viewpager.setAdapter(commonFragmentAdapter);

            // With one page and indext at 1, the counter reads "1/1".
            showChageText();
        }


    }

    private void getNetData(String appmsgid) {

        // The id is taken from the AppMsgId field inside getImageMaterialDetail, not from the
        // parameter.
        getImageMaterialDetail();

    }

    /**
     * @Description: 获取素材
     */
    private void getImageMaterialDetail() {
        if (TextUtils.isEmpty(AppMsgId))
            return;
        // Requests the edit view of the message as JSON, tied to the session token; the reply goes
        // to action 0 and then to loadListData.
        String url = new StringBuilder()
                .append("https://mp.weixin.qq.com/cgi-bin/appmsg?")
                .append("t=media/appmsg_edit&action=edit&lang=zh_CN&type=10&isMul=1&appmsgid=")
                .append(AppMsgId)
                .append("&token=")
                .append(userBean.getToken())
                .append("&f=json").toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, responseListener(0),
                errorListener(true), getHeadNameValuePairs());
        requestManager.post(false, TAG, stringRequest);
    }

    /**
     * @Description:获取头信息
     */
    private Map<String, String> getHeadNameValuePairs() {
        // Built lazily and cached, so the cookie read on the first call is the one sent for the
        // rest of the activity's life.
        if (headNameValuePairs == null) {
            headNameValuePairs = new HashMap<String, String>();
            headNameValuePairs.put("Cookie", GetUserUtil.getCookies());
        }
        return headNameValuePairs;
    }

    /**
     * Function 加载认证用户
     */
    private void loadAuthorization() {
        // Replaces any earlier pages with a single authorized fragment. addUrl has not been set on
        // this path, so the url argument is null.
        list = new ArrayList<Fragment>();
        ImageMaterialEditOfAuthorizationFragment fragment = new ImageMaterialEditOfAuthorizationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", imageMaterialListBean);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("url", addUrl);
        fragment.setArguments(bundle);
        list.add(fragment);
        commonFragmentAdapter = new ImageMaterialAdapter(getSupportFragmentManager(), list);
        imageMaterialEditView.imagematerial_edit_viewpager.setAdapter(commonFragmentAdapter);
        showChageText();

    }

    // 有敏感词汇处理
    private void showWordDialog(final String message) {
        // Shown after a save reply that flags sensitive words; the server text is rendered as HTML
        // in the message view.
        hintDialog = new DialogTools(this, R.style.register_dialog, new IDialog() {

                    @Override
                    public void resultDialogView(View dlg) {
                        TextView hintTips = (TextView) dlg.findViewById(R.id.tv_dialog_msg);
                        hintTips.setText(Html.fromHtml(message));
                        hintTips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 超链接
                                String urls = null; // 匹配超链接
                                // Tapping the message opens its URL in ArticleBaseWebActivity. The
                                // loop keeps the last http, https or ftp match, so a message with
                                // two links opens the second one; with no match nothing happens.
                                Pattern p = Pattern
                                        .compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                                Matcher m = p.matcher(message);
                                while (m.find()) {
                                    urls = m.group();
                                }
                                if (urls != null && urls.length() > 0) {
                                    Intent intent = new Intent(
                                            ImageMaterialEditActivity.this,
                                            ArticleBaseWebActivity.class);
                                    intent.putExtra("joint", false);
                                    intent.putExtra("url", urls);
                                    startActivity(intent);
                                }

                            }
                        });
                        TextView dialog_button_qx = (TextView) dlg.findViewById(R.id.exit_dialog_layout_qx);
                        dialog_button_qx.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the prompt and leaves the editor open.
                                hintDialog.dismiss();
                            }
                        });
                        TextView dialog_button_quit = (TextView) dlg.findViewById(R.id.exit_dialog_layout_quit);
                        dialog_button_quit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm clears the page caches and finishes with result 12345,
                                // the same as a save with no flagged words.
                                hintDialog.dismiss();
                                removeCache();
                                setResult(12345);
                                finish();

                            }
                        });
                    }
                }
                ,
                R.layout.hint_dialog_layout
        );

        hintDialog.show();

    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                // Action IDs: 0 is the detail load, 2 the plain save through operate_appmsg, 4 the
                // authorized save through ImageMaterialParam.
                switch (actionID) {
                    case 0:
                        loadListData(responseString);
                        break;
                    case 2: {//提交编辑
                        Log.i("getView", responseString);
                        // showDialog ran before uploadEidt, so the saving dialog is closed before
                        // the reply is judged.
                        baseFragmentDialog.dismiss();
                        Gson gson = new Gson();
                        WXUploadResultBean wxUploadResultBean = null;
                        try {
                            wxUploadResultBean = gson.fromJson(new String(responseString), WXUploadResultBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An unparsable reply, a missing base_resp or a non-zero ret all send the
                        // user to LoginActivity after a toast. This screen stays open with its
                        // edits.
                        if (wxUploadResultBean == null || wxUploadResultBean.getBase_resp() == null || wxUploadResultBean.getBase_resp().getRet() != 0) {
                            ShowToast.showToast("保存失败,请重新登录", ImageMaterialEditActivity.this);
                            StartIntent.getStartIntet().setIntent(ImageMaterialEditActivity.this, LoginActivity.class);
                            return;
                        }
                        // A non-empty hint_word array means sensitive words. The prompt text comes
                        // from TextUtil.isEmpty, given the server's remind_wording and a built-in
                        // question.
                        if (wxUploadResultBean.getHint_word() != null && wxUploadResultBean.getHint_word().length > 0) {
                            String message = TextUtil.isEmpty(wxUploadResultBean.getRemind_wording(), "文章含有敏感词汇，可能会被隐藏或删除，确定保存?");
                            showWordDialog(message);
                        } else {
                            // No flagged words: clear the page caches, report 12345 and close.
                            removeCache();
                            setResult(12345);
                            finish();
                        }

                    }
                    break;
                    case 4:// 创建 / 编辑
                        loadingDialog.dismiss();
                        // DataParse turns the reply into a ResultBean. On failure the activity
                        // stays open and showTipOfResult receives the result, which may be null.
                        ResultBean result = DataParse.getInstance().actionDataParse(responseString);
                        if (result != null && result.isSuccess()) {
                            Intent intent = new Intent();
                            // temporaryBean is set only by the edit branch of aSubmit, so after a
                            // create this extra carries null.
                            intent.putExtra("temporaryBean", temporaryBean);
                            setResult(12345, intent);
                            finish();
                        } else {
                            ShowToast.showTipOfResult(TAG, result);

                        }

                        break;
                }
            }
        };
    }

    /**
     * Function 加载数据
     *
     * @param responseString
     */
    private void loadListData(String responseString) {
        Log.i("getView", responseString);
        // An empty reply shows the network-error toast and leaves the pager as it is.
        if (TextUtils.isEmpty(responseString)) {
            ShowToast.showToast(R.string.net_error_tip, ImageMaterialEditActivity.this);
            return;
        }
        MaterialBean bean = null;
        try {
            Gson gson = new Gson();
            // app_msg_info is a JSON string nested in the reply. It is parsed to a JSONObject and
            // serialized again before Gson maps it to MaterialBean; any exception leaves bean null
            // and leads to the toast below.
            WXImageBean wxImageBean = gson.fromJson(responseString, WXImageBean.class);
            // A reply without app_msg_info returns quietly, with no toast and no pages.
            if (wxImageBean == null || TextUtils.isEmpty(wxImageBean.getApp_msg_info())) {
                return;
            }
            String data = new JSONObject(wxImageBean.getApp_msg_info()).toString();
            bean = gson.fromJson(data, MaterialBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            ShowToast.showToast(R.string.net_error_tip, ImageMaterialEditActivity.this);
            return;
        }
        List<MaterialItemBean> itemList = bean.getItem();
        if (itemList == null || itemList.isEmpty())
            return;
        // Only the first item's multi_item list is used. Each entry becomes one plain edit page,
        // stamped with its zero-based position as a string, so three entries get "0", "1" and "2".
        List<MaterialMultiItemBean> multiItemList = itemList.get(0).getMulti_item();
        if (multiItemList != null && !multiItemList.isEmpty()) {
            list = new ArrayList<Fragment>();
            for (int i = 0, count = multiItemList.size(); i < count; i++) {
                Fragment fragment = new ImageMaterialEditFragment();

                Bundle bundle = new Bundle();
                MaterialMultiItemBean multiItemBean = multiItemList.get(i);
                multiItemBean.setIndex(i + "");
                bundle.putSerializable("map", multiItemBean);
                bundle.putBoolean("isEdit", true);
                fragment.setArguments(bundle);
                list.add(fragment);
            }
        }
        commonFragmentAdapter = new ImageMaterialAdapter(getSupportFragmentManager(), list);
        imageMaterialEditView.imagematerial_edit_viewpager.setAdapter(commonFragmentAdapter);
        // An "addUrl" extra appends a new page seeded with that URL after the loaded ones.
        addUrl = getIntent().getStringExtra("addUrl");
        if (!TextUtils.isEmpty(addUrl)) {
            Add();
        }
        showChageText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.ll_back:// 左上角返回

                // The top-left back button opens the discard prompt. resultDialogView routes its
                // two buttons back into this onClick.
                dialogTools = new DialogTools(ImageMaterialEditActivity.this,
                        R.style.register_dialog, ImageMaterialEditActivity.this,
                        R.layout.dialog_business_view);

                dialogTools.show();
                break;
            case R.id.tv_title_submit:// 提交

                // The keyboard is hidden before page data is read.
                HideSoftInputUtil.hideSoftInput(this,
                        imageMaterialEditView);
                //通用接口上传
                try {
                    //认证管理
                    if (MainActivity.isAuthorizeLogin) {
                        // An authorized login saves only through aSubmit and skips the
                        // cookie-based upload below.
                        aSubmit();
                        return;
                    }
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Registers this activity so that imageCloase receives the upload outcome.
                    BaseApplication.getInstanse().setiLoadImageCloas(ImageMaterialEditActivity.this);
                    List<Map<String, String>> commitList = new ArrayList<Map<String, String>>();
                    // Pages are cast to ImageMaterialEditFragment. The first page that yields
                    // empty data ends the save silently, before any dialog appears.
                    for (Fragment fragment : list) {
                        ImageMaterialEditFragment activity = (ImageMaterialEditFragment) fragment;
                        Map<String, String> commitPostingMap = activity.getCommitData();
                        if (commitPostingMap == null || commitPostingMap.isEmpty()) {
                            return;
                        }
                        commitList.add(activity.getCommitData());

                    }
                    // The saving dialog is shown first, and then !isEdit chooses create for new
                    // material or update for an edit.
                    showDialog();
                    uploadEidt(!isEdit, commitList);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            // This button is labelled "取消" in resultDialogView; it only closes the prompt.
            case R.id.dialg_business_view_qd:
                dialogTools.dismiss();
                break;
            // This button is labelled "确定": it drops the page caches and finishes without setting
            // a result.
            case R.id.dialog_business_view_qx:
                dialogTools.dismiss();
                removeCache();
                finish();

                break;

        }

    }

    /**
     * @Description: 认证提交
     */
    private void aSubmit() {
        loadingDialog.show();
        // Edit sends only the first page through updateNews. Create gathers the bean of every
        // page, skips nulls and sends them in one addNews call. Both replies go to action 4.
        if (isEdit) {
            temporaryBean = ((ImageMaterialEditOfAuthorizationFragment) list.get(0)).getCommitData();
            final Map<String, String> map = new ImageMaterialParam(TAG).updateNews(temporaryBean);
            // getParams returns the map prepared before the request, so the form body reflects the
            // page data at submit time.
            StringRequest request = new StringRequest(responseListener(4), errorListener(false)) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };
            requestManager.post(false, TAG, request);
        } else {
            List<ImageMaterialListBean> addList = new ArrayList<ImageMaterialListBean>();
            for (Fragment fragment : list) {
                ImageMaterialEditOfAuthorizationFragment activity = (ImageMaterialEditOfAuthorizationFragment) fragment;
                ImageMaterialListBean diceBean = activity.getCommitData();
                if (diceBean == null) {
                    continue;
                }
                addList.add(diceBean);
            }
            // If no page produced data, the loading dialog closes and nothing is sent.
            if (addList.size() == 0) {
                loadingDialog.dismiss();
                return;
            }
            final Map<String, String> map = new ImageMaterialParam(TAG).addNews(addList);
            StringRequest request = new StringRequest(responseListener(4), errorListener(false)) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };
            requestManager.post(false, TAG, request);

        }
    }

    /**
     * 上传编辑位图片
     *
     * @param isNew    是否新建
     * @param listData
     */
    private void uploadEidt(boolean isNew, final List<Map<String, String>> listData) {
        // sub is create or update according to isNew, and the token ties the request to the
        // current session.
        String url = new StringBuilder().append("https://mp.weixin.qq.com/cgi-bin/operate_appmsg?")
                .append("t=ajax-response&")
                .append("type=10&")
                .append("lang=zh_CN")
                .append("&sub=")
                .append(isNew ? "create" : "update")
                .append("&token=")
                .append(userBean.getToken()).toString();

        StringRequest stringRequest = new StringRequest(
                url, responseListener(2), errorListener(true)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The form body is built only when the request asks for params, from the page maps
                // and AppMsgId, which is null or empty when creating.
                return MaterialLogic.EditMateriamgeParam(
                        listData, AppMsgId);
            }

        };


        HashMap<String, String> map = new HashMap<String, String>();
        // The Referer names the edit page of AppMsgId for updates, or the new-article editor when
        // isNew is true. The cookie is read fresh here rather than taken from headNameValuePairs.
        String Referer = "https://mp.weixin.qq.com/cgi-bin/appmsg?t=media/appmsg_edit&action=edit&lang=zh_CN&type=10&isMul=1&appmsgid="
                + AppMsgId + "&token=" + userBean.getToken();
        if (isNew)
            Referer = "https://mp.weixin.qq.com/cgi-bin/appmsg?t=media/appmsg_edit_v2&action=edit&isNew=1&type=10&lang=zh_CN&token="
                    + userBean.getToken();
        map.put("Cookie", GetUserUtil.getCookies());
        map.put("Referer", Referer);
        stringRequest.setHander(map);
        requestManager.post(false, TAG, stringRequest);
    }

    @Override
    public void Add() {
        if (list != null) {
            // Pages are added only while there are at most seven, so the pager holds no more than
            // eight and further taps do nothing.
            if (list.size() <= 7) {// 点击超过七个，不添加新的图文
                if (commonFragmentAdapter != null) {
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    // Plain pages take the pending addUrl; authorized pages get no url.
                    if (!MainActivity.isAuthorizeLogin) {
                        fragment = new ImageMaterialEditFragment();
                        if (!TextUtils.isEmpty(addUrl)) {
                            bundle.putString("url", addUrl);
                        }
                    } else {
                        fragment = new ImageMaterialEditOfAuthorizationFragment();
                    }

                    bundle.putBoolean("isEdit", false);
                    fragment.setArguments(bundle);
                    list.add(fragment);
                    // 添加之后重新设置一下adapter，添加新的图文。
                    commonFragmentAdapter.setFragments(list);
                }
                // Passing list.size(), one past the last index, lands on the new last page because
                // ViewPager clamps positions that are out of range.
                imageMaterialEditView.imagematerial_edit_viewpager
                        .setCurrentItem(list.size());
                showChageText();
                // Cleared so that later manual adds start blank.
                addUrl = "";
            }
        }

    }

    @Override
    public void Del(Fragment fragment, int pos) {
        // The last remaining page cannot be deleted.
        if (list != null && list.size() > 1) {
            int current = imageMaterialEditView.imagematerial_edit_viewpager
                    .getCurrentItem();
            // Removing while the last page is shown steps back one. For example, with pages 0 to 2
            // and page 2 shown, current becomes 1 and the counter reads "2/2".
            if (current == list.size() - 1) {
                current--;
            }
            list.remove(fragment);

            // A new adapter replaces the old one here, where Add uses setFragments instead; the
            // pager is then moved to the kept position.
            commonFragmentAdapter = new ImageMaterialAdapter(
                    getSupportFragmentManager(), list);

            imageMaterialEditView.imagematerial_edit_viewpager
                    .setAdapter(commonFragmentAdapter);

            imageMaterialEditView.imagematerial_edit_viewpager
                    .setCurrentItem(current);
            indext = current + 1;
            showChageText();
        }

    }

    @Override
    public void imageCloase(Object object) {
        // Outcomes that arrive once the activity is finishing or destroyed are ignored.
        if (isFinishing() || isDestroy) {
            return;
        }
        // The object is turned into a map through its string form; an empty or unparsable map
        // counts as a failed save.
        Map<String, String> map = JSONTool.getStrMap(object + "");
        if (map == null || map.isEmpty()) {
            if (baseFragmentDialog != null) {
                baseFragmentDialog.dismiss();
            }
            ShowToast.showToast("保存失败", ImageMaterialEditActivity.this);
            return;
        }
        String value = map.get("result");
        // A reply without "result" closes the screen as a success after dismissing the saving
        // dialog.
        if (value == null || value.length() <= 0) {
            if (baseFragmentDialog != null) {
                baseFragmentDialog.dismiss();
            }
            BaseApplication.getInstanse().setiLoadImageCloas(null);
            setResult(12345);
            finish();
            return;
        }
        // A result above zero means saved and finishes with 12345. Zero or a negative value shows
        // a failure toast and keeps the editor open.
        int isOk = Integer.parseInt(map.get("result"));
        if (baseFragmentDialog != null) {
            baseFragmentDialog.dismiss();
        }
        if (isOk > 0) {
            setResult(12345);
            finish();
        } else {
            ShowToast.showToast("保存失败", ImageMaterialEditActivity.this);
        }
        // Reached only after a numeric result; the empty-map return above leaves this activity
        // registered.
        BaseApplication.getInstanse().setiLoadImageCloas(null);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Pager positions start at 0, so selecting the first of three pages shows "1/3".
        indext = pos + 1;
        showChageText();
    }

    @Override
    public void resultDialogView(View dlgView) {
        // Builds the discard prompt. Both buttons are wired to onClick, with
        // dialg_business_view_qd as cancel and dialog_business_view_qx as confirm.
        TextView title = (TextView) dlgView.findViewById(R.id.dialog_business_title);
        title.setText("修改内容未保存,确定返回?");
        Button bu_cancel = (Button) dlgView.findViewById(R.id.dialg_business_view_qd);
        bu_cancel.setOnClickListener(this);
        bu_cancel.setText("取消");
        Button bu_ok = (Button) dlgView.findViewById(R.id.dialog_business_view_qx);
        bu_ok.setOnClickListener(this);
        bu_ok.setText("确定");
    }

    @Override
    public void onBackPressed() {
        // The hardware back key opens the same discard prompt instead of finishing at once.
        dialogTools = new DialogTools(ImageMaterialEditActivity.this, R.style.register_dialog, ImageMaterialEditActivity.this, R.layout.dialog_business_view);
        dialogTools.show();
    }

    /**
     * With indext 2 and three pages the label reads "2/3"; it is left untouched while list is null
     * or empty.
     */
    public void showChageText() {
        if (list != null && !list.isEmpty()) {
            imageMaterialEditView.iamgematerial_edit_count.setText(indext + "/" + list.size());
        }

    }

    public void showDialog() {
        // A new dialog is made for each save. Passing this as IBaseFragmentDialog lets
        // resultDialogFragmentView set its text, and the reference lets replies and imageCloase
        // dismiss it.
        baseFragmentDialog = new BaseFragmentDialog(R.layout.view_tips_loading, this);
        baseFragmentDialog.show(getSupportFragmentManager(), "dialog");

    }

    @Override
    public void resultDialogFragmentView(View view) {
        if (view != null) {
            TextView layout = (TextView) view.findViewById(R.id.tips_loading_msg);
            layout.setText("正在保存...");
        }
    }

    @Override
    protected void onDestroy() {

        // Cancels the requests posted under TAG before the base class tears down.
        requestManager.cancelRequest(TAG);
        super.onDestroy();
    }

    private void removeCache() {
        if (list == null || list.isEmpty())
            return;
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            // Any page that is not an ImageMaterialEditFragment is cast to
            // ImageMaterialEditOfAuthorizationFragment, so the list must hold only these two
            // types.
            if (fragment instanceof ImageMaterialEditFragment) {
                ImageMaterialEditFragment imageMaterialEditFragment = (ImageMaterialEditFragment) fragment;
                imageMaterialEditFragment.removeCache();
            } else {//ImageMaterialEditOfAuthorizationFragment
                ImageMaterialEditOfAuthorizationFragment fragment_1 = (ImageMaterialEditOfAuthorizationFragment) fragment;
                fragment_1.removeCache();
            }
        }

    }
}
