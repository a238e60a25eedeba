/*
 * Shows a pull-to-refresh, paged list of type "4" items, with a swipeable top banner as the list
 * header. initUI wires up the widgets and asks OperationDataHelper.getList for stored rows, which
 * arrive through adapterHandler. getNetData posts t, n and p to SettingURL.getBookListV1, and the
 * response comes back in callBackData. The first non-empty response fills the banner, the update
 * title and the list; later responses are appended after scrolling to the end, or replace the list
 * after a pull refresh. page, isTop, isPage and isRefresh carry state between these callbacks.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.db.operation.OperationDataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 思维运营UI
 */
public class MentalityOperationView extends BaseWXMHView implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ILogicNetData,
		SwipeRefreshLayout.OnRefreshListener {
	private ListView operational_case;
	private OperationalAdapte operationalAdapte;
	private TopViewPager topViewPager;
	private IRefreshChageView iRefreshChageView;
	private Handler adapterHandler;
	private LogicAPINetData logicAPINetData;
	/**
	 * Page number sent as n. It starts at 1, is bumped before each scroll-triggered request and is
	 * reset to 1 by onRefresh.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Stays true until the first response with a non-empty "normal" array; only that response
	 * fills the banner and the update title.
	 */
	private boolean isTop = true;
	/**
	 * Cleared while a scroll-triggered request is outstanding, so repeated idle events at the
	 * bottom don't ask for more pages. It is set again only when a later response brings a
	 * non-empty list.
	 */
	private boolean isPage = true;
	/**
	 * False only between onRefresh and its response, which tells callBackData to replace the list
	 * instead of appending to it.
	 */
	private boolean isRefresh = true;
	private int visibleLastIndex = 0;
	private SwipeRefreshLayout activity_community_swiperefreshlayout;

	public MentalityOperationView(Context context, int resource,IRefreshChageView iRefreshChageView) {
		super(context, resource);
		this.iRefreshChageView = iRefreshChageView;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		operational_case = (ListView) findViewById(R.id.operational_case);
		operational_case.setOnItemClickListener(this);
		operational_case.setOnScrollListener(this);
		operationalAdapte = new OperationalAdapte(context, null);
		topViewPager = new TopViewPager(context, layoutInflater);
		// The banner is added as a header, so it takes position 0 and is counted in every row
		// position and in getCount.
		operational_case.addHeaderView(topViewPager.viewItemPager);
		operational_case.setAdapter(operationalAdapte);
		// Handles what == 1, whose obj is a list of row maps; a null or empty list leaves the
		// adapter unchanged.
		adapterHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
					if (list != null && !list.isEmpty()) {
						operationalAdapte.setList(list);
					}
					break;
				default:
					break;
				}
			}
		};
		OperationDataHelper.getList("4", "N", adapterHandler, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OperationItem.setOnItem(position, context, operationalAdapte,
				view, true);
	}

	/**
	 * 请求参数：<br>
	 * t=4：类型（思维）<br> n：页码数<br> p：每页显示的个数<br>
	 */
	public void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", "4");
		map.put("n", page + "");
		map.put("p", pageSize + "");
		logicAPINetData = new LogicAPINetData(this);
		logicAPINetData.execute(SettingURL.getBookListV1, map, "");

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the last row showing. For example, the
		// header plus 10 rows gives getCount 11 and a last index of 10. If the first visible row
		// is 5 and 6 rows are visible, visibleLastIndex is 10, so page goes from 1 to 2.
		final int lastItemIndex = operational_case.getCount() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastItemIndex
				&& isPage) {
			page++;
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void callBackProgress(Double progress) {

	}

	@Override
	public void callBackData(Object object) {
		Map<String, Object> map = JSONTool
				.getStrOperationJson((String) object);
		if (map != null) {
			List<Map<String, String>> list = JSONTool
					.getJsonArrayList(map, "normal");
			if (list != null && !list.isEmpty()) {
				if (isTop) {
					isTop = false;
					List<Map<String, String>> TopList = JSONTool
							.getJsonArrayList(map, "top");
					if (TopList != null && !TopList.isEmpty()) {
						OperationalLogic.ControlDBLogic(TopList, "4", "Y");
						topViewPager.showTopViewPager(TopList);
					}
					List<Map<String, String>> TitleList = JSONTool
							.getJsonArrayList(map, "updateHours");
					if (TitleList != null && !TitleList.isEmpty()) {
						iRefreshChageView.irefreshView(TitleList.get(0));
						operationalAdapte
								.setIsNew(TitleList.get(0).get("name"));
					}
					if (list != null && !list.isEmpty()) {
						operationalAdapte.setList(list);
						OperationalLogic.ControlDBLogic(list, "4", "N");
					}
				} else {
					if (list != null && !list.isEmpty()) {
						if(isRefresh){
							// Appends in place to the list the adapter already holds, then passes
							// that list back through setList.
							List<Map<String, String>> mlist =operationalAdapte.getList();
							for (Map<String, String> map2 : list) {
								mlist.add(map2);
							}
							operationalAdapte.setList(mlist);
						}else{
							operationalAdapte.setList(list);
							isRefresh = true;
						}
						isPage = true;
					}
				}
			}
		}
		// Runs even when map is null or the list is empty, so the refresh spinner stops after
		// every response.
		activity_community_swiperefreshlayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		isRefresh = false;
		getNetData();
	}

}
