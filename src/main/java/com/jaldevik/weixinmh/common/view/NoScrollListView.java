/*
 * ListView that always measures to the full height of all its rows, so it can sit inside a
 * ScrollView without showing only part of its items, and that never takes focus.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 解决ScrollView里套ListView里，ListView获取不到高度问题(即：ListView显示不完全)
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that still fits the 30-bit size field of a
        // MeasureSpec. With AT_MOST, ListView adds up every row's height and reports that total.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // The argument is ignored; focus is always turned off.
        super.setFocusable(false);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        // The argument is ignored here as well.
        super.setFocusableInTouchMode(false);
    }

}
