/*
 * View for the balance detail list screen. initUI sets the titles and looks up the list and its
 * empty-state tip. setAdapter and setListenr pass the adapter and item clicks through to the
 * ListView.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * @description 代理商提现明细
 */

public class ExtensionBankDetailView extends BaseWXMHView {

	protected ListView activity_extensoin_checkstatus_listview;

	protected LinearLayout activity_extensoin_checkstatus_tip;

	public ExtensionBankDetailView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.details);
		// The activity calls setVisProgressBar(true) in each callback once a reply arrives.
		setVisProgressBar(false);
		activity_extensoin_checkstatus_listview = (ListView) findViewById(R.id.activity_extensoin_checkstatus_listview);
		activity_extensoin_checkstatus_tip = (LinearLayout) findViewById(R.id.activity_extensoin_checkstatus_tip);
	}
	
	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// Only an ExtensionBankDetailAdapter can be given; any other IBaseAdapter fails the cast
		// with ClassCastException.
		activity_extensoin_checkstatus_listview.setAdapter((ExtensionBankDetailAdapter) adapter);
	}
	
	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// The listener must also implement AdapterView.OnItemClickListener or this cast throws;
		// the activity passes itself and overrides onItemClick.
		activity_extensoin_checkstatus_listview.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
	}

}
