/*
 * Screen view with a back button and one list of areas. The listener given to setListenr receives
 * both the back click and the list's item clicks, and the list is fed by an
 * ExtensionAddChooseAreaAdapter.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 选择地区的列表页
 * 
 */
public class ExtensionAddChooseAreaView extends BaseWXMHView {

	protected ListView view_listview_common;

	public ExtensionAddChooseAreaView(Context context, int layoutID) {
		super(context, layoutID);
	}


	@Override
	public void initUI() {
		super.initUI();
		view_listview_common = (ListView) findViewById(R.id.view_listview_common);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);

		this.findViewById(R.id.chooseindustry_back).setOnClickListener(ol);
		// The shared listener ol must also implement AdapterView.OnItemClickListener, or this cast
		// throws ClassCastException.
		this.view_listview_common.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
	}

	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// Only an ExtensionAddChooseAreaAdapter is accepted; any other IBaseAdapter fails this
		// cast.
		view_listview_common.setAdapter((ExtensionAddChooseAreaAdapter) adapter);
		
	}

}
