/*
 * Edits one image-and-text material item: title, author, digest, source link, body HTML, a cover
 * image and the show-cover switch. Data reaches mapEdit from the "map" argument, from an imported
 * article page (fetched with Volley and scraped in responseListener, or parsed in callBackData),
 * and the body comes back from the content screen through reslutData. Cover images from the
 * camera, the gallery or a downloaded cover are shrunk, saved as JPEG and uploaded; the reply's
 * CDN url and content id become chooseImageUrl and fileID. setChageContent copies mapEdit into the
 * views, and getCommitData reads them back and checks them. Add and delete go through the add/del
 * callback held by InterfaceDataInstanse.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.MaterialMultiItemBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.HttpImage;
import com.jaldevik.weixinmh.common.tool.imagetools.IHttpImage;
import com.jaldevik.weixinmh.common.utils.CameraUtil;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.ImageUtils;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.ProviderUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.XPermissionUtil;
import com.jaldevik.weixinmh.common.viewtool.CheckSwitchButton;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.zoom.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The one instance is the click listener for its own views, the bottom popup and both dialog
 * layouts, so onClick switches over ids from all of them, and resultDialogView fills whichever
 * DialogTools layout was built last.
 */
public class ImageMaterialEditFragment extends BaseWMHFragment implements View.OnClickListener, IPopupWindowTools,
		IMaterialEditResultData, ILogicNetData, InterfaceResultData, IDialog, IHttpImage {
	private View view;
	private EditText edit_fragment_link;
	private DialogTools dialogTools;
	private TextView edit_fragment_content;
	private EditText edit_fragment_title;
	private EditText edit_fragment_author;
	private EditText edit_fragment_abstract;
	private ImageView edit_fragment_image;
	private EditText edit_fragment_weblink;
	private TextView edit_fragment_del;
	private TextView edit_fragment_add;
	private Bitmap bitmap;
	private LoadingDialog loadingDialog;
	/**
	 * True after an article import, so the next cover that HttpImage delivers to result is saved
	 * and uploaded instead of only shown; result clears it again.
	 */
	private boolean isSave;
	private SelectBottomPopupTools selectPopupWindowTools;
	/**
	 * Request code used by photo; case 1 of onActivityResult handles it by reading the small
	 * "data" thumbnail extra.
	 */
	public static final int TAKE_PICTURE = 1;
	/**
	 * True when editing an item from the arguments or after an import; while true, switch changes
	 * and upload results are also written into mapEdit.
	 */
	private boolean isEditFalg = false;
	private MaterialMultiItemBean mapEdit;
	/**
	 * Body HTML of the article: filled from mapEdit or reslutData, passed to the content screen as
	 * "strType", and required by getCommitData.
	 */
	private String content = "";
	private Button edit_fragment_btn;
	/**
	 * Passed to the content screen; set true once the body came from an import or from the content
	 * screen.
	 */
	private boolean isEdit;
	private String fileID;
	/**
	 * 0 while the switch is checked and 1 while it is unchecked; it starts at 1 and is sent as a
	 * string by getCommitData.
	 */
	private int show_cover_pic = 1;
	private CheckSwitchButton mCheckSwithcButton;
	/**
	 * Cover reference: a local saved path right after picking, replaced by the CDN url when an
	 * upload succeeds, or the cover or image value taken from mapEdit.
	 */
	private String chooseImageUrl;
	/**
	 * Set just before a DialogTools is built, so resultDialogView knows whether it is filling the
	 * loading tip (true) or the delete confirmation (false).
	 */
	private boolean isTip = false;
	private LinearLayout ll_popup;
	/**
	 * Request code for the camera permission; onRequestPermissionsResult sends every code other
	 * than 1000 to the camera.
	 */
	private int REQUEST_TAKE_PHOTO_PERMISSION = 100;
	private String id;
	private String articleID;
	private String url;
	private DialogTools reloginDialog;
	/**
	 * File the camera writes to; it must still be set when case 16 of onActivityResult rebuilds
	 * its URI.
	 */
	String mTempPhotoPath;
	/**
	 * Storage permissions checked and requested before opening the gallery.
	 */
	private String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private AlertDialog mAlertDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_imagematerial_edit_fragment, container, false);
		// getArguments must not be null here; a missing "isEdit" reads as false, leaving mapEdit
		// null so setChageContent only sets the switch.
		isEditFalg = getArguments().getBoolean("isEdit");
		if (isEditFalg) {
			mapEdit = (MaterialMultiItemBean) getArguments().getSerializable("map");
		}
		initUI();
		return view;
	}

	private void initUI() {
		isSave = false;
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
		edit_fragment_content.setOnClickListener(this);
		edit_fragment_image.setOnClickListener(this);
		edit_fragment_del.setOnClickListener(this);
		edit_fragment_add.setOnClickListener(this);
		edit_fragment_btn.setOnClickListener(this);
		view.findViewById(R.id.tv_import_favorite).setOnClickListener(this);
		mCheckSwithcButton = (CheckSwitchButton) view.findViewById(R.id.iamgematerial_image_x);
		// Keeps show_cover_pic and, while editing, mapEdit in step with the switch.
		mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					show_cover_pic = 0;
				} else {
					show_cover_pic = 1;
				}
				mCheckSwithcButton.setChecked(isChecked);
				if (isEditFalg && mapEdit != null) {
					mapEdit.setShow_cover_pic(show_cover_pic);
				}
			}
		});
		// Argument data is shown first; an imported article later replaces mapEdit and calls this
		// again.
		setChageContent();
		// This local url shadows the field; a url argument is fetched at once.
		String url = getArguments().getString("url");
		if (!TextUtils.isEmpty(url)) {
			getContentInfoData(url);
		}
	}

	/**
	 * Decodes the url (getContent encodes it before calling) and issues a GET whose body goes to
	 * responseListener(3); if decoding throws, the url is used as given.
	 */
	private void getContentInfoData(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringRequest stringImportRequest = new StringRequest(Request.Method.GET, url, responseListener(3),
				errorListener(false));
		RequestManager.getInstance().get(false, TAG, stringImportRequest);

	}

	/**
	 * Built once and reused; its right button reaches the tv_dialog_layout_right case of onClick,
	 * which opens the login screen with "isRelogin".
	 */
	private void showReloginDialog() {
		if (reloginDialog == null) {
			reloginDialog = new DialogTools(getActivity(), R.style.dialog, new IDialog() {

				@Override
				public void resultDialogView(View view) {
					TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
					tv_dialog_content.setText(R.string.choose_pic_fail_1);
					TextView tv_right = (TextView) view.findViewById(R.id.tv_dialog_layout_right);
					tv_right.setText(R.string.relogin);
					tv_right.setOnClickListener(ImageMaterialEditFragment.this);
					TextView tv_left = (TextView) view.findViewById(R.id.tv_dialog_layout_left);
					tv_left.setOnClickListener(ImageMaterialEditFragment.this);
				}
			}, R.layout.dialog_double_btn_layout);
		}
		reloginDialog.show();
	}

	@Override
	public Response.Listener<String> responseListener(final int type) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (dialogTools != null) {
					dialogTools.dismiss();
				}
				if (TextUtils.isEmpty(response)) {
					return;
				}
				Log.i("getview", response);
				mapEdit = new MaterialMultiItemBean();
				String content = TextUtil.subString("<div class=\"rich_media_content \" id=\"js_content\" style=\"visibility: hidden;\">", "</div>",
						response);
				// For mini-program content, the last centered paragraph is cut out, up to the last
				// "</p>". The +4 covers that tag's length: with index 100 and lastIndex 150,
				// characters 100 to 153 are removed.
				if(content.contains("mp-miniprogram")) {
					StringBuilder buffer = new StringBuilder(content);
					int index = buffer.lastIndexOf("<p style=\"text-align: center;\">");
					int lastIndex = buffer.lastIndexOf("</p>");
					if (index >= 0 && lastIndex >= index) {
						buffer.delete(index, lastIndex+4);
					}
					content = buffer.toString();
				}
				mapEdit.setContent(content);
				mapEdit.setTitle(TextUtil.subString("var msg_title =", ";", response).replace("\"", ""));
				mapEdit.setDigest(TextUtil.subString("var msg_desc=", ";", response).replace("\"", ""));
				mapEdit.setAuthor(TextUtil.subString("var nickname =", ";", response).replace("\"", ""));
				mapEdit.setCover(TextUtil.subString("var msg_cdn_url =", ";", response).replace("\"", ""));
				mapEdit.setSourceurl(TextUtil.subString("var msg_source_url =", ";", response).replace("\"", "").replace("'", "").replace(" ", ""));
				mapEdit.setShow_cover_pic(response.contains("var cover =") ? 1 : 0);
				isEditFalg = true;
				isEdit = true;
				isSave = true;
				setChageContent();
			}
		};
	}

	/**
	 * An empty link shows a toast and stops. isTip is set before the DialogTools is built so
	 * resultDialogView fills in the loading tip. The link is URL-encoded here and decoded again in
	 * getContentInfoData.
	 */
	private void getContent() {
		String content = edit_fragment_link.getText().toString();
		if (content == null || content.length() <= 0) {
			ShowToast.showToast("输入链接不能为空", getActivity());
			return;
		}
		isTip = true;
		dialogTools = new DialogTools(getActivity(), R.style.register_dialog, ImageMaterialEditFragment.this, R.layout.view_tips_loading);
		dialogTools.show();
		try {
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getContentInfoData(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_fragment_content:// 文章正文
			// Registers this fragment so reslutData receives the edited body when the content
			// screen returns it.
			InterfaceDataInstanse.getInstanse().setInterfaceResultData(this);
			Intent it = new Intent(getActivity(), ImageMaterialContentActivity.class);
			it.putExtra("strType", content);
			it.putExtra("isEdit", isEdit);
			// The same key rule as removeCache, so the cached draft of this item can be dropped
			// later.
			if (mapEdit == null) {
				it.putExtra("saveKey", "article");
			} else {
				it.putExtra("saveKey", "article" + mapEdit.getFile_id() + mapEdit.getIndex());
			}
			startActivity(it);
			break;
		case R.id.edit_fragment_image:// 缩略图
			HideSoftInputUtil.hideSoftInput(getActivity(), view);
			if (selectPopupWindowTools == null) {
				selectPopupWindowTools = new SelectBottomPopupTools(getActivity(), ImageMaterialEditFragment.this,
						R.layout.item_popupwindows, R.id.parent);
			}
			selectPopupWindowTools.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.edit_fragment_btn:// 获取内容
			getContent();
			break;
		case R.id.edit_fragment_del:
			isTip = false;
			dialogTools = new DialogTools(getActivity(), R.style.register_dialog, ImageMaterialEditFragment.this,
					R.layout.dialog_business_view);
			dialogTools.show();
			break;
		case R.id.edit_fragment_add:
			if (InterfaceDataInstanse.getInstanse().getInterfaceAddDel() != null) {
				InterfaceDataInstanse.getInstanse().getInterfaceAddDel().Add();
			}
			break;
		// These popup cases use ll_popup, which is only set once popupWindowResult has run for the
		// shown popup.
		case R.id.item_popupwindows_cancel:// 取消
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_camera: // 拍照
			getCameraPermission();
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_Photo: // 相册
			// The popup is dismissed only inside toPicture, so it stays open while permissions are
			// asked for.
			getPicture();
			break;
		// The button labelled confirm: it asks the add/del callback to delete this fragment's
		// item.
		case R.id.dialog_business_view_qx:// 确定
			dialogTools.dismiss();
			if (InterfaceDataInstanse.getInstanse().getInterfaceAddDel() != null) {
				InterfaceDataInstanse.getInstanse().getInterfaceAddDel().Del(this, 0);
			}
			break;
		case R.id.dialg_business_view_qd:// 取消
			dialogTools.dismiss();
			break;
		case R.id.parent:
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.tv_dialog_layout_left:
			reloginDialog.dismiss();
			break;
		case R.id.tv_dialog_layout_right:
			// 跳转到登录页面
			reloginDialog.dismiss();
			Intent intent = new Intent(fragmentActivity, LoginActivity.class);
			intent.putExtra("isRelogin",true);
			startActivity(intent);
			break;
		case R.id.tv_import_favorite:
			Intent toWebIntent = new Intent(fragmentActivity, ArticleBaseWebActivity.class);
			toWebIntent.putExtra("url", SettingURL.ARTICLE_COLLECTION);
			toWebIntent.putExtra("isToImport", true);
			// The result arrives in case 10001 of onActivityResult, which acts only on resultCode
			// 1002.
			startActivityForResult(toWebIntent, 10001);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取拍照权限
	 */
	private void getCameraPermission() {
		// All three permissions must be granted; if any is missing, all three are requested under
		// code 100.
		if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
			toCamera();
		} else {
			requestPermissions(
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
					REQUEST_TAKE_PHOTO_PERMISSION);
		}
	}

	/**
	 * 调起相机
	 */
	public void toCamera() {
		// Started from this fragment (code 16, the camera case of its onActivityResult), into mTempPhotoPath.
		mTempPhotoPath = new File(fragmentActivity.getExternalFilesDir(null), System.currentTimeMillis() + ".jpg").getPath();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION).putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(fragmentActivity, ProviderUtil.getFileProviderName(fragmentActivity), new File(mTempPhotoPath))), 16);
	}

	/**
	 * 获取相册图片
	 */
	private void getPicture() {
		if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
			toPicture();
		} else {
			requestPermissions();
		}
	}

	/**
	 * 申请权限
	 */
	private void requestPermissions(){
		// The request uses code 1000. The settings prompt opens when permissions are still denied
		// after a grant callback, or when a denial came with never-ask-again.
		XPermissionUtil.requestPermissions(fragmentActivity, 1000, permissions,
				new XPermissionUtil.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						if(XPermissionUtil.getDeniedPermissions(fragmentActivity, permissions).length > 0){
							startSetting();
							return;
						}
					}
					@Override
					public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {
						if (neverAskAgain){
							startSetting();
						}
					}
				});
	}

	/**
	 * 跳到相册
	 */
	private void toPicture() {
		// Closes the popup, then picks an image from the media store under code 8.
		selectPopupWindowTools.dismiss();
		ll_popup.clearAnimation();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 8);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any single denial opens the settings prompt and stops: for example, camera granted but
		// storage denied means the camera is not started.
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				startSetting();
				return;
			}
		}
		// An empty grantResults, as when the request is interrupted, does nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if(requestCode == 1000)
				toPicture();
			else
				toCamera();
		}
	}

	/**
	 * 提示开启权限
	 */
	private void startSetting() {
		// The dialog is built once and reused; it cannot be cancelled, so the user has to press
		// one of the two buttons.
		if (mAlertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
			builder.setTitle("权限被禁用").setMessage("请在 设置- -" + fragmentActivity.getString(R.string.app_name) + "-权限管理 " + "(将存储权限打开)").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + fragmentActivity.getPackageName()));
					startActivityForResult(intent, 1000);
				}
			}).setCancelable(false);
			mAlertDialog = builder.create();
		}
		mAlertDialog.show();
	}

	/**
	 * Returns null after a toast when the title, cover or body is empty, checked in that order so
	 * only the first missing field is reported. Digest, author and source url are added only when
	 * their views exist, and "fileid" may be null. If an OutOfMemoryError is caught, the map built
	 * so far is returned.
	 */
	public Map<String, String> getCommitData() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			if (edit_fragment_title == null || edit_fragment_title.getText().toString() == null
					|| edit_fragment_title.getText().toString().length() <= 0) {
				ShowToast.showToast("标题不能为空", getActivity());
				return null;
			}
			map.put("title", edit_fragment_title.getText().toString());
			if (edit_fragment_abstract != null) {
				map.put("digest", edit_fragment_abstract.getText().toString());
			}
			if (edit_fragment_author != null) {
				map.put("author", edit_fragment_author.getText().toString());
			}
			if (edit_fragment_weblink != null) {
				map.put("sourceurl", edit_fragment_weblink.getText().toString());
			}
			map.put("show_cover_pic", show_cover_pic + "");
			if (chooseImageUrl == null || chooseImageUrl.length() <= 0) {
				ShowToast.showToast("封面不能为空", getActivity());
				return null;
			}
			map.put("file", chooseImageUrl);
			map.put("fileid", fileID);
			if (content == null || content.length() <= 0) {
				ShowToast.showToast("内容不能为空", getActivity());
				return null;
			}
			// The decoded body is written back into the field as well as into the map.
			content = TextUtil.htmlDecode(content);
			map.put("content", content);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public void popupWindowResult(View view) {
		// Receives the inflated popup view, keeps ll_popup for the dismiss cases and routes its
		// buttons to onClick.
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		view.findViewById(R.id.parent).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);

	}

	/**
	 * Uses request code 1, so case 1 of onActivityResult saves the returned thumbnail.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * The loading dialog is shown only when uploadImg reports that it started; the reply goes to
	 * listener(1) and failures go to errorListener(true).
	 */
	private void upLoadImage(String filePath) {
		if (MaterialLogic.uploadImg(fragmentActivity, RequestManager.getInstance(), TAG, listener(1), errorListener(true), filePath)) {
			loadingDialog.show();
		}
	}

	public Response.Listener<byte[]> listener(final int type) {
		return new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {
				// An empty or unparsable body or a non-zero base_resp ret is treated as an expired
				// login and offers the re-login dialog.
				loadingDialog.dismiss();
				Gson gson = new Gson();
				if (response != null && response.length > 0) {
					String mStr = new String(response);
					Log.i("getView", mStr + "");

					if (TextUtils.isEmpty(mStr)) {
						showReloginDialog();
						return;
					}
					WXUploadResultBean wXUploadResultBean = null;
					try {
						wXUploadResultBean = gson.fromJson(mStr, WXUploadResultBean.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					if (wXUploadResultBean == null || wXUploadResultBean.getBase_resp() == null || wXUploadResultBean.getBase_resp().getRet() != 0) {
						showReloginDialog();
						return;
					}
					// On success the CDN url becomes the cover, and the reply's content field
					// becomes fileID. The preview shows the bitmap that was set before the upload
					// began.
					String url = wXUploadResultBean.getCdn_url();
					if (isEditFalg && mapEdit != null) {
						mapEdit.setCover(url);
					}
					fileID = wXUploadResultBean.getContent();
					chooseImageUrl = url;
					edit_fragment_image.setImageBitmap(bitmap);
				} else {
					showReloginDialog();
					return;
				}

			}
		};
	}

	@Override
	public void ImageData(Map<String, String> map) {
		// Reads the path under "imageurl", shrinks it with the 900 and 500 bounds, saves it under
		// a timestamp name and uploads it.
		bitmap = PhotoUtil.extractThumbNail(map.get("imageurl"), 900, 500, false);
		if (bitmap == null) {
			ShowToast.showToast(R.string.choose_pic_fail, fragmentActivity);
			return;
		}
		String fileName = System.currentTimeMillis() + ".jpeg";
		String path = PhotoUtil.saveBitmap(bitmap, fileName);
		upLoadImage(path);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		String fileName;
		switch (requestCode) {
		case 1:// 拍照获取缩略图
			// The thumbnail is saved under a timestamp name and decoded back from that file, so
			// the preview matches what is uploaded.
			fileName = String.valueOf(System.currentTimeMillis());
			if (data != null && data.hasExtra("data")) {
				Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
				if (mBitmap != null) {
					path = FileUtils.saveBitmap(mBitmap, fileName);
					bitmap = BitmapFactory.decodeFile(path);
					upLoadImage(path);
				}
			}
			break;
		case 16:// 相机
			if (resultCode == Activity.RESULT_OK) {
				Uri uri;
				// The photo is read from the file given as EXTRA_OUTPUT, not from data: on Android
				// N and above through the FileProvider URI, below that as a plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(fragmentActivity, ProviderUtil.getFileProviderName(fragmentActivity), new File(mTempPhotoPath));
				} else {
					uri = Uri.fromFile(new File(mTempPhotoPath));
				}
				bitmap = PhotoUtil.extractThumbNail(ImageUtils.parsePicturePath(fragmentActivity, uri), 900, 500, false);
				if (bitmap == null) {
					ShowToast.showToast(R.string.choose_pic_fail, fragmentActivity);
					return;
				}
				fileName = System.currentTimeMillis() + ".jpeg";
				// The cover points at the local file until listener replaces it with the CDN url.
				chooseImageUrl = PhotoUtil.saveBitmap(bitmap, fileName);
				upLoadImage(chooseImageUrl);
			}
			break;
		case 8:// 相册
			if (resultCode == Activity.RESULT_OK) {
				// data is expected to be non-null whenever the result is RESULT_OK.
				Uri uri = data.getData();
				bitmap = PhotoUtil.extractThumbNail(ImageUtils.parsePicturePath(fragmentActivity, uri), 900, 500, false);
				if (bitmap == null) {
					ShowToast.showToast(R.string.choose_pic_fail, fragmentActivity);
					return;
				}
				fileName = System.currentTimeMillis() + ".jpeg";
				chooseImageUrl = PhotoUtil.saveBitmap(bitmap, fileName);
				upLoadImage(chooseImageUrl);
			}
			break;
		case 10001:// 拿到返回的url
			// url and articleID are kept for the action that callBackData records; getContent then
			// runs the same import path as a typed link.
			if (resultCode == 1002) {
				url = data.getStringExtra("url");
				articleID = data.getStringExtra("articleID");
				edit_fragment_link.setText(url);
				getContent();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void callBackData(Object response) {
		if (dialogTools != null) {
			dialogTools.dismiss();
		}
		if (!TextUtils.isEmpty(response + "")) {
			if (mapEdit != null) {
				mapEdit = new MaterialMultiItemBean();
			}
			mapEdit = (MaterialMultiItemBean) DataParse.getInstance().getCdataDataInfoParse(response + "", MaterialMultiItemBean.class);
			isEditFalg = true;
			isEdit = true;
			isSave = true;
			setChageContent();
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("url", url);
				jsonObject.put("articleID", articleID);
				ExtensionLogic.saveAction(3000008, jsonObject, fragmentActivity);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callBackProgress(Double progress) {
	}

	@Override
	public void reslutData(String stringExtra) {
		// Body returned by the content screen; it replaces content and marks the item edited.
		isEdit = true;
		content = stringExtra;
	}

	/**
	 * 设置页面的各个数据
	 */
	private void setChageContent() {
		// The source url prefers getSource_url over getSourceurl, which the import fills, and the
		// field is overwritten only when one of them is non-empty. A non-empty image value wins
		// over the cover: cover "a" with image "b" gives "b". A path containing "storage/emulated"
		// is decoded directly; anything else is downloaded by HttpImage and delivered to result.
		if (mapEdit != null) {
			fileID = mapEdit.getFile_id() + "";
			edit_fragment_title.setText(TextUtil.isEmpty(mapEdit.getTitle()));
			edit_fragment_author.setText(TextUtil.isEmpty(mapEdit.getAuthor()));
			edit_fragment_abstract.setText(TextUtil.htmlDecode(TextUtil.isEmpty(mapEdit.getDigest())));
			String weblinkSrc = "";
			if (!TextUtils.isEmpty(mapEdit.getSource_url())) {
				weblinkSrc = mapEdit.getSource_url();
			} else if (!TextUtils.isEmpty(mapEdit.getSourceurl())) {
				weblinkSrc = mapEdit.getSourceurl();
			}
			if (weblinkSrc.length() > 0) {
				edit_fragment_weblink.setText(weblinkSrc);
			}
			content = TextUtil.isEmpty(mapEdit.getContent());
			show_cover_pic = mapEdit.getShow_cover_pic();
			mCheckSwithcButton.setChecked((show_cover_pic == 0) ? true : false);
			String cover = "";
			if (!TextUtils.isEmpty(mapEdit.getCover())) {
				cover = mapEdit.getCover();
			}
			if (!TextUtils.isEmpty(mapEdit.getImage())) {
				cover = mapEdit.getImage();
			}
			chooseImageUrl = cover;
			if ((cover.indexOf("storage/emulated") != -1)) {
				bitmap = BitmapFactory.decodeFile(cover);
				edit_fragment_image.setImageBitmap(bitmap);
			} else {
				new HttpImage(this).execute(cover);
			}
		} else {
			// With no item, the switch is set checked, which the listener maps to show_cover_pic
			// 0.
			mCheckSwithcButton.setChecked(true);
		}
		// A bitmap kept from earlier, for example when the pager adds this fragment again, is
		// shown again.
		if (bitmap != null) {
			edit_fragment_image.setImageBitmap(bitmap);
		}
	}

	@Override
	public void resultDialogView(View view) {
		// isTip is flipped after each fill. The delete layout's two buttons are labelled here and
		// routed to onClick.
		if (isTip) {
			isTip = false;
			TextView tv_load_message = (TextView) view.findViewById(R.id.tips_loading_msg);
			tv_load_message.setText("正在获取内容");
		} else {
			isTip = true;
			TextView tv_title = (TextView) view.findViewById(R.id.dialog_business_title);
			tv_title.setText("确定删除此素材？");
			Button bt_quxiao = (Button) view.findViewById(R.id.dialg_business_view_qd);
			bt_quxiao.setOnClickListener(this);
			bt_quxiao.setText("取消");
			Button bt_queding = (Button) view.findViewById(R.id.dialog_business_view_qx);
			bt_queding.setOnClickListener(this);
			bt_queding.setText("确定");
		}
	}

	@Override
	public void result(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			if (!isSave) {
				edit_fragment_image.setImageBitmap(this.bitmap);
				return;
			}
			isSave = false;
			String fileName = System.currentTimeMillis() + ".jpeg";
			String path = PhotoUtil.saveBitmap(this.bitmap, fileName);
			upLoadImage(path);
		}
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

	/**
	 * Uses the same key as the "saveKey" given to the content screen, and does nothing once the
	 * fragment has no activity.
	 */
	public void removeCache() {
		if (fragmentActivity == null) {
			return;
		}
		String key;
		if (mapEdit == null) {
			key = "article";
		} else {
			key = "article" + mapEdit.getFile_id() + mapEdit.getIndex();
		}
		SharedPreferenceManager.removeKey(fragmentActivity, key);
	}
}
