package com.jaldevik.weixinmh.common.utils;

import android.content.Context;

/**
 * FileProvider 授权名（清单中 provider 的 authorities 须与之相同）
 */
public class ProviderUtil {

	public static String getFileProviderName(Context context) {
		return context.getPackageName() + ".fileprovider";
	}
}
