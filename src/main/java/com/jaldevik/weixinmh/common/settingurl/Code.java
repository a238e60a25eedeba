/*
 * Shared constants: login and service result codes, where 1 means success for both, and a fixed
 * external-storage path for a QR code JPEG.
 */
package com.jaldevik.weixinmh.common.settingurl;

import android.os.Environment;

public class Code {

    public static final int LOGIN_FAIL = 0; /** 登录失败 */
    public static final int LOGIN_SUCCESSCODE = 1;
    public static final int SERVICE_SUCCESSCODE = 1;  /** service成功 */

    public static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/weixinHelper/phototempd/weixinqrcode.jpeg";
}
