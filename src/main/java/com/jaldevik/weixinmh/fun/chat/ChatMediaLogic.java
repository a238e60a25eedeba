/*
 * Sends an image to one follower in two steps: upload the file, then send a message that names the
 * uploaded file's ID. upImageMessage shows the loading dialog and picks a route from
 * MainActivity.isAuthorizeLogin. The authorized route runs aUploadImage, listener(2) with
 * getAFileID, sendAImageMessage and responseListener. The web route runs uploadImage, listener(0)
 * with getFileID, sendImageMessage and listener(1). All requests share the tag "sendImageMessage"
 * and errorListener, failed steps and final responses close the dialog, and finishListener is
 * called only after a successful send.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.MaterialUploadImgBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天多媒体发送
 */
public class ChatMediaLogic {

	/**
	 * Opened in upImageMessage and kept open across the upload and send; only the callbacks close
	 * it.
	 */
	private LoadingDialog loadingDialog;
	private Context mContext;
	/**
	 * Recipient fake ID: sent as tofakeid and in the Referer on the web route, and passed to
	 * MessageParam on the authorized route.
	 */
	private String toFakeID;
	/**
	 * Optional; each callback checks it for null, so without one a success is silent.
	 */
	OnFinishListener finishListener;

	/**
	 * 发送图片初始化
	 */
	public ChatMediaLogic(Context context, String uid) {
		this.mContext = context;
		this.toFakeID = uid;
		loadingDialog = new LoadingDialog(mContext, "发送中......");
	}

	/**
	 * 上传图片
	 */
	public void upImageMessage(File imgFile) {
		// Shown before the branch so both routes share one dialog.
		loadingDialog.show();

		if (MainActivity.isAuthorizeLogin) {
			aUploadImage(imgFile);
		} else {
			uploadImage(imgFile);
		}
	}
	
	/**
	 * 授权登录时上传图片，获取FileID
	 */
	@SuppressWarnings("unchecked")
	private void aUploadImage(File imgFile) {
		// Builds a multipart upload of type "image"; listener(2) expects a media_id in the reply.
		RequestMap requestMap = new ImageMaterialParam(mContext).uploadMedia(imgFile, "image");

		RequestManager.getInstance().uploadImg(listener(2), "sendImageMessage", requestMap, errorListener, null);
	}

	/**
	 * 上传图片到公众平台
	 */
	private void uploadImage(File imgFile) {
		UserBean userBean = GetUserUtil.getUser();

		// svr_time is the current time in seconds, e.g. 1,700,000,000,123 ms / 1000 =
		// 1,700,000,000; the token and session values come from the logged-in user.
		String url = TextUtils
				.concat("https://mp.weixin.qq.com/cgi-bin/filetransfer",
						"?action=upload_material&f=json",
						"&writetype=doublewrite&groupid=1",
						"&lang=zh_CN&seq=1",
						"&ticket_id=" + App.UI_SourceID,
						"&ticket=" + userBean.getTicket(),
						"&token=" + userBean.getToken(),
						"&svr_time=" + System.currentTimeMillis() / 1000)
				.toString();

		RequestMap requestMap = new RequestMap();

		// Form fields sent with the file part under "file".
		requestMap.put("Filename", imgFile.getName());
		requestMap.put("folder", "/cgi-bin/uploads");
		requestMap.put("Upload", "Submit Query");
		requestMap.put("file", imgFile);

		Map<String, String> headerMap = new HashMap<String, String>();

		// The Cookie header carries the logged-in session; listener(0) reads the file ID from the
		// response's content field.
		headerMap.put("Cookie", GetUserUtil.getCookies());

		RequestManager.getInstance().uploadImg(listener(0), "sendImageMessage",
				url, requestMap, errorListener, headerMap);
	}

	/**
	 * 发送图片消息
	 */
	@SuppressWarnings("unchecked")
	private void sendImageMessage(String wxFileID, String type) {
		final UserBean userBean = GetUserUtil.notNullForUserBean();

		// The token goes in both the query string and the form body.
		String url = TextUtils.concat(
				"https://mp.weixin.qq.com/cgi-bin/singlesend?t=ajax-response",
				"&f=json&lang=zh_CN", "&token=" + userBean.getToken())
				.toString();

		RequestMap requestMap = new RequestMap();
		requestMap.put("token", userBean.getToken());
		requestMap.put("lang", "zh_CN");
		requestMap.put("f", "json");
		requestMap.put("ajax", "1");
		requestMap.put("random", "0.6240869916509837");
		// type comes from the caller; listener(0) passes "2".
		requestMap.put("type", type);
		requestMap.put("copyright_status", "0");
		// The same ID is sent under both "file_id" and "fileid".
		requestMap.put("file_id", wxFileID);
		requestMap.put("tofakeid", this.toFakeID);
		requestMap.put("fileid", wxFileID);
		requestMap.put("imgcode", "");
		requestMap.put("quickReplyId", Constants.wxFakeID);

		Map<String, String> headerMap = new HashMap<String, String>();

		headerMap.put("Cookie", GetUserUtil.getCookies());
		// The Referer names the send page for the same recipient, quickReplyId and token as the
		// body.
		headerMap
				.put("Referer",
						"https://mp.weixin.qq.com/cgi-bin/singlesendpage?tofakeid="
								+ this.toFakeID
								+ "&t=message/send&action=index&quickReplyId="
								+ Constants.wxFakeID
								+ "&token="
								+ userBean.getToken() + "&lang=zh_CN");

		// listener(1) handles the reply and checks base_resp.ret.
		RequestManager.getInstance().uploadImg(listener(1), "sendImageMessage",
				url, requestMap, errorListener, headerMap);
	}
	
