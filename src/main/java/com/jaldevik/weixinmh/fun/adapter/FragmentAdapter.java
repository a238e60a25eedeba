/*
 * Adds nothing to CommonFragmentAdapter: it passes the fragment manager and fragment list through,
 * so all paging behaviour comes from the parent.
 */
package com.jaldevik.weixinmh.fun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jaldevik.weixinmh.common.logic.adapter.CommonFragmentAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器（即 CommonFragmentAdapter）
 */
public class FragmentAdapter extends CommonFragmentAdapter {

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
