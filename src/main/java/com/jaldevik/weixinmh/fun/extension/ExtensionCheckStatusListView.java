/*
 * Lays out the order-grabbing list screen, with an industry filter and two tabs, rank and read.
 * initUI binds the widgets, and setListenr routes the industry label and both tab areas to the
 * shared click listener. It also passes the list's item taps and scroll events to the listener
 * itself. setChageType restyles the tabs to match the one chosen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * @Description: 抢单
 */
public class ExtensionCheckStatusListView extends BaseWXMHView
{
	/** 列表数据 **/
	protected ListView view_listview_common;
	/** 阅读数 **/
	protected TextView checkstatus_list_read;
	/** 排序 **/
	protected TextView checkstatus_list_rank;
	/** 切换下划线 **/
	private View checkstatus_list_read_view, checkstatus_list_rank_view;
	/** 行业 **/
	protected TextView checkstatus_list_industry;

	public ExtensionCheckStatusListView(Context context, int layoutId)
	{
		super(context, layoutId);
	}

	@Override
	public void initUI()
	{
		super.initUI();
		this.setTitleContent(R.string.accept_order_wx_number);
		this.setBackTitleContent(R.string.back);
		this.setVisProgressBar(false);

		checkstatus_list_rank = (TextView) findViewById(R.id.checkstatus_list_rank);
		checkstatus_list_read = (TextView) findViewById(R.id.checkstatus_list_read);
		checkstatus_list_industry = (TextView) findViewById(R.id.checkstatus_list_industry);
		view_listview_common = (ListView) findViewById(R.id.view_listview_common);
		checkstatus_list_read_view = findViewById(R.id.checkstatus_list_read_view);
		checkstatus_list_rank_view = findViewById(R.id.checkstatus_list_rank_view);
		// Each row is separated by the line drawable instead of the default divider.
		view_listview_common.setDivider(getResources().getDrawable(R.drawable.line));
	}

	@Override
	public void setAdapter(IBaseAdapter adapter)
	{
		super.setAdapter(adapter);
		view_listview_common.setAdapter((ExtensionCheckStatusAdapter) adapter);
	}

	@Override
	public void setListenr(IBaseWXMHListener t)
	{
		// The listener given must also implement AdapterView.OnItemClickListener and
		// AbsListView.OnScrollListener, because it is cast to both.
		super.setListenr(t);
		checkstatus_list_industry.setOnClickListener(ol);
		// 列表选择
		view_listview_common.setOnItemClickListener((AdapterView.OnItemClickListener) t);
		// 列表滑动
		view_listview_common.setOnScrollListener((AbsListView.OnScrollListener) t);
		// 传递进来的监听设置给排序
		findViewById(R.id.checkstatus_list_rank_linearlayout).setOnClickListener(ol);
		// 传递进来的监听设置给阅读
		findViewById(R.id.checkstatus_list_read_linearlayout).setOnClickListener(ol);
	}

	/**
	 * @Description: 排序和阅读切换
	 * @param id
	 */
	public void setChageType(int id)
	{
		// The rank area id underlines rank and shows it at size 16 in y_cyan_1, with read at 14 in
		// c_black; any other id, including the read area, gives the reverse. setTextSize with one
		// argument uses scaled sp units.
		if (id == R.id.checkstatus_list_rank_linearlayout)
		{
			checkstatus_list_rank_view.setVisibility(View.VISIBLE);
			checkstatus_list_rank.setTextSize(16);
			checkstatus_list_rank.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
			checkstatus_list_read_view.setVisibility(View.INVISIBLE);
			checkstatus_list_read.setTextSize(14);
			checkstatus_list_read.setTextColor(context.getResources().getColor(R.color.c_black));
		} else
		{
			checkstatus_list_rank_view.setVisibility(View.INVISIBLE);
			checkstatus_list_rank.setTextSize(14);
			checkstatus_list_rank.setTextColor(context.getResources().getColor(R.color.c_black));
			checkstatus_list_read_view.setVisibility(View.VISIBLE);
			checkstatus_list_read.setTextSize(16);
			checkstatus_list_read.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
		}
	}
}
