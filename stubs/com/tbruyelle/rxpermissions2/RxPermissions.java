// Small working replacement of RxPermissions (rxjava 2): asks the platform for permissions through a
// headless fragment and reports the combined grant as an Observable<Permission>.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 运行时权限申请，须在主线程订阅。
 */
public class RxPermissions {

	private static final String TAG = "RxPermissions";

	private final FragmentActivity mActivity;

	public RxPermissions(FragmentActivity activity) {
		mActivity = activity;
	}

	/** 申请全部权限，订阅时发出一个合并结果：全部授予才算授予，任一可再询问即可再询问 */
	public Observable<Permission> requestEachCombined(final String... permissions) {
		return Observable.create(new ObservableOnSubscribe<Permission>() {
			@Override
			public void subscribe(final ObservableEmitter<Permission> emitter) {
				final List<String> missing = new ArrayList<String>();
				for (String permission : permissions) {
					if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
				if (missing.isEmpty()) {
					emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
					emitter.onComplete();
					return;
				}
				getFragment().request(missing.toArray(new String[missing.size()]), new RxPermissionsFragment.Callback() {
					@Override
					public void onResult(String[] asked, int[] grantResults) {
						boolean granted = grantResults.length == asked.length;
						boolean rationale = false;
						for (int i = 0; i < grantResults.length; i++) {
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
								granted = false;
								rationale |= mActivity.shouldShowRequestPermissionRationale(asked[i]);
							}
						}
						emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
						emitter.onComplete();
					}
				});
			}
		});
	}

	private RxPermissionsFragment getFragment() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RxPermissionsFragment();
			fm.beginTransaction().add(fragment, TAG).commitNow();
		}
		return fragment;
	}
}
