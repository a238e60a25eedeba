/*
 * Screen view for the app recommendation list: initUI sets the titles and finds the list, and the
 * other two methods forward an adapter and a listener to it. setAdapter casts to RecommendAdapter,
 * and setListenr casts the listener to both OnItemClickListener and OnScrollListener, so the
 * listener must implement both.
 */
package com.jaldevik.weixinmh.fun.recommend;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * Description:应用推荐View
 * 
 *
 */
public class RecommendView extends BaseWXMHView {

	/**
	 * Protected, so RecommendActivity in the same package reads its item count directly.
	 */
	protected ListView activity_recommend_listview;

	public RecommendView(Context c, int layoutId) {
		super(c, layoutId);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		
		setTitleContent("应用推荐");
		setBackTitleContent("我");
		// setAdapter and setListenr use this field, so initUI must run before either of them.
		activity_recommend_listview = (ListView) findViewById(R.id.activity_recommend_listview);
		
	}
	
	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		RecommendAdapter recommendAdapter = (RecommendAdapter) adapter;
		activity_recommend_listview.setAdapter(recommendAdapter);
	}
	

	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		activity_recommend_listview.setOnItemClickListener((AdapterView.OnItemClickListener) listenr);
		activity_recommend_listview.setOnScrollListener((AbsListView.OnScrollListener) listenr);
	}
}
