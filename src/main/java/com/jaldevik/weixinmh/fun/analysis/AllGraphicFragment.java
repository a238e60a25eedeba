/*
 * Shows read statistics for all articles over the last 7, 15 or 30 days: three summary numbers, a
 * two-line chart of reader and read counts, a read-source table and a per-day table. getAllGraphic
 * fetches the chosen range. When MainActivity.isAuthorizeLogin is true it POSTs app-key params;
 * otherwise it sends a GET to the WeChat public platform with the stored token, Referer and
 * cookies. responseListener parses the reply into an AllGraphicBean cached in one of three slots
 * indexed by day / 15, then signals the handler, whose messageCallBack calls loadData to fill the
 * views. Tab clicks switch the range, restyle the tabs, and reuse a cached slot before fetching
 * again.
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
import com.jaldevik.weixinmh.common.bean.AllGraphicBean;
import com.jaldevik.weixinmh.common.bean.ReadSourceBean;
import com.jaldevik.weixinmh.common.bean.ReadTrendBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WeChatResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.common.view.NoScrollListView;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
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
 * 全部图文分析
 *
 */
public class AllGraphicFragment extends BaseWMHFragment {

    private View fragment;
    private LoadingDialog dialog;

    /**
     * Three slots indexed by day / 15: 7 → 0, 15 → 1, 30 → 2. A null slot means that range has not
     * loaded yet; slots are never cleared, so returning to a range reuses the earlier result.
     */
    private List<AllGraphicBean> mAllGraphicBeans;
    /**
     * The bean currently drawn, taken from the slot for day in loadData.
     */
    private AllGraphicBean mAllGraphicBean;

    private TextView tv_graphicRead, tv_textRead, tv_shareForward, tv_wechatCollect;
    private TextView tv_sevenDay, tv_fifteenDay, tv_thirtyDay;
    private View v_sevenDay, v_fifteenDay, v_thirtyDay;
    private LineChart zdy_chart;
    private XAxis zdy_xAxis;
    private NoScrollListView zdy_readSource, zdy_detailsData;

    /**
     * Set only to 7, 15 or 30; the slot index and the chart label skip both derive from it.
     */
    private int day;// 看日期
    private boolean isOnceLoad;// 第一次加载标识
    private int green, gray, blue;// 颜色

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragment = inflater.inflate(R.layout.fragment_all_graphic, container, false);

        initView();
        initData();

