package com.jaldevik.weixinmh.common.tool.imagetools;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 下载网络图片：execute(url)，结果交给 IHttpImage.result
 */
public class HttpImage extends AsyncTask<String, Void, Bitmap> {

	private IHttpImage iHttpImage;

	public HttpImage(IHttpImage iHttpImage) {
		super();
		this.iHttpImage = iHttpImage;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params == null || params.length == 0) {
			return null;
		}
		return ImageLoaderTools.getImageBitmap(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (iHttpImage != null) {
			iHttpImage.result(bitmap);
		}
	}
}
