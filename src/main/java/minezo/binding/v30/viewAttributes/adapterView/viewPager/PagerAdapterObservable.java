/*
 * Tells a registered AdapterDataObserver of data changes before the base PagerAdapter notifies its
 * own observers.
 */
package minezo.binding.v30.viewAttributes.adapterView.viewPager;

import android.support.v4.view.PagerAdapter;

public abstract class PagerAdapterObservable extends PagerAdapter {
	protected AdapterDataObserver observer;
	
	@Override
	public void notifyDataSetChanged() {
		if (observer!=null)
			observer.onChanged();
		super.notifyDataSetChanged();
	}	
}
