/*
 * Shows a second-level pair of titles above a nested ViewPager that holds OneGraphicFragment and
 * AllGraphicFragment. Title taps set the pager page, and page selection calls changTitleStyle.
 * That method gives the selected title the green color and a visible marker view, while the other
 * title turns gray and its marker is hidden. Before this, the header row's right padding is
 * derived from the "indicatorX" argument so that it lines up with the parent activity's indicator.
 * initView must run before initData because initData sets the adapter on the pager found there.
 */
package com.jaldevik.weixinmh.fun.analysis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.CountViewUtil;
import com.jaldevik.weixinmh.fun.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class GraphicAnalysisFragment extends Fragment {

    private LinearLayout ll_userAnalysis;
    private TextView tv_oneGraphic, tv_allGraphic;
    private View v_oneGraphic, v_allGraphic, rootView;
    private ViewPager vp_fragment;
    private int green, gray;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_oneGraphic:
                    vp_fragment.setCurrentItem(0);
                    break;
                case R.id.tv_allGraphic:
                    vp_fragment.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * Only onPageSelected is used and the scroll callbacks are ignored, so the title style
     * switches when a page is selected rather than following a drag.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            changTitleStyle(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_graphic_analysis, container, false);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        ll_userAnalysis = (LinearLayout) rootView.findViewById(R.id.ll_userAnalysis);
        // Requires arguments holding "indicatorX", as DataAnalysisActivity supplies them; without
        // any arguments, getArguments() returns null and this line throws.
        int indicatorX = getArguments().getInt("indicatorX");
        int[] size = CountViewUtil.countViewSize(ll_userAnalysis);
        // The padding is the indicator x minus half of the first value measured by CountViewUtil,
        // using integer division: indicatorX 300 and size[0] 201 give 300 - 100 = 200.
        int paddingRight = indicatorX - size[0] / 2;
        ll_userAnalysis.setPadding(0, 0, paddingRight, 0);
        tv_oneGraphic = (TextView) rootView.findViewById(R.id.tv_oneGraphic);
        tv_allGraphic = (TextView) rootView.findViewById(R.id.tv_allGraphic);
        v_oneGraphic = rootView.findViewById(R.id.v_oneGraphic);
        v_allGraphic = rootView.findViewById(R.id.v_allGraphic);
        vp_fragment = (ViewPager) rootView.findViewById(R.id.vp_fragment);
        tv_oneGraphic.setOnClickListener(mOnClickListener);
        tv_allGraphic.setOnClickListener(mOnClickListener);
        vp_fragment.setOnPageChangeListener(mOnPageChangeListener);
        // The colors are read before changTitleStyle(0) so that the first call paints real colors
        // rather than the int field default of 0.
        green = getResources().getColor(R.color.y_green_1);
        gray = getResources().getColor(R.color.y_gray_4);
        // ViewPager reports onPageSelected only on a change, so the initial page 0 is styled here
        // explicitly.
        changTitleStyle(0);
    }

    private void initData() {
        List<Fragment> fragments = new ArrayList<>();
        OneGraphicFragment oneGraphicFragment = new OneGraphicFragment();
        AllGraphicFragment allGraphicFragment = new AllGraphicFragment();
        fragments.add(oneGraphicFragment);
        fragments.add(allGraphicFragment);
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        vp_fragment.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
    }

    /**
     * Positions other than 0 and 1 leave the current styles unchanged.
     */
    private void changTitleStyle(int position) {
        switch (position) {
            case 0:
                tv_oneGraphic.setTextColor(green);
                tv_allGraphic.setTextColor(gray);
                v_oneGraphic.setVisibility(View.VISIBLE);
                v_allGraphic.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_oneGraphic.setTextColor(gray);
                tv_allGraphic.setTextColor(green);
                v_oneGraphic.setVisibility(View.INVISIBLE);
                v_allGraphic.setVisibility(View.VISIBLE);
                break;
        }
    }


}
