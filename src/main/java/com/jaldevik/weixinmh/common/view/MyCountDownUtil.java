/*
 * 120-second resend countdown for a verification-code button, shared through one process-wide
 * instance. getInstance creates the timer once, then on every call swaps in the given button and
 * its two background resources, so a later caller redirects the ticks of a running countdown. Each
 * tick shows the remaining seconds, makes the button unclickable and applies the triggered
 * background; onFinish restores the text, clickability and the untriggered background.
 */
package com.jaldevik.weixinmh.common.view;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.Button;

import java.lang.ref.WeakReference;

import com.jaldevik.weixinmh.R;

public class MyCountDownUtil extends CountDownTimer {
    private static MyCountDownUtil instance;
    /**
     * Held weakly, so a collected button is not kept alive; both callbacks then return without
     * doing anything.
     */
    private static WeakReference<Button> button;
    /**
     * 1 未触发 2 触发
     */
    private static int clickBefore, clickAfter;

    private MyCountDownUtil() {
        // Total length 120,000 ms with a tick every 1,000 ms.
        super(120000, 1000);
    }

    /**
     * @param buttonNew   按钮
     * @param beforeClick 未触发背景
     * @param afterClick  已触发背景
     * @return
     */
    public static synchronized MyCountDownUtil getInstance(Button buttonNew,
                                                           int beforeClick, int afterClick) {
        if (instance == null) {
            instance = new MyCountDownUtil();
        }
        // Replaces any earlier button but does not start, cancel or restart the timer.
        button = new WeakReference<Button>(buttonNew);
        buttonNew.setGravity(Gravity.CENTER);
        clickBefore = beforeClick;
        clickAfter = afterClick;
        return instance;
    }

    @Override
    public void onFinish() {
        Button button = MyCountDownUtil.button.get();
        if (button == null) {
            return;
        }
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.get_verification_code);
        button.setClickable(true);// 设置可点击
        button.setBackgroundResource(clickBefore);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Button button = MyCountDownUtil.button.get();
        if (button == null) {
            return;
        }
        button.setGravity(Gravity.CENTER);
        // Rounds up, e.g. 119,980 ms left shows "120秒后重发".
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
        button.setClickable(false); // 设置能否点击
        button.setBackgroundResource(clickAfter);
    }
}
