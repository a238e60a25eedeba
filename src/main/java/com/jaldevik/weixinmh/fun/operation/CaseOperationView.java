/*
 * Shows a paged, pull-to-refresh list of type "2" entries, first filled from rows stored on the
 * device and then from the network. initUI wires the list, the header pager and the refresh
 * layout, then asks OperationDataHelper for stored rows, which arrive on adapterHandler.
 * getNetData sends a request for the current page, and the reply comes back to callBackData.
 * callBackData then fills the header pager, replaces or appends list rows, or removes the loading
 * footer, depending on the shared flags isTop, isRefresh and isPage. onScrollStateChanged and
 * onRefresh set those flags and page before calling getNetData.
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

@SuppressLint("HandlerLeak")
public class CaseOperationView extends BaseWXMHView implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ILogicNetData,
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	// 分页
	private int page = 1, pageSize = 10;
	/**
	 * isPage allows a next-page load when scrolling reaches the end; isRefresh is false only while
	 * a pull-to-refresh reply is awaited, so that reply replaces the list instead of appending;
	 * isTop stays true until a reply with a non-empty normal list has been handled.
	 */
	private boolean isPage = true,  isRefresh = true,
			isTop = true;
	/**
	 * Set by onScroll and compared in onScrollStateChanged with the last adapter position, which
	 * counts the header and any footer.
	 */
	private int visibleLastIndex = 0;// 最后的可视项索引
	private OperationalAdapte operationalAdapte;
	private ListView operational_case;
	private View viewBottom;
	private TopViewPager topViewPager;

	private LogicAPINetData logicAPINetData;
	// 线程处理
	private Handler adapterHandler;
	// 修改主界面状态
	private IRefreshChageView iRefreshChageView;

	public CaseOperationView(Context context, int layoutId,
			IRefreshChageView iRefreshChageView) {
		super(context, layoutId);
		this.iRefreshChageView = iRefreshChageView;
	}

	@Override
	@SuppressLint("InlinedApi")
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);

		operational_case = (ListView) findViewById(R.id.operational_case);

		operational_case.setOnItemClickListener(this);
		operational_case.setOnScrollListener(this);
		operationalAdapte = new OperationalAdapte(context, null);
		topViewPager = new TopViewPager(context, layoutInflater);
		operational_case.addHeaderView(topViewPager.viewItemPager);

		operational_case.setAdapter(operationalAdapte);

		// Stored rows arrive under what 1 and are shown only while isTop is true, so they never
		// overwrite a list already filled from the network.
		adapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
					if (isTop && list != null && !list.isEmpty()) {
						operationalAdapte.setList(list);
					}

					break;

				default:
					break;
				}
			}

		};

		// Reads the type "2" rows stored with flag "N", the same arguments callBackData uses when
		// it saves normal rows through OperationalLogic.ControlDBLogic.
		OperationDataHelper.getList("2", "N", adapterHandler, 10);

	}

	/**
	 * Request keys are t for the type, n for the page, p for the page size and v for the app
	 * version; fakeID is added only when it is non-empty. The reply is delivered to callBackData
	 * through this object.
	 */
	public void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", "2");
		map.put("n", page + "");
		map.put("p", pageSize + "");
		map.put("v", AppUtils.getAppVersionName(context));

		if (Constants.UserFakeID != null && Constants.UserFakeID.length() > 0) {
			map.put("fakeID", Constants.UserFakeID);

		}

		logicAPINetData = new LogicAPINetData(this);
		logicAPINetData.execute(SettingURL.getBookListV1, map, "");
	}

	// listview改变时
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = operational_case.getCount() - 1;
		// A load starts only when scrolling stops on the last position, no page request is pending
		// (isPage) and network rows are already shown (!isTop). For example, a header plus 10 rows
		// gives a count of 11, so visibleLastIndex must be 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && isPage && !isTop) {
			if (viewBottom == null) {
				viewBottom = OperationItem.getBottomView(layoutInflater);
			}

			// The footer stays until a later page arrives, comes back empty or fails. Paging stays off
			// until then.
			operational_case.addFooterView(viewBottom);
			// The page number goes up before the request is sent; if the reply cannot be parsed,
			// callBackData lowers it again.
			page++;
			// 不再分页
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, if firstVisibleItem is 3 and 5 items are visible, the last visible index is
		// 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		OperationItem.setOnItem(postion, context, operationalAdapte, view, true);
	}

	@SuppressLint("InflateParams")
	@Override
	public void callBackData(Object obj) {
		// A null map means the reply could not be parsed and is handled by the last branch.
		Map<String, Object> map = JSONTool.getStrOperationJson((String) obj);
		if (map != null) {
			List<Map<String, String>> list = JSONTool.getJsonArrayList(map,
					"normal");
			if (list != null && !list.isEmpty()) {
				// First non-empty reply: the top rows are saved with flag "Y" and shown in the
				// header pager, and the first updateHours row goes to the host view, with its name
				// passed to the adapter.
				if (isTop) {
					// 置顶
					isTop = false;
					List<Map<String, String>> listTOP = JSONTool
							.getJsonArrayList(map, "top");
					if (listTOP != null && !listTOP.isEmpty()) {
						OperationalLogic.ControlDBLogic(listTOP, "2", "Y");
						if (topViewPager != null) {
							topViewPager.showTopViewPager(listTOP);
						}
					}

					List<Map<String, String>> listUpdateHours = JSONTool
							.getJsonArrayList(map, "updateHours");
					if (listUpdateHours != null && !listUpdateHours.isEmpty()) {
						if (iRefreshChageView != null) {
							iRefreshChageView.irefreshView(listUpdateHours
									.get(0));

						}

						if (operationalAdapte != null) {
							operationalAdapte.setIsNew(listUpdateHours.get(0)
									.get("name"));
						}
					}
					// The network rows replace any stored rows shown so far and are saved with
					// flag "N".
					if (list != null && !list.isEmpty()) {
						operationalAdapte.setList(list);
						OperationalLogic.ControlDBLogic(list, "2", "N");
					}
					// Makes the next non-empty reply append as a page, including when a
					// pull-to-refresh was started before this first reply.
					isRefresh = true;
					
				} else {
					// 加载下一页
					if (list != null && !list.isEmpty()) {
						// isRefresh true means this is a next-page reply: the footer goes and the
						// rows are added to the adapter's current list. False means a
						// pull-to-refresh reply, which replaces the list.
						if (isRefresh) {

							// 当决定下拉的时候再删除
							if (viewBottom != null) {
								operational_case.removeFooterView(viewBottom);
							}
							// 本地最新的
							List<Map<String, String>> listLocal = operationalAdapte
									.getList();

							for (Map<String, String> map2 : list) {
								listLocal.add(map2);
							}

							operationalAdapte.setList(listLocal);
						} else {
							operationalAdapte.setList(list);
							isRefresh = true;
						}

						// 分页
						isPage = true;

					}

				}
			} else {

				// 当决定下拉的时候再删除
				if (isRefresh && viewBottom != null) {
					operational_case.removeFooterView(viewBottom);
				}
				isRefresh = true;
			}

		} else if (isRefresh && !isPage) {
			if (viewBottom != null) {
				operational_case.removeFooterView(viewBottom);
			}
			page--;
			isPage = true;
		}

		// The refresh spinner is stopped after every reply, whatever branch ran.
		activity_community_swiperefreshlayout.setRefreshing(false);
	}

	@Override
	public void callBackProgress(Double double1) {

	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, and isRefresh false marks its reply as a replacement.
		page = 1;
		isRefresh = false;
		getNetData();
	}

}
