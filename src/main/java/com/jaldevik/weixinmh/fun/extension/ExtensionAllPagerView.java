/*
 * Paged list of one type's rows fetched from SettingURL.getSpreadList. initUI sets up the list, a
 * footer spinner and an empty adapter. getNetData asks for page number page with pageSize rows,
 * and callBackData appends or replaces the rows. Stopping a scroll with the footer in view loads
 * the next page, and isPage blocks further loads until a response with rows arrives. Tapping a row
 * opens the detail screen or the code screen, chosen from the field map stored in the row's tag.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.fun.operation.OperationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ExtensionAllPagerView extends BaseWXMHView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ILogicNetData, SwipeRefreshLayout.OnRefreshListener {

	
	/** 页数 */
	private int page = 1;
	/** 记录 */
	private int pageSize = 10;
	/*** 翻页相关判断值 */
	private boolean isPage = true;
	/*** 判断是否拉到底部 */
	private int visibleLastIndex = 0;
	/*** 底部加载视图 */
	private View bottomView;
	/*** 是否刷新与上次比较 */
	private boolean isRefresh = true;
	/*** 下拉刷新 */
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	/*** 列表视图 */
	private ListView operational_case;
	/** 滚动加载 */
	private View view_bottom_load_include;
	/** 列表 */
	private ExtensionListAllAdapter operationalAdapte;
	/**类型*/
	private String type;

	public ExtensionAllPagerView(Context context, int curentId,String type) {
		super(context, curentId);
		// Sent unchanged as the "type" request parameter.
		this.type = type;
	}
	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout.setColorScheme(android.R.color.transparent, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		operational_case = (ListView) findViewById(R.id.operational_case);
		operational_case.setDividerHeight(25);
		operational_case.setFooterDividersEnabled(false);
		// 并且添加OnItemClickListener事件更新单条样式并进入详情
		operational_case.setOnItemClickListener(this);
		// 并且添加OnScrollListener事件来进行翻页
		operational_case.setOnScrollListener(this);

		bottomView = OperationItem.getBottomView(layoutInflater);
		view_bottom_load_include = bottomView.findViewById(R.id.view_bottom_load_include);
		
		// 			底部加载
		ImageView loadingImageView = (ImageView) bottomView.findViewById(R.id.loadingImageView);
		AnimationDrawable Anim = (AnimationDrawable) loadingImageView.getBackground();
		// Clearing the image drawable leaves the animated background visible as the loading
		// spinner.
		loadingImageView.setImageDrawable(null);
		Anim.start();
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		operational_case.addFooterView(bottomView);

		// Starts with a null list; callBackData fills it.
		operationalAdapte = new ExtensionListAllAdapter(context,null);
		operational_case.setAdapter(operationalAdapte);
	}

	/**
	 * 获取列表数据
	 */
	public void getNetData() {
		// No request is sent without a UserFakeID. "n" carries the page number and "p" carries the
		// page size, e.g. n=2, p=10 for the second page.
		if(Constants.UserFakeID !=null && Constants.UserFakeID.length() >0){
			LogicAPINetData logicAPINetData = new LogicAPINetData(this);
			Map<String,String> parmMap = new HashMap<String,String>();
			parmMap.put("fakeID",  Constants.UserFakeID);
			parmMap.put("n", page+"");
			parmMap.put("p", pageSize+"");
			parmMap.put("type", type);//类型
			parmMap.put("v", AppUtils.getAppVersionName(context));
			logicAPINetData.execute(SettingURL.getSpreadList, parmMap, "");
		}
	}

	@Override
	public void callBackProgress(Double progess) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果自动加载,可以在这里放置异步加载数据的代码
		int itemsLastIndex = operational_case.getCount() - 1; // 数据集最后一项的索引
		// Example: 10 rows plus the footer give getCount() 11 and a last index of 10. Once
		// onScroll reports 10 and scrolling stops, page becomes 2 and isPage blocks repeat
		// triggers until a response arrives.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {
			view_bottom_load_include.setVisibility(View.VISIBLE);
			page++;
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, String> mapString = (Map<String, String>) view.getTag();
		if (mapString == null || mapString.isEmpty()) {
			return;
		}

		// For isMine "0" to "3", hasOtherAccept "N" opens the detail screen with the whole map and
		// "Y" opens the code screen with only sid; any other value does nothing.
		if("0".equals(mapString.get("isMine")) || "1".equals(mapString.get("isMine"))){
			if("N".equals(mapString.get("hasOtherAccept"))){
				StartIntent.getStartIntet().setIntentMap(context, ExtensionOrderDetailActivity.class, mapString);
			}else if("Y".equals(mapString.get("hasOtherAccept"))){
				StartIntent.getStartIntet().setIntentStrAction(context, ExtensionOrderCodeActivity.class, mapString.get("sid"));
			}
		}else if("2".equals(mapString.get("isMine")) || "3".equals(mapString.get("isMine"))){
			if("N".equals(mapString.get("hasOtherAccept"))){
				StartIntent.getStartIntet().setIntentMap(context, ExtensionOrderDetailActivity.class, mapString);
			}else if("Y".equals(mapString.get("hasOtherAccept"))){
				StartIntent.getStartIntet().setIntentStrAction(context, ExtensionOrderCodeActivity.class, mapString.get("sid"));
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void callBackData(Object strResult) {
		Map<String, Object> mapData = JSONTool.getStrOperationJson(strResult + "");
		// INVISIBLE hides the footer spinner but keeps its height in the list.
		view_bottom_load_include.setVisibility(View.INVISIBLE);
		if (mapData != null && !mapData.isEmpty()) {
			List<Map<String, String>> listMap = JSONTool.getJsonArrayList(mapData, "data");
			// Only a non-empty data array re-enables paging. An empty or unparsable response
			// leaves isPage false, so no further page loads start.
			if (listMap != null && !listMap.isEmpty()) {
				isPage = true;
				if (isRefresh) {
					List<Map<String, String>> list = operationalAdapte.getList();
					// New rows are appended to the adapter's own list when it has rows; otherwise
					// the new list is handed over as it is.
					if (list == null || list.isEmpty()) {
						operationalAdapte.setList(listMap);
					} else {
						for (Map<String, String> map : listMap) {
							list.add(map);
						}
						operationalAdapte.setList(list);
					}
				} else {
					isRefresh = true;
					operationalAdapte.setList(listMap);
				}
			}
		}
	
		// Reached on every response, so the pull-to-refresh indicator always stops.
		activity_community_swiperefreshlayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
	}
}
