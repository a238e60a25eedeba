/*
 * Sets up the promotion-order pager screen: a titled header, a ViewPager for the order pages, two
 * tab headers labelled from the valid_order and already_bargain strings, and a search bar that is
 * shown by default. Clicks on both tabs and on the search bar go to the listener stored by
 * setListenr. setChageTextViewColor restyles the tabs to match the page being shown.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionListAllPagerView extends BaseWXMHView {
	protected ViewPager operational_case;
	private View activity_orderreceive_now_linear;
	private View activity_orderreceive_history_line;
	private TextView activity_orderreceive_now_txt;
	private TextView activity_orderreceive_history_txt;
	// 搜索
	private LinearLayout orderreceive_search_linearlayout;

	public ExtensionListAllPagerView(Context context, int layoutResID) {
		super(context, layoutResID);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.generalize_order);
		setBackTitleContent(R.string.back);
		operational_case = (ViewPager) findViewById(R.id.new_opertional_fragment_pager);
		// 设置viewpager 缓冲项
		operational_case.setOffscreenPageLimit(2);
		activity_orderreceive_history_line = (View) findViewById(R.id.activity_orderreceive_history_line);
		activity_orderreceive_now_linear = (View) findViewById(R.id.activity_orderreceive_now_linear);
		activity_orderreceive_history_txt = (TextView) findViewById(R.id.activity_orderreceive_history_txt);
		activity_orderreceive_now_txt = (TextView) findViewById(R.id.activity_orderreceive_now_txt);
		activity_orderreceive_history_txt.setText(R.string.already_bargain);
		activity_orderreceive_now_txt.setText(R.string.valid_order);
		orderreceive_search_linearlayout = (LinearLayout) findViewById(R.id.orderreceive_search_linearlayout);
		// Made visible here, but its click listener is set only in setListenr, which therefore
		// must run after initUI.
		orderreceive_search_linearlayout.setVisibility(View.VISIBLE);
		
		
	}

	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		// Uses the listener just stored by the base class.
		findViewById(R.id.activity_orderreceive_now).setOnClickListener(this.ol);
		findViewById(R.id.activity_orderreceive_history).setOnClickListener(this.ol);
		orderreceive_search_linearlayout.setOnClickListener(this.ol);
	}

	public void setChageTextViewColor(int position) {
		// Position 0 highlights the first tab's text and bar in y_cyan_1 and greys the second tab.
		// Any other position, e.g. 1 or 2, highlights the second tab instead.
		if (position == 0) {
			activity_orderreceive_now_txt.setTextColor(ResTool.getColorResource(R.color.y_cyan_1));
			activity_orderreceive_now_linear.setBackgroundResource(R.color.y_cyan_1);
			activity_orderreceive_history_line.setBackgroundResource(R.color.color_e0e0e0);
			activity_orderreceive_history_txt.setTextColor(ResTool.getColorResource(R.color.color_000000));
		} else {
			activity_orderreceive_history_txt.setTextColor(ResTool.getColorResource(R.color.y_cyan_1));
			activity_orderreceive_history_line.setBackgroundResource(R.color.y_cyan_1);
			activity_orderreceive_now_linear.setBackgroundResource(R.color.color_e0e0e0);
			activity_orderreceive_now_txt.setTextColor(ResTool.getColorResource(R.color.color_000000));
		}

	}
}
