/*
 * A NestedScrollView for a pull-to-refresh container that allows a pull down only at scroll
 * position 0 and never allows a pull up.
 */
package com.jaldevik.weixinmh.fun.refresh;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 可以下拉刷新的 ScrollView
 *
 */
public class PullableNestedScrollView extends NestedScrollView implements Pullable {

    public PullableNestedScrollView(Context context) {
        super(context);
    }

    public PullableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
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
        // Always false, so upward pulls never begin from this view.
        return false;
    }
}
