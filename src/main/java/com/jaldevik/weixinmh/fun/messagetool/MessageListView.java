/*
 * Looks up the message screen's views from an inflated root view and keeps them in fields, then
 * wires one listener object to the refresh, scroll, item-click and retry views. initUI must run
 * before setlistene, because setlistene dereferences the fields that initUI fills; until then they
 * are null.
 */
package com.jaldevik.weixinmh.fun.messagetool;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MessageListView {
	public SwipeRefreshLayout swipeRefreshLayout;
	public ListView messageListView;
	public LinearLayout ll_pull;
	public LinearLayout message_item_btm;
	public LinearLayout ll_no_network_title;
	public TextView tv_refresh;
	public LinearLayout ll_no_message_title;

	protected Button message_fans;

	protected Button message_new_person;

	protected TextView message_item_btm_title;
	
	private View rootView;

	@SuppressLint("InlinedApi")
	public void initUI(View view) {
		this.rootView = view;
		ll_no_network_title = (LinearLayout) rootView.findViewById(R.id.ll_no_network_title_layout);
		tv_refresh = (TextView) rootView.findViewById(R.id.tv_no_network_title_refresh);
		ll_no_message_title = (LinearLayout) rootView.findViewById(R.id.ll_no_message_title_layout);
		swipeRefreshLayout =(SwipeRefreshLayout) rootView.findViewById(R.id.message_swip);
		// These four colours are the ones the pull-to-refresh indicator cycles through while a
		// refresh is running.
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		ll_pull = (LinearLayout) rootView.findViewById(R.id.ll_message_pull);
		messageListView = (ListView) rootView.findViewById(R.id.message_listview);
		message_item_btm = (LinearLayout) rootView.findViewById(R.id.message_item_btm);
		message_fans = (Button) rootView.findViewById(R.id.message_fans);
		message_new_person = (Button) rootView.findViewById(R.id.message_new_person);
		message_item_btm_title = (TextView) rootView.findViewById(R.id.message_item_btm_title);
	}

	public void setlistene(IBaseWXMHListener baseWXMHListener) {
		// The one listener is cast to each callback type in turn, so it must implement
		// OnRefreshListener, OnScrollListener, OnItemClickListener and View.OnClickListener, plus
		// OnItemLongClickListener when long clicks are attached; a missing interface throws
		// ClassCastException here.
		swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)baseWXMHListener);
		// PauseOnScrollListener pauses ImageLoader while the list is scrolled and flung (the two
		// true flags) and passes each scroll event on to the given listener.
		messageListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, (AbsListView.OnScrollListener) baseWXMHListener));
		messageListView.setOnItemClickListener((AdapterView.OnItemClickListener) baseWXMHListener);
		// Long-press handling is attached only if MainActivity.isAuthorizeLogin is false when this
		// runs; later changes to the flag are not seen.
		if (!MainActivity.isAuthorizeLogin) {
		    messageListView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) baseWXMHListener);
		}
		tv_refresh.setOnClickListener((View.OnClickListener) baseWXMHListener);
		ll_no_network_title.setOnClickListener((View.OnClickListener) baseWXMHListener);
	}

}
