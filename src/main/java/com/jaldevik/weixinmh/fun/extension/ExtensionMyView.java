/*
 * Lays out the order-list screen: a title bar with a detail button, a list inside a swipe layout
 * whose pull-to-refresh is disabled, a footer holding a loading indicator, and an empty-state
 * block. initUI looks up these views and adds the footer, and setAdapter hands the adapter to the
 * list. setListenr wires clicks, item clicks and scrolling to the given listener, which therefore
 * has to implement AdapterView.OnItemClickListener and AbsListView.OnScrollListener, while ol also
 * has to be a SwipeRefreshLayout.OnRefreshListener.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.operation.OperationItem;

public class ExtensionMyView extends BaseWXMHView {
	/** 列表下拉刷新 */
	protected SwipeRefreshLayout activity_community_swiperefreshlayout;
	/** 列表ListView */
	protected ListView activity_community_swiperefreshlayout_listview;

	/** TitleBar 详情 */
	protected ImageView iv_title_detail;
	/**
	 * Loading indicator inside the list footer, shown by the activity while the next page is
	 * requested.
	 */
	protected View view_bottom_load_include;
	/**
	 * Empty-state block, shown instead of the list when the first reply brings no rows.
	 */
	protected LinearLayout flowchose_content_add;
	private View bottomView;

	public ExtensionMyView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		iv_title_detail = (ImageView) findViewById(R.id.iv_title_detail);
		iv_title_detail.setImageResource(R.drawable.ic_right_menu);
		iv_title_detail.setVisibility(View.VISIBLE);
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		// Pull-to-refresh is turned off here, and further down its spinner colours are made
		// transparent.
		activity_community_swiperefreshlayout.setEnabled(false);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		activity_community_swiperefreshlayout_listview.setDividerHeight(25);
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.my_order);
		setVisProgressBar(false);
		activity_community_swiperefreshlayout.setColorScheme(android.R.color.transparent, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
		bottomView = OperationItem.getBottomView(layoutInflater);
		view_bottom_load_include = bottomView.findViewById(R.id.view_bottom_load_include);
		// The footer is counted in the list's getCount, which the activities' end-of-list check
		// relies on.
		activity_community_swiperefreshlayout_listview.addFooterView(bottomView);
		flowchose_content_add = (LinearLayout) findViewById(R.id.flowchose_content_add);
	}

	@Override
	public void setAdapter(IBaseAdapter iBaseAdapter) {
		super.setAdapter(iBaseAdapter);
		// Because of this cast, only an ExtensionMyAdapter can be passed here; any other adapter
		// throws ClassCastException.
		activity_community_swiperefreshlayout_listview.setAdapter(((ExtensionMyAdapter) iBaseAdapter));
	}

	@Override
	public void setListenr(IBaseWXMHListener iBaseWXMHData) {
		super.setListenr(iBaseWXMHData);
		iv_title_detail.setOnClickListener(ol);
		// ol is cast to the refresh listener, so it must implement that interface or this line
		// throws.
		activity_community_swiperefreshlayout.setOnRefreshListener(((SwipeRefreshLayout.OnRefreshListener) ol));
		activity_community_swiperefreshlayout_listview.setOnItemClickListener(((AdapterView.OnItemClickListener) iBaseWXMHData));
		activity_community_swiperefreshlayout_listview.setOnScrollListener((AbsListView.OnScrollListener) iBaseWXMHData);
		findViewById(R.id.extension_my_list_add).setOnClickListener(ol);
	}

}
