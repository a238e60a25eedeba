/*
 * Builds the community category screen: a swipe-to-refresh ListView that can gain a banner
 * carousel header from the first server response carrying a non-empty "banner" array. The hosting
 * activity passes itself to setListenr for refresh, item-click and scroll callbacks, and hands
 * post data over through setAdapter. listViewAddViewHead builds one ImageView and one indicator
 * dot per banner, binds them to a pager adapter and page-change listener, and queues loopPlay on
 * the shared Handler. loopPlay moves the pager forward every 3000 ms, wraps from the last page to
 * the first, and reposts itself only while carousel data is present.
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

/**
 * 社区分类视图：下拉刷新的listview，头部带轮播
 */
public class CommunityayTypeListView extends BaseWXMHView {
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private ListView activity_community_swiperefreshlayout_listview;
	protected ViewPager mViewPager;
	private TextView mArticleTitle;
	// 头部点的集合
	private List<View> mViewList;
	// 头部点的容器
	private LinearLayout mCustomSpace;
	// 头部轮播的容器
	private List<ImageView> mImageViewList;
	// 头部轮播数据
	private List<Map<String, String>> toplist;
	/**
	 * Flips to false when a header is built, so the header, its dots and its carousel are created
	 * at most once per view.
	 */
	private boolean isTop = true;// 是否获取到头部网络集合 只获得一次
	private OperaTionPointChangeListener operaTionChageListener;
	// 运营适配器
	private OperaTionAdapter adapter;
	/**
	 * Guards the first delayed loopPlay post so only one starting post is queued from
	 * listViewAddViewHead.
	 */
	private boolean loopPlayState = false;// 是否开始轮播的调用true.表示调用过了，不再调用
	/**
	 * Set once the carousel is bound; while false, loopPlay does nothing and stops reposting
	 * itself.
	 */
	private boolean isCurriten = false;// 是否计入头部轮播数据
	/**
	 * Shared by the starting post, loopPlay's own reposts and the header's attach listener.
	 */
	private Handler mHandler;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param layid
	 */
	public CommunityayTypeListView(Context context, int layid) {
		super(context, layid);
		// A no-argument Handler binds to the looper of the thread that constructs this view.
		mHandler = new Handler();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initUI() {
		super.initUI();

		// 下拉刷新布局
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
		// 内容listview
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_community_swiperefreshlayout_listview);
		// 默认返回
		setBackTitleContent(R.string.discover);
		setVisBack(false);
		setVisProgressBar(false);
		setImageBit(R.drawable.ic_publish);
		// Divider height is in pixels.
		activity_community_swiperefreshlayout_listview.setDividerHeight(15);
	}

