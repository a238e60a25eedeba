/*
 * Shows a paged, pull-to-refresh list of online fans from the online-fans endpoint, with no user
 * id in the request. initUI wires the refresh layout and the list to this object. onRefresh
 * reloads page 1, and onScrollStateChanged requests the next page when the list rests on its last
 * row. callBackData replaces, creates or appends adapter rows from the reply's data array. Tapping
 * a row hands the fan's host id and name to OpenWXTool.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sideslip.SideslipListView;
import com.jaldevik.weixinmh.common.sideslip.SideslipMenu;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityFansOnlineListView extends BaseWXMHView implements
		View.OnClickListener, SideslipListView.OnMenuItemClickListener, ILogicNetData,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	
	private CommunityFansAdapter communityFansAdapter;
	
	private ScrollTabHolder iScrollTabHolder;										// ListView滑动进行回调

	private LogicAPINetData logicApiNetData;										// 推荐大号 网络数据请求

	private SwipeRefreshLayout	activity_community_swiperefreshlayout;				// 自定义刷新组件
	
	private ListView	activity_community_swiperefreshlayout_listview;				// 推荐大号数据列表
	
	/**
	 * Sent as "n"; reset to 1 by onRefresh and incremented before each load-more request.
	 */
	private int page = 1;															// 规定分页起始页
	private int pageSize = 10;														// 规定分页每次请求的大小
	
	/**
	 * Set by onRefresh; unlike getNetData in the other lists, the request itself never sets it, so
	 * only onRefresh marks a reply as a refresh.
	 */
	private boolean isRefresh = false;												// 设置当前异步操作事件
	/**
	 * Cleared when a load-more is sent and set again only by a refresh or append reply that brings
	 * rows.
	 */
	private boolean isPage = true;													// 设置分页请求状态
	private int visibleLastIndex = 0; 												// 最后一个可视的item
	
	public CommunityFansOnlineListView(Context context, int idex) {
		super(context, idex);
	}
	
	public void setIScrollTabHolder(ScrollTabHolder iScrollTabHolder) {
		this.iScrollTabHolder = iScrollTabHolder;
	}
	
	/**
	 * 初始化刷新组件，推荐大号数据列表，并设置监听
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout 
					= (SwipeRefreshLayout)findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview 
					= (ListView)findViewById(R.id.activity_community_swiperefreshlayout_listview);
		
		activity_community_swiperefreshlayout.setColorScheme( 
                android.R.color.transparent, 
                android.R.color.transparent,  
                android.R.color.transparent,  
                android.R.color.transparent);
		// 设置刷新
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		// 设置item点击事件
		activity_community_swiperefreshlayout_listview.setOnItemClickListener(this);
		// 设置listview监听时间
		activity_community_swiperefreshlayout_listview.setOnScrollListener(this);
		activity_community_swiperefreshlayout_listview.setDividerHeight(15);
	}
	
	
	/**
	 * 请求网络数据
	 */
	public void getNetData() {
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> param = new HashMap<String, String>();
		// For example, page 2 sends n=2 and p=10.
		param.put("n", page + "");
		param.put("p", pageSize + "");
		logicApiNetData.execute(SettingURL.onlineFansList, param, "");
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onRefresh() {
		// A pull while a refresh is pending is ignored.
		if(!isRefresh) {
			isRefresh = true;
			page = 1;
			getNetData();
		}
	}

	/**
	 * 给item添加点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>)view.getTag();
		// An empty tag map still opens, with null values for the id and name.
		if(map != null) {
			Map<String, String> params = new HashMap<String, String>();
			// The row's hostFakeID is passed on under the key fansID.
			params.put("fansID", map.get("hostFakeID"));
			String name = map.get("hostName");
			OpenWXTool.openWxCopy(context, name, params, true, "Attention");
		}
	}
		
	/**
	 * 监听listview滑动状态，滑动到底部重新加载
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when idle, on the last row and with no load-more
		// pending; e.g. 10 rows need visibleLastIndex 9.
		int lastCount = activity_community_swiperefreshlayout_listview.getCount() - 1;
		if(scrollState == SCROLL_STATE_IDLE 
		&& visibleLastIndex == lastCount && isPage) {
			page++;
			isPage = false;
			getNetData();
		}
	}

	/**
	 * 监听listview滑动状态，设置取当前可视最后一个
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 一个屏幕可视item
		visibleLastIndex = visibleItemCount + firstVisibleItem - 1;
		// An empty list still updates visibleLastIndex but skips the holder.
		if (totalItemCount == 0) {
			return;
		}
		if (iScrollTabHolder != null) {
			iScrollTabHolder.scrollItemVis(firstVisibleItem);
		}
	}
	
	
	/**
	 * 推荐大号请求网络后台返回的数据
	 */
	@Override
	public void callBackData(Object object) {
		List<Map<String, Object>> result = JSONTool.getResultStr("" + object);
		if (result != null && !result.isEmpty()) {
			Map<String, Object> maps = result.get(0);
			if (maps != null && !maps.isEmpty()) {
				// Here the rows are the data array itself, not a nested postList.
				List<Map<String, String>> fansList = JSONTool.getJsonArrayList(maps, "data");
				if (fansList != null && !fansList.isEmpty()) {
					// A refresh reply replaces the rows; the first reply creates and attaches the
					// adapter.
					if(isRefresh && communityFansAdapter != null) {
						isRefresh = false;
						communityFansAdapter.setList(fansList);
						isPage = true;
					} else if(communityFansAdapter == null) {
						communityFansAdapter = new CommunityFansAdapter(
								context, fansList);
						communityFansAdapter.setOl(this);
						activity_community_swiperefreshlayout_listview
								.setAdapter(communityFansAdapter);
					} else {
						// Load-more rows are appended to the adapter's current list.
						List<Map<String, String>> list = communityFansAdapter.getList();
						for (Map<String, String> map : fansList) {
							list.add(map);
						}
						communityFansAdapter.setList(list);
						isPage = true;
					}
				}
			}
		}
		// Cleared after every reply, even an empty one, so the spinner stops and a later pull can
		// refresh.
		isRefresh = false;
		activity_community_swiperefreshlayout.setRefreshing(false);
	}
	
	@Override
	public void callBackProgress(Double progress) {
	}

	@Override
	public boolean onMenuItemClick(int i, SideslipMenu sideslipMenu,
			int j, View view) {
		return false;
	}
	
}
