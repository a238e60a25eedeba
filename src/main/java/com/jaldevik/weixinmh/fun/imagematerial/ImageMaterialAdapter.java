/*
 * Feeds a replaceable list of fragments to a ViewPager for the material editor. setFragments swaps
 * the list and notifies the pager. getItemPosition returns POSITION_NONE, so the pager rebuilds
 * every page and shows added or removed fragments.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 图文素材编辑页的 Fragment 适配器，页面可增删
 */
public class ImageMaterialAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public ImageMaterialAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/** 换一组页面并刷新 */
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return fragments == null ? 0 : fragments.size();
	}

	/** 页面增删后让 ViewPager 重建每一页 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
