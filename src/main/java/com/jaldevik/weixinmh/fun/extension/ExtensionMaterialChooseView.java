/*
 * Display layer for the material list: initUI sets the title and back text and shows the tip, and
 * the class exposes the ListView that the activity fills and watches for scrolling.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 图文消息界面显示层
 * 
 */
public class ExtensionMaterialChooseView extends BaseWXMHView {

	//刷新列表
	public ListView activity_groupimagemessage_listview;

	
	public ExtensionMaterialChooseView(Context context, int viewId) {
		super(context, viewId);
	}




	/**
	 * 初始化控件
	 */
	public void initUI() {
		super.initUI();
		
		setTitleContent(R.string.image_text);
		setBackTitleContent(R.string.back);
		
		
		
		// Starts with false; the activity passes true once a page of data arrives.
		setVisProgressBar(false);
		
		findViewById(R.id.history_list_tip).setVisibility(View.VISIBLE);
		activity_groupimagemessage_listview = (ListView) findViewById(R.id.activity_groupimagemessage_listview);//刷新列表
	}

	/**
	 * 设置图文列表数据适配器
	 * 
	 * @param adapter
	 *            图文列表数据适配器
	 */
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be an ExtensionMaterialChooseAdapter, or the cast throws; the
		// authorized-login path skips this method and sets its adapter on the list directly.
		activity_groupimagemessage_listview
				.setAdapter((ExtensionMaterialChooseAdapter) adapter);
	}

	/**
	 * 添加图文列表监听
	 * 
	 * @param listener
	 *            图文列表监听
	 */
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// The listener must implement both AdapterView.OnItemClickListener and
		// AbsListView.OnScrollListener, or these casts throw ClassCastException.
		activity_groupimagemessage_listview.setOnItemClickListener((AdapterView.OnItemClickListener)listener);
		activity_groupimagemessage_listview.setOnScrollListener((AbsListView.OnScrollListener) listener);
		
	}
}
