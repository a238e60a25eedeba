/*
 * Downloads the account's avatar and QR code images as Bitmaps, using the stored user's token,
 * fakeid and cookies. Both methods follow the same steps: check the user's session fields, send a
 * GET with cookie headers, decode the body, close the stream, and return null on any failure or
 * undecodable body.
 */
package com.jaldevik.weixinmh.web.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取公众号头像及二维码
 */
public class AccountImgAndCode {
	/**
	 * URL pieces joined in a fixed order; the query-string separators sit inside them, so each
	 * must keep its leading "?" or "&".
	 */
	private String URL = "https://mp.weixin.qq.com/misc/";
	private String ACCOUNT_HEAD_IMG = "getheadimg?token=";
	private String ACCOUNT_CODE_IMG = "getqrcode?fakeid=";
	private String FAKE_ID = "&fakeid=";
	private String TOKEN = "&token=";

	/**
	 * 获取用户头像
	 * 
	 * @return Bitmap bitmap
	 */
	public Bitmap getAccountHeadImg() {
		try {
			UserBean bean = GetUserUtil.getUser();
			if (null == bean)
				return null;
			// A session without slave sid or slave user cannot be fetched, so the method returns
			// null; a null field throws and is caught, which also gives null.
			if (bean.getSlaveSid().equals("") || bean.getSlaveUser().equals(""))
				return null;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Cookie", GetUserUtil
					.getCookies()));
			params.add(new BasicNameValuePair("Content-Type", "image/jpeg"));

			String URL = this.URL + ACCOUNT_HEAD_IMG + bean.getToken()
					+ FAKE_ID + bean.getFakeId() + "&lang=zh_CN";

			HttpResponse response = HttpClientUtils.httpGet(URL, params, "");

			if (null != response) {
				InputStream is = response.getEntity().getContent();
				Bitmap bitmap;
				// The stream is closed even if decoding throws; decodeStream returns null for data
				// that is not an image, which leads to the null return.
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				if (null != bitmap) {
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取用户二维码
	 * 
	 * @return Bitmap bitmap
	 */
	public Bitmap getAccountCode() {
		try {
			UserBean bean = GetUserUtil.getUser();
			if (null == bean)
				return null;
			if (bean.getSlaveSid().equals("") || bean.getSlaveUser().equals(""))
				return null;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Cookie", GetUserUtil
					.getCookies()));
			params.add(new BasicNameValuePair("Content-Type", "image/jpeg"));

			// With fakeid F and token T this builds ".../misc/getqrcode?fakeid=F&token=T", with no
			// lang parameter.
			String URL = this.URL + ACCOUNT_CODE_IMG + bean.getFakeId() + TOKEN
					+ bean.getToken();

			HttpResponse response = HttpClientUtils.httpGet(URL, params, "");

			if (null != response) {
				InputStream is = response.getEntity().getContent();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				if (null != bitmap) {
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
