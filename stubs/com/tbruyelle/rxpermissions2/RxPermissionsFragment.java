// Small working replacement of RxPermissions' headless fragment: asks the platform for permissions
// and receives the answer in onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.Fragment;

/**
 * 无界面 Fragment，用于申请权限并接收结果。
 */
public class RxPermissionsFragment extends Fragment {

	private static final int PERMISSIONS_REQUEST_CODE = 42;

	/** 结果回调 */
	interface Callback {
		void onResult(String[] permissions, int[] grantResults);
	}

	private Callback mCallback;

	void request(String[] permissions, Callback callback) {
		mCallback = callback;
		requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSIONS_REQUEST_CODE || mCallback == null) {
			return;
		}
		Callback callback = mCallback;
		mCallback = null;
		callback.onResult(permissions, grantResults);
	}
}
