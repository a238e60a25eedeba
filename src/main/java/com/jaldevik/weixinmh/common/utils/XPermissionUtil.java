/*
 * Runtime-permission helper. requestPermissions narrows the requested list to those not yet
 * granted, calls the listener at once when none remain, and otherwise asks the system for only the
 * missing ones. The listener serves only that all-granted case; it is not stored for the system's
 * later answer.
 */
package com.jaldevik.weixinmh.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class XPermissionUtil {

	/** 权限结果回调 */
	public interface OnPermissionListener {
		/** 申请的权限都已授予 */
		void onPermissionGranted();

		/**
		 * @param alwaysDenied 有权限被永久拒绝（不再询问）
		 */
		void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
	}

	/**
	 * 权限都已授予时直接回调 onPermissionGranted；否则向系统申请未授予的权限，
	 * 结果由 activity 的 onRequestPermissionsResult(requestCode, …) 收到。
	 */
	public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
			OnPermissionListener listener) {
		String[] denied = getDeniedPermissions(activity, permissions);
		if (denied.length == 0) {
			if (listener != null) {
				listener.onPermissionGranted();
			}
			return;
		}
		ActivityCompat.requestPermissions(activity, denied, requestCode);
	}

	/** 尚未授予的权限 */
	public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		// A null permissions array yields an empty result, which requestPermissions treats as
		// everything granted.
		if (permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied.toArray(new String[denied.size()]);
	}
}
