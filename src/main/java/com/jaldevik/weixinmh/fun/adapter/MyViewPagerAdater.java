/*
 * ViewPager adapter over a fixed list of prebuilt views: a page is shown by adding the view at its
 * position to the container and removed again on destroy. A view still attached to another parent
 * cannot be added.
 */
package com.jaldevik.weixinmh.fun.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.common.logic.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 通用的适配器
 *
 */
public class MyViewPagerAdater extends ViewPagerAdapter {

    private List<View> mViews;

    public MyViewPagerAdater(List<View> views) {
        super(views);
        mViews = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView(mViews.get(position));
    }
}
