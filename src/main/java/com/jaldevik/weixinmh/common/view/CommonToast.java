/*
 * Shows short text toasts in one of three styles chosen by the static type flag. Styles 0 and 2
 * share one cached Toast holding the view_tips_commoon layout and only update its text on each
 * call; style 1 makes a new plain Toast every time.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;

/**
 * 自定义Toast
 */
public class CommonToast {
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
     */
    public static void showMessage(CharSequence msg, Context mContext) {
        if (null != mContext) {
            if (type == 0) {
                // Position is set only when the toast is built, so whichever of styles 0 and 2
                // builds the shared toast first fixes its position for both.
                if (null == toast && type == 0) {
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 50);
                    View view = View.inflate(mContext, R.layout.view_tips_commoon, null);
                    toast.setView(view);
                }
                if (null != toast) {
                    // msg is written into the custom view on each call, since the view set above
                    // replaces the toast's own text view.
                    TextView tipsText = (TextView) toast.getView().findViewById(R.id.common_tips_text);
                    tipsText.setText(msg);
                    toast.show();
                }
            } else if (type == 1) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else if (type == 2) {
                if (null == toast) {
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    View view = View.inflate(mContext, R.layout.view_tips_commoon, null);
                    toast.setView(view);
                }
                if (null != toast) {
                    TextView tipsText = (TextView) toast.getView().findViewById(R.id.common_tips_text);
                    tipsText.setText(msg);
                    toast.show();
                }
            }
        }
    }

    /** String */
    public static void show(int stringId, Context mContext) {
        // Resolves the string through mContext, so a null context throws here instead of being
        // skipped as in showMessage.
        showMessage(mContext.getResources().getString(stringId), mContext);
    }

    /** value */
    public static void show(String msg, Context mContext) {
        showMessage(msg, mContext);
    }

}
