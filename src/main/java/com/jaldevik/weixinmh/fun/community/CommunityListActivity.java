/*
 * Community home screen. onCreate builds CommunityListView and requests the day's post counts,
 * sending the user's fake id and three timestamps stored under community_filetime. callBackData
 * reads the shutup flag, the header counts and the hot posts into a new adapter. onClick routes
 * header taps to a public-details page, the compose or register screen, or one of three category
 * lists; each category tap stores the current time in seconds under its own key, so the fetch that
 * onRestart makes sends it. Row taps log the post and open its detail screen.
 */
package com.jaldevik.weixinmh.fun.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityListActivity extends CommonBaseWXMHActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private CommunityListView communityListView;		// 社区UI界面
	private CommunityListAdapter communittyListAdapter; // 推荐大号列表适配器
	private LogicAPINetData logicApiNetData;			// 网络数据请求
	/**
	 * Empty until the first reply, then forwarded in every category and detail map.
	 */
	private String shutUp="";
	private UserBean userBean;															//用户信息Bean
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		communityListView = new CommunityListView(this, 
				R.layout.activity_community_list);
		setContentView(communityListView);
		communityListView.setListenr(this);
		
		communityListView.setSwipereFreshLayout(true);
		communityListView.setTitleContent(R.string.community);
		userBean=GetUserUtil.getUser();
		// First load; onRestart repeats it.
		getNetData();
	}

	/**
	 * 从网络获取社区首页数据
	 */
	private void getNetData() {
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> param = new HashMap<String, String>();
		if(userBean!=null){
			param.put("fake",userBean.getFakeId());
		}else{
			param.put("fake","");
		}
		// These three values are the ones onClick saves when a category is opened.
		param.put("everyRunByTm", GetUserUtil.getStringVules("community_filetime", "everyRunByTm"));
		param.put("eachGeneralizeByTm", GetUserUtil.getStringVules("community_filetime", "eachGeneralizeByTm"));
		param.put("eachAddFansTm", GetUserUtil.getStringVules("community_filetime", "eachAddFansTm"));
		logicApiNetData.execute(SettingURL.setPostNumToday, param, "");
	}

	@Override
	public void onRefresh() {
		// A pull only hides the indicator; no new request is made.
		communityListView.hideRefresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Milliseconds divided by 1000 with truncation, e.g. 12345678 ms gives 12345 s.
		long  time=System.currentTimeMillis()/1000L;
		Map<String, String> map;
		switch (v.getId()) {
		case R.id.activity_community_item_top_head:
		case R.id.activity_community_item_top_username:
			// The head and username views both carry the row map under the viewKey tag key.
			Map<String, String> maps = (Map<String, String>)v.getTag(viewKey);
			if(maps!=null && !maps.isEmpty()) {
				Map<String, Object> detail=new HashMap<String, Object>();
				detail.put("fakeID", maps.get("FakeID"));
				detail.put("weekRank", 1);
				detail.put("hot", "");
				detail.put("district","");
				StartIntent.getStartIntet().startIntentPutActivity(this, 
						PublicDetailsActivity.class, detail);
			}
			break;
		case R.id.iv_title_more:
			// Users logged in by neither route go to the register screen with the send-article
			// label.
			if(!MainActivity.isAuthorizeLogin&&!MainActivity.isPublicNumLogin){
				StartIntent.getStartIntet().setIntentStrAction(this, RegisterCommitActivity.class, getString(R.string.send_article));
			}else{
				StartIntent.getStartIntet().setIntent(this, NewAttentionActivity.class);
			}
			break;
		// Develop saves eachGeneralizeByTm, study saves everyRunByTm and use saves eachAddFansTm;
		// use opens CommunityFansActivity, the other two CommunitytypeListActivity.
		case R.id.list_type_develop_RelativeLayout:
			// 传递参数信息
			map = new HashMap<String, String>();
			map.put("postsType", "2");
			map.put("name", getResources().getString(R.string.communtity_top_two));
			map.put("shutUp",shutUp);
			//添加文件，保存时间
			GetUserUtil.saveCommonFile("community_filetime", "eachGeneralizeByTm", time+"");
			// 开启指定界面
			StartIntent.getStartIntet().setIntentMap(this, 
							CommunitytypeListActivity.class, map);
			break;
		// 粉丝微课堂
		case R.id.list_type_stduy_RelativeLayout:
			// 传递参数信息
			map = new HashMap<String, String>();
			map.put("postsType", "3");
			map.put("name", getResources().getString(R.string.communtity_top_three));
			map.put("shutUp",shutUp);
			//添加文件，保存时间
			GetUserUtil.saveCommonFile("community_filetime", "everyRunByTm", time+"");
			// 开启指定界面
			StartIntent.getStartIntet().setIntentMap(this, 
					CommunitytypeListActivity.class, map);
			break;
		case R.id.list_type_use_RelativeLayout:
			// 传递参数信息
			map=new HashMap<String, String>();
			map.put("postsType", "1");
			map.put("name", getResources().getString(R.string.communtity_top_one));
			map.put("shutUp",shutUp);
			//添加文件，保存时间
			GetUserUtil.saveCommonFile("community_filetime", "eachAddFansTm", time+"");
			// 开启指定界面
			StartIntent.getStartIntet().setIntentMap(this, 
					CommunityFansActivity.class, map);
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>)view.getTag();
		if(map != null && !map.isEmpty()) {
			// The row's own tag map is changed before it is logged and passed on.
			map.put("shutUp",shutUp);
			map.put("postsType",map.get("postsType"));
			// 添加LOG信息
			CommunityListLogic.commLogicInsert(map);
			// 传递地址、ID
			map.put("nametitle", "社区");
			StartIntent.getStartIntet().setIntentMap(this, 
					CommunityDetailActivity.class, map);
			communittyListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		List<Map<String, Object>> result = JSONTool.getResultStr(object + "");
		if (result != null && !result.isEmpty()) {
			Map<String, Object> map = JSONTool.jsonMap(result.get(0), "data");
			if(map!=null && !map.isEmpty()) {
				// Needs a shutup entry in data; its string form is kept for later navigation.
				shutUp=map.get("shutup").toString();
				List<Map<String, String>> hotPosts = JSONTool.getJsonArrayList(map, "hotPost");
				//获取列表第一项的数字
				Map<String, Object> map2 = JSONTool.jsonMap(map, "num");
				// The header is added from num before the hot posts are checked, so it appears
				// even when there are none.
				communityListView.addListViewHead(map2);
				if (hotPosts != null && !hotPosts.isEmpty()) {
					// Each reply with hot posts gets a new adapter that replaces the previous one.
					communittyListAdapter = new CommunityListAdapter(
							CommunityListActivity.this, hotPosts);
					communittyListAdapter.setOl(this);
					communittyListAdapter.setCheck(true);
					communityListView.setAdapter(communittyListAdapter);
				}
			}
		}
		// Runs after every reply, including an empty or unparsable one.
		communityListView.hideRefresh();
	}
	
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetching again on return sends the timestamps saved by the category tap that left this
		// screen.
		getNetData();
	}
}
