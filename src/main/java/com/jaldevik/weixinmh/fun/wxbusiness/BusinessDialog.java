/*
 * Themed loading dialog that shows a caption above a looping frame animation, with all setup and
 * the animation start done in the constructor.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class BusinessDialog extends Dialog {

    private Context context = null;
    private String text = null;
    private ImageView imageView = null;
    private AnimationDrawable animationDrawable;

    public BusinessDialog(Context context, int theme, String text) {
        super(context, theme);
        this.context = context;
        this.text = text;
        intiView();
    }

    // The dialog's findViewById only finds views after setContentView, and the image's background
    // must be an AnimationDrawable or the cast throws; the animation starts even before the dialog
    // is shown.
    private void intiView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_businees_load, null);
        TextView view_business_txt = (TextView) view.findViewById(R.id.view_business_txt);
        view_business_txt.setText(text);
        setContentView(view);
        imageView = (ImageView) findViewById(R.id.view_business_load);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
