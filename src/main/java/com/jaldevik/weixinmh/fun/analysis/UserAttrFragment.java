/*
 * Shows a one-day snapshot of follower attributes for the signed-in account: a city ranking list,
 * a terminal distribution list and a gender pie chart. On creation the date is set to the previous
 * day and a GET request is sent with the user's token, Referer and cookies; pulling to refresh
 * repeats the same request. A successful response is parsed into mUserAttrBean and message 0 is
 * posted to the base class handler, whose callback fills both lists and the chart from that shared
 * bean. isOnceLoad tells each callback whether a pull gesture is waiting to be finished.
 */
package com.jaldevik.weixinmh.fun.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.CityTopBean;
import com.jaldevik.weixinmh.common.bean.SexProportionBean;
import com.jaldevik.weixinmh.common.bean.TerminalDistributeBean;
import com.jaldevik.weixinmh.common.bean.UserAttrBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.common.view.NoScrollListView;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAttrFragment extends BaseWMHFragment implements PullToRefreshLayout.OnRefreshListener {
	private PullToRefreshLayout zdy_refresh;
	private NoScrollListView zdy_cityTop;
	private PieChart zdy_chart;
	private NoScrollListView zdy_terminal;
	private View fragment;
	private String date; // 绘制图的时间
	/**
	 * True from the initial load until the first pull; while true, no callback calls
	 * refreshFinish, because no pull gesture is in progress.
	 */
	private boolean isOnceLoad;
	/**
	 * Written by the response listener before message 0 is posted, and read by loadData and
	 * loadChartData in the handler callback.
	 */
	private UserAttrBean mUserAttrBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragment = inflater.inflate(R.layout.fragment_user_attr, container,
				false);
		initView();
		initData();
		return fragment;
	}

	private void initView() {
		zdy_refresh = (PullToRefreshLayout) fragment
				.findViewById(R.id.zdy_refresh);
		zdy_cityTop = (NoScrollListView) fragment
				.findViewById(R.id.zdy_cityTop);
		zdy_chart = (PieChart) fragment.findViewById(R.id.zdy_chart);
		zdy_chart.setExtraOffsets(10.0f, 10.0f, 10.0f, 10.0f);
		zdy_chart.setDescription("");
		zdy_chart.setNoDataText("暂无数据");
		zdy_chart.setDrawHoleEnabled(false);
		zdy_chart.setRotationEnabled(false);
		zdy_chart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
		zdy_chart.setUsePercentValues(true);
		zdy_chart.getLegend().setPosition(
				Legend.LegendPosition.RIGHT_OF_CHART);
		zdy_terminal = (NoScrollListView) fragment
				.findViewById(R.id.zdy_terminal);
		zdy_refresh.setOnRefreshListener(this);
	}

	private void initData() {
		isOnceLoad = true;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so the date is yesterday by the device clock; a
		// refresh reuses this value and does not move it forward.
		long time = System.currentTimeMillis() - 24 * 60 * 60 * 1000; // 往前一天
		date = TimeTools.unixToDate(time);
		getUserAttr();
	}

	private void getUserAttr() {
		UserBean userBean = Constants.getUserBean();
		// With no stored user there is no token to send, so no request is made.
		if (userBean == null) {
			return;
		}
		// begin_date and end_date are the same value, so the query covers only the single day held
		// in date.
		String url = "https://mp.weixin.qq.com/misc/useranalysis?action=attr"
				+ "&begin_date=" + date + "&end_date=" + date + "&token="
				+ userBean.getToken() + "&lang=zh_CN&f=json";
		String referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
				+ userBean.getToken();
		// The map carries a Referer pointing at the account home page and the session cookies from
		// GetUserUtil, keyed by HTTP header names.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Referer", referer);
		paramsMap.put("Cookie", GetUserUtil.getCookies());
		RequestManager.getInstance().get(
				false,
				TAG,
				new StringRequest(Request.Method.GET, url, responseListener(0),
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed request still ends a pending pull so the refresh header
								// does not stay open; it is reported as SUCCEED either way.
								if (!isOnceLoad) {
									zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
							}
						},
						paramsMap));
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonStr) {
				WeChatResultBean result = WeChatResultBean
						.jsonAnalysis(jsonStr);
				// A non-zero error code stops here, leaving the lists and chart as they were.
				if (result.getErrorCode() != 0) {
					if (!isOnceLoad) {
						zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					return;
				}
				if (actionID == 0) {
					mUserAttrBean = UserAttrBean.userAttrAnalysis(jsonStr);
					// The views are filled in messageCallBack rather than here; the bean is stored
					// first so that callback can read it.
					mMyHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Only message 0 is handled, the one sent after a successful parse.
		if (msg.what == 0) {
			if (!isOnceLoad) {
				zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
			loadData();
			loadChartData();
		}
	}

	private void loadData() {
		// Each list is rebound only when it is non-null and non-empty; otherwise any earlier
		// adapter stays in place.
		List<CityTopBean> cityTop = mUserAttrBean.getCityTOp();
		if (cityTop != null && cityTop.size() > 0) {
			zdy_cityTop.setAdapter(new MyAdapter<CityTopBean>(getActivity(),
					cityTop, R.layout.adapter_city_top, false) {
				@Override
				public void setViewData(int position, MyViewHolder myHolder,
						CityTopBean entity) {
					LinearLayout ll_item = (LinearLayout) myHolder
							.getView(R.id.ll_item);
					TextView tv_num = (TextView) myHolder.getView(R.id.tv_num);
					TextView tv_city = (TextView) myHolder
							.getView(R.id.tv_city);
					TextView tv_total = (TextView) myHolder
							.getView(R.id.tv_total);

					// Even rows (0, 2, 4...) get the gray background, giving a striped table.
					if (position % 2 == 0) {
						ll_item.setBackgroundColor(UserAttrFragment.this.getResources().getColor(
								R.color.y_gray_1));
					}
					tv_num.setText(entity.getNum());
					tv_city.setText(entity.getCity());
					tv_total.setText(entity.getCount());
				}

			});
		}
		List<TerminalDistributeBean> terminal = mUserAttrBean
				.getTerminalDistribute();
		if (terminal != null && terminal.size() > 0) {
			zdy_terminal.setAdapter(new MyAdapter<TerminalDistributeBean>(
					getActivity(), terminal, R.layout.adapter_city_top, false) {
				@Override
				public void setViewData(int position, MyViewHolder myHolder,
						TerminalDistributeBean entity) {
					LinearLayout ll_item = (LinearLayout) myHolder
							.getView(R.id.ll_item);
					TextView tv_num = (TextView) myHolder.getView(R.id.tv_num);
					TextView tv_city = (TextView) myHolder
							.getView(R.id.tv_city);
					TextView tv_total = (TextView) myHolder
							.getView(R.id.tv_total);

					if (position % 2 == 0) {
						ll_item.setBackgroundColor(UserAttrFragment.this.getResources().getColor(
								R.color.y_gray_1));
					}
					// Terminal rows reuse the city row layout: the terminal name goes in the
					// number column, the proportion with a "%" suffix in the city column and the
					// count in the total column.
					tv_num.setText(entity.getTerminal());
					tv_city.setText(entity.getProportion() + "%");
					tv_total.setText(entity.getCount() + "");
				}

			});
		}
	}

	private void loadChartData() {
		List<SexProportionBean> sexProportionList = mUserAttrBean
				.getSexProportion();
		if (sexProportionList != null && sexProportionList.size() >= 1) {
			ArrayList<Entry> yValues = new ArrayList<Entry>();
			ArrayList<String> xValues = new ArrayList<String>();
			// Each slice value is the raw count at x index i, labelled as the sex and count joined
			// by a space; with percent values enabled in initView, counts 30 and 70 show as 30%
			// and 70%.
			for (int i = 0; i < sexProportionList.size(); i++) {
				yValues.add(new Entry(sexProportionList.get(i).getCount(), i));
				xValues.add(sexProportionList.get(i).getSex() + " "
						+ sexProportionList.get(i).getCount());
			}

			// Three fixed colors; MPAndroidChart reuses them in order if there are more slices.
			ArrayList<Integer> colors = new ArrayList<Integer>();
			colors.add(Color.parseColor("#52AAF7"));
			colors.add(Color.parseColor("#4BCE69"));
			colors.add(Color.parseColor("#E5C259"));
			// 先增加需要显示图标的值
			PieDataSet set1 = new PieDataSet(yValues, date);
			// A zero shift keeps a tapped slice from sliding outward.
			set1.setSelectionShift(0f);
			set1.setColors(colors);
			// add them to the data set
			PieData data = new PieData(xValues, set1);
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(9f);
			data.setValueTextColor(Color.WHITE);
			data.setDrawValues(true);
			zdy_chart.setData(data);
			// The animation is restarted so each new data set draws in the same way as the first.
			zdy_chart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing the flag makes the response or error path call refreshFinish for this pull.
		isOnceLoad = false;
		getUserAttr();
	}

	/**
	 * Loading more is not supported; the method exists only to satisfy the listener interface.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}
}
