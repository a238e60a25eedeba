/*
 * Edits one article of a material: fields come from an ImageMaterialListBean in the arguments or
 * from an article page fetched by URL, and getCommitData copies the form back into that same bean.
 * Importing a link downloads the page with Volley, cuts fields out of its HTML and then downloads
 * the cover through HttpImage. With isSave set, result re-uploads that bitmap to get a media id.
 * Camera and gallery covers are shrunk, saved to a file and uploaded the same way, and
 * uploadImgListener keeps the returned media id in fileID. The body is edited in
 * ImageMaterialContentActivity and comes back through reslutData.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.MaterialUploadImgBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.HttpImage;
import com.jaldevik.weixinmh.common.tool.imagetools.IHttpImage;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.ImageUtil;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.viewtool.CheckSwitchButton;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc:多图文编辑页面
 */
public class ImageMaterialEditOfAuthorizationFragment extends BaseWMHFragment implements View.OnClickListener, IPopupWindowTools,
        IMaterialEditResultData, ILogicNetData, InterfaceResultData, IDialog, IHttpImage {

    /**
     * Request code for the camera intent started in photo(); onActivityResult compares against it,
     * while the gallery uses 8 and the favourites page 10001.
     */
    public static final int TAKE_PICTURE = 1;
    /**
     * True when editing an existing article from the "map" argument, and also after an import; it
     * hides the add and delete actions and lets the cover switch write straight into mapEdit.
     */
    private boolean isEditFalg = false;
    private View view;
    private EditText edit_fragment_link;
    private Button edit_fragment_btn;
    private TextView edit_fragment_content;
    /**
     * HTML body of the article, filled from mapEdit in setChageContent or from the content editor
     * through reslutData, and HTML-decoded by getCommitData before it is stored.
     */
    private String content = "";
    /**
     * Bean being edited; onCreateView makes sure it is non-null, and import, upload and
     * getCommitData all write into this same instance.
     */
    private ImageMaterialListBean mapEdit;
    private ImageView edit_fragment_image;
    private EditText edit_fragment_title;
    private EditText edit_fragment_author;
    private EditText edit_fragment_abstract;
    private EditText edit_fragment_weblink;
    private TextView edit_fragment_del;
    private TextView edit_fragment_add;
    private Bitmap bitmap;
    private LoadingDialog loadingDialog;
    private SelectBottomPopupTools selectPopupWindowTools;
    private LinearLayout ll_popup;
    private CheckSwitchButton mCheckSwithcButton;
    private DialogTools dialogTools;
    /**
     * Sent to the content editor as "isEdit"; becomes true once a body has come back from the
     * editor or an import has filled the form.
     */
    private boolean isEdit;
    /**
     * When true, the next bitmap handed to result is saved and uploaded instead of only shown; an
     * import sets it and result clears it after that one upload.
     */
    private boolean isSave;
    /**
     * Article id and link returned by the favourites page; besides filling the link box they are
     * only sent with the import tracking event.
     */
    private String id;
    private String url;
    /**
     * File path of the gallery image picked last.
     */
    String mTempPhotoPath;
    /**
     * 1 shows the cover in the body and 0 hides it; the switch is checked when this is 0, so
     * checked means hidden.
     */
    private int show_cover_pic = 1;
    /**
     * Selects which dialog layout resultDialogView fills: true for the loading tip, false for the
     * delete confirmation, so it has to be set before dialogTools.show().
     */
    private boolean isTip=false;
    /**
     * Media id of the uploaded cover; getCommitData refuses to return the bean while this is empty
     * or the text "null".
     */
    private String fileID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_imagematerial_edit_fragment, container, false);
        // A missing "isEdit" entry reads as false, so the fragment then starts a new article.
        isEditFalg = getArguments().getBoolean("isEdit");
        if (isEditFalg) {
            mapEdit = (ImageMaterialListBean) getArguments().getSerializable("map");
        }
        // Guarantees mapEdit is non-null for a new article, so later setters need no null check.
        if (mapEdit == null) {
            mapEdit = new ImageMaterialListBean();
        }
        initUI();
        return view;
    }

    /**
     * 初始化
     */
    private void initUI() {
    	// Cleared so that a cover downloaded for an existing article is only displayed, not
    	// uploaded again.
    	isSave=false;
        loadingDialog = new LoadingDialog(getActivity(), "保存图片中......");
        edit_fragment_link = (EditText) view.findViewById(R.id.edit_fragment_link);
        edit_fragment_btn = (Button) view.findViewById(R.id.edit_fragment_btn);
        edit_fragment_content = (TextView) view.findViewById(R.id.edit_fragment_content);
        edit_fragment_title = (EditText) view.findViewById(R.id.edit_fragment_title);
        edit_fragment_author = (EditText) view.findViewById(R.id.edit_fragment_author);
        edit_fragment_abstract = (EditText) view.findViewById(R.id.edit_fragment_abstract);
        edit_fragment_image = (ImageView) view.findViewById(R.id.edit_fragment_image);
        edit_fragment_weblink = (EditText) view.findViewById(R.id.edit_fragment_weblink);
        edit_fragment_del = (TextView) view.findViewById(R.id.edit_fragment_del);
        edit_fragment_add = (TextView) view.findViewById(R.id.edit_fragment_add);
        //导入收藏夹
        view.findViewById(R.id.tv_import_favorite).setOnClickListener(this);
        edit_fragment_content.setOnClickListener(this);
        edit_fragment_image.setOnClickListener(this);
        edit_fragment_del.setOnClickListener(this);
        edit_fragment_add.setOnClickListener(this);
        // Existing articles get no add or delete actions.
        if(isEditFalg){
        	edit_fragment_add.setVisibility(View.GONE);
        	edit_fragment_del.setVisibility(View.GONE);
        }
        edit_fragment_btn.setOnClickListener(this);
        mCheckSwithcButton = (CheckSwitchButton) view.findViewById(R.id.iamgematerial_image_x);
        mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted mapping: a checked switch stores 0 (cover hidden), an unchecked one
                // stores 1.
                if (isChecked) {
                    show_cover_pic = 0;
                } else {
                    show_cover_pic = 1;
                }
                mCheckSwithcButton.setChecked(isChecked);
                // An existing article takes the value at once; getCommitData copies show_cover_pic
                // into the bean in every case.
                if (isEditFalg && mapEdit != null) {
                    mapEdit.setShow_cover_pic(show_cover_pic);
                }
            }
        });
        // Fills the widgets from mapEdit before any network work starts, so an import later
        // overwrites these values.
        setChageContent();

        // 获取传入的文章链接
        String url = getArguments().getString("url");
        // The existing cover is downloaded asynchronously; with isSave false, result only displays
        // it.
        if (mapEdit != null && !TextUtils.isEmpty(mapEdit.getThumb_url())) {
            new HttpImage(ImageMaterialEditOfAuthorizationFragment.this).execute(new String[]{mapEdit.getThumb_url()});
        }
        if (!TextUtils.isEmpty(url)) {
            getContentInfoData(url);
        }
    }

    /**
     * 加载网页数据
     *
     * @param url 素材地址
     */
    private void getContentInfoData(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        try {
            // getContent URL-encodes a typed link before calling here, so decoding gives back the
            // address as typed; an argument URL is decoded as well. On the exception the string is
            // used unchanged.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Plain Volley GET of the article page; the HTML goes to responseListener and failures to
        // errorListener(false).
        StringRequest stringRequest = new StringRequest(url, responseListener(3), errorListener(false));
        RequestManager.getInstance().get(false, TAG, stringRequest);
    }

    /**
     * Builds the listener for the article page, which scrapes fields out of the HTML, redraws the
     * form and starts the cover download and upload.
     */
    @Override
    public Response.Listener<String> responseListener(int type) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse( String htmlResult) {
                // 获取内容连接加载成功
                if (dialogTools != null) {
                    dialogTools.dismiss();
                }

                // An empty page changes nothing and leaves the form as it was.
                if (!TextUtils.isEmpty(htmlResult)) {

                    if (mapEdit == null) {
                        mapEdit = new ImageMaterialListBean();
                    }
                    // Each scalar field is the text between a script variable marker and the
                    // following semicolon, cut by TextUtil.subString, with double quotes removed.
                    mapEdit.setTitle(TextUtil.subString("var msg_title =", ";", htmlResult).replace("\"", ""));
                    mapEdit.setAuthor(TextUtil.subString("var nickname =", ";", htmlResult).replace("\"", ""));
                    // The body is the HTML between the content div's opening tag and a closing
                    // div, as cut by TextUtil.subString.
                    mapEdit.setContent(TextUtil.subString("<div class=\"rich_media_content \" id=\"js_content\">", "</div>",htmlResult));
                    // The source URL additionally loses single quotes and every space.
                    mapEdit.setContent_source_url(TextUtil.subString("var msg_source_url =", ";", htmlResult).replace("\"", "").replace("'", "").replace(" ", ""));
                    mapEdit.setDigest(TextUtil.subString("var msg_desc=", ";", htmlResult).replace("\"", ""));

                    // 页面中有封面变量则显示封面，否则不显示
                    mapEdit.setShow_cover_pic(htmlResult.contains("var cover =") ? 1 : 0);

                    mapEdit.setThumb_url(TextUtil.subString("var msg_cdn_url =", ";", htmlResult).replace("\"", ""));
                    // 获取图片数据
                    new HttpImage(ImageMaterialEditOfAuthorizationFragment.this).execute(mapEdit.getThumb_url());

                    // Marks the form as holding a whole article: the body counts as edited and the
                    // cover will be uploaded again.
                    isEditFalg = true;
                    isEdit = true;
                    isSave = true;
                    // Redraws the form from the scraped bean; setChageContent also turns data-src
                    // into src in the body.
                    setChageContent();

                    try {
                        // 埋点 统计导入收藏夹的点击次数以及用户
                        JSONObject object = new JSONObject();
                        // url and id are the fields filled only by the favourites result, not the
                        // link just loaded.
                        object.put("url", url); // 获取导入收藏夹的连接
                        object.put("articleID", id); // 获取导入收藏夹的文章ID
                        ExtensionLogic.saveAction(3000008, object, fragmentActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * 获取连接地址，并加载网页数据
     */
    private void getContent(){
        String content = edit_fragment_link.getText().toString();
        // An empty link box only shows a toast and sends no request.
        if(content!=null&&content.length()>0){
            // Set before show() so that resultDialogView fills the loading layout rather than the
            // delete confirmation.
            isTip=true;
            dialogTools = new DialogTools(getActivity(), R.style.register_dialog, this, R.layout.view_tips_loading);
            dialogTools.show();
            try {
                // Encoded here and decoded again in getContentInfoData; on failure the raw text is
                // passed on.
                content= URLEncoder.encode(content,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getContentInfoData(content);
        }else{
            ShowToast.showToast("输入链接不能为空",getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // One handler serves the fragment's own views, the cover popup (bound in
        // popupWindowResult) and the delete dialog (bound in resultDialogView).
        switch (view.getId()) {
            case R.id.edit_fragment_btn:
                ExtensionLogic.saveAction(1210001, fragmentActivity);
                getContent();
                break;
            case R.id.edit_fragment_content://跳转正文
                // Registers this fragment so the content activity can hand the edited body back
                // through reslutData.
                InterfaceDataInstanse.getInstanse().setInterfaceResultData(this);
                intent = new Intent(getActivity(), ImageMaterialContentActivity.class);
                intent.putExtra("strType", content);
                intent.putExtra("isEdit", isEdit);
                // saveKey is built the same way removeCache builds its key, e.g. mid 12 and index
                // 0 give "article120".
                if (mapEdit == null) {
                    intent.putExtra("saveKey", "article");
                } else {
                    intent.putExtra("saveKey", "article" + mapEdit.getMid() + mapEdit.getIndex());
                }
                startActivity(intent);
                break;
            case R.id.edit_fragment_add:
                if (InterfaceDataInstanse.getInstanse().getInterfaceAddDel() != null) {
                    InterfaceDataInstanse.getInstanse().getInterfaceAddDel().Add();
                }
                break;
            case R.id.edit_fragment_del://删除
            	isTip=false;
                // isTip was cleared just above, so resultDialogView builds the delete
                // confirmation.
                dialogTools = new DialogTools(getActivity(), R.style.register_dialog, this, R.layout.dialog_business_view);
                dialogTools.show();
                break;
            case R.id.edit_fragment_image:// 设置封面
                HideSoftInputUtil.hideSoftInput(getActivity(), this.view);
                // The popup is created once and reused; popupWindowResult receives its view and
                // binds its buttons and ll_popup.
                if (selectPopupWindowTools == null) {
                    selectPopupWindowTools = new SelectBottomPopupTools(getActivity(), this, R.layout.item_popupwindows,
                            R.id.parent);
                }
                selectPopupWindowTools.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.item_popupwindows_cancel:
                selectPopupWindowTools.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_camera:
                photo();
                selectPopupWindowTools.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_Photo:
                selectPopupWindowTools.dismiss();
                ll_popup.clearAnimation();
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 8 is handled as the gallery result in onActivityResult.
                startActivityForResult(pickIntent, 8);
                break;
            case R.id.parent:
                selectPopupWindowTools.dismiss();
                ll_popup.clearAnimation();
                break;
            // The button labelled 确定 in resultDialogView: it confirms and asks the registered
            // add/delete handler to remove this fragment.
            case R.id.dialog_business_view_qx:// 删除素材
                dialogTools.dismiss();
                if (InterfaceDataInstanse.getInstanse().getInterfaceAddDel() != null) {
                    InterfaceDataInstanse.getInstanse().getInterfaceAddDel().Del(this, 0);
                }
                break;
            // The button labelled 取消; it only closes the dialog.
            case R.id.dialg_business_view_qd:
                dialogTools.dismiss();
                break;
            case R.id.tv_import_favorite:// 跳转到收藏夹的页面
                intent = new Intent(fragmentActivity, ArticleBaseWebActivity.class);
                // 跳转到收藏夹的连接固定
                intent.putExtra("url", SettingURL.ARTICLE_COLLECTION);
                intent.putExtra("isToImport", true);
                // Result code 1002 on this request carries url and articleID back; see
                // onActivityResult.
                startActivityForResult(intent, 10001);
                // 埋点 统计点击导入收藏夹的次数
                ExtensionLogic.saveAction(1210002, fragmentActivity);
                break;
        }
    }


    /**
     * 获取提交的数据
     *
     * @return 素材数据
     */
    public ImageMaterialListBean getCommitData() {
        // Returns null after a toast when the title, cover media id or body is missing, otherwise
        // mapEdit with the form values copied in; an OutOfMemoryError is only printed and the
        // partly filled bean is still returned.
        try {
            // 获取标题
            if ((edit_fragment_title == null)
                    || (edit_fragment_title.getText().toString() == null)
                    || (edit_fragment_title.getText().toString().length() <= 0)) {
                ShowToast.showToast("标题不能为空", getActivity());
                return null;
            }

            mapEdit.setTitle(edit_fragment_title.getText().toString());

            if (edit_fragment_abstract != null) {
                mapEdit.setDigest(edit_fragment_abstract.getText().toString());
            }
            if (edit_fragment_author != null) {
                mapEdit.setAuthor(edit_fragment_author.getText().toString());
            }
            if (edit_fragment_weblink != null) {
                mapEdit.setContent_source_url(edit_fragment_weblink.getText().toString());
            }
            mapEdit.setShow_cover_pic(show_cover_pic);

            // setChageContent builds fileID with +"", so a bean without a media id yields the text
            // "null", which counts as missing too.
            if ((fileID==null)
                    || (fileID.length() <= 0)
                    || (fileID.equals("null"))) {
                ShowToast.showToast("封面不能为空", getActivity());
                return null;
            }
            mapEdit.setThumb_media_id(fileID);

            if ((content==null)||(content.length() <= 0)) {
                ShowToast.showToast("正文内容不能为空，请填写", getActivity());
                return null;
            }
            // 将正文内容解码
            content = TextUtil.htmlDecode(content);
            mapEdit.setContent(content);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return mapEdit;
    }

    @Override
    public void popupWindowResult(View view) {
        // Receives the popup's inflated view; ll_popup is only assigned once this has run, and the
        // popup click cases use it.
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        view.findViewById(R.id.parent).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
    }

    /**
     * Starts the camera without an output file, so the result carries only a small bitmap in the
     * "data" extra.
     */
    public void photo() {
        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);// 采用ForResult打开
    }

    @Override
    public void ImageData(Map<String, String> result) {
        // Scales the image at "imageurl" through PhotoUtil.extractThumbNail with 900 and 500,
        // writes it to a timestamp-named JPEG and uploads that file; a null bitmap only shows a
        // toast.
        bitmap = PhotoUtil.extractThumbNail(result.get("imageurl"), 900, 500, false);
        if (bitmap == null) {
            ShowToast.showToast(R.string.choose_pic_fail, fragmentActivity);
            return;
        }
        String picPath = System.currentTimeMillis() + ".jpeg";
        String  picUrl = PhotoUtil.saveBitmap(bitmap, picPath);
        upImage(new File(picUrl));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera bitmap is first written to a file because ImageData works from a path, as the
        // gallery flow does.
        if (requestCode == TAKE_PICTURE && data != null && data.hasExtra("data")) {// 相机：缩略图经 ImageData 上传
            ImageData(java.util.Collections.singletonMap("imageurl", PhotoUtil.saveBitmap((Bitmap) data.getExtras().get("data"), System.currentTimeMillis() + ".jpg")));
        } else if (requestCode == 8) {
            if (data != null) {
                Uri uri = data.getData();
                mTempPhotoPath = ImageUtil.getAbsoluteImagePath(fragmentActivity, uri);
                bitmap = PhotoUtil.extractThumbNail(mTempPhotoPath, 900, 500, false);
                if (bitmap != null) {
                    if(dialogTools!=null) dialogTools.dismiss();
                    String picPath = System.currentTimeMillis() + ".jpg";
                    String picUrl = PhotoUtil.saveBitmap(bitmap, picPath);
                    if(MainActivity.isAuthorizeLogin){
                        upImage(new File(picUrl));
                    }
                }
            }
        } else if (requestCode == 10001 && resultCode == 1002) {
            url = data.getStringExtra("url");
            id = data.getStringExtra("articleID");
            edit_fragment_link.setText(url);
            getContent();
        }
    }

    @Override
    public void reslutData(String str) {
        // Called with the body from ImageMaterialContentActivity; isEdit makes the next editor
        // launch open in edit mode.
        isEdit=true;
        content = str;
    }

    /**
     * Copies mapEdit into the form; it runs at start-up and again after each import.
     */
    private void setChageContent() {
        if (mapEdit != null) {
            fileID = mapEdit.getThumb_media_id()+"";
            edit_fragment_title.setText(TextUtil.isEmpty(mapEdit.getTitle()));
            edit_fragment_author.setText(TextUtil.isEmpty(mapEdit.getAuthor()));
            edit_fragment_abstract.setText(TextUtil.htmlDecode(TextUtil.isEmpty(mapEdit.getDigest())));

            String weblik = "";
            if (!TextUtils.isEmpty(mapEdit.getContent_source_url())) {
                weblik = mapEdit.getContent_source_url();
            }

            if (weblik.length() > 0) {
                edit_fragment_weblink.setText(weblik);
            }
            Log.i("getView", "content=" + content);
            // An empty bean body keeps the current content, so a body already returned from the
            // editor survives the redraw.
            if (!TextUtils.isEmpty(mapEdit.getContent())) {
                content = mapEdit.getContent();
            }
            content = TextUtil.isEmpty(content);
            // Every data-src attribute becomes src, so images that keep their address in data-src
            // get a normal src.
            content = content.replace("data-src", "src");
            Log.i("getView", "content=" + content);

            show_cover_pic = mapEdit.getShow_cover_pic();
            // Checked means hidden, matching the switch listener.
            if (show_cover_pic == 0)
                mCheckSwithcButton.setChecked(true);
            else
                mCheckSwithcButton.setChecked(false);
        } else{
            mCheckSwithcButton.setChecked(true);
        }

        if (bitmap != null) {
            edit_fragment_image.setImageBitmap(bitmap);
        }
    }

    @Override
    public void resultDialogView(View view) {
    	// isTip flips each time a dialog view is built, which is why getContent and the delete
    	// action set it right before show().
    	if(isTip){
    		isTip=false;
    		((TextView)view.findViewById(R.id.tips_loading_msg)).setText("正在获取内容");
    	}else{
    		isTip=true;
    		((TextView) view.findViewById(R.id.dialog_business_title)).setText("确定删除此素材？");
            Button dialg_business_view_qd = (Button) view.findViewById(R.id.dialg_business_view_qd);
            dialg_business_view_qd.setOnClickListener(this);
            // Ids and labels cross: dialg_business_view_qd reads 取消 and only closes, while
            // dialog_business_view_qx reads 确定 and deletes.
            dialg_business_view_qd.setText("取消");
            Button dialog_business_view_qx = (Button) view.findViewById(R.id.dialog_business_view_qx);
            dialog_business_view_qx.setOnClickListener(this);
            dialog_business_view_qx.setText("确定");
    	}
    }

    /**
     * bitmap封面图片
     * 图片转换
     *
     * @param bitmap 封面图片
     */
    @Override
    public void result(Bitmap bitmap) {
        // Receives the downloaded cover from HttpImage; a null bitmap clears the field and nothing
        // is shown or uploaded.
        this.bitmap = bitmap;

        if (this.bitmap != null) {
        	// The cover of an existing article is only shown; an imported cover is saved and
        	// uploaded once, then isSave is cleared so a later download is only shown.
        	if(!isSave){
                edit_fragment_image.setImageBitmap(this.bitmap);
        	}else{
        		isSave=false;
        		String picPath = System.currentTimeMillis() + ".jpeg";
        		String  picUrl = PhotoUtil.saveBitmap(this.bitmap, picPath);
                upImage(new File(picUrl));
        	}
        }

    }
    /**
     * 上传图片
     *
     * @param file 文件
     */
    private void upImage(File file) {
        // A missing or empty file (length 0) only shows the pick-failure toast.
        if (file != null && file.length() != 0) {
            // The loading dialog stays up until uploadImgListener dismisses it on a response.
            loadingDialog.show();

            RequestMap params = new ImageMaterialParam(fragmentActivity).addMaterial(file);
            requestManager.uploadImg(uploadImgListener(), TAG, params, errorListener(true), null);
        }else{
            ShowToast.showToast(R.string.choose_pic_fail, fragmentActivity);
        }
    }

    /**
     * 图片上传
     *
     * @return 上传结果监听
     */
    private Response.Listener<byte[]> uploadImgListener() {
        return new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] responseBytes) {
                loadingDialog.dismiss();
                // Bytes are decoded with the platform default charset.
                String result = new String(responseBytes);
                ResultBean info = DataParse.getInstance().getDataInfoParse(result, MaterialUploadImgBean.class);
                if (info != null && info.isSuccess() && info.getObject() != null) {
                    MaterialUploadImgBean data = (MaterialUploadImgBean) info.getObject();
                    // Both fileID and the bean take the new media id so getCommitData accepts the
                    // cover, and the current bitmap is shown only once the upload has succeeded.
                    fileID = data.getMedia_id();
                    mapEdit.setThumb_media_id(fileID);
                    mapEdit.setThumb_url(data.getUrl());
                    edit_fragment_image.setImageBitmap(bitmap);
                } else {
                    // On failure fileID keeps its earlier value and the old cover stays.
                    ShowToast.showTipOfResult(fragmentActivity, info);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // The pager adds this same fragment again after it was paged out or a page was added or
        // removed, and setChageContent then shows the kept bitmap, so it is recycled only when
        // the editor closes.
        if (bitmap != null && !bitmap.isRecycled() && fragmentActivity.isFinishing()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void callBackProgress(Double progress) {
        //暂时用不到
    }

    /**
     * Removes the SharedPreferences entry under the same key passed as saveKey to
     * ImageMaterialContentActivity; both build it as "article" + mid + index.
     */
    public void removeCache() {
        String key = "";
        if (mapEdit == null) {
            key = "article";
        } else {
            key = "article" + mapEdit.getMid() + mapEdit.getIndex();
        }
        SharedPreferenceManager.removeKey(fragmentActivity, key);
    }
}
