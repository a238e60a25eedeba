/*
 * Screen view for the industry picker; initUI adds the "所属行业" title and the "返回" back label to the
 * base view's setup.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.content.Context;

import com.jaldevik.weixinmh.common.view.BaseWXMHView;

/**
 * 所在行业
 */

public class IndustryMainView extends BaseWXMHView {

	public IndustryMainView(Context activity, int LayoutID) {
		super(activity, LayoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("所属行业");
		setBackTitleContent("返回");
	}

}
