/*
 * Offers an update when the server's highest version code exceeds the installed one.
 * mainCheckUpdate reads the installed versionCode through AppUtils and shows a confirm dialog; its
 * positive button calls download, which opens downloadUrl in another app.
 */
package com.jaldevik.weixinmh.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 版本检查：服务器最高版本号高于当前版本时弹出更新提示，确认后打开下载地址
 */
public class CheckUpdateUtil {

	private final Context context;
	private final int highestVersionCode;
	private final String updateNote;
	private final String downloadUrl;

	public CheckUpdateUtil(Context context, int highestVersionCode, String updateNote, String downloadUrl) {
		this.context = context;
		this.highestVersionCode = highestVersionCode;
		this.updateNote = updateNote;
		this.downloadUrl = downloadUrl;
	}

	public void mainCheckUpdate() {
		PackageInfo info = AppUtils.getPackageInfo(context);
		// Example: highest 12 with installed 11 shows the dialog; installed 12 or higher, missing
		// package info or an empty URL returns silently.
		if (info == null || highestVersionCode <= info.versionCode || TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		// A dialog needs a live Activity window, so other contexts or a finishing Activity skip
		// the prompt.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(updateNote == null ? "" : updateNote)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		try {
			// The context is the Activity checked above, so no NEW_TASK flag is needed.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
