/*
 * Wraps an AlertDialog whose window sits at the bottom of the screen with a custom enter and exit
 * animation, and shows a layout inflated once in the constructor; getView finds children in that
 * layout.
 */
package com.jaldevik.weixinmh.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.jaldevik.weixinmh.R;

/**
 * 自定义Dialog
 */
public class ButtomDialog {
    private AlertDialog mAlertDialog;

    private Window mWindow;

    private View layout;

    public ButtomDialog(Context context, int resLayout) {

        layout = View.inflate(context, resLayout, null);
        mAlertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        mWindow = mAlertDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);

        mWindow.setWindowAnimations(R.style.mypopwindow_anim_style);

    }

    public void show() {
        mAlertDialog.show();
        // The content is set after show because the first show runs the AlertDialog's own setup,
        // which would otherwise replace it.
        mWindow.setContentView(layout);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public View getView(int resId) {
        return layout.findViewById(resId);
    }
}
