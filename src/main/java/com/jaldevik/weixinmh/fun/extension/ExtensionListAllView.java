/*
 * Binds the all-orders list screen: a ListView inside a SwipeRefreshLayout that shows
 * ExtensionListAllAdapter rows, plus an optional search header and a search box. setListenr routes
 * item clicks, pull-to-refresh and scrolling to one listener. The search wiring called later
 * reuses that same listener for button clicks.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionListAllView extends BaseWXMHView {
	protected ListView activity_community_swiperefreshlayout_listview;
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	protected EditText search_all_list_edit;
	private TextView search_cancle;

	public ExtensionListAllView(Context context, int layoutResID) {
		super(context, layoutResID);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.generalize_order);
		// All four spinner colors are transparent, so the refresh indicator's colors cannot be
		// seen.
		activity_community_swiperefreshlayout.setColorScheme(android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent);
	}

	@Override
	public void setAdapter(IBaseAdapter adapte) {
		super.setAdapter(adapte);
		// The cast means only an ExtensionListAllAdapter is accepted; any other adapter throws
		// ClassCastException.
		activity_community_swiperefreshlayout_listview.setAdapter((ExtensionListAllAdapter) adapte);
	}

	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		activity_community_swiperefreshlayout_listview.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
		// The listener must also implement OnItemClickListener,
		// SwipeRefreshLayout.OnRefreshListener and OnScrollListener, or these casts throw.
		activity_community_swiperefreshlayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this.ol);
		activity_community_swiperefreshlayout_listview.setOnScrollListener((AbsListView.OnScrollListener) ol);
	}

	@SuppressLint("InflateParams")
	public void addViewSearch() {
		View headView = layoutInflater.inflate(R.layout.view_search, null);
		// The header's button shares the stored click listener, so call this after setListenr.
		headView.findViewById(R.id.view_search_btn).setOnClickListener(this.ol);
		activity_community_swiperefreshlayout_listview.addHeaderView(headView);
	}

	public void setSearchUI(TextView.OnEditorActionListener ol) {
		// 编辑框
		search_all_list_edit = (EditText) findViewById(R.id.search_all_list_edit);
		// 点击搜索
		search_cancle = (TextView) findViewById(R.id.search_cancle);
		// Clicks go to the stored listener; only the editor action uses the argument.
		search_cancle.setOnClickListener(this.ol);
		findViewById(R.id.search_all_list_back).setOnClickListener(this.ol);
		search_all_list_edit.setOnEditorActionListener(ol);
	}
}
