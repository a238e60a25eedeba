/*
 * Holds the views of the range-choosing screen: a list of preset ranges, a title, a back button, a
 * choose button, and a footer with start and end input fields. Row taps go to the listener passed
 * to setListenr, which must therefore also implement AdapterView.OnItemClickListener. Button taps
 * go to the shared click handler.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class FlowChoosePriceView extends BaseWXMHView {

	protected ListView view_listview_common;
	protected TextView chooseindustry_choose;
	protected TextView chooseindustry_title;
	/**
	 * These fields stay null until addBottom runs, and the activity reads them when the choose
	 * button is tapped.
	 */
	protected EditText view_bottom_price_start;
	protected EditText view_bottom_price_end;

	public FlowChoosePriceView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		view_listview_common = (ListView) findViewById(R.id.view_listview_common);
		chooseindustry_choose = (TextView) findViewById(R.id.chooseindustry_choose);
		chooseindustry_title = (TextView) findViewById(R.id.chooseindustry_title);

		chooseindustry_choose.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListenr(IBaseWXMHListener l) {
		super.setListenr(l);
		findViewById(R.id.chooseindustry_back).setOnClickListener(ol);
		// The cast fails at runtime unless the listener also handles item clicks.
		view_listview_common.setOnItemClickListener((AdapterView.OnItemClickListener) l);
		chooseindustry_choose.setOnClickListener(ol);
	}

	@Override
	public void setAdapter(IBaseAdapter iBaseAdapter) {
		super.setAdapter(iBaseAdapter);
		view_listview_common.setAdapter((FlowChoosePriceAdapter) iBaseAdapter);
	}

	/**
	 * Inflates the footer and keeps its two input fields. For any type other than "price" it shows
	 * the two unit labels next to the fields and uses fan-count hints, matching the activity
	 * reading typed fan values as tens of thousands.
	 */
	public void addBottom(String strType) {

		View view = layoutInflater.inflate(R.layout.view_bottom_price, null);
		
		view_bottom_price_start = (EditText) view
				.findViewById(R.id.view_bottom_price_start);
		view_bottom_price_end = (EditText) view
				.findViewById(R.id.view_bottom_price_end);
		
		if (!"price".equals(strType)) {
			view.findViewById(R.id.view_bottom_price_start_w)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.view_bottom_price_end_w).setVisibility(
					View.VISIBLE);
			view_bottom_price_start.setHint("起始粉丝数");
			view_bottom_price_end.setHint("终止粉丝数");
			
		} else {
			view_bottom_price_start.setHint("起始价格");
			view_bottom_price_end.setHint("终止价格");
		}
		view_listview_common.addFooterView(view);
	}

}
