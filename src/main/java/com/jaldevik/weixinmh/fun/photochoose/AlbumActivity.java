package com.jaldevik.weixinmh.fun.photochoose;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.utils.ImageUtils;
import com.jaldevik.weixinmh.fun.zoom.Bimp;
import com.jaldevik.weixinmh.fun.zoom.ImageItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册选图：从系统相册选图片，放入 Bimp 的共享列表后返回
 */
public class AlbumActivity extends CommonBaseWXMHActivity {
	/** 最多可选的图片数 */
	public static final int MAX_PICTURE = 9;
	private static final int REQUEST_ALBUM = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				for (int i = 0; i < clipData.getItemCount(); i++) {
					addPicture(clipData.getItemAt(i).getUri());
				}
			} else {
				addPicture(data.getData());
			}
		}
		finish();
	}

	/**
	 * 选图界面读 tempSelectBitmap，商品编辑界面读 listBitmap
	 */
	private void addPicture(Uri uri) {
		if (uri == null || selectedCount() >= MAX_PICTURE) {
			return;
		}
		String path = ImageUtils.parsePicturePath(this, uri);
		if (TextUtils.isEmpty(path)) {
			return;
		}
		ImageItem item = new ImageItem();
		item.setImagePath(path);
		item.setAddBtn(false);
		Bimp.tempSelectBitmap.add(item);
		Map<String, String> map = new HashMap<String, String>();
		map.put("seq", "addimage");
		map.put("imageurl", path);
		Bimp.listBitmap.add(map);
	}

	/** 已选图片数（不算添加按钮） */
	private int selectedCount() {
		int count = 0;
		for (ImageItem item : Bimp.tempSelectBitmap) {
			if (item != null && !item.isAddBtn()) {
				count++;
			}
		}
		return Math.max(count, Bimp.listBitmap.size());
	}
}
