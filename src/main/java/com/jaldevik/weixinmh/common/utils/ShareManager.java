/*
 * Shares a web page to WeChat, QQ or Weibo through SDK clients held in static fields on
 * BaseApplication; each method returns silently when its client is null. WeChat sharing runs on a
 * new thread, because loadThumb downloads and scales the thumbnail there before the request is
 * sent from that same thread; QQ and Weibo build their requests on the caller's thread.
 */
package com.jaldevik.weixinmh.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaldevik.weixinmh.BaseApplication;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享网页到微信（好友/朋友圈）、QQ、微博
 */
public class ShareManager {

	/**
	 * Thumbnail side in pixels; the downloaded image is stretched to this square.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * 分享网页到微信；scene 0 为好友，1 为朋友圈。缩略图在后台线程下载
	 */
	public static void shareToWX(final int scene, final String imageUrl, final String title,
			final String desc, final String webUrl) {
		if (BaseApplication.sIWXAPI == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = desc;
				byte[] thumb = loadThumb(imageUrl);
				// A missing or failed thumbnail still shares the page, only without an image.
				if (thumb != null) {
					msg.thumbData = thumb;
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				// Only 1 selects the timeline; any other value goes to a chat.
				req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				BaseApplication.sIWXAPI.sendReq(req);
			}
		}.start();
	}

	/** 分享网页到 QQ；flag 为 QQShare 的附加标志（0 无） */
	public static void shareToQQ(int flag, Activity activity, String imageUrl, String title,
			String desc, String url) {
		if (BaseApplication.sTencent == null) {
			return;
		}
		Bundle params = new Bundle();
		// QQ fetches the image itself from SHARE_TO_QQ_IMAGE_URL, so nothing is downloaded here.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, flag);
		// No listener is passed, so the outcome of the share is not reported back to this code.
		BaseApplication.sTencent.shareToQQ(activity, params, null);
	}

	/** 以文字（网址）分享到微博 */
	public static void shareToWB(Activity activity, String url) {
		if (BaseApplication.sIWeiboShareAPI == null) {
			return;
		}
		TextObject text = new TextObject();
		// Weibo receives only text holding the URL, with no title, description or image.
		text.text = url;
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = text;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		BaseApplication.sIWeiboShareAPI.sendRequest(activity, request);
	}

	/** 下载并缩放成缩略图的 JPEG 字节；失败为 null */
	private static byte[] loadThumb(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// 10-second connect and read limits, shorter than PhotoUtil's 15 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compressed to JPEG at quality 85, the same setting WXUtil uses for its thumbnails.
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
