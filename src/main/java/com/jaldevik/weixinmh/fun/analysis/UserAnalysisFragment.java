/*
 * Hosts the user-analysis screen as a ViewPager with a two-item tab header for user growth and
 * user attributes. In authorized mode the header is hidden and only the growth page is added.
 * Header taps move the pager, and page changes restyle the header through changTitleStyle, so both
 * paths keep the tabs in step.
 */
package com.jaldevik.weixinmh.fun.analysis;

import android.os.Bundle;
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
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户分析
 */
public class UserAnalysisFragment extends Fragment {

	/** 当前View */
	private View fragment;
	private LinearLayout ll_userAnalysis;
	/** 用户增长,用户属性 */
	private TextView tv_userAdd, tv_userAttr;
	private View v_userAdd, v_userAttr;
	private ViewPager vp_fragment;

	private int green;
	private int gray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragment = inflater.inflate(R.layout.fragment_user_analysis, container,
				false);

		initView();
		initData();

		return fragment;
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		ll_userAnalysis = (LinearLayout) fragment
				.findViewById(R.id.ll_userAnalysis);
		// The caller must supply an "indicatorX" argument. The header is shifted so its midpoint
		// falls on that x. Example: indicatorX 300 with a measured first size value of 200 gives
		// left padding 300 − 100 = 200.
		int indctorX = getArguments().getInt("indicatorX");
		int[] countViewSize = CountViewUtil.countViewSize(ll_userAnalysis);
		ll_userAnalysis.setPadding(indctorX - countViewSize[0] / 2, 0, 0, 0);
		tv_userAdd = (TextView) fragment.findViewById(R.id.tv_userAdd);
		tv_userAttr = (TextView) fragment.findViewById(R.id.tv_userAttr);
		v_userAdd = fragment.findViewById(R.id.v_userAdd);
		v_userAttr = fragment.findViewById(R.id.v_userAttr);
		vp_fragment = (ViewPager) fragment.findViewById(R.id.vp_fragment);
		tv_userAdd.setOnClickListener(mOnClickListener);
		tv_userAttr.setOnClickListener(mOnClickListener);
		vp_fragment.setOnPageChangeListener(mOnPageChangeListener);

		// Colours are loaded before changTitleStyle(0), which needs them to paint the initial tab
		// state.
		green = getResources().getColor(R.color.y_green_1);
		gray = getResources().getColor(R.color.y_gray_4);
		changTitleStyle(0);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		List<Fragment> listFragment = new ArrayList<Fragment>();
		if (MainActivity.isAuthorizeLogin) {
			// With one page and no header, the attribute tab and page 1 are unreachable in this
			// mode.
			fragment.findViewById(R.id.rl_menu).setVisibility(View.GONE);
			listFragment.add(new UserAddFragment());
		} else {
			listFragment.add(new UserAddFragment());
			listFragment.add(new UserAttrFragment());
		}
		vp_fragment.setAdapter(new FragmentAdapter(getChildFragmentManager(),
				listFragment));
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_userAdd:
				vp_fragment.setCurrentItem(0);
				break;
			case R.id.tv_userAttr:
				vp_fragment.setCurrentItem(1);
				// Selecting a page fires onPageSelected, which restyles the header, so taps need
				// no separate styling call.
				break;
			default:
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			changTitleStyle(position);
		}
	};

	/**
	 * 改变标题样式
	 */
	private void changTitleStyle(int position) {
		switch (position) {
		case 0:
			tv_userAdd.setTextColor(green);
			tv_userAttr.setTextColor(gray);
			v_userAdd.setVisibility(View.VISIBLE);
			// INVISIBLE, not GONE, keeps the hidden underline's space so the header does not shift
			// when tabs change.
			v_userAttr.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_userAdd.setTextColor(gray);
			tv_userAttr.setTextColor(green);
			v_userAdd.setVisibility(View.INVISIBLE);
			v_userAttr.setVisibility(View.VISIBLE);
			break;
		// Positions beyond 1 leave the header unchanged.
		default:
			break;
		}
	}
}
