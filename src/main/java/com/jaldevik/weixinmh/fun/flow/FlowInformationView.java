/*
 * Lays out the promotion centre. A header shows avatar, name and balance, and two tabs swap which
 * block of entries is visible. The accepted and issued counters have new-item markers. `initUI`
 * binds the views, and `setListenr` sends seven clickable areas to the shared listener `ol`, so
 * the activity's `onClick` tells them apart by ID. `setVisBanner` is driven by the tab clicks.
 * `setUIData` fills text and marker visibility from the summary map. That map holds `Object`
 * values, so they are turned into text by concatenation.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

/**
 * Title:推广中心
 */
public class FlowInformationView extends BaseWXMHView {

	private ImageView view_extension_top_image;
	private TextView view_extension_top_name;
	private TextView view_extension_top_money;
	private TextView flow_information_cast;
	private TextView flow_information_poster;

	private TextView flow_information_detail;
	private TextView flow_information_start;// 已接广告
	private TextView flow_information_end;// 已投广告
	private View flow_information_cast_linear;
	private View flow_information_poster_linear;
	private RelativeLayout flow_information_end_relative;
	private LinearLayout flow_information_join;

    /** 已接广告新提示 **/
    private TextView flow_information_start_tip;
    /** 已投广告新提示 **/
    private TextView flow_information_end_tip;

    /** 已接广告新提示红点 **/
    private ImageView flow_information_poster_tip;
    /** 已投广告新提示红点 **/
    private ImageView flow_information_cast_tip;

	public FlowInformationView(Context context, int baseViewId) {
		super(context, baseViewId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("推广中心");
		setBackTitleContent("返回");
		flow_information_cast = (TextView) findViewById(R.id.flow_information_cast);
		flow_information_poster = (TextView) findViewById(R.id.flow_information_poster);
		flow_information_end_relative = (RelativeLayout) findViewById(R.id.flow_information_end_relative);
		flow_information_join = (LinearLayout) findViewById(R.id.flow_information_join);
		view_extension_top_name = (TextView) findViewById(R.id.view_extension_top_name);
		view_extension_top_money = (TextView) findViewById(R.id.view_extension_top_money);
		view_extension_top_image = (ImageView) findViewById(R.id.view_extension_top_image);
		flow_information_cast_linear = findViewById(R.id.flow_information_cast_linear);
		flow_information_poster_linear = findViewById(R.id.flow_information_poster_linear);
		flow_information_detail = (TextView) findViewById(R.id.flow_information_detail);
		flow_information_start = (TextView) findViewById(R.id.flow_information_start);
		flow_information_end = (TextView) findViewById(R.id.flow_information_end);
        flow_information_poster_tip = (ImageView) findViewById(R.id.flow_information_poster_tip);
        flow_information_start_tip = (TextView) findViewById(R.id.flow_information_start_tip);
        flow_information_cast_tip = (ImageView) findViewById(R.id.flow_information_cast_tip);
        flow_information_end_tip = (TextView) findViewById(R.id.flow_information_end_tip);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		findViewById(R.id.flow_information_start_relative)
				.setOnClickListener(ol);
		findViewById(R.id.flow_information_detail_relative).setOnClickListener(
				ol);
		findViewById(R.id.flow_information_rob_relative)
				.setOnClickListener(ol);
		flow_information_cast.setOnClickListener(ol);
		flow_information_poster.setOnClickListener(ol);
		findViewById(R.id.extension_userdetail).setOnClickListener(ol);
		findViewById(R.id.flow_information_end_relative)
				.setOnClickListener(ol);
	}

	/**
	 * `true` selects the cast tab: its underline and text turn cyan, the poster tab turns grey and
	 * black, the issued-ads row shows and the join block hides. `false` is the mirror image.
	 */
	public void setVisBanner(boolean flag) {

		if (flag) {
			flow_information_cast_linear.setBackgroundResource(R.color.y_cyan_1);
			flow_information_poster_linear.setBackgroundResource(R.color.color_e0e0e0);
			flow_information_cast.setTextColor(ResTool.getColorResource(R.color.y_cyan_1));
			flow_information_poster
					.setTextColor(ResTool.getColorResource(R.color.color_000000));
			flow_information_end_relative.setVisibility(View.VISIBLE);
			flow_information_join.setVisibility(View.GONE);
		} else {
			flow_information_poster_linear.setBackgroundResource(R.color.y_cyan_1);
			flow_information_cast_linear.setBackgroundResource(R.color.color_e0e0e0);

			flow_information_poster.setTextColor(ResTool.getColorResource(R.color.y_cyan_1));
			flow_information_cast.setTextColor(ResTool.getColorResource(R.color.color_000000));
			flow_information_end_relative.setVisibility(View.GONE);
			flow_information_join.setVisibility(View.VISIBLE);
		}
	}

	public void setUIData(Map<String, Object> map) {
		// An empty or missing map returns early, so the header keeps its previous content.
		if (map == null || map.isEmpty()) {
			return;
		}
        //头像
		ImageLoaderTools.getImageRound("" + map.get("headImage"),
				view_extension_top_image);
        //用户名
		view_extension_top_name.setText("" + map.get("name"));
        //金额
		view_extension_top_money.setText("¥ " + map.get("balance"));
		// Only "N" shows 立即入驻; any other value, including a missing key, shows 已入驻.
		if ("N".equals(map.get("hasSpreadOffer"))) {
			flow_information_detail.setText("立即入驻");
		} else {
			flow_information_detail.setText("已入驻");
		}
        // A missing count shows as "(null)", because the value is concatenated directly.
        flow_information_start.setText("已接广告("+map.get("acceptNum")+")");
        flow_information_end.setText("已投广告("+map.get("issueNum")+")");

        // Only a value equal to the String "1" turns on the accepted-ads markers. The poster tab's
        // dot and the row tip always change together.
        if(("1").equals(map.get("acceptNumIsNew"))){
            flow_information_poster_tip.setVisibility(View.VISIBLE);
            flow_information_start_tip.setVisibility(View.VISIBLE);
        }else{
            flow_information_start_tip.setVisibility(View.GONE);
            flow_information_poster_tip.setVisibility(View.GONE);
        }
        // Likewise, "1" shows the cast tab's dot together with the issued-ads row tip, and any
        // other value hides both.
        if(("1").equals(map.get("issueNumIsNew"))){
            flow_information_cast_tip.setVisibility(View.VISIBLE);
            flow_information_end_tip.setVisibility(View.VISIBLE);
        }else{
            flow_information_cast_tip.setVisibility(View.GONE);
            flow_information_end_tip.setVisibility(View.GONE);
        }
	}

}
