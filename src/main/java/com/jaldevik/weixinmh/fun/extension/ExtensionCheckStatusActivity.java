/*
 * Loads a paged list for the sid received as the "strType" extra and shows it through
 * ExtensionCheckStatusAdapter. The first reply also fills the header from its "order" array and
 * creates the adapter, and later pages are appended when the list is scrolled to its last row.
 * isUpdateData marks a pending list request. A callback that arrives without one opens
 * ExtensionOrderCodeActivity with sid and finishes. Tapping a row opens
 * ExtensionUserDetailActivity with fakeID, sid and status "1", and the title controls open the
 * full list or the order detail.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtensionCheckStatusActivity extends
		CommonBaseWXMHActivity implements AbsListView.OnScrollListener {

	private ExtensionCheckStatusView extensionCheckStatusView;
	private ExtensionCheckStatusAdapter extensionCheckStatusAdapter;
	/**
	 * 标签性提交
	 */
	private boolean isUpdateData = true;

	/**
	 * 获取头部标签页
	 */
	private boolean isHeadFalg = true;

	/**
	 * 翻页表示
	 */
	private int visibleLastIndex = 0;

	/**
	 * One-based page number, increased before each next-page request.
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * Cleared when a next-page request starts and set again by any non-empty parsed reply, so only
	 * one page request runs at a time.
	 */
	private boolean isPage = true;
	
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionCheckStatusView = new ExtensionCheckStatusView(this,R.layout.activity_extension_main_checkstatus);
		setContentView(extensionCheckStatusView);
		extensionCheckStatusView.setListenr(this);
		sid = getIntent().getStringExtra("strType");
		getNetData();
	}

	/**
	 * Without a sid nothing is sent, so no callback follows. The second page, for example, sends
	 * n=2 and p=10.
	 */
	private void getNetData() {
		if(sid != null && sid.length() > 0){		
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("n", "" + page);
			map.put("p", "" + pageSize);
			map.put("v", AppUtils.getAppVersionName(this));
			logicApiNetData.execute(SettingURL.getAcceptSpreadList, map, "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		super.onItemClick(adapter, view, position, id);
		// The view's plain tag is the row map that the adapter's getView stored.
		Map<String, String> map = (Map<String, String>) view.getTag();
		if (map != null && !map.isEmpty()) {
			if(sid != null && sid.length() > 0){				
				Map<String, String> uMap = new HashMap<String, String>();
				uMap.put("fakeID", map.get("fakeID"));
				uMap.put("sid", sid);	
				uMap.put("status", "1");	
				StartIntent.getStartIntet().setIntentMap(this,ExtensionUserDetailActivity.class,uMap);
			}
		}
	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		extensionCheckStatusView.view_bottom_load_include.setVisibility(View.INVISIBLE);
		// The flag is true for the first load and after each next-page request, and it is cleared
		// here. Any later callback without a new list request takes the else branch.
		if (isUpdateData) {
			isUpdateData = false;
			Map<String, Object> jsonMap = JSONTool.getStrOperationJson(""
					+ object);
			if (jsonMap != null && !jsonMap.isEmpty()) {
				isPage = true;
				if (isHeadFalg) {
					isHeadFalg = false;
					List<Map<String, String>> list = JSONTool.getJsonArrayList(jsonMap, "order");
					extensionCheckStatusView.setUIData(list);
					// The adapter starts with a null list and is filled from "list" below.
					extensionCheckStatusAdapter = new ExtensionCheckStatusAdapter(this,null);
					extensionCheckStatusAdapter.setOl(this);
					extensionCheckStatusView.setAdapter(extensionCheckStatusAdapter);
				}
				List<Map<String, String>> dataList = JSONTool.getJsonArrayList(jsonMap, "list");
				if(dataList != null && !dataList.isEmpty()){
					// New rows are appended to the adapter's current list; when that list is null
					// or empty, the page replaces it instead.
					List<Map<String, String>> list = extensionCheckStatusAdapter.getList();
					if(list != null && !list.isEmpty()){
						Iterator<Map<String, String>> iterator = dataList.iterator();
						while (iterator.hasNext()) {
							Map<String, String> map = iterator.next();
							list.add(map);
						}
						extensionCheckStatusAdapter.setList(list);
					}else{
						extensionCheckStatusAdapter.setList(dataList);
					}
				}
			}
			// The bar is set true only on the list path; the else branch leaves the screen.
			extensionCheckStatusView.setVisProgressBar(true);
		} else {			
			StartIntent.getStartIntet().setIntentStrAction(this, ExtensionOrderCodeActivity.class, sid);	
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.orderdeatil_clik_title:
			if (sid != null && sid.length() > 0) {			
				StartIntent.getStartIntet().setIntentStrAction(this, ExtensionCheckStatusListActivity.class, sid);
			}
			break;
		case R.id.tv_title_submit:
			if (sid != null && sid.length() > 0) {					
				Map<String, String> map = new HashMap<String, String>();
				map.put("sid", sid);
				StartIntent.getStartIntet().setIntentMap(this, ExtensionOrderDetailActivity.class, map);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Index of the last row; with 10 rows, firstVisibleItem 3 and 7 visible rows,
		// visibleLastIndex is 3+7-1 = 9, which matches and triggers a load.
		int itemsed = extensionCheckStatusView.activity_extensoin_checkstatus_listview.getCount() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsed) {
			// isPage blocks a second request while one is pending.
			if (isPage) {	
				extensionCheckStatusView.view_bottom_load_include.setVisibility(View.VISIBLE);
				page++;
				isUpdateData = true;
				isPage = false;
				getNetData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row visible on screen, compared with the row count when scrolling
		// stops.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
}
