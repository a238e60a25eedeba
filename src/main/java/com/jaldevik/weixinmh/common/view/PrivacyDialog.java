/*
 * Non-cancelable consent dialog that shows the terms text, with both bracketed titles turned into
 * green, underlined links that open the matching document in ArticleBaseWebActivity. The
 * constructor sets the layout and then calls initView, which sizes the window and builds the
 * spans. Either bottom button dismisses the dialog first. The right button stores the boolean
 * preference "privacy" as true. The left button opens a second CommonDialog, whose callbacks
 * either finish the app's activities through App or store the same consent.
 */
package com.jaldevik.weixinmh.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.dialog.CommonDialog;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

/**
 * 隐私弹框
 */

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnPrivacyListener  onPrivacyListener;


    /**
     * The index lookups in initView search a separate copy of this text, so the two strings must
     * stay identical or the spans cover the wrong characters.
     */
    public final String USER_PROTOCOL_TEXT = "请您务必要谨慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理你的授权。您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意以上条款，请点击“同意”开始接受我们的服务。";
    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_privacy);
        
        initView();
    }

    public void initView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen, e.g. a 1080 px screen gives 864 px; height wraps the
        // content.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
        context = getContext();
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The back key and outside taps do not close the dialog, so only its buttons do.
        setCancelable(false);

        TextView tvContent = findViewById(R.id.tv_content);

        // indexOf returns -1 if a title is not found, and setSpan would then throw
        // IndexOutOfBoundsException for the negative start.
        int startIndex = "请您务必要谨慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理你的授权。您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意以上条款，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》");
        int endIndex = "请您务必要谨慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理你的授权。您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意以上条款，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》");

        SpannableStringBuilder builder = new SpannableStringBuilder(USER_PROTOCOL_TEXT);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_green));
        // Each span covers the whole six-character title including its brackets, e.g. a start of s
        // gives the range s to s + 6.
        builder.setSpan(blueSpan,startIndex,startIndex + "《用户协议》".length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c_green));
        builder.setSpan(blueSpan2,endIndex,endIndex + "《隐私政策》".length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextViewSpan1 clicableSpan1 = new TextViewSpan1();
        TextViewSpan2 clicableSpan2 = new TextViewSpan2();
        // The builder is not edited after this, so INCLUSIVE_EXCLUSIVE here marks the same
        // characters as the colour spans.
        builder.setSpan(clicableSpan1,startIndex,startIndex + "《用户协议》".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(clicableSpan2,endIndex,endIndex + "《隐私政策》".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //点击控制函数是TextView自带的
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The movement method is set before the text so that taps on the ClickableSpans are
        // delivered.
        tvContent.setText(builder);

        findViewById(R.id.view_dialog_common_left).setOnClickListener(this);
        findViewById(R.id.view_dialog_common_right).setOnClickListener(this);
    }

    /**
     点击不同意的弹框
     */
    private void showDisagreeDialog() {
        // The text is built into a new CommonDialog each time the left button is pressed.
        CommonDialog dialog = new CommonDialog(context,
                "不同意将会无法使用我们的产品\n和服务，并会退出APP", 0);
        dialog.setButtonText("同意","不同意");
        dialog.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void dialogLeft() {
                dialog.dismiss();
                ((App)context.getApplicationContext()).finishActivities();
            }

            @Override
            public void dialogRight() {
                dialog.dismiss();
                // Stores the same flag as the main dialog's right button, so both paths record
                // consent identically.
                SharedPreferenceManager.putKeyValuesOfBoolean(context,"privacy",true);
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        // Dismissing first means this dialog is gone whichever button was pressed, before any
        // follow-up dialog appears.
        dismiss();
        switch (v.getId()){
            case R.id.view_dialog_common_left:
                showDisagreeDialog();

                break;
            case R.id.view_dialog_common_right:
                SharedPreferenceManager.putKeyValuesOfBoolean(context,"privacy",true);


                break;
        }
    }
    /**
     * Opens the user agreement page; context is the dialog's own getContext(), captured in
     * initView.
     */
    private class TextViewSpan1 extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            //跳转至内容界面--这里是《用户协议》
            Intent intent = new Intent(context, ArticleBaseWebActivity.class);
            intent.putExtra("url",
                    "http://docs.example/wechat/article/bookArticle.php?id=1781");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link styling with the same green as the colour span, plus an
            // underline.
            ds.setColor(context.getResources().getColor(R.color.c_green));
            ds.setUnderlineText(true);
        }
    }
    private class TextViewSpan2 extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            //跳转至内容界面--这里是《隐私政策》
            Intent intent = new Intent(context, ArticleBaseWebActivity.class);
            intent.putExtra("url",
                    "http://docs.example/wechat/article/bookArticle.php?id=1782");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.c_green));
            ds.setUnderlineText(true);
        }
    }
    /**
     * Only stores the listener.
     */
    public void setOnPrivacyListener(OnPrivacyListener onPrivacyListener) {
        this.onPrivacyListener = onPrivacyListener;
    }

    public interface OnPrivacyListener {
        void onPrivacyListener();
    }
}
