/*
 * CheckBox whose checked state can be changed in code without notifying its listener. The public
 * listener setter keeps its own copy of the listener, and setNullListenerForChecked detaches the
 * listener from CompoundButton, sets the state, then reattaches that copy.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 频繁去掉事件问题的点击事件
 */
public class MainBottomButton extends CheckBox {

    private Context mContext;
    /**
     * Last listener passed to the public setter; it is kept here so that a silent state change can
     * put it back afterwards.
     */
    private  OnCheckedChangeListener onCheckedChangeListener;

    public MainBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public MainBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MainBottomButton(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 重写父类方法
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    /**
     * If no listener was ever set, the saved copy is null and the button simply stays without one.
     */
    public void setNullListenerForChecked( boolean check){
        //如果调用父方法setOnCheckedChangeListener(null),会将onCheckedChangeListener设置为事件为空
        setListener(null);
        setChecked(check);
        //父方法进行赋值
        super.setOnCheckedChangeListener(onCheckedChangeListener);
    }
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Goes straight to the parent, so the saved copy survives the temporary detach.
     */
    private void setListener(OnCheckedChangeListener listener){
        super.setOnCheckedChangeListener(listener);
    }
}
