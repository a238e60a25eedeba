/*
 * Runs a rich-text HTML editor for material body text and keeps a draft of it. The editor starts
 * from a draft stored under saveKey or, if there is none, from the strType intent extra. A Timer
 * posts message 0 to mMyHandler every 8 seconds, and messageCallBack writes the editor HTML back
 * under saveKey. Images from the gallery (request 8) or the camera are shrunk, saved to a file and
 * uploaded. MainActivity.isAuthorizeLogin chooses between two upload paths, and each response
 * inserts the returned URL into the editor. Save passes the HTML to InterfaceDataInstanse's
 * listener and finishes; back asks for confirmation first, and confirming deletes the draft and
 * stops the timer.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.asynchttptools.AsyncHttpFileTools;
import com.jaldevik.weixinmh.common.bean.MaterialUploadImgBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.inter.ILoadImageClose;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.ImageUtils;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.XPermissionUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ImageMaterialContentActivity extends CommonBaseWXMHActivity implements IPopupWindowTools, IMaterialEditResultData, ILoadImageClose, IDialog {
	
	private ImageMaterialContentView iamgeMaterialContentView;
	private SelectBottomPopupTools selectPopupWindowTools;
	private LinearLayout ll_popup;
	private AsyncHttpFileTools asyncHttpFileTools;
	String mTempPhotoPath;
	/**
	 * Each of these three flags only tracks taps on its toolbar button to pick that button's
	 * image, not the editor's real style state; true means the next tap shows the pressed image.
	 */
	private boolean underlineFlag = true;
	private boolean italicFlag = true;
	private boolean boldFlag = true;
	private String strType;
	private DialogTools backTools;
	private UserBean userBean;
	private LoadingDialog dialogTools;
	private String chooseImageUrl;
	private Timer timer;
	private String saveKey;
	/**
	 * This one array serves both the request in requestPermissions and the denied-permission
	 * recheck after a grant.
	 */
	private String[] permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/* (non-Javadoc)
	 * @see com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iamgeMaterialContentView = new ImageMaterialContentView(this, R.layout.activity_imagematerial_content);
		setContentView(iamgeMaterialContentView);
		userBean = GetUserUtil.getUser();
		iamgeMaterialContentView.setListenr(this);
		asyncHttpFileTools = new AsyncHttpFileTools();
		// The draft key comes from the saveKey extra passed through TextUtil.isEmpty; the same key
		// is read here, written by messageCallBack and removed on a confirmed back.
		saveKey = TextUtil.isEmpty(getIntent().getStringExtra("saveKey"));
		strType = SharedPreferenceManager.getValues(thisActivity,saveKey);
		// A stored draft wins over the extra, so the strType extra is used only when nothing is
		// saved under saveKey.
		if (TextUtils.isEmpty(strType)){
			strType = getIntent().getStringExtra("strType");
		}

		if (strType != null && strType.length() > 0) {
			// Turns lazy-load attributes into plain ones, e.g. <img data-src="u"> becomes <img
			// src="u">, so the editor has a src it can load.
			strType = strType.replaceAll("data-src", "src");
			strType = TextUtil.htmlDecodeForWX(strType);
			iamgeMaterialContentView.mEditor.setHtml(strType);
		}
		dialogTools = new LoadingDialog(thisActivity);
		// Autosave starts only after the editor holds its initial HTML, so the first save cannot
		// store an empty editor over an existing draft.
		startSave();
	}

	/**
	 * Builds a new confirmation dialog on every back tap. Its buttons route to onClick:
	 * dialg_business_view_qd is labelled cancel and dialog_business_view_qx is labelled confirm.
	 */
	public void initBackTips(){
		backTools = new DialogTools(this, R.style.register_dialog, new IDialog() {
			@Override
			public void resultDialogView(View params) {
				TextView dialog_business_title = (TextView) params.findViewById(R.id.dialog_business_title);
				dialog_business_title.setText("修改内容未保存,确定返回?");
				Button dialg_business_view_qd = (Button) params.findViewById(R.id.dialg_business_view_qd);
				dialg_business_view_qd.setOnClickListener(ImageMaterialContentActivity.this);
				dialg_business_view_qd.setText("取消");
				Button dialog_business_view_qx = (Button) params.findViewById(R.id.dialog_business_view_qx);
				dialog_business_view_qx.setOnClickListener(ImageMaterialContentActivity.this);
				dialog_business_view_qx.setText("确定");
			}
		},R.layout.dialog_business_view);
		backTools.show();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_back:
			initBackTips();
			break;
		case R.id.tv_title_submit:
			hideSoftKeyboard();
			// The HTML goes to whatever listener InterfaceDataInstanse holds when Save is tapped.
			// If none is set, the text is dropped and the activity still finishes.
			String html = iamgeMaterialContentView.mEditor.getHtml();
			if(InterfaceDataInstanse.getInstanse().getInterfaceResultData()!=null){
				InterfaceDataInstanse.getInstanse().getInterfaceResultData().reslutData(html);
			}
			finish();
			break;
		case R.id.parent:
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
			
		case R.id.item_popupwindows_camera:
			// Registers this activity for imageCloase before the camera starts; imageCloase and
			// onDestroy clear the registration again.
			BaseApplication.getInstanse().setiLoadImageCloas(this);
			photo();
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
			
		case R.id.item_popupwindows_Photo:
			// The popup stays open here; toPicture dismisses it only once storage access is
			// granted.
			getPicture();
			break;
			
		case R.id.item_popupwindows_cancel:
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
			
		case R.id.action_underline:
			
			// Only the button image changes here; setUnderline below toggles the style in the
			// editor on every tap.
			if (underlineFlag) {
				underlineFlag = false;
				iamgeMaterialContentView.action_underline.setBackgroundResource(R.drawable.underline_press);
				} else {
				underlineFlag = true;
				iamgeMaterialContentView.action_underline.setBackgroundResource(R.drawable.insert_underline_selector);
			}
			
			iamgeMaterialContentView.mEditor.setUnderline();
			
			break;
			
		case R.id.action_italic:
			
			if (italicFlag) {
				italicFlag = false;
				iamgeMaterialContentView.action_italic.setBackgroundResource(R.drawable.italic_press);
				
			} else {
				italicFlag = true;
				iamgeMaterialContentView.action_italic.setBackgroundResource(R.drawable.insert_italic_selector);
				
			}
			
			iamgeMaterialContentView.mEditor.setItalic();
			
			break;
			
		case R.id.action_bold:
			
			if (boldFlag) {
				
				boldFlag = false;
				iamgeMaterialContentView.action_bold.setBackgroundResource(R.drawable.bold_press);
				
			} else {
				
				boldFlag = true;
				iamgeMaterialContentView.action_bold.setBackgroundResource(R.drawable.insert_bold_selector);
				
			}
			
			iamgeMaterialContentView.mEditor.setBold();
			
			break;
			
		case R.id.action_align_left:
			
			iamgeMaterialContentView.mEditor.setAlignLeft();
			break;
			
		case R.id.action_align_center:
			
			iamgeMaterialContentView.mEditor.setAlignCenter();
			break;
			
		case R.id.action_align_right:
			
			iamgeMaterialContentView.mEditor.setAlignRight();
			break;
			
		case R.id.action_insert_image:
			hideSoftKeyboard();
			// The popup is created on first use and reused afterwards; creating it triggers
			// popupWindowResult, which sets ll_popup.
			if (selectPopupWindowTools== null) {
				selectPopupWindowTools = new SelectBottomPopupTools(this, this, R.layout.item_popupwindows,R.id.parent);
			}
			selectPopupWindowTools.showAtLocation(iamgeMaterialContentView,
					Gravity.BOTTOM, 0, 0);
			break;

		case R.id.dialg_business_view_qd:
			backTools.dismiss();
			break;
		case R.id.dialog_business_view_qx:
			backTools.dismiss();
			// Confirmed back throws the draft away, so the next open with this key falls back to
			// the strType extra.
			SharedPreferenceManager.removeKey(this,saveKey);
			if (timer != null){
				timer.cancel();
				timer = null;
			}
			// Removes any autosave message already queued by the timer, so it cannot write the
			// draft again after it was removed.
			mMyHandler.removeMessages(0);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void popupWindowResult(View v) {
		// Called with the popup's inflated view; ll_popup must be set here before any dismiss
		// branch calls clearAnimation on it.
		ll_popup = (LinearLayout) v.findViewById(R.id.ll_popup);
		v.findViewById(R.id.parent).setOnClickListener(this);
		v.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		v.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		v.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
	}

	/**
	 * @Title uploadimg
	 * @Description 上传图片
	 */
	private void uploadimg(String path) {
		// The loading dialog opens only when MaterialLogic.uploadImg returns true; on false
		// nothing is shown.
		if (MaterialLogic.uploadImg(thisActivity, requestManager, TAG, listener(0), errorListener(true), path)){
			dialogTools.show();
		}
	}

	private void upImage(File file){
		// A File built from a path is never null, but length() returns 0 when the file does not
		// exist, so a failed save lands here as well.
		if (file == null || file.length() == 0) {
			ShowToast.showToast(R.string.choose_pic_fail, this);
			return;
		}
		dialogTools.show();
		ImageMaterialParam paramer = new ImageMaterialParam(this);
		RequestMap requestMap = paramer.uploadImg(file);
		requestManager.uploadImg(uploadImgListener(), TAG, requestMap, errorListener(true),null);
	}

	private Response.Listener<byte[]> uploadImgListener(){
		return new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] responseInfo) {
				dialogTools.dismiss();
				// The bytes become a String with the platform default charset, then DataParse
				// turns it into a ResultBean holding a MaterialUploadImgBean.
				String serverDate = new String(responseInfo);
				DataParse dataParse = DataParse.getInstance();
				ResultBean resultBean = dataParse.getDataInfoParse(serverDate, MaterialUploadImgBean.class);
				if (resultBean  != null && resultBean.isSuccess() && resultBean.getObject() != null){
					MaterialUploadImgBean imgBean = (MaterialUploadImgBean) resultBean.getObject();
					// The alt text is a random number string such as "0.4821…", so each inserted
					// image gets its own alt value.
					iamgeMaterialContentView.mEditor.insertImage(imgBean.getUrl() + "", Math.random() + "");
				}else {
					// Every failure case comes here, including a null resultBean from a parse that
					// failed.
					ShowToast.showTipOfResult(thisActivity,resultBean);
				}

			}
		};
	}

	/**
	 * The type argument is not read; every response is handled the same way. It expects JSON with
	 * base_resp.ret and cdn_url.
	 */
	public Response.Listener<byte[]> listener(int type) {
		return new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] responseInfo) {
				String serverDate = new String(responseInfo);
				dialogTools.dismiss();
				// Gson throws on malformed JSON. That case shows a failure message and returns.
				WXUploadResultBean uploadResultBean;
				try {
					uploadResultBean = new Gson().fromJson(
							serverDate, WXUploadResultBean.class);
				} catch (JsonParseException e) {
					Toast.makeText(thisActivity, "图片上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// A null bean or a missing base_resp does nothing more, and the loading dialog is
				// already dismissed above.
				if (uploadResultBean != null && uploadResultBean.getBase_resp()!=null) {
					// A non-zero ret shows a failure message and returns.
					if (uploadResultBean.getBase_resp().getRet() != 0) {
						Toast.makeText(thisActivity, "图片上传失败", Toast.LENGTH_SHORT).show();
						return;
					}
					String url = uploadResultBean.getCdn_url();
					// The alt argument holds quote characters. Once placed inside the quoted alt
					// attribute, it closes alt and adds an inline style that caps the width at
					// 100% with auto height.
					iamgeMaterialContentView.mEditor.insertImage(url + "", "alt\" style=\"max-width:100%; height:auto");
				}
			}
		};
	}

	/**
	 * request permissions
	 */
	private void getPicture(){
		// The picker opens only when both read and write storage are granted; if either is
		// missing, both are requested.
		if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
			toPicture();
		}else {
			requestPermissions();
		}
	}


	/**
	 * request permissions
	 */
	private void requestPermissions(){

		// Request code 1000 is the one onRequestPermissionsResult checks before opening the
		// picker.
		XPermissionUtil.requestPermissions(thisActivity, 1000, permissions, new XPermissionUtil.OnPermissionListener() {
			@Override
			public void onPermissionGranted() {
				// Rechecks the whole array, so a partial grant still leads to the settings dialog.
				if (XPermissionUtil.getDeniedPermissions(thisActivity, permissions).length > 0) {
					startSetting();
				}
			}

			@Override
			public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
				// A plain denial does nothing; only a permanent denial sends the user to settings.
				if (alwaysDenied) {
					startSetting();
				}
			}
		});

	}

	/**
	 * go to choos Picture
	 */
	private void toPicture(){
		selectPopupWindowTools.dismiss();
		ll_popup.clearAnimation();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 8);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any single denied result opens the settings dialog and stops, so the picker opens only
		// when every result is granted.
		for (int grantResult : grantResults){
			if (grantResult == PackageManager.PERMISSION_DENIED){
				startSetting();
				return;
			}
		}
		// An empty grantResults array, as when the request is interrupted, falls through and does
		// nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Permission Granted
			if (requestCode == 1000){
				toPicture();
			}
		}
	}


	private AlertDialog mAlertDialog;

	private void startSetting(){
		// The dialog is built once and reused on later denials. Because it is not cancelable, the
		// user must tap one of its buttons.
		if (mAlertDialog == null){
			AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
			dialog.setTitle("权限被禁用")
					.setMessage("请在 设置- -" + getString(R.string.app_name) + "-" + "权限管理 (将存储权限打开)")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					})
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// The package: URI opens this app's own details page in system
							// settings, where storage access can be switched on.
							Uri uri = Uri.parse("package:" + thisActivity.getPackageName());
							intent.setData(uri);
							startActivityForResult(intent, 1000);
						}
					})
					.setCancelable(false);
			mAlertDialog = dialog.create();
		}
		mAlertDialog.show();
	}


	/* (non-Javadoc)
	 * @see com.jaldevik.weixinmh.fun.imagematerial.IMaterialEditResultData#ImageData(java.util.Map)
	 */
	@Override
	public void ImageData(Map<String, String> data) {
		// Re-registers the image-load callback so imageCloase can handle a later result.
		BaseApplication.getInstanse().setiLoadImageCloas(this);
		String imgUrl = data.get("imageurl");
		// Passes 900 and 500 to PhotoUtil.extractThumbNail. The result is saved under the current
		// millisecond count with a .jpg name and uploaded through the path chosen by the login
		// flag.
		Bitmap extractThumbNail = PhotoUtil.extractThumbNail(imgUrl, 900, 500, false);
		String saveBitmap = PhotoUtil.saveBitmap(extractThumbNail, System.currentTimeMillis() + ".jpg");
		if (MainActivity.isAuthorizeLogin){
			upImage(new File(saveBitmap));
		}else {
			uploadimg(saveBitmap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored, as when the picker is backed out of.
		if (requestCode == 8 && data != null) {
			
			Uri uri = data.getData();
			String checkWhetherPicHasSelected = null;
			
			// Turns the content URI returned by the picker into a file path for PhotoUtil.
			checkWhetherPicHasSelected = ImageUtils.parsePicturePath(thisActivity, uri);
			
			Bitmap extractThumbNail = PhotoUtil.extractThumbNail(
					checkWhetherPicHasSelected, 900, 500, false);
			if (extractThumbNail == null) {
				
				ShowToast.showToast(R.string.choose_pic_fail, thisActivity);
				
				return;
			}
			// The shrunk copy is uploaded, not the original file, and it is kept in
			// chooseImageUrl.
			chooseImageUrl = PhotoUtil.saveBitmap(extractThumbNail, System.currentTimeMillis()+".jpeg");

			if (MainActivity.isAuthorizeLogin){
				upImage(new File(chooseImageUrl));
			}else {
				uploadimg(chooseImageUrl);
			}
		} else if (requestCode == TAKE_PICTURE && data != null && data.hasExtra("data")) {// 相机：缩略图经 ImageData 上传
			// The bitmap from the "data" extra is written to a file first, because ImageData takes
			// a one-entry map whose "imageurl" value is a file path.
			ImageData(java.util.Collections.singletonMap("imageurl", PhotoUtil.saveBitmap((Bitmap) data.getExtras().get("data"), System.currentTimeMillis() + ".jpg")));
		}
	}

	@Override
	public void imageCloase(Object image) {
		dialogTools.dismiss();
		Map strOperationJson = JSONTool.getStrOperationJson(image+"");
		// A null or empty map inserts nothing, but the dialog is still dismissed and the callback
		// still cleared.
		if (strOperationJson != null && !strOperationJson.isEmpty()){
			iamgeMaterialContentView.mEditor.insertImage(strOperationJson.get("imageUrl")+"", Math.random()+"");
		}
		BaseApplication.getInstanse().setiLoadImageCloas(null);
	}

	@Override
	public void resultDialogView(View params) {
		TextView tv_msg = (TextView) params.findViewById(R.id.tips_loading_msg);
		tv_msg.setText("正在保存图片");
	}

	private void startSave() {
		// Cancelling any old timer first keeps only one autosave schedule running.
		if (timer != null){
			timer.cancel();
		}
		timer = new Timer();
		// The first save happens 8 seconds after start, then every 8 seconds. The task only posts
		// a message, so the editor is read by the handler rather than on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mMyHandler.sendEmptyMessage(0);
			}
		},8*1000,8*1000);
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		String html = iamgeMaterialContentView.mEditor.getHtml();
		SharedPreferenceManager.putKeyValues(thisActivity,saveKey,html);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further autosaves once the activity is gone; the last saved
		// draft stays in storage.
		if (timer != null){
			timer.cancel();
		}
		BaseApplication.getInstanse().setiLoadImageCloas(null);
	}
}
