/*
 * Price-picker view whose wheel is assigned in initUI and read directly by
 * ExtensionAddFansActivity. setListenr sends the cancel and save buttons to the shared listener
 * ol.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.wheel.WheelView;

/**
 * 用滚轮选择价格项的视图
 * 
 */
public class ExtensionAddFansView extends BaseWXMHView {

	/**
	 * 滑动控件
	 */
	protected WheelView wheelView;
	
	

	public ExtensionAddFansView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		wheelView = (WheelView) this.findViewById(R.id.list_choose_data);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		findViewById(R.id.list_choose_clear).setOnClickListener(ol);
		findViewById(R.id.list_choose_save).setOnClickListener(ol);
	}


}
