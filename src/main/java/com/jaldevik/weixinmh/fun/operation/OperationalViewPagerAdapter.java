/*
 * Serves a fixed list of page views to a ViewPager, adding and removing each view by its position
 * and using the view itself as the page key.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 类名 OperationalViewPagerAdapter<br>
 * 描述 viewpager adapter
 */
public class OperationalViewPagerAdapter extends PagerAdapter {

    private List<View> mListViews;

    public OperationalViewPagerAdapter(Context context, List<View> mListViews) { // 构造函数
        this.mListViews = mListViews;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mListViews != null ? mListViews.size() : 0;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) { // 销毁Item
        ((ViewPager) arg0).removeView(mListViews.get(arg1));
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) { // 实例化Item
        ((ViewPager) arg0).addView(mListViews.get(arg1), 0);

        return mListViews.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

}
