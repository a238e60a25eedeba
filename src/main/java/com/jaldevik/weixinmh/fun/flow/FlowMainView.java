/*
 * Builds the promotion screen's UI: the list inside a swipe-refresh layout, titles, and the bottom
 * action text. The activity wires itself in through setListenr and setAdapter, then calls
 * addListViewHead on each list reply. addListViewHead adds the carousel header to the list once,
 * and on every call decides whether its right button shows, from the user's fan count and the
 * hasAppear value.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.operation.TopViewPager;

import java.util.List;
import java.util.Map;

public class FlowMainView extends BaseWXMHView {
	
	/** 列表 */
	private ListView activity_community_swiperefreshlayout_listview;
	/** 下拉刷新 */
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	/**顶部轮播图*/
	private TopViewPager topViewPager;
	/**
	 * Read once at construction, so the fan threshold check uses this snapshot for the view's
	 * lifetime.
	 */
	private UserBean nowBean;
	protected ImageView view_extension_top_image;
	protected ImageView view_extension_top_mytext_tip_imge;
	protected ImageView view_extension_top_ordertext_tip_imge;
	protected TextView view_extension_top_name;
	protected TextView view_extension_top_money;
	public FlowMainView(Context context, int layoutResID) {
		super(context, layoutResID);
		nowBean = GetUserUtil.getUser();
	}
	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		
		setBackTitleContent("发现");
		setTitleContent("推广平台");
		((TextView) findViewById(R.id.view_txt_bottom_onclick)).setText("选择公众号");
		setVisBack(false);
		setVisProgressBar(false);
		// All four refresh colours are transparent, so the pull-down spinner draws nothing
		// visible.
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent);
	}

	@Override
	public void setAdapter(IBaseAdapter baseAdapter) {
		super.setAdapter(baseAdapter);
		// Only a FlowMainAdapter can be passed here; other adapters fail the cast.
		activity_community_swiperefreshlayout_listview.setAdapter((FlowMainAdapter) baseAdapter);
	}

	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		activity_community_swiperefreshlayout_listview
				.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
		activity_community_swiperefreshlayout
				.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this.ol);
		findViewById(R.id.view_txt_bottom_onclick).setOnClickListener(this.ol);
	}
	@SuppressLint("InflateParams")
	public void addListViewHead(List<Map<String, String>> list,String hasAppear) {
		setVisProgressBar(true);
		/** 第一次 */
		if (topViewPager == null) {
			topViewPager = new TopViewPager(context, layoutInflater);
			activity_community_swiperefreshlayout_listview
					.addHeaderView(topViewPager.viewItemPager);
		}
		topViewPager.setTitleVis(false);
		topViewPager.setRigthTextStyle();
		topViewPager.setRigthOnClick(ol);
		topViewPager.setBannerVis(true);
		String fans = DiagnosticLogic.getFansNumber(nowBean);
		int sum = 0;
		// A null, empty or literal "null" fan count is treated as zero.
		if (fans != null && fans.length() > 0 && !"null".equals(fans)) {
			sum = Integer.parseInt(fans);
		}
		// Example: 9999 fans hides the button whatever hasAppear is; 12000 fans with hasAppear "2"
		// sets its text and shows it; 12000 with any value other than "0" or "2" leaves its
		// visibility as it was.
		if (sum < 10000) {
			topViewPager.setRigthVis(false);
		} else {
			if ("0".equals(hasAppear)) {
				topViewPager.setRigthVis(false);
			} else if ("2".equals(hasAppear)) {
				topViewPager.setRigthVisText();
				topViewPager.setRigthVis(true);
			}
		}
		if (topViewPager != null) {
			topViewPager.showTopViewPager(list);
		}
	}
}