	public OnFinishListener getFinishListener() {
		return finishListener;
	}

	public void setFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * 上传与发送的回调
	 */
	private Response.Listener<byte[]> listener(final int actionID) {
		return new Response.Listener<byte[]>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(byte[] obj) {
				Log.i("getView", new String(obj));
				
				switch (actionID) {
				case 0:
					// An empty ID stops the chain with the dialog closed and a toast; otherwise
					// the dialog stays open for the send.
					String wxFileID = getFileID(new String(obj));
					if (TextUtils.isEmpty(wxFileID)) {
						loadingDialog.dismiss();
						ShowToast.showToast("发送失败！", mContext);
						return;
					} else {
						sendImageMessage(wxFileID, "2");
					}
					break;
				case 1:
					// Last step of the web route, so the dialog closes before the result is
					// checked.
					loadingDialog.dismiss();
					
					WXUploadResultBean uploadResultBean = null;
					try {
						// Malformed JSON is treated the same as a failed response.
						uploadResultBean = new Gson().fromJson(new String(obj),
								WXUploadResultBean.class);
					} catch (JsonSyntaxException e) {
						uploadResultBean = null;
					}
					
					// Success needs both a base_resp and ret == 0; a ret of -1, for example, shows
					// the failure toast.
					if (uploadResultBean != null && uploadResultBean.getBase_resp() != null && uploadResultBean.getBase_resp().getRet() == 0) {
						if (finishListener != null) {
							finishListener.onFinishListener();
						}
					} else {
						ShowToast.showToast("发送失败！", mContext);
					}
					break;
				case 2:
					// A failed parse here shows two messages: getAFileID's tip, then the toast
					// below.
					String wxAFileID = getAFileID(new String(obj));
					if (TextUtils.isEmpty(wxAFileID)) {
						loadingDialog.dismiss();
						ShowToast.showToast("发送失败！", mContext);
						return;
					} else {
						// The dialog stays open until responseListener handles the send result.
						sendAImageMessage(wxAFileID);
					}
					break;
				default:
					break;
				}
				
			}
		};
	}
	
	/**
	 * 授权方式发送图片的回调
	 */
	private Response.Listener<String> responseListener(final int actionID) {
		// Closes the dialog first; on failure the parsed result, even if null, is passed to
		// showTipOfResult.
		return new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String obj) {
				loadingDialog.dismiss();
				
				ResultBean resultBean = DataParse.getInstance().actionDataParse(obj);
				if (resultBean != null && resultBean.isSuccess()) {
					if (finishListener != null) {
						finishListener.onFinishListener();
					}
				} else {
					ShowToast.showTipOfResult(mContext, resultBean);
				}
				
			}
		};
	}
	
	/**
	 * 授权方式发送图片消息
	 */
	private void sendAImageMessage(final String fileID) {
		// Volley calls getParams when it builds the request body, so MessageParam fills in the
		// form fields then.
		RequestManager.getInstance().post(false, "sendImageMessage",
				new StringRequest(responseListener(0), errorListener) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return new MessageParam(mContext)
								.sendMessageToUser(toFakeID, "image", fileID);
					}
				});
	}
	
	/**
	 * 解析授权上传返回的media_id
	 */
	private String getAFileID(String jsonData) {
		// Returns the media_id on success; otherwise it shows the result's tip and returns "",
		// which listener(2) treats as failure.
		ResultBean result = DataParse.getInstance().getDataInfoParse(jsonData,
				MaterialUploadImgBean.class);
		
		if (result != null && result.isSuccess() && result.getObject() != null) {
			return ((MaterialUploadImgBean) result.getObject()).getMedia_id();
		} else {
			ShowToast.showTipOfResult(mContext, result);
			return "";
		}
	}

	/**
	 * 解析上传返回的FileID
	 */
	private String getFileID(String jsonData) {
		// An empty input, bad JSON, a missing base_resp or a nonzero ret all give "", which
		// listener(0) treats as failure.
		Gson gson = new Gson();

		if (TextUtils.isEmpty(jsonData)) {
			return "";
		}

		WXUploadResultBean resultBean;
		try {
			resultBean = gson.fromJson(jsonData, WXUploadResultBean.class);
		} catch (JsonSyntaxException e) {
			return "";
		}

		if (resultBean != null && resultBean.getBase_resp() != null
				&& resultBean.getBase_resp().getRet() == 0) {
			return resultBean.getContent();
		} else {
			return "";
		}
	}

	public interface OnFinishListener {
		void onFinishListener();
	}

	/**
	 * 错误回调
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			ShowToast.showToast("发送失败！", mContext);
		}
	};
	
	/**
	 * 取消请求
	 */
	public void destroy() {
		// Cancels the pending upload and send alike, since both carry this tag.
		RequestManager.getInstance().cancelRequest("sendImageMessage");
	}

}
