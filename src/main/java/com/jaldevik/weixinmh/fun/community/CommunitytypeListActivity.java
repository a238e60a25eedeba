/*
 * Lists the posts of one community category with pull-to-refresh and scroll-triggered paging.
 * onCreate reads the "map" intent extra; when it is non-empty it sets the title from "postsType",
 * takes the mute flag, and sends the first request. Each request posts the user's fake id, the
 * category, the page number n and the page size p to the posts-list URL. callBackData parses the
 * reply, updates the mute flag, lets the view build its banner header, then either creates a new
 * adapter (first load or refresh) or appends the posts to the current one. The flags isRefresh and
 * isPage keep a refresh or a next-page request from being sent twice while one is pending.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区分类帖子列表，带下拉刷新和分页加载
 * 
 */
public class CommunitytypeListActivity extends CommonBaseWXMHActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * Replaced with a new instance on every request.
	 */
	private LogicAPINetData logicApiNetData;
	// 页面视图
	private CommunityayTypeListView communityListView;
	// 适配器
	private CommunityListAdapter communittyListAdapter;
	// 第几页
	private int page = 1;
	// 是否允许加载下一页
	private int pageSize = 10;
	// true 可以请求后续页 false 后续页请求中
	private boolean isPage = true;
	// 下拉刷新的时候用的变量
	private boolean isRefresh = false;
	// 进入界面的数据
	private Map<String, String> mapinfo;
	// 当前页面显示的最后一条的index
	private int visibleLastIndex = 0;
	private UserBean userBean;
	/**
	 * Only the value "0" lets a logged-in user open the publish screen; any other value, including
	 * null, shows the forbid toast.
	 */
	private String shutUp;// 服务器返回参数，判断是否被禁言

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置view
		communityListView = new CommunityayTypeListView(this,
				R.layout.activity_community_type_list);
		setContentView(communityListView);
		communityListView.setListenr(this);
		communityListView.setBackTitleContent("社区");
		// 设置下拉刷新布局 颜色变化加载
		communityListView.setSwipereFreshLayout(false);
		// 获得传过来的一些数据
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) getIntent()
				.getSerializableExtra("map");
		mapinfo = map;
		// With a null or empty extra no title is set and no request is sent.
		if (mapinfo != null && !mapinfo.isEmpty()) {
			// 数据整合
			String stype = mapinfo.get("postsType");
			// getNameTitle may write into mapinfo, so the extra map must accept puts.
			String nameTitle = getNameTitle(stype);
			if ("help".equals(mapinfo.get("detail"))) {
				// 为了返回时跳转到社区
				falgBack = false;
				communityListView.setTitleContent(nameTitle);
			} else {
				communityListView.setTitleContent(nameTitle);
			}
			if (mapinfo.containsKey("shutUp")) {
				shutUp = map.get("shutUp");
			}
			userBean = GetUserUtil.getUser();
			// 网络数据请求
			getNetData();
		}
	}

	// 获得title的名字
	private String getNameTitle(String stype) {
		String title = "";
		// parseInt throws NumberFormatException for a null or non-numeric postsType; numbers other
		// than 1 to 3 leave the title empty.
		switch (Integer.parseInt(stype)) {
		case 1:
			title = getResources().getString(R.string.communtity_top_one);
			// For category 1 the title and type keys travel on to the publish screen with mapinfo.
			mapinfo.put("title", getString(R.string.follow));
			mapinfo.put("type", "getInvestGames");
			break;
		case 2:
			title = getResources().getString(R.string.communtity_top_two);
			break;
		case 3:
			title = getResources().getString(R.string.communtity_top_three);
			break;
		}
		return title;
	}

	// 网络数据请求
	private void getNetData() {
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> map = null;
		map = new HashMap<String, String>();
		if (userBean != null) {
			// An empty fake id is sent when no user is stored.
			map.put("fake", userBean.getFakeId());
		} else {
			map.put("fake", "");
		}
		map.put("postType", mapinfo.get("postsType"));
		map.put("exists", "");
		// The third page of ten is requested as n=3, p=10.
		map.put("n", "" + page);
		map.put("p", "" + pageSize);
		logicApiNetData.execute(SettingURL.getPostsList, map, "");
	}

	@Override
	public void onRefresh() {
		// 帖子请求网络未获得时阻塞下拉刷新
		if (!isRefresh) {
			// isRefresh blocks overlapping pull refreshes. callBackData clears it once a response
			// is handled.
			isRefresh = true;
			// Resetting to page 1 reloads from the start; callBackData drops the old adapter
			// because isRefresh is set.
			page = 1;
			getNetData();
		}
	}

	// 通用onClick
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			if (falgBack) {
				finish();
			} else {
				StartIntent.getStartIntet().setIntent(
						CommunitytypeListActivity.this,
						CommunityListActivity.class);
				finish();
			}
			break;
		// 跳转到发帖界面
		case R.id.iv_title_more:
			// 判断有没有登录
			if (!MainActivity.isAuthorizeLogin
					&& !MainActivity.isPublicNumLogin) {
				StartIntent.getStartIntet().setIntentStrAction(
						CommunitytypeListActivity.this,
						RegisterCommitActivity.class,
						getString(R.string.send_article));
			} else if ("0".equals(shutUp)) {// 判断发帖的用户有没有被禁言
				if (mapinfo != null && !mapinfo.isEmpty()) {
					// bookID is cleared before mapinfo is handed to the publish screen.
					mapinfo.put("bookID", "");
					StartIntent.getStartIntet().setIntentMap(
							CommunitytypeListActivity.this,
							CommunityAddActivity.class, mapinfo);
				}
			} else {
				ShowToast.showToast(R.string.forbid_speak,
						CommunitytypeListActivity.this);
			}
			break;
		// 头部视图的条目头像和名称点击
		case R.id.activity_community_item_top_head:
		case R.id.activity_community_item_top_username:
			// 条目数据以资源id为键存在tag里
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) v
					.getTag(2130968585);
			if (map == null || map.isEmpty()) {
				return;
			}
			// This local map shadows the field; the profile screen gets the poster's "FakeID" plus
			// fixed weekRank, hot and district values.
			Map<String, Object> mapinfo = new HashMap<String, Object>();
			mapinfo.put("fakeID", map.get("FakeID"));
			mapinfo.put("weekRank", 1);
			mapinfo.put("hot", "");
			mapinfo.put("district", "");
			StartIntent.getStartIntet().startIntentPutActivity(
					CommunitytypeListActivity.this,
					PublicDetailsActivity.class, mapinfo);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 条目点击进入详情方法
		super.onItemClick(parent, view, position, id);
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) view.getTag();
		if (map == null || map.isEmpty()) {
			return;
		}
		// 互粉详情特别处理
		if ("互相加粉".equals(mapinfo.get("name"))) {
			map.put("shutUp", shutUp);
			map.put("postsType", mapinfo.get("postsType"));
			map.put("nametitle", mapinfo.get("name"));
			CommunityListLogic.commLogicInsert(map);
			StartIntent.getStartIntet().setIntentMap(
					CommunitytypeListActivity.this,
					CommunityDetailFansActivity.class, map);
			communittyListAdapter.notifyDataSetChanged();
		} else {
			map.put("shutUp", shutUp);
			map.put("postsType", mapinfo.get("postsType"));
			map.put("nametitle", mapinfo.get("name"));
			CommunityListLogic.commLogicInsert(map);
			StartIntent.getStartIntet().setIntentMap(
					CommunitytypeListActivity.this,
					CommunityDetailActivity.class, map);
			communittyListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		// 数据处理
		List<Map<String, Object>> list = JSONTool.getResultStr("" + data);
		if (list == null || list.isEmpty()) {
			isRefresh = false;
			communityListView.hideRefresh();
			return;
		}
		Map<String, Object> resultMap = list.get(0);
		if (resultMap == null || resultMap.isEmpty()) {
			isRefresh = false;
			communityListView.hideRefresh();
			return;
		}
		// 数据解析
		Map<String, Object> map = JSONTool.jsonMap(resultMap, "data");
		if (map != null && !map.isEmpty()) {
			// The server sends lowercase "shutup"; it is copied into mapinfo as "shutUp" so later
			// screens receive it.
			shutUp = map.get("shutup").toString();
			mapinfo.put("shutUp", shutUp);
		}
		List<Map<String, String>> maplist = JSONTool.getJsonArrayList(map,
				"postList");
		// Called before the adapter is first created, so on the first load the header is added
		// before posts appear.
		communityListView.listViewAddViewHead(map);
		// On an empty postList isPage stays false and page keeps its increment, so paging ends
		// here. A pending refresh is cleared so later pulls still work.
		if (maplist == null || maplist.isEmpty()) {
			isRefresh = false;
			communityListView.hideRefresh();
			return;
		}
		if (isRefresh) {
			// 重新请求数据就置为空
			isRefresh = false;
			isPage = true;
			// Dropping the adapter makes the next block build a fresh list holding only this first
			// page.
			communittyListAdapter = null;
		}
		if (communittyListAdapter == null) {
			communittyListAdapter = new CommunityListAdapter(this, maplist);
			communittyListAdapter.setOl(this);
			// 添加到ListView
			communityListView.setAdapter(communittyListAdapter);
		} else {
			// New posts are appended to the adapter's current list and paging is re-enabled.
			List<Map<String, String>> oldmaplist = communittyListAdapter
					.getList();
			// 添加数据
			for (Map<String, String> map2 : maplist) {
				oldmaplist.add(map2);
			}
			communittyListAdapter.setList(oldmaplist);
			isPage = true;
		}
		// 隐藏刷新布局
		communityListView.hideRefresh();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 刷新的时候进行重新请求
		if (BaseApplication.getInstanse().isRefreshList()) {
			// The application flag is cleared before reloading so the reload and toast happen once
			// per set.
			BaseApplication.getInstanse().setRefreshList(false);
			page = 1;
			isRefresh = true;
			CommonToast.show(R.string.send_succeed,
					CommunitytypeListActivity.this);
			getNetData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部后自动加载，判断是否isPage，后续页加载只请求一次
		int itemsLastIndex = communityListView
				.getActivity_community_swiperefreshlayout_listview().getCount() - 1;
		// 停止滚动且已到最后一条时加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && isPage) {
			// isPage blocks a second next-page request while one is pending. It returns to true
			// when an appended page with posts arrives or a refresh reloads the list.
			page++;// 请求数据第几页
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 获取最后一个可见view的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
