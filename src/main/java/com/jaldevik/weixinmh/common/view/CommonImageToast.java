/*
 * Shows a centred toast with a custom layout. The toast is built on the first call while type is 0
 * and kept in a static field, and later calls show that same toast, so msg and resLayout from
 * later calls are not used.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class CommonImageToast {
    /** Toast */
    private static Toast toast;

    // type 为Flag标记
    public static int type = 0;

    public static int yOffset;

    /**
     * 显示自定义弹出框
     * 
     * @param msg 显示信息
     * @param mContext 上下文
     * @param resLayout 布局ID
     */
    public static void showMessage(CharSequence msg, Context mContext, int resLayout) {
        if (null != mContext) {
            // Any type other than 0 shows nothing.
            if (type == 0) {
                if (null == toast && type == 0) {
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 50);
                    View view = View.inflate(mContext, resLayout, null);
                    toast.setView(view);
                }
                if (null != toast) {
                    toast.show();
                }
            }
        }
    }

}