	/***
	 * 纯色 &&颜色变化加载
	 * 
	 * @param falg
	 *            true 纯色 false 颜色变化加载
	 */
	@SuppressLint("InlinedApi")
	public void setSwipereFreshLayout(boolean falg) {
		if (falg) {
			activity_community_swiperefreshlayout.setColorScheme(
					android.R.color.transparent, android.R.color.transparent,
					android.R.color.transparent, android.R.color.transparent);
		} else {
			activity_community_swiperefreshlayout.setColorScheme(
					android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
		}
	}

	@Override
	public void setAdapter(IBaseAdapter ibt) {
		super.setAdapter(ibt);
		// Any adapter passed here must be a CommunityListAdapter or the cast throws
		// ClassCastException; the adapter is given the ListView before it is attached.
		CommunityListAdapter sl = (CommunityListAdapter) ibt;
		sl.setListView(activity_community_swiperefreshlayout_listview);
		activity_community_swiperefreshlayout_listview.setAdapter(sl);
	}

	@Override
	public void setListenr(IBaseWXMHListener iBWXMH) {
		super.setListenr(iBWXMH);
		// Refresh and item-click callbacks come from the registered listener, scroll callbacks
		// straight from iBWXMH, so the listener object must implement all three interfaces.
		activity_community_swiperefreshlayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) ol);
		activity_community_swiperefreshlayout_listview
				.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
		activity_community_swiperefreshlayout_listview
				.setOnScrollListener((AbsListView.OnScrollListener) iBWXMH);
	}

	/**
	 * 停止刷新 停止等待动画
	 */
	public void hideRefresh() {
		// Stops both the swipe spinner and the title progress bar; the activity calls this on
		// every exit of its response handler.
		activity_community_swiperefreshlayout.setRefreshing(false);
		pb_title_progressbar.setVisibility(View.GONE);
	}

	public ListView getActivity_community_swiperefreshlayout_listview() {
		return activity_community_swiperefreshlayout_listview;
	}

	@SuppressLint("InflateParams")
	public void listViewAddViewHead(Map<String, Object> map) {
		// 获取头部信息
		toplist = JSONTool.getJsonArrayList(map, "banner");
		// With no banners nothing is inflated and isTop stays true, so a later response carrying
		// banners can still add the header. Once the header is built, later responses leave it and
		// its carousel as they are.
		if (toplist == null || toplist.isEmpty() || !isTop) {
			return;
		}
		// Inflated with a null parent, so the root layout params in view_community are not applied
		// until the view is added as a header.
		View view = layoutInflater.inflate(R.layout.view_community, null);
		mViewPager = (ViewPager) view
				.findViewById(R.id.view_community_viewpager);
		mArticleTitle = (TextView) view
				.findViewById(R.id.view_community_article_title);
		mCustomSpace = (LinearLayout) view
				.findViewById(R.id.view_community_custom_space);
		// Only the first response with banners builds the header.
		if (isTop) {// 判断这个界面是否已经在adapter里了
			isTop = false;
			// 控制轮播动画是否启动区域
			if (toplist != null && !toplist.isEmpty()) {
				// 头部轮播的容器
				mImageViewList = new ArrayList<ImageView>();
				// 点的集合
				mViewList = new ArrayList<View>();
				// 插入数据
				for (int i = 0; i < toplist.size(); i++) {
					ImageView image = new ImageView(context);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					image.setLayoutParams(layoutParams);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each banner map supplies "adPhotoUrl" for its image, and "adName" is read by
					// the page listener for the title.
					String url = toplist.get(i).get("adPhotoUrl");
					ImageLoader.getInstance()
							.displayImage(url, image);
					// The whole banner map is kept as the tag so the click handler can read it
					// back from the clicked view.
					image.setTag(toplist.get(i));
					image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OperationItem.iamgeCommuntyClick(context, v, true);
						}
					});
					mImageViewList.add(image);
					// 点实体类
					View view2 = new View(context);
					// Dots are 14x14 px with 3 px side margins, so each uses 20 px of row width;
					// five banners take 100 px.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							14, 14);
					lp.setMargins(3, 0, 3, 0);
					view2.setLayoutParams(lp);
					view2.setBackgroundResource(R.drawable.ic_feature_point);
					mCustomSpace.addView(view2);
					mViewList.add(view2);
				}
				// On the first response the activity calls this method before attaching its
				// adapter, so the header is in place before posts are shown and sits at list
				// position 0.
				activity_community_swiperefreshlayout_listview
						.addHeaderView(view);
				operaTionChageListener = new OperaTionPointChangeListener(
						toplist, mArticleTitle, mViewList, "adName");
				adapter = new OperaTionAdapter(mImageViewList);
				mViewPager.setAdapter(adapter);
				mViewPager.setOnPageChangeListener(operaTionChageListener);
				// Enables loopPlay; without it the queued runnable returns at once.
				isCurriten = true;
				// 只有开始三秒之后计时
				if (!loopPlayState) {
					// The first page change happens 3000 ms after the header is built.
					mHandler.postDelayed(loopPlay, 3000);
					loopPlayState = true;
				}
				// The carousel runs only while the banner header is attached to a window.
				view.addOnAttachStateChangeListener(new CarouselAttachListener(mHandler, loopPlay, 3000));
			}
		}
	}

	// 定时执行任务
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			// 是否为当前页面&&mViewPager 对象不是空，并且已经接收到服务器消息
			if (isCurriten
					&& mViewPager != null
					&& !(mImageViewList == null || mImageViewList.isEmpty())) {
				// With three images the pages cycle 0, 1, 2, then back to 0.
				int i = mViewPager.getCurrentItem();
				// 当前页数等于数据源里条目数返回第一项
				if (i == mImageViewList.size() - 1) {
					mViewPager.setCurrentItem(0);
				} else {// 没到最后一项让视图自动前进
					mViewPager.setCurrentItem(i + 1);
				}
				// 每3秒进行一次循环
				mHandler.postDelayed(loopPlay, 3000);
			}
		}
	};
}
