/*
 * Binds the business screen's controls: a NoScrollViewPager, two buttons and two text views.
 * initUI looks them up after the base setup. setListenr needs initUI to have run first, and it
 * routes clicks on every control except the pager to the inherited ol.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.NoScrollViewPager;

public class WXBusinessView extends BaseWXMHView {
	protected NoScrollViewPager activity_wx_business_viewpager;
	protected Button activity_wx_business_sell;
	protected Button activity_wx_business_out;
	/** 已处理 */
	private TextView activity_wx_business_over;
	private TextView activity_wx_business_add;

	public WXBusinessView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		activity_wx_business_over = (TextView) findViewById(R.id.activity_wx_business_over);
		activity_wx_business_sell = (Button) findViewById(R.id.activity_wx_business_sell);
		activity_wx_business_out = (Button) findViewById(R.id.activity_wx_business_out);
		activity_wx_business_add = (TextView) findViewById(R.id.activity_wx_business_add);
		activity_wx_business_viewpager = (NoScrollViewPager) findViewById(R.id.activity_wx_business_viewpager);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		activity_wx_business_sell.setOnClickListener(ol);
		activity_wx_business_out.setOnClickListener(ol);
		activity_wx_business_add.setOnClickListener(ol);
		activity_wx_business_over.setOnClickListener(ol);
	}
}
