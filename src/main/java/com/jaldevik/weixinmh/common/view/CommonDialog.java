/*
 * Alert dialog that shows a text message in the view_tips_commoon layout; a message given to a
 * constructor is applied once the dialog is created.
 */
package com.jaldevik.weixinmh.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 自定义提示Dialog
 */
public class CommonDialog extends AlertDialog {
    /** 文字数据显示框 */
    private TextView tips_loading_msg;

    private String message;

    /**
     * Leaves message null, so the text view keeps its layout text until setText is called.
     */
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, String message) {
        super(context);
        this.message = message;
        this.setCancelable(true);
    }

    /**
     * The themed variant cannot be cancelled by the user.
     */
    public CommonDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_commoon);
        tips_loading_msg = (TextView) findViewById(R.id.common_tips_text);
        if (message != null) {
            tips_loading_msg.setText(message);
        }
    }

    /**
     * 设置显示提示信息
     * 
     * @param msg
     */
    public void setText(String msg) {
        // tips_loading_msg is found only in onCreate, so call this after the dialog has been
        // shown.
        tips_loading_msg.setText(msg);
    }

    /** value */
    public void setText(int resID) {
        this.setText(getContext().getResources().getString(resID));
    }
}
