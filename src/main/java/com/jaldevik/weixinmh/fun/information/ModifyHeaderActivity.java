/*
 * Lets the signed-in user replace their account avatar, within a remaining-edits counter kept in
 * SPAccounts. Tapping modify opens a bottom menu, and the camera or gallery result comes back
 * through onActivityResult with a file path in imagePath. uploadImg shrinks that image and sends
 * it as a multipart upload; the listener keeps the reply's content id, and modifyHeader submits
 * that id in a second POST. That reply becomes handler message 1 or -1, and on 1 messageCallBack
 * lowers and saves the counter and shows a confirmation dialog. One loading dialog spans both
 * requests, and requests tagged TAG are cancelled in onDestroy.
 */
package com.jaldevik.weixinmh.fun.information;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.object.ResultObject;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ModifyHeaderActivity extends CommonBaseWXMHActivity {

	private LoadingDialog dialog_modify;
	/**
	 * Remaining edits, read from "headerModifyNum" with default 0 in initData; only
	 * messageCallBack's success case lowers it and writes it back.
	 */
	private int mHeaderModifyNum;
	/**
	 * Created on the first selectPhoto call and reused after that, so its listeners are bound
	 * once.
	 */
	private SelectBottomPopupTools selectPopupWindowTools;
	private LinearLayout ll_back;
	private TextView tv_title;
	private ImageView iv_back;
	private TextView tv_back;
	private TextView tv_hint;
	private ImageView iv_head;
	private TextView tv_modify;
	/**
	 * Set before the camera starts, or from the gallery result; onActivityResult passes it to
	 * uploadImg.
	 */
	private String imagePath;
	/**
	 * Upload id that modifyHeader sends as "fid"; it is empty until an upload reply with ret 0
	 * arrives.
	 */
	private String content;
	/**
	 * Success dialog; a tap on its layout reaches onClick and finishes the activity.
	 */
	private DialogTools dialog_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_header);
		// initData writes to tv_hint and tv_modify, so the views from initView must already be
		// bound when it runs.
		initData();
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.ic_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("我的头像");
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		iv_head = (ImageView) findViewById(R.id.iv_header);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		
		// A single loading dialog covers both the upload and the modify request; only the final
		// reply or a failure closes it.
		dialog_modify = new LoadingDialog(this, "正在修改...");
		dialog_ok = new DialogTools(this, R.style.register_dialog, new IDialog() {

			@Override
			public void resultDialogView(View view) {
				// Hides the title and shows the review notice; the layout's click goes to onClick
				// case view_login_dialog_layout.
				view.findViewById(R.id.view_login_dialog_layout_title).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.view_login_dialog_layout_content)).setText("修改成功,需审核3-5个工作日!");
				view.findViewById(R.id.view_login_dialog_layout).setOnClickListener(ModifyHeaderActivity.this);
			}
		}, R.layout.view_login_dialog_layout);

		ll_back.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
	}

	private void initData() {
		// The cast works because messageCallBack stores the counter as an int.
		mHeaderModifyNum = (Integer) SPAccounts.get("headerModifyNum", 0);
		// With 2 stored, the hint shows 2 and the button stays active; with 0 or less it is dimmed
		// to 0.3 alpha and clicks are turned off.
		if (mHeaderModifyNum > 0) {
			tv_hint.setText("本月剩余修改次数为：" + mHeaderModifyNum);
			tv_modify.setClickable(true);
			tv_modify.setAlpha(1f);
		} else {
			tv_hint.setText("本月剩余修改次数为：" + mHeaderModifyNum + "，不能再修改");
			tv_modify.setClickable(false);
			tv_modify.setAlpha(0.3f);
		}
		// Public-account logins build the avatar URL from the token and Constants.wxFakeID; other
		// logins load the saved "headerUrl", which defaults to empty.
		if (MainActivity.isPublicNumLogin) {
			ImageLoaderTools.getImageRound("https://mp.weixin.qq.com/misc/getheadimg?token=" + Constants.getUserBean().getToken() + "&fakeid="
					+ Constants.wxFakeID + "&r=175800", iv_head);
		} else {
			ImageLoaderTools.getImageRound((String) SPAccounts.get("headerUrl", ""), iv_head);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_modify:
			selectPhoto();
			break;
		case R.id.view_login_dialog_layout:
			finish();
			break;
		// A tap on the menu background closes it, as cancel does.
		case R.id.parent:
			// 关闭选择头像菜单
			selectPopupWindowTools.dismiss();
			break;
		// 选择头像菜单-点击-取消
		case R.id.item_popupwindows_cancel:
			// 关闭选择头像菜单
			selectPopupWindowTools.dismiss();
			break;
		// 选择头像菜单-点击-打开相机
		case R.id.item_popupwindows_camera:
			// 关闭选择头像菜单
			selectPopupWindowTools.dismiss();
			// 写入图片路径
			imagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The camera writes to a fixed file at the external storage root. The path stays in
			// imagePath, so the result for code 200 needs nothing from the returned Intent.
			imagePath = imagePath + "/test.jpg";
			// 打开相机
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
			// Request code 200 marks the camera and 300 the gallery; onActivityResult branches on
			// these codes.
			startActivityForResult(intent, 200);
			break;
		// 选择头像菜单-点击-打开图库
		case R.id.item_popupwindows_Photo:
			// 关闭选择头像菜单
			selectPopupWindowTools.dismiss();
			// 打开图库
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_PICK);
			intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent2, 300);
			break;
		default:
			break;
		}
	}

	private void selectPhoto() {
		// The menu layout is inflated once, and popupWindowResult routes all four of its buttons
		// to this activity's onClick.
		if (selectPopupWindowTools == null) {
			// 实例化选择相片的菜单
			selectPopupWindowTools = new SelectBottomPopupTools(this, new IPopupWindowTools() {
				@Override
				public void popupWindowResult(View converView) {
					// 背景事件监听-初始化
					converView.findViewById(R.id.parent).setOnClickListener(ModifyHeaderActivity.this);
					// 相机事件监听-初始化
					converView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(ModifyHeaderActivity.this);
					// 相册事件监听-初始化
					converView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(ModifyHeaderActivity.this);
					// 取消事件监听-初始化
					converView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(ModifyHeaderActivity.this);
				}
			}, R.layout.item_popupwindows, R.id.parent);
		}
		// 弹出修改头像选择框
		selectPopupWindowTools.showAtLocation(iv_head, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery screen returns another code, so nothing is uploaded.
		if (resultCode == RESULT_OK){
			if (requestCode == 200) {
			} else if (requestCode == 300) {
				if (data != null) {
					Uri uri = data.getData();
					// The DATA column of the media store turns the content URI into a filesystem
					// path.
					String[] pro = { MediaStore.Images.Media.DATA };
					// 通过媒体库查询所选图片
					Cursor cursor = getContentResolver().query(uri, pro, null, null, null);
					if (cursor != null) {
						// 获得图片路径所在列的索引值
						int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						imagePath = cursor.getString(colum_index);
						cursor.close();
					}else{
						// Without a cursor, such as for a file URI, the URI path is used directly.
						imagePath=uri.getPath();
					}
				}
			}
			// errorListener(true) makes upload network errors show the net_error_tip toast.
			uploadImg(this, RequestManager.getInstance(), getClass().getName(), listener(0), errorListener(true), imagePath);
		}
	}

	public Response.Listener<byte[]> listener(final int which) {
		return new Response.Listener<byte[]>() {

			@Override
			public void onResponse(byte[] byteArray) {
				// Bytes are decoded with the platform default charset before Gson parses them.
				String string = new String(byteArray);
				LogUtils.showLog("上传头像头像", string);
				Gson gson = new Gson();
				WXUploadResultBean uploadResultBean = null;
				try {
					uploadResultBean = gson.fromJson(string, WXUploadResultBean.class);
				} catch (JsonSyntaxException e) {
					uploadResultBean = null;
				}
				if (uploadResultBean != null) {
					// 先判断表头状态
					if (uploadResultBean.getBase_resp() != null) {
						// 并判断表头状态是否正常
						if (uploadResultBean.getBase_resp().getRet() == 0) {
							// The upload reply's content becomes the fid sent by modifyHeader, so
							// it must be set before that call.
							content = uploadResultBean.getContent();
							modifyHeader();
							return;
						}
					}
				}
				// A refused upload closes the loading dialog and shows the failure.
				dialog_modify.dismiss();
				mMyHandler.sendEmptyMessage(-1);
			}
		};
	}

	@Override
	public Response.ErrorListener errorListener(final boolean isShowTip) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The upload passes true and shows the network tip, while modifyHeader passes
				// false and stays silent. Either way the loading dialog closes.
				dialog_modify.dismiss();
				if (isShowTip) {
					ShowToast.showToast(R.string.net_error_tip, ModifyHeaderActivity.this);
				}
			}
		};
	}
	
	/**
	 * 首次上传头像
	 */
	private boolean uploadImg(Context mContext, RequestManager manager, String tag, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, String imgPath) {
		
		// Shown before anything else, so each early return below must dismiss it.
		dialog_modify.show();

		UserBean mUser = GetUserUtil.getUser();
		// The query carries ticket, token and the current time in seconds (milliseconds divided by
		// 1000).
		StringBuilder urlChutou = new StringBuilder().append("https://mp.weixin.qq.com/cgi-bin/filetransfer?action=preview")
				.append("&f=json&lang=zh_CN&seq=1").append("&ticket_id=").append(App.UI_SourceID).append("&ticket=").append(mUser.getTicket()).append("&token=")
				.append(mUser.getToken()).append("&svr_time=").append(System.currentTimeMillis() / 1000);
		String UEItuRl = urlChutou.toString();
		// 只记录地址，不记录 ticket 和 token
		Log.i("getView", UEItuRl.substring(0, UEItuRl.indexOf('?')));

		RequestMap param = new RequestMap();

		// The image is reduced to a thumbnail within 500x500 and saved as loadhead.jpeg; that
		// saved file is what gets uploaded.
		Bitmap bitmap = PhotoUtil.extractThumbNail(imgPath, 500, 500, false);
		String saveBitmap = PhotoUtil.saveBitmap(bitmap, "loadhead.jpeg");

		File file = new File(saveBitmap);
		param.put("name", file.getName());
		param.put("type", "image/jpeg");
		param.put("lastModifiedDate", "hu Apr 30 2015 16:43:44 GMT+0800 (CST)");
		// The size field is the saved file's byte length written as a string.
		param.put("size", file.length() + "");
		param.put("id", "WU_FILE_0");
		param.put("file", file);

		if (file == null) {
			dialog_modify.dismiss();
			ShowToast.showToast(R.string.choose_pic_fail, mContext);
			return false;
		} else if (file.length() == 0) {
			dialog_modify.dismiss();
			ShowToast.showToast(R.string.choose_pic_fail, mContext);
			return false;
		}

		Log.i("getView", param.toString());

		Map<String, String> mHeader = new HashMap<String, String>();
		// The session cookie and a settings-page Referer go with the upload.
		mHeader.put("Cookie", GetUserUtil.getCookies());

		StringBuilder referer = new StringBuilder().append("https://mp.weixin.qq.com/cgi-bin/settingpage?").append("t=setting/index&action=");
		referer.append("index&lang=zh_CN&token=").append(mUser.getToken());
		mHeader.put("Referer", referer.toString());

		// The reply goes to listener as raw bytes.
		manager.uploadImg(listener, tag, UEItuRl, param, errorListener, mHeader);

		// True only means the request was queued; the outcome arrives through the listeners.
		return true;
	}
	
	
	/**
	 * 提交已上传的图片，修改头像
	 */
	private void modifyHeader() {
		
		// The token is read again from GetUserUtil for the URL, the Referer and the form body.
		String token = GetUserUtil.getUser().getToken();
		String referer = "https://mp.weixin.qq.com/cgi-bin/settingpage?t=setting/index&action=index&token=" + token + "&lang=zh_CN";
		String url = "https://mp.weixin.qq.com/misc/cropimg?t=ajax-response&token=" + token + "&lang=zh_CN";
		// Referer is added to the header map returned by RequestManager before the request is
		// built.
		Map headNameValuePairs = RequestManager.getHeadNameValuePairs();
		headNameValuePairs.put("Referer", referer);
		// Tagged with TAG so onDestroy can cancel it. errorListener(false) closes the dialog
		// without a toast.
		requestManager.post(false, TAG,
				new StringRequest(Request.Method.POST, url, responseListener(0), errorListener(false), headNameValuePairs) {

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Form fields are built each time Volley asks for the body; all values are
						// strings.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("token", token);
						map.put("f", "json");
						map.put("ajax", "1");
						map.put("random", "0.4555225600488484");
						// Uses the id saved by the upload listener.
						map.put("fid", content);
						map.put("x1", "0");
						map.put("y1", "0");
						map.put("x2", "1");
						map.put("y2", "1");
						map.put("width", "600");
						map.put("height", "600");
						map.put("x", "0");
						map.put("y", "0");
						return map;
					}

				});

	}
	
	@Override
	public Response.Listener<String> responseListener(int which) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String string) {
				// Closed first, whatever the result.
				dialog_modify.dismiss();
				LogUtils.showLog("修改头像", string);
				// 首次解析返回结果
				ResultObject resultObject = ResultObject.resultJsonAnalysis(string);
				// ret 0 sends message 1 (success); any other value sends -1.
				if (resultObject.getRet() == 0) {
					mMyHandler.sendEmptyMessage(1);
				} else {
					mMyHandler.sendEmptyMessage(-1);
				}
			}
		};
	}
	
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		case 1:
			// Example: 3 edits left becomes 2 and is saved. The hint is not redrawn here, but the
			// dialog tap finishes the activity, and initData reads 2 on the next open.
			mHeaderModifyNum--;
			SPAccounts.put("headerModifyNum",mHeaderModifyNum);
			dialog_ok.show();
			break;
		case -1:
			// The same toast appears for a refused upload and a refused modify.
			Toast.makeText(this, "修改失败,请重试!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// 取消网络请求
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
