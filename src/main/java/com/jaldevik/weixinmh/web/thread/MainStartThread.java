/*
 * Worker thread that asks the grading logic whether a rating prompt is due and, if so, posts a
 * message so the handler shows the rating dialog. setContext must be called before start, because
 * the dialog is built from that context when the message is handled.
 */
package com.jaldevik.weixinmh.web.thread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.dialog.AssessDialog;
import com.jaldevik.weixinmh.web.logicdata.AssessLogic;

/**
 * 检查评分线程
 */
public class MainStartThread extends Thread {

    private Context context;

    public void run() {

        try {
            // Gives this worker thread a Looper; the handler below is not bound to it.
            Looper.prepare();
            if (AssessLogic.getGradeMechanism()) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            AssessDialog dialog = new AssessDialog(context,
                    R.style.register_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    };

    public void setContext(Context context) {
        this.context = context;
    }
}
