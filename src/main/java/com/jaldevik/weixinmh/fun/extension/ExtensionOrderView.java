/*
 * Shows the user's own orders in a list with pull-to-refresh. initUI caches the refresh layout,
 * the list and a container, and makes the refresh colors transparent. setAdapter requires an
 * ExtensionMyAdapter. setListenr requires a listener that is also a refresh, item-click and scroll
 * listener.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 我的接单列表
 */
public class ExtensionOrderView extends BaseWXMHView {

	protected SwipeRefreshLayout activity_community_swiperefreshlayout;
	protected ListView activity_community_swiperefreshlayout_listview;

	protected LinearLayout all_list_linearlayout;

	public ExtensionOrderView(Context context, int lID) {
		super(context, lID);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		setBackTitleContent("返回");
		setTitleContent("我的接单");
		setVisProgressBar(false);
		// All four colors are transparent, so the refresh indicator's color bands are not visible.
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.transparent,
				android.R.color.transparent,
				android.R.color.transparent,
				android.R.color.transparent);
		all_list_linearlayout = (LinearLayout) findViewById(R.id.all_list_linearlayout);
	}

	/**
	 * Any adapter that is not an ExtensionMyAdapter throws ClassCastException here, after the base
	 * class has already stored it.
	 */
	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		activity_community_swiperefreshlayout_listview
				.setAdapter((ExtensionMyAdapter) adapter);
	}

	/**
	 * The listener must implement OnRefreshListener, OnItemClickListener and OnScrollListener, or
	 * one of these casts throws ClassCastException.
	 */
	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		activity_community_swiperefreshlayout
				.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this.ol);
		activity_community_swiperefreshlayout_listview
				.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
		activity_community_swiperefreshlayout_listview
				.setOnScrollListener((AbsListView.OnScrollListener) ol);
	}
}
