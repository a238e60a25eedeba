/*
 * Sets up the real-time ranking screen view: initUI hides the back control, sets the title texts,
 * and looks up the rank text, the broadcast button and five tip labels; setListenr then wires the
 * broadcast button to the shared click listener ol.
 */
package com.jaldevik.weixinmh.fun.ranking;

import android.content.Context;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 实时排行
 * 
 */
public class RanKingView extends BaseWXMHView {
	/**
	 * 我的实时排行
	 */
	protected TextView myRealTimeRanking;
	/**
	 * 我要广而告之
	 */
	protected TextView btnNoticeWorld;
	protected TextView tip1;
	protected TextView tip2;
	protected TextView tip3;
	protected TextView tip4;
	protected TextView tip5;

	public RanKingView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setVisBack(false);
		setTitleContent(R.string.real_time_rank);
		setBackTitleContent(R.string.rank);
		myRealTimeRanking = (TextView) findViewById(R.id.myRealTimeRanking);
		btnNoticeWorld = (TextView) findViewById(R.id.btnNoticeWorld);
		tip1 = (TextView) findViewById(R.id.lbl_tip1);
		tip2 = (TextView) findViewById(R.id.lbl_tip2);
		tip3 = (TextView) findViewById(R.id.lbl_tip3);
		tip4 = (TextView) findViewById(R.id.lbl_tip4);
		tip5 = (TextView) findViewById(R.id.lbl_tip5);
	}

	@Override
	public void setListenr(IBaseWXMHListener iWxMhListener) {
		super.setListenr(iWxMhListener);
		// Relies on initUI having already assigned btnNoticeWorld.
		btnNoticeWorld.setOnClickListener(ol);
	}

}
