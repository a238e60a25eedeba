/*
 * ViewPager adapter over a replaceable list of fragments. Replacing the list bumps a generation
 * counter that is folded into each item id. The pager therefore creates new fragments instead of
 * reusing the ones it cached for the old list.
 */
package com.jaldevik.weixinmh.common.logic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 列表的 ViewPager 适配器
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	private int generation;

	public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		generation++;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The generation goes in the high 32 bits and the position in the low bits. After two
		// replacements, position 3 gets id (2 << 32) + 3, which differs from any earlier id at
		// that position.
		return ((long) generation << 32) + position;
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments == null ? -1 : fragments.indexOf(object);
		// Fragments missing from the current list report POSITION_NONE, so the pager removes them
		// after notifyDataSetChanged.
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
