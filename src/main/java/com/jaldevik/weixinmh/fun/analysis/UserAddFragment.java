/*
 * Shows follower-growth figures: today's and yesterday's counts, a line chart of daily new
 * followers over 7, 15 or 30 days, and a per-day detail list. In authorized mode a single POST
 * returns the day list. Otherwise three GETs are chained through responseListener: today's
 * cumulative total (0), then today's new followers (1), then the daily history (2), and each
 * success starts the next. mUserAddBean carries today's figures between steps, and mUserAddBeans
 * holds the day list. Handler message 0 then fills the text views, list and chart, and the
 * day-range buttons redraw only the chart from that cached list.
 */
package com.jaldevik.weixinmh.fun.analysis;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserAddBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.view.NoScrollListView;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户增长:今日累积关注、今日新增关注、昨日累积关注、昨日新增关注、每天新增关注
 */
public class UserAddFragment extends BaseWMHFragment implements
		PullToRefreshLayout.OnRefreshListener {
	/** 当前View */
	private View fragment;

	// /////////////////////////////////////////////////////////////////////////////////////
	// 今日 //
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 用户对象 */
	private UserBean mUserBean;
	/** 今日 */
	private TextView tv_t_newAdd, tv_t_cancel, tv_t_bareAdd, tv_t_total;

	// /////////////////////////////////////////////////////////////////////////////////////
	// 昨日 //
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 昨日 */
	private TextView tv_y_newAdd, tv_y_cancel, tv_y_bareAdd, tv_y_total;
	/** 7日/15日/30日选项 */
	private TextView tv_sevenDay, tv_fifteenDay, tv_thirtyDay;
	/**
	 * Indicator views under the 7/15/30 option labels; changeTitleStype shows the one matching day
	 * and hides the rest.
	 */
	private View v_sevenDay, v_fourteenDay, v_thirtyDay;

	// /////////////////////////////////////////////////////////////////////////////////////
	// 表格(趋势) //
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 图形 */
	private LineChart zdy_chart;
	/**
	 * Cached by initView; changeTitleStype reads it, so initView must run before initData.
	 */
	private XAxis zdy_xAxis;

	// /////////////////////////////////////////////////////////////////////////////////////
	// 刷新 //
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 刷新 */
	private PullToRefreshLayout zdy_refresh;
	/** 首次加载 */
	private boolean isOnceLoad;
	/** 加载提示 */
	private LoadingDialog zdy_dialog;

	// /////////////////////////////////////////////////////////////////////////////////////
	// 数据明细 //
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 集合存储用户增长数据 */
	private List<UserAddBean> mUserAddBeans;
	/** 今日数据 */
	private UserAddBean mUserAddBean;
	/** 数据明细 */
	private NoScrollListView zdy_Daydetails;

	/** 近一周:7,两周:15 ,一个月:30 */
	private int day;
	/**
	 * Text colours resolved in initData: green marks the selected range, gray the others, and red
	 * draws the chart line.
	 */
	private int green;
	private int red;
	private int gray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragment = inflater.inflate(R.layout.fragment_user_add, container,
				false);

		// initView binds the views that initData's changeTitleStype and requests rely on, so this
		// order is required.
		initView();
		initData();

		return fragment;
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// Shown only while isOnceLoad is true; later pull-to-refresh loads finish through
		// zdy_refresh instead.
		zdy_dialog = new LoadingDialog(getActivity(), "正在加载...");
		zdy_refresh = (PullToRefreshLayout) fragment
				.findViewById(R.id.zdy_refresh);
		tv_t_newAdd = (TextView) fragment.findViewById(R.id.tv_t_newAdd);
		tv_t_cancel = (TextView) fragment.findViewById(R.id.tv_t_cancel);
		tv_t_bareAdd = (TextView) fragment.findViewById(R.id.tv_t_bareAdd);
		tv_t_total = (TextView) fragment.findViewById(R.id.tv_t_total);
		tv_y_newAdd = (TextView) fragment.findViewById(R.id.tv_y_newAdd);
		tv_y_cancel = (TextView) fragment.findViewById(R.id.tv_y_cancel);
		tv_y_bareAdd = (TextView) fragment.findViewById(R.id.tv_y_bareAdd);
		tv_y_total = (TextView) fragment.findViewById(R.id.tv_y_total);
		tv_sevenDay = (TextView) fragment.findViewById(R.id.tv_sevenDay);
		tv_fifteenDay = (TextView) fragment.findViewById(R.id.tv_fifteenDay);
		tv_thirtyDay = (TextView) fragment.findViewById(R.id.tv_thirtyDay);
		v_sevenDay = fragment.findViewById(R.id.v_sevenDay);
		v_fourteenDay = fragment.findViewById(R.id.v_fifteenDay);
		v_thirtyDay = fragment.findViewById(R.id.v_thirtyDay);
		zdy_chart = (LineChart) fragment.findViewById(R.id.zdy_chart);
		zdy_chart.setDescription("");
		zdy_chart.setNoDataTextDescription("暂时无数据");
		zdy_chart.setScaleEnabled(false);
		zdy_chart.setDrawGridBackground(false);
		zdy_chart.animateY(1500);
		zdy_chart.getLegend().setEnabled(false);
		zdy_chart.setPadding(5, 5, 50, 5);
		zdy_xAxis = zdy_chart.getXAxis();
		zdy_xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Seven left-axis labels with no forced spacing; the right axis is turned off, so only the
		// left one shows a scale.
		zdy_chart.getAxisLeft().setLabelCount(7, false);
		zdy_chart.getAxisRight().setEnabled(false);
		zdy_Daydetails = (NoScrollListView) fragment
				.findViewById(R.id.zdy_Daydetails);
		// The range labels use this fragment as their click handler, and onClick below dispatches
		// on the view id.
		zdy_refresh.setOnRefreshListener(this);
		tv_sevenDay.setOnClickListener(this);
		tv_fifteenDay.setOnClickListener(this);
		tv_thirtyDay.setOnClickListener(this);

		// Authorized mode has no source for today's counts, so the today block is hidden.
		if (MainActivity.isAuthorizeLogin) {
			fragment.findViewById(R.id.ll_today).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A true value makes the request methods show the modal dialog; onRefresh clears it so
		// later loads end the pull gesture instead.
		isOnceLoad = true;
		day = 7;
		green = getActivity().getResources().getColor(R.color.y_green_1);
		gray = getActivity().getResources().getColor(R.color.y_gray_4);
		red = getActivity().getResources().getColor(R.color.y_red1);

		mUserBean = Constants.getUserBean();
		// Paints the default 7-day option and sets its x-axis label spacing before any data
		// arrives.
		changeTitleStype();
		if (MainActivity.isAuthorizeLogin) {
			getYesterdayData();
		} else {
			getTodayCumulate();
		}
	}

	/**
	 * 获取今日累积关注信息
	 */
	private void getTodayCumulate() {
		// Without a logged-in user there is no token for the request, so nothing loads and the
		// dialog is never shown.
		if (mUserBean == null)
			return;
		String url = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
				+ mUserBean.getToken() + "&f=json";
		String Referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
				+ mUserBean.getToken();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", Referer);
		// The request is authenticated by the stored session cookies and a Referer header built
		// from the same token.
		headers.put("Cookie", GetUserUtil.getCookies());

		if (isOnceLoad)
			zdy_dialog.show();
		// The reply goes to responseListener(0), which parses today's cumulative total and then
		// calls getTodayNewAdd.
		RequestManager.getInstance().get(false, TAG,
				new StringRequest(Request.Method.GET, url,
						responseListener(0), loadErrorListener(), headers));
	}

	/**
	 * 获取今日新增关注
	 */
	private void getTodayNewAdd() {
		// Builds begin_create_time: seconds since the epoch, moved 28800 s (8 h) later, floored to a
		// multiple of 86400, then moved 8 h back, which is the current day's midnight in UTC+8.
		// Example: 100000 → 128800 → 128800 % 86400 = 42400 → 86400 → 57600.
		long date = System.currentTimeMillis();
		long unix = date / 1000;
		unix += 28800;
		unix -= unix % 86400;
		unix -= 28800;
		String url = "https://mp.weixin.qq.com/cgi-bin/user_tag?action=get_user_list&groupid=-2&begin_openid=-1&begin_create_time="
				+ unix
				+ "&limit=10000&offset=0&backfoward=0&token="
				+ mUserBean.getToken()
				+ "&lang=zh_CN&f=json&ajax=1&random=0.6377240477595478";
		String Referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
				+ mUserBean.getToken();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", Referer);
		headers.put("Cookie", GetUserUtil.getCookies());

		// The reply goes to responseListener(1). No dialog is shown here because getTodayCumulate
		// already showed it for this chain.
		RequestManager.getInstance().get(false, TAG,
				new StringRequest(Request.Method.GET, url,
						responseListener(1), loadErrorListener(), headers));
	}

	/**
	 * 获取往日数据
	 */
	private void getYesterdayData() {
		// In authorized mode this call starts the load. Otherwise getTodayNewAdd's success handler
		// reaches it as the last step of the chain.
		if (MainActivity.isAuthorizeLogin) {
			if (isOnceLoad)
				zdy_dialog.show();
			RequestManager.getInstance()
					.post(false,
							TAG,
							new StringRequest(responseListener(2),
									loadErrorListener()) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									// The POST form fields come from ExtensionParam at send time,
									// keyed by Constants.appKey.
									return new ExtensionParam(getActivity())
											.getFansGrowthData(Constants.appKey);
								}
							});
		} else {
			String url = "https://mp.weixin.qq.com/misc/useranalysis?&token="
					+ mUserBean.getToken() + "&lang=zh_CN&f=json";
			String Referer = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token="
					+ mUserBean.getToken();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Referer", Referer);
			headers.put("Cookie", GetUserUtil.getCookies());

			RequestManager.getInstance().get(false, TAG,
					new StringRequest(Request.Method.GET, url,
							responseListener(2), loadErrorListener(), headers));
		}
	}

	/**
	 * 解析数据
	 */
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		// actionID picks the parse step: 0 today's total, 1 today's new followers, 2 the day
		// history. Each success calls the next step's request, so the steps always run in that
		// order.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				switch (actionID) {
				case 0:
					LogUtils.showLog("获取获取今日累积关注", response);
					if (WeChatResultBean
							.jsonAnalysis(response).getErrorCode() == 0) {
						// Keeps today's figures so steps 1 and 2 can build on them; getTodayNewAdd
						// reads mUserBean again for its token.
						mUserAddBean = UserAddBean.getTodayCumulate(response);
						getTodayNewAdd();
					}
					break;
				case 1:
					LogUtils.showLog("获取今日新关注", response);
					if (WeChatResultBean
							.jsonAnalysis(response).getErrorCode() == 0) {
						mUserAddBean.setNewAdd(UserAddBean
								.getTodayNewAdd(response));
						getYesterdayData();
					}
					break;
				case 2:
					LogUtils.showLog("获取往日数据", response);
					if (MainActivity.isAuthorizeLogin) {
						// Authorized replies are checked with DataParse, not WeChatResultBean. A
						// failed or unparsable result shows a tip and ends the loading indicator.
						ResultBean result = DataParse.getInstance()
								.actionDataParse(response);
						if (result != null && result.isSuccess()) {
							mUserAddBeans = UserAddBean
									.getYesterdayData(response);
							mMyHandler.sendEmptyMessage(0);
						} else {
							ShowToast.showTipOfResult(fragmentActivity, result);
							finishLoading();
						}
					} else {
						if (WeChatResultBean.jsonAnalysis(
								response).getErrorCode() == 0) {
							mUserAddBeans = UserAddBean
									.getYesterdayData(response);
							// Index 0 is taken as today's row and index 1 as yesterday's; today's
							// values are overwritten with the figures from steps 0 and 1.
							UserAddBean userAddBean = mUserAddBeans.get(0);
							UserAddBean userAddBean2 = mUserAddBeans.get(1);
							if (userAddBean == null || userAddBean2 == null)
								return;
							userAddBean.setNewAdd(mUserAddBean.getNewAdd());
							// Cancellations are new followers minus the net change. Example: today
							// total 1050, yesterday total 1000, new 80 gives 80 − 1050 + 1000 = 30
							// cancelled and 1050 − 1000 = 50 net.
							userAddBean.setCancel(mUserAddBean.getNewAdd()
									- mUserAddBean.getTotal()
									+ userAddBean2.getTotal());
							userAddBean.setBareAdd(mUserAddBean.getTotal()
									- userAddBean2.getTotal());
							userAddBean.setTotal(mUserAddBean.getTotal());
							// Rendering is deferred to messageCallBack through the inherited
							// handler.
							mMyHandler.sendEmptyMessage(0);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private Response.ErrorListener loadErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error in any step ends whichever loading indicator is active, so the
				// chain stops without a stuck spinner.
				finishLoading();
			}
		};
	}

	private void finishLoading() {
		if (isOnceLoad)
			zdy_dialog.dismiss();
		else
			zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	/**
	 * 回调
	 */
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Message 0 is sent only after mUserAddBeans holds at least today's and yesterday's rows.
		if (msg.what == 0) {
			if (isOnceLoad)
				zdy_dialog.dismiss();
			else
				zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
			loadData();
			loadChartData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Rows 0 and 1 fill the today and yesterday boxes. In authorized mode the today box is
		// hidden, though still filled here.
		UserAddBean userAddBean = mUserAddBeans.get(0);
		if (userAddBean != null) {
			tv_t_newAdd.setText(userAddBean.getNewAdd() + "");
			tv_t_cancel.setText(userAddBean.getCancel() + "");
			tv_t_bareAdd.setText(userAddBean.getBareAdd() + "");
			tv_t_total.setText(userAddBean.getTotal() + "");
		}
		UserAddBean userAddBean2 = mUserAddBeans.get(1);
		if (userAddBean2 != null) {
			tv_y_newAdd.setText(userAddBean2.getNewAdd() + "");
			tv_y_cancel.setText(userAddBean2.getCancel() + "");
			tv_y_bareAdd.setText(userAddBean2.getBareAdd() + "");
			tv_y_total.setText(userAddBean2.getTotal() + "");
		}

		if (mUserAddBeans != null && mUserAddBeans.size() > 0) {
			if (MainActivity.isAuthorizeLogin)
				mUserAddBeans.remove(0);
			zdy_Daydetails.setAdapter(new MyAdapter<UserAddBean>(getActivity(),
					mUserAddBeans, R.layout.adapter_day_details, false) {
				@Override
				public void setViewData(int position, MyViewHolder holder,
						UserAddBean data) {
					LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
					TextView tv_date = (TextView) holder.getView(R.id.tv_date);
					TextView tv_newAdd = (TextView) holder.getView(R.id.tv_newAdd);
					TextView tv_cancel = (TextView) holder.getView(R.id.tv_cancel);
					TextView tv_bareAdd = (TextView) holder.getView(R.id.tv_bareAdd);
					TextView tv_total = (TextView) holder.getView(R.id.tv_total);
					// Even positions get a gray background, giving alternating row shading in the
					// list.
					if (position % 2 == 0) {
						ll_item.setBackgroundColor(getResources().getColor(
								R.color.y_gray_1));
					}
					tv_date.setText(data.getDate() + "");
					tv_newAdd.setText(data.getNewAdd() + "");
					tv_cancel.setText(data.getCancel() + "");
					tv_bareAdd.setText(data.getBareAdd() + "");
					tv_total.setText(data.getTotal() + "");
				}
			});
		}
	}

	/**
	 * 加载图表数据
	 */
	private void loadChartData() {
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		// Shows at most day points, fewer when the list is shorter. Example: 30 rows with day 7
		// gives count 7.
		int count = mUserAddBeans == null ? 0 : Math.min(day, mUserAddBeans.size());
		for (int i = 0; i < count; i++) {
			// Reads in reverse so the oldest day sits at x index 0. With count 7, i = 0 reads row
			// 6 and i = 6 reads row 0.
			UserAddBean userAddBean = mUserAddBeans.get(count - 1 - i);
			if (userAddBean != null) {
				String date = userAddBean.getDate();
				// The first five characters of the date are dropped to shorten the axis label.
				xValues.add(date.substring(5, date.length()));// 添加日期
				float newAdd = Float.valueOf(userAddBean.getNewAdd());
				yValues.add(new Entry(newAdd, i));
			}
		}
		LineDataSet set = new LineDataSet(yValues, "");
		set.setColor(red);
		set.setCircleColor(red);
		set.setDrawCircleHole(false);
		set.enableDashedLine(8, 8, 0);
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(set);
		LineData data = new LineData(xValues, sets);
		data.setHighlightEnabled(false);
		data.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Point labels are truncated to whole numbers, since follower counts have no
				// fraction.
				int i = (int) value;
				return i + "";
			}
		});
		zdy_chart.setData(data);
		// Replays the 1.5 s vertical animation on every redraw, including range switches.
		zdy_chart.animateY(1500);
	}

	/**
	 * 改变选项标题样式
	 */
	private void changeTitleStype() {
		// Integer division sets how many labels to skip: 7 gives 0, 15 gives 1, 30 gives 2, so the
		// 30-day axis draws every third date.
		zdy_xAxis.setLabelsToSkip(day / 15);// 分配标签
		switch (day) {
		case 7:
			tv_sevenDay.setTextColor(green);
			tv_fifteenDay.setTextColor(gray);
			tv_thirtyDay.setTextColor(gray);
			v_sevenDay.setVisibility(View.VISIBLE);
			v_fourteenDay.setVisibility(View.GONE);
			v_thirtyDay.setVisibility(View.GONE);
			break;
		case 15:
			tv_sevenDay.setTextColor(gray);
			tv_fifteenDay.setTextColor(green);
			tv_thirtyDay.setTextColor(gray);
			v_sevenDay.setVisibility(View.GONE);
			v_fourteenDay.setVisibility(View.VISIBLE);
			v_thirtyDay.setVisibility(View.GONE);
			break;
		case 30:
			tv_sevenDay.setTextColor(gray);
			tv_fifteenDay.setTextColor(gray);
			tv_thirtyDay.setTextColor(green);
			v_sevenDay.setVisibility(View.GONE);
			v_fourteenDay.setVisibility(View.GONE);
			v_thirtyDay.setVisibility(View.VISIBLE);
			break;
		// Any value other than 7, 15 or 30 leaves the option styles unchanged.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; ids not listed here fall through to
		// default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_sevenDay:
			day = 7;
			changeTitleStype();
			// Range switches re-slice the list already loaded and start no network request.
			loadChartData();
			break;
		case R.id.tv_fifteenDay:
			day = 15;
			changeTitleStype();
			loadChartData();
			break;
		case R.id.tv_thirtyDay:
			day = 30;
			changeTitleStype();
			loadChartData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// From here on, completion calls refreshFinish on the pull layout instead of dismissing
		// the dialog.
		isOnceLoad = false;
		if (MainActivity.isAuthorizeLogin) {
			getYesterdayData();
		} else {
			// Repeats the full load chain that initData chose for the current login mode.
			getTodayCumulate();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
}
