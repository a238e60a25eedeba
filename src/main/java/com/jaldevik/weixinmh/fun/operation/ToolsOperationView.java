/*
 * Shows the paged skill list under a swipe-to-refresh layout, with a banner of top items as the
 * list header. initUI first asks OperationDataHelper for cached rows and shows them through
 * adapterHandler. getNetData requests one page, and callBackData handles each reply through the
 * shared fields page, isTop, isRefresh and isPage: the first non-empty reply fills the banner, the
 * update time and the list, and later replies append rows (load-more) or replace them
 * (pull-to-refresh). onScroll and onScrollStateChanged together trigger load-more at the bottom of
 * the list. Every reply ends the refresh spinner.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.db.operation.OperationDataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技能/工具列表
 */
public class ToolsOperationView extends BaseWXMHView implements OnItemClickListener, OnScrollListener, ILogicNetData,
		OnRefreshListener {
	/**
	 * page is the 1-based page number sent as n, and pageSize is sent as p. isTop stays true until
	 * the first non-empty network page has been handled; until then the list may hold cached rows.
	 * isRefresh is false from onRefresh until a parsed reply arrives.
	 */
	private int page = 1, pageSize = 10;
	private boolean isRefresh = true, isTop = true;
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private ListView operational_case;// listview
	private OperationalAdapte operationalAdapte;// 运营适配器
	private IRefreshChageView iRefreshChageView;// 更新时间刷新
	/**
	 * Last visible ListView position from onScroll, counted like getCount with the header and any
	 * footer.
	 */
	private int visibleLastIndex = 0;
	private LogicAPINetData logicAPINetData;
	/**
	 * Loading footer, built on the first load-more and then added and removed around each page
	 * request.
	 */
	private View viewBottom;
	/**
	 * Load-more gate. It is cleared when a page is requested and set again when a non-empty page
	 * arrives or the request fails, so an empty page stops further paging.
	 */
	private boolean isPage = true;
	private Handler adapterHandler;
	private TopViewPager topViewPager;

	public ToolsOperationView(Context context, int resourceId, IRefreshChageView iRefreshChageView) {
		super(context, resourceId);
		this.iRefreshChageView = iRefreshChageView;
	}

	@SuppressLint("HandlerLeak")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		operational_case = (ListView) findViewById(R.id.operational_case);
		operational_case.setOnItemClickListener(this);
		operational_case.setOnScrollListener(this);
		operationalAdapte = new OperationalAdapte(context, null);
		topViewPager = new TopViewPager(context, layoutInflater);
		// The header goes in before setAdapter because older platform versions reject
		// addHeaderView once an adapter is set.
		operational_case.addHeaderView(topViewPager.viewItemPager);
		operational_case.setAdapter(operationalAdapte);

		// 从本地数据库读取缓存列表
		adapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Handler() binds to the looper of the thread running initUI. Only what 1 is used,
				// and cached rows are shown only while isTop is true, so a cache read that ends
				// after the first network page does not overwrite it.
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					List<Map<String, String>> dbList = (List<Map<String, String>>) msg.obj;
					if (isTop && dbList != null && !dbList.isEmpty())
						operationalAdapte.setList(dbList);
					break;

				default:
					break;
				}
			}
		};
		// These are the same "skill" and "N" arguments that callBackData passes to ControlDBLogic
		// for normal rows.
		OperationDataHelper.getList("skill", "N", adapterHandler, 10);
	}

	/**
	 * 通过网络获取技能/工具列表（t = skill）
	 */
	public void getNetData() {
		// Keys n and p carry page and pageSize, and v carries the app version name; fakeID is
		// added only when Constants.UserFakeID is non-empty.
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("t", "skill");
		requestMap.put("n", page + "");
		requestMap.put("p", pageSize + "");
		requestMap.put("v", AppUtils.getAppVersionName(context));
		if (Constants.UserFakeID != null && Constants.UserFakeID.length() > 0)
			requestMap.put("fakeID", Constants.UserFakeID);
		// A new LogicAPINetData is made for each request, with this view receiving the reply in
		// callBackData.
		logicAPINetData = new LogicAPINetData(this);
		logicAPINetData.execute(SettingURL.getBookListV1, requestMap, "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With the header and 10 rows, getCount is 11, so the last row sits at index 10.
		int itemsLastIndex = operational_case.getCount() - 1; // 数据集最后一项的索引
		// Fires only when scrolling stops on the last row, once the first page has come from the
		// network, and no page is in flight.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage && !isTop) {
			if (viewBottom == null)
				viewBottom = OperationItem.getBottomView(layoutInflater);
			operational_case.addFooterView(viewBottom);
			// page is advanced before sending; callBackData steps it back if the reply cannot be
			// parsed.
			page = page + 1;
			isPage = false;
			getNetData();// 加载更多数据
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first position 5 with 6 visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the ListView position, so it counts the banner header.
		OperationItem.setOnItem(position, context, operationalAdapte, view, true);
	}

	@Override
	public void callBackData(Object callBackData) {
		// A null map means the reply could not be parsed. Otherwise only the normal array decides
		// whether the reply counts as a data page.
		Map<String, Object> net = JSONTool.getStrOperationJson((String) callBackData);
		if (net != null) {
			List<Map<String, String>> normalList = JSONTool.getJsonArrayList(net, "normal");// 普通
			if (normalList != null && !normalList.isEmpty()) {
				// First data page: it replaces any cached rows and clears isTop, which also stops
				// later cache deliveries and unlocks load-more. Top rows go to ControlDBLogic with
				// "Y" and into the banner, and normal rows go with "N".
				if (isTop) {
					isTop = false;
					isRefresh = true;
					List<Map<String, String>> topList = JSONTool.getJsonArrayList(net, "top");// 置顶
					if (topList != null && !topList.isEmpty()) {
						OperationalLogic.ControlDBLogic(topList, "skill", "Y");
						topViewPager.showTopViewPager(topList);
					}

					List<Map<String, String>> updateHoursList = JSONTool.getJsonArrayList(net, "updateHours");// 多久更新
					if (updateHoursList != null && !updateHoursList.isEmpty()) {
						// The first updateHours entry goes to the host callback, and its name
						// value goes to the adapter.
						iRefreshChageView.irefreshView(updateHoursList.get(0));
						operationalAdapte.setIsNew(updateHoursList.get(0).get("name"));
					}

					if (normalList != null && !normalList.isEmpty()) {
						operationalAdapte.setList(normalList);
						OperationalLogic.ControlDBLogic(normalList, "skill", "N");
					}
				} else {
					if (normalList != null && !normalList.isEmpty()) {
						// True means a load-more reply: the footer comes off and the rows are
						// appended, so 10 shown plus 10 new gives 20. False means a
						// pull-to-refresh reply, which replaces the list with page 1.
						if (isRefresh) {
							if (viewBottom != null)
								operational_case.removeFooterView(viewBottom);
							List<Map<String, String>> ls = operationalAdapte.getList();
							for (Map<String, String> map : normalList) {
								ls.add(map);
							}
							operationalAdapte.setList(ls);
						} else {
							operationalAdapte.setList(normalList);
							isRefresh = true;
						}
						isPage = true;
					}
				}
			} else {
				// Empty page: the footer is removed but isPage stays false, so no more pages are
				// requested until a later reply brings rows again.
				if (isRefresh) {
					if (viewBottom != null)
						operational_case.removeFooterView(viewBottom);
				}
				isRefresh = true;
			}
		} else if (isRefresh && !isPage) {
			if (viewBottom != null)
				operational_case.removeFooterView(viewBottom);
			page--;
			isPage = true;
		}
		// The spinner is stopped on every path, whether the pull-to-refresh succeeded or not.
		activity_community_swiperefreshlayout.setRefreshing(false);
	}

	@Override
	public void callBackProgress(Double totalSize) {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 and clears isRefresh, so callBackData replaces the
		// list instead of appending to it.
		page = 1;
		isRefresh = false;
		getNetData();// 下拉刷新
	}
}
