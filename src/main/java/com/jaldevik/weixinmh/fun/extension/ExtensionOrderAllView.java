/*
 * Shows one status's orders as a paged list, requesting pages for the current user from the
 * accept-list endpoint and adding each page as the user scrolls to the footer. initUI finds and
 * wires the views, getNetData sends a request, and callBackData reads the JSON "data" array into
 * the adapter and switches between the list and the empty tip. The page, isPage and isRefresh
 * fields are shared by the scroll listener and the callback. They decide whether another page may
 * be requested and whether results are appended or replace the list. Item taps and finished loads
 * are reported to the outer handler as messages 1 and 0.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.fun.operation.OperationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ExtensionOrderAllView extends BaseWXMHView implements
		OnItemClickListener, OnScrollListener, ILogicNetData,
		OnRefreshListener {
	
	private SwipeRefreshLayout 				activity_community_swiperefreshlayout;
	
	private View 							view_bottom_load_include;
	// 适配器
	private ExtensionOrderMainAdapter 		operationalAdapte;
	// 默认分页页码
	private int 							page 				= 1;
	private View							bottomView;
	// 默认每页页数
	private int 							pageSize 			= 10;
	// 是否有分页
	private boolean 						isPage 				= true;
	// 是否追加数据,false:重新加载第一页
	private boolean 						isRefresh 			= true;
	// 可见的最后一项索引
	private int 							visibleLastIndex 	= 0;
	// 操作数据
	private ListView 						operational_case;

	private View							vNoDataTip;
	
	private UserBean nowBean;
	
	/**
	 * Sent as the "type" request parameter and as the obj of the item-tap message.
	 */
	private String							status;
	
	private Handler							handler;
	

	public ExtensionOrderAllView(Context context, int layoutResID, String sta,
			Handler nhandler, OnClickListener t) {
		super(context, layoutResID);
		status = sta;
		handler = nhandler;
		
		// Uses operational_case, so the list view must already be found when the constructor body
		// runs.
		initAdapter(t);
	}

	@Override
	@SuppressLint({ "InlinedApi" })
	public void initUI() {
		
		super.initUI();

		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		// Pull-to-refresh is switched off and its colours are transparent; only
		// setRefreshing(false) is ever used on it.
		activity_community_swiperefreshlayout.setEnabled(false);
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		
		operational_case = (ListView) findViewById(R.id.operational_case);
		operational_case.setDividerHeight(25);
		operational_case.setFooterDividersEnabled(false);
		operational_case.setOnItemClickListener(this);
		operational_case.setOnScrollListener(this);

		bottomView = OperationItem.getBottomView(layoutInflater);
		
		view_bottom_load_include = bottomView.findViewById(R.id.view_bottom_load_include);
		ImageView loadImage = (ImageView) bottomView.findViewById(R.id.loadingImageView);
		// The spinner animates as a background; the image drawable is cleared so nothing covers
		// it, and the footer's visibility decides whether it is seen.
		AnimationDrawable drawable = (AnimationDrawable) loadImage.getBackground();
		loadImage.setImageDrawable(null);
		drawable.start();

		vNoDataTip = findViewById(R.id.operation_case_tip_linearlayout);

		view_bottom_load_include.setVisibility(View.INVISIBLE);
		// The footer counts in getCount, so the last index checked when scrolling stops is the
		// footer's own position.
		operational_case.addFooterView(bottomView);

	}

	private void initAdapter(OnClickListener t) {
		operationalAdapte = new ExtensionOrderMainAdapter(context, null, t);
		operationalAdapte.setType("View");
		operational_case.setAdapter(operationalAdapte);
	}

	public void getNetData(int ne) {
		// Page 1 clears isRefresh so the callback replaces the list instead of appending.
		page = ne;
		if (page == 1)
			isRefresh = false;

		nowBean = GetUserUtil.getUser();
		// With no user no request is sent and callBackData never runs, so isPage stays as it was.
		if (nowBean != null) {
			LogicAPINetData net = new LogicAPINetData(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("fakeID", nowBean.getFakeId());
			params.put("nowPage", "" + page);
			params.put("perPage", "" + pageSize);
			params.put("type", status);

			net.execute(SettingURL.getAcceptList, params, "");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {


		// Example: 10 rows plus the footer give count 11 and last index 10; if scrolling stops
		// with visibleLastIndex 10 and isPage true, page 2 is requested.
		int itemsLastIndex = operational_case.getCount() - 1; // 数据集最后一项的索引
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && isPage == true) {
			view_bottom_load_include.setVisibility(View.VISIBLE);
			page++;
			// Blocks further requests until a callback brings a non-empty page.
			isPage = false;
			getNetData(page);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 3 with 8 visible gives last visible index 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, String> dateMap = (Map<String, String>) view.getTag();

		if(dateMap != null && !dateMap.isEmpty()) {
			
			// The row tag is read as a map, and its spreadID opens the code screen.
			StartIntent.getStartIntet().setIntentStrAction(context, ExtensionOrderCodeActivity.class, dateMap.get("spreadID"));
			
		}
		
		// Sent even when the row has no data.
		Message me = new Message();
		me.what = 1;
		me.obj = status;
		handler.sendMessage(me);

	}

	@SuppressLint("InflateParams")
	@Override
	public void callBackData(Object o) {

		view_bottom_load_include.setVisibility(View.INVISIBLE);
		List<Map<String, String>> newDataList = null;
		try {
			JSONObject jobj;

			// A null result becomes the text "null", which fails to parse; the catch leaves
			// newDataList null.
			jobj = new JSONObject(""+o);
			newDataList = JSONTool.getMapArrayList(jobj, "data");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		List<Map<String, String>> newsList = operationalAdapte.getList();
		// An empty or failed page leaves isPage false, so scrolling asks for no more pages.
		if (newDataList != null && !newDataList.isEmpty()) {
			isPage = true;
			if (isRefresh) {
				if (newsList != null && !newsList.isEmpty()) {
					for (Map<String, String> newData : newDataList) {
						newsList.add(newData);
					}
					operationalAdapte.setList(newsList);
				} else {
					operationalAdapte.setList(newDataList);
				}
			} else {
				isRefresh = true;
				operationalAdapte.setList(newDataList);
			}
		}

		// newsList is the list from before this merge; either it or the new page being non-empty
		// keeps the list shown.
		if ((newsList != null && !newsList.isEmpty())
				|| (newDataList != null && !newDataList.isEmpty())) {
			operational_case.setVisibility(View.VISIBLE);
			vNoDataTip.setVisibility(View.GONE);
		} else {
			operational_case.setVisibility(View.GONE);
			vNoDataTip.setVisibility(View.VISIBLE);
		}
		
		// Message 0 tells the owner that a load has finished, whatever its result.
		handler.sendEmptyMessage(0);
		activity_community_swiperefreshlayout.setRefreshing(false);
	}

	@Override
	public void callBackProgress(Double arg0) {

	}
	@Override
	public void onRefresh() {
		
	}

}
