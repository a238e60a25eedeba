/*
 * Holds the condition dialog's views. initUI looks up the three value labels, the title and the
 * confirm button, sets the title to "筛选" and makes confirm visible. setListenr routes clicks on
 * back, the three condition rows and confirm to the inherited ol listener, which the activity
 * handles in onClick. setListenr relies on chooseindustry_choose having been assigned by initUI.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 功能:筛选条件
 */
public class FlowChooseConditionDialogView extends BaseWXMHView {

	/** =============变量=============== **/
	/** 主内容区域 **/
	//行业 健康
	protected TextView  chooseindustry_title,chooseindustry_choose,flowcondition_industry_txt,
	//現在价格
	flowcondition_price_txt,
	//阅读数/粉丝
	flowcondition_fans_txt;
	/** =============覆盖父类方法=============== **/
	public FlowChooseConditionDialogView(Context context, int layout) {
		super(context, layout);
	}

	/** 覆盖父类的方法 **/
	@Override
	public void initUI() {
		super.initUI();
		
		/** 主内容区域 **/
		//行业 健康
		flowcondition_industry_txt=(TextView)findViewById(R.id.flowcondition_industry_txt);
		//現在价格
		flowcondition_price_txt=(TextView)findViewById(R.id.flowcondition_price_txt);
		//阅读数/粉丝
		flowcondition_fans_txt=(TextView)findViewById(R.id.flowcondition_fans_txt);
		//其他
		chooseindustry_choose = (TextView) findViewById(R.id.chooseindustry_choose);
		chooseindustry_title = (TextView) findViewById(R.id.chooseindustry_title);
		chooseindustry_title.setText("筛选");
		// The confirm button is shown on this screen, since it is what returns the chosen
		// conditions.
		chooseindustry_choose.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// ol forwards clicks to the listener passed in, here the activity itself.
		findViewById(R.id.chooseindustry_back).setOnClickListener(ol);
		//阅读数/粉丝
		findViewById(R.id.flowcondition_fans).setOnClickListener(ol);
		//現在价格
		findViewById(R.id.flowcondition_price).setOnClickListener(ol);
		//行业健康
		findViewById(R.id.flowcondition_industry).setOnClickListener(ol);
		chooseindustry_choose.setOnClickListener(ol);
	}
}
