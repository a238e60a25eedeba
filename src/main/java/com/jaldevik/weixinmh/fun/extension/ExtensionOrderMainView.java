/*
 * Sets up the taken-orders screen as a ViewPager under a tab strip. initUI shows the top-right
 * menu icon, sets the titles, keeps up to four offscreen pages, and styles the strip with a white
 * background, black text, a cyan indicator, no dividers and a gray underline. setTabStrip links
 * the strip to the pager and must run after initUI, since it uses both fields. setListenr sends
 * clicks on the top-right icon to the shared listener.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.PagerSlidingTabStrip;

public class ExtensionOrderMainView extends BaseWXMHView {

	private View activity_orderreceive_now_linear;
	private View activity_orderreceive_history_line;
	private TextView activity_orderreceive_now_txt;
	private TextView activity_orderreceive_history_txt;
	protected ViewPager operational_case;// 滑动效果
	protected ImageView iv_title_detail;
	protected PagerSlidingTabStrip pagerSlidingTabStrip;// 标签导航

	public ExtensionOrderMainView(Context context, int lID) {
		super(context, lID);
	}

	@Override
	public void initUI() {
		super.initUI();
		//右上角按钮
		iv_title_detail = (ImageView) findViewById(R.id.iv_title_detail);
		iv_title_detail.setImageResource(R.drawable.ic_right_menu);
		iv_title_detail.setVisibility(View.VISIBLE);

		setTitleContent("已接订单");
		setBackTitleContent("返回");
		setVisProgressBar(false);

		operational_case = (ViewPager) findViewById(R.id.new_opertional_fragment_pager);
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		operational_case.setOffscreenPageLimit(4);

		activity_orderreceive_history_line = findViewById(R.id.activity_orderreceive_history_line);
		activity_orderreceive_now_linear = findViewById(R.id.activity_orderreceive_now_linear);
		activity_orderreceive_history_txt = (TextView) findViewById(R.id.activity_orderreceive_history_txt);
		activity_orderreceive_now_txt = (TextView) findViewById(R.id.activity_orderreceive_now_txt);

		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_order);
		pagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFFFF")); // 背景
		pagerSlidingTabStrip.setTextColor(Color.parseColor("#000000")); // 文字颜色
		pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
				R.color.y_cyan_1)); // 标签、底部线的颜色
		pagerSlidingTabStrip.setDividerColor(getResources().getColor(
				R.color.transparent)); // 分割线
		pagerSlidingTabStrip.setUnderlineColor(getResources().getColor(
				R.color.c_gray_high));
		// Stretches the tabs to fill the strip's width instead of sizing them to their text.
		pagerSlidingTabStrip.setShouldExpand(true);
	}

	public void setTabStrip(){
		pagerSlidingTabStrip.setViewPager(operational_case);
	}

	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		iv_title_detail.setOnClickListener(this.ol);
	}

	/**
	 * The body is empty, so lID has no effect.
	 */
	public void setChageTextViewColor(int lID) {
	}

}
