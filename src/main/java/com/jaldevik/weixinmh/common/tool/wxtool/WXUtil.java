/*
 * Sends WeChat share requests for a web page or an image through one IWXAPI, which the constructor
 * creates and registers, so an instance must exist before either share method runs. Both public
 * methods build a WXMediaMessage and hand it to send, which adds a thumbnail, sets a transaction
 * id and picks the timeline or chat scene.
 */
package com.jaldevik.weixinmh.common.tool.wxtool;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享（网页、图片）
 */
public class WXUtil {

	/**
	 * The same id goes to both createWXAPI and registerApp, so the two always match.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";

	private static final int THUMB_SIZE = 120;

	private IWXAPI api;

	public WXUtil(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * 分享网页
	 *
	 * @param thumb 缩略图（可为 null）
	 * @param scene 1 朋友圈，2 好友
	 */
	public void shareArticle(String url, Bitmap thumb, String title, String desc, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// Only scene 1 goes to the timeline; any other value, including 2, shares to a chat.
		send(msg, thumb, "webpage", scene == 1);
	}

	/**
	 * 分享图片
	 *
	 * @param flag 1 朋友圈，0 好友
	 */
	public void uploadPic(Bitmap bitmap, int flag) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		// The shared bitmap is also the thumbnail source, so a recycled bitmap is sent without
		// thumbData.
		send(msg, bitmap, "img", flag == 1);
	}

	private void send(WXMediaMessage msg, Bitmap thumb, String type, boolean timeline) {
		if (thumb != null && !thumb.isRecycled()) {
			// Scaled to a fixed 120×120 square, so a non-square thumb is stretched, not cropped.
			Bitmap small = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 85, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
