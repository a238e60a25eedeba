/*
 * View that only passes its context and layout resource to the base view.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;

import com.jaldevik.weixinmh.common.view.BaseWXMHView;

public class FlowPosterView extends BaseWXMHView {
	
	public FlowPosterView(Context context, int layoutResID) {
		super(context, layoutResID);
		
	}

	
}
