/*
 * Pager adapter whose pages are the given ImageViews, each returned from instantiateItem as its
 * own page key. getCount reports 0 for a null or empty list. setmImageViewList only replaces the
 * field.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * adapter
 */
public class OperaTionAdapter extends PagerAdapter {
	private List<ImageView> mImageViewList = null;

	public OperaTionAdapter(List<ImageView> mImageViewList) {
		this.mImageViewList = mImageViewList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if(mImageViewList != null && !mImageViewList.isEmpty()){
			count = mImageViewList.size();
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the ImageView itself as the
		// key.
		return view == object;
	}

	/**
	 * Removes the view by looking up position in the current list rather than using object, so the
	 * list must still hold that page's view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mImageViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// Positions past the list add no view and return null. A view still attached to a
			// previous parent is taken off it first; any other exception is printed.
			if(mImageViewList != null && !mImageViewList.isEmpty() && mImageViewList.size()-1 >= position){
				ImageView imageView = mImageViewList.get(position);
				if (imageView.getParent() != null) {
					((ViewGroup) imageView.getParent()).removeView(imageView);
				}
				((ViewPager) container).addView(imageView);
				return imageView;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<ImageView> getmImageViewList() {
		return mImageViewList;
	}

	public void setmImageViewList(List<ImageView> mImageViewList) {
		this.mImageViewList = mImageViewList;
	}
}
