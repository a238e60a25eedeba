// Stand-in for the data-binding library's AdapterDataObserver: the one type that the first
// commit's PagerAdapterObservable of that library needs (told when the pager's data changed).
package minezo.binding.v30.viewAttributes.adapterView.viewPager;

/**
 * 适配器数据变化监听。
 */
public interface AdapterDataObserver {
	void onChanged();
}
