/*
 * Builds the community list screen: a ListView inside a SwipeRefreshLayout with up to two header
 * views. addListViewHead adds a stats header with three category counts and unread badges.
 * listViewAddViewHead adds a banner carousel built from the "banner" array. Each header is
 * inflated and added only once, and later calls only refresh the badges. The carousel is driven by
 * loopPlay through mHandler, which reposts it every three seconds while paging is allowed.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.operation.OperaTionAdapter;
import com.jaldevik.weixinmh.fun.operation.OperaTionPointChangeListener;
import com.jaldevik.weixinmh.fun.operation.OperationItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunityListView extends BaseWXMHView {
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private ListView activity_community_swiperefreshlayout_listview;
	// 图片集合
	private List<ImageView> mImageViewList = null;
	private List<View> mViewList = null;
	private List<Map<String, String>> toplist;
	/**
	 * Cleared when the banner header is first built, so later banner data is ignored.
	 */
	private boolean isTop = true;
	private TextView mArticleTitle = null;
	private ViewPager mViewPager = null;
	private LinearLayout mCustomSpace = null;
	private OperaTionPointChangeListener operaTionChageListener;
	private OperaTionAdapter adapter;
	private View viewItemPager;
	private TextView list_use_number;
	private TextView list_develop_number;
	private TextView list_stduy_number;	
	private TextView type_addfans_number;
	private TextView type_develop_number;
	private TextView type_stduy_number;

	private boolean loopPlayState =false;//默认不自动轮播，已投递轮播任务后才为true
	/**
	 * Must be true for loopPlay to page or repost itself; set once the banner pager has its
	 * adapter.
	 */
	private boolean isCurriten = false;
	private Handler mHandler = null;
	/**
	 * Cleared on the first non-empty stats map so that header is added once.
	 */
	private boolean isAddView =true;

	public CommunityListView(Context context, int viewId) {
		super(context, viewId);
		// Handler() binds to the looper of the constructing thread, so loopPlay runs there.
		mHandler = new Handler();
	}

	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_community_swiperefreshlayout_listview);
		setBackTitleContent(R.string.back);
		setVisBack(false);
		setVisProgressBar(false);
		setImageBit(R.drawable.icon_attention_add_comm);
		// Divider height is in pixels.
		activity_community_swiperefreshlayout_listview.setDividerHeight(15);
	}

	@SuppressLint("InlinedApi")
	public void setSwipereFreshLayout(boolean ishuad) {
		// true sets all four refresh colours to transparent, so the spinner cannot be seen; false
		// uses the four holo colours.
		if (ishuad) {
			activity_community_swiperefreshlayout.setColorScheme(
					android.R.color.transparent,
					android.R.color.transparent, 
					android.R.color.transparent,
					android.R.color.transparent
					);
		} else {
			activity_community_swiperefreshlayout.setColorScheme(
					android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light
					);
		}
	}

	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// The cast requires a CommunityListAdapter; any other IBaseAdapter throws
		// ClassCastException.
		CommunityListAdapter communityAdapter = (CommunityListAdapter) adapter;
		communityAdapter.setListView(activity_community_swiperefreshlayout_listview);
		activity_community_swiperefreshlayout_listview.setAdapter(communityAdapter);
	}

	@Override
	public void setListenr(IBaseWXMHListener ibwl) {
		super.setListenr(ibwl);
		// ol must implement both OnRefreshListener and OnItemClickListener, and ibwl must
		// implement OnScrollListener; otherwise these casts throw.
		activity_community_swiperefreshlayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) ol);
		activity_community_swiperefreshlayout_listview.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
		activity_community_swiperefreshlayout_listview.setOnScrollListener((AbsListView.OnScrollListener) ibwl);
	}

	/**
	 * 停止下拉刷新并隐藏标题栏进度条
	 */
	public void hideRefresh() {
		activity_community_swiperefreshlayout.setRefreshing(false);
		pb_title_progressbar.setVisibility(View.GONE);
	}

	@SuppressLint("InflateParams")
	public void addListViewHead(Map<String, Object> map) {
		if(map == null || map.isEmpty()){
			return ;
		}
		// The header views and the three type totals are set only here, on the first non-empty
		// map; later calls only update the three unread badges.
		if(isAddView){
			
			isAddView = false;
			View headView = layoutInflater.inflate(R.layout.view_commutity_head_top, null);
			list_use_number = (TextView) headView.findViewById(R.id.list_use_number);
			list_develop_number = (TextView) headView.findViewById(R.id.list_develop_number);
			list_stduy_number = (TextView) headView.findViewById(R.id.list_stduy_number);
			
			type_addfans_number = (TextView) headView.findViewById(R.id.type_addfans_number);
			type_develop_number = (TextView) headView.findViewById(R.id.type_develop_number);
			type_stduy_number = (TextView) headView.findViewById(R.id.type_stduy_number);
			
			headView.findViewById(R.id.list_type_use_RelativeLayout).setOnClickListener(ol);
			headView.findViewById(R.id.list_type_develop_RelativeLayout).setOnClickListener(ol);
			headView.findViewById(R.id.list_type_stduy_RelativeLayout).setOnClickListener(ol);
			
			type_develop_number.setText(""+map.get("eachGeneralizeTypeNum").toString());
			type_stduy_number.setText(""+map.get("everyRunTypeNum").toString());
			type_addfans_number.setText(""+map.get("eachAddFansTypeNum").toString());
			
			activity_community_swiperefreshlayout_listview.addHeaderView(headView);
		}
		// Each badge is hidden for "0", uses the narrow background below 10, and the wide one
		// otherwise, showing "99+" past 99. For example, 7 shows narrow "7", and 150 shows wide
		// "99+". A missing key throws NullPointerException on toString, and a non-numeric value
		// makes parseInt throw.
		if("0".equals(map.get("eachAddFansByTm").toString())){
			list_use_number.setVisibility(View.GONE);
		}else{
			list_use_number.setVisibility(View.VISIBLE);
			if(Integer.parseInt(map.get("eachAddFansByTm").toString()) < 10){
				list_use_number.setBackgroundResource(R.drawable.no_read_num);
			}else{
				list_use_number.setBackgroundResource(R.drawable.no_read_num_more);
			}
			String msg = map.get("eachAddFansByTm").toString();
			if(Integer.parseInt(msg) > 99){
				msg = "99+";
			}
			list_use_number.setText(msg);
		}
		if("0".equals(map.get("everyRunByTm").toString())){
			list_stduy_number.setVisibility(View.GONE);
		}else{
			list_stduy_number.setVisibility(View.VISIBLE);
			if(Integer.parseInt(map.get("everyRunByTm").toString()) < 10){
				list_stduy_number.setBackgroundResource(R.drawable.no_read_num);
			}else{
				list_stduy_number.setBackgroundResource(R.drawable.no_read_num_more);
			}
			String msg = map.get("everyRunByTm").toString();
			if(Integer.parseInt(msg) > 99){
				msg = "99+";
			}
			list_stduy_number.setText(msg);
		}
		if("0".equals(map.get("eachGeneralizeByTm").toString())){
			list_develop_number.setVisibility(View.GONE);
		}else{
			list_develop_number.setVisibility(View.VISIBLE);
			if(Integer.parseInt(map.get("eachGeneralizeByTm").toString()) < 10){
				list_develop_number.setBackgroundResource(R.drawable.no_read_num);
			}else{
				list_develop_number.setBackgroundResource(R.drawable.no_read_num_more);
			}
			String msg = map.get("eachGeneralizeByTm").toString();
			if(Integer.parseInt(msg) > 99){
				msg = "99+";
			}
			list_develop_number.setText(msg);
		}
	}

	public ListView getActivity_community_swiperefreshlayout_listview() {
		return activity_community_swiperefreshlayout_listview;
	}	
	 
	/**
	 * 首次拿到banner数据时，把轮播广告栏作为头布局加入列表
	 */
	@SuppressLint("InflateParams")
	public void listViewAddViewHead(Map<String, Object> map) {
		String name = "banner";
		// Reads the "banner" array from the response map; null or empty data adds nothing.
		toplist = JSONTool.getJsonArrayList(map, name);
		if (toplist != null && !toplist.isEmpty()) {
			if (isTop) { 
				viewItemPager=layoutInflater.inflate(R.layout.view_community, null);
				mViewPager = (ViewPager) viewItemPager.findViewById(R.id.view_community_viewpager);
				mArticleTitle = (TextView) viewItemPager.findViewById(R.id.view_community_article_title);
				mCustomSpace = (LinearLayout) viewItemPager.findViewById(R.id.view_community_custom_space);
				isTop = false;
				if (toplist != null && !toplist.isEmpty()) {
					mImageViewList = new ArrayList<ImageView>();
					mViewList = new ArrayList<View>();
					// Each banner item gets a full-size image tagged with its map, which the click
					// handler receives as the view, plus a 14×14 dot with 3px side margins in the
					// indicator row. Images and dots share indices.
					for (int i = 0; i < toplist.size(); i++) {
						ImageView image = new ImageView(context);
						image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(
								toplist.get(i).get("adPhotoUrl"), image);
						image.setTag(toplist.get(i));
						image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								OperationItem.iamgeCommuntyClick(context,v,true);
							}
						});
						mImageViewList.add(image);
						View custom_space = new View(context);
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(14, 14);
						layoutParams.setMargins(3, 0, 3, 0);
						custom_space.setLayoutParams(layoutParams);
						custom_space.setBackgroundResource(R.drawable.ic_feature_point);
						mCustomSpace.addView(custom_space);
						mViewList.add(custom_space);
					}
					// The page listener gets the same item list and dot list, and takes each title
					// from "adName".
					operaTionChageListener = new OperaTionPointChangeListener(toplist,mArticleTitle, mViewList,"adName");
					adapter = new OperaTionAdapter(mImageViewList);
					mViewPager.setAdapter(adapter);
					mViewPager.setOnPageChangeListener(operaTionChageListener);
					isCurriten = true;
					// loopPlayState keeps a second chain of loopPlay from starting from this path.
					if(!loopPlayState){
						mHandler.postDelayed(loopPlay, 3*1000);
						loopPlayState = true;
					}
					// The carousel runs only while the banner header is attached to a window.
					viewItemPager.addOnAttachStateChangeListener(new CarouselAttachListener(mHandler, loopPlay, 3*1000));
					activity_community_swiperefreshlayout_listview.addHeaderView(viewItemPager);
				}
			}
		}
	}
	
	public void setVisLinearLayout(){
		findViewById(R.id.activity_commun_type).setVisibility(View.GONE);
	}

	/**
	 * 每3秒切换到下一张广告，到最后一张后回到第一张
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			// With three images the pager moves 0→1→2→0. If any check fails, the method returns
			// without reposting, and paging stops until something posts it again.
			if(isCurriten && mViewPager != null && mImageViewList != null && !mImageViewList.isEmpty()){
				int item = mViewPager.getCurrentItem();
				if(item == mImageViewList.size() -1){
					mViewPager.setCurrentItem(0);
				}else{
					mViewPager.setCurrentItem(item+1);
				}
				mHandler.postDelayed(loopPlay, 3*1000);
			}
		}
	};
}
