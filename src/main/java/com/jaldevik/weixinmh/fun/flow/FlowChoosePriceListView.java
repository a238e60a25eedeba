/*
 * Builds the price dialog's rows. Each map becomes an inflated text view labelled with its
 * "title", carrying the map as its tag and sending taps to the shared click handler.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.List;
import java.util.Map;

public class FlowChoosePriceListView extends BaseWXMHView {

	private LinearLayout dialog_flowpricelist;

	public FlowChoosePriceListView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		dialog_flowpricelist = (LinearLayout) findViewById(R.id.dialog_flowpricelist);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		findViewById(R.id.dialo_folowpricelist_calce).setOnClickListener(ol);
	}

	/**
	 * Appends to the container without clearing it, so calling this twice doubles the rows. Null
	 * or empty maps are skipped.
	 */
	public void setUIListData(List<Map<String, String>> list) {
		for (Map<String, String> map : list) {
			if (null != map && !map.isEmpty()) {
				View view = layoutInflater
						.inflate(R.layout.view_textview, null);
				TextView textview = (TextView) view
						.findViewById(R.id.view_textview_txt);
				textview.setTag(map);
				textview.setOnClickListener(ol);
				textview.setText(map.get("title"));
				dialog_flowpricelist.addView(view);
			}
		}
	}

}
