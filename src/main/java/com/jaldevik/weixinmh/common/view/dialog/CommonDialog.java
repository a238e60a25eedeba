/*
 * Shows a dialog in the dialog style with the dialog_single layout, 80% of the screen width,
 * holding a message and two buttons. The message comes from a string resource or a CharSequence.
 * The left button's text comes from a resource, or stays as the layout's default. Both buttons
 * report taps to an optional DialogListener, and onClick does not dismiss the dialog itself.
 */
package com.jaldevik.weixinmh.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tvContent;
    private DialogListener dialogListener;

    public CommonDialog(@NonNull Context context, @StringRes int message, @StringRes int left) {
        super(context, R.style.dialog);
        this.context = context;
        initView(message, null, left);
    }

    public CommonDialog(@NonNull Context context, CharSequence message, @StringRes int left) {
        super(context, R.style.dialog);
        this.context = context;
        initView(0, message, left);
    }

    /**
     * A nonzero message id is used first; the CharSequence constructor passes 0, so its text is
     * used instead. A left value of 0 keeps the layout's own button text.
     */
    private void initView(int message, CharSequence string, int left) {
        // This must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.dialog_single);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // If ScreenUtils reports 1080, the width is 864; the cast truncates.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

        tvContent = (TextView) findViewById(R.id.view_dialog_common_message);
        if (message != 0)
            tvContent.setText(message);
        else
            tvContent.setText(string);
        Button btnLeft = (Button) findViewById(R.id.view_dialog_common_left);
        if (left != 0) {
            btnLeft.setText(left);
        }
        btnLeft.setOnClickListener(this);
        findViewById(R.id.view_dialog_common_right).setOnClickListener(this);
    }

    public void setButtonText(String left, String right) {
        Button btnLeft = (Button) findViewById(R.id.view_dialog_common_left);
        btnLeft.setText(right);
        Button btnRight = (Button) findViewById(R.id.view_dialog_common_right);
        btnRight.setText(left);
    }

    /**
     * Replaces the message given at construction, then shows the dialog.
     */
    public void show(CharSequence message) {
        tvContent.setText(message);
        this.show();
    }

    public TextView getTvContent() {
        return tvContent;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap on either button does nothing, and any other view id is
        // ignored.
        switch (view.getId()) {
            case R.id.view_dialog_common_left:
                if (dialogListener != null) {
                    dialogListener.dialogLeft();
                }
                break;
            case R.id.view_dialog_common_right:
                if (dialogListener != null) {
                    dialogListener.dialogRight();
                }
                break;
        }
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface DialogListener {
        void dialogLeft();

        void dialogRight();
    }
}
