/*
 * Shows the orders the user has accepted, paged ten at a time from the accept-order list endpoint
 * and drawn with ExtensionMyAdapter in ExtensionOrderView. It uses the same scroll-to-bottom
 * paging as the own-orders screen: onScroll tracks the last visible row, onScrollStateChanged
 * raises page and clears isPage, and callBackData appends the rows or rolls page back when the
 * reply is unusable. Unlike that screen, it never replaces the list, and an empty first reply
 * swaps the list for all_list_linearlayout.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionOrderActivity extends CommonBaseWXMHActivity  implements SwipeRefreshLayout.OnRefreshListener,
		IAddAcceptSpread, AbsListView.OnScrollListener {
	private ExtensionOrderView extensionOrderView;
	private int visibleLastIndex = 0;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Paging gate: false while a next-page request is outstanding, so idle scrolls do not request
	 * the same page twice.
	 */
	private boolean isPage = true;
	private ExtensionMyAdapter extensionMyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionOrderView = new ExtensionOrderView(this,
				R.layout.activity_extension_my_list);
		setContentView(extensionOrderView);
		extensionOrderView.setListenr(this);
		getNetData();
	}

	/**
	 * Does nothing until Constants.UserFakeID is set; n is the 1-based page number and p the page
	 * size.
	 */
	private void getNetData() {
		if (Constants.UserFakeID != null) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", Constants.UserFakeID);
			map.put("n", "" + page);
			map.put("p", "" + pageSize);
			logicApiNetData.execute(SettingURL.getMYAcceptOrderList, map, "");
		}
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		if (obj != null) {
			Map<String, Object> map = JSONTool.getStrOperationJson(""+obj);
			if (map != null && !map.isEmpty()) {
				List<Map<String, String>> list = JSONTool.getJsonArrayList(map,
						"data");
				if (list != null && !list.isEmpty()) {
					// The first reply with rows creates the adapter, and later ones are appended;
					// for example, page 2 adds its rows after page 1's ten.
					if (extensionMyAdapter == null) {
						extensionMyAdapter = new ExtensionMyAdapter(
								this, list);
						extensionMyAdapter.setOl(this);
						extensionOrderView.setAdapter(extensionMyAdapter);
					} else {
						List<Map<String, String>> aList = extensionMyAdapter
								.getList();
						for (Map<String, String> map2 : list) {
							aList.add(map2);
						}
						extensionMyAdapter.setList(aList);
					}
					// Paging is re-enabled when a page with rows arrives, or below when a page fails.
					isPage = true;
				} else if (extensionMyAdapter == null) {
					extensionOrderView.activity_community_swiperefreshlayout
							.setVisibility(View.GONE);
					extensionOrderView.all_list_linearlayout
							.setVisibility(View.VISIBLE);
				}
			} else {
				// An unusable reply undoes the page++ from the scroll listener, for example 2 back
				// to 1, so the same page is tried again on the next scroll.
				if (!isPage) {
					page--;
					isPage = true;
				}
				if (extensionMyAdapter == null) {
					extensionOrderView.activity_community_swiperefreshlayout
							.setVisibility(View.GONE);
					extensionOrderView.all_list_linearlayout
							.setVisibility(View.VISIBLE);
				}
			}
		} else if (!isPage) {
			page--;
			isPage = true;
		}
		extensionOrderView.setVisProgressBar(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Map<String, String> map = (Map<String, String>) view.getTag();
		if (map != null && !map.isEmpty()) {
			// N opens the detail screen with the full row map and Y opens the code screen with
			// just the sid; a missing or other value opens nothing.
			if ("N".equals(map.get("hasOtherAccept"))) {
				StartIntent.getStartIntet().setIntentMap(this,
						ExtensionOrderDetailActivity.class, map);
			} else if ("Y".equals(map.get("hasOtherAccept"))){
				StartIntent.getStartIntet().setIntentStrAction(this,
						ExtensionOrderCodeActivity.class, map.get("sid"));
			}

		}
	}

	@Override
	public void IAddResultData(boolean bool) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = extensionOrderView.activity_community_swiperefreshlayout_listview
				.getCount() - 1;
		// getCount includes the footer view, so this fires once scrolling stops with the footer as
		// the last visible row.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && isPage) {
			page++;
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 4 with 7 rows visible gives visibleLastIndex 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
