/*
 * Shows one public account's profile and prices from a flat string map. setDataUI fills the text,
 * avatar and article-service row, and picks the default push plan. It keeps that plan's price and
 * seq in sumprice and seq, which FlowDetailActivity reads right after the call. setSum adds the
 * article and push prices into the total label. The activity also reaches several protected
 * widgets, such as flowdetail_price, flowdetail_time and flowdetail_add_relativelayout, directly
 * from the same package.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.List;
import java.util.Map;

/**
 * 公众号信息
 *
 */
public class FlowDetailView extends BaseWXMHView {
	/**
	 * 头像
	 */
	private ImageView flowdetail_header;

	protected TextView flowdetail_name, flowdetail_wxnumber,
			flowdetail_fansnumber, flowdetail_readnumber, flowdetail_industry,
			flowdetail_introduction, flowdetail_price, flowdetail_sumprice,
			flowdetail_time, flowdetail_add, flowdetail_article_price,flowdetail_article_price_text;
	private ImageView flowdetail_article_choose;
	protected RelativeLayout flowdetail_article_relativeLayout,flowdetail_add_relativelayout;

	public FlowDetailView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		this.setBackTitleContent("返回");
		flowdetail_header = (ImageView) findViewById(R.id.flowdetail_header);
		flowdetail_name = (TextView) findViewById(R.id.flowdetail_name);
		flowdetail_wxnumber = (TextView) findViewById(R.id.flowdetail_wxnumber);
		flowdetail_fansnumber = (TextView) findViewById(R.id.flowdetail_fansnumber);
		flowdetail_readnumber = (TextView) findViewById(R.id.flowdetail_readnumber);
		flowdetail_industry = (TextView) findViewById(R.id.flowdetail_industry);
		flowdetail_introduction = (TextView) findViewById(R.id.flowdetail_introduction);
		flowdetail_price = (TextView) findViewById(R.id.flowdetail_price);
		flowdetail_article_price = (TextView) findViewById(R.id.flowdetail_article_price);
		flowdetail_time = (TextView) findViewById(R.id.flowdetail_time);
		flowdetail_article_price_text = (TextView) findViewById(R.id.flowdetail_article_price_text);
		flowdetail_article_choose = (ImageView) findViewById(R.id.flowdetail_article_choose);
		flowdetail_sumprice = (TextView) findViewById(R.id.flowdetail_sumprice);
		flowdetail_article_relativeLayout = (RelativeLayout) findViewById(R.id.flowdetail_article_relativeLayout);
		flowdetail_add_relativelayout = (RelativeLayout)findViewById(R.id.flowdetail_add_relativelayout);
		flowdetail_add = (TextView) findViewById(R.id.flowdetail_add);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// Every tappable row goes to the inherited click listener ol, which dispatches by view id
		// in the activity's onClick.
		findViewById(R.id.flowdetail_attention).setOnClickListener(ol);
		findViewById(R.id.flowdetail_time_layout).setOnClickListener(ol);
		findViewById(R.id.flowdetail_price_layout).setOnClickListener(ol);
		flowdetail_add.setOnClickListener(ol);
		flowdetail_article_relativeLayout.setOnClickListener(ol);
	}

	/**
	 * Set only by setDataUI. If the map is empty, sumprice stays "0" and seq stays null.
	 */
	protected String seq;
	protected String sumprice = "0";

	/**
	 * 公众号信息页面
	 */
	public void setDataUI(Map<String, String> map, String activity) {
		if (map == null || map.isEmpty()) {
			return;
		}
		flowdetail_fansnumber.setText(map.get("fans") + "");
		flowdetail_readnumber.setText(map.get("read") + "");
		flowdetail_industry.setText(map.get("industry") + "");
		// 简介
		String introduce = map.get("introduce");
		// The literal text "(null)" is treated like a missing intro and shows as empty.
		if (introduce == null || "(null)".equals(introduce)) {
			flowdetail_introduction.setText("");
		} else {
			flowdetail_introduction.setText(introduce);
		}
		// 头像
		ImageLoaderTools.getImageRound(map.get("headimage") + "",
				flowdetail_header);
		// 名称
		flowdetail_name.setText(map.get("name") + "");
		// 微信号
		flowdetail_wxnumber.setText("微信号：" + map.get("wxName"));
		// 显示推送单价
		flowdetail_time.setText("不限");
		// Each loop pass overwrites sumprice and seq before the check, and the loop stops at the
		// first price other than "0". Prices [0, 80, 120] pick 80 and its seq. If every price is
		// "0", the last plan's values remain.
		List<Map<String, String>> priceList = JSONTool.getJsonStrArrayList(map,
				"priceList");
		if (priceList != null && !priceList.isEmpty()) {
			// 取第一个非零价格方案
			for (Map<String, String> priceMap : priceList) {
				sumprice = priceMap.get("price");
				seq = priceMap.get("seq");
				if (sumprice != null && !"0".equals(sumprice)) {
					flowdetail_price.setText(priceMap.get("title"));
					break;
				}
			}
		}
		// 设置加入价格
		flowdetail_sumprice.setText("¥" + sumprice);
		// 价格为零无法推送文章
		if ("0".equals(sumprice)) {
			flowdetail_add.setEnabled(false);
			flowdetail_price.setText("¥0");
		}
		// The article row can only be tapped when hasWrite is "Y". Otherwise the price and the
		// selection icon are hidden and the label explains that the service is not offered.
		if ("Y".equals(map.get("hasWrite"))) {// 提供撰写文章服务
			flowdetail_article_price.setText("¥" + map.get("writePrice"));
			flowdetail_article_relativeLayout.setEnabled(true);
		} else {
			flowdetail_article_relativeLayout.setEnabled(false);
			flowdetail_article_price_text.setText("不提供撰写文章服务");
			flowdetail_article_price_text.setTextColor(ResTool.getColorResource(R.color.color_9d9d9d));
			flowdetail_article_price.setVisibility(View.GONE);
			flowdetail_article_choose.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 设置总价格
	 */
	public void setSum(String priceArtice, String pricePush) {
		// Both arguments must be whole-number strings, or parseInt throws. For example, "30" and
		// "100" display ¥130.
		int price1 = Integer.parseInt(priceArtice);
		int price2 = Integer.parseInt(pricePush);
		flowdetail_sumprice.setText("¥" + (price1+price2));
	}

	/**
	 * 切换背景图
	 */
	public void setChageBackgroud(boolean falg) {
		// true shows the selected radio background and false the unselected one.
		if (falg) {
			flowdetail_article_choose
					.setBackgroundResource(R.drawable.radiogroup_bg_on);
		} else {
			flowdetail_article_choose
					.setBackgroundResource(R.drawable.radiogroup_bg);
		}
	}
}
