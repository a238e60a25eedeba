/*
 * Layout wrapper for the date wheel dialog: binds the WheelView that the activity configures, and
 * sends clear and save clicks through ol to the activity's onClick.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.wheel.WheelView;

public class ExtensionAddTimeView extends BaseWXMHView {
	/** 轮 */
	protected WheelView wheelView;
	
	public ExtensionAddTimeView(Context context, int curentId) {
		super(context, curentId);
	}

	@Override
	public void initUI() {
		super.initUI();
		// The activity uses this field right after setContentView, so it must be bound here.
		wheelView = (WheelView) findViewById(R.id.list_choose_data);
	}

	@Override
	public void setListenr(IBaseWXMHListener baseWXMHListener) {
		super.setListenr(baseWXMHListener);
		findViewById(R.id.list_choose_clear).setOnClickListener(ol);
		findViewById(R.id.list_choose_save).setOnClickListener(ol);;
	}
	
	

}
