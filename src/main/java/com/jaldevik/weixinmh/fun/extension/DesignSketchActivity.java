/*
 * Shows the effect-analysis screen, with one of two tips chosen by the order amount passed in the
 * "strType" extra. A button opens ExtensionAddActivity.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;

//效果示图
public class DesignSketchActivity extends CommonBaseWXMHActivity {

	/**
	 * Read from the "strType" extra, not from an extra named price.
	 */
	private String price;	//下单金额
	private TextView tvTip1;
	private TextView tvTip2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_sketch);
	}
	
	@Override
	public void initView() {
		price = getIntent().getStringExtra("strType");
		// A missing or empty extra leaves 0, which selects the second tip. Otherwise the extra
		// must be an integer string, since parseInt throws on values such as "12.5".
		int num = 0;
		if (!TextUtils.isEmpty(price)) {
			num = Integer.parseInt(price);
		} 
		tvTip1 = (TextView) findViewById(R.id.tv_tip1);
		tvTip2 = (TextView) findViewById(R.id.tv_tip2);
		// The split is at 500: "499" shows tip 2, and "500" shows tip 1.
		if (num <= 499) {
			tvTip1.setVisibility(View.GONE);
			tvTip2.setVisibility(View.VISIBLE);
		}else {
			tvTip1.setVisibility(View.VISIBLE);
			tvTip2.setVisibility(View.GONE);
		}
		findViewById(R.id.btn_add_order).setOnClickListener(this);
		// The returned back view sends clicks to onClick, where the tv_back case finishes the
		// screen.
		setBackTitleContent(R.string.back).setOnClickListener(this);
		setTitleContent("效果分析");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_add_order:
			//立即下单
			StartIntent.getStartIntet().setIntent(this, ExtensionAddActivity.class);
			break;
		default:
			break;
		}
	}
	
}
