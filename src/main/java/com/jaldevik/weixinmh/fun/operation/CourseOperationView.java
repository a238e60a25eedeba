/*
 * Shows the course catalog as an expandable list under a header pager and reloads it on
 * pull-to-refresh. getNetData always asks for type "6", page 1, size 10. callBackData fills the
 * pager from "top", passes the first "updateHours" row to the host view, and builds a new adapter
 * from the "catalog" groups and each group's "list" children. initUI must run before any reply,
 * since callBackData uses the views it finds.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程类
 * 
 */
public class CourseOperationView extends BaseWXMHView implements
		ILogicNetData, ExpandableListView.OnChildClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private ExpandableListView operation_course_expandablelistview;
	/**
	 * Both lists are replaced on each reply that has a non-empty catalog; listChild holds one
	 * child list per group, in group order.
	 */
	public List<Map<String, String>> listGroup;
	public List<List<Map<String, String>>> listChild;
	
	
	private TopViewPager topViewPager;
	private LogicAPINetData logicAPINetData;
	private CourseOperationExAdapter courseOperationExAdapter;
	// 修改主界面状态
	private IRefreshChageView iRefreshChageView;
	
	

	public CourseOperationView(Context context, int layoutId,
			IRefreshChageView iRefreshChageView) {
		super(context, layoutId);
		this.iRefreshChageView = iRefreshChageView;

	}

	@Override
	@SuppressLint("InlinedApi")
	public void initUI() {
		super.initUI();

		topViewPager = new TopViewPager(context, layoutInflater);

		operation_course_expandablelistview = (ExpandableListView) findViewById(R.id.operation_course_expandablelistview);
		// The built-in group indicator and dividers are removed; the adapter draws its own arrow
		// and separator lines.
		operation_course_expandablelistview.setGroupIndicator(null);
		operation_course_expandablelistview.setDividerHeight(0);
		// The header is added before callBackData sets any adapter, which older ListView versions
		// require.
		operation_course_expandablelistview.addHeaderView(topViewPager.viewItemPager);
		operation_course_expandablelistview.setOnChildClickListener(this);

		
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		
	}

	public void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", "6");
		map.put("n", "1");
		map.put("p", "10");
		map.put("v", AppUtils.getAppVersionName(context));

		if (Constants.UserFakeID != null && Constants.UserFakeID.length() > 0) {
			map.put("fakeID", Constants.UserFakeID);

		}

		logicAPINetData = new LogicAPINetData(this);
		logicAPINetData.execute(SettingURL.getBookListV1, map, "");
	}

	@Override
	public void callBackData(Object obj) {

		Map<String, Object> map = JSONTool.getStrOperationJson((String) obj);
		if (map != null && !map.isEmpty()) {

			// 置顶广答
			List<Map<String, String>> listTOP = JSONTool.getJsonArrayList(map,
					"top");
			if (listTOP != null && !listTOP.isEmpty()) {

				// Top rows are saved with the same type "2" and flag "Y" arguments that
				// CaseOperationView uses.
				OperationalLogic.ControlDBLogic(listTOP, "2", "Y");

				topViewPager.showTopViewPager(listTOP);

			}
			// 更新时间
			List<Map<String, String>> listUpdateHours = JSONTool
					.getJsonArrayList(map, "updateHours");
			if (listUpdateHours != null && !listUpdateHours.isEmpty()) {
				iRefreshChageView.irefreshView(listUpdateHours.get(0));
			}

			listGroup = JSONTool.getJsonArrayList(map, "catalog");
			if (listGroup != null && !listGroup.isEmpty()) {
				// getGropList reads each group's "list" entry, giving child lists indexed like
				// listGroup, as CourseOperationExAdapter expects.
				listChild = JSONTool.getGropList(listGroup, "list");
				
				courseOperationExAdapter = new CourseOperationExAdapter(context, listGroup, listChild);
				operation_course_expandablelistview
						.setAdapter(courseOperationExAdapter);

			}
		}
		
		// The spinner stops even when the reply is empty or unparsable.
		activity_community_swiperefreshlayout.setRefreshing(false);
	}

	@Override
	public void callBackProgress(Double double1) {

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// The clicked child's dot is hidden directly on its view; returning true marks the click
		// as handled.
		v.findViewById(R.id.list_item_dot).setVisibility(View.GONE);
		OperationItem.setOnItem(childPosition, context, null, v, true);
		return true;
	}

	@Override
	public void onRefresh() {
		// A refresh repeats the same first-page request.
		getNetData();
	}

}
