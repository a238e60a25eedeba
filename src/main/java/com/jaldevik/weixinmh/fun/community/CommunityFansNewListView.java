/*
 * Shows a paged, pull-to-refresh list of fan-community posts, requested with postType 1 from the
 * posts-list endpoint. initUI wires the refresh layout and the list to this object. onRefresh
 * resets to page 1 and calls getNetData(true), while onScrollStateChanged asks for the next page
 * once the list comes to rest on its last row. callBackData parses each reply and replaces the
 * adapter's rows, creates the adapter on the first load, or appends rows; isRefresh and isPage
 * keep a second refresh or load-more from starting while one is pending. A touch listener tracks
 * the vertical drag direction and tells the ScrollTabHolder to show or hide an item.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sideslip.SideslipListView;
import com.jaldevik.weixinmh.common.sideslip.SideslipMenu;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityFansNewListView extends BaseWXMHView implements
		View.OnClickListener, SideslipListView.OnMenuItemClickListener, ILogicNetData,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Gets the first visible index on every non-empty scroll, and show/hide calls from the touch
	 * listener.
	 */
	private ScrollTabHolder iScrollTabHolder;							// ListView滑动进行回调

	private LogicAPINetData logicApiNetData;							// 推荐大号 网络数据请求

	private SwipeRefreshLayout	activity_community_swiperefreshlayout;	// 自定义刷新组件
	
	private ListView	activity_community_swiperefreshlayout_listview;	// 推荐大号数据列表

	private CommunityListAdapter	communittyListAdapter;				// 推荐大号列表适配器
	
	//头部下面仿新浪微博ui向下滚动隐藏item
	private float mFirstY;												// 首次触屏的Y坐标
    
	private float mCurrentY;											// 当前触屏Y坐标
    
	private  int direction;												// 0 : 向下滑动	1：向上滑动
    
	private boolean mShow = true;										// 默认显示向下滑动Item不可见
    
	private int mTouchSlop;												// 判断是否是拖动的界线值
    
	private ICommunityResultTop iCommunityResultTop;					// 接收社区item第一个成员
	
	/**
	 * Sent as "n": starts at 1, is reset to 1 by onRefresh and is incremented before each
	 * load-more request.
	 */
	private int page = 1;							// 规定分页起始页
	private int pageSize = 10;						// 规定分页每次请求的大小
	
	/**
	 * True while a load-more may start; cleared when one is sent and set again only when a reply
	 * brings posts on the refresh or append path, so an empty load-more reply keeps paging off
	 * until a refresh returns posts.
	 */
	private boolean isPage = true;					// 设置分页请求状态
	
	/**
	 * Written by onScroll and compared with the last row index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0; 								// 最后一个可视的item
	
	/**
	 * True while a pull-to-refresh is pending; callBackData clears it after every reply.
	 */
	private boolean isRefresh = false;								// 设置当前异步操作事件
	
	private UserBean userBean;										//用户信息Bean
	
	public CommunityFansNewListView(Context context, int idex) {
		super(context, idex);
		// Read once at construction; if it is null, every request sends an empty fake value.
		userBean=GetUserUtil.getUser();
	}
	
	public void setIScrollTabHolder(ScrollTabHolder iScrollTabHolder) {
		this.iScrollTabHolder = iScrollTabHolder;
	}
	
	/**
	 * 初始化刷新组件，推荐大号数据列表，并设置监听
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout 
					= (SwipeRefreshLayout)findViewById(R.id.activity_community_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview 
					= (ListView)findViewById(R.id.activity_community_swiperefreshlayout_listview);
		
		activity_community_swiperefreshlayout.setColorScheme( 
                android.R.color.transparent, 
                android.R.color.transparent,  
                android.R.color.transparent,  
                android.R.color.transparent);
		// 设置刷新
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		// 设置item点击事件
		activity_community_swiperefreshlayout_listview.setOnItemClickListener(this);
		// 设置listview监听时间
		activity_community_swiperefreshlayout_listview.setOnScrollListener(this);
		activity_community_swiperefreshlayout_listview.setDividerHeight(15);
	}

	
	/**
	 * @param isRefresh 是否为下拉刷新
	 * 请求网络数据
	 */
	public void getNetData(boolean isRefresh) {
		// Tells callBackData whether the reply replaces the rows or appends to them.
		this.isRefresh = isRefresh;
		// A new request object per call; its reply arrives in callBackData.
		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> param = new HashMap<String, String>();
		if(userBean!=null){
			param.put("fake",userBean.getFakeId());
		}else{
			param.put("fake","");
		}
		//查找粉丝社区post类型 1，规定分页参数：n起始页；p每页大小
		param.put("postType", "1");
		param.put("exists", "");
		
		// For example, page 3 with pageSize 10 sends n=3 and p=10.
		param.put("n", page + "");
		param.put("p", pageSize + "");
		logicApiNetData.execute(SettingURL.getPostsList, param, "");
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 给item添加点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>)view.getTag();
		// Rows without a non-empty tag map are ignored.
		if(map != null && !map.isEmpty()) {
			// 添加LOG信息
			CommunityListLogic.commLogicInsert(map);
			// 传递地址、ID
			StartIntent.getStartIntet().setIntentMap(context, 
					CommunityDetailFansActivity.class, map);
			communittyListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 监听listview滑动状态，滑动到底部重新加载
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 25 rows give lastCount 24; onScroll with firstVisibleItem 18 and
		// visibleItemCount 7 sets visibleLastIndex 24, so going idle there requests the next page.
		int lastCount = activity_community_swiperefreshlayout_listview.getCount() - 1;
		if(scrollState == SCROLL_STATE_IDLE 
		&& visibleLastIndex == lastCount && isPage) {
			// The page advances before the request and is not rolled back if the reply is empty.
			page++;
			isPage = false;
			getNetData(false);
		}
	}

	/**
	 * 监听listview滑动状态，设置取当前可视最后一个
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 一个屏幕可视item
		visibleLastIndex = visibleItemCount + firstVisibleItem - 1;
		// visibleLastIndex is already updated above; only the holder call is skipped for an empty
		// list.
		if (totalItemCount == 0) {
			return;
		}
		if (iScrollTabHolder != null) {
			iScrollTabHolder.scrollItemVis(firstVisibleItem);
		}
	}
	
	
	/**
	 * 推荐大号请求网络后台返回的数据
	 */
	@Override
	public void callBackData(Object object) {
		// The reply is turned into a string, and the rows are read from postList inside data of
		// the first result element.
		List<Map<String, Object>> result = JSONTool.getResultStr("" + object);
		if (result != null && !result.isEmpty()) {
			Map<String, Object> maps = result.get(0);
			if (maps != null && !maps.isEmpty()) {
				List<Map<String, String>> postList = JSONTool.getJsonArrayList(
						JSONTool.jsonMap(maps, "data"), "postList");
				if (postList != null && !postList.isEmpty()) {
					// A refresh reply replaces all rows and re-enables paging.
					if(isRefresh && communittyListAdapter != null) {
						isRefresh = false;
						isPage = true;
						communittyListAdapter.setList(postList);
					} else if(communittyListAdapter == null) {
						if (iCommunityResultTop!=null) {
							iCommunityResultTop.iResultData(object);
						}
						communittyListAdapter = new CommunityListAdapter(
								context, postList);
						communittyListAdapter.setOl(this);
						activity_community_swiperefreshlayout_listview
								.setAdapter(communittyListAdapter);
					} else {
						// Load-more reply: new posts are added to the adapter's current list,
						// which is then set back.
						List<Map<String, String>> list = communittyListAdapter.getList();
						for (Map<String, String> map : postList) {
							list.add(map);
						}
						communittyListAdapter.setList(list);
						isPage = true;
					}
				}
			}
		}
		// Reset after every reply, including empty or unparsable ones, so a later pull can refresh
		// again and the spinner stops.
		isRefresh = false;
		activity_community_swiperefreshlayout.setRefreshing(false);
	}
	
	@Override
	public void callBackProgress(Double progress) {
	}

	@Override
	public boolean onMenuItemClick(int i, SideslipMenu sideslipMenu,
			int j, View view) {
		return false;
	}

	@Override
	public void onRefresh() {
		// A pull while a refresh is pending is ignored.
		if(!isRefresh) {
			isRefresh = true;
			page = 1;
			getNetData(true);
		}
	}
	
	/**
	 * 接收社区item第一个成员地址
	 * @param iCommunityResultTop
	 */
	public void setResultTop(ICommunityResultTop iCommunityResultTop) {
		this.iCommunityResultTop=iCommunityResultTop;
	}
	
	
	/**
	 * Each move compares its Y with the press position; a gap beyond mTouchSlop sets the
	 * direction, and mShow flips only when a holder is set, so the holder is called once per
	 * change of direction.
	 */
	View.OnTouchListener myTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			mFirstY = event.getY();
    			break;
    		case MotionEvent.ACTION_MOVE:
    			
    			mCurrentY = event.getY();
		    	// Example: pressing at y=400 and moving to 380 with mTouchSlop 0 gives up (1),
		    	// which hides the item once while mShow is true.
		    	if (mCurrentY - mFirstY > mTouchSlop) {
		    		direction = 0; // down
		    	} else if (mFirstY - mCurrentY > mTouchSlop) {
		    		direction = 1; // up
		    	}
		    	
		    	if (direction == 1) {
		    		if (mShow) {
		    			if (iScrollTabHolder!=null) {
		    				iScrollTabHolder.isScrollItemVis(false);
		    				mShow = !mShow;
		    			}
		    		}
		    	} else if (direction == 0) {
		    		if (!mShow) {
		    			if (iScrollTabHolder!=null) {
		    				iScrollTabHolder.isScrollItemVis(true);
		    				mShow = !mShow;
		    			}
		    		}
		    	}
		    	
    			break;
    		case MotionEvent.ACTION_UP:
    			break;
    		default:
    			break;
    		}
			// Returns false so the touch still reaches the list for normal scrolling.
			return false;
		}
	};
}
