/*
 * Lists accounts for a sid from getAcceptGzhList, ten per page, filtered by industry and sorted by
 * "rank" or "read". isFlage chooses how a reply is used: true appends it to the adapter's list,
 * false replaces the list and sets the flag back to true. Changing the sort or the industry sets
 * it false and resets page to 1 before fetching. The industry comes from
 * ExtensionCheckStatusListIndustryActivity through request 1100 and result 1010. Rows allowed to
 * work open the detail screen for a result, and result 1011 closes this screen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 查看广告主状态
 * 
 */
public class ExtensionCheckStatusListActivity extends
		CommonBaseWXMHActivity implements AbsListView.OnScrollListener {
	/**
	 * The adapter is created by the first non-empty reply, so it stays null until then.
	 */
	private ExtensionCheckStatusListView extensionCheckStatusListView;

	private ExtensionCheckStatusAdapter extensionCheckStatusAdapter;

	/**
	 * 翻页表示
	 */
	private int visibleLastIndex = 0;
	/**
	 * One-based page number sent as "n"; a sort or industry change resets it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * The next page is allowed only after an appended or replacing response sets this back to
	 * true. An empty appended page leaves it false, so paging stops.
	 */
	private boolean isPage = true;

	
	/**行业*/
	private String industry;
	
	/**需求ID*/
	private String sid;
	
	/**排序类型*/
	private String type = "rank";

	/**判断是否改变排序或者是成功提交*/
	private boolean isFlage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionCheckStatusListView = new ExtensionCheckStatusListView(this,R.layout.activity_extension_checkstatuclist);
		setContentView(extensionCheckStatusListView);
		extensionCheckStatusListView.setListenr(this);
		sid = getIntent().getStringExtra("strType");
		// Without a sid no request is made, so callBackData does not run from onCreate.
		if (sid != null && sid.length() > 0) {
			getNetData();
		}
	}

	private void getNetData() {
		// When Constants.UserFakeID is null, nothing is sent and callBackData does not run for
		// this call.
		if (Constants.UserFakeID != null) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("n", "" + page);
			map.put("p", "" + pageSize);
			map.put("fakeID", Constants.UserFakeID);
			// industry is null until one is picked; HashMap stores the null value as given.
			map.put("industry", industry);
			map.put("type", type);
			logicApiNetData.execute(SettingURL.getAcceptGzhList, map, "");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.checkstatus_list_rank_linearlayout:
			// Order matters: the type, the replace flag and page 1 are all set before getNetData
			// reads them.
			type = "rank";
			extensionCheckStatusListView.setVisProgressBar(false);
			extensionCheckStatusListView.setChageType(v.getId());
			isFlage = false;
			page = 1;
			getNetData();
			break;
		case R.id.checkstatus_list_industry:
			// The current industry is passed along, and the choice comes back in onActivityResult
			// with result code 1010.
			StartIntent.getStartIntet().setActivityResult(this,
					ExtensionCheckStatusListIndustryActivity.class, 1100,industry);
			break;
		case R.id.checkstatus_list_read_linearlayout:
			type = "read";
			extensionCheckStatusListView.setVisProgressBar(false);
			extensionCheckStatusListView.setChageType(v.getId());
			isFlage = false;
			page = 1;
			getNetData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1010 brings a map with "industryID", sent as the filter, and "industry", shown as
		// the label.
		if(resultCode == 1010){			
			if (data != null) {
				extensionCheckStatusListView.setVisProgressBar(false);
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("map");
				if (map != null && !map.isEmpty()) {
					//id
					industry = map.get("industryID");
					extensionCheckStatusListView.checkstatus_list_industry.setText(map.get("industry"));
					isFlage = false;
					page = 1;
					getNetData();
				}
			}
		}else if(resultCode == 1011){
			isFlage = false;
			page = 1;
			finish();	
		}
	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
			if (object != null) {
				Map<String, Object> map = JSONTool.getStrOperationJson("" + object);
				if (map != null && !map.isEmpty()) {
					List<Map<String, String>> dateList = JSONTool.getJsonArrayList(map, "data");
					// Append path: an empty or missing "data" array changes nothing here.
					if (isFlage) {
						if (dateList != null && !dateList.isEmpty()) {
							if (extensionCheckStatusAdapter == null) {
								// The first non-empty reply becomes the adapter's list directly.
								extensionCheckStatusAdapter = new ExtensionCheckStatusAdapter(this,dateList);
								extensionCheckStatusListView.setAdapter(extensionCheckStatusAdapter);
							} else {
								if (isFlage) {
									List<Map<String, String>> list = extensionCheckStatusAdapter.getList();
									Iterator<Map<String, String>> iterator = dateList.iterator();
									while (iterator.hasNext()) {
										Map<String, String> dateMap = iterator.next();
										list.add(dateMap);
									}
									extensionCheckStatusAdapter.setList(list);
								}
								isPage = true;
							}
						}
					} else {
						// Replace path: the flags are reset for later pages. The list is replaced
						// even by an empty result, and the adapter is created if it does not
						// exist yet.
						isFlage = true;
						isPage = true;
						if (extensionCheckStatusAdapter != null) {
							extensionCheckStatusAdapter.setList(dateList);
						} else if (dateList != null && !dateList.isEmpty()) {
							extensionCheckStatusAdapter = new ExtensionCheckStatusAdapter(this,dateList);
							extensionCheckStatusListView.setAdapter(extensionCheckStatusAdapter);
						}
					}
				}
			}
		
		// The bar is set true after every callback, including a null or unparsable one.
		extensionCheckStatusListView.setVisProgressBar(true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same last-row check as onScroll feeds; page is raised before the fetch, so scrolling
		// after page 1 requests page 2.
		int itemsed = extensionCheckStatusListView.view_listview_common
				.getCount() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsed) {
			// isPage stays false until a reply restores it, which blocks repeat requests.
			if (isPage) {
				page++;
				isPage = false;
				getNetData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row visible on screen.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		super.onItemClick(adapter, view, position, id);
		// The row map comes from the adapter item, not from the view's tag.
		Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
		if (map != null && !map.isEmpty()) {
			
			String canWork = map.get("canWork");
			
			// Only rows whose canWork is present and not "N" open the detail screen; dimmed rows
			// ignore taps.
			if(!(TextUtils.isEmpty(canWork) || "N".equals(canWork))){
				// sid is written into the row's own map, which stays in the adapter's list.
				map.put("sid", sid);
				StartIntent.getStartIntet().setMapActivityResult(map,this,ExtensionCheckStatusListDetailActivity.class,1100);
			}
		}
	}
}
