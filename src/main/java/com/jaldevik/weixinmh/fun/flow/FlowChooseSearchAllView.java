/*
 * Holds the search screen's views: a swipe-refresh layout around the result list, the publish-task
 * prompt shown when a search finds nothing, and the search bar with its edit field, search button
 * and back button. setListenr wires up the list and the publish prompt, and setSearchUI wires up
 * the search bar. Both must run before the activity reads the edit field.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainAdapter;

public class FlowChooseSearchAllView extends BaseWXMHView {

	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	protected ListView activity_community_swiperefreshlayout_listview;
	protected EditText search_all_list_edit;
	private TextView search_cancle;
	protected LinearLayout flowchose_content_add;

	public FlowChooseSearchAllView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	@SuppressLint("InlinedApi")
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);
        // All four progress colours are transparent, so the refresh spinner shows no visible
        // colour.
        activity_community_swiperefreshlayout.setColorScheme(
                android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent);
        flowchose_content_add = (LinearLayout) findViewById(R.id.flowchose_content_add);
	}

	@Override
	public void setAdapter(IBaseAdapter iBaseAdapter) {
		super.setAdapter(iBaseAdapter);
		activity_community_swiperefreshlayout_listview
				.setAdapter((ExtensionMainAdapter) iBaseAdapter);
	}

	@Override
	public void setListenr(IBaseWXMHListener l) {
		super.setListenr(l);
		// Item taps go to l cast to AdapterView.OnItemClickListener, so the listener must
		// implement it.
		activity_community_swiperefreshlayout_listview
				.setOnItemClickListener((AdapterView.OnItemClickListener) l);
		// The refresh listener is the shared handler ol cast to
		// SwipeRefreshLayout.OnRefreshListener, so that object must implement it or the cast fails
		// at runtime.
		activity_community_swiperefreshlayout
				.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) ol);
		flowchose_content_add.setOnClickListener(ol);
	}
	
	//搜索界面ui赋值
	public void setSearchUI(TextView.OnEditorActionListener l){
		search_all_list_edit = (EditText) findViewById(R.id.search_all_list_edit);
		search_cancle = (TextView) findViewById(R.id.search_cancle);
		search_cancle.setOnClickListener(ol);
		findViewById(R.id.search_all_list_back).setOnClickListener(ol);
		search_all_list_edit.setOnEditorActionListener(l);
	}

}
