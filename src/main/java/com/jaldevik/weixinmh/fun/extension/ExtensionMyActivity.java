/*
 * Shows the user's own extension orders, fetched ten at a time from the send-spread list endpoint
 * and drawn by ExtensionMyAdapter inside ExtensionMyView. When the user stops scrolling with the
 * footer in view, the next page is requested. callBackData then creates the adapter, appends the
 * new rows, or, after the activity restarts, replaces the rows with a fresh first page. The scroll
 * listener, the restart hook and the callback share the fields page, isPage and isRestart, so the
 * outcome of each request decides whether the page counter is kept or rolled back. Row taps and
 * button clicks open the detail, payment-code, add or material screens.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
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

public class ExtensionMyActivity extends CommonBaseWXMHActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private ExtensionMyView extensionMyView;
	/**
	 * Index of the last row on screen, set by onScroll and compared in onScrollStateChanged; the
	 * list footer counts as a row here.
	 */
	private int visibleLastIndex = 0;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * True when no next-page request is pending; onScrollStateChanged clears it before fetching,
	 * so another idle scroll cannot ask again until a reply sets it back.
	 */
	private boolean isPage = true;
	/**
	 * False only from onRestart until the next reply that has rows; while false, callBackData
	 * replaces the adapter's list instead of appending to it.
	 */
	private boolean isRestart = true;
	private ExtensionMyAdapter extensionMyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionMyView = new ExtensionMyView(this, R.layout.activity_extension_my_list);
		setContentView(extensionMyView);
		extensionMyView.setListenr(this);
		falgBack = false;
		getNetData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Going back to page 1 with isRestart false makes the next reply replace the rows that
		// were shown before, instead of being added below them.
		isRestart = false;
		page = 1;
		getNetData();
	}

	/**
	 * Sends nothing while Constants.UserFakeID is null; otherwise it posts fakeID, n (the 1-based
	 * page) and p (rows per page), and the reply arrives in callBackData.
	 */
	private void getNetData() {
		if (Constants.UserFakeID != null) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", Constants.UserFakeID);
			map.put("n", "" + page);
			map.put("p", "" + pageSize);
			logicApiNetData.execute(SettingURL.getMYsendSpreadList, map, "");
		}
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		// Hides the footer loader shown by onScrollStateChanged, whatever the reply.
		extensionMyView.view_bottom_load_include.setVisibility(View.INVISIBLE);
		if (obj != null) {
			Map<String, Object> map = JSONTool.getStrOperationJson("" + obj);
			if (map != null && !map.isEmpty()) {
				extensionMyView.setImageBit(R.drawable.icon_add);
				List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "data");
				if (list != null && !list.isEmpty()) {
					if (extensionMyAdapter == null) {
						extensionMyAdapter = new ExtensionMyAdapter(this, list);
						extensionMyAdapter.setType("MY");
						extensionMyAdapter.setOl(this);
						extensionMyView.setAdapter(extensionMyAdapter);
						extensionMyView.activity_community_swiperefreshlayout.setVisibility(View.VISIBLE);
						extensionMyView.flowchose_content_add.setVisibility(View.GONE);
					} else {
						// Append path: for example, page 2's ten rows added after page 1's ten
						// give twenty rows.
						if (isRestart) {
							List<Map<String, String>> aList = extensionMyAdapter.getList();
							for (Map<String, String> map2 : list) {
								aList.add(map2);
							}
							extensionMyAdapter.setList(aList);
						} else {
							isRestart = true;
							extensionMyAdapter.setList(list);
						}
						isPage = true;
					}
				}
			} else {
				// An unparseable or empty reply undoes the page++ made by onScrollStateChanged,
				// for example page 3 back to 2, so the same page is asked for on the next scroll.
				if (!isPage) {
					page--;
					isPage = true;
				}
				// With no adapter yet, the list is swapped for the empty-state layout.
				if (extensionMyAdapter == null) {
					extensionMyView.activity_community_swiperefreshlayout.setVisibility(View.GONE);
					extensionMyView.flowchose_content_add.setVisibility(View.VISIBLE);
				}
			}
		} else if (!isPage) {
			page--;
			isPage = true;
		}
		extensionMyView.setVisProgressBar(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The row tag is the data map that ExtensionMyAdapter.getView attached to the row.
		Map<String, String> map = (Map<String, String>) view.getTag();
		if (map != null && !map.isEmpty()) {
			// "Y".equals(map.get("hasOtherAccept")) 是否帮忙接受
			if (!"N".equals(map.get("isPay")) && "Y".equals(map.get("hasOtherAccept"))) {
				// Orders with isPay other than N that someone else accepted open the code screen
				// with only the sid; every other row opens the detail screen with the whole map.
				StartIntent.getStartIntet().setIntentStrAction(this, ExtensionOrderCodeActivity.class, map.get("sid"));
			} else {
				StartIntent.getStartIntet().setIntentMap(this, ExtensionOrderDetailActivity.class, map);
			}

		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = extensionMyView.activity_community_swiperefreshlayout_listview.getCount() - 1;
		// getCount includes the footer, so this holds when the footer is the last visible row; for
		// example, ten rows plus the footer give itemsLastIndex 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {
			extensionMyView.view_bottom_load_include.setVisibility(View.VISIBLE);
			page++;
			isPage = false;
			getNetData();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.extension_my_list_add:
			StartIntent.getStartIntet().setIntent(this, ExtensionAddActivity.class);
			break;
		// 添加订单
		case R.id.iv_title_more:
			ExtensionLogic.addClickCount("5");
			StartIntent.getStartIntet().setIntent(this, ExtensionAddActivity.class);
			break;
		case R.id.ll_back:
			if (extensionMyAdapter != null) {
				// Stops the adapter's two-second refresh messages before the screen closes.
				extensionMyAdapter.removeMessag();
			}
			finish();
			break;
		case R.id.iv_title_detail:
			Intent intent = new Intent(thisActivity, ExtensionUserActivity.class);
			intent.putExtra("userType", 1);
			startActivity(intent);
			break;
		// The order link inside a row; ExtensionMyAdapter tags it with the row map and sends its
		// click here through setOl.
		case R.id.adapter_flow_list_item_order:
			// Nothing opens unless the phone-login check passes.
			if (!StartIntent.startActivityOfPhoneLogin(thisActivity)) {
				return;
			}
			Map<String, String> map = (Map<String, String>) v.getTag();
			if (map != null && !map.isEmpty()) {
				// Only the sid is passed on, together with isType set to Y.
				Map<String, String> res = new HashMap<String, String>();
				res.put("sid", map.get("sid"));
				res.put("isType", "Y");
				StartIntent.getStartIntet().setIntentMap(this, ExtensionMaterialChooseActivity.class, res);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, rows 5 to 10 visible give firstVisibleItem 5, visibleItemCount 6 and
		// visibleLastIndex 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Consumes the back key, which also stops the adapter's refresh loop. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (extensionMyAdapter != null) {
				extensionMyAdapter.removeMessag();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
