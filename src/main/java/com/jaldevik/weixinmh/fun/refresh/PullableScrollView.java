/*
 * A ScrollView for a pull-to-refresh container that allows a pull down only when scrollY is 0 and
 * never allows a pull up.
 */
package com.jaldevik.weixinmh.fun.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以下拉刷新的 ScrollView
 *
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        if (getScrollY() == 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // Always false, so upward pulls never begin here.
        return false;
    }
}
