/*
 * Shows the two-tab fans screen and answers the page's clicks, the top-data callback, the
 * first-use dialog and scroll callbacks from the lists. onCreate builds the page, puts the new and
 * online list views into a pager and starts loading only the new list. The online list loads on
 * the first tap of its tab. The top-data result comes back through iResultData, which records the
 * speak-ban flag in shutUp and mapinfo and then hands the data to the page to build its banner.
 * shutUp then decides whether the publish button opens the attention screen or only shows a toast.
 */
package com.jaldevik.weixinmh.fun.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationalViewPagerAdapter;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涨粉互推
 */
public class CommunityFansActivity extends CommonFragmentActivity   implements  SwipeRefreshLayout.OnRefreshListener, ICommunityResultTop,IDialog ,ScrollTabHolder{
	private  CommunityFansListView 				 communityListView;
	private  CommunityFansNewListView 			 communityFansNewView;
	private  CommunityFansOnlineListView 		 communityFansOnlineView;
	private  boolean 							 isResultData=true;//判断是否请求过在线涨粉数据
	private  boolean 							 isVisItem=true;//防止重复处理头部显隐
	private  List<View> 						 listFragment;
	private  OperationalViewPagerAdapter		 operationalViewPagerAdapter;
	private  String									 shutUp;//是否禁言
	private  DialogTools 							 dialogTools;
	/**
	 * Comes from the intent extra "map" and may be null; iResultData creates it when absent, and
	 * the publish button sends it on to the attention screen after adding two keys.
	 */
	private  Map<String,String>					 mapinfo;
	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int value) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		communityListView=new CommunityFansListView(this, R.layout.activity_community_fans_list);
		setContentView(communityListView);
		// setListenr wires the tab buttons to the page's click handler, which routes their taps
		// back to this activity's onClick.
		communityListView.setListenr(this);
		
		communityFansNewView=new CommunityFansNewListView(this, R.layout.activity_community_fans_list_item);
		communityFansOnlineView=new CommunityFansOnlineListView(this, R.layout.activity_community_fans_list_item);
		listFragment=new ArrayList<View>();
		
		listFragment.add(communityFansNewView);
		listFragment.add(communityFansOnlineView);
		
		// Only the new list is fetched here; onRestart calls it again with true after a successful
		// post.
		communityFansNewView.getNetData(false);
		// Only the new list reports top results, so iResultData and the banner depend on this
		// list's response.
		communityFansNewView.setResultTop(this);
		communityFansNewView.setIScrollTabHolder(this);
		
		operationalViewPagerAdapter = new OperationalViewPagerAdapter(this, listFragment);
		communityListView.activity_community_fans_viewpager.setAdapter(operationalViewPagerAdapter);
		communityListView.activity_community_fans_viewpager.setCurrentItem(0);
		// A limit of 2 covers both pages, so neither list view is destroyed when the user switches
		// tabs.
		communityListView.activity_community_fans_viewpager.setOffscreenPageLimit(2);
		
		// If the extra is missing, shutUp stays null until iResultData sets it, and the publish
		// button shows the ban toast.
		mapinfo= (Map<String, String>) getIntent().getSerializableExtra("map");
		if (mapinfo!=null&&!mapinfo.isEmpty()&&mapinfo.containsKey("shutUp")) {
			shutUp=mapinfo.get("shutUp");
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_community_fans_new:
			// Only the tab being shown gets the scroll holder, so header show or hide reacts to
			// that list alone.
			communityFansNewView.setIScrollTabHolder(this);
			communityFansOnlineView.setIScrollTabHolder(null);
			
			communityListView.activity_community_fans_viewpager.setCurrentItem(0);
			communityListView.chageOnlineTextColor(false);
			break;

		case R.id.activity_community_fans_online:
			communityFansNewView.setIScrollTabHolder(null);
			communityFansOnlineView.setIScrollTabHolder(this);
			
			// The flag is saved before the dialog opens, so the dialog appears only the first time
			// the online tab is tapped while this setting is stored.
			if (!GetUserUtil.getBooleanVules("login_user_setting_file", "isReadDialog")) {
				GetUserUtil.saveCommonFile("login_user_setting_file", "isReadDialog", true);
				if(dialogTools==null){
					dialogTools=new DialogTools(this, R.style.register_dialog, this, R.layout.view_commutity_dialog);
				}
				dialogTools.show();
			}
			
			communityListView.chageOnlineTextColor(true);
			// The online list loads once; later taps only switch the page.
			if (isResultData) {
				isResultData=false;
				communityFansOnlineView.getNetData();
			}
			communityListView.activity_community_fans_viewpager.setCurrentItem(1);
			break;
		case R.id.view_commutity_image:
			dialogTools.dismiss();
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_title_more:
			// A logged-in user publishes only when shutUp is exactly "0"; any other value, null
			// included, shows the ban toast. A user who is not logged in is sent to the register
			// screen.
			if (MainActivity.isAuthorizeLogin||MainActivity.isPublicNumLogin) {
				if ("0".equals(shutUp)) {
					// If mapinfo is null or empty, the tap does nothing.
					if (mapinfo!=null&&!mapinfo.isEmpty()) {
						mapinfo.put("bookID", "");
						mapinfo.put("type", "getInvestGames");
						StartIntent.getStartIntet().setIntentMap(this, CommonunityAttentionActivity.class, mapinfo);
					}
				}else {
					ShowToast.showToast(R.string.forbid_speak, this);
				}
			}else {
				StartIntent.getStartIntet().setIntentStrAction(this, RegisterCommitActivity.class, getString(R.string.send_article));
			}
			break;
		case R.id.activity_community_item_top_head:
		case R.id.activity_community_item_top_username:
			// The row's tag under tag_first is read as a map, and its "FakeID" is copied into a
			// new map with weekRank 1 and empty hot and district values for the details screen.
			Map<String, String> adapter_item_tag=(Map<String, String>) v.getTag(R.id.tag_first);
			if (adapter_item_tag!=null&&!adapter_item_tag.isEmpty()) {
				Map<String, Object> adapter_item_tag1= new HashMap<String, Object>();
				adapter_item_tag1.put("fakeID", adapter_item_tag.get("FakeID"));
				adapter_item_tag1.put("weekRank", 1);
				adapter_item_tag1.put("hot", "");
				adapter_item_tag1.put("district", "");
				StartIntent.getStartIntet().startIntentPutActivity(this, PublicDetailsActivity.class, adapter_item_tag1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before the toast and reload, so each successful post triggers them
		// only once.
		if(BaseApplication.getInstanse().isRefreshList()){
			BaseApplication.getInstanse().setRefreshList(false);
			CommonToast.show(R.string.send_succeed, this);
			communityFansNewView.getNetData(true);
		}
	}
	
	/**
	 * 接收置顶数据,更新禁言状态与横幅
	 */
	@Override
	public void iResultData(Object pObject) {
		// The response is turned into a string and parsed; only the first element's "data" object
		// is used.
		List<Map<String, Object>> list_data = JSONTool.getResultStr(pObject+"");
		if (list_data != null && !list_data.isEmpty()) {
			Map<String, Object> map_data = list_data.get(0);
			if (map_data != null && !map_data.isEmpty()) {
				Map<String, Object> map_result=JSONTool.jsonMap(map_data, "data");
				if (map_result!=null&&!map_result.isEmpty()) {
					// The value is written to both the field and mapinfo, because mapinfo is what
					// the publish button sends on.
					shutUp=map_result.get("shutup").toString();//是否禁言
					if (mapinfo!=null) {
						mapinfo.put("shutUp", shutUp);
					}else {
						mapinfo= new HashMap<String, String>();
						mapinfo.put("shutUp", shutUp);
					}
				}
				communityListView.listViewAddViewHead(map_result);//推荐置顶内容
			}
		}
		
		communityListView.setVisProgressBar(true);
	}

	@Override
	public void resultDialogView(View viewlayout) {
		viewlayout.findViewById(R.id.view_commutity_image).setOnClickListener(this);
	}

	@Override
	public void scrollItemVis(int top) {
		if (isVisItem) {
			isVisItem=false;
			// A top value above 2 hides the banner block, so 3 hides it and 2 or less shows it.
			// The visibility check avoids setting a state that is already in place.
			if (top>2) {
				if (communityListView.image_wall_gallery_linearlayout_view.getVisibility()==View.VISIBLE) {
					communityListView.image_wall_gallery_linearlayout_view.setVisibility(View.GONE);
				}
			}else {
				if (communityListView.image_wall_gallery_linearlayout_view.getVisibility()==View.GONE) {
					communityListView.image_wall_gallery_linearlayout_view.setVisibility(View.VISIBLE);
				}
			}
			isVisItem=true;
		}
	}

	@Override
	public void isScrollItemVis(boolean result) {
		// true hides the banner block and false shows it; the current visibility is checked first,
		// so a repeated value changes nothing.
		if (result) {
			if (communityListView.image_wall_gallery_linearlayout_view.getVisibility()==View.VISIBLE) {
				communityListView.image_wall_gallery_linearlayout_view.setVisibility(View.GONE);
			}
		}else {
			if (communityListView.image_wall_gallery_linearlayout_view.getVisibility()==View.GONE) {
				communityListView.image_wall_gallery_linearlayout_view.setVisibility(View.VISIBLE);
			}
		}
	}
}
