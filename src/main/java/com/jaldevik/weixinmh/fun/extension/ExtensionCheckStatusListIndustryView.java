/*
 * Hosts the industry list for ExtensionCheckStatusListIndustryActivity. It forwards row taps to
 * the activity and routes the back and choose controls to the shared click listener.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionCheckStatusListIndustryView extends BaseWXMHView
{

	/** 列表数据 **/
	private ListView view_listview_common;

	public ExtensionCheckStatusListIndustryView(Context context, int layoutId)
	{
		super(context, layoutId);
	}

	@Override
	public void initUI()
	{
		super.initUI();
		view_listview_common = (ListView) findViewById(R.id.view_listview_common);
	}

	@Override
	public void setListenr(IBaseWXMHListener t)
	{
		// The listener passed in must also implement AdapterView.OnItemClickListener, because it
		// is cast to that type for the list.
		super.setListenr(t);
		// 编辑行业返回
		findViewById(R.id.chooseindustry_back).setOnClickListener(ol);
		// 行业列表
		view_listview_common.setOnItemClickListener((AdapterView.OnItemClickListener) t);
		// 选择
		findViewById(R.id.chooseindustry_choose).setOnClickListener(ol);
	}

	@Override
	public void setAdapter(IBaseAdapter adapter)
	{
		super.setAdapter(adapter);
		// Only ExtensionCheckStatusListIndustryAdapter is accepted; any other IBaseAdapter fails
		// the cast.
		view_listview_common.setAdapter((ExtensionCheckStatusListIndustryAdapter) adapter);
	}
}
