/*
 * Wraps the mass-send history layout and connects its ListView to an adapter and a listener.
 * initUI finds the ListView and sets the title, the back text and back visibility. setAdapter and
 * setListenr pass their arguments to the base class and then to the ListView, so both need initUI
 * to have assigned the list first.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 群发历史界面
 */
public class HistoryMainView extends BaseWXMHView {
	
	/** listview */
	private ListView activity_groupimagemessage_listview;

	// 构造
	public HistoryMainView(Context context, int layoutResID) {
		super(context, layoutResID);
	}

	/**
	 * 初始化UI调用
	 */
	public void initUI() {
		super.initUI();
		activity_groupimagemessage_listview = (ListView) findViewById(R.id.activity_groupimagemessage_listview);
		setTitleContent("群发历史");
		//设置返回文字
		setBackTitleContent("返回");
		setVisBack(false);
	}
	

	/*
	 * 设置适配器
	 */
	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// The cast requires a HistoryMainAdapter; any other IBaseAdapter throws
		// ClassCastException.
		activity_groupimagemessage_listview.setAdapter((HistoryMainAdapter) adapter);
	}

	/*
	 * 设置监听
	 */
	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// The listener must implement both OnItemClickListener and OnScrollListener, as
		// HistoryMainActivity does.
		activity_groupimagemessage_listview.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
		activity_groupimagemessage_listview.setOnScrollListener((AbsListView.OnScrollListener) listener);
	}

}
