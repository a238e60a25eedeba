package com.jaldevik.weixinmh.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.jaldevik.weixinmh.common.dialog.IshowDialog;

/**
 * 自定义AlertDialog
 */
public class BaseDialog extends AlertDialog {
    /** 布局ID */
    private int layoutId;

    /**
     * Dialog初始化
     * 
     * @param context 上下文
     * @param layoutId 布局Id
     * @param dialogListener 自定义接口
     */
    protected BaseDialog(Context context, int layoutId, IshowDialog dialogListener) {
        // This form can be closed with back or an outside tap; the themed form below cannot.
        super(context);
        this.setCancelable(true);
        this.layoutId = layoutId;
    }

    /**
     * Dialog初始化
     * 
     * @param context 上下文
     * @param theme 主题ID
     * @param layoutId 布局ID
     * @param dialogListener 自定义接口
     */
    protected BaseDialog(Context context, int theme, int layoutId, IshowDialog dialogListener) {
        super(context, theme);
        this.setCancelable(false);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set only when the dialog is created, so views of layoutId exist only after
        // show().
        setContentView(layoutId);
    }
}