        return fragment;
    }

    private void initView() {
        dialog = new LoadingDialog(getActivity(), "正在加载...");

        tv_graphicRead = (TextView) fragment.findViewById(R.id.tv_graphicRead);
        tv_textRead = (TextView) fragment.findViewById(R.id.tv_textRead);
        tv_shareForward = (TextView) fragment.findViewById(R.id.tv_shareForward);
        tv_wechatCollect = (TextView) fragment.findViewById(R.id.tv_wechatCollect);

        tv_sevenDay = (TextView) fragment.findViewById(R.id.tv_sevenDay);
        tv_fifteenDay = (TextView) fragment.findViewById(R.id.tv_fifteenDay);
        tv_thirtyDay = (TextView) fragment.findViewById(R.id.tv_thirtyDay);
        v_sevenDay = fragment.findViewById(R.id.v_sevenDay);
        v_fifteenDay = fragment.findViewById(R.id.v_fifteenDay);
        v_thirtyDay = fragment.findViewById(R.id.v_thirtyDay);

        // chart
        zdy_chart = (LineChart) fragment.findViewById(R.id.zdy_chart);
        zdy_chart.setDescription("");// 数据描述
        zdy_chart.setNoDataText("暂无数据");// 没有数据时显示的文字
        zdy_chart.setScaleEnabled(false);// 禁止缩放
        zdy_chart.setDrawGridBackground(false);// 取消图表中的背景网格 
        zdy_chart.animateY(1500);// Y轴动画
        zdy_chart.setPadding(5, 5, 50, 5);// 设置内边距

        zdy_xAxis = zdy_chart.getXAxis();
        zdy_xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 让X轴在底部显示
        zdy_chart.getAxisLeft().setLabelCount(7, false);// 可以控制Y轴的number of labels
        zdy_chart.getAxisRight().setEnabled(false);// 禁用右边的轴


        zdy_readSource = (NoScrollListView) fragment.findViewById(R.id.zdy_readSource);
        zdy_detailsData = (NoScrollListView) fragment.findViewById(R.id.zdy_detailsData);

        tv_sevenDay.setOnClickListener(this);
        tv_fifteenDay.setOnClickListener(this);
        tv_thirtyDay.setOnClickListener(this);
    }

    private void initData() {
        isOnceLoad = true;// 第一次加载标识
        day = 7;

        green = getActivity().getResources().getColor(R.color.y_green_1);
        gray = getActivity().getResources().getColor(R.color.y_gray_4);
        blue = getActivity().getResources().getColor(R.color.y_blue);

        mAllGraphicBeans = new ArrayList<AllGraphicBean>();
        // The three nulls make set(day / 15, …) valid for indexes 0 to 2; ArrayList.set throws on
        // an index not yet present.
        mAllGraphicBeans.add(null);
        mAllGraphicBeans.add(null);
        mAllGraphicBeans.add(null);

        // Needs initView to have run, for zdy_xAxis and the tab views, and the colors above to be
        // read.
        changTileStyle();

        getAllGraphic();
    }

    /**
     * 获取全部图文
     * <p/>
     * 未授权登录时带 Referer, Cookie 请求公众平台
     */
    private void getAllGraphic() {
        UserBean userBean = Constants.getUserBean();// 用户信息
        // Without a user nothing is requested and the views keep their empty state.
        if (userBean == null) {
            return;
        }

        // The first automatic load shows no loading dialog. Later loads do, and the dialog is
        // closed on success, on a failed result, or on a network error.
        if (isOnceLoad) {
            isOnceLoad = false;// 关闭标识，保证再次点击不弹出框
        } else {
            dialog.show();
        }
        // Captures the range at request time so a reply arriving after a tab switch is dropped.
        // The parser and the slot index both read day at reply time, so letting a stale reply
        // through would store it under the newer range.
        final int requestDay = day;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (requestDay == day) {
                    responseListener(0).onResponse(response);
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                errorListener(true).onErrorResponse(error);
            }
        };
        if (MainActivity.isAuthorizeLogin) {
            // 授权登录
            StringRequest request = new StringRequest(listener, onError) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new ExtensionParam(getActivity()).getArticleSummaryData(Constants.appKey);
                }
            };
            RequestManager.getInstance().post(false, TAG, request);
        } else {
            // 未授权登录
            // 0、准备时间
            long millis = System.currentTimeMillis();
            // Subtracting millis % 86400000 lands on midnight UTC of the current UTC day; the
            // extra 86400000 steps back one day, which becomes the last day of the range.
            millis = millis - (millis % 86400000L) - 86400000L;// 截止当天减一天
            // Starting day - 1 days earlier makes the range hold day dates inclusive: with day 7
            // it begins six days before end_date.
            String begin_date = TimeTools.unixToDate(millis - ((day - 1) * 86400000L));
            String end_date = TimeTools.unixToDate(millis);
            // 1、url
            String url = "https://mp.weixin.qq.com/misc/" + "appmsganalysis?action=report&" +
                    "type=daily&begin_date=" + begin_date + "&end_date=" + end_date + "&" +
                    "token=" + userBean.getToken() + "&lang=zh_CN&" +
                    "f=json&ajax=1&random=0.5350602753460407";
            // 2、Referer, Cookie
            String Referer = "https://mp.weixin.qq.com/cgi-bin/" +
                    "home?t=home/index&lang=zh_CN&token=" + userBean.getToken();
            String Cookie = GetUserUtil.getCookies();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", Referer);
            headers.put("Cookie", Cookie);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    listener, onError, headers);
            RequestManager.getInstance().get(false, TAG, request);
        }
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                switch (actionID) {
                    case 0:// 获取全部图文分析
                        LogUtils.showLog("获取全部图文", response);
                        if (MainActivity.isAuthorizeLogin) {
                            ResultBean resultBean = DataParse.getInstance().actionDataParse(
                                    response);
                            if (resultBean == null || !resultBean.isSuccess()) {
                                dialog.dismiss();
                                ShowToast.showTipOfResult(
                                        fragmentActivity, resultBean);
                            } else {
                                AllGraphicBean allGraphicBean = AllGraphicBean.allGraphicAnalysis(
                                        response, day);
                                mAllGraphicBeans.set(day / 15, allGraphicBean);
                                mMyHandler.sendEmptyMessage(0);
                            }
                        } else {
                            WeChatResultBean weChatResultBean = WeChatResultBean.jsonAnalysis(
                                    response);
                            // Error code 0 means success. Any other code only closes the dialog
                            // and leaves the previous views in place.
                            if (weChatResultBean.getErrorCode() == 0) {
                                AllGraphicBean allGraphicBean = AllGraphicBean.allGraphicAnalysis(
                                        response, day);
                                mAllGraphicBeans.set(day / 15, allGraphicBean);
                                mMyHandler.sendEmptyMessage(0);
                            } else {
                                dialog.dismiss();
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        // Message 0 follows a successful parse, so filling the views happens here rather than
        // inside the network listener.
        if (msg.what == 0) {
            dialog.dismiss();
            loadData();
        }
    }

    private void loadData() {
        // Expects the slot for the current day to be filled already, either by the response path
        // or by the cache check in onClick.
        mAllGraphicBean = mAllGraphicBeans.get(day / 15);

        // 设置顶部内容展示
        List<ReadTrendBean> readTrendBeans = mAllGraphicBean.getReadTrendBean();
        if (readTrendBeans != null && readTrendBeans.size() > 0) {
            // Summary numbers come from the last trend entry; the text-read figure comes from the
            // bean itself.
            ReadTrendBean readTrendBeans_0 = readTrendBeans.get(readTrendBeans.size() - 1);
            tv_graphicRead.setText(readTrendBeans_0.getReadFre() + "");
            tv_textRead.setText(mAllGraphicBean.getTextRead() + "");
            tv_shareForward.setText(readTrendBeans_0.getForward() + "");
            tv_wechatCollect.setText(readTrendBeans_0.getCollect() + "");
            // A null or empty trend list leaves the summary and chart from the previous load
            // untouched.
            loadChartData(readTrendBeans);// chart
        }

        // 阅读来源
        final List<ReadSourceBean> readSourceBeans = mAllGraphicBean.getReadSourceBean();
        if (readSourceBeans != null && readSourceBeans.size() > 0) {
            zdy_readSource.setAdapter(new MyAdapter<ReadSourceBean>(getActivity(), readSourceBeans,
                    R.layout.adapter_read_source, false) {
                @Override
                public void setViewData(int position, MyViewHolder holder, ReadSourceBean item) {
                    LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                    TextView tv_readSource = (TextView) holder.getView(R.id.tv_readSource);
                    TextView tv_readPeople = (TextView) holder.getView(R.id.tv_readPeople);
                    TextView tv_readFrequency = (TextView) holder.getView(R.id.tv_readFrequency);
                    TextView tv_readProportion = (TextView) holder.getView(R.id.tv_readProportion);

                    // Even positions get the gray background to stripe the rows.
                    if (position % 2 == 0) {
                        ll_item.setBackgroundResource(R.color.y_gray_1);
                    }
                    tv_readSource.setText(item.getReadSrc() + "");
                    tv_readPeople.setText(item.getReadNum() + "");
                    tv_readFrequency.setText(item.getReadFre() + "");
                    tv_readProportion.setText(item.getReadPro());
                }
            });
        }

        // 详细数据
        if (readTrendBeans != null && readTrendBeans.size() > 0) {
            List<ReadTrendBean> detailsData = new ArrayList<ReadTrendBean>();
            // Copies in reverse so the table lists trend entries from last to first.
            for (int i = readTrendBeans.size() - 1; i >= 0; i--) {
                detailsData.add(readTrendBeans.get(i));
            }
            zdy_detailsData.setAdapter(new MyAdapter<ReadTrendBean>(
                    getActivity(), detailsData, R.layout.adapter_details_data, false) {
                @Override
                public void setViewData(int position, MyViewHolder holder, ReadTrendBean item) {
                    LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                    TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                    TextView tv_graphic = (TextView) holder.getView(R.id.tv_graphic);
                    TextView tv_forward = (TextView) holder.getView(R.id.tv_forward);
                    TextView tv_collect = (TextView) holder.getView(R.id.tv_collect);

                    if (position % 2 == 0) {
                        ll_item.setBackgroundResource(R.color.y_gray_1);
                    }
                    tv_time.setText(item.getDate());
                    tv_graphic.setText(item.getReadFre() + "");
                    tv_forward.setText(item.getForward() + "");
                    tv_collect.setText(item.getCollect() + "");
                }
            });
        }
    }

    private void loadChartData(List<ReadTrendBean> readTrendBeans) {
        // 数据
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        for (int i = 0; i < readTrendBeans.size(); i++) {
            String date = readTrendBeans.get(i).getDate();
            // Drops the first five characters, so a yyyy-MM-dd date shows as MM-dd.
            xVals.add(date.substring(5, date.length()));
        }
        for (int i = 0; i < readTrendBeans.size(); i++) {
            yVals1.add(new Entry(readTrendBeans.get(i).getReadNum(), i));
            yVals2.add(new Entry(readTrendBeans.get(i).getReadFre(), i));
        }

        LineDataSet set1, set2;
        // 数据线 1
        set1 = new LineDataSet(yVals1, "图文阅读人数");
        set1.setColor(green);
        set1.setCircleColor(green);
        set1.setDrawCircleHole(false);
        set1.enableDashedLine(8f, 8f, 0f);
        // 数据线 2
        set2 = new LineDataSet(yVals2, "图文阅读次数");
        set2.setColor(blue);
        set2.setCircleColor(blue);
        set2.setDrawCircleHole(false);
        set2.enableDashedLine(8f, 8f, 0f);
        // 数据线集合
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        // 包装数据
        LineData data = new LineData(xVals, dataSets);
        data.setHighlightEnabled(false);// 禁用高亮显示器
        data.setValueFormatter(new ValueFormatter() {// 加强Value处理
            /** value 将要显示的值，dataSet 当前的DataSet，dataSetIndex 图表中DataSets的索引，
             * viewPortHandler ViewPortHandler负责当前的视点和内容视图*/
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // The cast truncates, so 12.7 prints as 12.
                return (int) value + "";
            }
        });
        zdy_chart.setData(data);// 设置数据
        // Replays the Y animation each time data is set, including cached ranges redrawn from
        // onClick.
        zdy_chart.animateY(1500);// Y轴动画
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sevenDay:// 近七天
                // Clicking the tab already active does nothing.
                if (day == 7) return;
                day = 7;
                break;
            case R.id.tv_fifteenDay:// 近十五天
                if (day == 15) return;
                day = 15;
                break;
            case R.id.tv_thirtyDay:// 近三十天
                if (day == 30) return;
                day = 30;
                break;
            default:
                // Any other view routed here refetches the current range without restyling the
                // tabs.
                getAllGraphic();
                return;
        }
        changTileStyle();
        // A null slot means that range was never loaded, so it is fetched; otherwise the cached
        // bean is drawn at once with no request.
        if (mAllGraphicBeans.get(day / 15) == null) {
            getAllGraphic();
        } else {
            loadData();
        }
    }

    /** 改变顶部样式 */
    private void changTileStyle() {
        // The label skip follows the slot index: 7 days draws every label, 15 every second label,
        // and 30 every third.
        zdy_xAxis.setLabelsToSkip(day / 15);
        switch (day) {
            case 7:
                tv_sevenDay.setTextColor(green);
                tv_fifteenDay.setTextColor(gray);
                tv_thirtyDay.setTextColor(gray);
                v_sevenDay.setVisibility(View.VISIBLE);
                v_fifteenDay.setVisibility(View.GONE);
                v_thirtyDay.setVisibility(View.GONE);
                break;
            case 15:
                tv_sevenDay.setTextColor(gray);
                tv_fifteenDay.setTextColor(green);
                tv_thirtyDay.setTextColor(gray);
                v_sevenDay.setVisibility(View.GONE);
                v_fifteenDay.setVisibility(View.VISIBLE);
                v_thirtyDay.setVisibility(View.GONE);
                break;
            case 30:
                tv_sevenDay.setTextColor(gray);
                tv_fifteenDay.setTextColor(gray);
                tv_thirtyDay.setTextColor(green);
                v_sevenDay.setVisibility(View.GONE);
                v_fifteenDay.setVisibility(View.GONE);
                v_thirtyDay.setVisibility(View.VISIBLE);
                break;
        }
    }

}
