package com.jaldevik.weixinmh.common.logic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 
 * @ClassName ViewPagerAdapter
 * @Description  ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter{
	
	/**
	 * Holds the page views by reference, and the same View objects are added to and removed from
	 * the container.
	 */
	private List<View> list_view;  // 需要载入的页面数据
	
	/**
	 * @Title ViewPagerAdapter
	 * @Description 构造方法
	 */
	public ViewPagerAdapter(List<View> list_view)   // 初始化需要的数据值
	{
		this.list_view = list_view;
	}
	
	/**
	 * @Title getCount
	 * @Description 获得当前页面数量
	 */
	@Override
	public int getCount()    
	{
		return list_view.size();
	}

	/**
	 * @Title instantiateItem
	 * @Description 载入当前页面数据（即加载进当前页面控件继承的ViewGroup里）
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)    // 载入当前索引的数据
	{
		// The view is attached here and also returned as the page key, which isViewFromObject
		// compares by identity.
		container.addView(list_view.get(position));   // 添加Item
		return list_view.get(position);   // 返回获得的当前页面数据
	}

	/**
	 * @Title destroyItem
	 * @Description 销毁当前页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)   // 销毁当前页面
	{
		// Removes the view by position, so the list must still hold that view at that position
		// when the page is destroyed.
		container.removeView(list_view.get(position));  // 删除当前页面
	}

	/**
	 * @Title isViewFromObject
	 * @Description 判断页面View是否与instantiateItem()返回的对象相同
	 */
	@Override
	public boolean isViewFromObject(View view, Object object)   
	{
		// object参数就是instantiateItem()函数的返回值
		return view == object;
		
	}

}
