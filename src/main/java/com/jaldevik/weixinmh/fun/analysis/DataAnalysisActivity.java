/*
 * Hosts a two-page analysis screen in which a ViewPagerIndicator and a ViewPager drive each other.
 * Taps on the indicator change the pager's page, and pager swipes restyle and move the indicator.
 * The indicator's titles are set first because setTitle returns an x position, and both page
 * fragments receive it as the "indicatorX" argument to line up their own headers. The listeners
 * are created with the activity but attached only in initView, so the views must be found before
 * initData runs.
 */
package com.jaldevik.weixinmh.fun.analysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.view.ViewPagerIndicator;
import com.jaldevik.weixinmh.fun.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataAnalysisActivity extends CommonFragmentActivity {

    private ViewPagerIndicator zdy_indicator;
    private ViewPager vp_fragment;

    /**
     * Indicator positions 0 and 1 select the matching pager page, position 2 closes the activity,
     * and any other position does nothing.
     */
    private ViewPagerIndicator.ViewOnClickListener mViewOnClickListener = new ViewPagerIndicator.ViewOnClickListener() {
        @Override
        public void onClick(int position) {
            switch (position) {
                case 0:
                    vp_fragment.setCurrentItem(0);
                    break;
                case 1:
                    vp_fragment.setCurrentItem(1);
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            zdy_indicator.changTitleStyle(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A settled page reports an offset of 0, so the indicator moves only while a drag or
            // scroll is in progress and keeps its last position once the page settles.
            if (positionOffsetPixels > 0) {
                zdy_indicator.setIndicatorPosition(positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_data_analysis);
        initView();
        initData();
    }

    private void initView() {
        zdy_indicator = (ViewPagerIndicator) findViewById(R.id.zdy_indicator);
        vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);
        zdy_indicator.setViewOnClickListener(mViewOnClickListener);
        vp_fragment.addOnPageChangeListener(mOnPageChangeListener);
    }

    private void initData() {
        List<String> titles = Arrays.asList("用户分析", "图文分析");
        int indicatorX = zdy_indicator.setTitle(titles);
        List<Fragment> fragments = new ArrayList<>();
        UserAnalysisFragment userAnalysisFragment = new UserAnalysisFragment();
        GraphicAnalysisFragment graphicAnalysisFragment = new GraphicAnalysisFragment();
        // One Bundle instance carries indicatorX to both fragments. It is attached before the
        // adapter is set because GraphicAnalysisFragment reads it while building its view.
        Bundle bundle = new Bundle();
        bundle.putInt("indicatorX", indicatorX);
        userAnalysisFragment.setArguments(bundle);
        graphicAnalysisFragment.setArguments(bundle);
        fragments.add(userAnalysisFragment);
        fragments.add(graphicAnalysisFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_fragment.setAdapter(adapter);
    }


}
