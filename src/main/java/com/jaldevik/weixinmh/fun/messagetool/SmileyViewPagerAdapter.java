/*
 * Supplies a ViewPager with pages from a fixed list of prebuilt views. Each page's view is added
 * to the pager when the page is created and removed when it is destroyed. The view itself is
 * returned as the page key, so isViewFromObject compares by identity.
 */
package com.jaldevik.weixinmh.fun.messagetool;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager 适配器
 */
public class SmileyViewPagerAdapter extends PagerAdapter{
    private List<View> pageViews;
 
    public SmileyViewPagerAdapter(List<View> pageViews) {
        super();
        this.pageViews = pageViews;
    }
   
    @Override
    public int getCount() {
        return pageViews.size();
    }
   
    @Override
    public int getItemPosition(Object object) {
        // Delegating keeps PagerAdapter's default of reporting every page as unchanged. Changing
        // the list alone therefore does not make the pager rebuild pages it already holds.
        return super.getItemPosition(object);
    }
   
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }
 
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
 
}
