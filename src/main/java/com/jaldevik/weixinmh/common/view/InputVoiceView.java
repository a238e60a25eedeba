/*
 * Turns a text view into a hold-to-talk button that reports the gesture to one
 * OnTouchStatusListener as integer ACTION_* codes. A press sends ACTION_START. Each move sends
 * ACTION_PREPARE_CANCEL or ACTION_GIVEUP_CANCEL depending on how far the finger has slid up. A
 * release sends ACTION_CANCEL or ACTION_FINISH, following the last move's decision. The label and
 * background switch between the pressed and idle looks along the way.
 */
package com.jaldevik.weixinmh.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;

@SuppressLint("ClickableViewAccessibility")
public class InputVoiceView extends TextView {

    private Context mContext;
    /**
     * 取消操作的Y轴的距离
     */
    private static final int CANCEL_DISTANCE = 32;


    /**
     * 按下时手指触摸的Y轴的位置
     */
    private float downY;

    /**
     * 按下时间
     */
    private long downTime;

    /**
     * 触摸的Y轴的距离
     */
    private int distance;

    /**
     * 是否处于取消操作的范围内
     */
    private boolean isCancel;


    /**
     * Single receiver of status codes; while it is null, onTouchEvent returns false and the view
     * neither changes nor consumes touches.
     */
    private OnTouchStatusListener onTouchStatusListener;
    /**
     * 开始
     */
    public static final int ACTION_START = 1;
    /**
     * 取消
     */
    public static final int ACTION_CANCEL = 2;
    /**
     * 放弃取消
     */
    public static final int ACTION_GIVEUP_CANCEL = 3;
    /**
     * 准备取消
     */
    public static final int ACTION_PREPARE_CANCEL = 4;

    /**
     * 结束
     */
    public static final int ACTION_FINISH = 5;
    /**
     * 说话时间太短
     */
    public static final int ACTION_TIME_SHORT = 6;

    /**
     * Each constructor passes CANCEL_DISTANCE through ScreenUtils.getDP into distance, the slide
     * threshold compared against raw event coordinates.
     */
    public InputVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        distance = ScreenUtils.getDP(mContext, CANCEL_DISTANCE);
    }

    public InputVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        distance = ScreenUtils.getDP(mContext, CANCEL_DISTANCE);
    }

    public InputVoiceView(Context context) {
        super(context);
        mContext = context;
        distance = ScreenUtils.getDP(mContext, CANCEL_DISTANCE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchStatusListener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for every later move; isCancel is reset so a
                // new press never starts in the cancel state.
                downY = event.getY();
                downTime = System.currentTimeMillis();
                setText("松开 结束");
                isCancel = false;
                setBackgroundResource(R.drawable.btn_gray_light);
                // 开始表态
                onTouchStatusListener.onTouchStatusListener(ACTION_START);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // Y grows downward, so a slide up gives a positive downY - moveY. Example: with
                // distance 96, pressing at 500 and moving to 400 gives 100 > 96 and enters cancel;
                // moving back to 420 gives 80 and leaves it.
                if (downY - moveY > distance) {
                    isCancel = true;
                } else {
                    isCancel = false;
                }
                // A status is sent on every move event, so the listener gets repeated
                // PREPARE_CANCEL or GIVEUP_CANCEL codes while the finger moves.
                if (isCancel) {
                    Log.i("getView", "山花放弃");
                    setText("松开手指，取消发送");
                    // 准备取消表态
                    onTouchStatusListener.onTouchStatusListener(ACTION_PREPARE_CANCEL);
                } else {
                    setText("松开 结束");
                    // 放弃取消表态
                    onTouchStatusListener.onTouchStatusListener(ACTION_GIVEUP_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The outcome follows the last move's decision; a release with no move in between
                // counts as finished.
                if (isCancel) {
                    onTouchStatusListener.onTouchStatusListener(ACTION_CANCEL);
                } else {
                    onTouchStatusListener.onTouchStatusListener(ACTION_FINISH);
                }
                // Back to the idle label and background after either outcome.
                setText("按住 说话");
                setBackgroundResource(R.drawable.btn_white);
                break;
            // A gesture taken away by the system always counts as cancelled, whatever isCancel
            // holds.
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                setBackgroundResource(R.drawable.btn_white);
                onTouchStatusListener.onTouchStatusListener(ACTION_CANCEL);
                break;
        }
        // Returning true for every action keeps the gesture's later MOVE and UP events coming to
        // this view.
        return true;
    }

    public OnTouchStatusListener getOnTouchStatusListener() {
        return onTouchStatusListener;
    }

    public void setOnTouchStatusListener(OnTouchStatusListener onTouchStatusListener) {
        this.onTouchStatusListener = onTouchStatusListener;
    }

    /**
     * 触摸的状态的监听器
     */
    public interface OnTouchStatusListener {

        /**
         * 触摸状态改变时回调
         *
         * @param status
         */
        void onTouchStatusListener(int status);

    }

}
