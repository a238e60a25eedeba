/*
 * Describes one picked image by its path or its add-button flag. The bitmap is transient and
 * decoded from the path on demand, so a deserialized item rebuilds it on first use.
 */
package com.jaldevik.weixinmh.fun.zoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 选图列表中的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagePath;
	/** 是否是“添加”按钮 */
	private boolean isAddBtn;
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isAddBtn() {
		return isAddBtn;
	}

	public void setAddBtn(boolean isAddBtn) {
		this.isAddBtn = isAddBtn;
	}

	/** 没有位图时按路径读出缩小的图 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 4 decodes a quarter of each dimension, so 4000×3000 becomes 1000×750. A
			// failed decode leaves null and is tried again on the next call.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
