/*
 * Reads the freshest last-known location among the enabled providers and passes its coordinates to
 * the acquisition logic.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 用户位置采集
 */
public class UserLogic {

	/**
	 * 取最近一次已知位置并记录（没有定位权限或没有位置时不记录）
	 */
	public static void getCurrentLocation(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return;
			}
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// The newest fix by timestamp wins across providers. For example, a fix at time
				// 5000 ms beats one at 3000 ms.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				AcquisitionDataLogic.collectionUserLBS(best.getLatitude(), best.getLongitude());
			}
		} catch (SecurityException e) {
			// 没有定位权限
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
