/*
 * Base for fragment pager adapters: it passes the FragmentManager to FragmentPagerAdapter and
 * keeps the given Context for subclasses.
 */
package com.jaldevik.weixinmh;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment 分页适配器基类，保存上下文
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	protected Context context;

	public BaseFragmentPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}
}
